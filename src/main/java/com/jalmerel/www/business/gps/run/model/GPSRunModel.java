/*
 * Tracks one GPS run's live distance, elapsed time, calories and per-kilometre splits, and turns
 * them into display strings and voice prompts. The caller pushes `setDistance` and
 * `setDurationSeconds` as tracking advances: the first records a split each time another full
 * kilometre is passed, the second adds calories once 60 seconds have passed since the last calorie
 * checkpoint. `calShowData` then derives average speed and pace and fills the strings for the goal
 * mode stored in shared preferences. `uploadGPS` sends the summary to the server; on failure
 * `persistentToDB` keeps it locally as unsynced. The `IGPSRunModel` listener hears of uploads,
 * splits and prompts, and each callback is skipped when it is null.
 */
package com.jalmerel.www.business.gps.run.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.model.GPSRunningDetailDataEntityManager;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.GPSRunNetManager;

import java.util.ArrayList;
import java.util.Date;

public class GPSRunModel {
	// 上传数据，系统error code
	public static final int TAG_UPLOAD_GPS_OTHER_ERR = 100; // 其他错误
	/**
	 * Error code stored in `errCode` when the request itself fails through `onError`.
	 */
	public static final int TAG_UPLOAD_GPS_SYS_ERR = 101; // 系统错误networkerror

	private String startTime; // 开始运动的时间
	private Date startDate; // 列表显示使用的
	private int exerciseTime; // 运动时间秒
	private float mileage; // 公里数
	private float calorie; // 卡路里
	private int avgPace; // 平均配速秒(5'30'')=330(5.5*60)
	private float avgSpeed; // 平均速度km/h(5.6)
	private String locationArrJson; // 运动详情数据
	private String paceArrJson; // 每公里配速数据
	private int picNum; // 图片数量
	private int type; // 调用方类型 1-计步器
	private int mapType; // 地图坐标系
	private int runType; // 运动类型 1-gps运动
	private String deviceId; // gps运动的设备id
	private int front; // 垂直微振动次数（正跑）
	private int mid; // 垂直微振动次数（中跑）
	private int back; // 垂直微振动次数（后跑）
	private int inner;// 落地姿态（内八）
	private int outer;// 落地姿态（外八）
	private int normal;// 落地姿态（正常）
	private int step; // 步数
	private String bupinArrJson; // 每次触地缓冲时长
	private String speedArrJson; // 平均速度数据
	private String fiveArrJson; // 平均速度数据

	// 界面显示相关//
	private String timeStr; // 时间字符串格式化-时分秒
	private String distanceStr; // 距离-km或己跑多少或还差多少
	private String distanceDescStr; // 距离说明-km或己跑距离还差距离
	private String distanceUnitStr; // 距离单位-km或目标（空）
	private String paceStr;// 每公里配速'"
	private String speedStr;// 每小时速度km/h
	private String speedDescStr;// 速度说明-配速或速度Kn/h

	// 半途升级 参数//
	private boolean isRunning; // 运动是否正在进行中
	private int preDuration; // 当前已运动总时间值
	private String preStartDate; // 当前运动记录开始时间

	// 临时数据区 ///
	private long fristTime = 0; // 上次计算卡路里的时间,相隔60秒计算一次，然后记录fristDistance
	private float fristDistance = 0; // 上次计算卡路里的路程，
	private long peisu_time_start = 0;// 开始时间
	/**
	 * Always a whole number of kilometres in metres, because `calPeisu` floors the distance before
	 * storing it.
	 */
	private float peisu_fristDistance = 0; // 上次计算每公里完成时间的路程，
	/**
	 * One entry per recorded split; `persistentToDB` serializes this list into `paceArrJson`.
	 */
	private ArrayList<PaceArrayEntity> peisuArr = new ArrayList<PaceArrayEntity>(); // 客户端缓存的配速列表
	private int errCode; // 接口调用出错时记录错误代码

	private float distance; // 路程m
	private int durationSeconds; // 运动时间秒
	private String soundStr;// 需要说的语音

