/*
 * A screen that lists pending friend requests. initData builds NewFriendModel, starts its fetch
 * and binds an adapter to the model's own list. When the fetch finishes, getNewFriendsSuccess
 * refreshes the rows. An accept or refuse that succeeds makes the model reload the friend list,
 * and once that is done the screen returns RESULT_OK and closes. Failures show toasts.
 */
package com.jalmerel.www.business.mine.friend.newFriend;

import android.widget.ListView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.friend.newFriend.model.INewFriendModel;
import com.jalmerel.www.business.mine.friend.newFriend.model.NewFriendModel;
import com.jalmerel.www.tool.utils.ToastUtils;

public class MyNewFriendsActivity extends BaseActivity
        implements MyNewFriendAdapter.OnRefreshFriendsListener, INewFriendModel
{
	
	private ListView lv_new_friends;
	private MyNewFriendAdapter mMyNewFriendAdapter;
	private ToastUtils toast;
	private NewFriendModel model;
	
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_friend_new;
	}
	
	@Override
	public void init()
	{
		super.init();
	}
	
	@Override
	public void initView()
	{
		super.initView();
		lv_new_friends = (ListView) findViewById(R.id.lv_new_friends);
		setTitleText(R.string.friend_new_title);
	}
	
	@Override
	public void initData()
	{
		super.initData();
		model = new NewFriendModel(this, this);
		model.init();
		toast = new ToastUtils(this);
		// The adapter receives the very list the model fills, so notifying it is enough to show
		// fetched rows.
		mMyNewFriendAdapter = new MyNewFriendAdapter(this,
		        model.getNewFriendMapList(), this);
		lv_new_friends.setAdapter(mMyNewFriendAdapter);
	}
	
	@Override
	public void success()
	{
		// Unlike a refuse, an accept shows no toast and only reloads the friend list.
		model.updateFriendsDb();
	}
	
	@Override
	public void deleteSuccess()
	{
		toast.showToast(R.string.friend_refuse_success);
		model.updateFriendsDb();
	}
	
	@Override
	public void error()
	{
		toast.showToast(R.string.friend_accept_error);
	}
	
	@Override
	public void deleteError()
	{
		toast.showToast(R.string.friend_delete_error);
	}
	
	@Override
	public void getNewFriendsFailed()
	{
	}
	
	@Override
	public void getNewFriendsSuccess()
	{
		if (mMyNewFriendAdapter != null)
		{
			mMyNewFriendAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateFriendsDbSuccessAndBackFriend()
	{
		// Reached only after updateFriendsDb finishes, so the caller is told the friend list may
		// have changed.
		setResult(RESULT_OK);
		finish();
	}

}
