/*
 * Shows one shoe device's details and lets the user make it the default device or unbind it. init
 * resolves which device id to show, falling back to the default device, and initData asks
 * MyShoeModel for that device. The model answers through the IMyShoeDetailModel callbacks, which
 * fill the views or report unbind and set-default results. Both actions go through a confirmation
 * dialog, then a loading dialog that each result callback dismisses before showing a toast and, on
 * success, closing the screen. The wear percentage goes to InterceptImageView, which animates a
 * progress arc.
 */
package com.jalmerel.www.business.shoe.myShoe.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.myShoe.detail.view.InterceptImageView;
import com.jalmerel.www.business.shoe.myShoe.model.IMyShoeDetailModel;
import com.jalmerel.www.business.shoe.myShoe.model.MyShoeModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyShoeDetailActivity extends BaseActivity implements IMyShoeDetailModel, View.OnClickListener {
    /**
     * Intent extra key read in init; a missing key or a value of 0 means the default device is
     * shown instead.
     */
    public static final String TAG_DEVICE_ID = "device_id";
    private TextView tv_title_time;
    private ImageView iv_shoe;
    private TextView tv_hour;
    private TextView tv_shoe_name;
    private TextView tv_life_time;
    private TextView tv_use_time;
    private TextView tv_shoe_state;
    private TextView tv_set_def;
    private TextView tv_delete;
    private InterceptImageView myView;
    /**
     * Device to display; stays 0 when no id was passed and no default device exists, and that 0 is
     * then what getOneDevice receives.
     */
    private int mDeviceId;
    /**
     * Created in init with this activity as its callback target, so the model's results come back
     * through the IMyShoeDetailModel methods below.
     */
    private MyShoeModel model;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_shoe_detail_n;
    }

    @Override
    public void init() {
        super.init();
        model = new MyShoeModel(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // 如果没有传入任何东西，则获取默认设备
            MyDevice dev = MyDeviceManager.findByIsDefault(true);
            if (dev != null) {
                mDeviceId = dev.getDeviceId();
            }
        } else {
            // 传入一个ID过来
            mDeviceId = bundle.getInt(TAG_DEVICE_ID, 0);
            // bundle.getInt returns 0 for a missing key, so an absent id and an explicit 0 both
            // fall back to the default device, the same way the no-extras branch does.
            if (mDeviceId == 0) {
                MyDevice dev = MyDeviceManager.findByIsDefault(true);
                if (dev != null) {
                    mDeviceId = dev.getDeviceId();
                }
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        tv_title_time = (TextView) findView(R.id.tv_title_time);
        iv_shoe = (ImageView) findView(R.id.iv_shoe);
        tv_hour = (TextView) findView(R.id.tv_hour);
        tv_shoe_name = (TextView) findView(R.id.tv_shoe_name);
        tv_life_time = (TextView) findView(R.id.tv_life_time);
        tv_use_time = (TextView) findView(R.id.tv_use_time);
        tv_shoe_state = (TextView) findView(R.id.tv_shoe_state);
        tv_set_def = (TextView) findView(R.id.tv_set_def);
        tv_delete = (TextView) findView(R.id.tv_delete);
        myView = (InterceptImageView) findView(R.id.my_view);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        tv_set_def.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        tv_title.setText(getString(R.string.my_device_detail_title));
        // Uses the id resolved in init; the model reports back through getOneDeviceSuccess or
        // getOndDeviceFail.
        model.getOneDevice(mDeviceId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the model receives the current BLE service again each time the
        // screen comes back to the foreground.
        model.serviceUp(BLEHelper.INSTANCE.getBleService());
    }

    @Override
    public void receiveDeviceError() {
        super.receiveDeviceError();
        // Both dialogs are closed first so the error alert is the only one showing; its single
        // confirm button just dismisses it.
        dismissLoadDialog();
        dismissAlertDialog();
        showAlertDialog(0, R.string.device_error, R.string.calibration_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        }, 0, null, false);
    }

    @Override
    public void getOneDeviceSuccess(MyDevice device) {
        String time = device.getActivateTime();
        if (!TextUtils.isEmpty(time)) {
            // Cuts the timestamp two characters past its last '-', so a value shaped like
            // yyyy-MM-dd HH:mm:ss keeps only yyyy-MM-dd; with no '-', lastIndexOf gives -1 and
            // only the first two characters remain.
            time = time.substring(0, time.lastIndexOf("-") + 3);
            tv_title_time.setText(getString(R.string.my_device_detail_Active_Time) + time);
        }
        if (!TextUtils.isEmpty(device.getShoesImage())) {
            ImageLoader.getInstance().displayImage(device.getShoesImage(), iv_shoe);
        }
        // Integer division by 60 truncates, so a use time of 150 shows 2.
        int hour = device.getUseTime() / 60;
        tv_hour.setText(String.valueOf(hour));
        if (!TextUtils.isEmpty(device.getShoesName())) {
            tv_shoe_name.setText(device.getShoesName());
        }
        int useDay = device.getLifeTime() / 60;
        int usedAwayHour = device.getUseTime() / 60;
        // Ratio of use time to life time as a truncated percentage, e.g. 150 / 600 * 100 = 25. A
        // life time of 0 is replaced by 1 so the result stays finite, and the result can exceed
        // 100 when use time passes life time.
        int usedWearCount = (int) ((float) device.getUseTime() / (device.getLifeTime() == 0 ? 1 : device.getLifeTime()) * 100);
        tv_life_time.setText(String.format("%s%d%s", getString(R.string.my_device_detail_shoes_use_time), useDay, getString(R.string.my_device_detail_hour)));
        tv_use_time.setText(String.format("%s%d%s%d%%", getString(R.string.my_device_detail_go_away), usedAwayHour, getString(R.string.my_device_detail_Wear_rate), usedWearCount));
        // The status text is the same good-state string whatever the numbers are.
        tv_shoe_state.setText(getString(R.string.my_device_detail_status_good));
        // The gauge animates up toward this value, so it is capped at 100 here.
        myView.setCount(usedWearCount > 100 ? 100 : usedWearCount);
        // Setting the default is only offered for a device that is not already the default.
        if (device.getIsDefault()) {
            tv_set_def.setVisibility(View.GONE);
        } else {
            tv_set_def.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getOndDeviceFail(MyDevice device) {
        // Fallback path: every field gets its default resource text, and the gauge gets 0, which
        // starts no animation.
        tv_title_time.setText(getString(R.string.my_device_detail_default_activi_time));
        iv_shoe.setBackgroundResource(R.drawable.my_device_detail_default_shoe);
        tv_shoe_name.setText(getString(R.string.my_device_detail_default_shoe_name));
        tv_hour.setText(getString(R.string.my_device_detail_default_use_time));
        tv_life_time.setText(getString(R.string.my_device_detail_default_life_time));
        tv_use_time.setText(getString(R.string.my_device_detail_default_use_time));
        tv_shoe_state.setText(getString(R.string.my_device_detail_status_good));
        myView.setCount(0);
    }

    @Override
    public void unBindDeviceSuccess(MyShoeModel model) {
        dismissLoadDialog();
        // Closes the loading dialog shown from onClick, then finishes the screen after the toast.
        mToast.showToast(R.string.my_device_detail_toast_unbind_success);
        finish();
    }

    @Override
    public void unBindDeviceFail(MyShoeModel model) {
        dismissLoadDialog();
        // Only codes 100 and 101 produce a message; any other code fails silently once the loading
        // dialog is closed.
        int error = model.getErrorCode();
        switch (error) {
            case 100:
                mToast.showToast(R.string.my_device_detail_toast_sys_err);
                break;
            case 101:
                mToast.showToast(R.string.my_device_detail_toast_unbind_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void setDefaultDeviceSuccess(MyShoeModel model) {
        dismissLoadDialog();
        mToast.showToast(getString(R.string.my_device_detail_toast_set_default_success));
        finish();
    }

    @Override
    public void setDefaultDeviceFail(MyShoeModel model) {
        dismissLoadDialog();
        // Same code mapping as unBindDeviceFail, with the set-default failure text for 101.
        int error = model.getErrorCode();
        switch (error) {
            case 100:
                mToast.showToast(R.string.my_device_detail_toast_sys_err);
                break;
            case 101:
                mToast.showToast(R.string.my_device_detail_toast_set_default_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Each action asks for confirmation first. Only the OK button shows a loading dialog and
        // calls the model, whose outcome goes to the matching success or fail callback, and that
        // callback closes the loading dialog.
        if (R.id.tv_set_def == id) {
            showAlertDialog(R.string.my_device_detail_dialog_Tips, R.string.my_device_detail_dialog_msg_set_default, R.string.my_device_detail_dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                    showLoadDialog(getString(R.string.my_device_detail_dialog_set_default));
                    model.setDefaultDevice();
                }
            }, R.string.my_device_detail_dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                }
            }, false);
        } else if (R.id.tv_delete == id) {
            // Confirming an unbind follows the same dialog sequence as setting the default.
            showAlertDialog(R.string.my_device_detail_dialog_Tips, R.string.my_device_detail_dialog_msg_clear_data, R.string.my_device_detail_dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                    showLoadDialog(getString(R.string.my_device_detail_dialog_unbind));
                    model.unbindDevice();
                }
            }, R.string.my_device_detail_dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                }
            }, false);
        }
    }

}
