/*
 * Collects the optional profile extras (area, email, phone and a verification code), checks them
 * locally and hands the result to the shared model from the arguments. Typing a valid mobile
 * number enables the get-code button and copies the number into the model. Requesting a code
 * starts a 60-second countdown, run by the handler and runnable, that blocks repeat requests.
 * Calling setPhone with a number switches to phone-login mode, hiding the phone and code rows so
 * that save skips the phone check. The getters expose the raw field text to the host.
 */
package com.jalmerel.www.business.login.userInfo.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.userInfo.ImproveBaseInfoActivity;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoModel;
import com.jalmerel.www.business.login.userInfo.widget.WheelViewDialog;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.utils.CommonUtils;

public class OptInformationFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_container;
    private TextView et_user_area, tv_get_verification;
    private EditText et_user_email, et_user_phone, et_user_verification;
    private Button tv_user_save;
    private InputMethodManager imm;
    private ImproveBaseInfoActivity baseActivity;
    private String mPhoneStr;
    private boolean isPhoneLogin = false;
    private RelativeLayout rl_user_verification, rl_user_phone;
    private TextView tv_desc_text;
    private ImproveUserInfoModel model;
    private TextView mNext;
    private TextView mPrevious;
    /**
     * True while a code may be requested; false from a request until the countdown ends.
     */
    private boolean isRepeatOk = true;

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard, then opens the area wheel anchored on the container; the picked
        // area is written into the area field.
        if (v.getId() == R.id.et_user_area) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            final WheelViewDialog dialog = new WheelViewDialog(baseActivity);
            dialog.showPopWindow(rl_container);
            dialog.setOnAreaChangedListener(new WheelViewDialog.OnAreaChangedListener() {

                @Override
                public void back(String area) {
                    et_user_area.setText(area);

                }
            });
        } else if (v.getId() == R.id.tv_get_verification) {
            sendGetCode(true);
        } else if (v.getId() == R.id.tv_user_save) {

            // Checks run in order and stop at the first failure: a valid email, a non-empty area,
            // then either the phone-login shortcut to confirmMore(true), or a valid phone followed
            // by a loading dialog and confirmMore(false).
            if (!checkEmail(et_user_email.getText().toString())) {
                ((ImproveBaseInfoActivity) baseActivity).mToast.showToast(R.string.user_info_email_not_null);
            } else if (!checkAddress(et_user_area.getText().toString())) {
                ((ImproveBaseInfoActivity) baseActivity).mToast.showToast(R.string.user_info_address_not_null);

            } else if (isPhoneLogin) {
                model.confirmMore(true);
            } else if (!checkPhone(et_user_phone.getText().toString())) {
                ((ImproveBaseInfoActivity) baseActivity).mToast.showToast(R.string.user_info_phone_not_null);

            } else {
                //检查完毕
                baseActivity.showLoadDialog(getString(R.string.verification_dialog_update));
                model.confirmMore(false);
            }

        } else if (v.getId() == R.id.previous) {
            model.prevPage();
        } else if (v.getId() == R.id.next) {
            model.nextPage();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_uer_information;
    }

    @Override
    protected void init() {
        // Views are bound before listeners are attached, and the model is read from the arguments
        // last.
        initView();
        initEvent();
        initData();
    }

    private void initView() {

        et_user_area = (TextView) findViewById(R.id.et_user_area);// 区域
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);// 容器
        et_user_email = (EditText) findViewById(R.id.et_user_email);// email
        et_user_phone = (EditText) findViewById(R.id.et_user_phone);// 电话
        et_user_verification = (EditText) findViewById(R.id.et_user_verification);// 验证码
        tv_get_verification = (TextView) findViewById(R.id.tv_get_verification);// 获取验证码
        tv_user_save = (Button) findViewById(R.id.tv_user_save);// 保存
        tv_desc_text = (TextView) findViewById(R.id.tv_desc_text);
        rl_user_verification = (RelativeLayout) findViewById(R.id.rl_user_verification);
        rl_user_phone = (RelativeLayout) findViewById(R.id.rl_user_phone);

        mNext = (TextView) findView(R.id.next);
        mPrevious = (TextView) findView(R.id.previous);
    }

    private void initEvent() {

        et_user_area.setOnClickListener(this);
        tv_get_verification.setOnClickListener(this);
        tv_user_save.setOnClickListener(this);

        mNext.setOnClickListener(this);
        mPrevious.setOnClickListener(this);

        et_user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change is kept in mPhoneStr, but the model receives only numbers that pass
                // the mobile check, so it keeps the last valid number while the field holds an
                // invalid one.
                mPhoneStr = s.toString();
                if (CommonUtils.isMobileNum(mPhoneStr)) {
                    tv_get_verification.setEnabled(true);
                    tv_get_verification.setTextColor(getResources().getColor(R.color.improve_user_verification));
                    model.setmPhone(mPhoneStr);

                } else {
                    tv_get_verification.setEnabled(false);
                    tv_get_verification.setTextColor(getResources().getColor(R.color.improve_user_verification_grey));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {

        // Needs a "model" argument and an ImproveBaseInfoActivity host; getUserInfo then reports
        // the cached user to the model's view.
        model = (ImproveUserInfoModel) getArguments().get("model");
        baseActivity = (ImproveBaseInfoActivity) mActivity;
        imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        model.getUserInfo();
    }

    @Override
    protected void lazyLoad2() {

    }

    public void setPhone(String phone) {
        // A null or empty phone leaves the fragment in normal mode. A non-empty one locks the
        // field, hides the phone and code rows and sets isPhoneLogin, so save goes through
        // confirmMore(true) without checking a code.
        if (!TextUtils.isEmpty(phone)) {
            mPhoneStr = phone;
            et_user_phone.setText(phone);
            et_user_phone.setEnabled(false);
            isPhoneLogin = true;
            rl_user_phone.setVisibility(View.GONE);
            rl_user_verification.setVisibility(View.GONE);
            tv_desc_text.setText(R.string.improve_user_info_other_tip_two);
        }
    }

    public String getPhone() {
        return mPhoneStr;
    }

    public String getAddress() {
        return et_user_area.getText().toString();
    }

    public String getEmail() {
        return et_user_email.getText().toString();
    }

    public String getVerification() {
        return et_user_verification.getText().toString();
    }

    private boolean checkEmail(String email) {
        return (!TextUtils.isEmpty(email) && CommonUtils.isEmail(email));
    }

    /**
     * Only requires non-empty text.
     */
    private boolean checkAddress(String email) {
        return (!TextUtils.isEmpty(email));
    }

    private boolean checkPhone(String phone) {
        return (!TextUtils.isEmpty(phone) && CommonUtils.isMobileNum(phone));
    }

    /**
     * Seconds left in the resend countdown; reset to 60 whenever the countdown ends.
     */
    private int delayedSecond = 60;

    /**
     * Each run posts message 0, so the countdown tick runs in handleMessage on the handler's
     * thread.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // One tick per second: the first tick after a request shows 59, and the tick that
            // brings the value to 0 resets it to 60, restores the label and allows a new request,
            // about 60 seconds after the request.
            delayedSecond--;
            if (delayedSecond < 1) {
                delayedSecond = 60;
                setRepeatView(true, 0);
                handler.removeCallbacks(runnable);
                isRepeatOk = true;
            } else {
                isRepeatOk = false;
                setRepeatView(false, delayedSecond);
                handler.postDelayed(runnable, 1000);
            }

        }

    };

    @Override
    public void onDestroy() {
        // Drops both the pending runnable and any queued tick, so no countdown step runs after the
        // fragment is destroyed.
        handler.removeCallbacks(runnable);
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * true ends the countdown and restores the button label; false shows the remaining seconds.
     * While the fragment is detached the countdown runs on; its ticks are dropped in onDestroy.
     */
    public void setRepeatView(boolean bool, int second) {
        if (bool) {
            delayedSecond = 60;
            handler.removeCallbacks(runnable);
            isRepeatOk = true;
            if (isAdded()) {
                tv_get_verification.setText("重新获取");
                tv_get_verification.setTextColor(getResources().getColor(R.color.improve_user_verification));
            }
        } else {
            tv_get_verification.setText("重新获取(" + second + "s)");
            if (isAdded()) {
                tv_get_verification.setTextColor(getResources().getColor(R.color.improve_user_verification_grey));
            } else {
                handler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * {@code isVerification} 代表是否开启远程验证
     */
    public void sendGetCode(boolean isVerification) {
        // The countdown starts at once, whether or not the server request succeeds; with
        // isVerification false, only the dialog and countdown run.
        if (isRepeatOk) {
            DebugLog.d("正在发送验证码...");
            baseActivity.showLoadDialog(getString(R.string.verification_dialog_send_code));
            if (isVerification) {
                model.getRemoteCode();
            }
            // The first tick is posted one second out and the label shows 60 right away;
            // isRepeatOk then blocks further requests until the handler resets it.
            handler.postDelayed(runnable, 1000);
            setRepeatView(false, delayedSecond);
            isRepeatOk = false;
        } else {
            // Otherwise nothing is sent, and a toast tells the user how many seconds remain.
            DebugLog.d("请" + delayedSecond + "秒后再试");
            String msg = String.format(getString(R.string.verification_toast_wait_send), delayedSecond);
            ((ImproveBaseInfoActivity) baseActivity).mToast.showToast(msg);
        }

    }
}