	private IGPSRunModel view;
	private Context mContext;
	/**
	 * Holds every prompt text already announced, so each distinct text reaches the listener at
	 * most once for this model's life.
	 */
	private ArrayList<String> soundTypeArr;

	public GPSRunModel(Context context, IGPSRunModel view) {
		mContext = context;
		this.view = view;
		soundTypeArr = new ArrayList<String>();// 已播放过的语音，避免重复播放

		// 默认是gps
		runType = 1;
		// 默认调用方类型 1-计步器
		type = 1;
	}

	/***
	 * 上传数据
	 * 
	 * */
	public void uploadGPS() {

		String userId = SPUtils.getValue(BusinessApp.getAppContext(), "login_userId",
				"");

		GPSRunNetManager.uploadGPSRunningRecordData(userId, startTime,
				exerciseTime, mileage, calorie, avgPace, avgSpeed,
				locationArrJson, paceArrJson, picNum, type, mapType, runType,
				deviceId, front, mid, back, inner, outer, normal, step,
				bupinArrJson, speedArrJson, fiveArrJson,
				new CommOkhttpCallBack<JSONObject>() {

					@Override
					public void onSuccess(ResultEntity<JSONObject> re, int reqCode) {
						// Success needs both code 200 and a data object; any other reply is
						// handled like a network error and saved locally.
						if (re.getCode() == 200 && re.getData() != null) {
							// gpsRecordId序列号，gps详细数据里要用此数据关联
							int gpsRecordId = re.getData().getIntValue("gpsRecordId");

							// When the returned id is not positive, nothing is written locally,
							// yet success is still reported below.
							if (gpsRecordId > 0) {
								// gps详细数据表
								GPSRunningDetailDataEntity detaiEentity = new GPSRunningDetailDataEntity();
								detaiEentity.setGpsRecordId(gpsRecordId);
								detaiEentity.setStartTime(startTime);
								detaiEentity.setLocationArrJson(locationArrJson);
								detaiEentity.setPaceArrJson(paceArrJson);
								detaiEentity.setIsUpdate(1);// 1-已更新，0-暂存
								GPSRunningDetailDataEntityManager.insertOrReplace(detaiEentity);
								// gps主数据表
								GPSRunningRecordEntity recordEntitys = new GPSRunningRecordEntity();
								recordEntitys.setGpsRecordId(gpsRecordId);
								recordEntitys.setStartTime(startTime);
								recordEntitys.setExerciseTime(exerciseTime);
								recordEntitys.setMileage(mileage);
								recordEntitys.setCalorie(calorie);
								recordEntitys.setAvgPace(avgPace);
								recordEntitys.setAvgSpeed(avgSpeed);
								recordEntitys.setMapType(mapType);
								recordEntitys.setType(type);
								recordEntitys.setRunType(runType);
								recordEntitys.setIsUpdate(1);// 1-已更新，0-暂存
								GPSRunningRecordEntityManager.insertOrReplace(recordEntitys);
							}
							// Reached whenever the server accepted the upload, whether or not
							// local rows were written.
							uploadGPSRecordComplete(true);
						} else {
							// 保存2个表
							persistentToDB();

							errCode = TAG_UPLOAD_GPS_OTHER_ERR;
							uploadGPSRecordComplete(false);
						}
					}

					@Override
					public void onError() {
						// 保存2个表
						persistentToDB();
						errCode = TAG_UPLOAD_GPS_SYS_ERR;
						uploadGPSRecordComplete(false);
					}
				});
	}

