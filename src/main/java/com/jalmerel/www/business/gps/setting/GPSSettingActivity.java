/*
 * Settings screen for GPS runs with three groups of rows: voice prompts (an on/off switch plus a
 * woman or man choice), a run rule (none, distance, time or calorie) and the map style (plane or
 * satellite). initView fills each included row and adds a switch to the voice row. initData then
 * reads the saved values through SPUtils and marks the matching rows. Tapping a voice or map
 * choice updates the check marks and saves at once. The distance, time and calorie rows open
 * picker screens that save the rule themselves.
 */
package com.jalmerel.www.business.gps.setting;

import static com.jalmerel.www.business.gps.setting.GPSSettingModel.GPS_SETTING_MAP_TYPE_PLANE;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.GPS_SETTING_MAP_TYPE_SATELLITE;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.GPS_SETTING_SOUND_TYPE_MAN;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.GPS_SETTING_SOUND_TYPE_WOMAN;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.GPS_SETTING_TYPE_NONE;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.SP_GPS_SETTING_MAP_TYPE;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.SP_GPS_SETTING_SOUND;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.SP_GPS_SETTING_SOUND_TYPE;
import static com.jalmerel.www.business.gps.setting.GPSSettingModel.SP_GPS_SETTING_TYPE;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.widget.MySwitchButtonView;

