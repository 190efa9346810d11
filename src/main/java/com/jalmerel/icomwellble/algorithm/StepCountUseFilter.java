/*
 * Turns 6-byte accelerometer samples into step counts, a walk/run split, a landing gesture per
 * step and a StepModel holding the current type and the stop time. stepBegin must run before the
 * first stepClac, because it resets every counter and the process-wide StepDistinguish state. Each
 * stepClac feeds the swing/quiet state machine, and countStep is the only place the counters grow.
 * A subclass changes only when direction gets fixed, by overriding readyToFix.
 */
package com.jalmerel.icomwellble.algorithm;

/**
 * 实时测量计步（日常运动、专业跑步）。一个样本 6 字节：x, y, z 三轴小端序 16 位有符号数，静止时
 * 合加速度约为 StepModel.STANDARD_G。计的是一只鞋的步数（跨步）：
 * - 合加速度偏离 G 超过 STEP_STATE_BACK 即为摆动；摆动后连续 XDIRECTION_COUNT_TIME 个样本回到
 * 此范围内，若摆动中的峰值超过 G + STEP_STATE_HEAD、且距上一步不少于 IDENTIFY_TIME 个样本，记一步；
 * - 峰值超过 RUN_FLAG_IN 进入跑步，跑步中峰值低于 RUN_FLAG_OUT 才退出，中间的值保持原状态；
 * - 走路再细分为平路、上楼、下楼、快走：取 StepDistinguish 最近识别出的波形（方向固定后才送数据，
 * 所以只有被 StepCountManager 选用的实例喂给这个全进程共用的识别器）；
 * - 峰值（落地冲击）那一刻的 x 决定着地方式：x 在 ±TYPE_LEG_FULL_VALUE 内为全脚掌，大于为后脚掌
 * （脚尖朝上），小于为前脚掌；
 * - 连续 STOP_NUM 个样本都在静止范围内即为静止，静止的时长（按时钟计，秒）计入 allStopTime。
 * 鞋可能反向安装：两个实例分别以 direction 1 和 -1 解读 x。满 MIN_STEP_NUM 步后两个实例用同样的
 * 依据（见 fixDirection）同时固定，并把自己的 direction 改成判定出的方向，StepCountManager 据此选用。
 */
public class StepCountUseFilter implements IStepCount {

	protected int		stepNum;															// 步数

	protected int		stepNumWalk;														// 走的步数

	protected int		stepNumRun;															// 跑的步数

	protected int		sampleNum;															// 记录当前采样点数

	/**
	 * Multiplies x before it goes to StepDistinguish and when the landing is classified;
	 * fixDirection and setDirection are the only writers.
	 */
	private int			direction		= 1;												// x 方向：1 正向，-1 反向

	/**
	 * Once true it stays true until stepBegin; it controls both the StepDistinguish feed and the
	 * landXSum sum.
	 */
	private boolean		isFixed			= false;

	private boolean		isRun			= false;

	private short		lastModeFlag	= 0;												// 1 行走中，0 静止

	private boolean		inSwing			= false;											// 是否在摆动中

	private double		peakValue;															// 本次摆动的合加速度峰值

	private short		peakX;																// 峰值时的 x（未乘方向）

	/**
	 * Any non-quiet sample resets it to 0. It is compared with XDIRECTION_COUNT_TIME to end a
	 * swing and with STOP_NUM to detect a stop.
	 */
	private int			quietCount;															// 连续处于静止范围的样本数

	/**
	 * Starting at -IDENTIFY_TIME makes the first step pass the spacing check at once: at sample 1,
	 * 1 - (-IDENTIFY_TIME) = 1 + IDENTIFY_TIME ≥ IDENTIFY_TIME.
	 */
	private int			lastStepSample	= -StepConfigUseFilter.IDENTIFY_TIME;				// 上一步所在的样本序号

	/**
	 * Only its sign is used: fixDirection picks 1 for a sum ≥ 0 and -1 otherwise.
	 */
	private int			landXSum;															// 固定方向前各步落地 x 之和（未乘方向）

	/**
	 * -1 means no wave; any other value is an index into StepDistinguish.result.
	 */
	private int			lastWaveMode	= -1;												// StepDistinguish 最近识别的波形