	/** 保存到数据库 */
	public void persistentToDB() {
		// Overwrites the setter-supplied summary with values from live tracking, so it must run
		// after tracking updates; for example, a distance of 5230 m gives a mileage of 5.23.
		this.exerciseTime = this.durationSeconds;
		this.mileage = this.distance / 1000;
		this.paceArrJson = JSON.toJSONString(peisuArr);
		// `mapType` and `runType` are forced here, whatever the setters held.
		this.mapType = 0;
		runType = 1;
		// gps详细数据表
		GPSRunningDetailDataEntity detaiEentity = new GPSRunningDetailDataEntity();
		detaiEentity.setStartTime(startTime);
		detaiEentity.setLocationArrJson(locationArrJson);
		detaiEentity.setPaceArrJson(paceArrJson);
		detaiEentity.setIsUpdate(0);// 1-已更新，0-暂存
		GPSRunningDetailDataEntityManager.insertOrReplace(detaiEentity);
		// gps主数据表
		GPSRunningRecordEntity recordEntitys = new GPSRunningRecordEntity();
		recordEntitys.setStartTime(startTime);
		recordEntitys.setExerciseTime(exerciseTime);
		recordEntitys.setMileage(mileage);
		recordEntitys.setCalorie(calorie);
		recordEntitys.setAvgPace(avgPace);
		recordEntitys.setAvgSpeed(avgSpeed);
		recordEntitys.setMapType(mapType);
		recordEntitys.setType(type);
		recordEntitys.setRunType(runType);
		recordEntitys.setIsUpdate(0);// 1-已更新，0-暂存
		// The mid-run fields are stored only on this unsynced path; the upload-success record
		// leaves them out.
		recordEntitys.setIsRunning(isRunning);
		recordEntitys.setPreStartTime(preStartDate);
		recordEntitys.setPreDuration(preDuration);
		GPSRunningRecordEntityManager.insertOrReplace(recordEntitys);
	}

	/***
	 * 删除缓存数据
	 * 
	 * */
	public void delCacheData() {
		GPSRunningRecordEntityManager.deleteAllByStartTime(startTime);
	}

