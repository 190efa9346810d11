/*
 * Picker screen for a time target. initData fills a NumberPicker with 47 labels from 10 to 240 in
 * steps of 5. The bottom button saves the chosen number and the time rule type through SPUtils,
 * then closes. initEvent and initData use the views that initView looks up, so initView has to
 * come first.
 */
package com.jalmerel.www.business.gps.setting;

import static com.jalmerel.www.business.gps.setting.GPSSettingModel.GPS_SETTING_TYPE_TIME;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.SP_GPS_SETTING_TYPE;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.SP_GPS_SETTING_VALUE;

import android.view.View;
import android.widget.TextView;

import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;

import net.simonvt.numberpicker.NumberPicker;

public class GPSSettingTimeActivity extends BaseActivity implements View.OnClickListener {

    private NumberPicker numberPicker;
    /**
     * Labels indexed by the picker's value. The picker stores the index, not the number itself.
     */
    private String[] timeArray;
    private TextView tv_button_bottom;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gps_setting_time_n;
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
        timeArray = new String[47];
        // Label i is 10 + 5 * i, so index 0 gives 10 and index 46 gives 240.
        for (int i = 0; i < timeArray.length; i++) {
            timeArray[i] = String.valueOf(10 + 5 * i);
        }
        numberPicker.setDisplayedValues(timeArray);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(timeArray.length - 1);
        // The preselected index 3 shows 25.
        numberPicker.setValue(3);
        numberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return timeArray[value];
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_button_bottom) {
            // 保存
            int minites = Integer.parseInt(timeArray[numberPicker.getValue()]);

            // The number is stored as a String, the same way as the distance and calorie screens.
            // The time rule code is saved after it.
            SPUtils.saveValue(mActivity, SP_GPS_SETTING_VALUE, String.valueOf(minites));
            SPUtils.saveValue(mActivity, SP_GPS_SETTING_TYPE, GPS_SETTING_TYPE_TIME);
            finish();
        }

    }

}
