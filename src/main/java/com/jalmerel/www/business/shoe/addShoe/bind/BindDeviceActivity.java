/*
 * Shows the connection result for one device and lets the user pick a shoe to bind it to. Device
 * id, platform version and calibration state arrive as intent extras. initData asks
 * BindDeviceModel for the shoe list, each shoe picture is then fetched with ImageLoader, and the
 * shoes whose pictures load fill MyGalleryView. Tapping the start button binds the device to the
 * gallery's current shoe, and a successful bind goes on to set that device as default. Only that
 * last success opens MyShoesActivity and closes this screen; one loading dialog covers both steps
 * and is dismissed by whichever of them ends the chain.
 */
package com.jalmerel.www.business.shoe.addShoe.bind;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.addShoe.bind.model.BindDeviceModel;
import com.jalmerel.www.business.shoe.addShoe.bind.model.IBindDeviceModel;
import com.jalmerel.www.business.shoe.addShoe.bind.view.ExtendShoesInfo;
import com.jalmerel.www.business.shoe.addShoe.bind.view.MyGalleryView;
import com.jalmerel.www.business.shoe.myShoe.MyShoesActivity;
import com.jalmerel.www.net.entity.ShoesEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener, IBindDeviceModel {

    /**
     * Calibration states read from the TAG_CALIBRATION_STATE extra; initView picks the status text
     * and the visibility of the later-calibration notice from them.
     */
    public final static int CALIBRATION_STATE_OFF = 1;

    public final static int CALIBRATION_STATE_FAIL = 2;

    public final static int CALIBRATION_STATE_SUCCESS = 3;

    /**
     * Intent extra keys read in init; the sender must put an int under each of the three.
     */
    public static final String TAG_CALIBRATION_STATE = "calibration_state";

    public static final String TAG_DEVICE_PLATFORM_VERSION = "device_platform_version";

    private BindDeviceModel model;

    public static final String TAG_DEVICE_ID = "device_id";

    private ImageView iv_img_device;

    private TextView tv_start_binding;

    private TextView tv_todo;

    private MyGalleryView my_gallery;

    private int deviceId;

    private int mCalibrationState = CALIBRATION_STATE_OFF;//校准状态：未校准、校准失败、校准成功

    private TextView tv_connect_success;

    private TextView tv_notice_calibrate_later;

    private int mDevicePlatformVersion=1;//指示平台版本（1 或 2）

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_device_n;
    }

    @Override
    public void init() {
        super.init();
        model = new BindDeviceModel(getApplicationContext(), this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Bundle.getInt returns 0 for a missing key, which overwrites the field defaults above: a
        // state of 0 takes the last branch in initView, and a version of 0 sets no device image.
        deviceId = bundle.getInt(TAG_DEVICE_ID);

        mDevicePlatformVersion=bundle.getInt(TAG_DEVICE_PLATFORM_VERSION);

        mCalibrationState = bundle.getInt(TAG_CALIBRATION_STATE);

    }

    @Override
    public void initView() {
        super.initView();
        iv_img_device = (ImageView) findViewById(R.id.iv_img_device);
        tv_start_binding = (TextView) findViewById(R.id.tv_start_binding);
        tv_todo = (TextView) findViewById(R.id.tv_todo);
        my_gallery = (MyGalleryView) findViewById(R.id.my_gallery);
        tv_connect_success = (TextView) findViewById(R.id.tv_connect_success);
        tv_notice_calibrate_later = (TextView) findViewById(R.id.tv_notice_calibrate_later);

        // Reads mCalibrationState and mDevicePlatformVersion, so it relies on init having run
        // first.
        if (mCalibrationState == CALIBRATION_STATE_SUCCESS) {
            tv_connect_success.setText(R.string.calibrate_success);
            tv_notice_calibrate_later.setVisibility(View.GONE);
        } else if(mCalibrationState == CALIBRATION_STATE_FAIL)
        {
            tv_connect_success.setText(R.string.calibrate_fail);
            tv_notice_calibrate_later.setVisibility(View.VISIBLE);
        }else
        {
            tv_connect_success.setText(R.string.bind_device_connect_success);
            tv_notice_calibrate_later.setVisibility(View.GONE);
        }

        // Only versions 1 and 2 have an image; any other value leaves whatever image the layout
        // gives.
        if(mDevicePlatformVersion==2)
        {
            iv_img_device.setImageResource(R.drawable.bind_device_conn_succ_2);
        }else if(mDevicePlatformVersion==1)
        {
            iv_img_device.setImageResource(R.drawable.bind_device_conn_succ);
        }

    }


    @Override
    public void initEvent() {
        super.initEvent();
        tv_start_binding.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        tv_title.setText(getString(R.string.bind_device_title));
        // The dialog stays up until getAllShoesSuccess or getAllShoesFail, which the model calls
        // back through IBindDeviceModel.
        showLoadDialog(getString(R.string.bind_device_dialog_loading));
        model.getAllShoes(deviceId);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();

        if (R.id.tv_start_binding == id) {
            // getCurrentShoes returns null while the gallery holds no shoes, so a tap before any
            // picture has loaded does nothing.
            ShoesEntity shiesEntity = my_gallery.getCurrentShoes();
            if (shiesEntity != null) {
                // Not dismissed on bind success: the dialog stays through setDefaultDevice and
                // closes in bindDeviceFail or in either setDefaultDevice callback.
                showLoadDialog(getString(R.string.bind_device_dialog_binding));
                model.bindDevice(deviceId, shiesEntity.shoesId);
            }
        }
    }

    @Override
    public void getAllShoesSuccess(BindDeviceModel model) {
        // Dismissed before the pictures load; they then arrive one by one in the listeners below.
        dismissLoadDialog();
        List<ShoesEntity> shoeEntityArr = model.getShoeArr();
        // An empty list leaves the gallery untouched.
        if (shoeEntityArr.size() > 0) {
            // A fresh list and countdown per load: count starts at the number of shoes and every
            // listener path decrements it once, so the last load to end sees 0. Shoes land in the
            // order their pictures finish, not the server's order. Example: three shoes with one
            // failing gives count 3, 2, 1, 0 and a two-shoe gallery.
            extendShoesInfos = new ArrayList<>();
            count = shoeEntityArr.size();
            for (int i = 0; i < shoeEntityArr.size(); i++) {
                final ShoesEntity entity = shoeEntityArr.get(i);
                ImageLoader.getInstance().loadImage(entity.shoesImage, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ExtendShoesInfo info = new ExtendShoesInfo();
                        info.setShoesEntity(entity);
                        info.setBitmap(loadedImage);
                        extendShoesInfos.add(info);
                        loadEnded();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        loadEnded();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        loadEnded();
                    }

                    /**
                     * The last load to end fills the gallery with the shoes whose picture loaded;
                     * a failed or cancelled one is left out.
                     */
                    private void loadEnded() {
                        count--;
                        if (count == 0 && !extendShoesInfos.isEmpty()) {
                            my_gallery.setdata(extendShoesInfos);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void getAllShoesFail(BindDeviceModel bindDeviceModel) {
        dismissLoadDialog();
    }

    @Override
    public void bindDeviceSuccess(BindDeviceModel model) {
        // Same device id as the bind; the loading dialog is still up, and the chain continues in
        // setDefaultDeviceSuccess or setDefaultDeviceFail.
        model.setDefaultDevice(deviceId);
    }

    @Override
    public void bindDeviceFail(BindDeviceModel bindDeviceModel) {
        // The code is TAG_BIND_DEVICE_SYS_ERR after a network error, and TAG_BIND_DEVICE_OTHER_ERR
        // with the server's message after a non-200 reply. Any other code shows no toast, but the
        // dialog is still closed.
        switch (bindDeviceModel.getErrorCode()) {
            case BindDeviceModel.TAG_BIND_DEVICE_SYS_ERR:
                mToast.showToast(getString(R.string.bind_device_toast_sys_err));
                break;
            case BindDeviceModel.TAG_BIND_DEVICE_OTHER_ERR:
                String msg = bindDeviceModel.getErrorMsg();
                mToast.showToast(msg);
                break;
        }
        dismissLoadDialog();
    }

    @Override
    public void setDefaultDeviceSuccess(BindDeviceModel model) {
        mToast.showToast(getString(R.string.bind_device_toast_bind_success));
        dismissLoadDialog();
        startActivity(new Intent(mActivity, MyShoesActivity.class));
        finish();
    }

    @Override
    public void setDefaultDeviceFail(BindDeviceModel model) {
        // The model keeps no error detail for this request, so every failure gets the generic
        // system-error text.
        mToast.showToast(getString(R.string.bind_device_toast_sys_err));
        dismissLoadDialog();
    }

    /**
     * Shared by all image listeners of the latest getAllShoesSuccess call and handed to the
     * gallery by reference.
     */
    List<ExtendShoesInfo> extendShoesInfos = new ArrayList<>();

    int count = 0;

    @Override
    protected void showUpdateDeviceVersionDialog() {

    }
}
