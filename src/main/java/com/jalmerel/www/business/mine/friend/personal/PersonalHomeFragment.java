/*
 * Shows a user's profile page: nickname, gender icon, avatar, background image and user number,
 * plus total steps, calories and distance and a progress bar of today's steps against the step
 * goal. init binds the views and creates a PersonalModel with this fragment as its IPersonalModel
 * listener; lazyLoad2 then runs initData, which reads userId and isSendBack from the arguments and
 * asks the model for the user's info unless the id is -1. The success and failure callbacks fill
 * the views or show toasts, and the send and add-friend buttons act on the UserInfoEntity held by
 * the model. Background and gender bitmaps are recycled by hand when they are replaced and when
 * the fragment is destroyed.
 */
package com.jalmerel.www.business.mine.friend.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.friend.chat.FriendPersonalChatActivity;
import com.jalmerel.www.business.mine.friend.personal.dialog.MakeFriendMessageDialog;
import com.jalmerel.www.business.mine.friend.personal.model.IPersonalModel;
import com.jalmerel.www.business.mine.friend.personal.model.PersonalModel;
import com.jalmerel.www.business.mine.friend.view.CircleView;
import com.jalmerel.www.business.mine.friend.view.ProgressBarView;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.ImageUtils;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.jalmerel.www.utils.WindowUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.SoftReference;

