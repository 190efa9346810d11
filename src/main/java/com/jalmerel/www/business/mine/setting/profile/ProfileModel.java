/*
 * Keeps an editable copy of the locally stored user profile for a profile screen and reports each
 * result to an IProfileModel callback. getUserInfo loads the stored entity into the fields, and
 * the setters then change those fields. saveToServer copies the fields into the entity and sends
 * it to the server. Only a reply with code 200 writes the entity back to the local store.
 * getImageList fetches an image record for the logged-in user id and replaces the stored image
 * records. getUserInfo must find an entity before saveToServer runs, because refreshEntity writes
 * into that entity.
 */
package com.jalmerel.www.business.mine.setting.profile;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.ImageURLEntity;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.ImageURLEntityManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.UserNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.Calendar;

public class ProfileModel {
	private IProfileModel view;
	/**
	 * Set by getUserInfo and later changed by refreshEntity and the save callback; it stays null
	 * if no profile is stored.
	 */
	private UserInfoEntity entity;
	private String headUrl;
	private String nickName;
	private String sign;// 个性签名
	private int age;
	private int weight;// 体重
	private int height;// 身高
	private int birthYear;
	private int stepLength;// 步长
	private String email;
	/**
	 * Combined "province city district" form, joined with single spaces, which refreshEntity
	 * splits back into its three parts.
	 */
	private String address;
	private String phone;
	private String province;
	private String city;
	private String district;


	public ProfileModel(IProfileModel view) {
		this.view = view;
	}

	public void getUserInfo() {
		// If nothing is stored, the fields keep whatever values they already had and only the
		// failure callback fires.
		entity = UserInfoEntityManager.find();
		if (entity != null) {
			headUrl = entity.getImageUrl();
			nickName = entity.getNickName();
			sign = entity.getTalk();
			DebugLog.e(this+entity.getId()+"sign -----"+sign);
			// Weight, height and step length are stored as strings that may carry decimals, so
			// they are parsed as floats and truncated, e.g. "65.8" becomes 65. An empty value
			// leaves the field unchanged, which is 0 on a new model. Birth year below is parsed as
			// an integer instead.
			if(!TextUtils.isEmpty(entity.getWeight())){
			weight = (int) Float.parseFloat(entity.getWeight());
			}
			if(!TextUtils.isEmpty(entity.getHeight())){
				height = (int) Float.parseFloat(entity.getHeight());
			}
			if(!TextUtils.isEmpty(entity.getStepLength())){
				stepLength = (int) Float.parseFloat(entity.getStepLength());
			}
			if(!TextUtils.isEmpty(entity.getBirthYear())){
			birthYear = Integer.parseInt(entity.getBirthYear());
			}
            if(!TextUtils.isEmpty(entity.getEmail()))
            {
                email = entity.getEmail();
            }
            if(!TextUtils.isEmpty(entity.getPhone()))
            {
                phone = entity.getPhone();
            }
            // The address is built only when all three parts are present, e.g. "A", "B", "C" gives
            // "A B C"; otherwise address, province, city and district keep their earlier values.
            if (!TextUtils.isEmpty(entity.getProvince()) && !TextUtils.isEmpty(entity.getCity()) && !TextUtils.isEmpty(entity.getDistrict()))
            {
                province=entity.getProvince();
                city=entity.getCity();
                district=entity.getDistrict();
                address = entity.getProvince() + " " + entity.getCity() + " "
                        + entity.getDistrict();
            }
			// The view callback runs at once, on the caller's thread.
			getUserInfoComplete(true);
		} else {
			getUserInfoComplete(false);
		}

	}

	/**
	 * refreshEntity runs before the request so the server receives the current field values; it
	 * needs entity to be non-null.
	 */
	public void saveToServer() {
		refreshEntity();
		UserNetManager.updateUserInfo(entity, new CommOkhttpCallBack<Object>() {

			@Override
			public void onSuccess(ResultEntity<Object> result, int reqCode) {
				// Only code 200 counts as success; any other code, or onError, reports failure
				// without touching the local store. On success the fields are copied again
				// unconditionally and persisted, so null or 0 values are written as they are.
				if (result.getCode() == 200) {
					if(entity!=null){
						entity.setImageUrl(headUrl);
						entity.setNickName(nickName);
						entity.setTalk(sign);
						entity.setHeight(String.valueOf(height));
						entity.setWeight(String.valueOf(weight));
						entity.setStepLength(String.valueOf(stepLength));
						entity.setBirthYear(String.valueOf(birthYear));
                        entity.setProvince(province);
                        entity.setCity(city);
                        entity.setDistrict(district);
                        entity.setPhone(phone);
                        entity.setEmail(email);
						UserInfoEntityManager.insertOrReplace(entity);
					}
					saveUserInfoComplete(true);
				} else {
					saveUserInfoComplete(false);
				}
			}

			@Override
			public void onError() {
				saveUserInfoComplete(false);

			}
		});
	}

