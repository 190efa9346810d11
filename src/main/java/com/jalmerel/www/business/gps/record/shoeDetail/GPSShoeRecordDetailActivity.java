/*
 * Shows one shoe-run record through GPSShoeRecordDetailModel. init gives the model the start time
 * from the extras and remembers which screen opened this one. initView creates three page
 * fragments, and initData highlights tab 0 and calls model.getGPSDetail. Both the local and the
 * remote success callbacks call showPages, which fills the fragments and sets the pager adapter
 * once, as soon as the record and its detail both exist. changeData keeps the tab icons and
 * underlines in step with the pager, whether the page changes by a tab click or a swipe.
 */
package com.jalmerel.www.business.gps.record.shoeDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.record.GPSRecordListActivity;
import com.jalmerel.www.business.gps.run.model.LocationDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿跑鞋跑步的记录详情，按intent带来的开始时间查找。分页依次是地图(0)、步态(1)和姿势曲线(2)。
 * 三个分页都要在第一次显示前拿到数据，所以记录和详情都在时才建立分页。
 */
public class GPSShoeRecordDetailActivity extends BaseActivity implements IGPSShoeRecordDetailModel {

    public static final String TAG_FROM = "from";
    public static final String TAG_START_TIME = "startTime";

    private LinearLayout ll_back;
    private TextView tv_title_time;

    private RelativeLayout rl_location;
    private ImageView iv_gps_location;
    private View view_gps_location;

    private RelativeLayout rl_shoes;
    private ImageView iv_smart_shoes;
    private View view_smart_shoes;

    private RelativeLayout rl_peisu;
    private ImageView iv_peisu;
    private View view_peisu;

    private ViewPager viewPager;
    private List<Fragment> fragmentArray = new ArrayList<Fragment>();
    private GPSShoeDetailMapFragment mapFragment;
    private GPSShoeDetailStepsGestureFragment stepsGestureFragment;
    private GPSShoeDetailGestureCurveFragment gestureCurveFragment;

