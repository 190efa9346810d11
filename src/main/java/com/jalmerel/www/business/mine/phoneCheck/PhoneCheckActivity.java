/*
 * Screen showing the user's name and number, app, firmware and Android versions, CPU hardware and
 * a compatibility image. initData creates a PhoneCheckInfoModel with this activity as its listener
 * and starts its collection. The model calls onQueryComplete several times: after each local
 * collection and again when a compatibility reply arrives. Each call rewrites every text field
 * from the model's current values.
 */
package com.jalmerel.www.business.mine.phoneCheck;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.phoneCheck.model.IPhoneCheckInfo;
import com.jalmerel.www.business.mine.phoneCheck.model.PhoneCheckInfoModel;

public class PhoneCheckActivity extends BaseActivity implements
		IPhoneCheckInfo {

	private TextView tv_userName;
	private TextView tv_userNum;
	private TextView tv_appVersion;
	private TextView tv_firmwareVersion;
	private TextView tv_androidVersion;
	private TextView tv_cpu;
	private ImageView iv_phoneComp;

	@Override
	public int getLayoutId() {
		return R.layout.activity_phone_check_n;
	}

	@Override
	public void initView() {
		super.initView();
		iv_phoneComp = (ImageView) findViewById(R.id.imageView_phoneComp_processor);
		tv_userName = (TextView) findViewById(R.id.textView_phoneComp_userName);
		tv_userNum = (TextView) findViewById(R.id.textView_phoneComp_userId);
		tv_appVersion = (TextView) findViewById(R.id.textView_appVersion);
		tv_firmwareVersion = (TextView) findViewById(R.id.textView_firmware_version);
		tv_androidVersion = (TextView) findViewById(R.id.textView_android_version);
		tv_cpu = (TextView) findViewById(R.id.textView_cpu);
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Override
	public void initData() {
		super.initData();
		tv_title.setText(getString(R.string.phone_check_title));
		// 获取cpu 信息
		PhoneCheckInfoModel phoneCheckInfoModel = new PhoneCheckInfoModel(this);
		// getUserInfo on the next line runs this same collection again after reading the user, so
		// the local fields and the compatibility request are each triggered twice.
		phoneCheckInfoModel.getPhoneCpuInfoStaus();
		phoneCheckInfoModel.getUserInfo();// 获取用户信息
	}

	@Override
	public void onQueryComplete(PhoneCheckInfoModel model) {
		// 显示数据信息
		tv_userName.setText(model.getNickName());
		tv_userNum.setText(model.getUserNum());
		tv_appVersion.setText(model.getAppVersion());
		tv_firmwareVersion.setText(model.getFirmwareVersion());
		tv_androidVersion.setText(model.getAndroidVersion());
		tv_cpu.setText(model.getCpu());

		// The level stays null until a compatibility reply succeeds, so earlier calls leave the
		// image's background unchanged.
		if (model.getLevel() != null) {
			switch (model.getLevel()) {
			// Each of the four levels maps to its own drawable, from the one for good
			// compatibility to the one for unknown CPU info.
			case PHONE_CHECK_LEVEL_1:
				iv_phoneComp.setBackgroundResource(R.drawable.phone_check_has_compability);
				break;
			case PHONE_CHECK_LEVEL_2:
				iv_phoneComp.setBackgroundResource(R.drawable.phone_check_bad_compability);
				break;
			case PHONE_CHECK_LEVEL_3:
				iv_phoneComp
						.setBackgroundResource(R.drawable.phone_check_no_compabilitity);
				break;
			case PHONE_CHECK_LEVEL_4:
				iv_phoneComp
						.setBackgroundResource(R.drawable.phone_check_unknow_cpuinfo);
				break;
			default:
				break;
			}
		}
	}
}
