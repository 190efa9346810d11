/*
 * Serializable holder of nineteen fields with plain getters and setters and no logic or
 * validation. Every field is a String or a boxed Integer, so anything not supplied stays null
 * rather than 0. No serialVersionUID is declared, so Java derives one from the class structure.
 * Adding, removing or retyping a field therefore makes previously serialized instances fail to
 * deserialize.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;

public class GPSRunningDetailDataEntity implements Serializable {

	private Integer gpsRecordId;
	private String startTime;
	private String locationArrJson;
	private String paceArrJson;
	private String pictureArr;
	private Integer runType;
	private Integer deviceId;
	private String shoesImage;
	private Integer front;
	private Integer mid;
	private Integer back;
	private Integer inner;
	private Integer outer;
	private Integer normal;
	private Integer step;
	private String bupinArr;
	private String speedArr;
	private String fiveArr;
	private Integer isUpdate;

	/**
	 * Leaves all nineteen fields null for the setters to fill.
	 */
	public GPSRunningDetailDataEntity() {

	}

	/**
	 * Sets only startTime; every counter and string stays null until set.
	 */
	public GPSRunningDetailDataEntity(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Arguments are positional, and many neighbours share a type: the seven Integers from front to
	 * step, and the Strings bupinArr, speedArr and fiveArr. Swapping two of them compiles silently
	 * and stores values in the wrong fields.
	 */
	public GPSRunningDetailDataEntity(Integer gpsRecordId, String startTime, String locationArrJson, String paceArrJson, String pictureArr, Integer runType, Integer deviceId, String shoesImage, Integer front, Integer mid, Integer back, Integer inner, Integer outer, Integer normal, Integer step, String bupinArr, String speedArr, String fiveArr, Integer isUpdate) {
		this.gpsRecordId = gpsRecordId;
		this.startTime = startTime;
		this.locationArrJson = locationArrJson;
		this.paceArrJson = paceArrJson;
		this.pictureArr = pictureArr;
		this.runType = runType;
		this.deviceId = deviceId;
		this.shoesImage = shoesImage;
		this.front = front;
		this.mid = mid;
		this.back = back;
		this.inner = inner;
		this.outer = outer;
		this.normal = normal;
		this.step = step;
		this.bupinArr = bupinArr;
		this.speedArr = speedArr;
		this.fiveArr = fiveArr;
		this.isUpdate = isUpdate;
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

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getLocationArrJson() {
		return locationArrJson;
	}

	public void setLocationArrJson(String locationArrJson) {
		this.locationArrJson = locationArrJson;
	}

	public String getPaceArrJson() {
		return paceArrJson;
	}

	public void setPaceArrJson(String paceArrJson) {
		this.paceArrJson = paceArrJson;
	}

	public String getPictureArr() {
		return pictureArr;
	}

	public void setPictureArr(String pictureArr) {
		this.pictureArr = pictureArr;
	}

	public Integer getRunType() {
		return runType;
	}

	public void setRunType(Integer runType) {
		this.runType = runType;
	}

	public Integer getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	public String getShoesImage() {
		return shoesImage;
	}

	public void setShoesImage(String shoesImage) {
		this.shoesImage = shoesImage;
	}

	public Integer getFront() {
		return front;
	}

	public void setFront(Integer front) {
		this.front = front;
	}

	public Integer getMid() {
		return mid;
	}

	public void setMid(Integer mid) {
		this.mid = mid;
	}

	public Integer getBack() {
		return back;
	}

	public void setBack(Integer back) {
		this.back = back;
	}

	public Integer getInner() {
		return inner;
	}

	public void setInner(Integer inner) {
		this.inner = inner;
	}

	public Integer getOuter() {
		return outer;
	}

	public void setOuter(Integer outer) {
		this.outer = outer;
	}

	public Integer getNormal() {
		return normal;
	}

	public void setNormal(Integer normal) {
		this.normal = normal;
	}

	/**
	 * Returns the boxed value as stored. Assigning an unset value to an int throws
	 * NullPointerException on unboxing, and the same holds for the other Integer getters.
	 */
	public Integer getStep() {
		return step;
	}

	public void setStep(Integer step) {
		this.step = step;
	}

	public String getBupinArr() {
		return bupinArr;
	}

	public void setBupinArr(String bupinArr) {
		this.bupinArr = bupinArr;
	}

	public String getSpeedArr() {
		return speedArr;
	}

	public void setSpeedArr(String speedArr) {
		this.speedArr = speedArr;
	}

	public String getFiveArr() {
		return fiveArr;
	}

	public void setFiveArr(String fiveArr) {
		this.fiveArr = fiveArr;
	}

	/**
	 * Kept as an Integer rather than a boolean, with no range enforced here.
	 */
	public Integer getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(Integer isUpdate) {
		this.isUpdate = isUpdate;
	}
}
