/*
 * Drives the ball-game start screen over Bluetooth LE. init stores the chosen game, registers a
 * local broadcast receiver and connects to the default bound device. Each device event then
 * arrives as a local broadcast and is turned into a call on the IGameBallModel callback.
 * sendCommand tells the device which game to run, chosen by the game code, and Back asks it to
 * exit. startTime and DISCONNECT_TIME together decide whether a dropped or searched-for connection
 * is retried silently or reported. init must run before onRecycle, which unregisters the receiver.
 */
package com.jalmerel.www.business.discovery.game.model;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.game.bean.KinectEntity;
import com.jalmerel.www.log.DebugLog;

/**
 * 游戏踢球西瓜皮首界面model
 */

public class GameBallModel {

	private final String TAG = GameBallModel.class.getSimpleName().toString();

	private Context mContext;
	private IGameBallModel mIUIControl;

	private KinectEntity entity;
	private BLEHelper helper;
	private LocalBroadcastManager broadcastManager;
	private String macId;
	/**
	 * While true, sendCommand sends nothing; it is set from outside through setIsUpdateFirmware.
	 */
	private boolean isUpdateFirmware;

	public GameBallModel(Context mContext, IGameBallModel mIUIControl) {
		super();
		this.mContext = mContext;
		this.mIUIControl = mIUIControl;
	}

	/**
	 * The receiver is registered before the device lookup. A default device with an empty MAC id
	 * ends init with a RuntimeException, so no connection is attempted.
	 */
	public void init(KinectEntity entity) {
		this.entity = entity;
		broadcastManager = LocalBroadcastManager.getInstance(mContext);
		broadcastManager.registerReceiver(receiver, getIntentFilter());
		helper = BLEHelper.INSTANCE;
		MyDevice mDevice = MyDeviceManager.findByIsDefault(true);
		macId = mDevice.getMacId();
		if (TextUtils.isEmpty(macId)) {
			throw new RuntimeException("没有绑定设备");
		}
		connectDevice();
	}

	/**
	 * If already connected, the UI is told at once and startTime is left unchanged (0 on a first
	 * call), so any later disconnect falls outside the 60 s window and is reported. Otherwise a
	 * connect starts and the window opens now.
	 */
	public void connectDevice() {
		if (!helper.ifDeviceConnected()) {
			helper.connectDevice(macId);
			mIUIControl.connectingDevice();
			startTime = System.currentTimeMillis();
		} else {
			mIUIControl.connectDeviceSuccess();
		}
	}

	/**
	 * The UI's exit path always ends in receiverReofCommandBack, either from the device's reply
	 * broadcast or directly.
	 */
	public void Back() {
		sendOffCommand();
	}

	public void onRecycle() {
		broadcastManager.unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "com.jalmerel.business.action_device_connected":
				Toast.makeText(mContext,
						mContext.getString(R.string.kinect_game_ball_connect),
						Toast.LENGTH_LONG).show();
				mIUIControl.connectDeviceSuccess();
				break;
			case "com.jalmerel.action_notify_receive_game_kick_ball":
				Log.i(TAG, "receive game kick ball ----- kick");
				mIUIControl.getKickBallCommand();
				break;
			case "com.jalmerel.action_notify_receive_game_shot":
				// The shot payload is passed on as the raw string from the game_shot extra,
				// without parsing.
				String xyz = intent.getStringExtra("game_shot");
				Log.i(TAG, "receive game shot, xyz --> " + xyz);
				mIUIControl.getShotBallCommand(xyz);
				break;
			case "com.jalmerel.action_notify_receive_reof_success":
				mIUIControl.receiverReofCommandBack();
				break;
			case "com.jalmerel.action_notify_device_disconnected":
				long time = System.currentTimeMillis();
				// Silent retries count from the last connectDevice start, not from the retry. For
				// example, connecting at t and dropping at t+30 s retries, while dropping at t+90
				// s calls disConnectDevice.
				if (time - startTime < DISCONNECT_TIME) {
					Log.i(TAG, "60s内自动重新连接");
					helper.connectDevice(macId);
				} else {
					mIUIControl.disConnectDevice();
				}
				break;
			case "com.jalmerel.action_notify_found_device":
				//添加搜索不到设备之后的处理
				BluetoothDevice deviceInfo = intent.getParcelableExtra("device_info");
				long now = System.currentTimeMillis();
                if (now - startTime < DISCONNECT_TIME) {
		                  Log.i(TAG, "60s内自动重新连接");
		                  helper.connectDevice(macId);
                } else {
            		      // Outside the window, this broadcast only reaches the UI when it carries
            		      // no device_info, as onNoDeviceFound; a broadcast with a device here is
            		      // ignored.
            		      if (deviceInfo == null) {
            		    	  DebugLog.i("onNoDeviceFound");
            		    	  mIUIControl.onNoDeviceFound();
            		    }
                }
				break;
			default:
				break;
			}
		}
	};

	private final int DISCONNECT_TIME = 60000; // 允许重新连接的突然断开的断开时间

	private long startTime = 0;

	private IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalmerel.action_notify_receive_game_kick_ball");
		filter.addAction("com.jalmerel.action_notify_receive_game_shot");
		filter.addAction("com.jalmerel.action_notify_receive_reof_success");
		filter.addAction("com.jalmerel.business.action_device_connected");
		filter.addAction("com.jalmerel.action_notify_device_connected");
		filter.addAction("com.jalmerel.action_notify_device_disconnected");
		filter.addAction("com.jalmerel.action_notify_found_device");

		return filter;
	}

	/**
	 * 发送踢球和射击的命令
	 */
	public void sendCommand() {
		if (!isUpdateFirmware) {
			if (helper.ifDeviceConnected()) {
				// Only the code "quickshot" selects the shot command; every other code sends the
				// kick-ball command.
				if (entity.gameCode.equals("quickshot")) {
					helper.sendGameShot();
				} else {
					helper.sendGAMEKickBall();
				}
			}
		}
	}

	/**
	 * 发送退出系统的命令
	 */
	private void sendOffCommand() {
		// When connected, REOF is sent and the answer comes back as the reof_success broadcast.
		// Without a connection, the callback is made directly so the screen can still leave.
		if (helper.ifDeviceConnected()) {
			helper.getBleService().sendREOF();
		} else {
			mIUIControl.receiverReofCommandBack();
		}
	}

	public void setIsUpdateFirmware(boolean isUpdateFirmware) {
		this.isUpdateFirmware = isUpdateFirmware;
	}

}
