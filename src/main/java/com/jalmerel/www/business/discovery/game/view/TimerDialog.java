/*
 * Shows a progress dialog whose message rotates every 8 s among the bluetooth_link_tips strings,
 * or shows one fixed message if one is given. show installs the custom layout and starts a Timer
 * whose ticks post to handler, so the text changes on the handler's thread; dismiss cancels the
 * timer. Tips appear as the first entry, then every other entry once in random order, then repeat
 * with a new order.
 */
package com.jalmerel.www.business.discovery.game.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TimerDialog extends ProgressDialog {
	private Timer timer;
	private TextView tv_msg;
	private long stateTime;// 开始时间
	private View layout_2;

	/**
	 * Built without a Looper argument, so handleMessage runs on the thread that creates the
	 * dialog; the Timer thread only sends it empty messages.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setContentMsg();
		};
	};

	/**
	 * 间隔时间 毫秒
	 */
	private static final int DIS_TIMES = 8000;
	private int current = 0;

	private String[] tips;

	private int[] randomNums;

	private String curTip;

	private void initData(Context context) {

		tips = context.getResources().getStringArray(R.array.bluetooth_link_tips);

		int length = tips.length - 1;
		// randomNums holds a shuffle of indices 1..length-1, because index 0 is always shown
		// first.
		this.randomNums = randomCommon(1, tips.length, length);
		current = 0;
	}

	private void setContentMsg() {
		// Ticks arriving after the dialog closes change nothing.
		if (this.isShowing()) {
			if (msg == null) {
				curTip = getRandomString();
				tv_msg.setText(curTip);
			} else {
				tv_msg.setText(msg);
			}
		}
	}

	public TimerDialog(Context context) {
		super(context);
		initDialog(context);
		initData(context);
	}

	public TimerDialog(Context context, String msg) {
		super(context);
		initDialog(context);
		initData(context);
		this.msg = msg;

	}

	private String msg;

	private void initDialog(Context context) {
		layout_2 = View.inflate(context, R.layout.dialog_timer_layout, null);
		tv_msg = (TextView) layout_2.findViewById(R.id.tv_msg);
	}

	public void show() {
		super.show();
		this.setContentView(layout_2);
		// 启动计时
		stateTime = System.currentTimeMillis();// 单位毫秒
		startTimer();
	}

	public void dismiss() {
		super.dismiss();
		// 结束计时
		cancelTimer();
	}

	/**
	 * 启动计时
	 */
	private void startTimer() {
		timer = new Timer();
		// A delay of 0 puts the first text up right after show, then every DIS_TIMES ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, DIS_TIMES);
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			current = 0;
		}
	}

	private String getRandomString() {
		String str = "";
		if (tips == null || tips.length == 0) {
			DebugLog.e("提示的字符数组为空，请检查资源");
		} else {
			// With 4 tips and randomNums [3,1,2], successive calls return tips[0], tips[3],
			// tips[1] and tips[2]. After the fourth call, current reaches 4 > 3, so a new order is
			// drawn and current restarts at 0.
			if (current == 0) {
				str = tips[current];
			} else {
				str = tips[randomNums[current - 1]];
			}
			current++;

			if (current > tips.length - 1) {
				int length = tips.length - 1;
				this.randomNums = randomCommon(1, tips.length, length);
				current = 0;
			}
		}

		return str;
	}

	/**
	 * 抽取n个不均等[min,max)数的组合
	 * 
	 * @param min
	 *            计数开始值
	 * @param max
	 *            计数最大值
	 * @param n
	 *            抽取个数
	 */
	public int[] randomCommon(int min, int max, int n) {
		int len = max - min;

		int[] result = new int[n];
		int[] source = new int[len];
		for (int i = min; i < min + len; i++) {
			source[i - min] = i;
		}

		// Each step picks a random position in the unused prefix source[0..tempLen] and moves the
		// last unused value into it, so no value repeats; the final one comes from source[0]. For
		// min 1, max 4 and n 3, the result is a permutation of 1, 2, 3, and n 0 gives an empty
		// array.
		int tempLen = len;
		Random rd = new Random();
		for (int i = 0; i < result.length; i++) {
			--tempLen;
			if (tempLen == 0) {
				result[i] = source[0];
				break;
			}
			int index = Math.abs(rd.nextInt(tempLen + 1));
			result[i] = source[index];
			source[index] = source[tempLen];
		}

		return result;
	}
}
