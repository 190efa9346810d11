/*
 * Same step counting as its parent; only readyToFix changes, so direction fixes once
 * FIX_SAMPLE_NUM samples have arrived, even with no steps.
 */
package com.jalmerel.icomwellble.algorithm;

/**
 * 固定时间计步：计步与 StepCountUseFilter 相同，但方向在固定的时间（PRERUN_TIME 个
 * MAX_HISTORY_SIZE 样本窗口）之后固定，不等步数。
 */
public class StepCountWithFixTime extends StepCountUseFilter {

	/**
	 * 固定方向前需要的样本数
	 */
	public final static int FIX_SAMPLE_NUM = StepConfig.MAX_HISTORY_SIZE * StepConfig.PRERUN_TIME;

	@Override
	protected boolean readyToFix() {
		return sampleNum >= FIX_SAMPLE_NUM;
	}
}