	public void getImageList() {
		// The user id comes from shared preferences under "login_userId" and is sent as-is, even
		// when only the default is returned.
		String userId = SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "");
		UserNetManager.getImageList(userId, new CommOkhttpCallBack<Object>() {

			@Override
			public void onSuccess(ResultEntity<Object> result, int reqCode) {
				// The data is converted to text and parsed with fastjson into ImageURLEntity. If
				// parsing yields null, nothing is stored but success is still reported.
				if(result.getCode() == 200 && result.getData() != null){
					ImageURLEntity entity = JSON.parseObject(result.getData().toString(), ImageURLEntity.class);
					if(entity != null){
						// All existing records are deleted before the insert, so the store keeps
						// only the latest record.
						ImageURLEntityManager.deleteAll();
						ImageURLEntityManager.inserOrReplace(entity);
					}
					getImageListComplete(true);
				}else{
					getImageListComplete(false);
				}
			}

			@Override
			public void onError() {
				getImageListComplete(false);
			}
		});
	}


	private void getImageListComplete(boolean isSuccess){
		if(view != null){
			if(isSuccess){
				view.getImageListSuccess(this);
			}else{
				view.getImageListFail(this);
			}
		}
	}

	/**
	 * The head URL, nickname, phone and email overwrite the entity only when non-empty. Sign and
	 * the numeric fields are always written, so an unset weight is stored as "0".
	 */
	private void refreshEntity(){
		if (!MyTextUtils.isEmpty(headUrl)){
			entity.setImageUrl(headUrl);
		}
		if(!MyTextUtils.isEmpty(nickName)){
			entity.setNickName(nickName);
		}
		entity.setTalk(sign);
		entity.setBirthYear(String.valueOf(birthYear));
		entity.setWeight(String.valueOf(weight));
		entity.setHeight(String.valueOf(height));
		entity.setStepLength(String.valueOf(stepLength));
		// "A B C" splits into province A, city B and district C. The fields are updated too, so
		// the copy made after a successful save matches. At least three space-separated parts are
		// needed.
		if(!MyTextUtils.isEmpty(address)){
			String[] addrs = address.split(" ");
			province = addrs[0];
			city = addrs[1];
			district = addrs[2];
			entity.setProvince(addrs[0]);
			entity.setCity(addrs[1]);
			entity.setDistrict(addrs[2]);
		}
        if(!MyTextUtils.isEmpty(phone)){
            entity.setPhone(String.valueOf(phone));
        }
        if(!MyTextUtils.isEmpty(email)){
            entity.setEmail(String.valueOf(email));
        }
	}

	private void getUserInfoComplete(boolean isSuccess) {
		if (view != null) {
			if (isSuccess) {
				view.getUserInfoSuccess(this);
			} else {
				view.getUserInfoFail(this);
			}
		}
	}

	private void saveUserInfoComplete(boolean isSuccess) {
		if (view != null) {
			if (isSuccess) {
				view.onSaveUserInfoSuccess(this);
			} else {
				view.onSaveUserInfoFail(this);
			}
		}
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Recomputed from the current calendar year on every call and stored in age. For example, a
	 * birth year 30 below the current year gives 30, and a birth year in the future clamps to 0.
	 */
	public int getAge() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		age = year - birthYear;
		if (age < 0) {
			age = 0;
		}
		return age;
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

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Any value set here is replaced the next time getAge runs.
	 */
	public void setAge(int age) {
		this.age = age;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setStepLength(int stepLength) {
		this.stepLength = stepLength;
	}

	/**
	 * Stores the birth year and immediately recomputes age from it.
	 */
	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
		setAge(getAge());
	}

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    /**
     * refreshEntity reads this value as "province city district" separated by single spaces.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
