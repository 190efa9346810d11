/*
 * Holds the phone and WeChat binding state for the account-security screen and runs a two-step
 * WeChat bind against the server. getUserInfo fills the fields from the locally stored user
 * record. bindWeiXin first asks the server whether the union id is already bound, and calls
 * bindWeiXinForce only when it is not; bindWeiXinForce can also be called directly to skip that
 * check. Every outcome ends in bindWeiXinComplete, which passes this model to the view so it can
 * read the fields and errorCode.
 */
package com.jalmerel.www.business.mine.setting.safe;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.net.UserNetManager;

public class SafeModel {
    public static final int TAG_BIND_WEIXIN_SYS_ERR = 100;// 请求失败
    public static final int TAG_BIND_WEIXIN_OTHER_ERR = 101;// 服务器返回失败
    public static final int TAG_BIND_WEIXIN_EXIST_ERR = 102;// 微信已被绑定


    /**
     * May be null; then bindWeiXinComplete does nothing, so the WX fields are not cleared on
     * failure either.
     */
    private ISafeModel view;
    private String phone;
    private String wxNickName;
    private String wxImageUrl;
    private String wxUnionId;
    /**
     * Set to one of the TAG_BIND_WEIXIN_* values just before each failure callback; a success
     * leaves it as it was, so it only means something when read from bindWeiXinFail.
     */
    private int errorCode;

    public SafeModel(ISafeModel view) {
        this.view = view;
    }

    public void getUserInfo() {
        // When no stored user exists, all fields keep their current values, including any set
        // through the setters.
        UserInfoEntity userInfo = UserInfoEntityManager.find();
        if (userInfo != null) {
            phone = userInfo.getPhone();
            wxNickName = userInfo.getWxNickName();
            wxImageUrl = userInfo.getWxImageUrl();
            wxUnionId = userInfo.getWxUnionId();
        }
    }

    public void bindWeiXin() {
        UserNetManager.checkWeChat(wxUnionId, new CommOkhttpCallBack<Object>() {

            @Override
            public void onError() {
                errorCode = TAG_BIND_WEIXIN_SYS_ERR;
                bindWeiXinComplete(false);
            }

            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // A 200 with null data counts as a server failure; fastjson's getBooleanValue
                // gives false when "exist" is absent, which leads on to the forced bind.
                if (re.getCode() == 200 && re.getData() != null) {
                    boolean isExist = ((JSONObject) re.getData())
                            .getBooleanValue("exist");
                    if (isExist) {
                        errorCode = TAG_BIND_WEIXIN_EXIST_ERR;
                        bindWeiXinComplete(false);
                    } else {
                        bindWeiXinForce();
                    }
                } else {
                    errorCode = TAG_BIND_WEIXIN_OTHER_ERR;
                    bindWeiXinComplete(false);
                }
            }
        });
    }


    public void bindWeiXinForce() {
        UserNetManager.bindWeChat(wxUnionId, wxImageUrl, wxNickName,
                new CommOkhttpCallBack<Object>() {

                    @Override
                    public void onError() {
                        errorCode = TAG_BIND_WEIXIN_SYS_ERR;
                        bindWeiXinComplete(false);
                    }

                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        if (re.getCode() == 200) {
                            // Only the nickname and image are written back to the stored record;
                            // the union id is not saved here.
                            UserInfoEntity infoEntity = UserInfoEntityManager.find();
                            if (infoEntity != null) {
                                infoEntity.setWxNickName(wxNickName);
                                infoEntity.setWxImageUrl(wxImageUrl);
                                UserInfoEntityManager.insertOrReplace(infoEntity);
                            }
                            bindWeiXinComplete(true);
                        } else {
                            errorCode = TAG_BIND_WEIXIN_OTHER_ERR;
                            bindWeiXinComplete(false);
                        }
                    }
                });
    }

    private void bindWeiXinComplete(boolean isSuccess) {
        if (view != null) {
            if (isSuccess) {
                view.bindWeiXinSuccess(this);
            } else {
                // For request or server failures the WX fields are reset to empty strings, so
                // isBindWX turns false; in the already-bound case they are kept for the view to
                // read.
                if (errorCode == TAG_BIND_WEIXIN_SYS_ERR || errorCode == TAG_BIND_WEIXIN_OTHER_ERR) {
                    wxImageUrl = "";
                    wxUnionId = "";
                    wxNickName = "";
                }
                view.bindWeiXinFail(this);
            }
        }
    }

    public boolean isBindPhone() {
        return !TextUtils.isEmpty(phone);
    }

    public boolean isBindWX() {
        // The union id is not checked; a null or empty nickname or image both count as not bound.
        return (!TextUtils.isEmpty(wxNickName) && !TextUtils.isEmpty(wxImageUrl));
    }

    public String getPhone() {
        return phone;
    }


    public String getWxNickName() {
        return wxNickName;
    }

    public String getWxImageUrl() {
        return wxImageUrl;
    }


    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public void setWxImageUrl(String wxImageUrl) {
        this.wxImageUrl = wxImageUrl;
    }

    public void setWxUnionId(String wxUnionId) {
        this.wxUnionId = wxUnionId;
    }

    public String getWxUnionId() {
        return wxUnionId;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