	private long		stopStart;															// 本次静止开始的时间
	private long		stopTimeBase;														// 之前各次静止的总时长（秒）

	private String		xyz				= "";

	private StepModel	stepModel		= new StepModel();

	private RunGestureEntity runGestureEntity;

	@Override
	public int stepBegin() {
		stepNum = 0;
		stepNumWalk = 0;
		stepNumRun = 0;
		sampleNum = 0;
		isFixed = false;
		isRun = false;
		lastModeFlag = 0;
		inSwing = false;
		quietCount = 0;
		lastStepSample = -StepConfigUseFilter.IDENTIFY_TIME;
		landXSum = 0;
		lastWaveMode = -1;
		stopTimeBase = 0;
		stepModel = new StepModel();
		runGestureEntity = null;
		// StepDistinguish is static, so this reset also clears whatever another instance has fed
		// it.
		StepDistinguish.init();
		return 0;
	}

	/**
	 * 返回 1 表示这个样本结束了一步，否则 0。buffer 至少 6 字节。
	 */
	@Override
	public int stepClac(byte[] buffer) {
		// 每个轴为小端序的16位有符号数
		short x = (short) ((buffer[1] << 8) | (buffer[0] & 0x00ff));
		short y = (short) ((buffer[3] << 8) | (buffer[2] & 0x00ff));
		short z = (short) ((buffer[5] << 8) | (buffer[4] & 0x00ff));
		xyz = "" + x + "," + y + "," + z;
		sampleNum++;

		if (isFixed) {
			// The copy is taken before filtering, so any index whose count rose during this sample
			// becomes lastWaveMode; if several rose, the highest index wins, since the loop keeps
			// the last one.
			int[] before = StepDistinguish.result.clone();
			StepDistinguish.kalmanFilter(x * direction, y, z);
			for (int i = 0; i < before.length; i++) {
				if (StepDistinguish.result[i] > before[i]) {
					lastWaveMode = i;
				}
			}
		}

		// Doubles avoid int overflow: 3 × 32767² ≈ 3.2e9 exceeds the int maximum of about 2.1e9.
		double a = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
		boolean quiet = Math.abs(a - StepModel.STANDARD_G) <= StepConfigUseFilter.STEP_STATE_BACK;
		int ret = 0;
		if (quiet) {
			quietCount++;
			// A step is counted when the swing ends, not at its peak; a swing whose peak is too
			// low, or that ends too soon after the last step, is dropped with no step.
			if (inSwing && quietCount >= StepConfigUseFilter.XDIRECTION_COUNT_TIME) {
				inSwing = false;
				if (peakValue > StepModel.STANDARD_G + StepConfigUseFilter.STEP_STATE_HEAD
						&& sampleNum - lastStepSample >= StepConfigUseFilter.IDENTIFY_TIME) {
					countStep();
					ret = 1;
				}
			}
			// The == makes stop entry happen once per quiet stretch; clearing lastWaveMode means
			// the first step after a stop counts as plain walking unless the recognizer reports a
			// new wave.
			if (quietCount == StepConfigUseFilter.STOP_NUM) {
				// 进入静止
				lastModeFlag = 0;
				lastWaveMode = -1;
				stepModel.currentType = StepModel.TYPE_STOP;
				stopStart = System.currentTimeMillis();
			}
			if (quietCount >= StepConfigUseFilter.STOP_NUM) {
				// Elapsed time is truncated to whole seconds: a base of 10 with 2500 ms elapsed
				// gives 12.
				stepModel.allStopTime = stopTimeBase + (System.currentTimeMillis() - stopStart) / 1000;
			}
		} else {
			// Freezes the total so far, so the next stop adds on top of it instead of restarting
			// from zero.
			if (quietCount >= StepConfigUseFilter.STOP_NUM) {
				// 离开静止
				stopTimeBase = stepModel.allStopTime;
			}
			quietCount = 0;
			if (!inSwing) {
				inSwing = true;
				// The peak restarts at 0 for each swing; any magnitude is ≥ 0, so the first swing
				// sample always sets peakValue and peakX.
				peakValue = 0;
			}
			if (a > peakValue) {
				peakValue = a;
				peakX = x;
			}
		}
		// Checked after every sample; subclasses change the condition through readyToFix.
		if (!isFixed && readyToFix()) {
			fixDirection();
		}
		return ret;
	}

