/*
 * Binds GroupEntity items to item_group_me rows for both group lists: avatar, name, talk text,
 * member count, a badge for join counts, and a join button whose look depends on the join status.
 * Join taps are passed to an optional OnJoinStatusListenner, and the whole list can be swapped
 * through setData.
 */
package com.jalmerel.www.business.discovery.socialCircle;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.db.base.bean.Dictionary;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.www.base.BaseViewHolder;
import com.jalmerel.www.business.R;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.utils.CommonUtils;
import com.jalmerel.www.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SocialCircleAdapter extends BaseAdapter {
	private Context mContext;
	private List<GroupEntity> mData;
	/**
	 * Optional; when it is null a join tap only hides the button for open groups.
	 */
	private OnJoinStatusListenner listenner;

	public SocialCircleAdapter(Context mContext, List<GroupEntity> mData) {
		this.mContext = mContext;
		this.mData = mData;
	}

	public void setJoinStatusListenner(OnJoinStatusListenner listenner) {
		this.listenner = listenner;
	}

	/**
	 * Replaces the list reference and redraws; a null list gives zero rows.
	 */
	public void setData(List<GroupEntity> data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int i) {
		// Callers pass positions already adjusted for any list header.
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are the positions, so they are not stable across data changes.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// Rows are recycled, so each view touched below has to be set on every pass or it keeps
		// the previous row's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_group_me, null);
		}

		ImageView iv_avator = BaseViewHolder.get(convertView, R.id.iv_avator);// 头像
		TextView tv_groupName = BaseViewHolder.get(convertView, R.id.tv_groupName);// 群名字
		TextView tv_talk = BaseViewHolder.get(convertView, R.id.tv_talk);// 家讯
		TextView tv_members = BaseViewHolder.get(convertView, R.id.tv_members);// 成员数量
		final TextView tv_joinState = BaseViewHolder.get(convertView,
				R.id.tv_joinState);
		FrameLayout fl_sign = BaseViewHolder.get(convertView, R.id.fl_sign_adapter);
		TextView textView_signNo = BaseViewHolder.get(convertView, R.id.textView_signNo_adapter);

		final GroupEntity entity = mData.get(position);
		final int counts = entity.getJoinGroupCounts();
		// The badge shows only for positive counts; zero or less hides it.
		if (counts > 0) {
			fl_sign.setVisibility(View.VISIBLE);
			textView_signNo.setText(CommonUtils.getTotalNum(counts));
		} else {
			fl_sign.setVisibility(View.GONE);
		}
		initAvator(iv_avator, entity.getImageUrl());
		tv_groupName.setText(entity.getName());
		tv_talk.setText(entity.getTalk());
		tv_members.setText(entity.getMemberNum() + "个成员");

		// 判断申请状态
		int status = entity.getStatus();
		// Unapplied and refused both show an enabled join button, and setEnabled(true) clears the
		// disabled state a recycled pending row may carry.
		if (status == Dictionary.GroupJoinStatus.no_apply.getValue()
				|| status == Dictionary.GroupJoinStatus.refuse.getValue()) {// 未申请状态或被拒绝
			tv_joinState.setTextColor(Color.parseColor("#FFFFFF"));
			tv_joinState
					.setBackgroundResource(R.drawable.common_frame_2fb700);
			tv_joinState.setText("加入");
			tv_joinState.setEnabled(true);
			tv_joinState.setVisibility(View.VISIBLE);
			tv_joinState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Open groups hide the button at once; other group types keep it until the
					// data changes.
					if (entity.getType() == Dictionary.GroupType.openGroup
							.getValue()) {
						tv_joinState.setVisibility(View.GONE);
					}
					if (listenner != null) {
						listenner.onJoinClick(entity);
					}
				}
			});
		} else if (status == Dictionary.GroupJoinStatus.adopt.getValue()) {// 申请被同意
			// Joined groups show no button.
			tv_joinState.setVisibility(View.GONE);
		} else if (status == Dictionary.GroupJoinStatus.check_pending.getValue()) {// 待审核
			// Pending requests show a disabled grey label.
			tv_joinState.setEnabled(false);
			setCheckPendingStatus(tv_joinState);
		}
		// A status that matches none of the branches leaves the join view as the recycled row last
		// set it.
		return convertView;
	}

	private void setCheckPendingStatus(TextView tv_joinState){
		tv_joinState.setVisibility(View.VISIBLE);
		tv_joinState
				.setText("等待审核");
		tv_joinState.setTextColor(Color.parseColor("#b3b3b3"));
		tv_joinState
				.setBackgroundResource(R.drawable.common_frame_b3b3b3);
	}
	/**
	 * 设置头像
	 */
	private void initAvator(ImageView img, String url) {
		// The same default avatar drawable is passed twice, with a 5 dp value passed through
		// DensityUtil.dip2px.
		ImageLoader.getInstance().displayImage(url, img,
				new ImageUtils().getWholeOptions(R.drawable.common_def_avator,
						R.drawable.common_def_avator,
						DensityUtil.dip2px(mContext, 5)));
	}

	/**
	 * 加入监听 和 进入详情监听
	 */
	public static interface OnJoinStatusListenner {
		void onJoinClick(GroupEntity entity);

		void onGotoDetail(GroupEntity entity);
	}
}
