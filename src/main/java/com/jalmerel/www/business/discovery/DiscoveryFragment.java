/*
 * Builds the discovery tab. init fills seven included rows with an icon, a label and an optional
 * "hot" mark, and wires each row to onClick. onClick opens a native screen or a web view activity
 * that receives title and url extras. The group row also shows a badge with the JPushManager count
 * for code 1000. That badge is refreshed in init, in lazyLoad2, and whenever a local
 * "MESSAGE_RECEIVED" broadcast arrives; the receiver is registered in init and unregistered in
 * onDestroyView.
 */
package com.jalmerel.www.business.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.game.KinectGameActivity;
import com.jalmerel.www.business.discovery.ranking.StepRankActivity;
import com.jalmerel.www.business.discovery.socialCircle.SocialCircleActivity;
import com.jalmerel.www.business.discovery.webview.ActiviteWebViewAvtivity;
import com.jalmerel.www.business.discovery.webview.WebViewCommActivity;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.jalmerel.www.utils.CommonUtils;

/**
 * 发现页面
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Redraws only the group row, so its badge picks up the new message count. The redraw is
	 * posted to the UI thread because it changes views.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					initIncItem(R.id.inc_group, R.drawable.discover_icon_group, getActivity().getString(R.string.discover_group), false);
				}
			});
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_discover;
	}

	@Override
	protected void init() {
		TextView public_tv_title_text = (TextView) findViewById(R.id.public_tv_title_text);
		public_tv_title_text.setText(R.string.discover_title);
		ImageView public_iv_title_goback = (ImageView) findViewById(R.id.public_iv_title_goback);
		public_iv_title_goback.setVisibility(View.GONE);
		// Only the game row passes true, so it is the only row showing the hot mark.
		initIncItem(R.id.inc_rank, R.drawable.discover_icon_rank, getActivity().getString(R.string.discover_rank), false);
		initIncItem(R.id.inc_game, R.drawable.discover_icon_game, getActivity().getString(R.string.discover_game), true);
		initIncItem(R.id.inc_group, R.drawable.discover_icon_group, getActivity().getString(R.string.discover_group), false);
		

		initIncItem(R.id.inc_run, R.drawable.discover_ico_run, getActivity().getString(R.string.discover_run), false);
		initIncItem(R.id.inc_activity, R.drawable.discover_icon_exercise, getActivity().getString(R.string.discover_exercise), false);
		initIncItem(R.id.inc_information, R.drawable.discover_icon_hot_running, getActivity().getString(R.string.discover_hot_running), false);

		initIncItem(R.id.inc_shop, R.drawable.discover_ico_shop, getActivity().getString(R.string.discover_shop), false);

		// 注册消息广播接收
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(br, new IntentFilter("MESSAGE_RECEIVED"));
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in init; without it the receiver would keep firing after the
		// view, and the rows it redraws, are gone.
		super.onDestroyView();
		// 注销广播
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(br);
		
	}

	@Override
	protected void lazyLoad2() {
		initIncItem(R.id.inc_group, R.drawable.discover_icon_group, getActivity().getString(R.string.discover_group), false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Each included view must contain rl_itemParent, iv_logo, tv_name, fl_sign, tv_signNo and
	 * iv_hot. The badge is only set for inc_group, so the other rows keep the badge visibility
	 * their layout gives them.
	 */
	private void initIncItem(int viewId, int imgResId, String text, boolean showHot) {
		View v = findViewById(viewId);

		RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.rl_itemParent);

		ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
		iv_logo.setImageResource(imgResId);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_name.setText(text);

		FrameLayout fl_sign = (FrameLayout) v.findViewById(R.id.fl_sign);
		TextView tv_signNo = (TextView) v.findViewById(R.id.tv_signNo);
		if (viewId == R.id.inc_group) {
			int num = JPushManager.getJPushMessageNumByCode(1000);			// 群组消息显示
			// A positive count, such as 3, shows the badge with getTotalNum(3). A count of zero or
			// less hides the badge and resets its text to getTotalNum(0).
			if (num > 0) {
				fl_sign.setVisibility(View.VISIBLE);
				tv_signNo.setText(CommonUtils.getTotalNum(num));
			} else {
				fl_sign.setVisibility(View.GONE);
				tv_signNo.setText(CommonUtils.getTotalNum(0));
			}
		}

		// All rows share this fragment as their listener, so onClick tells them apart by view id.
		v.setOnClickListener(this);

		ImageView iv_hot = (ImageView) v.findViewById(R.id.iv_hot);
		if (showHot) {
			iv_hot.setVisibility(View.VISIBLE);
		} else {
			iv_hot.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.inc_rank) {// 排行榜
			gotoActivity(StepRankActivity.class);
		} else if (v.getId() == R.id.inc_game) {// 游戏
			// The cast requires the host to be MainActivity. The game is refused with a toast
			// while that activity reports a data sync.
			if (((MainActivity) getActivity()).isSyncingData()) {
				new ToastUtils(getActivity()).showToast(getString(R.string.my_device_ble_busy), Toast.LENGTH_SHORT);
			} else {
				gotoActivity(KinectGameActivity.class);
			}

		} else if (v.getId() == R.id.inc_group) {
			gotoActivity(SocialCircleActivity.class);
		} else if (v.getId() == R.id.inc_run) {// 跑步
			// The web rows pass the title and url as extras; the activity row below also passes a
			// "#ffffff" color and opens ActiviteWebViewAvtivity instead.
			Intent intent = new Intent(mActivity, WebViewCommActivity.class);
			intent.putExtra("title", getString(R.string.discover_run));
			intent.putExtra("url", BusinessConfig.getRunUrl());
			startActivity(intent);

		} else if (v.getId() == R.id.inc_shop) {// 商城
			Intent intent = new Intent(mActivity, WebViewCommActivity.class);
			intent.putExtra("title", getString(R.string.discover_shop));
			intent.putExtra("url", BusinessConfig.getGoldMallURL());
			startActivity(intent);

		} else if (v.getId() == R.id.inc_activity) {// 活动
			Intent intent = new Intent(mActivity, ActiviteWebViewAvtivity.class);
			intent.putExtra("title", getString(R.string.discover_exercise));
            intent.putExtra("color", "#ffffff");
			intent.putExtra("url", BusinessConfig.getActivitURL());
			startActivity(intent);
		} else if (v.getId() == R.id.inc_information) {// 热门资讯
			Intent intent = new Intent(mActivity, WebViewCommActivity.class);
			intent.putExtra("title", getString(R.string.discover_hot_running));
			intent.putExtra("url", BusinessConfig.getNewsURL());
			startActivity(intent);

		}
	}

	/**
	 * Starts the screen through the host activity with a plain intent that carries no extras.
	 */
	private void gotoActivity(Class cls) {
		Intent intent = new Intent(mActivity, cls);
		mActivity.startActivity(intent);
	}
}
