/*
 * Plain holder for one track point: its time stamp, coordinates, distance and speed. The
 * three-argument constructor leaves latitude and longitude at 0.0.
 */
package com.jalmerel.www.business.gps.run.model;

/***
 * 运动详细轨迹点数据，保存实体
 * 
 * */
public class LocationDataEntity {
	public double latitude;
	public double longitude;
	public float distance;
	public float speed;
	public String timestamp;

	public LocationDataEntity() {
	}

	public LocationDataEntity(String timestamp, double latitude,
			double longitude, float distance, float speed) {
		this.timestamp = timestamp;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
		this.speed = speed;
	}

	public LocationDataEntity(String timestamp, float distance, float speed) {
		this.timestamp = timestamp;
		this.distance = distance;
		this.speed = speed;
	}

}
