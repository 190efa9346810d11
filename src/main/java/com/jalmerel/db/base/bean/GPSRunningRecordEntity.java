/*
 * Serializable holder of eighteen fields with plain getters and setters and no derived values or
 * checks. Numbers are boxed Integer or Float and the flag is a Boolean, so unset fields read as
 * null. No serialVersionUID is declared, so changing the field list changes the JVM-computed one.
 * Data serialized before such a change then fails to load.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

public class GPSRunningRecordEntity implements Serializable {

	private Integer gpsRecordId;
	private String startTime;
	private Integer exerciseTime;
	private Float mileage;
	private Float calorie;
	private Integer avgPace;
	private Float avgSpeed;
	private Integer isUpdate;
	private Integer type;
	private Integer mapType;
	private Integer runType;
	private Float sumDistanceInThisMonth;
	private Integer year;
	private Integer month;
	private String showTime;
	private Boolean isRunning;
	private String preStartTime;
	private Integer preDuration;

	/**
	 * All eighteen fields start null.
	 */
	public GPSRunningRecordEntity() {

	}

	/**
	 * Sets only startTime; mileage, calorie and the other numbers stay null.
	 */
	public GPSRunningRecordEntity(String startTime) {
		this.startTime=startTime;
	}

	/**
	 * Parameters are matched by position only. Adjacent pairs of the same type, such as mileage
	 * and calorie, the Integers isUpdate through runType, and year and month, can be swapped
	 * without a compile error.
	 */
	public GPSRunningRecordEntity(Integer gpsRecordId, String startTime, Integer exerciseTime, Float mileage, Float calorie, Integer avgPace, Float avgSpeed, Integer isUpdate, Integer type, Integer mapType, Integer runType, Float sumDistanceInThisMonth, Integer year, Integer month, String showTime, Boolean isRunning, String preStartTime, Integer preDuration) {
		this.gpsRecordId = gpsRecordId;
		this.startTime = startTime;
		this.exerciseTime = exerciseTime;
		this.mileage = mileage;
		this.calorie = calorie;
		this.avgPace = avgPace;
		this.avgSpeed = avgSpeed;
		this.isUpdate = isUpdate;
		this.type = type;
		this.mapType = mapType;
		this.runType = runType;
		this.sumDistanceInThisMonth = sumDistanceInThisMonth;
		this.year = year;
		this.month = month;
		this.showTime = showTime;
		this.isRunning = isRunning;
		this.preStartTime = preStartTime;
		this.preDuration = preDuration;
	}

	public Integer getGpsRecordId() {
		return gpsRecordId;
	}

	public void setGpsRecordId(Integer gpsRecordId) {
		this.gpsRecordId = gpsRecordId;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * Held as a String with no format check, so parsing and comparison are up to the caller.
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public Integer getExerciseTime() {
		return exerciseTime;
	}

	public void setExerciseTime(Integer exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	/**
	 * Returns the boxed Float. Unboxing it to a float while unset throws NullPointerException.
	 */
	public Float getMileage() {
		return mileage;
	}

	public void setMileage(Float mileage) {
		this.mileage = mileage;
	}

	public Float getCalorie() {
		return calorie;
	}

	public void setCalorie(Float calorie) {
		this.calorie = calorie;
	}

	public Integer getAvgPace() {
		return avgPace;
	}

	public void setAvgPace(Integer avgPace) {
		this.avgPace = avgPace;
	}

	public Float getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(Float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public Integer getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(Integer isUpdate) {
		this.isUpdate = isUpdate;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getMapType() {
		return mapType;
	}

	public void setMapType(Integer mapType) {
		this.mapType = mapType;
	}

	public Integer getRunType() {
		return runType;
	}

	public void setRunType(Integer runType) {
		this.runType = runType;
	}

	public Float getSumDistanceInThisMonth() {
		return sumDistanceInThisMonth;
	}

	/**
	 * Stored as given. Nothing here keeps it in step with year, month or mileage.
	 */
	public void setSumDistanceInThisMonth(Float sumDistanceInThisMonth) {
		this.sumDistanceInThisMonth = sumDistanceInThisMonth;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	/**
	 * Boolean, not boolean, so a record built without it returns null. Using the result directly
	 * in an if condition throws NullPointerException.
	 */
	public Boolean getIsRunning() {
		return isRunning;
	}

	public void setIsRunning(Boolean isRunning) {
		this.isRunning = isRunning;
	}


	public String getPreStartTime() {
		return preStartTime;
	}

	public void setPreStartTime(String preStartTime) {
		this.preStartTime = preStartTime;
	}

	public Integer getPreDuration() {
		return preDuration;
	}

	public void setPreDuration(Integer preDuration) {
		this.preDuration = preDuration;
	}
}
