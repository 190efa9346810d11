/*
 * Detects a kick in a stream of 6-byte accelerometer samples. A window opens when x rises above
 * the baseline and collects samples. It closes as a kick when x then falls below the minimum.
 * stepBegin must run first. Each stepClac call decodes one sample. On a kick, kickCount turns the
 * buffered window into the "x,y,z" string read through getXYZ, and stepNum counts kicks.
 */
package com.jalmerel.icomwellble.algorithm;

public class StepCountForShot implements IStepCount {

	protected int	stepNum;																			// 步数

	private int		sampleNum;																			// 记录当前采样点数

	private short	stepTime;																			// 步伐时间

	private short	stepFlag;																			// 步法标记

	private int		xDirection;																			// X方向：//0,未判断；1，正向；-1，负向

	/**
	 * Window buffers shared by stepClac and kickCount. sampleNum is reset on reaching 49, so only
	 * slots 0 to 48 are ever written.
	 */
	private short[]	xDatas			= new short[50];														// x方向的值

	private short[]	yDatas			= new short[50];														// y方向的值

	private short[]	zDatas			= new short[50];														// z方向的值

	private boolean	isFixed			= false;

	private short	baseValue		= 260;																// 基线值

	private short	minValue		= -500;																// 踢球的最小值

	private Boolean	isStart			= false;																// 是否开始了步法周期的判断

	private String	xyz				= "";

	@Override
	public int stepBegin() {
		stepNum = 0;
		sampleNum = 0;
		stepTime = 100;
		stepFlag = 0;
		isFixed = false;
		xDirection = 0;
		for (int k = 0; k < 50; k++) {
			xDatas[k] = 0;
			yDatas[k] = 0;
			zDatas[k] = 0;
		}
		return 0;
	}

	@Override
	public int stepClac(byte[] buffer) {
		int ret = 1;
		int tmpInt;
		short tmpShort;

		// 每个轴为小端序的16位有符号数
		tmpInt = buffer[1];
		// The high byte keeps its sign. The low byte is masked with 0xff so its sign bit is not
		// spread; for example, bytes 0x2C, 0x01 give 300.
		tmpInt = tmpInt << 8;
		tmpShort = (short) (tmpInt | (buffer[0] & 0x00ff));
		short x = tmpShort;

		tmpInt = buffer[3];
		tmpInt = tmpInt << 8;
		tmpShort = (short) (tmpInt | (buffer[2] & 0x00ff));
		short y = tmpShort;

		tmpInt = buffer[5];
		tmpInt = tmpInt << 8;
		tmpShort = (short) (tmpInt | (buffer[4] & 0x00ff));
		short z = tmpShort;

		// The window opens only on a sample with x above 260, and that sample is the first one
		// stored. A kick needs x below -500, so a window holds at least two samples when kickCount
		// runs.
		if (!isStart) {
			if (x > baseValue) {
				isStart = true;
			}
		}
		stepFlag = 0;
		if (isStart) {
			xDatas[sampleNum] = x;
			yDatas[sampleNum] = y;
			zDatas[sampleNum] = z;
			sampleNum++;
		}

		// kickCount reads the buffers, so it must run before they are cleared below.
		if (isStart && (x < minValue)) {
			kickCount();
			isStart = false;
			stepFlag = 1;

			for (short k = 0; k < 50; k++) {
				xDatas[k] = 0;
				yDatas[k] = 0;
				zDatas[k] = 0;
			}
			sampleNum = 0;
		}

		// A window that reaches 49 samples without a kick is dropped, which keeps sampleNum inside
		// the 50-slot arrays. The next sample above 260 starts a new window.
		if (sampleNum == 49) {
			isStart = false;
			for (short k = 0; k < 50; k++) {
				xDatas[k] = 0;
				yDatas[k] = 0;
				zDatas[k] = 0;
			}
			sampleNum = 0;
		}

		// Returns 1 only for the sample that ended a kick, and 0 otherwise.
		if (stepFlag == 1) {
			stepNum++;
		} else {
			ret = 0;
		}

		return ret;
	}

