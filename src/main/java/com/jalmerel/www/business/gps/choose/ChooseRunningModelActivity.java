/*
 * Screen where the user picks a run mode: running without shoes opens GPSRunActivity, running with
 * shoes opens GPSRunAndShoeActivity, and cancel closes the screen. A ChooseRunningModel created in
 * init loads the default bound shoe in initData, then calls back getBindShoeSuccess or
 * getBindShoeFail to fill in or hide the shoe details. Three rotation animations run on the ring
 * images of both choices from initView until onDestroy clears them. Both jumps finish this
 * activity so it does not stay behind the run screen.
 */
package com.jalmerel.www.business.gps.choose;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.run.GPSRunActivity;
import com.jalmerel.www.business.gps.runAshoe.GPSRunAndShoeActivity;
import com.jalmerel.www.dialog.ImageTextDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChooseRunningModelActivity extends BaseActivity implements IChooseRunningModel {

	private ImageView iv_shoes_img;
	private TextView tv_shoes_name;
	private TextView tv_shoes_used_dis;
	private TextView tv_yishiyong;
	private TextView tv_km;
	private FrameLayout fl_not_use_shoes;
	private ImageView iv_not_use_shoes_a;
	private ImageView iv_not_use_shoes_b;
	private ImageView iv_not_use_shoes_c;
	private FrameLayout fl_use_shoes;
	private ImageView iv_use_shoes_a;
	private ImageView iv_use_shoes_b;
	private ImageView iv_use_shoes_c;
	private ImageView iv_cancel;

	private ChooseRunningModel model;

	/**
	 * Each animation is shared by the matching ring of both choices, so the two sets turn in step.
	 */
	private Animation anim_clockwise_1000_ms;
	private Animation anim_anticlockwise_1600_ms;
	private Animation anim_clockwise_2800_ms;

	@Override
	public int getLayoutId() {
		return R.layout.activity_choose_run_model_n;
	}

	@Override
	public void init() {
		super.init();

		// Must exist before initData, which calls getBindShoe on it.
		model = new ChooseRunningModel(this);
	}

	@Override
	public void initView() {
		super.initView();

		iv_shoes_img = (ImageView) findViewById(R.id.iv_shoes_img);
		tv_shoes_name = (TextView) findViewById(R.id.tv_shoes_name);
		tv_shoes_used_dis = (TextView) findViewById(R.id.tv_shoes_used_dis);
		tv_yishiyong = (TextView) findViewById(R.id.tv_yishiyong);
		tv_km = (TextView) findViewById(R.id.tv_km);
		fl_not_use_shoes = (FrameLayout) findViewById(R.id.fl_not_use_shoes);
		iv_not_use_shoes_a = (ImageView) findViewById(R.id.iv_not_use_shoes_a);
		iv_not_use_shoes_b = (ImageView) findViewById(R.id.iv_not_use_shoes_b);
		iv_not_use_shoes_c = (ImageView) findViewById(R.id.iv_not_use_shoes_c);
		fl_use_shoes = (FrameLayout) findViewById(R.id.fl_use_shoes);
		iv_use_shoes_a = (ImageView) findViewById(R.id.iv_use_shoes_a);
		iv_use_shoes_b = (ImageView) findViewById(R.id.iv_use_shoes_b);
		iv_use_shoes_c = (ImageView) findViewById(R.id.iv_use_shoes_c);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);

		anim_clockwise_1000_ms = AnimationUtils.loadAnimation(mActivity, R.anim.circle_clockwise_anim_1000_ms);
		anim_anticlockwise_1600_ms = AnimationUtils.loadAnimation(mActivity, R.anim.circle_anticlockwise_anim_1600_ms);
		anim_clockwise_2800_ms = AnimationUtils.loadAnimation(mActivity, R.anim.circle_clockwise_anim_2800_ms);

		// Runs after the lookups above because startAnim uses those views and animations.
		startAnim();
	}

	@Override
	public void initEvent() {
		super.initEvent();
		// All three clicks go to onClick, which tells them apart by view id.
		fl_not_use_shoes.setOnClickListener(this);
		fl_use_shoes.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		model.getBindShoe();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int viewId = v.getId();
		if (R.id.fl_not_use_shoes == viewId) {// 不带鞋跑模式
			jumpToGPSRunActivity();
		} else if (R.id.fl_use_shoes == viewId) {// 带鞋跑
			jumpToGPSAndShoeRunActivity();
		} else if (R.id.iv_cancel == viewId) {// 结束
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		stopAnim();
	}

	@Override
	public void getBindShoeSuccess(ChooseRunningModel model) {
		ImageLoader.getInstance().displayImage(model.getBindShoeUrl(), iv_shoes_img);
		tv_shoes_name.setText(model.getBindShoeName());
		// Integer division drops the remainder, so a use time of 150 shows as "2" and anything
		// below 60 shows as "0".
		tv_shoes_used_dis.setText(String.format("%d", model.getUseTimes() / 60));// 非常扯淡的暂时以60为单位
	}

	@Override
	public void getBindShoeFail(ChooseRunningModel model) {
		// With no default shoe, the image, name and both labels are hidden, and the distance field
		// is reused to show the not-bound message.
		iv_shoes_img.setVisibility(View.INVISIBLE);
		tv_shoes_name.setVisibility(View.INVISIBLE);
		tv_yishiyong.setVisibility(View.INVISIBLE);
		tv_km.setVisibility(View.INVISIBLE);
		tv_shoes_used_dis.setText(R.string.choose_run_model_no_bind);
	}

	private void jumpToGPSRunActivity() {
		startActivity(new Intent(mActivity, GPSRunActivity.class));
		// The custom transition is applied only on this path; the shoe-run path uses the default
		// one.
		mActivity.overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
		finish();
	}

	private void jumpToGPSAndShoeRunActivity() {
		// Looks up the device again instead of using the result of getBindShoe, so a shoe bound
		// after the screen opened is found.
		if (model.isBindShoe()) {
            // this chip platform does not support running with shoes
            if (model.getChipPlatform() == 2) {
                // The dialog is shown and the activity stays open, so the user can still pick the
                // no-shoe mode.
                ImageTextDialog dialog = new ImageTextDialog(this);
                dialog.setImage(R.drawable.bind_device_conn_succ_2);
                dialog.setText(R.string.notice_chip_not_support);
                dialog.setButtonText(R.string.run_movement_detact_dialog_ok);
                dialog.enableNoticeText(R.string.sorry);
                dialog.show();
            } else {
                startActivity(new Intent(mActivity, GPSRunAndShoeActivity.class));
                finish();
            }
        } else {
            // Without a bound shoe, only a toast is shown and the screen stays open.
            mToast.showToast(R.string.choose_run_model_toast_no_bind);
        }
	}

	private void startAnim() {
		// Every image is null-checked, so a layout that lacks one of the rings skips all animation
		// instead of failing.
		if (iv_not_use_shoes_a != null && iv_not_use_shoes_b != null && iv_not_use_shoes_c != null
				&& iv_use_shoes_a != null && iv_use_shoes_b != null && iv_use_shoes_c != null) {
			iv_not_use_shoes_a.setAnimation(anim_clockwise_1000_ms);
			iv_use_shoes_a.setAnimation(anim_clockwise_1000_ms);
			iv_not_use_shoes_b.setAnimation(anim_anticlockwise_1600_ms);
			iv_use_shoes_b.setAnimation(anim_anticlockwise_1600_ms);
			iv_not_use_shoes_c.setAnimation(anim_clockwise_2800_ms);
			iv_use_shoes_c.setAnimation(anim_clockwise_2800_ms);
		}
	}

	private void stopAnim() {
		if (iv_not_use_shoes_a != null && iv_not_use_shoes_b != null && iv_not_use_shoes_c != null
				&& iv_use_shoes_a != null && iv_use_shoes_b != null && iv_use_shoes_c != null) {
			iv_not_use_shoes_a.clearAnimation();
			iv_not_use_shoes_b.clearAnimation();
			iv_not_use_shoes_c.clearAnimation();
			iv_use_shoes_a.clearAnimation();
			iv_use_shoes_b.clearAnimation();
			iv_use_shoes_c.clearAnimation();
		}
	}

}
