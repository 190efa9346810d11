/*
 * Holds one day's step count and whether the movement was walking or running.
 */
package com.jalmerel.www.business.home.entity;

public class DayStepsSummary {
	// 是走还是跑
	public boolean isWalk = true;
	// 步数
	public int stepNum = 0;

	public DayStepsSummary(boolean IsWalk, int StepNum) {
		this.isWalk = IsWalk;
		this.stepNum = StepNum;
	}
}
