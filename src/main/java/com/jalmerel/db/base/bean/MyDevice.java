/*
 * Holds one bound device record and the shoe attached to it, as a serializable bean whose state is
 * plain fields behind getters and setters. Each constructor that receives a MAC string sends it
 * through setMacId, so the stored MAC is upper-cased and a null one throws. countZOffset derives
 * the calibration offset from DEF_G. The static formatMacId turns a bare twelve-character MAC into
 * colon-separated pairs without changing its case. Numeric fields start at 0 and isDefault at
 * false, while strings and dates start as null.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;
import java.util.Date;

public class MyDevice implements Serializable {
	// 定义G值为240
	public final int DEF_G = 240;
	// 电池电量
	private String battery;
	// 绑定时间
	private Date createTime;
	// 设备ID
	private Integer deviceId = 0;
	// 是否为默认设备
	private Boolean isDefault = false;
	// mac地址
	private String macId;
	// 校准偏移量
	private Integer zOffset = 0;
	// 用户设备昵称
	private String nickName;
	// 设备的软件版本
	private String version;
	// 更新时间
	private Date updateTime;
	// 上传时间
	private Date uploadTime;
	// 设备标记的上传时间
	private Date deviceUploadTime;
	// 芯片型号
	private String chip;
	// 鞋子ID
	private Integer shoesId = 0;
	// 鞋名
	private String shoesName;
	// 鞋子图片地址
	private String shoesImage;
	// 鞋子激活时间
	private String activateTime;
	// 鞋子累计时间(秒)
	private Integer useTime = 0;
	// 鞋子累计里程(米)
	private Integer distance = 0;
	// 鞋子使用期限
	private Integer lifeTime = 0;
	// 设备平台
	private Integer devicePlatform = 0;
	// 设备生产厂商
	private Integer manufacturer = 0;
	
	/**
	 * Every field keeps its declared default, and macId stays null because setMacId is not called.
	 */
	public MyDevice() {
		super();
	}
	
	public MyDevice(int deviceId, boolean isDefault, String macId,
			int shoesId, String shoesName, String shoesImage,
			String activateTime, int useTime ,int lifeTime) {
		super();
		this.deviceId = deviceId;
		this.isDefault = isDefault;
		// One Date object is assigned to all three timestamps, so they start equal, and mutating
		// it through one getter changes the other two as well; createTime is not set here and
		// stays null.
		Date now = new Date();
		this.updateTime = now;
		this.uploadTime = now;
		this.deviceUploadTime = now;
		this.shoesId = shoesId;
		this.shoesName = shoesName;
		this.shoesImage = shoesImage;
		this.activateTime = activateTime;
		this.useTime = useTime;
		this.lifeTime = lifeTime;
		this.isDefault = isDefault;
		// Goes through the setter so the MAC is stored upper-case; a null macId throws
		// NullPointerException.
		setMacId(macId);
	}
	
	/**
	 * Only the MAC is set, and all other fields keep their defaults.
	 */
	public MyDevice(String macId) {
		super();
		setMacId(macId);
	}

	/**
	 * The boxed parameters overwrite the 0 and false defaults, so passing null leaves that field
	 * null rather than 0.
	 */
	public MyDevice(String battery, Date createTime, Integer deviceId,
			Boolean isDefault, String macId, Integer zOffset,
			String nickName, String version, Date updateTime,
			Date uploadTime, Date deviceUploadTime, String chip, Integer shoesId,
			String shoesName, String shoesImage, String activateTime,
			Integer useTime,
			Integer distance, Integer lifeTime, Integer devicePlatform,
			Integer manufacturer) {
		super();
		this.battery = battery;
		this.createTime = createTime;
		this.deviceId = deviceId;
		this.isDefault = isDefault;
		this.zOffset = zOffset;
		this.nickName = nickName;
		this.version = version;
		this.updateTime = updateTime;
		this.uploadTime = uploadTime;
		this.deviceUploadTime = deviceUploadTime;
		this.chip = chip;
		this.shoesId = shoesId;
		this.shoesName = shoesName;
		this.shoesImage = shoesImage;
		this.activateTime = activateTime;
		this.useTime = useTime;
		this.distance = distance;
		this.lifeTime = lifeTime;
		this.devicePlatform = devicePlatform;
		this.manufacturer = manufacturer;
		// Assigned last and through the setter, so the stored MAC is upper-case and a null MAC
		// throws only after the other fields are set.
		setMacId(macId);
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getMacId() {
		return macId;
	}

	public void setMacId(String macId) {
		// Upper-cases with the default locale, e.g. aa:bb:cc becomes AA:BB:CC; a null argument
		// throws NullPointerException.
		this.macId = macId.toUpperCase();
	}

	public Integer getZOffset() {
		return zOffset;
	}

	public void setZOffset(Integer zOffset) {
		this.zOffset = zOffset;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(Date uploadTime) {
		this.uploadTime = uploadTime;
	}

	public Date getDeviceUploadTime() {
		return deviceUploadTime;
	}

	public void setDeviceUploadTime(Date deviceUploadTime) {
		this.deviceUploadTime = deviceUploadTime;
	}

	public String getChip() {
		return chip;
	}

	public void setChip(String chip) {
		this.chip = chip;
	}

	public Integer getShoesId() {
		return shoesId;
	}

	public void setShoesId(Integer shoesId) {
		this.shoesId = shoesId;
	}

	public String getShoesName() {
		return shoesName;
	}

	public void setShoesName(String shoesName) {
		this.shoesName = shoesName;
	}

	public String getShoesImage() {
		return shoesImage;
	}

	public void setShoesImage(String shoesImage) {
		this.shoesImage = shoesImage;
	}

	public String getActivateTime() {
		return activateTime;
	}

	public void setActivateTime(String activateTime) {
		this.activateTime = activateTime;
	}

	public Integer getUseTime() {
		return useTime;
	}

	public void setUseTime(Integer useTime) {
		this.useTime = useTime;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public Integer getLifeTime() {
		return lifeTime;
	}

	public void setLifeTime(Integer lifeTime) {
		this.lifeTime = lifeTime;
	}

	public Integer getDevicePlatform() {
		return devicePlatform;
	}

	public void setDevicePlatform(Integer devicePlatform) {
		this.devicePlatform = devicePlatform;
	}

	public Integer getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(Integer manufacturer) {
		this.manufacturer = manufacturer;
	}

	@Override
	public String toString() {
		// Prints every field, including DEF_G; dates use Date.toString and null fields print as
		// null.
		return "MyDevice{" +
				"battery='" + battery + '\'' +
				", createTime=" + createTime +
				", deviceId=" + deviceId +
				", isDefault=" + isDefault +
				", macId='" + macId + '\'' +
				", zOffset=" + zOffset +
				", nickName='" + nickName + '\'' +
				", version='" + version + '\'' +
				", updateTime=" + updateTime +
				", uploadTime=" + uploadTime +
				", deviceUploadTime=" + deviceUploadTime +
				", chip='" + chip + '\'' +
				", shoesId=" + shoesId +
				", shoesName='" + shoesName + '\'' +
				", shoesImage='" + shoesImage + '\'' +
				", activateTime='" + activateTime + '\'' +
				", useTime=" + useTime +
				", distance=" + distance +
				", lifeTime=" + lifeTime +
				", devicePlatform=" + devicePlatform +
				", manufacturer=" + manufacturer +
				", DEF_G=" + DEF_G +
				'}';
	}

	/**
	 * 计算校准值
	 * @param zValue
	 */
	public void countZOffset(int zValue) {
		// The offset is DEF_G minus the reading, so a reading of 250 gives -10 and a reading of
		// 230 gives 10; adding the offset back to that reading gives 240, and each call replaces
		// the previous offset instead of adding to it.
		zOffset = DEF_G - zValue;
	}

	/**
	 * mac 地址格式化 AABBCCDDEEFF==>AA:BB:CC:DD:EE:FF
	 * @param macIdString
	 * @return
	 */
	public static String formatMacId(String macIdString) {
		// Needs at least 12 characters, or substring throws StringIndexOutOfBoundsException (null
		// throws NullPointerException); anything past index 11 is dropped and case is kept, e.g.
		// a1b2c3d4e5f6 becomes a1:b2:c3:d4:e5:f6.
		String macId = macIdString.substring(0, 2) + ":"
				+ macIdString.substring(2, 4) + ":"
				+ macIdString.substring(4, 6) + ":"
				+ macIdString.substring(6, 8) + ":"
				+ macIdString.substring(8, 10) + ":"
				+ macIdString.substring(10, 12);
		return macId;
	}
}
