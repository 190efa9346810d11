/*
 * Carries one day's activity summary: step, calorie and distance totals, planned targets,
 * intensity, no-GPS run and walk figures, a list of SnapShotQuarter entries, and a list of
 * SnapShotSegment entries that each hold SnapShotMinutes. Every member is a plain getter or setter
 * over one field, with no validation and no derived values.
 */
package com.jalmerel.www.net.entity;

import java.util.List;

/**
 * Numbers start at 0 and the strings and lists at null, so an unfilled instance reads as no
 * activity, and callers must check both lists for null.
 */
public class SnapShotDay {

	/**
	 * 上传时间
	 */
	private String update_time = null;


	/**
	 * 计划步数
	 */
	private int plan_step_num = 0;

	/**
	 * 运动强度
	 */
	private float intensity = 0;

	/**
	 * 计划卡路里
	 */
	private double plan_cal = 0;

	/**
	 * 日期
	 */
	
	private String record_date = null;
	/**
	 * 跑步时长：单位(分钟)
	 */
	private int run_duration = 0;

	/**
	 * 无gps测量跑步距离，单位(米)
	 */
	private float nogps_run_distance = 0;

	/**
	 * 无gps测量走路距离，单位(米)
	 */
	private float nogps_walk_distance = 0;

	/**
	 * 无gps测量跑步卡路里，单位(千卡)
	 */
	private float nogps_run_cal = 0;

	/**
	 * 无gps测量走路卡路里，单位(千卡)
	 */
	private float nogps_walk_cal = 0;

	/**
	 * 无gps测量跑步时长，单位(秒)
	 */
	private int nogps_run_time = 0;

	/**
	 * 无gps测量走路时长，单位(秒)
	 */
	private int nogps_walk_time = 0;
	/**
	 * 时间分段
	 */
	private List<SnapShotQuarter> quater_data;
	/**
	 * 按照分钟分段
	 */
	private List<SnapShotSegment> times_data;

	/**
	 * 步数
	 */
	private int step_num = 0;
	/**
	 * 卡路里
	 */
	private float cal = 0;
	/**
	 * 总距离
	 */
	private float distance = 0;

	/**
	 * Step, calorie and distance totals are stored on their own; nothing here checks them against
	 * the run and walk figures or against the segments.
	 */
	public int getStep_num() {
		return step_num;
	}

	public void setStep_num(int step_num) {
		this.step_num = step_num;
	}

	public float getCal() {
		return cal;
	}

	public void setCal(float cal) {
		this.cal = cal;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * Times and dates are kept as the strings given, with no parsing or format check.
	 */
	public String getUpdateTime() {
		return update_time;
	}

	public void setUpdateTime(String updateTime) {
		this.update_time = updateTime;
	}

	/**
	 * This getter is getPlanStep_num while its setter is setPlanStepNum, so code that pairs
	 * accessors by name must use each spelling as it stands.
	 */
	public int getPlanStep_num() {
		return plan_step_num;
	}

	public void setPlanStepNum(int planStepNum) {
		this.plan_step_num = planStepNum;
	}

	public float getNogpsRunDistance() {
		return nogps_run_distance;
	}

	public void setNogpsRunDistance(float nogpsRunDistance) {
		this.nogps_run_distance = nogpsRunDistance;
	}

	public float getNogpsWalkDistance() {
		return nogps_walk_distance;
	}

	public void setNogpsWalkDistance(float nogpsWalkDistance) {
		this.nogps_walk_distance = nogpsWalkDistance;
	}

	public float getNogpsRunCal() {
		return nogps_run_cal;
	}

	public void setNogpsRunCal(float nogpsRunCal) {
		this.nogps_run_cal = nogpsRunCal;
	}

	public float getNogpsWalkCal() {
		return nogps_walk_cal;
	}

	public void setNogpsWalkCal(float nogpsWalkCal) {
		this.nogps_walk_cal = nogpsWalkCal;
	}

	public int getNogpsRunTime() {
		return nogps_run_time;
	}

	public void setNogpsRunTime(int nogpsRunTime) {
		this.nogps_run_time = nogpsRunTime;
	}

	public int getNogpsWalkTime() {
		return nogps_walk_time;
	}

	public void setNogpsWalkTime(int nogpsWalkTime) {
		this.nogps_walk_time = nogpsWalkTime;
	}

	/**
	 * Planned calories are a double while the day's calorie total is a float.
	 */
	public double getPlanCal() {
		return plan_cal;
	}

	public void setPlanCal(double planCal) {
		this.plan_cal = planCal;
	}

	public float getIntensity() {
		return intensity;
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	public String getRecordDate() {
		return record_date;
	}

	public void setRecordDate(String recordDate) {
		this.record_date = recordDate;
	}

	/**
	 * Run duration counts minutes but the no-GPS times count seconds, so 30 minutes of running is
	 * 30 here and 1800 in the no-GPS run time.
	 */
	public int getRunDuration() {
		return run_duration;
	}

	public void setRunDuration(int runDuration) {
		this.run_duration = runDuration;
	}

	public List<SnapShotQuarter> getQuaterDatas() {
		return quater_data;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through this object; the
	 * segment list setter behaves the same way.
	 */
	public void setQuaterData(List<SnapShotQuarter> quaterDatas) {
		this.quater_data = quaterDatas;
	}

	public List<SnapShotSegment> getTimesData() {
		return times_data;
	}

	public void setTimesData(List<SnapShotSegment> timesData) {
		this.times_data = timesData;
	}

	@Override
	public String toString() {
		// Printing the lists calls each element's toString, so segments also print their minute
		// entries.
		return "SnapShotDay{" + "update_time='" + update_time + '\''
				+ ", plan_step_num=" + plan_step_num + ", intensity="
				+ intensity + ", plan_cal=" + plan_cal + ", record_date='"
				+ record_date + '\'' + ", run_duration=" + run_duration
				+ ", nogps_run_distance=" + nogps_run_distance
				+ ", nogps_walk_distance=" + nogps_walk_distance
				+ ", nogps_run_cal=" + nogps_run_cal + ", nogps_walk_cal="
				+ nogps_walk_cal + ", nogps_run_time=" + nogps_run_time
				+ ", nogps_walk_time=" + nogps_walk_time + ", quater_data="
				+ quater_data + ", times_data=" + times_data + ", step_num="
				+ step_num + ", cal=" + cal + ", distance=" + distance + '}';
	}
}
