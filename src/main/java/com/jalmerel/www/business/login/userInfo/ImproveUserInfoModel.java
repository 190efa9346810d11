/*
 * Holds the profile values that a multi-page profile form collects, and runs the network calls
 * that save them, reporting each outcome back to the view it was built with. Pages set fields
 * through the setters. The verification flow runs getRemoteCode, which checks the phone and then
 * requests a code. The final confirm runs saveUserInfoMore, which checks the code (or skips the
 * check for phone logins) before saveUserInfo merges the fields into the cached user and uploads
 * it. Each failure stores a code in errCode before the view's fail callback, so the view can read
 * getErrCode inside that handler; only the six basic profile fields are written to a Parcel.
 */
package com.jalmerel.www.business.login.userInfo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.ImageURLEntity;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.ImageURLEntityManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.net.UserNetManager;

public class ImproveUserInfoModel implements Parcelable {
    /**
     * Receives the completion callbacks; the paging methods also cast it to
     * ImproveBaseInfoActivity, so it must be that activity when they are called.
     */
    private IImproveUserInfoModel view;
    private Context mContext;
    
    private String mHeadUrl;
    private String mNickName;
    private int mSex;
    private String mBirthYear;
    private String mHeight;
    private String mWeight;
    
    private String mPhone;
    private String mAddress;
    private String mEmail;
    private String mVerification;
    
    /**
     * One slot shared by all operations: each failure overwrites it with a TAG_ constant, and
     * success paths leave the previous value in place.
     */
    private int errCode;
    
    /**
     * Codes are grouped by hundreds per operation (1xx profile update, 4xx phone check, 5xx code
     * request, 6xx code check); SYS marks a transport error from onError, OTHER a reply whose code
     * is not 200, and the rest a specific negative answer.
     */
    public static final int TAG_UPDATE_USER_INFO_SYS_ERR = 100;
    public static final int TAG_UPDATE_USER_INFO_OTHER_ERR = 101;
    public static final int TAG_GET_CODE_SYS_ERR = 500;
    public static final int TAG_GET_CODE_OTHER_ERR = 501;
    public static final int TAG_CHECK_PHONE_SYS_ERR = 400;
    public static final int TAG_CHECK_PHONE_OTHER_ERR = 401;
    public static final int TAG_CHECK_PHONE_EXIST_ERR = 402;
    public static final int TAG_CHECK_CODE_SYS_ERR = 600;
    public static final int TAG_CHECK_CODE_OTHER_ERR = 601;
    public static final int TAG_CHECK_CODE_UN_EQUAL_ERR = 602;
    
    public ImproveUserInfoModel(IImproveUserInfoModel view, Context context) {
        this.view = view;
        this.mContext = context;
    }
    
