package com.jalmerel.www.net.entity;

/**
 * 天气接口返回的数据，各字段都是文本，为空表示未返回
 */
public class WeatherEntity {

	/**
	 * 城市名称
	 */
	public String city;

	/**
	 * 温度(摄氏度)
	 */
	public String temperature;

	/**
	 * PM2.5
	 */
	public String pm25;
}
