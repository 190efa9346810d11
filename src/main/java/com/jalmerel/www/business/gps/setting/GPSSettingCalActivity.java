/*
 * Picker screen for a calorie target. initData fills a NumberPicker with 39 labels from 100 to
 * 2000 in steps of 50. The bottom button saves the chosen amount and the calorie rule type through
 * SPUtils, then closes. initEvent and initData use the views that initView looks up, so initView
 * has to come first.
 */
package com.jalmerel.www.business.gps.setting;

import static com.jalmerel.www.business.gps.setting.GPSSettingModel.GPS_SETTING_TYPE_CAL;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.SP_GPS_SETTING_TYPE;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.SP_GPS_SETTING_VALUE;

import android.view.View;
import android.widget.TextView;

import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;

import net.simonvt.numberpicker.NumberPicker;

public class GPSSettingCalActivity extends BaseActivity implements View.OnClickListener {

    private NumberPicker numberPicker;
    /**
     * Labels shown by the picker. The picker's value is an index into this array, not the calorie
     * amount.
     */
    private String[] calorieArray;
    private TextView tv_button_bottom;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gps_setting_cal_n;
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
        // Label i is 100 + 50 * i, so index 0 gives 100 and index 38 gives 2000.
        calorieArray = new String[39];
        for (int i = 0; i < calorieArray.length; i++) {
            calorieArray[i] = String.valueOf(100 + 50 * i);
        }
        numberPicker.setDisplayedValues(calorieArray);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(calorieArray.length - 1);
        // The preselected index 3 shows 250.
        numberPicker.setValue(3);
        // The formatter maps an index to its label, the same mapping as the displayed values.
        numberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return calorieArray[value];
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_button_bottom) {
            // 保存
            int cal = Integer.parseInt(calorieArray[numberPicker.getValue()]);

            // The amount is stored as a String, while the rule type is stored as an int code.
            // Readers of SP_GPS_SETTING_VALUE must parse it.
            SPUtils.saveValue(mActivity, SP_GPS_SETTING_VALUE, String.valueOf(cal));
            SPUtils.saveValue(mActivity, SP_GPS_SETTING_TYPE, GPS_SETTING_TYPE_CAL);
            finish();
        }

    }

}
