/*
 * Derives calories, BMR, BMI, a BMI score, a suggested step count and distances from the user
 * profile returned by UserInfoEntityManager.find(). Weight, height, sex and birth year are kept as
 * strings and parsed on each call. Most public methods return 0 when no profile exists.
 * getBMR(info) is the base for both the suggested calories and the plan step count, and a speed of
 * 100 splits the walking formulas from the running ones.
 */
package com.jalmerel.db.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalmerel.db.base.bean.Dictionary;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.tool.utils.TimeUtils;

/**
 * 计算卡路里、BMR、BMI、BMI分数、推荐步数与距离
 */

public class BodyStrengthUtil
{
	/**
	 * Speeds above this value use the running formula.
	 */
	final static double speedWithMinute = 100;	// 走路与跑步的速度分界

	/**
	 * 根据GPS速度计算消耗的卡路里
	 * 
	 * @param speed 速度
	 */
	public static double getCalorieWithGps(Context context, double speed)
	{
		double calorie = 0;
		// Above 330 the result is 0, from just over 100 up to 330 the running formula applies, and
		// 100 or less uses walking; for example, a speed of exactly 100 goes to walking.
		if (speed > 330)
			calorie = 0;
		else if (speed > speedWithMinute)
		{
			calorie = getCalorieWithRun(speed);
		}
		else
			calorie = getCalorieWithWalk(speed);
		if (calorie < 0)
			calorie = 0;
		return calorie;
	}

	/**
	 * 计算步行运动消耗的卡路里
	 * 
	 * @param speed 速度
	 */
	public static double getCalorieWithWalk(double speed)
	{
		double calorie = 0;
		UserInfoEntity info = UserInfoEntityManager.find();
		if (info != null)
			calorie = (0.9 * speed - 11) * Double.parseDouble(info.getWeight());
		if (calorie < 0)
			calorie = 0;
		return calorie;
	}

	/**
	 * 计算跑步运动消耗的卡路里
	 * 
	 * @param speed 速度
	 */
	public static double getCalorieWithRun(double speed)
	{
		double calorie = 0;
		UserInfoEntity info = UserInfoEntityManager.find();
		if (info != null)
		{
			// Calls coming from getCalorieWithGps always pass a speed over 100, so only direct
			// callers reach the 149.5 branch. Example of the other branch: speed 200 and weight 60
			// give (44 + 127.5) * 60 = 10290.
			if (speed < speedWithMinute)
				calorie = 149.5 * Double.parseDouble(info.getWeight());
			else
				calorie = (0.22 * speed + 127.5) * Double.parseDouble(info.getWeight());
		}
		if (calorie < 0)
			calorie = 0;
		return calorie;
	}

	/**
	 * 获取卡路里建议值
	 */
	public static double getSuggestCalorie()
	{
		double calories = 0;
		UserInfoEntity info = UserInfoEntityManager.find();
		if (info != null)
			calories = getSuggestCalorie(info);
		return calories;
	}

	public static double getSuggestCalorie(UserInfoEntity info)
	{
		double calories = 0;
		// Gender is stored as the enum ordinal in text form.
		if (String.valueOf(Dictionary.Gender.man.ordinal()).equals(info.getSex()))
			calories = getBMR(info) * 0.3; // 男生可运动消耗的卡路里
		else
			calories = getBMR(info) * 0.5; // 女生可运动消耗的卡路里
		return calories;
	}

	/**
	 * 获取当前用户的BMR
	 */
	public static double getBMR()
	{
		UserInfoEntity info = UserInfoEntityManager.find();
		return getBMR(info);
	}

	private static double getBMR(UserInfoEntity info)
	{
		int sex = 0;
		double weight = 0;
		double height = 0;
		int birthYear = 0;
		if (info != null)
		{
			// Null fields become 0, while non-numeric strings throw NumberFormatException.
			sex = info.getSex() == null ? 0 : Integer.parseInt(info.getSex());
			weight = info.getWeight() == null ? 0 : Double.parseDouble(info.getWeight());
			height = info.getHeight() == null ? 0 : Double.parseDouble(info.getHeight());
			birthYear = info.getBirthYear() == null ? 0 : Integer.parseInt(info.getBirthYear());
		}
		double bmr = 0;
		// Example for a man of 70 kg, 175 cm and age 30: (66 + 966 + 875 - 204) * 0.95 = 1617.85.
		if (sex == Dictionary.Gender.man.ordinal())
			bmr = (66 + 13.8 * weight + 5 * height - 6.8 * TimeUtils.getAge(birthYear)) * 0.95;
		else
			bmr = (65.5 + 9.6 * weight + 1.9 * height - 4.7 * TimeUtils.getAge(birthYear)) * 0.95;
		return bmr;
	}

