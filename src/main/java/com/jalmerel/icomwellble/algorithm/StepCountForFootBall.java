package com.jalmerel.icomwellble.algorithm;

/**
 * Counts kicks for the football game. A kick is a sample whose x reaches STEP_DIRECTION in either
 * sign while the foot is off its resting z: |z| moved more than HEAD_CM_Z away from 1 g (either
 * mounting, z reads about +G or -G at rest) within the last STEP_TIME_CM_Z samples. Two kicks need at least STEP_TIME samples between them.
 */
public class StepCountForFootBall implements IStepCount {

	private int		stepNum;																			// 踢球次数

	private int		sampleNum;																			// 记录当前采样点数

	private int		lastKickSample;																		// 上次踢球的采样点

	private int		lastLiftSample;																		// 上次 z 偏离静止值的采样点

	private String	xyz				= "";

	@Override
	public int stepBegin() {
		stepNum = 0;
		sampleNum = 0;
		lastKickSample = -StepConfigForFootBall.STEP_TIME;
		lastLiftSample = -StepConfigForFootBall.STEP_TIME_CM_Z - 1;
		return 0;
	}

	/**
	 * Returns 1 on the sample that counts a kick, and 0 otherwise. buffer must hold at least 6
	 * bytes.
	 */
	@Override
	public int stepClac(byte[] buffer) {
		// 每个轴为小端序的16位有符号数
		short x = (short) ((buffer[1] << 8) | (buffer[0] & 0x00ff));
		short y = (short) ((buffer[3] << 8) | (buffer[2] & 0x00ff));
		short z = (short) ((buffer[5] << 8) | (buffer[4] & 0x00ff));
		sampleNum++;

		if (Math.abs(Math.abs(z) - StepModel.STANDARD_G) > StepConfigForFootBall.HEAD_CM_Z) {
			lastLiftSample = sampleNum;
		}
		if (Math.abs(x) >= StepConfigForFootBall.STEP_DIRECTION
				&& sampleNum - lastLiftSample <= StepConfigForFootBall.STEP_TIME_CM_Z
				&& sampleNum - lastKickSample >= StepConfigForFootBall.STEP_TIME) {
			lastKickSample = sampleNum;
			stepNum++;
			xyz = "" + x + "," + y + "," + z;
			return 1;
		}
		return 0;
	}

	@Override
	public boolean isRun() {
		return false;
	}

	@Override
	public int getDirection() {
		return 0;
	}

	@Override
	public void setDirection(int direction) {

	}

	@Override
	public boolean isFixed() {
		return false;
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
