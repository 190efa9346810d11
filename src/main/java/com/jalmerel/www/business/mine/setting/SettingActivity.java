/*
 * Settings screen with links to the profile and account-security pages, a manual data upload and
 * an auto-sync switch. The switch state is persisted under the preference key auto_sync: initData
 * reads it, defaulting to false, into the switch, and the switch's change listener writes it back.
 * Tapping the switch flips it, animates it and toasts the new state. The upload goes through the
 * application object, which must be a BusinessApp, with a loading dialog shown until its callback
 * reports success or failure.
 */
package com.jalmerel.www.business.mine.setting;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.setting.profile.ProfileActivity;
import com.jalmerel.www.business.mine.setting.safe.SafeActivity;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.jalmerel.www.widget.MySwitchButtonView;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	// The switchbutton ,used for determine auto sync or not.
	private MySwitchButtonView switchButton;

	private RelativeLayout rl_profile;
	private RelativeLayout rl_account_safe;
	private RelativeLayout rl_syncData;

	/**
	 * Only carries the stored value into the switch in initData; it is not updated when the switch
	 * changes.
	 */
	private boolean autoSync = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_n;
	}

	@Override
	public void initView() {
		super.initView();
		rl_profile = (RelativeLayout) findViewById(R.id.rl_profile);
		rl_account_safe = (RelativeLayout) findViewById(R.id.rl_safe);
		rl_syncData = (RelativeLayout) findViewById(R.id.rl_syncData);
		switchButton = (MySwitchButtonView) findViewById(R.id.setting_tb);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		rl_profile.setOnClickListener(this);
		rl_account_safe.setOnClickListener(this);
		rl_syncData.setOnClickListener(this);

		switchButton
				.setOnButtonChangedListener(new MySwitchButtonView.OnButtonChangedListener() {

					@Override
					public void onButtinChanged(boolean checked) {
						SPUtils.saveValue(SettingActivity.this, "auto_sync",
								checked);
					}
				});
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checked is the state before the flip, so turning the switch from on to off shows
				// the auto-sync label followed by already_close.
				boolean checked = switchButton.getChecked();

				switchButton.setChecked(!checked);
				switchButton.moveingAnim();
				String info = getResources().getString(
						R.string.setting_menu_auto_sync)
						+ getResources().getString(
								checked ? R.string.already_close
										: R.string.already_open);
				new ToastUtils(SettingActivity.this).showToast(info);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		tv_title.setText(getString(R.string.setting_title));
		autoSync = SPUtils.getValue(this, "auto_sync", false);
		switchButton.setChecked(autoSync);
	}

	@Override
	public void onClick(View v) {
		// The base class sees each click first; ids not matched below are ignored here.
		super.onClick(v);

		int id = v.getId();
		if (R.id.rl_profile == id) {// 个人资料
			startActivity(new Intent(this, ProfileActivity.class));
		} else if (R.id.rl_safe == id) {// 账号安全界面
			startActivity(new Intent(this, SafeActivity.class));
		} else if (R.id.rl_syncData == id) {
			syncData();
		}
	}

	private void syncData() {
		// Both callbacks dismiss the dialog before showing their toast, so it closes whichever way
		// the upload ends.
		showLoadDialog(getString(R.string.sync_data_dialog_sync));
		((BusinessApp) getApplication())
				.doUploadSnapShot(new BusinessApp.UploadSnapShotCallback() {

					@Override
					public void uploadSuccess() {
						dismissLoadDialog();
						new ToastUtils(SettingActivity.this)
								.showToast(R.string.upload_snapshot_success);
					}

					@Override
					public void uploadFail() {
						dismissLoadDialog();
						new ToastUtils(SettingActivity.this)
								.showToast(R.string.upload_snapshot_fail);
					}
				});
	}
}
