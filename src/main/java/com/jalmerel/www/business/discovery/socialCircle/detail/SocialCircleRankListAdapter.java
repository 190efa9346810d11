/*
 * Binds ranking rows to item_group_ranklistview, using a view holder stored in each row's tag.
 * Only RankByDayEntity items are filled in: rank badge, step count, nickname, avatar and a like
 * button. Tapping the like button marks the row as liked at once, sends a like request through
 * GroupNetManager, and on the reply updates likeStatus and likeNum. The reply then posts a message
 * to an internal Handler, which calls notifyDataSetChanged so every visible row is rebound from
 * its entity's current state.
 */
package com.jalmerel.www.business.discovery.socialCircle.detail;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.bean.HDRankEntity;
import com.jalmerel.db.base.bean.RankByDayEntity;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.business.R;
import com.jalmerel.www.net.GroupNetManager;
import com.jalmerel.www.tool.utils.ImageUtils;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class SocialCircleRankListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
    /**
     * Untyped because the list can hold several row types; the constructor stores the caller's
     * list reference, which the fragment shares with its model.
     */
    private List<?> mEntities;
	private Resources mResource;
	private String mGroupId;
	private int mHdId;

	public SocialCircleRankListAdapter(Context context, List<?> list) {
		this.mEntities = list;
		mInflater = LayoutInflater.from(context);
		mResource = context.getResources();
	}

	public int getCount() {
		// A null list shows zero rows, but getItem and getView index the list without a null
		// check.
		return mEntities == null ? 0 : mEntities.size();
	}

	public Object getItem(int position) {
		return mEntities.get(position);
	}

	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Created with no looper argument, so handleMessage runs on the thread that constructed the
	 * adapter and rebinds all rows there.
	 */
	private Handler handler = new Handler() {

		/* 收到消息后刷新列表 */
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			SocialCircleRankListAdapter.this.notifyDataSetChanged();

		}
	};

	public View getView(final int position, View view, ViewGroup parent) {
		RankListHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// the tag is reused, so every field must be reset on each bind.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_group_ranklistview, parent,
					false);
			holder = new RankListHolder();
			//获取头像imgView
			holder.figure = (ImageView) view.findViewById(R.id.iv_figure);
			holder.nickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.mask = (ImageView) view.findViewById(R.id.iv_mask);
			holder.rankling = (TextView) view.findViewById(R.id.tv_ranking);
			holder.step = (TextView) view.findViewById(R.id.tv_step);
			
			holder.unit = (TextView) view.findViewById(R.id.tv_unit);
				// 带点赞的排行榜
			holder.ly_good = (RelativeLayout) view.findViewById(R.id.rl_ly_good);
			holder.like = (ImageView) view.findViewById(R.id.iv_good);
			holder.num_like = (TextView) view.findViewById(R.id.tv_good_num);
			view.setTag(holder);
		} else {
			holder = (RankListHolder) view.getTag();
		}
		
			// FriendsRankEntity, HDRankEntity and any other item that is not a RankByDayEntity get
			// no binding, so a recycled row keeps whatever it showed before.
			if (!(mEntities.get(position) instanceof FriendsRankEntity) && !(mEntities.get(position) instanceof HDRankEntity )) {
				if (mEntities.get(position) instanceof RankByDayEntity) {
					final RankByDayEntity entity = (RankByDayEntity) mEntities
							.get(position);
					
					// Ranks above 3 show the number with no background, for example rank 5 shows
					// "5". Ranks 1 to 3 clear the text and show a medal drawable, for example rank
					// 2 uses group_ranking_02. A rank of 0 or below clears the text and keeps the
					// recycled background.
					if(entity.getRank()>3){
						holder.rankling.setBackground(null);
						holder.rankling.setText(String.valueOf(entity.getRank()));
					}else{
						holder.rankling.setText("");
						switch (entity.getRank()) {
						case 1:
							holder.rankling.setBackground(mResource.getDrawable(R.drawable.group_ranking_01));
							break;
						case 2:
							holder.rankling.setBackground(mResource.getDrawable(R.drawable.group_ranking_02));
							break;
						case 3:
							holder.rankling.setBackground(mResource.getDrawable(R.drawable.group_ranking_03));
							break;
						}
						
					}
					
						//设置带点赞的布局可见
					holder.ly_good.setVisibility(View.VISIBLE);
					holder.num_like.setText(String.valueOf(entity
							.getLikeNum()));
					
					final ImageView img = holder.like;
					final RelativeLayout like = holder.ly_good;
					final TextView num_like = holder.num_like;
					
					// The listener is replaced on every bind, so it always captures the entity
					// currently shown in this recycled row.
					like.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							// A row that is already liked only logs; no unlike request is sent.
							if(entity.getLikeStatus().equals("true")){
                                com.jalmerel.shoespedometer.utils.Log.e("点击了桃心==>已经点赞了", entity.getLikeStatus());
                            }else {
                                com.jalmerel.shoespedometer.utils.Log.e("点击了桃心==>已经点赞了else",entity.getLikeStatus());
                                // The heart and likeStatus are marked before the reply arrives. If
                                // the request fails, the rebind after the handler message resets it
                                // from likeStatus, which is then "false".
                                img.setSelected(true);
                                entity.setLikeStatus("true");

                                //点赞请求
                                GroupNetManager
                                        .requestStepNumRankLike(entity.getUserId(),mGroupId, true, new
												CommOkhttpCallBack<Object>() {
											@Override
											public void onSuccess(ResultEntity<Object> re, int reqCode) {
												// Only code 200 counts as a like; the count goes up
												// by one, for example 7 becomes 8, and is written to
												// the captured TextView.
												if(re.getCode() == 200){
													entity.setLikeStatus("true");
													like.setSelected(true);
													entity.setLikeNum(entity.getLikeNum()+1);
													num_like.setText(String.valueOf(entity
															.getLikeNum()));
													Lg.e("点击了桃心==>已经点赞了成功--请求返回", entity.getLikeStatus());
												}else{
													// Any other code resets likeStatus, so the rebind
													// triggered below clears the heart that was set
													// before the request.
													entity.setLikeStatus("false");
												}
												// Both the success and failure paths end with this
												// message, which rebinds every visible row from its
												// entity state.
												handler.sendEmptyMessage(0);
											}

											@Override
											public void onError() {
												entity.setLikeStatus("false");
												handler.sendEmptyMessage(0);
											}
										});
								
							}
						
						}
						
					});
					
					holder.step.setText(String.valueOf(entity
							.getStepNum()));
					holder.unit.setText(R.string.group_steps);

					holder.nickname.setText(String.valueOf(entity
							.getNickName()));
					//如果点赞状态为true，则桃心为选中状态
					if(entity.getLikeStatus().equals("true")){
						// Set explicitly in both branches so a recycled row never keeps the heart
						// state of its previous entity.
						holder.like.setSelected(true);
					}else{
						holder.like.setSelected(false);
					}
					
					
					// A sex value of 0 uses group_figure02; any other value uses group_figure_01.
					if (entity.getSex() == 0) {
						holder.mask.setImageDrawable(mResource
								.getDrawable(R.drawable.group_figure02));
					} else {
						holder.mask.setImageDrawable(mResource
								.getDrawable(R.drawable.group_figure_01));
					}
					// A remote URL is loaded with ImageLoader, which is initialized here with a
					// default configuration only if nothing has initialized it earlier.
					if (entity.getImageUrl() != null) {
						// 1.加载图片--使用第三方控件
						// 获取图片管理实例
						ImageLoader imageLoader = ImageLoader.getInstance();
						// Create global configuration and initialize ImageLoader
						// with this configuration
						if (!imageLoader.isInited()) {
							ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
									mInflater.getContext()).build();
							imageLoader.init(config);
						}
						//显示图片的配置
						DisplayImageOptions options = new ImageUtils()
								.getWholeOptions(R.drawable.common_default_avatar_a,
										R.drawable.common_default_avatar_a,
										50);
						imageLoader.displayImage(entity.getImageUrl(),
								holder.figure, options);
						
						// 缓存取头像的路径
						holder.figure.setTag(entity.getImageUrl());
						
					} else {
						// With no URL, an empty image name gives the default avatar; otherwise the
						// name is looked up as a drawable in this package, and getIdentifier
						// returns 0 when no drawable has that name.
						if (MyTextUtils.isEmpty(entity.getImageName())) {
							
							holder.figure.setImageResource(R.drawable.common_def_avator);
							
						} else {

							String mDrawableName = entity.getImageName();
							int resID = mInflater
									.getContext()
									.getResources()
									.getIdentifier(
											mDrawableName,
											"drawable",
											mInflater.getContext().getPackageName());
							holder.figure.setImageResource(resID);
							
						}
					}
			
			}
		}
		return view;
	}
	
	public void setHdID(int hdId) {
		mHdId = hdId;
	}

	public int getHdId() {
		return mHdId;
	}

	/**
	 * Sent with each like request; the fragment sets it right after creating the adapter.
	 */
	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	/**
	 * Holds a row's widgets so rebinding avoids repeated findViewById calls.
	 */
	private static class RankListHolder {
		ImageView figure;// 用户头像
		TextView nickname; // 昵称
		TextView rankling; // 排名
		TextView unit; // 步数单位
        TextView step; // 步数
		ImageView mask;// 面具

		//带点赞的好友排行榜
		RelativeLayout ly_good;
		ImageView like;
		TextView num_like;
	}
}
