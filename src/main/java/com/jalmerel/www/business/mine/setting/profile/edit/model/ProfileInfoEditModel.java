/*
 * Reads the locally stored user profile and keeps sex, birth year, weight, height and step length
 * as plain values for the profile edit screen; call getUserInfo before the getters, which
 * otherwise return null and zeros.
 */
package com.jalmerel.www.business.mine.setting.profile.edit.model;

import android.text.TextUtils;

import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;

public class ProfileInfoEditModel {

    private String sex;
    private int year;
    private int weight;
    private int height;
    private int stepLength;

    public void getUserInfo(){
        UserInfoEntity infoEntity = UserInfoEntityManager.find();
        // Empty fields keep their previous value, which is 0 before the first load; a birth year
        // that is not a plain integer makes parseInt throw.
        if(!TextUtils.isEmpty(infoEntity.getBirthYear())) {
            year = Integer.parseInt(infoEntity.getBirthYear());
        }
        if(!TextUtils.isEmpty(infoEntity.getWeight())) {
            // Casting truncates the decimal part, so "65.8" becomes 65.
            weight = (int) Float.parseFloat(infoEntity.getWeight());
        }
        if(!TextUtils.isEmpty(infoEntity.getHeight())) {
            height = (int) Float.parseFloat(infoEntity.getHeight());
        }
        if(!TextUtils.isEmpty(infoEntity.getStepLength())) {
            stepLength = (int) Float.parseFloat(infoEntity.getStepLength());
        }
        sex = TextUtils.isEmpty(infoEntity.getSex()) ? "0" : infoEntity.getSex();
    }

    public String getSex() {
        return sex;
    }

    public int getYear() {
        return year;
    }

    public int getWeight() {
        return weight;
    }

    public int getHeight() {
        return height;
    }

    public int getStepLength() {
        return stepLength;
    }
}
