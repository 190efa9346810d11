/*
 * Shows pending friend requests as list rows and lets the user accept or refuse each one. Every
 * row is a map from the caller's list with the keys userId, imageUrl, nickName and sayHello. A
 * button click sends the decision through FriendNetManager. On success the stored request message
 * for that user is removed, and an accept also sends a default chat message through EMChatManager.
 * Outcomes are reported to OnRefreshFriendsListener, and new data appears only after the owner
 * calls notifyDataSetChanged on the list it handed in.
 */
package com.jalmerel.www.business.mine.friend.newFriend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.jalmerel.db.base.bean.MeMsgEntity;
import com.jalmerel.db.base.model.MeMsgEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.business.R;
import com.jalmerel.www.net.FriendNetManager;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyNewFriendAdapter extends BaseAdapter
{
	
	private final String TAG = MyNewFriendAdapter.class.getSimpleName()
	        .toString();
	/**好友申请列表*/
	private List<Map<String, Object>> mData;
	private Context context;
	/**图片加载方式*/
	DisplayImageOptions mDisplayImageOptions;
	private LayoutInflater mInflater;
	/**
	 * Called from the network callbacks with no null check, so the constructor must receive a
	 * non-null listener.
	 */
	private OnRefreshFriendsListener listener;
	
	public MyNewFriendAdapter(Context context,
	        List<Map<String, Object>> mData, OnRefreshFriendsListener listener)
	{
		this.context = context;
		this.mData = mData;
		this.listener = listener;

		mInflater = LayoutInflater.from(context);
	}
	
	public int getCount()
	{
		// A null list shows zero rows instead of throwing.
		return mData == null ? 0 : mData.size();
	}
	
	public Object getItem(int position)
	{
		return mData.get(position);
	}
	
	public long getItemId(int position)
	{
		// The id is only the position, so it changes whenever rows before it are added or removed.
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag; only new rows are inflated and
		// have their children looked up.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_friend_new, parent,
			        false);
			holder.iv_friend_new_head_icon = (ImageView) convertView.findViewById(R.id.iv_friend_new_head_icon);
			holder.tv_friend_new_nickName = (TextView) convertView.findViewById(R.id.tv_friend_new_nickName);
			holder.tv_friend_new_sayhello = (TextView) convertView.findViewById(R.id.tv_friend_new_sayhello);
			holder.btn_friend_new_accept = (Button) convertView.findViewById(R.id.btn_friend_new_accept);
			holder.btn_friend_new_refuse = (Button) convertView.findViewById(R.id.btn_friend_new_refuse);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// String.valueOf turns a missing or null value into the text "null", so a row without that
		// key shows or loads "null".
		loadServiceImg(holder.iv_friend_new_head_icon,
		        String.valueOf(mData.get(position).get("imageUrl")));
		holder.tv_friend_new_nickName.setText(String.valueOf(mData
		        .get(position).get("nickName")));
		holder.tv_friend_new_sayhello.setText(String.valueOf(mData
		        .get(position).get("sayHello")));
		// Captured as finals so the click handlers keep working on this row's data.
		final String friendId = (String.valueOf(mData.get(position).get(
		        "userId")));
		final Map<String, Object> map = mData.get(position);
		// The handler is replaced on every bind, so a recycled view never keeps the previous row's
		// click action.
		holder.btn_friend_new_accept.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// true marks an accept. On success the listener is told first, then the stored
				// request message is deleted, then the greeting is sent.
				FriendNetManager.sendAcceptMessageToFriend(friendId, true,
				        new CommOkhttpCallBack<Object>()
				        {
					        @Override
					        public void onSuccess(ResultEntity<Object> re,
					                int reqCode)
					        {
						        listener.success();
						        deleteMsgNewFriend(map);
						        sendChatMessageToFirstFriend(map);
					        }
					        
					        @Override
					        public void onError()
					        {
						        listener.error();
					        }
				        });
			}
		});
		holder.btn_friend_new_refuse.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// false marks a refuse. It shares the accept call and only deletes the stored
				// message, with no greeting.
				FriendNetManager.sendAcceptMessageToFriend(friendId, false,
				        new CommOkhttpCallBack<Object>()
				        {
					        @Override
					        public void onSuccess(ResultEntity<Object> re,
					                int reqCode)
					        {
						        listener.deleteSuccess();
						        deleteMsgNewFriend(map);
					        }
					        
					        @Override
					        public void onError()
					        {
						        listener.deleteError();
					        }
				        });
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder
	{
		ImageView iv_friend_new_head_icon;
		TextView tv_friend_new_nickName, tv_friend_new_sayhello;
		Button btn_friend_new_accept, btn_friend_new_refuse;
	}
	
	/**
	 * 同意好友申请后发送默认消息。
	 * 
	 * @param map
	 */
	private void sendChatMessageToFirstFriend(Map<String, Object> map)
	{
		// A null map sends nothing.
		if (map != null)
		{
			String userId = String.valueOf(map.get("userId"));
			EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
			// TXT
			EMMessage message = EMMessage
			        .createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(
			        context.getString(R.string.friend_new_already));
			message.addBody(txtBody);
			// The recipient is the requester's userId, the same id used to look up the
			// conversation above.
			message.setReceipt(userId);
			// The message is added to the local conversation before sendMessage is called.
			conversation.addMessage(message);
			
			// All three callbacks only log, so a failed greeting is never shown to the user.
			EMChatManager.getInstance().sendMessage(message, new EMCallBack()
			{
				@Override
				public void onError(int code, String message)
				{
					Log.e(TAG, "----测试发送消息失败-----------" + message);
				}
				
				@Override
				public void onProgress(int progress, String status)
				{
					Log.e(TAG, "----测试正在发送信息-----------" + status);
				}
				
				@Override
				public void onSuccess()
				{
					Log.e(TAG, "发送打招呼信息成功！");
				}
			});
		}
	}
	
	/**
	 * 删除该新好友申请消息。
	 * 
	 * @param map
	 */
	private void deleteMsgNewFriend(Map<String, Object> map)
	{
		// Any failure is logged and swallowed. The caller
		// always continues.
		try
		{
			// Scans every stored message and removes the first whose userId matches. The break
			// means at most one entry is removed per call.
			List<MeMsgEntity> meMsgList = MeMsgEntityManager.findAll();
			if (!MyTextUtils.isEmpty(meMsgList))
			{
				for (MeMsgEntity meMsgEntity : meMsgList)
				{
					// The map value is turned into text with String.valueOf and then compared, so
					// a stored entry with a null userId never matches.
					if (String.valueOf(map.get("userId")).equals(meMsgEntity.getUserId()))
					{
						MeMsgEntityManager.delete(meMsgEntity);
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			Lg.e(TAG, "删除信息异常" + e);
		}
	}
	
	/**
	 * 绘制图片。
	 * 
	 * @param img
	 * @param imgUrl
	 */
	private void loadServiceImg(ImageView img, String imgUrl)
	{
		int imgId = R.drawable.common_def_avator;
		// A 5 dp corner radius is converted to pixels for the current screen density.
		int cornerRadius = DensityUtil.dip2px(context, 5.0F);
		// The same default avatar drawable id is passed for both image arguments.
		mDisplayImageOptions = new ImageUtils().getWholeOptions(imgId, imgId,
		        cornerRadius);
		ImageLoader.getInstance().displayImage(imgUrl, img,
		        mDisplayImageOptions);
	}

	/**
	 * success and error report the accept call, and deleteSuccess and deleteError report the
	 * refuse call.
	 */
	public interface OnRefreshFriendsListener
	{
		void success();

		void error();

		void deleteSuccess();

		void deleteError();
	}
}
