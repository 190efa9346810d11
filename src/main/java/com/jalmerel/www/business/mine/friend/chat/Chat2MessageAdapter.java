/*
 * Feeds a ListView with the messages of one EMChatManager conversation, building one row per
 * message from its type (text, image or command hint) and its direction. The messages field stays
 * null, and the list is empty, until the Handler's refresh code reloads it from the conversation;
 * the refresh methods post that code first and then a scroll code, which needs the fragment passed
 * to seFragment. getView binds avatars, read and delivered marks, send-status icons and
 * timestamps, and it starts sending any outgoing message whose status is none of SUCCESS, FAIL or
 * INPROGRESS. Send and download callbacks switch to the UI thread and redraw through
 * notifyDataSetChanged. The constructor registers a broadcast receiver for command messages, which
 * unListenerCmdMsg releases.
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
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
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
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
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
import java.util.TimerTask;

/** 
 * 环信聊天适配器
 */
public class Chat2MessageAdapter extends BaseAdapter {

	private static final String TAG = "msg";
	BaseChat2Fragment mBaseChatFragment;
	private String username;// 对方id
	private LayoutInflater inflater;
	private Activity activity;
	private Context context;
	public static final String IMAGE_DIR = "chat/image/";
	private EMConversation conversation;
	/**
	 * Only the value 1 is tested in this class: with it and a non-null userEntity, received rows
	 * show that entity's avatar and nickname.
	 */
	int mChatType;// 聊天类型，0：单聊；聊天室：2，founud：1
	private UserInfoEntity userEntity;// found接口返回的用户信息

	/**
	 * The context must be an Activity, because it is cast below. The receiver is registered at
	 * once, so the owner must call unListenerCmdMsg when it is done with the adapter.
	 */
	public Chat2MessageAdapter(Context context, String username, int chatType, UserInfoEntity userEntity) {
		this.mChatType = chatType;
		this.username = username;
		this.context = context;
		this.userEntity = userEntity;
		inflater = LayoutInflater.from(context);
		// The activity is used for runOnUiThread, Toast and startActivityForResult. A context that
		// is not an Activity throws ClassCastException here.
		activity = (Activity) context;

		// 获取此会话的所有消息
		conversation = EMChatManager.getInstance().getConversation(username);
		// 监听透传消息
		listenerCmdMsg(context);
	}

	/**
	 * Android throws IllegalArgumentException when unregistering a receiver that is not
	 * registered, so this must run at most once per registration.
	 */
	public void unListenerCmdMsg() {
		if (mReceiver != null && context != null)
			context.unregisterReceiver(mReceiver);
	}

	/**
	 * 透传消息的监听
	 */
	BroadcastReceiver mReceiver;

