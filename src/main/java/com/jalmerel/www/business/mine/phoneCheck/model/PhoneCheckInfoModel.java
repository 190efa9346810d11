/*
 * Collects device and user details for the phone-check screen and reports them to an
 * IPhoneCheckInfo listener. getPhoneCpuInfoStaus fills the version and CPU fields synchronously,
 * notifies the listener, then sends the CPU hardware name and phone model to a compatibility
 * endpoint. A successful reply sets the level and notifies again. getUserInfo reads the stored
 * user first and then runs the same sequence. The listener is also cast to Activity to read the
 * app's version, so it must be an Activity.
 */
package com.jalmerel.www.business.mine.phoneCheck.model;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.OtherNetManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class PhoneCheckInfoModel {
	/**
	 * app版本号
	 */
	private String appVersion;
	/**
	 * 固件版本号
	 */
	private String firmwareVersion;
	/**
	 * Android版本号
	 */
	private String androidVersion;
	/**
	 * cpu 信息
	 */
	private String cpu;
	/**
	 * 匹配等级
	 */
	private PhoneCheckLevel level;

	/**
	 * 用户昵称
	 */
	private String nickName;
	/**
	 * 用户id
	 */
	private String userNum;

	/**
	 * Compatibility result; the server's integer level 1 to 4 maps to the constant with the same
	 * value.
	 */
	public enum PhoneCheckLevel {
		PHONE_CHECK_LEVEL_1(1), PHONE_CHECK_LEVEL_2(2), PHONE_CHECK_LEVEL_3(3), PHONE_CHECK_LEVEL_4(
				4);
		private PhoneCheckLevel(int value) {
			this.value = value;
		}

		private int value;

		public int getValue() {
			return value;
		}
	}

	private IPhoneCheckInfo view;

	public PhoneCheckInfoModel(IPhoneCheckInfo view) {
		this.view = view;
	}

	/**
	 * Requires a stored user, since the result of find() is dereferenced without a check. The name
	 * fields are set before the collection runs, so every notification from it carries them.
	 */
	public void getUserInfo() {
		UserInfoEntity user = null;
		user = UserInfoEntityManager.find();
		nickName = user.getNickName();
		userNum = user.getUserNum();
		getPhoneCpuInfoStaus();
	}

	public void getPhoneCpuInfoStaus() {
		// 1.获取版本号信息
		appVersion = getLocalVersion();
		firmwareVersion = getBiosVersion();
		androidVersion = getAndroidVision();
		// 2.获取手机cpu 信息
		cpu = getCpuInfo();
		// 刷新界面
		getPhoneCpuInfoStausComplete();

		// 3.请求手机兼容性接口
		OtherNetManager.compatiableCheck(getCpuInfo(), getPhoneModel(),
				new CommOkhttpCallBack<JSONObject>() {

					@Override
					public void onSuccess(ResultEntity<JSONObject> resultEntity,
							int id) {
						// Only code 200 with data updates the level; any other reply, and onError,
						// leave the level as it was and send no notification.
						if (resultEntity.getCode() == 200
								&& resultEntity.getData() != null) {
							try {
								// A missing or non-numeric level throws inside the try and is only
								// logged. A number outside 1 to 4 keeps the old level but still
								// notifies.
								int tmpLevel = Integer.valueOf(resultEntity
										.getData().getString("level"));
								switch (tmpLevel) {
								case 1:
									level = PhoneCheckLevel.PHONE_CHECK_LEVEL_1;
									break;
								case 2:
									level = PhoneCheckLevel.PHONE_CHECK_LEVEL_2;
									break;
								case 3:
									level = PhoneCheckLevel.PHONE_CHECK_LEVEL_3;
									break;
								case 4:
									level = PhoneCheckLevel.PHONE_CHECK_LEVEL_4;
									break;

								default:
									break;
								}
								// 刷新界面
								getPhoneCpuInfoStausComplete();
							} catch (Exception e) {
								DebugLog.e(e.getLocalizedMessage());
							}
						}
					}

					@Override
					public void onError() {

					}

				});
	}

	/**
	 * Passes this model itself, so the listener reads the fields through the getters; without a
	 * listener nothing happens.
	 */
	private void getPhoneCpuInfoStausComplete() {
		if (view != null) {
			view.onQueryComplete(this);
		}
	}

	/**
	 * 获取app版本号信息
	 * 
	 * @return
	 */
	private String getLocalVersion() {
		PackageManager manager;
		PackageInfo info = null;
		String appVersion = "--";
		try {
			// Without a listener the version stays "--". The cast to Activity is what supplies the
			// package manager and package name.
			if (view != null) {
				manager = ((Activity) view).getPackageManager();
				info = manager
						.getPackageInfo(((Activity) view).getPackageName(), 0);
				appVersion = info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	/**
	 * 获取固件版本号
	 * 
	 * @return
	 */
	private String getBiosVersion() {
		int major = 0;
		int minor = 0;
		int subminor = 0;
		int subsubminor = 0;
		String retStr = "--";
		// A firmware string is built only when a default device exists and at least one of
		// platform, group or version is nonzero; otherwise "--" is returned.
		MyDevice defaultDevice = MyDeviceManager.findByIsDefault(true);
		if (defaultDevice != null) {
			major = BLEHelper.INSTANCE.getPlatform();
			minor = BLEHelper.INSTANCE.getGroup();
			subminor =BLEHelper.INSTANCE.getVersion();
			if (major != 0 || subminor != 0 || minor != 0 ) {
				subsubminor = subminor % 10;
				subminor = subminor / 10;
				retStr = "v" + major + "." + minor + "." + subminor + "."
						+ subsubminor;
			}
		}
		return retStr;
	}

	/**
	 * 获取Android 系统版本号
	 * 
	 * @return
	 */
	private String getAndroidVision() {
		String androidVision = android.os.Build.VERSION.RELEASE;
		return androidVision;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	private String getPhoneModel() {
		String phoneModel = android.os.Build.MODEL;
		return phoneModel;
	}

	/**
	 * 得到 cpu 信息
	 * 
	 * @return
	 */
	private String getCpuInfo() {
		// Scans /proc/cpuinfo for the first line whose key before the colon is Hardware and
		// returns the text after the colon, untrimmed. It returns null if no such line exists or
		// the file cannot be read, and the finally block closes the reader on every path,
		// including the early return.
		BufferedReader br = null;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = null;
			while ((text = br.readLine()) != null) {
				String[] array = text.split(":");
				if (array[0].trim().equals("Hardware")) {
					return array[1];
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public String getCpu() {
		return cpu;
	}

	public PhoneCheckLevel getLevel() {
		return level;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserNum() {
		return userNum;
	}

}