    private GPSShoeRecordDetailModel model;
    /**
     * Class name of the opening screen, compared with GPSRecordListActivity's name when going
     * back.
     */
    private String mFrom;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gps_shoe_record_detail;
    }

    @Override
    public void init() {
        super.init();
        model = new GPSShoeRecordDetailModel(mActivity, this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The model receives the start time only here; without intent extras it is never
                // set.
                model.setStartTime(bundle.getString(TAG_START_TIME));
                mFrom = bundle.getString(TAG_FROM);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title_time = (TextView) findViewById(R.id.tv_title_time);

        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        iv_gps_location = (ImageView) findViewById(R.id.iv_gps_location);
        view_gps_location = findViewById(R.id.view_gps_location);

        rl_shoes = (RelativeLayout) findViewById(R.id.rl_shoes);
        iv_smart_shoes = (ImageView) findViewById(R.id.iv_smart_shoes);
        view_smart_shoes = findViewById(R.id.view_smart_shoes);

        rl_peisu = (RelativeLayout) findViewById(R.id.rl_peisu);
        iv_peisu = (ImageView) findViewById(R.id.iv_peisu);
        view_peisu = findViewById(R.id.view_peisu);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The order of adding fixes the page indexes 0, 1 and 2 that changeData and the tab clicks
        // use.
        mapFragment = new GPSShoeDetailMapFragment();
        fragmentArray.add(mapFragment);
        stepsGestureFragment = new GPSShoeDetailStepsGestureFragment();
        fragmentArray.add(stepsGestureFragment);
        gestureCurveFragment = new GPSShoeDetailGestureCurveFragment();
        fragmentArray.add(gestureCurveFragment);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        ll_back.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        rl_shoes.setOnClickListener(this);
        rl_peisu.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the tab visuals here. changeData does not set the page again,
                // because the pager already shows this index.
                changeData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // No adapter exists yet, so only the tab visuals change; the pager stays empty until
        // showPages.
        changeData(0);
        model.getGPSDetail();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (R.id.ll_back == i) {
            jumpToGPSRecordListActivity();
        } else if (R.id.rl_location == i) {
            changeData(0);
        } else if (R.id.rl_shoes == i) {
            changeData(1);
        } else if (R.id.rl_peisu == i) {
            changeData(2);
        }
    }

    /**
     * Nothing is shown on failure; the pager stays without an adapter.
     */
    @Override
    public void getGPSDetailFail(GPSShoeRecordDetailModel model) {
    }

    @Override
    public void getGPSDetailSuccess(GPSShoeRecordDetailModel model) {
        GPSRunningRecordEntity recordEntity = model.getRecordEntity();
        if (recordEntity != null) {
            tv_title_time.setText(recordEntity.getStartTime());
        }
        // If the detail is still null, showPages returns; getGPSDetailRemoteSuccess calls it again
        // later.
        showPages();
    }

    /**
     * 本地没有详情时从服务器下载，下载完成后才能建立分页
     */
    @Override
    public void getGPSDetailRemoteSuccess(GPSShoeRecordDetailModel model) {
        showPages();
    }

    @Override
    public void getGPSDetailRemoteFail(GPSShoeRecordDetailModel model) {
    }

    @Override
    public void uploadGPSSuccess(GPSShoeRecordDetailModel model) {
    }

    @Override
    public void uploadGPSFail(GPSShoeRecordDetailModel model) {
        // Only upload failure is reported to the user; upload success is silent.
        mToast.showToast("上传失败，记录已保存至手机");
    }

    /**
     * 把记录和详情交给三个分页并建立分页，只建立一次
     */
    private void showPages() {
        GPSRunningRecordEntity recordEntity = model.getRecordEntity();
        GPSRunningDetailDataEntity detailDataEntity = model.getDetailDataEntity();
        // Once an adapter is set, later success callbacks return here, so the fragments are not
        // filled or rebuilt twice.
        if (viewPager.getAdapter() != null || recordEntity == null || detailDataEntity == null) {
            return;
        }
        mapFragment.setDatas(recordEntity.getExerciseTime(), recordEntity.getMileage(), recordEntity.getAvgPace());
        // With no location JSON, the map page gets only the time, mileage and pace summary.
        if (detailDataEntity.getLocationArrJson() != null) {
            List<LocationDataEntity> locationArr = JSONArray.parseArray(detailDataEntity.getLocationArrJson(),
                    LocationDataEntity.class);
            mapFragment.setLocationDataArray(locationArr.toArray(new LocationDataEntity[locationArr.size()]),
                    recordEntity.getMapType());
        }
        stepsGestureFragment.setDatas(recordEntity, detailDataEntity);
        gestureCurveFragment.setData(detailDataEntity, recordEntity);

        // The adapter serves the fixed fragment list, so getCount is always 3.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentArray.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentArray.get(position);
            }
        });
    }

    /**
     * 从记录列表打开时直接返回列表，否则先打开列表再关闭自己
     */
    private void jumpToGPSRecordListActivity() {
        // Opened from anywhere other than the record list, or with no origin extra, the list is
        // started first so back leads there. The name check ignores case.
        if (mFrom == null || !mFrom.equalsIgnoreCase(GPSRecordListActivity.class.getName())) {
            startActivity(new Intent(mActivity, GPSRecordListActivity.class));
        }
        finish();
    }

    private void changeData(int index) {
        // Before the adapter exists, or when the pager already shows index, the page is not
        // changed.
        if (viewPager.getAdapter() != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        // For example, index 1 selects the shoes icon ending in _a and the _b icons for the other
        // two. Only view_smart_shoes is visible, and INVISIBLE keeps the others' space so the tabs
        // do not shift.
        iv_gps_location.setImageResource(index == 0 ? R.drawable.gps_running_location_a : R.drawable.gps_running_location_b);
        iv_smart_shoes.setImageResource(index == 1 ? R.drawable.gps_running_shoes_a : R.drawable.gps_running_shoes_b);
        iv_peisu.setImageResource(index == 2 ? R.drawable.gps_running_time_a : R.drawable.gps_running_time_b);
        view_gps_location.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        view_smart_shoes.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        view_peisu.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
    }
}
