/*
 * Shows one saved GPS run, chosen by the start time passed in the launching intent, and lets the
 * user upload or share it. init creates a GPSRecordDetailModel, initView binds the views and a
 * ViewPager of run pages, initEvent wires the clicks, and initData asks the model to load the run.
 * The model answers through IGPSRecordDetailModel. A local load fills the header figures, the
 * pages and the top-right button. A remote detail fetch refreshes only the pages, and upload
 * results swap the buttons or report the error. changeData keeps the tab icons and the pager in
 * step.
 */
package com.jalmerel.www.business.gps.record.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.record.GPSRecordListActivity;
import com.jalmerel.www.business.gps.run.GPSPaceFragment;
import com.jalmerel.www.business.gps.run.GPSShoeFragment;
import com.jalmerel.www.business.gps.run.model.LocationDataEntity;
import com.jalmerel.www.business.gps.run.model.PaceArrayEntity;
import com.jalmerel.www.dialog.MessageDialogShare;
import com.jalmerel.www.mission.MissionControl;
import com.jalmerel.www.share.ShareControl;
import com.jalmerel.www.tool.dialog.MessageDialogNew;
import com.jalmerel.www.tool.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GPSRecordDetailActivity extends BaseActivity implements IGPSRecordDetailModel {

    /**
     * Extra keys read in init: TAG_FROM holds the class name of the launching screen, which
     * decides the back behaviour, and TAG_START_TIME holds the start time the model uses to look
     * the run up locally.
     */
    public static final String TAG_FROM = "from";
    public static final String TAG_START_TIME = "startTime";
    /**
     * Static, so every instance of this screen shares it; each initView overwrites it and
     * onDestroy clears it.
     */
    public static ViewPager viewPager;
    /**
     * 上传按钮
     */
    private LinearLayout ll_upload;

    /**
     * 分享按钮
     */
    private ImageView iv_share;

    private TextView tv_title_time;

    private TextView tv_distance;
    private TextView tv_speed;
    private TextView tv_time;
    private TextView tv_pace;

    private LinearLayout ll_back;

    private LinearLayout ll_switch_main_new;

    private RelativeLayout rl_location;
    private ImageView iv_gps_location;
    private View view_gps_location;

    private RelativeLayout rl_shoes;
    private ImageView iv_smart_shoes;
    private View view_smart_shoes;

    private RelativeLayout rl_peisu;
    private ImageView iv_peisu;
    private View view_peisu;

    /**
     * Backing list of the pager, whose order gives the page index that changeData and the tab
     * clicks use.
     */
    private List<Fragment> fragmentArray = new ArrayList<Fragment>();
    private GPSMapDetailFragment mapOfRunning;
    private GPSShoeFragment smartShoesOfRunning;
    private GPSPaceFragment paceOfRunning;


    /**
     * Holds the loaded entities and the last upload error code; the callbacks below read them back
     * through its getters.
     */
    private GPSRecordDetailModel model;

    /**
     * Class name of the screen that opened this one, or null when the extra is absent.
     */
    private String mFrom;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gps_detail_n;
    }

    @Override
    public void init() {
        super.init();
        // The model keeps this activity as the target of every load and upload callback.
        model = new GPSRecordDetailModel(mActivity, this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing extra leaves the start time null, and the model then reports a failed
                // load.
                String startTime = bundle.getString(TAG_START_TIME);
                model.setStartTime(startTime);
                mFrom = bundle.getString(TAG_FROM);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_title_time = (TextView) findViewById(R.id.tv_title_time);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_pace = (TextView) findViewById(R.id.tv_pace);

        ll_switch_main_new = (LinearLayout) findViewById(R.id.ll_switch_main_new);

        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        iv_gps_location = (ImageView) findViewById(R.id.iv_gps_location);
        view_gps_location = findViewById(R.id.view_gps_location);

        rl_shoes = (RelativeLayout) findViewById(R.id.rl_shoes);
        // The shoe tab is hidden, and the only pager pages are those added to fragmentArray: the
        // map at index 0 and the pace view at index 1.
        rl_shoes.setVisibility(View.GONE);
        iv_smart_shoes = (ImageView) findViewById(R.id.iv_smart_shoes);
        view_smart_shoes = findViewById(R.id.view_smart_shoes);

        rl_peisu = (RelativeLayout) findViewById(R.id.rl_peisu);
        iv_peisu = (ImageView) findViewById(R.id.iv_peisu);
        view_peisu = findViewById(R.id.view_peisu);

        mapOfRunning = new GPSMapDetailFragment();
        fragmentArray.add(mapOfRunning);

        smartShoesOfRunning = new GPSShoeFragment();
        smartShoesOfRunning.isGpsRunning(true);

        paceOfRunning = new GPSPaceFragment();
        fragmentArray.add(paceOfRunning);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentArray.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentArray.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }
        });

        // Swipes go through changeData so the tab icons follow the page; its guard stops a second
        // setCurrentItem for the page just selected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initEvent() {
        super.initEvent();
        ll_back.setOnClickListener(this);
        ll_upload.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        rl_shoes.setOnClickListener(this);
        rl_peisu.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Results come back through getGPSDetailSuccess or getGPSDetailFail, and also through
        // getGPSDetailRemoteSuccess or getGPSDetailRemoteFail when the detail had to be fetched
        // from the server.
        model.getGPSDetail();
    }

    @Override
    public void onDestroy() {
        // Only drop the static reference if it still points at this screen's pager.
        if (viewPager == findViewById(R.id.viewPager)) {
            viewPager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // The tab clicks pass fixed page indices: location 0, shoes 1, pace 2.
        if (R.id.ll_back == i) {
            jumpToGPSRecordListActivity();

        } else if (R.id.ll_upload == i) {
            uploadGPSData();

        } else if (R.id.iv_share == i) {
            showShareDialog();

        } else if (R.id.rl_location == i) {
            changeData(0);

        } else if (R.id.rl_shoes == i) {
            changeData(1);

        } else if (R.id.rl_peisu == i) {
            changeData(2);
        }
    }

    @Override
    public void getGPSDetailSuccess(GPSRecordDetailModel model) {
        updateTopUI();
        updateBottomUI();
        showRightTopView();
    }

    @Override
    public void getGPSDetailFail(GPSRecordDetailModel model) {

    }

    @Override
    public void getGPSDetailRemoteSuccess(GPSRecordDetailModel model) {
        updateBottomUI();
    }

    @Override
    public void getGPSDetailRemoteFail(GPSRecordDetailModel model) {

    }

    @Override
    public void uploadGPSSuccess(GPSRecordDetailModel model) {
        dismissLoadDialog();
        ll_upload.setVisibility(View.INVISIBLE);
        iv_share.setVisibility(View.VISIBLE);
    }

    @Override
    public void uploadGPSFail(GPSRecordDetailModel model) {
        // TAG_UPLOAD_GPS_OTHER_ERR means the server answered without a usable result and only a
        // toast is shown; TAG_UPLOAD_GPS_SYS_ERR means the request itself failed and a dialog
        // offers a retry; any other code shows nothing.
        dismissLoadDialog();
        int errCode = model.getErrCode();
        if (errCode == GPSRecordDetailModel.TAG_UPLOAD_GPS_OTHER_ERR) {
            // 数据异常
            ToastUtils.show(mActivity.getApplicationContext(), "数据异常", R.drawable.gps_running_upload_fail);
        } else if (errCode == GPSRecordDetailModel.TAG_UPLOAD_GPS_SYS_ERR) {
            // 上传失败，当前网络不佳，数据保存中手机，稍后会在wifi状态下自动上传
            showFailureUploadDailog();
        }

    }

    /**
     * 上传运动数据
     */
    private void uploadGPSData() {
        // The loading dialog stays up until uploadGPSSuccess or uploadGPSFail dismisses it.
        showLoadDialog("正在上传，请稍等...");
        model.uploadGPSData();

    }

    /**
     * 跳回GPS记录列表
     */
    private void jumpToGPSRecordListActivity() {
        // When this screen was opened from the record list, compared by class name ignoring case,
        // finishing returns to it; otherwise a new list screen is started before this one
        // finishes.
        if (mFrom != null && mFrom.equalsIgnoreCase(GPSRecordListActivity.class.getName())) {

            finish();
        } else {
            startActivity(new Intent(mActivity, GPSRecordListActivity.class));
            finish();
        }
    }

    private void showFailureUploadDailog() {
        final MessageDialogNew mdn = new MessageDialogNew(mActivity);
        mdn.setTitleText("上传失败，当前网络不佳");
        mdn.setContentText("记录已保存至手机，稍后会在WIFI状态下自动上传");
        mdn.setIsTwoButton(true);
        mdn.setCancelable(false);
        mdn.setDoubleButtonText("稍后上传", "重试");
        // The first button only closes the dialog; the second runs uploadGPSData again, which
        // shows the loading dialog anew.
        mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mdn.dismiss();

            }
        });
        mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadGPSData();
                mdn.dismiss();
            }
        });

        mdn.show();
    }

    private void showShareDialog() {
        final MessageDialogShare mds = new MessageDialogShare(this);
        // Each dialog option maps to a share type: the four listeners pass 1 to 4 in the order
        // they are registered here, then close the dialog.
        mds.setWechatSpaceOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                share(1);
                mds.dismiss();

            }
        });
        mds.setshareWecahtOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                share(2);
                mds.dismiss();
            }
        });
        mds.setShareQQOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                share(3);
                mds.dismiss();

            }
        });
        mds.setShareSinaWeboOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(4);
                mds.dismiss();

            }
        });
        mds.show();
    }

    private void share(int shareType) {
        // Builds the title, link and summary text from the loaded summary entity, so that entity
        // must be loaded before sharing.
        GPSRunningRecordEntity recordEntity = model.getRecordEntity();
        String headUrl = CustomConfig.INSTANCE.getHost();
        String brand = "grn";
        // Mileage is shown with two decimals after the title string, e.g. 5.127 becomes "5.13km".
        String title = mActivity.getString(R.string.gps_runing) + String.format("%.2f", recordEntity.getMileage()) + "km";
        // The link joins the configured host, the GPS_NO_SHOES_URL path, the server record id and
        // a fixed brand parameter.
        String url = headUrl + BusinessConfig.GPS_NO_SHOES_URL + recordEntity.getGpsRecordId() + "&brand=" + brand;
        int time = recordEntity.getExerciseTime();
        float avgPace = recordEntity.getAvgPace();
        float avgSpeed = recordEntity.getAvgSpeed();
        float cal = recordEntity.getCalorie();
        // Exercise time is in seconds, split into hours, minutes and seconds: 3725 gives 01:02:05.
        // The pace is cut to whole seconds per kilometre and split the same way, so 330.0 gives
        // 05'30".
        String contexts = "用时："
                + String.format("%02d:%02d:%02d", time / 3600, (time % 3600) / 60,
                (time % 3600) % 60) + "  配速："
                + String.format("%02d'%02d\"", (long) avgPace / 60, (long) avgPace % 60)
                + "/公里  时速："
                + String.format("%.2f", avgSpeed)
                + "公里/小时  消耗："
                + String.format("%.2f", cal) + "大卡";
        // Types 1 to 3 pass no listener, so only type 4 reports its outcome to the handler and
        // notifies MissionControl when it completes.
        if (shareType == 1) {
            ShareControl.INSTANCE.share(mActivity, 101, title, url, contexts, null);
        } else if (shareType == 2) {
            ShareControl.INSTANCE.share(mActivity, 100, title, url, contexts, null);
        } else if (shareType == 3) {
            ShareControl.INSTANCE.share(mActivity, 102, title, url, contexts, null);
        } else if (shareType == 4) {
            ShareControl.INSTANCE.share(mActivity, 103, title, url, contexts, new ShareControl.OnSendStateListener() {
                @Override
                public void onError() {
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onComplete() {
                    // 提醒任务更新
                    MissionControl.INSTANCE.notifyShare();
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onCancel() {
                    handler.sendEmptyMessage(3);
                }
            });
        }
    }

    /**
     * Bound to the thread that constructs the activity, it turns the share listener's outcomes
     * into toasts there: 1 success, 2 failure, 3 cancel; other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mToast.showToast(R.string.share_success);
                    break;
                case 2:
                    mToast.showToast(R.string.share_fail);
                    break;
                case 3:
                    mToast.showToast(R.string.share_cancel);
                    break;
            }
        }
    };



    /**
     * 根据model状态显示右上角按钮
     */
    private void showRightTopView() {
        GPSRunningRecordEntity recordEntity = model.getRecordEntity();
        // An isUpdate of 0 marks a run not yet uploaded, so only the upload button shows; any
        // other value shows only share. uploadGPSSuccess makes a similar swap once an upload
        // succeeds.
        if (recordEntity.getIsUpdate() == 0) {
            ll_upload.setVisibility(View.VISIBLE);
            iv_share.setVisibility(View.GONE);
        } else {
            iv_share.setVisibility(View.VISIBLE);
            ll_upload.setVisibility(View.GONE);
        }
    }

    private void updateTopUI() {
        GPSRunningRecordEntity recordEntity = model.getRecordEntity();
        tv_title_time.setText(recordEntity.getStartTime());
        tv_distance.setText(String.format("%.2f", recordEntity.getMileage()));
        // Average pace is whole seconds per kilometre, shown as minutes and seconds, so 330 gives
        // 05'30"; the exercise time uses the same hours, minutes and seconds split as the share
        // text.
        tv_pace.setText(String.format("%02d'%02d\"", recordEntity.getAvgPace() / 60, recordEntity.getAvgPace() % 60));
        tv_time.setText(String.format("%02d:%02d:%02d", recordEntity.getExerciseTime() / 3600, (recordEntity.getExerciseTime() % 3600) / 60, (recordEntity.getExerciseTime() % 3600) % 60));
        tv_speed.setText(String.format("%.2f", recordEntity.getAvgSpeed()));

    }

    private void updateBottomUI() {
        GPSRunningDetailDataEntity detailDataEntity = model.getDetailDataEntity();
        // Pace and location JSON are parsed independently, so either one can fill its page without
        // the other; a null detail entity leaves both pages untouched.
        if (detailDataEntity != null && detailDataEntity.getPaceArrJson() != null) {
            List<PaceArrayEntity> paceArr = JSONArray.parseArray(detailDataEntity.getPaceArrJson(), PaceArrayEntity.class);
            paceOfRunning.setPace(paceArr, false);
        }

        if (detailDataEntity != null && detailDataEntity.getLocationArrJson() != null) {
            List<LocationDataEntity> locationArr = JSONArray.parseArray(detailDataEntity.getLocationArrJson(), LocationDataEntity.class);

            // An empty track leaves the map page as it was; otherwise the list is copied into an
            // array for the map fragment.
            if (locationArr.size() > 0) {
                LocationDataEntity[] locationDataEntities = new LocationDataEntity[locationArr.size()];
                for (int i = 0; i < locationArr.size(); i++) {
                    locationDataEntities[i] = locationArr.get(i);
                }
                mapOfRunning.setLocationDataArray(locationDataEntities, 0);
            }
        }

    }

    private void changeData(int index) {
        // The guard skips setCurrentItem when called from onPageSelected, where the pager is
        // already at that index.
        if (viewPager.getCurrentItem() != index) {

            viewPager.setCurrentItem(index);
        }
        // Index 0 highlights the location tab and its underline, and index 1 highlights the pace
        // tab, which belongs to the second pager page; any other index moves the pager but leaves
        // the icons unchanged.
        if (index == 0) {
            iv_gps_location.setImageResource(R.drawable.gps_running_location_a);
            iv_smart_shoes.setImageResource(R.drawable.gps_running_shoes_b);
            iv_peisu.setImageResource(R.drawable.gps_running_time_b);

            view_gps_location.setVisibility(View.VISIBLE);
            view_smart_shoes.setVisibility(View.INVISIBLE);
            view_peisu.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            iv_gps_location.setImageResource(R.drawable.gps_running_location_b);
            iv_smart_shoes.setImageResource(R.drawable.gps_running_shoes_b);
            iv_peisu.setImageResource(R.drawable.gps_running_time_a);

            view_gps_location.setVisibility(View.INVISIBLE);
            view_smart_shoes.setVisibility(View.INVISIBLE);
            view_peisu.setVisibility(View.VISIBLE);
        }
    }

}
