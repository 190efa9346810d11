/*
 * Reads the default bound device from MyDeviceManager and exposes its shoe image, name and use
 * time to the run-mode screen. getBindShoe caches those three values, then passes this model to
 * the view, which reads them through the getters. isBindShoe and getChipPlatform query their
 * source on every call and leave the cached values unchanged.
 */
package com.jalmerel.www.business.gps.choose;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.www.BLEHelper;

public class ChooseRunningModel {

	private IChooseRunningModel view;

	private String bindShoeUrl;
	private String bindShoeName;
	private int useTimes;

	public ChooseRunningModel(IChooseRunningModel view) {
		this.view = view;
	}

	public void getBindShoe() {
		MyDevice myDevice = MyDeviceManager.findByIsDefault(true);
		if (myDevice != null) {
			bindShoeUrl = myDevice.getShoesImage();
			bindShoeName = myDevice.getShoesName();
			useTimes = myDevice.getUseTime();
			getBindShoeComplete(true);
		} else {
			getBindShoeComplete(false);
		}
	}

	public boolean isBindShoe() {
		MyDevice myDevice = MyDeviceManager.findByIsDefault(true);
		if (myDevice != null) {
			return true;
		}
		return false;
	}

    public int getChipPlatform() {
        return BLEHelper.INSTANCE.getPlatform();
    }

	private void getBindShoeComplete(Boolean success) {
		if (view != null) {
			if (success) {
				view.getBindShoeSuccess(this);
			} else {
				view.getBindShoeFail(this);
			}
		}
	}

	public String getBindShoeUrl() {
		return bindShoeUrl;
	}

	public String getBindShoeName() {
		return bindShoeName;
	}

	public int getUseTimes() {
		return useTimes;
	}

}
