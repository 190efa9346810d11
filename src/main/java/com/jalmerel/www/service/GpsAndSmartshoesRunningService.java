/*
 * Each bind returns a fresh SimpleBinder with no methods, and the service keeps no state.
 */
package com.jalmerel.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * GPS加智能跑鞋跑步的绑定服务。跑步数据由RunningService处理，这里只提供SimpleBinder。
 */
public class GpsAndSmartshoesRunningService extends Service {

	public class SimpleBinder extends Binder {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new SimpleBinder();
	}
}
