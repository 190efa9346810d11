/*
 * Splits per-minute step values into walking and running pieces and appends them to the list given
 * to the constructor, which is kept by reference, so the caller sees every piece. count must be
 * fed one minute at a time, in order. Each call decodes the value, then opens, extends or closes
 * the current piece, adding steps, distance and calories through countCalAndDistance. pieceEnd
 * trims trailing minutes and may turn a run piece into a walk. After all minutes are fed, merge
 * joins walk pieces that follow each other with no gap.
 */
package com.jalmerel.db.base.bean;

import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.db.base.util.ContextUtil;
import com.jalmerel.www.tool.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CountTimeDataTool {

	private List<TimesDataEntity> timesDatas = new ArrayList<TimesDataEntity>();

	TimesDataEntity curEntity;
	private Date startTime;
	private Date endTime;
	private boolean isOnGoing;//行程是否进行中
	/**
	 * Minutes since the open piece last saw a minute of its own kind. pieceBegin, pieceEnd and
	 * each qualifying minute reset it.
	 */
	private int lastTime = 0;

	public CountTimeDataTool(List<TimesDataEntity> listTimesData) {
		timesDatas = listTimesData;
	}

	public void count(int index, BaseRawData rawEntity) {
		// Example: a stored value of 12045 gives step 45, and 12045 / 1000 = 12 is not 0 modulo
		// 10000, so the minute counts as running. A value of 45 gives a walking minute with 45
		// steps.
		int step = rawEntity.mins[index] % 1000;
		boolean isWalk = (rawEntity.mins[index] / 1000) % 10000 == 0;
		// 开始新行程
		if (isOnGoing == false&&step>=0) {
			pieceBegin(index, rawEntity, step, isWalk);
			countCalAndDistance(step,isWalk);
		}else {
			if (isOnGoing) {
				curEntity.mins.add(step);
				if (step>=0) {
					if (curEntity.type==0) {
						if (isWalk) {
							lastTime = 0;
							endTime = TimeUtils.addMinute(rawEntity.getDate(), index);
							curEntity.endTime = endTime;
							curEntity.stepCount = curEntity.stepCount+step;
						}else {
							// A running minute inside a walk piece closes that piece and opens a
							// run piece on the same minute. The shared countCalAndDistance call
							// below then credits this minute to the new piece.
							pieceEnd();
							//跑步
							pieceBegin(index, rawEntity, step, isWalk);
						}
					}else if (curEntity.type==1) {
						endTime = TimeUtils.addMinute(rawEntity.getDate(), index);
						curEntity.endTime = endTime;
						curEntity.stepCount = curEntity.stepCount+step;
						 if (!isWalk) {//run
							lastTime = 0;
							curEntity.runMins++;
						}
					 }
						countCalAndDistance(step,isWalk);
				}
				// Incremented for every minute of an open piece, including minutes with negative
				// step. After a qualifying minute it reads 1, so a walk piece closes on the fifth
				// following minute that does not reset it (value 6). A run piece closes on the
				// third such minute (value 4).
				lastTime++;
				if (curEntity.type == 0 && lastTime > 5) {
					pieceEnd();
				}else if (curEntity.type == 1 && lastTime > 3) {
					pieceEnd();
				}
			}
			if (rawEntity.getDate().getHours() == 23 && index == 59) {
				pieceEnd();
			}
		}
	}

	private void pieceBegin(int index, BaseRawData rawEntity, int step, boolean isWalk) {
		curEntity = new TimesDataEntity();
		startTime = TimeUtils.addMinute(rawEntity.getDate(), index);
		endTime = TimeUtils.addMinute(rawEntity.getDate(), index);
		curEntity.startTime = startTime;
		curEntity.endTime = endTime;
		if (isWalk) {//walk
			curEntity.type = 0;
		}else {//run
			curEntity.type = 1;
				curEntity.runMins++;
		}
		curEntity.stepCount = curEntity.stepCount+step;
	   	curEntity.mins.add(step);
		curEntity.planDistance = String.valueOf(BodyStrengthUtil.getPlanDistance(BodyStrengthUtil.getPlanStep()));
		timesDatas.add(curEntity);
		lastTime = 0;
		isOnGoing = true;
	}

	private void pieceEnd() {
		lastTime = 0;
		isOnGoing = false;
		fixMinsList();
		fixType();
	}

	private void fixType() {
		if (curEntity != null && curEntity.type == 1 && !curEntity.isRun()) {
			curEntity.type = 0;
		}
	}

	private void fixMinsList() {
		if (curEntity != null) {
			// Keeps only the indices up to the minute count TimeUtils reports between end and
			// start, dropping entries appended after the last counted minute. Example: with a
			// count of 3 and six entries, indices 5 and 4 are removed.
			int lastIndex = TimeUtils.minutesBetween(curEntity.endTime, curEntity.startTime);
			for (int i = curEntity.mins.size() - 1; i > lastIndex; i--) {
				curEntity.mins.remove(i);
			}
		}
	}

	private void countCalAndDistance(int step,boolean isWalk) {
		if (!isWalk) {// run
			curEntity.distance = curEntity.distance + (double) BodyStrengthUtil.getRunDistance(ContextUtil.INSTANCE.getContext(), step) / (double) 1000;//米转千米
			// 跑步消耗热量
			double totalCal = BodyStrengthUtil.getCalorieWithRun(BodyStrengthUtil.getRunDistance(ContextUtil.INSTANCE.getContext(), step) * 1000d);
			curEntity.cal = curEntity.cal + totalCal / (double) 1000;
		} else {
			UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
			if (userInfoEntity != null) {
				// Example: height "170" and 100 steps give 170 / 100 * 100 * 0.4 = 68 metres,
				// which adds 0.068 to distance. A non-numeric height throws NumberFormatException,
				// and a missing user record adds nothing.
				double distanceInMeters = Double.parseDouble(userInfoEntity.getHeight()) / 100d * step * 0.4d;
				curEntity.distance = curEntity.distance + distanceInMeters / 1000d;
				double cal = BodyStrengthUtil.getCalorieWithWalk(distanceInMeters);
				curEntity.cal = curEntity.cal + cal;
			}
		}
	}

	/**
	 * Folds each walk piece into the previous kept walk piece when it starts exactly one minute
	 * after that piece ends. Calories, distance and steps are summed and mins appended on the
	 * earlier object. Run pieces are never merged, and nothing is merged into them. Example: walks
	 * ending at 10:05 and starting at 10:06 become one piece. The result is copied back into the
	 * caller's list.
	 */
	public void merge() {
		if (timesDatas != null && timesDatas.size() > 0) {
			List<TimesDataEntity> tempTimesDatas = new ArrayList<TimesDataEntity>();
			for (int i = 0; i < timesDatas.size(); i++) {
				if (i == 0) {
					tempTimesDatas.add(timesDatas.get(i));
				} else {
					TimesDataEntity tempLastEntity = tempTimesDatas.get(tempTimesDatas.size() - 1);
					if (tempLastEntity.type == 0) {//上次type是走的merge
						if (timesDatas.get(i).type == 0) {
							if (tempLastEntity.endTime.getTime() + 1 * 60 * 1000 == timesDatas.get(i).startTime.getTime()) {
								tempLastEntity.endTime = timesDatas.get(i).endTime;
								tempLastEntity.cal = tempLastEntity.cal + timesDatas.get(i).cal;
								tempLastEntity.distance = tempLastEntity.distance + timesDatas.get(i).distance;
								tempLastEntity.stepCount = tempLastEntity.stepCount + timesDatas.get(i).stepCount;
								tempLastEntity.mins.addAll(timesDatas.get(i).mins);
							} else {
								tempTimesDatas.add(timesDatas.get(i));
							}
						}else {
							tempTimesDatas.add(timesDatas.get(i));
						}
					}else {
						tempTimesDatas.add(timesDatas.get(i));
					}
				}
			}
			timesDatas.clear();
			for (int i = 0; i < tempTimesDatas.size(); i++) {
				timesDatas.add(tempTimesDatas.get(i));
			}
			tempTimesDatas.clear();
		}
	}
}