	/**
	 * Finds the peak x in the window and its index. Takes the largest-magnitude y and z among that
	 * sample and its neighbours, then builds the output. For example, peak x 300 with y 400 and
	 * offset z 0 gives magnitude 500 and xOut 0.3*300+0.7*500 = 440.
	 */
	private void kickCount() {
		short maxValue = -9999;
		int maxIndex = 0;
		float modelValue;
		float modelValue_y;
		float modelValue_z;
		for (int i = 0; i < sampleNum; i++) {
			if (maxValue < xDatas[i]) {
				maxValue = xDatas[i];
				maxIndex = i;
			}
		}
		// Neighbours are clipped to the window: at index 0 only the next sample is used, at the
		// last index only the previous one.
		if ((maxIndex - 1) < 0) {
			short[] getYList = new short[] { yDatas[maxIndex], yDatas[maxIndex + 1] };
			short[] getZList = new short[] { zDatas[maxIndex], zDatas[maxIndex + 1] };
			modelValue_y = getValue(getYList);
			modelValue_z = getValue(getZList);
		} else if ((maxIndex + 1) >= sampleNum) {
			short[] getYList = new short[] {yDatas[maxIndex - 1], yDatas[maxIndex]};
			short[] getZList = new short[] {zDatas[maxIndex - 1], zDatas[maxIndex]};
			modelValue_y = getValue(getYList);
			modelValue_z = getValue(getZList);
		} else {
			short[] getYList = new short[] {yDatas[maxIndex - 1], yDatas[maxIndex], yDatas[maxIndex + 1]};
			short[] getZList = new short[] {zDatas[maxIndex - 1], zDatas[maxIndex], zDatas[maxIndex + 1]};
			modelValue_y = getValue(getYList);
			modelValue_z = getValue(getZList);
		}
		// z is offset by 255 first. The sine mapping then applies only below 900; for example, z
		// 300 becomes sin(15°)*650+50 ≈ 218.2.
		modelValue_z = modelValue_z - 255;
		modelValue = (float) (Math.sqrt(maxValue * maxValue + modelValue_y * modelValue_y + modelValue_z * modelValue_z));
		float xOut = 0.3f * maxValue + 0.7f * modelValue;
		if (modelValue_z < 900) {
			modelValue_z = (float) Math.sin(Math.PI / 180 * modelValue_z / 20) * 650.0f + 50.0f;
		}
		xyz = "" + xOut + "," + modelValue_y + "," + modelValue_z;
	}

	// 返回绝对值最大的元素
	private int getValue(short[] list) {
		// The sign is kept and ties keep the earlier element; for example, {-300, 200} returns
		// -300.
		int maxValue = -9999;
		int result = 0;
		for (int i = 0; i < list.length; i++) {
			if (maxValue < java.lang.Math.abs(list[i])) {
				maxValue = java.lang.Math.abs(list[i]);
				result = list[i];
			}
		}
		return result;
	}

	@Override
	public boolean isRun() {
		return false;
	}

	@Override
	public int getDirection() {
		return xDirection;
	}

	@Override
	public void setDirection(int direction) {

	}

	@Override
	public boolean isFixed() {
		return isFixed;
	}

	@Override
	public int getStepNum() {
		return stepNum;
	}

	@Override
	public int getStepNumWalk() {
		return 0;
	}

	@Override
	public int getStepNumRun() {
		return 0;
	}

	@Override
	public short getLastModeFlag() {
		return 0;
	}

	@Override
	public String getXYZ() {
		return xyz;
	}

	@Override
	public double getDisance() {
		return 0;
	}

	@Override
	public RunGestureEntity getRunGestureEntity() {
		return null;
	}
	
	@Override
	public StepModel getStepModel() {
		return null;
	}

}