	private void countStep() {
		lastStepSample = sampleNum;
		lastModeFlag = 1;
		if (isRun) {
			// Hysteresis: a peak between RUN_FLAG_OUT and RUN_FLAG_IN leaves the previous state
			// unchanged, so a running shoe stays running and a walking one stays walking.
			isRun = peakValue >= StepConfigUseFilter.RUN_FLAG_OUT;
		} else {
			isRun = peakValue > StepConfigUseFilter.RUN_FLAG_IN;
		}
		stepNum++;
		if (isRun) {
			stepNumRun++;
			stepModel.currentType = StepModel.TYPE_RUN;
		} else {
			stepNumWalk++;
			switch (lastWaveMode) {
			case 1:
				stepModel.currentType = StepModel.TYPE_UPSTAIRS;
				break;
			case 2:
				stepModel.currentType = StepModel.TYPE_DOWNSTAIRS;
				break;
			case 3:
			case 4:
			case 5:
			case 6:
				// 识别器认为强度较高，但峰值未到跑步，算快走
				stepModel.currentType = StepModel.TYPE_FAST_WALK;
				break;
			default:
				stepModel.currentType = StepModel.TYPE_WALK;
				break;
			}
		}

		// With threshold T, landX = T+1 gives RUN_GESTURE_3, landX = -T-1 gives RUN_GESTURE_1, and
		// any |landX| ≤ T gives RUN_GESTURE_2.
		int landX = peakX * direction;
		RunGestureEntity entity = new RunGestureEntity();
		if (landX > StepConfigUseFilter.TYPE_LEG_FULL_VALUE) {
			entity.mType = RunGestureEntity.RUN_GESTURE_3;
		} else if (landX < -StepConfigUseFilter.TYPE_LEG_FULL_VALUE) {
			entity.mType = RunGestureEntity.RUN_GESTURE_1;
		} else {
			entity.mType = RunGestureEntity.RUN_GESTURE_2;
		}
		entity.mType2 = stepModel.currentType;
		entity.mStepNum = 1;
		entity.isDone = true;
		// The entity is replaced on every step, so it only ever describes the latest step.
		runGestureEntity = entity;

		if (!isFixed) {
			// The raw peakX is summed because direction is not settled yet; after fixing, the sum
			// no longer changes.
			landXSum += peakX;
		}
	}

	/**
	 * 满 MIN_STEP_NUM 步即可固定方向
	 */
	protected boolean readyToFix() {
		return stepNum >= StepConfigUseFilter.MIN_STEP_NUM;
	}

	/**
	 * 走路大多是脚跟先着地（脚尖朝上），所以落地时 x 之和为正的一侧算正向。两个实例看到的是同样的
	 * 样本，结论相同。
	 */
	protected void fixDirection() {
		// A sum of exactly 0 counts as forward.
		direction = landXSum >= 0 ? 1 : -1;
		isFixed = true;
	}

	@Override
	public int getStepNumWalk() {
		return stepNumWalk;
	}

	@Override
	public int getStepNumRun() {
		return stepNumRun;
	}

	@Override
	public int getStepNum() {
		return stepNum;
	}

	/**
	 * 没有步长，不计算距离
	 */
	@Override
	public double getDisance() {
		return 0;
	}

	@Override
	public boolean isRun() {
		return isRun;
	}

	@Override
	public short getLastModeFlag() {
		return lastModeFlag;
	}

	@Override
	public int getDirection() {
		return direction;
	}

	@Override
	public void setDirection(int direction) {
		// This does not touch isFixed, so a later fixDirection can still overwrite the value.
		this.direction = direction;
	}

	@Override
	public String getXYZ() {
		return xyz;
	}

	@Override
	public StepModel getStepModel() {
		return stepModel;
	}

	@Override
	public boolean isFixed() {
		return isFixed;
	}

	@Override
	public RunGestureEntity getRunGestureEntity() {
		return runGestureEntity;
	}
}
