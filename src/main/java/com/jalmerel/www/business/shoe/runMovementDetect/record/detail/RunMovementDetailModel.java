/*
 * Loads one running-gesture record by start time and turns its raw counts into two three-way
 * percentage splits: front, mid and back foot strike, and inner, normal and outer. getRecord reads
 * the entity, copies its counts into int fields with null as zero and then calls back;
 * setStartTime must come first. A percentage is computed only when its getter finds it at zero
 * while steps exist, so the getters depend on getRecord having filled the counts.
 */
package com.jalmerel.www.business.shoe.runMovementDetect.record.detail;

import com.jalmerel.db.base.bean.RunningGestureDetectionEntity;
import com.jalmerel.db.base.model.RunningGestureDetectionEntityManager;

public class RunMovementDetailModel {

	private IRunMovementDetailModel view;
	private String startTime;
	private RunningGestureDetectionEntity detectionEntity;
	private int totalStep;
	private int totalFont;
	private int totalMid;
	private int totalBack;
	private int totalInner;
	private int totalNormal;
	private int totalOuter;
	private int fontPercent;
	private int midPercent;
	private int backPercent;
	private int innerPercent;
	private int normalPercent;
	private int outerPercent;
	public RunMovementDetailModel(IRunMovementDetailModel view)
	{
		this.view = view;
	}
	/**
	 * 获取数据
	 * */
	public void getRecord()
	{
		// When no entity comes back the counts keep their previous values and the failure callback
		// runs.
		detectionEntity = RunningGestureDetectionEntityManager.findByStartTime(startTime);
		if (detectionEntity != null) {
			totalStep  = toInt(detectionEntity.getSumStepCount());
			totalFont = toInt(detectionEntity.getForefootCount());
			totalMid = toInt(detectionEntity.getZhongzu());
			totalBack = toInt(detectionEntity.getRearwardfootCount());
			totalInner = toInt(detectionEntity.getNepaqzyCount());
			totalNormal = toInt(detectionEntity.getNormal());
			totalOuter = toInt(detectionEntity.getNgapaqzyCount());
			getRecordComplete(true);
		}
		else
		{
			getRecordComplete(false);
		}
		
	}
	private static int toInt(Integer value)
	{
		return value == null ? 0 : value;
	}
	private void getRecordComplete(boolean success)
	{
		if(view != null)
		{
			if(success)
			{
				view.getRecordSuccess(this);
			}
			else
			{
				view.getRecordFail(this);
			}
		}
	}
	
	/**
	 * Each bucket gets its truncated share of its split's total, rounding loss goes to the middle
	 * bucket, and then any bucket under 20 is folded into the larger of the other two. Example:
	 * front 10, mid 60, back 30 gives 10/60/30; front is under 20 and mid 60 >= back 30, so the
	 * result is 0/70/30.
	 */
	private void calPercent(){
		int total = 0;
		total = totalFont+totalMid+totalBack;
		if(total>0){
			fontPercent = (int)((totalFont/(float)total)*100);
			midPercent = (int)((totalMid/(float)total)*100);
			backPercent = (int)((totalBack/(float)total)*100);
			// Truncation can lose points: 1/1/1 gives 33 each, so mid becomes 34.
			if((fontPercent+midPercent+backPercent) !=100){
				midPercent = 100 - fontPercent - backPercent;
			}
			//数据整理
			if(fontPercent<20){
				if(midPercent>=backPercent){
					midPercent += fontPercent;
				}else{
					backPercent += fontPercent;
				}
				fontPercent = 0;
			}
			if(midPercent<20){
				if(fontPercent>=backPercent){
					fontPercent += midPercent;
				}else{
					backPercent += midPercent;
				}
				midPercent = 0;
			}
			if(backPercent<20){
				if(midPercent>=fontPercent){
					midPercent += backPercent;
				}else{
					fontPercent += backPercent;
				}
				backPercent=0;
			}
			backPercent =  backPercent>100?100:backPercent;
			midPercent  = midPercent>100?100:midPercent;
			fontPercent = fontPercent>100?100:fontPercent;
			
		}
		
		// The inner, normal and outer split follows the same steps, with normal taking the
		// rounding loss.
		total = totalInner+totalNormal+totalOuter;
		if(total>0){
			innerPercent = (int)((totalInner/(float)total)*100);
			normalPercent = (int)((totalNormal/(float)total)*100);
			outerPercent = (int)((totalOuter/(float)total)*100);
			if((innerPercent+normalPercent+outerPercent) !=100){
				normalPercent = 100 - innerPercent - outerPercent;
			}
			
			if(innerPercent<20){
				if(normalPercent>=outerPercent){
					normalPercent += innerPercent;
				}else{
					outerPercent += innerPercent;
				}
				innerPercent = 0;
			}
			if(normalPercent<20){
				if(innerPercent>=outerPercent){
					innerPercent += normalPercent;
				}else{
					outerPercent += normalPercent;
				}
				normalPercent = 0;
			}
			if(outerPercent<20){
				if(normalPercent>=innerPercent){
					normalPercent += outerPercent;
				}else{
					innerPercent += outerPercent;
				}
				outerPercent=0;
			}
			innerPercent =  innerPercent>100?100:innerPercent;
			normalPercent  = normalPercent>100?100:normalPercent;
			outerPercent = outerPercent>100?100:outerPercent;
			
		}
	}

	public RunningGestureDetectionEntity getDetectionEntity() {
		return detectionEntity;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public int getFontPercent() {
		// A bucket that is 0 after merging passes this test every time, so calPercent reruns on
		// each such call; it rebuilds the same values from the same counts.
		if(totalStep>0 && fontPercent ==0){
			calPercent();
		}
		return fontPercent;
	}
	public int getMidPercent() {
		if(totalStep>0 && midPercent ==0){
			calPercent();
		}
		return midPercent;
	}
	public int getBackPercent() {
		if(totalStep>0 && backPercent == 0){
			calPercent();
		}
		return backPercent;
	}
	public int getInnerPercent() {
		if(totalStep>0 && innerPercent == 0){
			calPercent();
		}
		return innerPercent;
	}
	public int getNormalPercent() {
		if(totalStep>0 && normalPercent == 0){
			calPercent();
		}
		return normalPercent;
	}
	public int getOuterPercent() {
		if(totalStep>0 &&outerPercent ==0){
			calPercent();
		}
		return outerPercent;
	}
	
}
