/*
 * Backs a chat ListView with the messages of one Easemob conversation, inflating a hint, picture
 * or text row per message and filling avatars, nicknames, send status, read receipts and time
 * headers. The list is loaded only through the inner Handler. refresh, refreshSelectLast and
 * refreshSeekTo post a reload that replaces messages with conversation.getAllMessages(), then a
 * scroll step that reads the ListView from the fragment given to seFragment, so seFragment must be
 * called before any select or seek is handled. A broadcast receiver registered in the constructor
 * appends invitation-accepted command messages, and unListenerCmdMsg unregisters it. Text sends go
 * through sendMsgInBackground, whose callbacks redraw on the UI thread.
 */
package com.jalmerel.www.business.mine.friend.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;
import com.jalmerel.www.business.mine.setting.profile.view.ImageGalleryAdapter;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.utils.ImageUtils;
import com.jalmerel.www.utils.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ChatMessageAdapter extends BaseAdapter {
	private static final String TAG = "msg";

	/**
	 * Row type ids returned by getItemViewType: text rows are 0 and 1 and image rows are 5 and 2,
	 * all below the 16 reported by getViewTypeCount.
	 */
	private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;

	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;

	/**
	 * What codes for the inner Handler, which maps them in turn to reload, scroll to the last row,
	 * and scroll to the row in arg1.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;

	private String username;

	private Context context;
	int mChatType;
	private LayoutInflater inflater;
	private Activity activity;
	private EMConversation conversation;
	private UserInfoEntity userEntity;

	/**
	 * Stays null until the first reload message is handled, so until then getCount reports 0 and
	 * getItem returns null. After that it is the list from conversation.getAllMessages(), and the
	 * command receiver appends to it directly.
	 */
	List<EMMessage> messages = null;
	BroadcastReceiver mReceiver;
	BaseChat2Fragment mBaseChatFragment;

	private Map<String, Timer> timers = new Hashtable<>();


	public ChatMessageAdapter(Context activity, String username, int chatType,
			UserInfoEntity userEntity) {
		this.mChatType = chatType;
		this.username = username;
		this.context = activity;
		this.userEntity = userEntity;

		this.inflater = LayoutInflater.from(activity);

		// The cast means the constructor throws ClassCastException for a non-Activity context;
		// updateSendedView relies on this activity for runOnUiThread and toasts.
		this.activity = (Activity) activity;
		// 获取此次会话
		conversation = EMChatManager.getInstance().getConversation(username);
		// From here the receiver stays registered on this context until unListenerCmdMsg runs.
		listenerCmdMsg(activity);
	}

	public void unListenerCmdMsg() {
		// Unregisters with the same context that registered the receiver in listenerCmdMsg.
		if (mReceiver != null && context != null) {
			context.unregisterReceiver(mReceiver);
		}
	}

	private void listenerCmdMsg(Context activity) {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				// Every command broadcast arrives here, but only the action invitationAccpted is
				// acted on. The message is appended before refreshSelectLast, whose queued reload
				// then replaces the list with the conversation's own messages.
				EMMessage message = intent.getParcelableExtra("message");
				CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
				String action = cmdMsgBody.action;
				if ("invitationAccpted".equals(action)) {
					if (messages != null) {
						messages.add(message);
					}
					refreshSelectLast();
				}
			}
		};
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the empty catch absorbs it, so registration below still runs.
		try {
			activity.unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
		}
		// Listens on the command-message broadcast action supplied by EMChatManager.
		IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getCmdMessageBroadcastAction());
		activity.registerReceiver(mReceiver, cmdIntentFilter);
	}

	/**
	 * Must be called before the handler processes a select-last or seek-to message, because both
	 * read the ListView through this fragment.
	 */
	public void seFragment(BaseChat2Fragment baseChatFragment) {
		this.mBaseChatFragment = baseChatFragment;
	}

	/**
	 * A Handler built with no Looper binds to the creating thread, so every list replacement and
	 * scroll runs there, in the order the messages were posted.
	 */
	Handler handler = new Handler() {
		private void refreshList() {
			messages = conversation.getAllMessages();
			notifyDataSetChanged();
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:
				refreshList();
				break;
			case HANDLER_MESSAGE_SELECT_LAST:
				ListView listView = mBaseChatFragment.getListView();
				// Skips an empty list; with 12 messages it selects row 11.
				if (messages.size() > 0) {
					listView.setSelection(messages.size() - 1);
				}
				break;

			case HANDLER_MESSAGE_SEEK_TO:
				int position = message.arg1;
				listView = mBaseChatFragment.getListView();
				listView.setSelection(position);
				break;
			default:
				break;
			}
		}
	};

	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	/**
	 * 获取item类型数
	 */
	public int getViewTypeCount() {
		// getItemViewType returns only 0, 1, 2, 5 or -1, all within this count except -1, which it
		// returns for command and other non-text, non-image messages.
		return 16;
	}

	public void refresh() {
		// Posts nothing when a reload is already queued, so a burst of refresh calls produces one
		// reload.
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			return;
		}
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
		handler.sendMessage(msg);
	}

	public void refreshSelectLast() {
		// Both messages are queued in order, so the reload runs first and the selection uses the
		// new list size. The unread count is reset right away, before either runs.
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
		conversation.resetUnreadMsgCount();
	}

	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		// The target row travels in arg1. Because the reload is queued first, the position indexes
		// the reloaded list.
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	@Override
	public EMMessage getItem(int position) {
		// Returns null for an unloaded list or for a position at or past the end; negative
		// positions are not checked.
		if (messages != null && position < messages.size()) {
			return messages.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = getItem(position);
		// Starts at -1, which is kept for command messages and for any type other than text or
		// image.
		int itemTyp = -1;
		if (null != message) {
			if (message.getType() == Type.TXT) {
				itemTyp = message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT
						: MESSAGE_TYPE_SENT_TXT;
			} else if (message.getType() == Type.IMAGE) {
				itemTyp = message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE
						: MESSAGE_TYPE_SENT_IMAGE;
			}
		}
		return itemTyp;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row view is inflated from the type and direction of the first message it shows. A
		// recycled convertView keeps that layout and its holder.
		EMMessage message = getItem(position);

		ChatType chatType = message.getChatType();

		ViewHolder holder;
		if (convertView == null) {
			convertView = createViewByMessage(message);
			holder = new ViewHolder(convertView, message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Command messages get only hint text; every other type goes through handlerConvertUI.
		if (message.getType() == Type.CMD) {
			handlerCmdMessage(message, holder, position);
		} else {
			handlerConvertUI(message, holder, position);

		}
		return convertView;
	}

	private void setAvatar(final String userId, final String imageName,
			final String imageUrl, ImageView imageView) {
		// Picks the avatar in this order: a non-empty remote URL other than the literal string
		// null, then a named local drawable, then a default. The fallback drawable depends on the
		// chat partner in userEntity having id kf_001, not on userId.
		if (!MyTextUtils.isEmpty(imageUrl) && !imageUrl.equals("null")) {
			loadServiceImg(imageView, imageUrl);
		} else if (!MyTextUtils.isEmpty(imageName)) {
			int id = ImageGalleryAdapter.getResId(imageName);
			imageView.setImageResource(id);
		} else {
			if (userEntity.getId().equals("kf_001")) {
				Lg.e(TAG, "设置客服默认本地头像");
				imageView
						.setImageResource(R.drawable.personal_chat_avator_kf_001);
			} else {
				imageView.setImageResource(R.drawable.common_def_avator);
			}
		}
		// Attaches the tap handler only for a non-empty userId. It opens PersonalHomeActivity with
		// isFriend and isSendBack both true.
		if (!MyTextUtils.isEmpty(userId)) {
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 跳转到个人主页（通过环信触发过来的，一定是好友）
					Intent intent = new Intent(context,
							PersonalHomeActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("isFriend", true);
					intent.putExtra("isSendBack", true);
					context.startActivity(intent);
				}
			});
		}
	}

	private void loadServiceImg(ImageView img, String imgUrl) {
		// Shows the default avatar while loading and on failure; the last argument is 5 dp
		// converted to pixels for this context.
		DisplayImageOptions mDisplayImageOptions = new ImageUtils()
				.getWholeOptions(R.drawable.common_def_avator,
						R.drawable.common_def_avator,
						DensityUtil.dip2px(context, 5));
		ImageLoader.getInstance().displayImage(imgUrl, img,
				mDisplayImageOptions);
	}

	/**
	 * 文字消息
	 */
	private void handleTextMessage(EMMessage message, final ViewHolder holder,
			final int position) {
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		// SmileUtils turns the raw text into a Spannable, which is set as a spannable buffer.
		Spannable span = SmileUtils.getSmiledText(context,
				txtBody.getMessage());
		// 设置内容
		holder.tv_percent_chat
				.setText(span, TextView.BufferType.SPANNABLE);
		if (message.direct == Direct.SEND) {
			// The status icon is visible only for FAIL. Any status other than success, failure and
			// in-progress starts a send from inside getView.
			switch (message.status) {
			case SUCCESS: // 发送成功
				holder.iv_status_chat.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.iv_status_chat.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.iv_status_chat.setVisibility(View.GONE);
				break;
			default:
				// 发送消息
				sendMsgInBackground(message, holder);
			}
		}
	}

	/**
	 * 状态点击事件
	 */
	private void stateOnClick(ImageView iv_status_chat, final EMMessage msg,
			final ViewHolder holder) {
		// Tapping the status icon resends the same message object through sendMsgInBackground.
		iv_status_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendMsgInBackground(msg, holder);
			}
		});
	}

	/**
	 * 设置cmd message体
	 */
	private void handlerCmdMessage(EMMessage msg, ViewHolder holder,
			final int position) {
		try {
			// The hint text comes from the message's string attribute msg. When the SDK throws
			// EaseMobException for it, the hint is hidden instead.
			String msgStr = msg.getStringAttribute("msg");
			holder.tv_hint_chat.setVisibility(View.VISIBLE);
			holder.tv_hint_chat.setText(msgStr);
		} catch (EaseMobException e) {
			e.printStackTrace();
			holder.tv_hint_chat.setVisibility(View.GONE);
		}
	}

	/**
	 * 发送消息
	 */
	public void sendMsgInBackground(final EMMessage message,
			final ViewHolder holder) {
		// Hides the failure icon before sending. Success and error both redraw through
		// updateSendedView, which reads message.status at that time.
		holder.iv_status_chat.setVisibility(View.GONE);

		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {

				updateSendedView(message, holder);
			}

			@Override
			public void onError(int code, String error) {

				updateSendedView(message, holder);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 发送消息成功，失败更新ui
	 */
	private void updateSendedView(final EMMessage message,
			final ViewHolder holder) {
		// SDK callbacks are not assumed to be on the UI thread, so all view changes are posted
		// through the activity.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (message.getType() == Type.VIDEO) {
					holder.tv_percent_chat.setVisibility(View.GONE);
				}
				Lg.d("message status : " + message.status);
				// Success adds nothing. FAIL shows a toast joined from two string resources, and
				// the full redraw then lets handleTextMessage show the status icon.
				if (message.status == Status.SUCCESS) {
				} else if (message.status == Status.FAIL) {
					Toast.makeText(
							activity,
							activity.getString(R.string.personal_chat_send_fail)
									+ activity.getString(R.string.personal_chat_connect_failure_toast),
							Toast.LENGTH_SHORT).show();
				}
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 根据消息创建不同的view
	 */
	private View createViewByMessage(EMMessage message) {
		// Command rows use the hint layout, image rows use a picture layout chosen by direction,
		// and every other type uses a text layout chosen by direction; all inflate with a null
		// parent.
		switch (message.getType()) {
		case CMD:
			return inflater.inflate(R.layout.row_personal_chat_hint, null);
		case IMAGE:
			return message.direct == Direct.RECEIVE ? inflater.inflate(
					R.layout.row_persional_chat_received_picture, null)
					: inflater.inflate(R.layout.row_personal_chat_sent_picture,
							null);

		default:
			return message.direct == Direct.RECEIVE ? inflater.inflate(
					R.layout.row_personal_chat_received_message, null)
					: inflater.inflate(R.layout.row_personal_chat_sent_message,
							null);
		}
	}

	/**
	 * 处理内容的关键方法，不同类型的消息处理方式也不同
	 */
	private void handlerConvertUI(final EMMessage message,
			final ViewHolder holder, final int position) {
		// Only TXT gets content handling here; every type still gets the avatar, receipt and
		// timestamp handling below.
		switch (message.getType()) {
		// 文本消息
		case TXT:
			handleTextMessage(message, holder, position);
			break;
		}

		if (Direct.SEND == message.direct) {
			// Sent rows show the logged-in user's own avatar from UserInfoEntityManager.find().
			final UserInfoEntity entity = UserInfoEntityManager.find();
			setAvatar(entity.getId(), entity.getImageName(), entity.getImageUrl(),
					holder.iv_avatar_chat);
			// An acked message shows the ack label and hides delivered. Otherwise the ack label is
			// hidden and delivered follows isDelivered. Each view is touched only if the holder
			// found it.
			if (holder.tv_ack_chat != null) {
				if (message.isAcked) {
					if (holder.tv_delivered_chat != null) {
						holder.tv_delivered_chat.setVisibility(View.INVISIBLE);
					}
					holder.tv_ack_chat.setVisibility(View.VISIBLE);
				} else {
					holder.tv_ack_chat.setVisibility(View.INVISIBLE);
					if (holder.tv_delivered_chat != null) {
						if (message.isDelivered) {
							holder.tv_delivered_chat
									.setVisibility(View.VISIBLE);
						} else {
							holder.tv_delivered_chat
									.setVisibility(View.INVISIBLE);
						}
					}
				}

			}

			// 点击状态图标重发消息
			stateOnClick(holder.iv_status_chat, message, holder);

		} else {
			// Received rows take their avatar and nickname from the chat partner passed to the
			// constructor; they are skipped when that entity is null.
			if (Direct.RECEIVE == message.direct) {
				// 设置用户头像
				if (userEntity != null) {
					if (holder.iv_avatar_chat != null) {
						setAvatar(userEntity.getId(),
								userEntity.getImageName(),
								userEntity.getImageUrl(),
								holder.iv_avatar_chat);
					} else {
						Log.e("ChatMessageAdapter", "holder.iv_avatar is null");
					}

					// 设置用户昵称
					if (holder.tv_user_nick_chat != null) {
						holder.tv_user_nick_chat.setText(userEntity
								.getNickName());
					} else {
						Log.e("ChatMessageAdapter", "holder.tv_usernick is null");
					}

				}
				// 只有text类型的消息才发已读回执
				if (message.getType() == Type.TXT) {
					// A read ack is sent once per received text message. isAcked is set only when
					// ackMessageRead does not throw, so a failed ack is tried again on the next
					// bind.
					if (!message.isAcked) {
						try {
							EMChatManager.getInstance().ackMessageRead(
									message.getFrom(), message.getMsgId());
							message.isAcked = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// The first row always shows its time. A later row hides it when DateUtils.isCloseEnough
		// judges it near the previous message's time, and shows it otherwise, including when the
		// previous item is null.
		if (position == 0) {
			holder.timestamp.setText(DateUtils.getTimestampString(new Date(
					message.getMsgTime())));
			holder.timestamp.setVisibility(View.VISIBLE);
		} else {
			// 两条消息时间离得如果稍长，显示时间
			EMMessage prevMessage = getItem(position - 1);
			if (prevMessage != null
					&& DateUtils.isCloseEnough(message.getMsgTime(),
							prevMessage.getMsgTime())) {
				holder.timestamp.setVisibility(View.GONE);
			} else {
				holder.timestamp.setText(DateUtils.getTimestampString(new Date(
						message.getMsgTime())));
				holder.timestamp.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 初始化不同类型的消息布局
	 * 
	 */
	public class ViewHolder {
		TextView timestamp;
		ImageView iv_status_chat;
		TextView tv_user_nick_chat;
		ImageView iv_avatar_chat;
		TextView tv_hint_chat;
		TextView tv_ack_chat;
		TextView tv_delivered_chat;

		TextView tv_percent_chat;

		ImageView iv_msg_bg_chat;


		/**
		 * Looks up views by the layout createViewByMessage chose for msg. Command rows get only
		 * the hint. Image and text rows share ids except for content, which is percentage plus
		 * iv_sendPicture for images and tv_chatcontent for text. tv_ack is looked up only for sent
		 * rows.
		 */
		public ViewHolder(View convertView, EMMessage msg) {
			if (msg.getType() == Type.CMD) {
				tv_hint_chat = (TextView) convertView
						.findViewById(R.id.tv_chat_hint);
			} else if (msg.getType() == Type.IMAGE) {
				iv_msg_bg_chat = (ImageView) convertView
						.findViewById(R.id.iv_sendPicture);
				iv_avatar_chat = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				tv_percent_chat = (TextView) convertView
						.findViewById(R.id.percentage);
				iv_status_chat = (ImageView) convertView
						.findViewById(R.id.msg_status);
				tv_user_nick_chat = (TextView) convertView
						.findViewById(R.id.tv_userid);
				timestamp = (TextView) convertView
						.findViewById(R.id.timestamp);
				if (msg.direct == Direct.SEND) {
					tv_ack_chat = (TextView) convertView
							.findViewById(R.id.tv_ack);
				}
			} else {
				iv_status_chat = (ImageView) convertView
						.findViewById(R.id.msg_status);
				iv_avatar_chat = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				tv_percent_chat = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				tv_user_nick_chat = (TextView) convertView
						.findViewById(R.id.tv_userid);
				timestamp = (TextView) convertView
						.findViewById(R.id.timestamp);
				if (msg.direct == Direct.SEND) {
					tv_ack_chat = (TextView) convertView
							.findViewById(R.id.tv_ack);
				}

			}

		}

	}


}
