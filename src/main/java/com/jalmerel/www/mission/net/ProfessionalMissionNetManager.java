/*
 * Wraps the mission service's professional training-plan endpoints: reporting points, checking
 * whether a plan can start, and fetching, uploading and deleting plan progress. Every call adds
 * CustomConfig's public params and session id before handing the request to OkHttpClientUtil.
 * checkCreateMissionStart and getProTrain report to an Android Handler through fixed message codes
 * instead of a callback. getProTrain also caches the raw response, picks a plan through
 * IsJoinRunPlan, recodes each day's status and replaces the stored ProfessionalPlanOfDayEntity
 * rows.
 */
package com.jalmerel.www.mission.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.db.base.model.ProfessionalPlanOfDayEntityManager;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.JSONUtils;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.business.plan.prefessional.IsJoinRunPlan;
import com.jalmerel.www.business.plan.prefessional.ProTrainJson;
import com.jalmerel.www.business.plan.prefessional.config.ProJson;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;
import com.jalmerel.www.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProfessionalMissionNetManager {

	/**
	 * Three methods share this path: getProTrain uses request code 1001, putProTrain2 uses 1003
	 * and deleteProTrain2 uses 1004, so the code and the params are what tell them apart.
	 */
	public static final String PRO_GET_PROTASK = "/mission/361/pro-train.json"; // 获取任务进展

	public static final String PROFESSIONAL_MISSION_CHECK_START = "/mission/361/pro-train/checkStart.json"; // 检测 是否可创建任务参加专业版 计划

	public static final String PRO_POST_POINTS = "/mission/361/pro-train/getPoints.json"; // 获取 积分

	public static void getPoints2(String missionId, int missionType,
			CommOkhttpCallBack<Object> respback) {
		HashMap<String, String> MyParams = new HashMap<String, String>();

		// The mission id is sent under the key remarks and the mission type under points.
		MyParams.put("remarks", missionId);
		MyParams.put("points", missionType + "");
		CustomConfig.INSTANCE.addPublicParams(MyParams);

		OkHttpClientUtil.getInstance()
				.doNetWork(CustomConfig.INSTANCE.getHost() + PRO_POST_POINTS,
						1002, MyParams,
						CustomConfig.INSTANCE.getAppSessionId(), respback);

	}

	/**
	 * 创建任务 检测
	 * @param handler
	 */
	public static void checkCreateMissionStart(final Handler handler) {
		// The outcome arrives as Handler messages: 1008 when the server code is 200, 1009 with the
		// server's message in obj for any other code, and 1002 when the request fails.
		final HashMap<String, String> MyParams = new HashMap<String, String>();
		CustomConfig.INSTANCE.addPublicParams(MyParams);
		OkHttpClientUtil.getInstance().doNetWork(
				CustomConfig.INSTANCE.getHost()
						+ PROFESSIONAL_MISSION_CHECK_START,
				1001, MyParams,
				CustomConfig.INSTANCE.getAppSessionId(), new CommOkhttpCallBack<Object>() {

					@Override
					public void onSuccess(ResultEntity<Object> re, int requestCode) {
						Message msg;
						if (re.getCode() == 200) {
							handler.sendEmptyMessage(1008);
						} else {
							msg = handler.obtainMessage();
							msg.what = 1009;
							msg.obj = re.getMsg();
							handler.sendMessage(msg);
						}

					}
					@Override
					public void onError() {
						handler.sendEmptyMessage(1002);
					}
				});
	}


	/**
	 * 删除专业版 计时任务
	 * @param respback
     */
	public static void deleteProTrain2(CommOkhttpCallBack<Object> respback) {
		HashMap<String, String> myParams = new HashMap<String, String>();
		CustomConfig.INSTANCE.addPublicParams(myParams);
		OkHttpClientUtil.getInstance().doNetWork(
				CustomConfig.INSTANCE.getHost() + PRO_GET_PROTASK,
				1004, myParams,
				CustomConfig.INSTANCE.getAppSessionId(), respback);
	}

	//天天练专业版任务 获取任务进展
	public static void getProTrain(final Context context, final Handler handler) {
		HashMap<String, String> MyParams = new HashMap<String, String>();
		CustomConfig.INSTANCE.addPublicParams(MyParams);
		OkHttpClientUtil.getInstance().doNetWork(
				CustomConfig.INSTANCE.getHost() + PRO_GET_PROTASK,
				1001, MyParams,
				CustomConfig.INSTANCE.getAppSessionId(), new CommOkhttpCallBack<Object>() {
					@Override
					public void onSuccess(ResultEntity<Object> re, int requestCode) {

						// The raw data is cached before parsing, so it is stored even if the
						// rebuild below fails. Null or empty data sends no message at all.
						SharedPreferences sp = context.getSharedPreferences("profession_net_data", Context.MODE_PRIVATE);
						if (re.getData() != null
								&& !TextUtils.isEmpty(re.getData().toString())) {
							String result = re.getData().toString();
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("profession_net_data_details", result);
							editor.apply();

							ProTrainJson bean;

							List<ProfessionalPlanOfDayEntity> planDatas;
							try {
								// A body of two characters or fewer, such as {}, skips the rebuild
								// and sends no message.
								if (result.length() > 2) {

									bean = JSONUtils.parseObject(result, ProTrainJson.class);
									ProJson parseObject = JSONUtils.parseObjectEntity(bean.proTrainJson, ProJson.class);

									int[] dayArr = parseObject.dayArr;
									int[] dayType = parseObject.dayType;
									String planId = parseObject.planId;
									// A null or non-numeric planId throws here and lands in the
									// outer catch, so no rows are written and 1014 is sent.
									String planDateId = IsJoinRunPlan.getPlanlevelStatus(Integer.valueOf(planId));

									Calendar calendar = Calendar.getInstance();

									int per_year = calendar.get(Calendar.YEAR);
									int per_month = calendar.get(Calendar.MONTH) + 1;
									int per_day = calendar.get(Calendar.DAY_OF_MONTH);

									// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
									// this lands on a Monday. Wednesday (4) moves 5 days, Saturday
									// (7) moves 2, and Sunday (1) moves 8. Today's fields are read
									// first because the status loop compares against today.
									calendar.add(Calendar.DAY_OF_MONTH, 9 - calendar.get(Calendar.DAY_OF_WEEK));

									Date time = calendar.getTime();

									SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
									String per_time = simpleDateFormat.format(time);
									ProfessionalPlanBaseFactory plan;
									// The string comparison orders dates only when both sides use
									// yyyy-MM-dd. choicePlan gets true only when startDate is not
									// before that Monday and daysBetween returns under 7.
									if (parseObject.startDate.compareTo(per_time) < 0) {

										plan = IsJoinRunPlan.choicePlan(planDateId, false);

									} else {
										long between = DateUtils.daysBetween(parseObject.startDate, per_time, "yyyy-MM-dd");
										if (between >= 7) {
											plan = IsJoinRunPlan.choicePlan(planDateId, false);
										} else {
											plan = IsJoinRunPlan.choicePlan(planDateId, true);
										}
									}

									// This loop indexes the entity list by dayArr's length, and
									// the write-back loop indexes dayArr by the list's size. The
									// two must match, or the exception sends 1014.
									int length = dayArr.length;
									for (int i = 0; i < length; i++) {
										int year = plan.getEntityList().get(i).getYear();
										int month = plan.getEntityList().get(i).getMonth();
										int day = plan.getEntityList().get(i).getDayOfMonth();
										if (dayArr[i] == 0) {

											// 计划日期不晚于今天
											if (year < per_year
													|| (year == per_year && (month < per_month
															|| (month == per_month && day <= per_day)))) {
												dayArr[i] = 2;// 完成
											} else {
												dayArr[i] = 3;// 否则 未完成
											}

										} else if (dayArr[i] == 1) {
											// A 1 becomes 2 and a 3 becomes 1; any other value is
											// kept.
											dayArr[i] = 2;
										} else if (dayArr[i] == 3) {
											dayArr[i] = 1;
										}
									}

									planDatas = plan.getEntityList();
									int i = 0;
									for (ProfessionalPlanOfDayEntity basePlan : planDatas) {
										basePlan.setStatusOfMission(dayArr[i]);
										i++;
									}
									plan.setEntityList(planDatas);
									// 1013 is sent only after both the delete and the insert
									// succeed. A database error is only logged, so the handler
									// gets neither 1013 nor 1014.
									try {
										ProfessionalPlanOfDayEntityManager.deleteAll();
										ProfessionalPlanOfDayEntityManager.insertOrReplace(planDatas);
										handler.sendEmptyMessage(1013);
									} catch (Exception e) {
										Lg.e("", e);
									}
								}
							} catch (Exception e) {
								Lg.e("", e);
								handler.sendEmptyMessage(1014);
							}
						}
					}

					@Override
					public void onError() {
						handler.sendEmptyMessage(1014);
					}
				});
	}

	/**
	 * 上传天天练专业版任务数据
	 * 
	 * @param remarks
	 * @param respback
	 */
	public static void putProTrain2(String remarks,
			CommOkhttpCallBack<Object> respback) {
		HashMap<String, String> MyParams = new HashMap<String, String>();

		// The caller's string goes out under proTrainJson, the field getProTrain parses back from
		// the response.
		MyParams.put("proTrainJson", remarks);
		CustomConfig.INSTANCE.addPublicParams(MyParams);
		OkHttpClientUtil.getInstance().doNetWork(
				CustomConfig.INSTANCE.getHost() + PRO_GET_PROTASK,
				1003, MyParams,
				CustomConfig.INSTANCE.getAppSessionId(), respback);
	}

}
