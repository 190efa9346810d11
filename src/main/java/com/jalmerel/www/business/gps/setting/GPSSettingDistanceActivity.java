/*
 * Picker screen for a distance target. initData fills a NumberPicker with 199 labels from 1.0 to
 * 100.0 in steps of 0.5. The bottom button saves the chosen distance and the distance rule type
 * through SPUtils, then closes. initEvent and initData use the views that initView looks up, so
 * initView has to come first.
 */
package com.jalmerel.www.business.gps.setting;

import static com.jalmerel.www.business.gps.setting.GPSSettingModel.GPS_SETTING_TYPE_DISTANCE;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.SP_GPS_SETTING_TYPE;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.SP_GPS_SETTING_VALUE;

import android.view.View;
import android.widget.TextView;

import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;

import net.simonvt.numberpicker.NumberPicker;

public class GPSSettingDistanceActivity extends BaseActivity implements View.OnClickListener {

    private NumberPicker numberPicker;
    /**
     * Labels indexed by the picker's value. Each is Float.toString text such as "1.0" or "1.5".
     */
    private String[] distanceArray;
    private TextView tv_button_bottom;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gps_setting_distance_n;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        numberPicker = (NumberPicker) findViewById(R.id.numberPicker);
        numberPicker.setFocusable(true);
        numberPicker.setFocusableInTouchMode(true);
        tv_button_bottom = (TextView) findViewById(R.id.tv_button_bottom);

    }

    @Override
    public void initEvent() {
        super.initEvent();
        tv_button_bottom.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        tv_title.setText(R.string.gps_setting_distance_title);
        distanceArray = new String[199];
        // d starts at 0.5 but is raised before each label is stored. Index 0 is therefore "1.0",
        // and index 198 is 0.5 + 0.5 * 199 = "100.0". Steps of 0.5 are exact in float, so no
        // rounding creeps in.
        float d = 0.5f;
        for (int i = 0; i < distanceArray.length; i++) {
            d += 0.5f;
            distanceArray[i] = String.valueOf(d);
        }
        numberPicker.setDisplayedValues(distanceArray);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(distanceArray.length - 1);
        // The preselected index 3 shows 2.5.
        numberPicker.setValue(3);
        numberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return distanceArray[value];
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_button_bottom) {
            // 保存
            float distance = Float.parseFloat(distanceArray[numberPicker.getValue()]);

            // The distance goes in as a String under the shared value key. The rule type is saved
            // next, and the screen closes.
            SPUtils.saveValue(mActivity, SP_GPS_SETTING_VALUE, String.valueOf(distance));
            SPUtils.saveValue(mActivity, SP_GPS_SETTING_TYPE, GPS_SETTING_TYPE_DISTANCE);
            finish();
        }

    }

}