	/**
	 * 获取当前用户的BMI值
	 */
	public static double getBMI()
	{
		UserInfoEntity data = UserInfoEntityManager.find();
		double bmi = 0;
		if (data != null)
			bmi = Double.parseDouble(data.getWeight()) / Math.pow(Double.parseDouble(data.getHeight()) / 100, 2);
		return bmi;
	}

	/**
	 * 获取BMI得分
	 */
	public static double getBMIScore() {
		double bmi = getBMI();
		int score = 50;
		// Exactly 22 scores 100. The score rises linearly from 60 to 80 over 17 to 18.5, from 80
		// to 100 over 18.5 to 22, and falls from 100 to 80 over 22 to 24 and from 79 to 59 over 24
		// to 28; outside 17 to 28 it stays 50. Example: 22.86 gives (int)(100 - 8.57) = 91.
		if (bmi == 22)
			score = 100;
		else if (bmi >= 28 || bmi < 17)
			score = 50;
		else if (bmi >= 18.5 && bmi < 24) {
			if (bmi < 22)
				score = (int) ((100 - 80) * (bmi - 18.5) / (22 - 18.5) + 80);
			else
				score = (int) (100 - (100 - 80) * (bmi - 22) / (24 - 22));
		} else if (bmi >= 17 && bmi < 18.5)
			score = (int) ((80 - 60) * (bmi - 17) / (18.5 - 17) + 60);
		else if (bmi >= 24 && bmi < 28)
			score = (int) (80 - 1 - (80 - 60) * (bmi - 24) / (28 - 24));

		Lg.d("score is:" + score);
		// Scales the 0–100 score to at most 30, so 91 becomes 27.3.
		return score * 0.3;
	}

	/**
	 * 获取当前用户的推荐步数
	 */
	public static int getPlanStep()
	{
		UserInfoEntity info = UserInfoEntityManager.find();
		return getPlanStep(info);
	}

	public static int getPlanStep(UserInfoEntity info)
	{
		int step = 0;
		if (info != null && !TextUtils.isEmpty(info.getSex()))
		{
			if (info.getSex().equals(String.valueOf(Dictionary.Gender.man.ordinal())))
				step = (int) (getBMR(info) * 0.25 * 1000 / (Double.parseDouble(info.getWeight()) * 62.5) * 100); // 男生可运动消耗的卡路里
			else
				step = (int) (getBMR(info) * 0.4 * 1000 / (Double.parseDouble(info.getWeight()) * 62.5) * 100); // 女生
			int userAge = TimeUtils.getAge(info.getBirthYear() == null ? 0 : Integer.parseInt(info.getBirthYear()));
			if (userAge < 16)
				step /= 1.7;
		}
		return step;
	}

	/**
	 * 获取推荐距离，根据步数计算，单位：km
	 */
	public static double getPlanDistance(int step)
	{
		double distance = 0;
		UserInfoEntity info = UserInfoEntityManager.find();
		if (info != null)
			distance = (Double.parseDouble(info.getHeight()) / 100) * step * 0.4 / 1000;
		return distance;
	}



	// 跑步距离
	public static double getRunDistance(Context context, int step)
	{
		double distance = 0;
		UserInfoEntity info = UserInfoEntityManager.find();
		if (info != null)
		{
			// The step length is read from preferences under the user id followed by "stepLength".
			// A missing value (-1) or one below 10 falls back to 57% of height, so 175 cm gives
			// 99.75 and 1000 steps give 997.5.
			double stepLength = SPUtils.getValue(context,
					info.getId() + "stepLength", -1f);
			if (stepLength == -1 || stepLength < 10)
				stepLength = Double.parseDouble(info.getHeight()) * 0.57;
			distance = step * (stepLength / 100);
		}
		return distance;
	}

	// 走路距离
	public static double getWalkDistance(int step)
	{
		double distant = 0;
		UserInfoEntity info = UserInfoEntityManager.find();
		if (info != null)
			distant = (Float.parseFloat(info.getHeight()) / 100) * step * 0.4;
		return distant;
	}
}