	/***
	 * 计算需要显示的数据
	 * 
	 * */
	public void calShowData() {
		// 默认为空字符串，表面不需要说话
		soundStr = "";
		// km/h
		float speed_fact = 0;
		// Zero distance or duration skips the divisions; speed and pace both show as zero.
		if (distance == 0 || durationSeconds == 0) {
			speed_fact = 0;
			avgPace = 0;
		} else {
			speed_fact = (float) ((distance / 1000) / (durationSeconds / 3600.0f));
			// s/km
			avgPace = (int) (durationSeconds / (distance / 1000));
			// The cap keeps `paceStr` at two minute digits, at most 99'59"; very short distances
			// would otherwise give huge paces.
			if (avgPace > 5999) {
				avgPace = 5999;
			}
		}
		avgSpeed = speed_fact;
		// 获取健身目标类型
		int targetType = SPUtils.getValue(BusinessApp.getAppContext(), "SP_GPS_SETTING_TYPE",
				100);
		String targetValue = SPUtils.getValue(BusinessApp.getAppContext(),
				"SP_GPS_SETTING_VALUE", "0");
		DebugLog.i("targetType = " + targetType + "targetValue = "
				+ targetValue);
		float targetDistance = 0;// 目标距离
		int targetMinites = 0;// 目标运动时长
		int targetCal = 0;
		switch (targetType) {
		case 100:// 空闲模式
			distanceStr = String.format("%.2f", distance / 1000);
			speedStr = String.format("%.2f", speed_fact);
			distanceUnitStr = "公里";
			speedDescStr = mContext.getString(R.string.gps_running_speed_desc);

			break;
		case 101:// 距离模式
			// The goal is in km and converted to metres. For example, a goal of "5" with 4600 m
			// run leaves 400 m, shown as "0.40", and because that is under 500 m the near-goal
			// prompt fires.
			targetDistance = Float.parseFloat(targetValue) * 1000;
			float offset_distance = 0;
			// The remainder stays 0 once the goal is reached or passed, which selects the
			// completion text.
			if (targetDistance - distance > 0) {
				offset_distance = targetDistance - distance;
			}
			if (offset_distance <= 0) {
				distanceStr = "目标完成";
				soundStr = "叮叮-太棒了，顺利完成目标";
				checkSoundIsPlay();
			} else {
				distanceStr = String.format("%.2f", offset_distance / 1000.0);
				if (offset_distance < 500) {
					soundStr = "你就快成功了，再加把劲";
					checkSoundIsPlay();
				}

			}

			distanceDescStr = mContext
					.getString(R.string.gps_running_remain_distance);
			distanceUnitStr = "";
			// In the goal modes the speed slot shows the kilometres already run instead of the
			// speed.
			speedStr = String.format("%.2f", distance / 1000);
			speedDescStr = mContext.getString(R.string.gps_running_distance_desc);
			break;
		case 102:// 时长模式
			// Despite its name, this holds seconds. For example, "30" gives 1800; after 1650 s
			// there are 150 s left, shown as "00:02:30", and that is under 180 so the near-goal
			// prompt fires.
			targetMinites = Integer.parseInt(targetValue) * 60;
			int offset_time = 0;
			if (targetMinites - durationSeconds > 0) {
				offset_time = targetMinites - durationSeconds;
			}
			if (offset_time <= 0) {
				distanceStr = "目标完成";
				soundStr = "叮叮-太棒了，顺利完成目标";
				checkSoundIsPlay();
			} else {
				distanceStr = String.format("%02d:%02d:%02d", offset_time / 3600,
						offset_time % 3600 / 60, offset_time % 60);
				if (offset_time < 180) {
					soundStr = "你就快成功了，再加把劲";
					checkSoundIsPlay();
				}
			}
			distanceDescStr = mContext.getString(R.string.gps_running_remain_time);
			distanceUnitStr = "";
			speedStr = String.format("%.2f", distance / 1000);
			speedDescStr = mContext.getString(R.string.gps_running_distance_desc);

			break;
		case 103:// 卡路里模式
			targetCal = Integer.parseInt(targetValue);
			int offset_cal = 0;
			// Calories are truncated to an int before the comparison, so 49.9 counts as 49.
			if (targetCal - (int) calorie > 0) {
				offset_cal = targetCal - (int) calorie;
			}
			if (offset_cal <= 0) {
				distanceStr = "目标完成";
				soundStr = "叮叮-太棒了，顺利完成目标";
				checkSoundIsPlay();
			} else {
				distanceStr = String.format("%d", offset_cal);
				if (offset_cal < 50) {
					soundStr = "你就快成功了，再加把劲";
					checkSoundIsPlay();
				}
			}
			distanceDescStr = mContext.getString(R.string.gps_running_remain_cal);
			distanceUnitStr = "";
			speedStr = String.format("%.2f", distance / 1000);
			speedDescStr = mContext.getString(R.string.gps_running_distance_desc);

			break;
		}
		// Hours are not capped, so runs of 100 hours or more show three hour digits.
		timeStr = String.format("%02d:%02d:%02d", durationSeconds / 3600,
				durationSeconds % 3600 / 60, durationSeconds % 60);
		paceStr = String.format("%02d'%02d\"", avgPace / 60, avgPace % 60);
	}

	/***
	 * 检查语音是否需要播放
	 * 
	 * */
	private void checkSoundIsPlay() {
		// A repeated text is blanked, so `getSoundStr` returns an empty string and the listener is
		// not called; a new text is remembered first and then announced.
		if (soundTypeArr.contains(soundStr)) {
			soundStr = "";
		} else {
			soundTypeArr.add(soundStr);
			if (view != null) {
				view.needPlaySound(this);
			}
		}

	}

	/***
	 * 计算卡路里的值
	 * 
	 * */
	private void calCalorie() {
		// 60秒计算一次卡路里
		if (durationSeconds - fristTime >= 60) {
			// 求时间差内的路程 m
			float dis = distance - fristDistance;
			double calorie_ka = BodyStrengthUtil.getCalorieWithGps(mContext, dis);
			calorie += (calorie_ka / 1000);
			fristDistance = distance;
			fristTime = durationSeconds;
		}

	}

