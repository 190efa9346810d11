/*
 * Scans a QR code for a shoe's serial number, checks its format and asks AddDeviceModel to check
 * the device. On success it opens ScanDeviceActivity with the returned MAC and device id and
 * closes itself. A text link opens the same screen for manual adding without those extras.
 */
package com.jalmerel.www.business.shoe.addShoe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.addShoe.model.AddDeviceModel;
import com.jalmerel.www.business.shoe.addShoe.model.IAddDeviceModel;
import com.jalmerel.www.business.shoe.addShoe.scan.ScanDeviceActivity;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.zxing.android.CaptureActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddDeviceActivity extends CaptureActivity implements
		IAddDeviceModel, View.OnClickListener {

	protected Activity mActivity;
	public ToastUtils mToast;

	private TextView tv_artificial;

	private AddDeviceModel model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mToast = new ToastUtils(this);

		// 扫描二维码
		setContentView(getLayoutId());

		// The model is built before the views, and initEvent needs tv_artificial, which initView
		// has just found.
		initModel();
		init();
		initView();
		initEvent();
	}

	private void initModel() {
		model = new AddDeviceModel(mActivity, this);
	}

	@Override
	public void initView() {
		super.initView();
		tv_artificial = (TextView) findViewById(R.id.tv_artificial);

	}

	public void initEvent() {
		tv_artificial.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.tv_artificial == v.getId()) {
			// 手工添加
			startActivity(new Intent(mActivity, ScanDeviceActivity.class));
			finish();
		}
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		super.handleDecode(result, barcode);

		String sn = result.getText();

		// 正则匹配sn码
		Pattern pattern = Pattern.compile("^ICW[0-9]{2}-[0-9]{6}$");
		Matcher matcher = pattern.matcher(sn);
		if (matcher.matches()) {
			model.checkDevice(sn);
		} else {
			mToast.showToast(getString(R.string.add_device_toast_qr_code_err));
		}
	}

	@Override
	public void checkDeviceSuccess(AddDeviceModel model) {
		Intent intent = new Intent(mActivity, ScanDeviceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("macId", model.getMacId());
		bundle.putInt("deviceId", model.getDeviceId());
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void checkDeviceFail(AddDeviceModel model) {
		int errorCode = model.getErrorCode();
		// Code 100 shows a generic system error and stays on this screen. Code 101 shows the
		// model's error message and closes the screen, but only if that message is non-empty. Any
		// other code does nothing.
		if (100 == errorCode) {
			mToast.showToast(getString(R.string.add_device_toast_sys_err));
		} else if (101 == errorCode) {
			if (!TextUtils.isEmpty(model.getErrorMsg())) {
				mToast.showToast(model.getErrorMsg());
				finish();
			}
		}

	}
}
