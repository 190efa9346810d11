/*
 * Routes raw accelerometer buffers to the step or gesture algorithm chosen by a type code and
 * reports results to an Android Handler as Messages. init must run before countStep; both switch
 * on the same codes, and init creates the IStepCount instances that countStep feeds. Some modes
 * keep a pair of counters with opposite directions and pick one as the current counter,
 * stepCount0. The manager remembers the last reported step count and stop time and sends messages
 * when those values change.
 */
package com.jalmerel.icomwellble.algorithm;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class StepCountManager {
	private static final String	TAG		= StepCountManager.class.getSimpleName();

	/**
	 * stepCount1 and stepCount2 form a pair set to directions 1 and -1 by the paired init methods.
	 * stepCount0 is whichever one is current, or the single algorithm in other modes.
	 */
	IStepCount					stepCount1;

	IStepCount					stepCount2;

	public IStepCount			stepCount0;

	int							stepNum	= 0;

	int							stepNumWalk	= 0;

	int							stepNumRun = 0;

	/**
	 * oldStepNum and oldStopTime hold the last reported values, compared with fresh ones to decide
	 * whether to send a message.
	 */
	int							oldStepNum	= 0;
	
	Handler						handler;

	int							mType;
	private long				oldStopTime	= 0;

	/**
	 * 
	 * @param type
	 *            type
	 * @param handler
	 *            其他handler
	 */
	public StepCountManager(int type, Handler handler) {
		mType = type;
		this.handler = handler;
	}

	/**
	 * 进行初始化
	 */
	public void init() {
		// Any other code drops the handler and creates no algorithm, and countStep then does
		// nothing for that code.
		switch (mType) {
		case 10008:
			initUseFilter();
			break;
		case 10014:
		case 10019:
			initForFootBall();
			break;
		case 10015:
		case 10020:
			initForShot();
			break;
			case 10025:
				initForShotAnTa();
				break;
		default:
			handler = null;
			break;
		}
	}

	/**
	 * 初始化--计步算法--足球
	 */
	public void initForFootBall() {
		stepCount0 = new StepCountForFootBall();
		stepCount0.stepBegin();
	}

	/**
	 * 初始化--计步算法--踢球
	 */
	public void initForShot() {
		stepCount0 = new StepCountForShot();
		stepCount0.stepBegin();
	}
	/**
	 * 初始化--计步算法--安踏
	 */
	public void initForShotAnTa() {
		stepCount0 = new StepCountForShot_ANTA();
		stepCount0.stepBegin();
	}
	
	/**
	 * 初始化--固定时间计步算法
	 */
	public void initWithFixTime() {
		// init calls this for no type code; it pairs with countStepWithFixTime, which reads both
		// counters. stepCount1 starts as current.
		stepCount1 = new StepCountWithFixTime();
		stepCount2 = new StepCountWithFixTime();
		stepCount0 = stepCount1;
		stepCount1.stepBegin();
		stepCount2.stepBegin();
		stepCount1.setDirection(1);
		stepCount2.setDirection(-1);
	}

	/**
	 * 初始化经过滤波处理后的数据
	 */
	private void initUseFilter() {
		// Unlike initWithFixTime, this leaves stepCount0 unset until countStepUserFilter picks a
		// counter once one is fixed.
		stepCount1 = new StepCountUseFilter();
		stepCount2 = new StepCountUseFilter();
		stepCount1.stepBegin();
		stepCount2.stepBegin();
		stepCount1.setDirection(1);
		stepCount2.setDirection(-1);

	}

	/**
	 * 真实记步时假设
	 */
	public void initMachine() {
		stepCount1 = new StepCountUseFilter();
		stepCount2 = new StepCountUseFilter();
		stepCount1.stepBegin();
		stepCount2.stepBegin();
		stepCount1.setDirection(1);
		stepCount2.setDirection(-1);

	}

	/**
	 * 按类型分发数据到对应的算法
	 * 
	 * @param xyzBuffer
	 *            xyz
	 */
	public void countStep(byte[] xyzBuffer) {
		switch (mType) {
		case 10008:
			countStepUserFilter(xyzBuffer);
			break;
		case 10014:
		case 10019:
			countStepForFootBall(xyzBuffer);
			break;
		case 10015:
		case 10020:
			countStepForShot(xyzBuffer);
			break;
		case 10025:
			countStepForShotAnTa(xyzBuffer);
			break;
		default:
			break;
		}
	}

	/**
	 * 固定时间算法计步
	 * 
	 * @param xyzBuffer
	 */
	public void countStepWithFixTime(byte[] xyzBuffer) {
		// Until stepCount1 reports fixed, both counters get every sample and the one with fewer
		// steps is current, with ties favouring stepCount1. Once fixed, only the counter matching
		// stepCount1's direction is fed.
		if (stepCount1.isFixed()) {
			if (stepCount1.getDirection() == 1) {
				stepCount0 = stepCount1;
			} else {
				stepCount0 = stepCount2;
			}
			stepCount0.stepClac(xyzBuffer);
		} else {
			stepCount1.stepClac(xyzBuffer);
			stepCount2.stepClac(xyzBuffer);
			if (stepCount1.getStepNum() <= stepCount2.getStepNum()) {
				stepCount0 = stepCount1;
			} else {
				stepCount0 = stepCount2;
			}
		}

		// Message 5 carries the walk and run counts and is sent only when the total changes.
		stepNum = stepCount0.getStepNum();
		if (stepNum != oldStepNum) {
			Message msg = Message.obtain();
			msg.what = 5;
			msg.arg1 = stepCount0.getStepNumWalk();
			msg.arg2 = stepCount0.getStepNumRun();
			handler.sendMessage(msg);
			oldStepNum = stepNum;
		}
	}

	/**
	 * 进行足球记步
	 * 
	 * @param xyzBuffer
	 */
	public void countStepForFootBall(byte[] xyzBuffer) {
		// Message 53504 signals a change in the count and carries no data.
		stepCount0.stepClac(xyzBuffer);
		stepNum = stepCount0.getStepNum();
		if (stepNum != oldStepNum) {
			if (handler != null) {
				handler.sendEmptyMessage(53504);
			}
			oldStepNum = stepNum;
			Log.d(TAG, "countStepForFootBall stepNum: " + stepNum);
		}
	}
	

	/**
	 * 进行踢球算法处理
	 * 
	 * @param xyzBuffer
	 *            xyz
	 */
	public synchronized void countStepForShot(byte[] xyzBuffer) {
		// Each buffer goes to stepClac twice. A kick found by the first call shows up as a higher
		// step count. A kick found by the second shows up in its return flag. Each case sends
		// 53256 with the getXYZ string.
		stepCount0.stepClac(xyzBuffer);
		stepNum = stepCount0.getStepNum();
		if (stepNum > oldStepNum) {
			if (handler != null) {
				Message msgMessage = Message.obtain();
				msgMessage.what = 53256;
				msgMessage.obj = stepCount0.getXYZ();
				if (handler != null) {
					handler.sendMessage(msgMessage);
				}
			}
			oldStepNum = stepNum;
		}
		int flag = stepCount0.stepClac(xyzBuffer);
		if (flag > 0) {
			Message msgMessage = Message.obtain();
			msgMessage.what = 53256;
			msgMessage.obj = stepCount0.getXYZ();
			if (handler != null) {
				handler.sendMessage(msgMessage);
			}
		}
	}
	/**
	 * 进行安踏手势算法处理
	 * 
	 * @param xyzBuffer
	 *            xyz
	 */
	public synchronized void countStepForShotAnTa(byte[] xyzBuffer) {
		// Only the return flag is used here, because the ANTA algorithm's step count stays 0.
		int flag = stepCount0.stepClac(xyzBuffer);
		
		if (flag > 0) {
			Message msgMessage = Message.obtain();
			msgMessage.what = 53256;
			msgMessage.obj = stepCount0.getXYZ();
			if (handler != null) {
				handler.sendMessage(msgMessage);
			}
		}
	}
	

	/**
	 * 使用滤波后的数据计步
	 * 
	 * @param xyzBuffer
	 */
	public void countStepUserFilter(byte[] xyzBuffer) {
		// When both counters are fixed, the second check runs last and decides stepCount0.
		if (stepCount1.isFixed() || stepCount2.isFixed()) {
			if (stepCount1.isFixed()) {
				if (stepCount1.getDirection() == 1) {
					stepCount0 = stepCount1;
				} else {
					stepCount0 = stepCount2;
				}
			}
			if (stepCount2.isFixed()) {
				if (stepCount2.getDirection() == -1) {
					stepCount0 = stepCount2;
				} else {
					stepCount0 = stepCount1;
				}
			}
			stepCount0.stepClac(xyzBuffer);

			// Message 11 carries allStopTime. It is sent when the model's currentType is 5 and the
			// stop time differs from the last one sent.
			if (stepCount0.getStepModel().currentType == 5
					&& oldStopTime != stepCount0.getStepModel().allStopTime) {
				Message msg = Message.obtain();
				msg.what = 11;
				msg.obj = stepCount0.getStepModel().allStopTime;
				if (handler != null) {
					handler.sendMessage(msg);
				}
				oldStopTime = stepCount0.getStepModel().allStopTime;
			}
			// With lastModeFlag 1, a count change sends message 5 with the walk and run counts and
			// the gesture entity. It then sends message 7 with the StepModel, after adding walk
			// plus run to its current steps. The method then returns before the second stepClac
			// below.
			if (stepCount0.getLastModeFlag() == 1) {
				stepNum = stepCount0.getStepNum();
				if (stepNum != oldStepNum) {
					Message msg = Message.obtain();
					msg.what = 5;
					msg.arg1 = stepCount0.getStepNumWalk();
					msg.arg2 = stepCount0.getStepNumRun();
					msg.obj = stepCount0.getRunGestureEntity();
					if (handler != null) {
						handler.sendMessage(msg);
					}

					// 放到一个临时的记步变量里面,准备进行实时显示
					// 主界面进行实时记步
					Message msg2 = Message.obtain();
					msg2.what = 7;
					StepModel model = stepCount0.getStepModel();
					model.addCurrentSteps(stepCount0.getStepNumWalk()
							+ stepCount0.getStepNumRun());
					msg2.obj = model;
					if (handler != null) {
						handler.sendMessage(msg2);
					}
					oldStepNum = stepNum;
				}
				return;
			}
			// Otherwise the same buffer is fed a second time. Currenttype 5 may report a new stop
			// time; any other type sends message 6.
			stepCount0.stepClac(xyzBuffer);
			if (stepCount0.getStepModel().currentType == 5) {
				if (oldStopTime != stepCount0.getStepModel().allStopTime) {
					Message msg = Message.obtain();
					msg.what = 11;
					msg.obj = stepCount0.getStepModel().allStopTime;
					if (handler != null) {
						handler.sendMessage(msg);
					}
					oldStopTime = stepCount0.getStepModel().allStopTime;
				}
			} else {
				if (handler != null) {
					handler.sendEmptyMessage(6);
				}
			}
		} else {
			// Before either counter is fixed, both are fed and message 6 is sent for every sample.
			stepCount1.stepClac(xyzBuffer);
			stepCount2.stepClac(xyzBuffer);
			if (handler != null) {
				handler.sendEmptyMessage(6);
			}
			return;
		}

	}

	/**
	 * 仅仅用来测试
	 */
	public void show() {

		// Any stepCount0 other than stepCount1 is logged as "2".
		if (stepCount0 == stepCount1) {
			Log.d(TAG, "stepcount0 is 1");
		} else {
			Log.d(TAG, "stepcount0 is 2");
		}
		int stepNum = stepCount0.getStepNum();
		int stepNumWalk = stepCount0.getStepNumWalk();
		int stepNumRun = stepCount0.getStepNumRun();
		Log.d(TAG, "走的步数：" + stepNumWalk);
		Log.d(TAG, "跑的步数：" + stepNumRun);
		Log.d(TAG, "总步数：" + stepNum);

		// 走的步速和跑的步数就会在界面中显示出来
		Message msg = Message.obtain();
		// Only arg1 and arg2 are set, so the message's what stays 0 from Message.obtain.
		msg.arg1 = stepNumWalk;
		msg.arg2 = stepNumRun;
		handler.sendMessage(msg);
	}

	public void clear() {
		// After this, sends that check for a null handler are skipped.
		handler = null;
	}

}
