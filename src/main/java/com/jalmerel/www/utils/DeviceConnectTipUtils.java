/*
 * Supplies rotating hint messages while a device connects and paces their refresh. initTips loads
 * the bluetooth_link_tips array and a shuffled order of every index except 0. getTip returns tip
 * 0, then the rest in shuffled order, then reshuffles and starts again. startTimer sends
 * DISCONNECT_FAILD to the Handler at once and then every 8 seconds. It also resets the start time
 * that isTimeOut compares against 60 seconds. Until initTips runs, getTip returns an empty string.
 */
package com.jalmerel.www.utils;

import android.content.Context;
import android.os.Handler;

import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceConnectTipUtils
{

	private Context mContext;
	private String[] tips;
	private Handler handler;
	public static final int DISCONNECT_FAILD = 2000;
	private final int DIS_TIME = 8000;
	private final int OUT_TIME = 60 * 1000;
	private Timer timer;
	private Date connectTime;
	private int current = 0;
	private int[] randomNums;

	/**
	 * connect提示工具类的构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            接收定时刷新消息的Handler
	 */
	public DeviceConnectTipUtils(Context context, Handler handler)
	{
		this.mContext = context;
		this.handler = handler;
	}

	/**
	 * 初始化提示信息，获得提示数组，获得不重复的提示数据编号
	 */
	public void initTips()
	{
		tips = mContext.getResources().getStringArray(R.array.bluetooth_link_tips);
		int length = tips.length - 1;
		// Example: four tips give randomCommon(1, 4, 3), a random order of 1, 2 and 3.
		randomNums = randomCommon(1, tips.length, length);
		current = 0;
		connectTime = new Date();
	}

	/**
	 * 获取提示信息
	 */
	public String getTip()
	{
		String msg = "";
		if (tips != null && tips.length != 0)
		{
			if (current == 0)
			{
				msg = tips[current];
			} else
			{
				msg = tips[randomNums[current - 1]];
			}
			current++;
			// With four tips, calls return tips[0] followed by the three shuffled tips, and the
			// fifth call returns tips[0] again. With a single tip, tips[0] is returned every time.
			if (current > tips.length - 1)
			{
				int length = tips.length - 1;
				randomNums = randomCommon(1, tips.length, length);
				current = 0;
			}
			DebugLog.i("更新msg消息" + msg);
		} else
		{
			DebugLog.e("提示的字符数组为空，请检查资源");
		}
		return msg;
	}

	/**
	 * 启动计时器
	 */
	public void startTimer()
	{
		connectTime = new Date();
		cancelTimer();
		timer = new Timer();
		timer.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				DebugLog.i("更新msg条数");
				// This runs on the Timer's own thread; the Handler delivers the message on its
				// looper's thread.
				handler.sendEmptyMessage(DISCONNECT_FAILD);
			}
		}, 0, DIS_TIME);
	}

	/**
	 * 取消计时器
	 */
	public void cancelTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
			// current is reset only when a timer was actually running.
			current = 0;
		}
	}

	/**
	 * 判断计时器是否超时
	 * 
	 * @return true超时 false不超时
	 */
	public boolean isTimeOut()
	{
		Date ds = new Date();
		if (connectTime == null || ds.getTime() - connectTime.getTime() >= OUT_TIME)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * 生成不重复的随机数
	 * 
	 * @param min
	 *            随机数最小数
	 * @param max
	 *            随机数最大数
	 * @param n
	 *            随机数个数
	 * @return 生成的随机数不重复
	 */
	public int[] randomCommon(int min, int max, int n)
	{
		// Returns n distinct numbers from min to max-1 in random order, so n must not exceed
		// max-min.
		int len = max - min;

		int[] result = new int[n];

		// 初始化一个原数组
		int[] source = new int[len];
		for (int i = min; i < min + len; i++)
		{
			source[i - min] = i;
		}
		int index = 0;
		int tempLen = len;
		Random rd = new Random();

		for (int i = 0; i < result.length; i++)
		{
			// After this decrement the pick comes from source[0..tempLen]. source[tempLen] then
			// fills the used slot, which keeps every unused number in the front tempLen slots.
			tempLen--;
			if (tempLen == 0)
			{
				// 只剩最后一个未用的数
				result[i] = source[0];
				break;
			}
			// 取出随机下标对应的数字
			index = Math.abs(rd.nextInt(tempLen + 1));

			result[i] = source[index];

			// 将index位置数字替换为未用的一个数
			source[index] = source[tempLen];
		}
		return result;
	}
}