public class GPSSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_gps_setting_n;
    }

    @Override
    public void init() {
        super.init();

    }

    /**
     * Every row is an included layout with iv_logo, tv_name and iv_more, and initItemMenu fills
     * them. initData depends on the views set up here, above all the voice switch.
     */
    @Override
    public void initView() {
        super.initView();
        // Only this row gets the on/off switch, and its iv_more is hidden. Tapping the row outside
        // the switch does nothing, because onClick has no branch for inc_voice_prompt.
        initItemMenu(R.id.inc_voice_prompt, R.drawable.gps_setting_voice, R.string.gps_setting_section1_row1);
        // 第一行 -语音播报 (语音规则：女声、男生)
        initItemMenu(R.id.inc_voice_prompt_woman, 0, R.string.gps_setting_section1_row2);
        initItemMenu(R.id.inc_voice_prompt_man, 0, R.string.gps_setting_section1_row3);
        // 第二行 -跑步规则(规则:不启用、距离、时间、卡路里)
        initItemMenu(R.id.inc_nothing, R.drawable.gps_setting_nothing, R.string.gps_setting_section2_row1);
        initItemMenu(R.id.inc_by_distance, R.drawable.gps_setting_distance, R.string.gps_setting_section2_row2);
        initItemMenu(R.id.inc_by_time, R.drawable.gps_setting_time, R.string.gps_setting_section2_row3);
        initItemMenu(R.id.inc_by_calorie, R.drawable.gps_setting_calorie, R.string.gps_setting_section2_row4);
        // 第三行-地图显示(地图：普通、卫星)
        initItemMenu(R.id.inc_plane_map, R.drawable.gps_setting_plane_map, R.string.gps_setting_section3_row1);
        initItemMenu(R.id.inc_satellite_map, R.drawable.gps_setting_satellite_map, R.string.gps_setting_section3_row2);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText(R.string.gps_setting_title);
        updateVoiceSettingUI();
        updateMapTypeSettingUI();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // "None" is the only rule saved directly here, and the screen closes right away.
        // SP_GPS_SETTING_VALUE is left as it was.
        if (R.id.inc_nothing == vId) {
            SPUtils.saveValue(mActivity, SP_GPS_SETTING_TYPE, GPS_SETTING_TYPE_NONE);
            finish();
        } else if (R.id.inc_by_distance == vId) {
            // The picker screens write both the rule value and the rule type, then finish and
            // return here. This screen stays open underneath.
            startActivity(new Intent(mActivity, GPSSettingDistanceActivity.class));
        } else if (R.id.inc_by_time == vId) {
            startActivity(new Intent(mActivity, GPSSettingTimeActivity.class));
        } else if (R.id.inc_by_calorie == vId) {
            startActivity(new Intent(mActivity, GPSSettingCalActivity.class));
        } else if (R.id.inc_satellite_map == vId) {
            clickSatelliteMap();
        } else if (R.id.inc_plane_map == vId) {
            clickPlaneMap();
        } else if (R.id.inc_voice_prompt_woman == vId) {
            clickVoiceWoman();
        } else if (R.id.inc_voice_prompt_man == vId) {
            clickVoiceMan();
        }
    }

    /**
     * Finds the switch by the id that initItemMenu gave it, so initItemMenu must already have run
     * for the voice row.
     */
    private void updateVoiceSettingUI() {
        View v = findViewById(R.id.inc_voice_prompt);
        // 设置开关值
        MySwitchButtonView iv_more = (MySwitchButtonView) v.findViewById(R.id.gps_setting_voice_switch);
        // With nothing saved, voice prompts count as on.
        boolean voiceIsOpen = (boolean) SPUtils.getValue(BusinessApp.getAppContext(), SP_GPS_SETTING_SOUND, true);
        iv_more.setChecked(voiceIsOpen);
        // 设置规则选中值
        int soundType = (int) SPUtils.getValue(BusinessApp.getAppContext(), SP_GPS_SETTING_SOUND_TYPE, 100);
        if (soundType == GPS_SETTING_SOUND_TYPE_WOMAN) {
            clickVoiceWoman();
        } else if (soundType == GPS_SETTING_SOUND_TYPE_MAN) {
            clickVoiceMan();
        }
    }

    private void updateMapTypeSettingUI() {
        // 设置地图显示
        int mapType = (int) SPUtils.getValue(BusinessApp.getAppContext(), SP_GPS_SETTING_MAP_TYPE, 100);
        if (mapType == GPS_SETTING_MAP_TYPE_PLANE) {
            clickPlaneMap();
        } else if (mapType == GPS_SETTING_MAP_TYPE_SATELLITE) {
            clickSatelliteMap();
        }
    }

    /**
     * The woman and man check marks are kept mutually exclusive by showing one row's iv_more and
     * hiding the other's. The choice is saved at the same time, so restoring the UI and tapping
     * both persist the value.
     */
    private void clickVoiceWoman() {
        View v = findViewById(R.id.inc_voice_prompt_woman);
        ImageView iv_more = (ImageView) v.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);

        v = findViewById(R.id.inc_voice_prompt_man);
        iv_more = (ImageView) v.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);

        // 保存到SharadPreference 100=女声 101=男声
        SPUtils.saveValue(BusinessApp.getAppContext(), SP_GPS_SETTING_SOUND_TYPE, GPS_SETTING_SOUND_TYPE_WOMAN);

    }

    /**
     * Mirror of clickVoiceWoman: it shows the man row's mark, hides the woman row's, and saves
     * 101.
     */
    private void clickVoiceMan() {
        View v = findViewById(R.id.inc_voice_prompt_man);
        ImageView iv_more = (ImageView) v.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);

        v = findViewById(R.id.inc_voice_prompt_woman);
        iv_more = (ImageView) v.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);

        // 保存到SharadPreference 100=女声 101=男声
        SPUtils.saveValue(BusinessApp.getAppContext(), SP_GPS_SETTING_SOUND_TYPE, GPS_SETTING_SOUND_TYPE_MAN);
    }

    /**
     * The map rows use the same exclusive check-mark scheme as the voice rows, and 101 is saved
     * for satellite.
     */
    private void clickSatelliteMap() {
        View v = findViewById(R.id.inc_satellite_map);
        ImageView iv_more = (ImageView) v.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);

        v = findViewById(R.id.inc_plane_map);
        iv_more = (ImageView) v.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);
        // 保存到SharadPreference 100=平面地图 101=卫星地图
        SPUtils.saveValue(BusinessApp.getAppContext(), SP_GPS_SETTING_MAP_TYPE, GPS_SETTING_MAP_TYPE_SATELLITE);
    }

    /**
     * Shows the plane row's mark, hides the satellite row's, and saves 100.
     */
    private void clickPlaneMap() {
        View v = findViewById(R.id.inc_plane_map);
        ImageView iv_more = (ImageView) v.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);

        v = findViewById(R.id.inc_satellite_map);
        iv_more = (ImageView) v.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.GONE);
        // 保存到SharadPreference 100=平面地图 101=卫星地图
        SPUtils.saveValue(BusinessApp.getAppContext(), SP_GPS_SETTING_MAP_TYPE, GPS_SETTING_MAP_TYPE_PLANE);
    }

    /**
     * Fills one included row: its icon, its title and a click listener that routes to onClick. It
     * then adjusts iv_more by row: a switch for the voice row, a 26dip check mark for the voice
     * and map choices, and nothing for the "none" rule. The distance, time and calorie rows keep
     * the layout's own iv_more image.
     */
    private void initItemMenu(int resourceId, int imgResId, int titleResId) {
        View v = findViewById(resourceId);
        ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
        // 没有图标时不显示iv_logo
        if (imgResId == 0) {
            iv_logo.setVisibility(View.GONE);
        } else {
            iv_logo.setImageResource(imgResId);
        }

        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(getString(titleResId));

        v.setOnClickListener(this);
        // 添加开关到第一行中
        ImageView iv_more = (ImageView) v.findViewById(R.id.iv_more);
        if (R.id.inc_voice_prompt == resourceId) {
            iv_more.setVisibility(View.GONE);
            // The switch is built in code rather than in the layout, so its size, position and id
            // are all set below.
            final MySwitchButtonView switch_voice = new MySwitchButtonView(mActivity, null);
            switch_voice.setVisibility(View.VISIBLE);
            // 点击后切换开关状态
            switch_voice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The switch's own listener handles the tap, so the row's onClick never sees
                    // it. It flips the state and then runs the slide animation.
                    switch_voice.setChecked(!switch_voice.getChecked());
                    switch_voice.moveingAnim();
                }
            });
            switch_voice.setOnButtonChangedListener(new MySwitchButtonView.OnButtonChangedListener() {

                @Override
                public void onButtinChanged(boolean isChecked) {
                    // Every change of the switch is saved immediately under SP_GPS_SETTING_SOUND,
                    // the same key that updateVoiceSettingUI reads.
                    SPUtils.saveValue(GPSSettingActivity.this, SP_GPS_SETTING_SOUND, isChecked);
                }
            });

            // The cast requires the voice row's root view to be a RelativeLayout, because the
            // alignment rules below are RelativeLayout rules.
            RelativeLayout item = (RelativeLayout) v;
            // 开关的宽和高
            int width = (int) this.getResources().getDimension(R.dimen.dimen_80_dip);
            int height = (int) this.getResources().getDimension(R.dimen.dimen_40_dip);
            // 生成marginRight
            int marginRight = (int) this.getResources().getDimension(R.dimen.dimen_24_dip);

            // The switch is 80dip wide and 40dip tall, vertically centred and right-aligned with a
            // 24dip right margin. The MarginLayoutParams carries the margin into the
            // RelativeLayout params.
            ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(width, height);
            mp.setMargins(0, 0, marginRight, 0);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mp);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            switch_voice.setLayoutParams(lp);
            // updateVoiceSettingUI looks the switch up by this id, so removing it would break
            // restoring the saved on/off state.
            switch_voice.setId(R.id.gps_setting_voice_switch);
            item.addView(switch_voice);
        }
        // For selectable rows, iv_more becomes a 26dip check mark. Its visibility is then
        // controlled by the click methods.
        if (R.id.inc_voice_prompt_woman == resourceId || R.id.inc_voice_prompt_man == resourceId) {
            // 触发显示确认按钮
            iv_more.setImageResource(R.drawable.gps_setting_map_choose);
            ViewGroup.LayoutParams lp = iv_more.getLayoutParams();
            lp.height = (int) getResources().getDimension(R.dimen.dimen_26_dip);
            lp.width = (int) getResources().getDimension(R.dimen.dimen_26_dip);
            iv_more.setLayoutParams(lp);
        }
        // The "none" rule row shows no trailing image, since choosing it saves and closes at once.
        if (R.id.inc_nothing == resourceId) {
            iv_more.setVisibility(View.GONE);
        }

        if (R.id.inc_plane_map == resourceId || R.id.inc_satellite_map == resourceId) {
            // 触发显示确认按钮
            iv_more.setImageResource(R.drawable.gps_setting_map_choose);
            ViewGroup.LayoutParams lp = iv_more.getLayoutParams();
            lp.height = (int) getResources().getDimension(R.dimen.dimen_26_dip);
            lp.width = (int) getResources().getDimension(R.dimen.dimen_26_dip);
            iv_more.setLayoutParams(lp);
        }
    }
}
