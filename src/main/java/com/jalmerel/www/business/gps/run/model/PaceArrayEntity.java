/*
 * One kilometre split, pairing a kilometre count with its seconds; `GPSRunModel` adds these to a
 * list that it serializes to JSON.
 */
package com.jalmerel.www.business.gps.run.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/***
 * 配速的实体
 * 
 * */
public class PaceArrayEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	public int _id;
	// 每多少公里
	public int num;
	// 每公里的秒
	public int time;

	public PaceArrayEntity(int num, int time) {
		this.num=num;
		
		this.time=time;
				
	}
	public PaceArrayEntity() {
	
	}
	
	

}
