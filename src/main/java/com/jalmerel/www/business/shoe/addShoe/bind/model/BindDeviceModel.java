/*
 * Runs the three network requests of the bind screen through DeviceNetManager and reports each
 * result to an IBindDeviceModel. It passes itself to each callback, so the receiver reads shoeArr,
 * errorCode and errorMsg through the getters. A reply counts as success only when its code is 200;
 * any other code, and onError, both count as failure. The fields hold the latest result and are
 * overwritten, not cleared, by later requests.
 */
package com.jalmerel.www.business.shoe.addShoe.bind.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.mission.MissionControl;
import com.jalmerel.www.net.DeviceNetManager;
import com.jalmerel.www.net.entity.ShoesEntity;

import java.util.List;

public class BindDeviceModel {

	public static final int TAG_BIND_DEVICE_SYS_ERR = 100;

	public static final int TAG_BIND_DEVICE_OTHER_ERR = 101;

	private Context mContext;

	private IBindDeviceModel view;

	private List<ShoesEntity> shoeArr;

	private int errorCode;

	private String errorMsg;

	public BindDeviceModel(Context context, IBindDeviceModel view) {
		this.mContext = context;
		this.view = view;
	}


	public void getAllShoes(final int deviceId) {
		DeviceNetManager.queryShoeList(deviceId , new CommOkhttpCallBack<Object>() {
			@Override
			public void onSuccess(ResultEntity<Object> response, int requestCode) {
				if (response.getCode() == 200) {

					String json = response.getData().toString();
					// The reply's data is turned back into text and parsed as a JSON array of
					// ShoesEntity, replacing any earlier list; shoeArr stays null until the first
					// success.
					shoeArr = JSONArray.parseArray(json, ShoesEntity.class);
					getAllShoesComplete(true);
				} else {
					getAllShoesComplete(false);
				}
			}

			@Override
			public void onError() {
				getAllShoesComplete(false);
			}
		});
	}

	public void bindDevice(int deviceId, int shoesId) {
		DeviceNetManager.bindDevice(deviceId ,shoesId, new CommOkhttpCallBack<Object>() {
			@Override
			public void onSuccess(ResultEntity<Object> response, int requestCode) {
				if (response.getCode() == 200) {
					bindDeviceComplete(true);
				} else {
					// The error fields are set before the callback so the view can read them in
					// bindDeviceFail; a later success leaves them as they were.
					errorCode = TAG_BIND_DEVICE_OTHER_ERR;
					errorMsg = response.getMsg();
					bindDeviceComplete(false);
				}
			}

			@Override
			public void onError() {
				errorCode = TAG_BIND_DEVICE_SYS_ERR;
				bindDeviceComplete(false);
			}
		});
	}


	public void setDefaultDevice(int deviceId) {
		DeviceNetManager.setDefaultDevice(deviceId , new CommOkhttpCallBack<Object>() {
			@Override
			public void onSuccess(ResultEntity<Object> response, int requestCode) {
				if (response.getCode() == 200) {
					setDefaultDeviceComplete(true);
				} else {
					setDefaultDeviceComplete(false);
				}
			}

			@Override
			public void onError() {
				setDefaultDeviceComplete(false);
			}
		});
	}

	private void getAllShoesComplete(boolean success) {
		// With a null view the result is dropped silently.
		if (view != null) {
			if (success) {
				view.getAllShoesSuccess(this);
			} else {
				view.getAllShoesFail(this);
			}
		}
	}



	private void bindDeviceComplete(boolean success) {
		if (view != null) {
			if (success) {
				view.bindDeviceSuccess(this);
			} else {
				view.bindDeviceFail(this);
			}
		}
		// Runs after the view callback, even when view is null, so every successful bind notifies
		// MissionControl and a failure never does.
		if (success) {
			MissionControl.INSTANCE.notifyBindDevice();
		}
	}

	private void setDefaultDeviceComplete(boolean success) {
		if (view != null) {
			if (success) {
				view.setDefaultDeviceSuccess(this);
			} else {
				view.setDefaultDeviceFail(this);
			}
		}
	}


	public List<ShoesEntity> getShoeArr() {
		return shoeArr;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