	/**
	 * Creates a new receiver, stores it in mReceiver so unListenerCmdMsg can remove it, and
	 * registers it for the chat manager's command broadcast action.
	 */
	private void listenerCmdMsg(Context context) {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast carries the EMMessage under the extra key "message", and its body
				// is cast to CmdMessageBody.
				EMMessage message = intent
						.getParcelableExtra("message");
				CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
				String action = cmdMsgBody.action;
				// Only the action string "invitationAccpted" is handled: the message is appended
				// to the list and the view scrolls to the end. All other command actions are
				// ignored.
				if ("invitationAccpted".equals(action)) {
					messages.add(message);
					refreshSelectLast();
				}
			}
		};
		// An IllegalArgumentException from unregistering a receiver that is not registered is
		// swallowed, so registration still goes ahead.
		try {
			context.unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
		}
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getCmdMessageBroadcastAction());
		context.registerReceiver(mReceiver, intentFilter);
	}

	public void seFragment(BaseChat2Fragment fragment) {
		mBaseChatFragment = fragment;
	}

	@Override
	public int getCount() {
		// Before the first refresh, messages is null and the list shows no rows.
		return messages == null ? 0 : messages.size();
	}

	/**
	 * 获取item类型数
	 */
	@Override
	public int getViewTypeCount() {
		// Android needs every value from getItemViewType to be below this count, or to be -1. Only
		// 0, 1, 2 and 5 are returned.
		return 16;
	}

	/**
	 * 获取item类型
	 */
	@Override
	public int getItemViewType(int position) {
		EMMessage message = getItem(position);
		if (message == null) {
			return -1;
		}
		// Example: a received text gives 0 and a sent text gives 1. A received image gives 5 and a
		// sent image gives 2.
		if (message.getType() == EMMessage.Type.TXT) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT
					: MESSAGE_TYPE_SENT_TXT;
		}
		if (message.getType() == EMMessage.Type.IMAGE) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE
					: MESSAGE_TYPE_SENT_IMAGE;
		}
		// Android treats -1 as AdapterView.ITEM_VIEW_TYPE_IGNORE, so command rows and other types
		// are never recycled as convertView.
		return -1;// invalid
	}

	/** 文本发送 **/
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	/** 图片发送 **/
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	/** 文本接收 **/
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	/** 图片接收 **/
	private static final int MESSAGE_TYPE_RECV_IMAGE = 5;

	/** 消息列表 **/
	List<EMMessage> messages = null;

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getItem returns null for positions past the end. Here the result is used without a
		// check, so position must be below getCount.
		final EMMessage message = getItem(position);
		message.getChatType();
		final ViewHolder holder;
		// A convertView is reused only for the same view type, so the tag's ViewHolder already
		// matches this layout.
		if (convertView == null) {
			convertView = createViewByMessage(message);
			holder = new ViewHolder(convertView, message.getType());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Command rows show only the hint text, with no avatar, status or timestamp.
		if (message.getType() == EMMessage.Type.CMD) {
			handlerCmdMessage(message, holder, position);
		} else {
			if (message.direct == EMMessage.Direct.SEND) {
				// Sent rows always show the locally stored user from UserInfoEntityManager.find().
				UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
				setAvator(userInfoEntity.getId(),
						userInfoEntity.getImageName(),
						userInfoEntity.getImageUrl(), holder.iv_avatar_chat);
			} else {

				// For other chat types, this method does not set the avatar or nickname of
				// received rows.
				if (mChatType == 1 && userEntity != null) {

					if (holder.iv_avatar_chat != null) {
						setAvator(userEntity.getId(),
								userEntity.getImageName(),
								userEntity.getImageUrl(), holder.iv_avatar_chat);
					} else {
						Log.e("ChatMessageAdapter",
								"holder.iv_avatar is null");
					}

					if (holder.tv_user_nick_chat != null) {
						holder.tv_user_nick_chat.setText(userEntity
								.getNickName());
					} else {
						Log.e("ChatMessageAdapter",
								"holder.tv_usernick is null");
					}
				}
			}
			if (message.direct == EMMessage.Direct.SEND) {
				// The ack and delivered views are looked up on every bind, because the ViewHolder
				// constructor does not fill them. They are null when the layout lacks them.
				holder.tv_ack_chat = (TextView) convertView
						.findViewById(R.id.tv_ack);
				holder.tv_delivered_chat = (TextView) convertView
						.findViewById(R.id.tv_delivered);
				if (holder.tv_ack_chat != null) {
					// At most one mark shows. Read (isAcked) wins over delivered, and neither
					// shows when the message is undelivered and unread.
					if (message.isAcked) {
						if (holder.tv_delivered_chat != null) {
							holder.tv_delivered_chat.setVisibility(View.INVISIBLE);
						}
						holder.tv_ack_chat.setVisibility(View.VISIBLE);

					} else {
						holder.tv_ack_chat.setVisibility(View.INVISIBLE);

						if (holder.tv_delivered_chat != null) {
							if (message.isDelivered) {
								holder.tv_delivered_chat.setVisibility(View.VISIBLE);
							} else {
								holder.tv_delivered_chat.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			} else {
				// A read receipt is sent once for each received text. isAcked becomes true only if
				// ackMessageRead returns without an exception, so a failed receipt is tried again
				// on the next bind.
				if (message.getType() == EMMessage.Type.TXT
						&& !message.isAcked) {
					try {
						EMChatManager.getInstance().ackMessageRead(
								message.getFrom(), message.getMsgId());
						// 设置为已读
						message.isAcked = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			// Text and image rows get their own binding. Other message types get no content
			// binding.
			switch (message.getType()) {
			case IMAGE:
				handleImageMessage(message, holder, position, convertView);
				break;
			case TXT:
				handleTextMessage(message, holder, position);
				break;
			default:
				break;
			}

			if (message.direct == EMMessage.Direct.SEND) {
				// The status icon is rebound on every bind, so a tap resends the message this row
				// shows now.
				View statusView = convertView.findViewById(R.id.msg_status);

					final ViewHolder statusHolder = holder;
					statusView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							stateOnClick(statusHolder.iv_status_chat, message, statusHolder);
						}
					});

			}

			TextView timestamp = (TextView) convertView
					.findViewById(R.id.timestamp);
			// The first row always shows its time. A later row shows its time only when
			// DateUtils.isCloseEnough finds it is not close to the previous message's time.
			if (position == 0) {
				timestamp.setText(DateUtils.getTimestampString(new Date(
						message.getMsgTime())));
				timestamp.setVisibility(View.VISIBLE);
			} else {
				// 两条消息时间离得如果稍长，显示时间
				EMMessage prevMessage = getItem(position - 1);
				if (prevMessage != null
						&& DateUtils.isCloseEnough(message.getMsgTime(),
								prevMessage.getMsgTime())) {
					timestamp.setVisibility(View.GONE);
				} else {
					timestamp.setText(DateUtils.getTimestampString(new Date(
							message.getMsgTime())));
					timestamp.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	/**
	 * 设置用户头像
	 */
	private void setAvator(final String userId, String avatorName, String avatorUrl,
			final ImageView avatorImg) {
		// The avatar is chosen in this order: a remote URL that is neither empty nor the text
		// "null", then a named local image resolved by ImageGalleryAdapter.getResId, then a fixed
		// drawable. Example: URL "null" and name "a1" give the resource getResId("a1").
		if (!MyTextUtils.isEmpty(avatorUrl) && !avatorUrl.equals("null")) {
			loadServiveImg(avatorImg, avatorUrl);
		} else if (!MyTextUtils.isEmpty(avatorName)) {
			int i = ImageGalleryAdapter.getResId(avatorName);
			avatorImg.setImageResource(i);
		} else {
			// 因为客服没有头像，所以设置一个默认的头像
			if ("kf_001".equals(userId)) {
				Lg.e(TAG, "设置客服默认本地头像");
				avatorImg.setImageResource(R.drawable.personal_chat_avator_kf_001);
			} else {
				// 自动生成本地头像
				avatorImg.setImageResource(R.drawable.common_def_avator);
			}
		}
		// A tap opens PersonalHomeActivity for this user, with isFriend and isSendBack set to
		// true. An empty userId attaches no listener.
		if (!MyTextUtils.isEmpty(userId)) {
			avatorImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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

	/**
	 * 加载网络图片
	 */
	private void loadServiveImg(final ImageView img, final String imgUrl) {
		// Options are built on every call from the default avatar drawable, passed twice, and a
		// 5dp value converted to pixels for this screen.
		DisplayImageOptions mDisplayImageOptions = new ImageUtils()
				.getWholeOptions(R.drawable.common_def_avator, R.drawable.common_def_avator, DensityUtil.dip2px(context, 5.0F));
		ImageLoader.getInstance().displayImage(imgUrl, img,
				mDisplayImageOptions);
	}

	/**
	 * 文本消息
	 */
	private void handleTextMessage(EMMessage message, ViewHolder holder,
			final int position) {

		// This cast is valid because only TXT messages reach this method. For text rows,
		// tv_percent_chat is the content view.
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		Spannable span = SmileUtils.getSmiledText(context,
				txtBody.getMessage());

		// 设置内容
		holder.tv_percent_chat.setText(span, TextView.BufferType.SPANNABLE);

		// Only sent messages have a status icon. It shows only on FAIL.
		if (message.direct == EMMessage.Direct.SEND) {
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
			// Any other status means the message has not been sent yet, so binding the row starts
			// the send. This repeats on each bind while the status stays outside the three cases
			// above.
			default:
				// 发送消息
				sendMsgInBackground(message, holder);
			}
		}
	}

	/**
	 * stateImg is not read. A tap on the status icon resends the message, whatever its status.
	 */
	private void stateOnClick(final ImageView stateImg, final EMMessage msg,
			final ViewHolder holder) {
		sendMsgInBackground(msg, holder);
	}

	/**
	 * The hint text comes from the message's string attribute "msg". When that attribute is
	 * missing, an EaseMobException is thrown and the hint is hidden.
	 */
	private void handlerCmdMessage(EMMessage msg, ViewHolder holder,
			final int position) {
		String msgStr = "";
		try {
			msgStr = msg.getStringAttribute("msg");
			holder.tv_hint_chat.setVisibility(View.VISIBLE);
			holder.tv_hint_chat.setText(msgStr);
		} catch (EaseMobException e) {
			e.printStackTrace();
			holder.tv_hint_chat.setVisibility(View.GONE);
		}
	}

	/**
	 * 图片消息
	 */
	private void handleImageMessage(final EMMessage message,
			final ViewHolder holder, final int position, View convertView) {
		// The message id is used as a tag. Timer callbacks compare it to find out whether a
		// recycled row still shows this message before they touch its views.
		holder.tv_percent_chat.setTag(message.getMsgId());
		// A long press starts an activity for a result, with request code 3, the row position and
		// the IMAGE type's ordinal as extras.
		holder.iv_msg_bg_chat
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						activity.startActivityForResult(
								(new Intent(activity, ContextMenu.class))
										.putExtra("position", position)
										.putExtra(
												"type",
												EMMessage.Type.IMAGE.ordinal()),
								3);
						return true;
					}
				});
		// Received images always show the default image. Download progress is attached only while
		// the status is INPROGRESS, and in every other case the percentage is hidden.
		if (message.direct == EMMessage.Direct.RECEIVE) {// 接收的消息
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.iv_msg_bg_chat
						.setImageResource(R.drawable.common_default_image);
				showDownloadImageProgress(message, holder);
			} else {
				holder.tv_percent_chat.setVisibility(View.GONE);
				holder.iv_msg_bg_chat
						.setImageResource(R.drawable.common_default_image);
				ImageMessageBody body = (ImageMessageBody) message.getBody();
			}
			return;
		}

		// 发送的消息
		switch (message.status) {
		case SUCCESS:
			holder.tv_percent_chat.setVisibility(View.GONE);
			holder.iv_status_chat.setVisibility(View.GONE);
			break;
		case FAIL:
			holder.tv_percent_chat.setVisibility(View.GONE);
			holder.iv_status_chat.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:

			holder.iv_status_chat.setVisibility(View.GONE);
			holder.tv_percent_chat.setVisibility(View.VISIBLE);
			// One Timer per message id, so repeated binds during an upload do not start more
			// pollers. Entries stay in the map after cancel, so the same id never gets a new
			// timer.
			if (!timers.containsKey(message.getMsgId())) {
				// set a timer
				timers.put(message.getMsgId(), new Timer());
				// Polls the message every 500 ms, starting at once, and does all view work on the
				// UI thread.
				timers.get(message.getMsgId()).schedule(new TimerTask() {

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The holder may have been recycled for another message. Its views
								// are updated only when the tag still holds this message id.
								boolean bound = message.getMsgId().equals(holder.tv_percent_chat.getTag());
								if (bound) {
									holder.tv_percent_chat.setVisibility(View.VISIBLE);
									holder.tv_percent_chat
											.setText(message.progress + "%");
								}
								if (message.status == EMMessage.Status.SUCCESS) {
									if (bound) {
										holder.tv_percent_chat.setVisibility(View.GONE);
									}
									timers.get(message.getMsgId()).cancel();
								} else if (message.status == EMMessage.Status.FAIL) {
									if (bound) {
										holder.tv_percent_chat.setVisibility(View.GONE);
										holder.iv_status_chat.setVisibility(View.VISIBLE);
									}
									// The failure toast shows even when the row is no longer
									// bound, and the timer stops after the first terminal status.
									Toast.makeText(
											activity,
											activity.getString(R.string.personal_chat_send_fail)
													+ activity.getString(R.string.personal_chat_connect_failure_toast),
											Toast.LENGTH_SHORT).show();
									timers.get(message.getMsgId()).cancel();
								}

							}
						});
					}
				}, 0, 500);
			}
			break;
		default:
			// Any other status means the image has not been sent yet, so binding starts the
			// upload.
			sendPictureMessage(message, holder);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param holder
	 */
	public void sendMsgInBackground(final EMMessage message,
			final ViewHolder holder) {
		// The failure icon is hidden before the attempt. updateSendedView redraws the list once
		// the result arrives.
		holder.iv_status_chat.setVisibility(View.GONE);

		System.currentTimeMillis();
		// Success and error both end in updateSendedView, which reads message.status to choose the
		// outcome. Progress reports are ignored.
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

	private void showDownloadImageProgress(final EMMessage message,
			final ViewHolder holder) {
		System.err.println("!!! show download image progress");
		// The cast needs an image or other file message. The callback set here drives this row's
		// percentage until the download ends.
		final FileMessageBody msgbody = (FileMessageBody) message.getBody();
		if (holder.tv_percent_chat != null)
			holder.tv_percent_chat.setVisibility(View.VISIBLE);
		msgbody.setDownloadCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				// Each callback posts to the UI thread with runOnUiThread before touching views.
				// notifyDataSetChanged then rebinds rows with the new status.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (message.getType() == EMMessage.Type.IMAGE) {
							holder.tv_percent_chat.setVisibility(View.GONE);
						}
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						holder.tv_percent_chat.setVisibility(View.GONE);
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				// Progress is shown only for image messages, as a whole percentage such as "42%".
				if (message.getType() == EMMessage.Type.IMAGE) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.tv_percent_chat.setText(progress + "%");
						}
					});
				}

			}
		});
	}

	/**
	 * Maps message ids to upload pollers. It is shared by every row's binding and filled only in
	 * handleImageMessage.
	 */
	private Map<String, Timer> timers = new Hashtable<String, Timer>();

	/**
	 * 发送文件消息（可以是视频文件，也可以是图片）
	 * 
	 * @param message
	 * @param holder
	 */
	private void sendPictureMessage(final EMMessage message,
			final ViewHolder holder) {
		try {
			String to = message.getTo();

			// before send, update ui
			holder.iv_status_chat.setVisibility(View.GONE);
			// The percentage starts at "0%" before sending, and onProgress overwrites it.
			holder.tv_percent_chat.setVisibility(View.VISIBLE);
			holder.tv_percent_chat.setText("0%");

			System.currentTimeMillis();
			EMChatManager.getInstance().sendMessage(message,
					new EMCallBack() {

						@Override
						public void onSuccess() {
							Log.d(TAG, "send image message successfully");
							// Success hides only the percentage. The failure icon was already
							// hidden before sending.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									holder.tv_percent_chat.setVisibility(View.GONE);
								}
							});
						}

						@Override
						public void onError(int code, String error) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									holder.tv_percent_chat.setVisibility(View.GONE);
									holder.iv_status_chat.setVisibility(View.VISIBLE);
									Toast.makeText(
											activity,
											activity.getString(R.string.personal_chat_send_fail)
													+ activity.getString(R.string.personal_chat_connect_failure_toast),
											Toast.LENGTH_SHORT).show();
								}
							});
						}

						@Override
						public void onProgress(final int progress, String status) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									holder.tv_percent_chat.setText(progress + "%");
								}
							});
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** 更新ui上消息发送状态 **/
	private void updateSendedView(final EMMessage message,
			final ViewHolder holder) {
		// Runs on the UI thread because send callbacks may not. A FAIL status shows a toast, and
		// the list is always redrawn so each row rebinds from the new status.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (message.getType() == EMMessage.Type.VIDEO) {
					holder.tv_percent_chat.setVisibility(View.GONE);
				}
				Lg.d("message status : " + message.status);
				if (message.status == EMMessage.Status.SUCCESS) {
				} else if (message.status == EMMessage.Status.FAIL) {
					Toast.makeText(
							activity,
							activity.getString(R.string.personal_chat_send_fail) + activity.getString(R.string.personal_chat_connect_failure_toast),
							Toast.LENGTH_SHORT).show();
				}
				notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Posts a reload only when none is waiting, so bursts of calls cause a single reload.
	 */
	public void refresh() {
		if (!handler.hasMessages(0)) {
			Message msg = handler.obtainMessage(0);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Reload and select-last are queued in this order, so the scroll uses the reloaded list size.
	 * The unread count is reset at once, not when the messages run.
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(0));
		handler.sendMessage(handler.obtainMessage(1));
		conversation.resetUnreadMsgCount();
	}

	/**
	 * The reload runs first. The target row index travels in arg1 to the seek handler.
	 */
	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(0));
		Message msg = handler.obtainMessage(2);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	@Override
	public EMMessage getItem(int position) {
		// Returns null for positions at or past the end, and also while messages is null.
		if (messages != null && position < messages.size()) {
			return messages.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that creates the
	 * adapter, which must therefore have one.
	 */
	Handler handler = new Handler() {
		private void refreshList() {
			// messages becomes the list returned by the conversation and is read directly by
			// getCount and getItem.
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
				// mBaseChatFragment must already be set through seFragment. The scroll is skipped
				// when the list is empty.
				ListView listView = mBaseChatFragment.getListView();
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

	/**
	 * The what-codes for the Handler. Their order matters only through the order in which the
	 * refresh methods post them.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;

	/**
	 * Fields are filled by message type, and those not in the layout stay null. tv_percent_chat
	 * holds the message text in text rows and the upload percentage in image rows.
	 */
	public class ViewHolder {
		ImageView iv_avatar_chat;
		TextView tv_percent_chat;
		ImageView iv_msg_bg_chat;
		ImageView iv_status_chat;
		TextView tv_user_nick_chat;
		TextView tv_hint_chat;
		TextView timestamp;
		TextView tv_ack_chat;
		TextView tv_delivered_chat;

		/**
		 * Command rows get only tv_hint_chat. Text and image rows get avatar, nickname, status and
		 * timestamp views.
		 */
		public ViewHolder(View convertView, EMMessage.Type msgType) {
			if (msgType == EMMessage.Type.CMD) {
				tv_hint_chat = (TextView) convertView
						.findViewById(R.id.tv_chat_hint);
			} else if (msgType == EMMessage.Type.IMAGE) {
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
			} else if (msgType == EMMessage.Type.TXT) {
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
			} 
		}
	}

	/**
	 * 创建一个响应的View
	 */
	private View createViewByMessage(EMMessage message) {
		// The layout is chosen by type and direction. The default branch covers TXT and every
		// other type that is neither CMD nor IMAGE. Views are inflated without a parent.
		View view;
		switch (message.getType()) {
		case CMD:
			view = inflater.inflate(R.layout.row_personal_chat_hint, null);
			break;
		case IMAGE:
			view = message.direct == EMMessage.Direct.RECEIVE ? inflater
					.inflate(R.layout.row_persional_chat_received_picture,
							null) : inflater.inflate(
					R.layout.row_personal_chat_sent_picture, null);
			break;
		default:
			view = message.direct == EMMessage.Direct.RECEIVE ? inflater
					.inflate(R.layout.row_personal_chat_received_message, null)
					: inflater.inflate(R.layout.row_personal_chat_sent_message,
							null);
			break;
		}
		return view;
	}

	/**
	 * 处理界面，即消息显示的是左边还是右边
	 */
	private void handlerConvertUI(EMMessage message, ViewHolder holder) {
		// Sets the local user's avatar for sent messages only. Received messages get no change
		// here.
		if (EMMessage.Direct.SEND == message.direct) {
			UserInfoEntity userEntity = UserInfoEntityManager.find();
			setAvator(userEntity.getId(), userEntity.getImageName(),
					userEntity.getImageUrl(), holder.iv_avatar_chat);
		} else if (EMMessage.Direct.RECEIVE == message.direct) {
		}

	}
}
