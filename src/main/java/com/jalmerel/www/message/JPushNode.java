/*
 * Defines the integer codes carried in push messages, plus a tree-node type that groups them. The
 * category codes ALL, MESSAGE_CENTER, GROUP, FRIEND and ICOM_TIP have no case in
 * JPushMessageReceiver's switch. JPushTree uses them as inner nodes, with the concrete push codes
 * as leaves below them. Each node holds its code, a parent link and a mutable child list that
 * JPushTree fills.
 */
package com.jalmerel.www.message;

import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class JPushNode {

    // 所有推送消息
    public static final int CODE_NOTIFICATION_ALL = 100;
    // 消息中心
    public static final int CODE_NOTIFICATION_MESSAGE_CENTER = 200;
    // 圈子类
    public static final int CODE_NOTIFICATION_GROUP = 1000;
    // 好友类
    public static final int CODE_NOTIFICATION_FRIEND = 2000;
    // 特有提醒
    public static final int CODE_NOTIFICATION_ICOM_TIP = 6000;
    /***************推送类型（type）码**************************/

    /**
     * push提醒有加入圈子请求
     */
    public static final int CODE_NOTIFICATION_GROUP_JOIN_REQUEST = 1001;
    /**
     * push提醒有用户退出圈子
     */
    public static final int CODE_NOTIFICATION_GROUP_QUIT = 1006;
    /**
     * push提醒有用户邀请圈子
     */
    public static final int CODE_NOTIFICATION_GROUP_INVITE = 1007;
    /**
     * push提醒圈子解散
     */
    public static final int CODE_NOTIFICATION_GROUP_DISBAND = 1008;
    /**
     * push提醒加入圈子成功
     */
    public static final int CODE_NOTIFICATION_GROUP_JOIN_SUCCESS = 1009;
    /**
     * push提醒用户被移除圈子
     */
    public static final int CODE_NOTIFICATION_GROUP_DELETED = 1010;
    /**
     * push提醒活动点赞
     */
    public static final int CODE_NOTIFICATION_GROUP_LIKED_ACTIVITY = 1101;
    /**
     * push提醒排行版点赞
     */
    public static final int CODE_NOTIFICATION_GROUP_LIKED_RANK = 1102;
    /**
     * push提醒有用户加入好友
     */
    public static final int CODE_NOTIFICATION_FRIEND_NEW_JOIN = 2001;
    /**
     * push提醒有新的好友申请
     */
    public static final int CODE_NOTIFICATION_FRIEND_APPLY = 2002;
    /**
     * push提醒每周运动排行
     */
    public static final int CODE_NOTIFICATION_WEEKLY = 5001;
    /*5天未开始运动*/
    public static final int CODE_NOTIFICATION_ICOM_TIP_FIVE_DAY = 6001;
    /*5天以上未开始运动，近半年有运动习惯*/
    public static final int CODE_NOTIFICATION_ICOM_TIP_FIVE_DAY_SIS = 6002;
    /*电量提醒  电量耗尽提醒*/
    public static final int CODE_NOTIFICATION_BATTERY = 7001;
    /*版本更新提醒*/
    public static final int CODE_NOTIFICATION_VERSION = 8001;
    /**
     * push提醒有用户发起聊天消息
     */
    public static final int CODE_NOTIFICATION_CHAT = 4001;
    /**
     * push提醒APP活动公告
     */
    public static final int CODE_NOTIFICATION_APP_ACTIVITY = 9001;
    /**
     * push提醒活动礼物
     */
    public static final int CODE_NOTIFICATION_GIFT = 10001;

    /**
     * Codes should be unique within a tree, since JPushTree.search returns the first node whose
     * code matches.
     */
    public int code; // 推送消息码
    public JPushNode parent; // 双亲节点
    /**
     * Public list that JPushTree.addNode appends to directly. Leaf codes keep it empty.
     */
    public List<JPushNode> nodelist = new ArrayList<JPushNode>(); // 孩子列表

    /**
     * 查看是否拥有子节点
     */
    public boolean isHasChild() {
        return !MyTextUtils.isEmpty(nodelist);
    }

    /**
     * Sets only the parent link and does not add itself to the parent's child list.
     * JPushTree.addNode does that, so a node built here alone cannot be reached by a search from
     * the root.
     */
    public JPushNode(JPushNode node, int code) {
        this.code = code;
        parent = node;
    }

    /**
     * 获取父节点
     */
    public JPushNode getParent() {

        return parent;
    }
}
