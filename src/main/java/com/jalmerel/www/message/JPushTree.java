/*
 * Builds one shared, static tree of push codes. CODE_NOTIFICATION_ALL is the root, with
 * MESSAGE_CENTER and GIFT below it and the group, friend and tip categories under MESSAGE_CENTER.
 * Each addNode call in the static block finds its parent by code through getNode, so every parent
 * must be added before its children. getNode searches depth-first from the root and returns the
 * first node with a matching code, or null.
 */
package com.jalmerel.www.message;

public class JPushTree {

	/**
	 * Set by the first addNode call with a null parent; later null-parent calls leave it
	 * unchanged.
	 */
	public  JPushNode root; // 根节点

	// 初始化树
	public JPushTree() {
	}

	// 默认 的leaf node 为空，只有父节点为空的时候默认为root节点
	public void addNode(JPushNode node, int newCode) {
		// A null parent means "create the root". Only the first such call has an effect; later
		// ones are silently ignored. For example, adding 1001 under a code not yet in the tree
		// finds a null parent and adds nothing.
		if (node == null) {
			// 说明是父节点，为空
			if (root == null) {
				// 没有根节点
				root = new JPushNode(null, newCode);
			}

		} else {
			JPushNode temp = new JPushNode(node, newCode);
			// No duplicate check. Adding the same code twice gives two children, and getNode
			// returns whichever the search reaches first.
			node.nodelist.add(temp);
		}
	}

	// 返回符合条件的节点
	private JPushNode search(JPushNode input, int newCode) {
		JPushNode temp = null;
		// Pre-order search: a node is tested before its children, and children in insertion order.
		// getNode(1006) checks 100, 200, 1000 and 1001 before matching 1006.
		if (input.code == newCode) {
			return input;
		} else {
			for (int i = 0; i < input.nodelist.size(); i++) {
				temp = search(input.nodelist.get(i), newCode);
				if (temp != null) {
					break;
				}
			}
		}
		// Null when no node in this subtree has the code. input itself must be non-null, so
		// getNode needs the root to exist.
		return temp;
	}

	// 返回指定的节点
	public JPushNode getNode(int newCode) {
		return search(root, newCode);
	}

	/**
	 * Initialized before the static block below, because static initializers run in source order,
	 * so the block fills this instance.
	 */
	public static JPushTree mNodeTree = new JPushTree();

	static {
		// 所有推送
		mNodeTree.addNode(null, JPushNode.CODE_NOTIFICATION_ALL);
		// 消息中心
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_ALL),
				JPushNode.CODE_NOTIFICATION_MESSAGE_CENTER);
		// 圈子消息
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_MESSAGE_CENTER),
				JPushNode.CODE_NOTIFICATION_GROUP);
		// 好友消息
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_MESSAGE_CENTER),
				JPushNode.CODE_NOTIFICATION_FRIEND);
		// 特有提醒
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_MESSAGE_CENTER),
				JPushNode.CODE_NOTIFICATION_ICOM_TIP);
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_GROUP),
				JPushNode.CODE_NOTIFICATION_GROUP_JOIN_REQUEST);
		// 退群
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_GROUP),
				JPushNode.CODE_NOTIFICATION_GROUP_QUIT);
		// 群邀请
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_GROUP),
				JPushNode.CODE_NOTIFICATION_GROUP_INVITE);
		// 群解散
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_GROUP),
				JPushNode.CODE_NOTIFICATION_GROUP_DISBAND);
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_GROUP),
				JPushNode.CODE_NOTIFICATION_GROUP_JOIN_SUCCESS);
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_GROUP),
				JPushNode.CODE_NOTIFICATION_GROUP_DELETED);
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_GROUP),
				JPushNode.CODE_NOTIFICATION_GROUP_LIKED_ACTIVITY);
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_GROUP),
				JPushNode.CODE_NOTIFICATION_GROUP_LIKED_RANK);
		// 好友块
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_FRIEND),
				JPushNode.CODE_NOTIFICATION_FRIEND_NEW_JOIN);
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_FRIEND),
				JPushNode.CODE_NOTIFICATION_FRIEND_APPLY);
		// CHAT, WEEKLY, BATTERY, VERSION and APP_ACTIVITY hang directly under MESSAGE_CENTER
		// rather than under a category node.
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_MESSAGE_CENTER),
				JPushNode.CODE_NOTIFICATION_CHAT);
		// 每周运动排行
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_MESSAGE_CENTER),
				JPushNode.CODE_NOTIFICATION_WEEKLY);
		//5天未开始运动
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_ICOM_TIP),
				JPushNode.CODE_NOTIFICATION_ICOM_TIP_FIVE_DAY);
		//5天以上未开始运动，近半年有运动习惯
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_ICOM_TIP),
				JPushNode.CODE_NOTIFICATION_ICOM_TIP_FIVE_DAY_SIS);
		//电量提醒 push
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_MESSAGE_CENTER),
				JPushNode.CODE_NOTIFICATION_BATTERY);
		//版本更新提醒 push
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_MESSAGE_CENTER),
				JPushNode.CODE_NOTIFICATION_VERSION);
		// APP公告活动
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_MESSAGE_CENTER),
				JPushNode.CODE_NOTIFICATION_APP_ACTIVITY);
		//活动广播 礼物等
		mNodeTree.addNode(JPushTree.mNodeTree.getNode(JPushNode.CODE_NOTIFICATION_ALL),
				JPushNode.CODE_NOTIFICATION_GIFT);
	}
}
