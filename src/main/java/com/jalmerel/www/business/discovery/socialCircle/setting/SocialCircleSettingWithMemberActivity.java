/*
 * Shows a circle's member list to an ordinary member, read only, with a letter sidebar for jumping
 * to a section. initData reads the GroupEntity from the intent and starts a paged load through
 * MemberSettingModel, passing the expected member count. Each page callback reports how many
 * members are loaded so far, and the activity requests the next page until that number reaches the
 * count, the model reports no more data, or the activity is destroyed. The adapter is built only
 * once loading ends, so the list stays empty while pages arrive, and a progress panel tracks them
 * for circles of more than 50 members.
 */
package com.jalmerel.www.business.discovery.socialCircle.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.ranking.view.CustomRankListView;
import com.jalmerel.www.business.discovery.socialCircle.setting.model.IMemberSettingModel;
import com.jalmerel.www.business.discovery.socialCircle.setting.model.MemberSettingModel;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;
import com.jalmerel.www.business.mine.friend.view.Sidebar;
import com.jalmerel.www.log.DebugLog;

public class SocialCircleSettingWithMemberActivity extends BaseActivity implements IMemberSettingModel, SocialCircleUserAdapter.OnClickItemGroupListener, CustomRankListView.OnRefreshListener {

	public static final int REQUEST_CODE = 501;
	public static final int RESULT_CODE = 502;
	private Sidebar sidebar;
	private LinearLayout li_loading;
	private ListView lv_user_group_settings;
	private TextView tv_groupPeopleNum;
	private TextView tv_progress;
	private ProgressBar mProgressBar;
	private TextView tv_show_font;
	private MemberSettingModel model;
	private SocialCircleUserAdapter mSocialCircleUserAdapter;
	/**
	 * Set in onDestroy so the page callback stops asking for more pages once the screen is gone.
	 */
	private boolean isDestory = false;
	private GroupEntity mGroupEntity;
	private static final String TAG_GROUP_USER_ENTITY = "gEntity";

	@Override
	public int getLayoutId() {
		return R.layout.activity_social_circle_setting_member;
	}

	@Override
	public void initView() {
		super.initView();
		lv_user_group_settings = (ListView) findView(R.id.lv_user_group_settings);
		mProgressBar = (ProgressBar) findView(R.id.pb_load_progress);
		li_loading = (LinearLayout) findView(R.id.li_loading);
		tv_progress = (TextView) findView(R.id.tv_progress);
		tv_show_font = (TextView) findViewById(R.id.tv_show_font);
		sidebar = (Sidebar) findView(R.id.sidebar);
		tv_groupPeopleNum = (TextView) findView(R.id.tv_groupPeopleNum);
		sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
					if (mSocialCircleUserAdapter != null) {
						int position = mSocialCircleUserAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							lv_user_group_settings.setSelection(position);
						}
					}
			}
		});
		sidebar.setTextView(tv_show_font);
	}

	@Override
	public void initData() {
		super.initData();
		setTitleText(R.string.group_setting_title);
		mGroupEntity = (GroupEntity) getIntent().getExtras().getSerializable(TAG_GROUP_USER_ENTITY);
		model = new MemberSettingModel(this, this);
		// The model gets the member count from the GroupEntity, and the progress bar uses the same
		// count as its maximum.
		model.init(mGroupEntity.getGroupId(), mGroupEntity.getMemberNum());
		mProgressBar.setMax(mGroupEntity.getMemberNum());
		tv_groupPeopleNum.setText(getString(R.string.group_member_num) + mGroupEntity.getMemberNum());
		// The progress panel shows only for more than 50 members: 50 hides it, 51 shows it.
		if (mGroupEntity.getMemberNum() <= 50) {
			li_loading.setVisibility(View.GONE);
		} else {
			li_loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestory = true;
	}

	@Override
	public void getGroupUsersFromNetSuccess(int currentSize) {
		dismissLoadDialog();
		int totalSize = mGroupEntity.getMemberNum();
		mProgressBar.setProgress(currentSize);
		tv_progress.setText(currentSize + "/" + totalSize);
		if (currentSize < totalSize && isDestory == false) {
			DebugLog.i("onLoadMore" + currentSize + "");
			model.onLoadingMore();
		} else {
			mToast.showToast(getString(R.string.group_setting_get_success));
			li_loading.setVisibility(View.GONE);
			mSocialCircleUserAdapter = new SocialCircleUserAdapter(this, R.layout.item_friend_contacts_n, model.getGroupUserEntityList());
			lv_user_group_settings.setAdapter(mSocialCircleUserAdapter);
			mSocialCircleUserAdapter.setOnClickItemGroupListener(this);
		}
	}

	@Override
	public void getGroupUsersFromNetFailed(MemberSettingModel.State state) {
		dismissLoadDialog();
		// NO_DATA ends paging early and still shows what was loaded; REFRESH_NO ends quietly. On
		// any other state the list is left unbuilt and no further page is requested.
		if (state == MemberSettingModel.State.NO_DATA) {
			mToast.showToast(getString(R.string.group_setting_get_no_more));
			li_loading.setVisibility(View.GONE);
			mSocialCircleUserAdapter = new SocialCircleUserAdapter(this, R.layout.item_friend_contacts_n, model.getGroupUserEntityList());
			lv_user_group_settings.setAdapter(mSocialCircleUserAdapter);
			mSocialCircleUserAdapter.setOnClickItemGroupListener(this);
		} else if(state==MemberSettingModel.State.REFRESH_NO){
			//不用展示toast
		}else{
			mToast.showToast(getString(R.string.group_setting_get_failed));
		}
	}

	@Override
	public void onDownPullRefresh() {

	}

	@Override
	public void onLoadingMore() {
	}

	@Override
	public void onItemRankClick(int pos) {
		GroupUserEntity entity = (GroupUserEntity) mSocialCircleUserAdapter.getItem(pos);
		Intent intent = new Intent(this, PersonalHomeActivity.class);
		intent.putExtra("userId", entity.getUserId());
		startActivity(intent);
	}
}