	/***
	 * 计算配速
	 * 
	 * */
	private void calPeisu() {
		// 如果相差满1公里，做配速计算
		if ((distance - peisu_fristDistance) >= 1000) {
			// Floors to whole kilometres; for example, 2030 m stores 2000, so the next split needs
			// 3000 m.
			peisu_fristDistance = (int) (distance) / 1000 * 1000;
			long peisuTime = durationSeconds - peisu_time_start;
			peisu_time_start = durationSeconds;
			// 秒
			int pei = (int) peisuTime;
			peisuArr.add(new PaceArrayEntity((int) (distance / 1000), pei));
			// After the first kilometre the prompt adds the total time; at 1 km the split time is
			// the total time.
			if ((int) (distance / 1000) > 1) {
				soundStr = "叮叮-我们已经跑了-" + (int) (distance / 1000)
						+ "-公里-用时-" + durationSeconds / 60 + "-分钟-"
						+ (durationSeconds % 60) + "-秒-最近一公里-用时-"
						+ (pei / 60) + "-分钟-" + (pei % 60) + "-秒-加油吧";
			} else {
				soundStr = "叮叮-我们已经跑了-" + (int) (distance / 1000)
						+ "-公里-用时-" + (pei / 60) + "-分钟-" + (pei % 60)
						+ "-秒-加油吧";
			}
			checkSoundIsPlay();
			if (view != null) {
				// The listener is told after every split, even when the prompt was a repeat.
				view.needUpdatePace(this);
			}
		}

	}

	/***
	 * 上传数据回调
	 * 
	 * */
	private void uploadGPSRecordComplete(boolean success) {
		if (view != null) {
			if (success) {
				view.uploadGPSRecordSuccess(this);
			} else {
				view.uploadGPSRecordFail(this);
			}
		}
	}

	/***
	 * 资源释放处理
	 * 
	 * */
	public void clear() {
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setExerciseTime(int exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public void setMileage(float mileage) {
		this.mileage = mileage;
	}

	public void setCalorie(float calorie) {
		this.calorie = calorie;
	}

	public void setAvgPace(int avgPace) {
		this.avgPace = avgPace;
	}

	public void setAvgSpeed(float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public void setLocationArrJson(String locationArrJson) {
		this.locationArrJson = locationArrJson;
	}

	public void setPaceArrJson(String paceArrJson) {
		this.paceArrJson = paceArrJson;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setRunType(int runType) {
		this.runType = runType;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setFront(int front) {
		this.front = front;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setBack(int back) {
		this.back = back;
	}

	public void setInner(int inner) {
		this.inner = inner;
	}

	public void setOuter(int outer) {
		this.outer = outer;
	}

	public void setNormal(int normal) {
		this.normal = normal;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setBupinArrJson(String bupinArrJson) {
		this.bupinArrJson = bupinArrJson;
	}

	public void setSpeedArrJson(String speedArrJson) {
		this.speedArrJson = speedArrJson;
	}

	public void setFiveArrJson(String fiveArrJson) {
		this.fiveArrJson = fiveArrJson;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getDistanceStr() {
		return distanceStr;
	}

	public String getDistanceDescStr() {
		return distanceDescStr;
	}

	public String getSpeedStr() {
		return speedStr;
	}

	public String getSpeedDescStr() {
		return speedDescStr;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public String getPaceStr() {
		return paceStr;
	}

	public void setDistance(float distance) {
		// Setting the distance may record a split immediately, using the duration already set.
		this.distance = distance;
		calPeisu();
	}

	public void setDurationSeconds(int durationSeconds) {
		// Setting the duration may add calories, using the distance already set.
		this.durationSeconds = durationSeconds;
		calCalorie();
	}

	public String getDistanceUnitStr() {
		return distanceUnitStr;
	}

	public String getSoundStr() {
		return soundStr;
	}

	/**
	 * Returns the live list, so the caller's changes affect the JSON saved later.
	 */
	public ArrayList<PaceArrayEntity> getPeisuArr() {
		return peisuArr;
	}

	public float getAvgSpeed() {
		return avgSpeed;
	}

	public int getDurationSeconds() {
		return durationSeconds;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public void setPreStartDate(String preStartDate) {
		this.preStartDate = preStartDate;
	}

	public void setPreDuration(int preDuration) {
		this.preDuration = preDuration;
	}

}