    public void getImageList() {
        // Reads the logged-in user id from shared preferences, falling back to an empty string.
        String userId = SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "");
        UserNetManager.getImageList(userId, new CommOkhttpCallBack<Object>() {
            
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // A 200 reply with data replaces every cached image entry with the one parsed from
                // the data; if parsing yields null the cache is kept, but success is still
                // reported.
                if (re.getCode() == 200 && re.getData() != null) {
                    
                    ImageURLEntity entity = JSON
                            .parseObject(re.getData().toString(), ImageURLEntity.class);
                    if (entity != null) {
                        ImageURLEntityManager.deleteAll();
                        ImageURLEntityManager.inserOrReplace(entity);
                    }
                    getImageListComplete(true);
                    
                } else {
                    getImageListComplete(false);
                }
                
            }
            
            @Override
            public void onError() {
                getImageListComplete(false);
            }
        });
    }
    
    public void getUserInfo() {
        // Reads only the locally cached user, with no network call, and copies just the head URL,
        // nickname and phone into the model.
        UserInfoEntity infoEntity = UserInfoEntityManager.find();
        if (infoEntity != null) {
            mHeadUrl = infoEntity.getImageUrl();
            mNickName = infoEntity.getNickName();
            mPhone = infoEntity.getPhone();
            getUserInfoComplete(true);
        } else {
            getUserInfoComplete(false);
        }
    }
    
    /**
     * Merges the model's fields into the cached user and uploads it. Empty string fields leave the
     * stored value unchanged, but sex is always written, so an unset sex uploads as "0"; with
     * isMore true, email, address and phone are merged too.
     */
    public void saveUserInfo(boolean isMore) {

        final UserInfoEntity infoEntity = UserInfoEntityManager.find();
        // Without a cached user there is nothing to merge into, so it fails at once with the
        // generic update error and makes no request.
        if (infoEntity == null) {
            errCode = TAG_UPDATE_USER_INFO_OTHER_ERR;
            saveUserInfoComplete(false);
            return;
        }
        
        if (!TextUtils.isEmpty(mHeadUrl)) {
            infoEntity.setImageUrl(mHeadUrl);
        }
        if (!TextUtils.isEmpty(mNickName)) {
            infoEntity.setNickName(mNickName);
        }
        infoEntity.setSex(String.valueOf(mSex));
        if (!TextUtils.isEmpty(mBirthYear)) {
            infoEntity.setBirthYear(mBirthYear);
        }
        if (!TextUtils.isEmpty(mHeight)) {
            infoEntity.setHeight(mHeight);
        }
        if (!TextUtils.isEmpty(mWeight)) {
            infoEntity.setWeight(mWeight);
        }
        // 如果是更多个人信息
        if (isMore) {
            if (!TextUtils.isEmpty(mEmail)) {
                infoEntity.setEmail(mEmail);
            }
            if (!TextUtils.isEmpty(mAddress)) {
                
                // The address must split into exactly three parts on single spaces: "A B C" gives
                // province A, city B and district C, while "A B" or "A B C D" leaves all three
                // stored values untouched.
                String[] address = mAddress.split(" ");
                if (address.length == 3) {
                    infoEntity.setProvince(address[0]);
                    infoEntity.setCity(address[1]);
                    infoEntity.setDistrict(address[2]);
                }
            }
            if (!TextUtils.isEmpty(mPhone)) {
                infoEntity.setPhone(mPhone);
            }
        }
        
        UserNetManager.updateUserInfo(infoEntity, new CommOkhttpCallBack<Object>() {
            
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    // Only after the server accepts the update is the local store cleared and
                    // rewritten with the merged entity.
                    UserInfoEntityManager.deleteAll();
                    UserInfoEntityManager.insertOrReplace(infoEntity);
                    saveUserInfoComplete(true);
                } else {
                    errCode = TAG_UPDATE_USER_INFO_OTHER_ERR;
                    saveUserInfoComplete(false);
                }
            }
            
            @Override
            public void onError() {
                errCode = TAG_UPDATE_USER_INFO_SYS_ERR;
                saveUserInfoComplete(false);
            }
        });
    }
    
    /**
     * For phone logins the code check is skipped and the merged save runs at once. Otherwise the
     * server checks mPhone and mVerification, which must be set first, and a 200 reply carries a
     * JSON object whose boolean "result" decides between saving and TAG_CHECK_CODE_UN_EQUAL_ERR.
     */
    public void saveUserInfoMore(boolean isPhoneLogin) { // 更多页面确定
        if (isPhoneLogin) {
            checkCodeComplete(true);
        } else { // 校验验证码
            UserNetManager.checkVerificationCode(mPhone, mVerification,
                    new CommOkhttpCallBack<Object>() {
                        
                        @Override
                        public void onSuccess(ResultEntity<Object> re, int reqCode) {
                            if (re.getCode() == 200) {
                                
                                boolean isRight = ((JSONObject) re.getData())
                                        .getBooleanValue("result");
                                if (isRight) {
                                    checkCodeComplete(true);
                                } else {
                                    errCode = TAG_CHECK_CODE_UN_EQUAL_ERR;
                                    checkCodeComplete(false);
                                }
                            } else {
                                errCode = TAG_CHECK_CODE_OTHER_ERR;
                                checkCodeComplete(false);
                            }
                        }
                        
                        @Override
                        public void onError() {
                            errCode = TAG_CHECK_CODE_SYS_ERR;
                            checkCodeComplete(false);
                        }
                    });
        }
    }
    
    /**
     * Joins both branches of saveUserInfoMore: success continues into saveUserInfo(true) so the
     * extra fields are merged, and failure goes to the view's checkCodeFail.
     */
    private void checkCodeComplete(boolean success) {
        if (success) {
            saveUserInfo(true);// 更新个人信息 更新更多信息 手机登陆没有验证码 所以直接请求
        } else {
            view.checkCodeFail(this);
        }
    }
    
    /**
     * Two chained requests: a 200 reply whose "exist" flag is true stops with
     * TAG_CHECK_PHONE_EXIST_ERR, while false goes on to getVerificationCode, whose own result is
     * what reaches the view.
     */
    public void getRemoteCode() { // 验证手机号码 是否存在 并获取远程验证码
        UserNetManager.checkPhone(mPhone, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    boolean exist = ((JSONObject) re.getData()).getBooleanValue("exist");
                    if (exist) { // 存在
                        errCode = TAG_CHECK_PHONE_EXIST_ERR;
                        getRemoteCodeComplete(false);
                    } else { // 不存在
                        getVerificationCode();
                    }
                } else {
                    errCode = TAG_CHECK_PHONE_OTHER_ERR;
                    getRemoteCodeComplete(false);
                }
            }
            
            @Override
            public void onError() {
                errCode = TAG_CHECK_PHONE_SYS_ERR;
                getRemoteCodeComplete(false);
            }
        });
    }
    
    public void getVerificationCode() { // 获取验证码
        // Passes 60 to the request as given; only a 200 reply counts as success.
        UserNetManager.getVerificationCode(mPhone, 60, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    getRemoteCodeComplete(true);
                } else {
                    errCode = TAG_GET_CODE_OTHER_ERR;
                    getRemoteCodeComplete(false);
                }
            }
            
            @Override
            public void onError() {
                errCode = TAG_GET_CODE_SYS_ERR;
                getRemoteCodeComplete(false);
            }
        });
    }
    
    private void getRemoteCodeComplete(boolean success) {
        // Skips the callback when no view is set, which is the case for a model rebuilt from a
        // Parcel.
        if (view != null) {
            if (success) {
                view.getRemoteCodeSuccess(this);
            } else {
                view.getRemoteCodeFail(this);
            }
        }
    }
    
    /**
     * Paging is handed to the activity; the cast throws ClassCastException if the view is any
     * other IImproveUserInfoModel.
     */
    public void nextPage() { // 点击下一步
        if (view != null) {
            ((ImproveBaseInfoActivity) view).nextPage();
        }
    }
    
    public void prevPage() { // 点击上一步
        if (view != null) {
            ((ImproveBaseInfoActivity) view).previousPage();
        }
    }

    public void confirmMore(boolean isPhoneLogin) {
        if (view != null) {
            ((ImproveBaseInfoActivity) view).confirmMore(isPhoneLogin);
        }
    }
    
    private void getImageListComplete(boolean success) {
        if (view != null) {
            if (success) {
                view.getImageListSuccess(this);
            } else {
                view.getImageListFail(this);
            }
        }
    }
    
    private void getUserInfoComplete(boolean success) {
        if (view != null) {
            if (success) {
                view.getUserInfoSuccess(this);
            } else {
                view.getUserInfoFail(this);
            }
        }
    }
    
    private void saveUserInfoComplete(boolean success) {
        if (view != null) {
            if (success) {
                view.saveUserInfoSuccess(this);
            } else {
                view.saveUserInfoFail(this);
            }
        }
    }
    
    /**
     * Rebuilds a model through the private Parcel constructor; the result has no view or context,
     * and phone, address, email, verification and errCode start unset.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new ImproveUserInfoModel(source);
        }
        
        @Override
        public Object[] newArray(int size) {
            return new ImproveUserInfoModel[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, so a new
        // field has to be added at the same position in both.
        dest.writeString(mHeadUrl);
        dest.writeString(mNickName);
        dest.writeInt(mSex);
        dest.writeString(mBirthYear);
        dest.writeString(mHeight);
        dest.writeString(mWeight);
    }
    
    private ImproveUserInfoModel(Parcel in) {
        this.mHeadUrl = in.readString();
        this.mNickName = in.readString();
        this.mSex = in.readInt();
        this.mBirthYear = in.readString();
        this.mHeight = in.readString();
        this.mWeight = in.readString();
    }
    
    public void setHeadUrl(String mHeadUrl) {
        this.mHeadUrl = mHeadUrl;
    }
    
    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }
    
    public void setSex(int mSex) {
        this.mSex = mSex;
    }
    
    public void setBirthYear(String mBirthYear) {
        this.mBirthYear = mBirthYear;
    }
    
    public void setHeight(String mHeight) {
        this.mHeight = mHeight;
    }
    
    public void setWeight(String mWeight) {
        this.mWeight = mWeight;
    }
    
    public String getHeadUrl() {
        return mHeadUrl;
    }
    
    public String getNickName() {
        return mNickName;
    }
    
    public int getErrCode() {
        return errCode;
    }
    
    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }
    
    public String getPhone() {
        return mPhone;
    }
    
    /**
     * saveUserInfo stores this only when it splits into three space-separated parts.
     */
    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }
    
    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }
    
    public void setVerification(String mVerification) {
        this.mVerification = mVerification;
    }
    
}