public class PersonalHomeFragment extends BaseFragment implements
		IPersonalModel, View.OnClickListener {
	private final String TAG = PersonalHomeFragment.class.getSimpleName().toString();
	/**
	 * Tag under which the add-friend dialog is shown in the activity's fragment manager.
	 */
	private final String MESSAGE_DIALOG = "messageDialog";
	CircleView cv_figure_personal;
	ImageView iv_background_personal;
	TextView tv_nickname_personal;
	ImageView lv_gender_personal;
	TextView tv_description_personal;
	TextView tv_total_distance_personal;
	TextView tv_total_k_cal_personal;
	TextView tv_step_personal;
	TextView tv_step_today_personal;
	TextView tv_step_goal_personal;
	Button btn_friend_personal;
	Button btn_send_personal;
	ProgressBarView progressBarView;
	ImageView iv_back_personal;
	TextView tv_title_personal;
	TextView tv_user_num_personal;
	/**
	 * Shown when userId is -1; it is the same drawable setBg picks for the fallback name bg_4.jpg.
	 */
	private static final int DEFAULT_BG = R.drawable.personal_bg_4;
	private PersonalModel model;
	/**
	 * Parsed from the string argument "userId"; -1 means no network request is made.
	 */
	int userId;
	/**
	 * When true, the send button finishes the activity instead of opening a new chat screen.
	 */
	boolean isSendBack;
	private ToastUtils toast;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_personal_home;
	}

	@Override
	protected void init() {
		// Views are bound before the model exists, so every callback that writes to them finds
		// them set.
		this.initView();
		this.model = new PersonalModel(this.mActivity, this);
	}
	@Override
	protected void lazyLoad2() {
		Log.e(TAG, "lazyLoad2");
		this.initData();
	}
	private void initView() {
		this.tv_nickname_personal = (TextView) findViewById(R.id.tv_nickname_personal);
		this.cv_figure_personal = (CircleView) findViewById(R.id.cv_figure_personal);
		this.lv_gender_personal = (ImageView) findViewById(R.id.lv_gender_personal);
		this.tv_description_personal = (TextView) findViewById(R.id.tv_description_personal);

		this.tv_step_personal = (TextView) findViewById(R.id.tv_step_personal);// 总步数
		this.tv_total_distance_personal = (TextView) findViewById(R.id.tv_total_distance_personal);// 总公里数
		this.tv_total_k_cal_personal = (TextView) findViewById(R.id.tv_total_kcal_personal);// 总卡路里
		this.tv_step_today_personal = (TextView) findViewById(R.id.tv_step_today_personal);// 今日步数
		this.tv_step_goal_personal = (TextView) findViewById(R.id.tv_step_goal_personal);// 步数目标

		this.btn_friend_personal = (Button) findViewById(R.id.btn_friend_personal);
		this.btn_send_personal = (Button) findViewById(R.id.btn_send_personal);
		this.progressBarView = (ProgressBarView) findViewById(R.id.progressBarView);
		this.iv_back_personal = (ImageView) findView(R.id.iv_back_personal);
		this.tv_title_personal = (TextView) findViewById(R.id.tv_title_personal);
		this.iv_background_personal = (ImageView) findViewById(R.id.iv_background_personal);
		this.tv_user_num_personal = (TextView) findViewById(R.id.tv_user_num_personal);
	}

	private void initData() {
		Bundle bundle = getArguments();
		// The id arrives as a string; a non-numeric value makes parseInt throw
		// NumberFormatException. The raw string is compared again below against the logged-in id.
		userId = Integer.parseInt(bundle.getString("userId"));
		if (bundle.containsKey("isSendBack")) {
			isSendBack = bundle.getBoolean("isSendBack");
		} else {
			isSendBack = false;
		}
		// For -1 only the default background is drawn; the text views keep what the layout gives
		// them.
		if (userId != -1) {
			// 访问接口请求数据
			this.model.requestUserInfoFromNet(userId);
		} else {
			// 设置默认的背景图片
			DisplayMetrics metrics = WindowUtil.getInstance(getActivity());
			// The bitmap is decoded at screen width and height, and the reference is read back at
			// once to build the drawable.
			SoftReference<Bitmap> sf = new SoftReference<Bitmap>(ImageUtils
					.getBitmap(getResources(), DEFAULT_BG,
							metrics.widthPixels, metrics.heightPixels));
			Drawable drawable = new BitmapDrawable(getResources(), sf.get());
			iv_background_personal.setImageDrawable(drawable );
		}

		tv_title_personal.setText(getActivity().getString(R.string.personal_title));
		this.iv_back_personal.setOnClickListener(this);
		this.btn_send_personal.setOnClickListener(this);
		this.btn_friend_personal.setOnClickListener(this);

		this.toast = new ToastUtils(this.mActivity);

		String loginUserId = CustomConfig.INSTANCE.getUserId();
		// The bottom button bar is shown only when viewing someone other than the logged-in user;
		// otherwise it keeps the layout's own visibility.
		if(!loginUserId.equals(getArguments().getString("userId"))){
			LinearLayout ly_Button = (LinearLayout) findView(R.id.ly_bottom_personal);
			// When FriendsRankEntityManager already has this id, the send button stays but the
			// add-friend button is hidden.
			if(FriendsRankEntityManager.isExistId(userId)){
				ly_Button.setVisibility(View.VISIBLE);
				btn_friend_personal.setVisibility(View.GONE);
			}else{
				ly_Button.setVisibility(View.VISIBLE);
			}
		}

	}

	public void setStepGoal(int step) {
		this.tv_step_goal_personal.setText(step + "");
	}

	public void setStepToday(int step) {
		this.tv_step_today_personal.setText(String.valueOf(step));
	}

	public void setNickName(CharSequence nickname) {
		this.tv_nickname_personal.setText( nickname);
	}

	public void setKCal(int kCal) {
		this.tv_total_k_cal_personal.setText(String.valueOf(kCal));
	}

	/**
	 * Exactly zero shows as "0" instead of "0.00"; other values get two decimals, e.g. 3.456
	 * becomes "3.46", with the default locale's decimal separator.
	 */
	public void setDistance(double distance) {
		if (distance == 0) {
			tv_total_distance_personal.setText("0");
		} else {
			this.tv_total_distance_personal.setText(String.format("%.2f",
					distance));
		}
	}

	/**
	 * Only "0" selects the man icon; any other string, including unexpected values, selects the
	 * woman icon.
	 */
	public void setGender(String sex) {
		// 0男，其他女
		int resId = 0;
		if (sex.equals("0")) {
			resId = R.drawable.personal_gender_man;
		} else {
			resId = R.drawable.personal_gender_woman;
		}
		// The icon is decoded at 20dp square; an OutOfMemoryError or other exception is only
		// logged, and the view keeps its previous drawable.
		try {
			SoftReference<Bitmap> sr = new SoftReference<Bitmap>(ImageUtils.getBitmap(getResources(), resId
					, DensityUtil.dip2px(getActivity(), 20), DensityUtil.dip2px(getActivity(), 20)));
			Drawable drawable1 = new BitmapDrawable(getResources(), sr.get());
			lv_gender_personal.setImageDrawable(drawable1);
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shown in units of ten thousand steps with two decimals, e.g. 123456 steps gives 12.3456,
	 * shown as "12.35".
	 */
	public void setStep(int step) {
		this.tv_step_personal.setText(String.format(
				"%.2f", (float) step / 10000));
	}

	public void setDescription(CharSequence description) {
		this.tv_description_personal.setText(description);
		// The text is set but the view is then hidden, so the signature is not displayed.
		this.tv_description_personal.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	private void setBg(String url) {
		int resId = R.drawable.personal_bg_1;
		if ("bg_1.jpg".equals(url)) {
			resId = R.drawable.personal_bg_1;
		} else if ("bg_2.jpg".equals(url)) {
			resId = R.drawable.personal_bg_2;
		} else if ("bg_3.jpg".equals(url)) {
			resId = R.drawable.personal_bg_3;
		} else if ("bg_4.jpg".equals(url)) {
			resId = R.drawable.personal_bg_4;
		} else if ("bg_5.jpg".equals(url)) {
			resId = R.drawable.personal_bg_5;
		} else if ("bg_6.jpg".equals(url)) {
			resId = R.drawable.personal_bg_6;
		} else if ("bg_7.jpg".equals(url)) {
			resId = R.drawable.personal_bg_7;
		} else if ("bg_8.jpg".equals(url)) {
			resId = R.drawable.personal_bg_8;
		} else if ("bg_9.jpg".equals(url)) {
			resId = R.drawable.personal_bg_9;
		} else if ("bg_10.jpg".equals(url)) {
			resId = R.drawable.personal_bg_10;
		} else if ("bg_11.jpg".equals(url)) {
			resId = R.drawable.personal_bg_11;
		}
		try {
			// 先回收旧的背景图片
			recycleImageView(iv_background_personal);
			DisplayMetrics metrics = WindowUtil.getInstance(getActivity());
			SoftReference<Bitmap> sr = new SoftReference<Bitmap>(ImageUtils.getBitmap(getResources(), resId, metrics.widthPixels, metrics.heightPixels));
			Drawable drawable1 = new BitmapDrawable(getResources(), sr.get());
			iv_background_personal.setImageDrawable(drawable1);
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
			// The old bitmap has already been recycled, so the view is cleared rather than left
			// drawing a recycled bitmap, which Android rejects at draw time.
			iv_background_personal.setImageDrawable(null);
		}catch (Exception e) {
			e.printStackTrace();
			iv_background_personal.setImageDrawable(null);
		}
	}

	//主动recycle图片降低内存
	private void recycleImageView(ImageView iv) {
		// The cast needs the drawable to be a BitmapDrawable, as are those set by initData,
		// setGender and setBg.
		if(iv != null && iv.getDrawable() != null) {
			SoftReference<Bitmap> sr = new SoftReference(((BitmapDrawable) iv.getDrawable()).getBitmap());
			if (sr.get() != null && !sr.get().isRecycled()) {
				sr.get().recycle();
			}
		}

	}
	private void loadImage(UserInfoEntity entity) {
		// With no avatar URL, the local default avatar is looked up by resource name;
		// getIdentifier returns 0 when no such drawable exists.
		if (MyTextUtils.isEmpty(entity.getImageUrl())) {
			int resId = getResources().getIdentifier("personal_default_avatar_a", "drawable", getActivity().getPackageName());
			this.cv_figure_personal.setImageResource(resId);
		} else {
			loadServiceImg(entity.getImageUrl());
		}
	}

	private void loadServiceImg(String imgUrl) {
		// The placeholder avatar covers loading, an empty URI and failure. Results are cached in
		// memory and on disk, downsampled by a power of two, and decoded as RGB_565 at two bytes
		// per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_def_avator)
				.showImageForEmptyUri(R.drawable.common_def_avator)
				.showImageOnFail(R.drawable.common_def_avator)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(0)
				.resetViewBeforeLoading(true)
				.build();

		// Loads in the background and shows the image when ready. A failed load falls
		// back to the default avatar.
		ImageLoader.getInstance().displayImage(imgUrl, this.cv_figure_personal, options);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the background and gender bitmaps at once instead of waiting for the collector,
		// and then requests a GC.
		recycleImageView(iv_background_personal);
		recycleImageView(lv_gender_personal);
		// Because of this, the sport callback looks the view up again if it is still called.
		progressBarView = null;
		System.gc();
	}

	@Override
	public void getUserInfoFromNetSuccess(UserInfoEntity mEntity) {
		// 用户昵称
		this.setNickName(MyTextUtils.isEmpty(mEntity.getNickName()) ? ""
				: mEntity.getNickName());
		// 个性签名
		this.setDescription(MyTextUtils.isEmpty(mEntity.getTalk()) ? ""
				: mEntity.getTalk());
		// 性别
		this.setGender(MyTextUtils.isEmpty(mEntity.getSex()) ? "0"
				: mEntity.getSex());
		// 用户头像
		loadImage(mEntity);
		// 用户背景
		setBg(MyTextUtils.isEmpty(mEntity.getHomeBgName()) ? "bg_4.jpg"
				: mEntity.getHomeBgName());
		// 设置用户号
		tv_user_num_personal.setText(MyTextUtils.isEmpty(mEntity.getUserNum()) ? ""
				: mEntity.getUserNum());
	}

	@Override
	public void getUserInfoFromNetFailed(PersonalModel.Failed failed) {
		// Only the two user-info failure kinds show a toast; any other Failed value is ignored.
		if (PersonalModel.Failed.SERVER_ERROR_USER == failed) {
			this.toast.showToast(R.string.personal_server_error);
		} else if (PersonalModel.Failed.NET_ERROR_USER == failed) {
			this.toast.showToast(R.string.common_net_erro);
		}
	}

	@Override
	public void getUserSportTotalInfoFromNetSuccess(JSONObject jo,
													UserInfoEntity mEntity) {
		int setpToday = jo.getInteger("todayStepNum");
		// The goal is worked out locally from the entity, not taken from the sport JSON.
		int stepGoal = BodyStrengthUtil.getPlanStep(mEntity);
		this.setKCal(jo.getInteger("calorie"));
		this.setDistance(jo.getDouble("mileage"));
		this.setStep(jo.getInteger("stepNum"));
		this.setStepToday(setpToday);
		this.setStepGoal(stepGoal);
		if (progressBarView == null) {
			progressBarView = (ProgressBarView) findViewById(R.id.progressBarView);
		}
		if (progressBarView != null) {
			// Today's share of the goal, e.g. 6000 / 10000 = 0.6. The float division does not
			// throw: a goal of 0 yields Infinity, or NaN when today is also 0.
			progressBarView.setPercentage((float) setpToday / stepGoal);
			progressBarView.invalidate();// 强制重绘
		}

	}

	@Override
	public void getUserSportTotalInfoFromNetFailed(PersonalModel.Failed failed) {
		// Only the two sport failure kinds show a toast.
		if (PersonalModel.Failed.SERVER_ERROR_SPORT == failed) {
			this.toast.showToast(R.string.personal_server_error);
		} else if (PersonalModel.Failed.NET_ERROR_SPORT == failed) {
			this.toast.showToast(R.string.common_net_erro);
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.iv_back_personal) {
			mActivity.finish();
		} else if (viewId == R.id.btn_send_personal) {
			// 发送消息界面
			if (isSendBack) {
				mActivity.finish();
			} else {
				// The entity is null until user info has loaded, so a tap before then does
				// nothing.
				UserInfoEntity mEntity = this.model.getUserInfo();
				if (mEntity != null) {
					Bundle bundle = new Bundle();
					bundle.putString("userId", mEntity.getId());
					bundle.putString("nickName", mEntity.getNickName());
					bundle.putString("imageUrl", mEntity.getImageUrl());
					// The chat screen gets the id, nickname and avatar URL, and also the whole
					// entity as JSON under "friendEntity".
					bundle.putString("friendEntity",
							JSON.toJSONString(mEntity));

					Intent intent = new Intent(getActivity(),
							FriendPersonalChatActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		} else if (viewId == R.id.btn_friend_personal) {
			// 将他添加为好友dialog
			UserInfoEntity mEntity = this.model.getUserInfo();
			// Same guard as sending: no dialog until user info has loaded.
			if (mEntity != null) {
				showDialog(mEntity);
			}
		}
	}

	private void showDialog(UserInfoEntity mEntity) {
		MakeFriendMessageDialog dialog = new MakeFriendMessageDialog();
		// Cancelable, so back or an outside tap dismisses the dialog.
		dialog.setCancelable(true);

		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("userId", mEntity.getId());
		dialog.setArguments(bundle);
		// DialogFragment.show commits the transaction itself; only the target user's id is passed
		// to the dialog.
		dialog.show(ft, this.MESSAGE_DIALOG);

	}

}
