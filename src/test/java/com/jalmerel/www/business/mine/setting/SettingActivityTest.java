/*
 * Tests two settings. The sync-now entry must upload days that are stored locally but not yet
 * uploaded. The auto-sync switch must toggle, show a toast, and keep its state in shared
 * preferences when the screen is rebuilt. setUp creates a fresh user for each test and keeps it in
 * me.
 */
package com.jalmerel.www.business.mine.setting;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.MineHost;
import com.jalmerel.www.widget.MySwitchButtonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = MineHost.newUser();
    }

    @Test
    public void syncNowUploadsTheDaysNotUploadedYet() throws Exception {
        int userId = me.getIntValue("id");
        // Cleared to midnight so today matches the date the minute records and the day summary are
        // stored under.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Date today = day.getTime();
        List<MinutesStepDetail> minutes = new ArrayList<>();
        // Ten minute records of 100 steps each, at hour 8 today for minutes 0 to 9, give one day
        // with data to upload.
        for (int m = 0; m < 10; m++) {
            MinutesStepDetail minute = new MinutesStepDetail();
            minute.setUserId(userId);
            minute.setDate(new SimpleDateFormat("yyyy-MM-dd").format(today));
            minute.setHour(8);
            minute.setMinutes(m);
            minute.setWalk(100);
            minutes.add(minute);
        }
        JalmerelDBManager db = JalmerelDBManager.getInstance(RuntimeEnvironment.getApplication());
        db.insertMinutesStepDetail(minutes);
        db.notifyDayStepDataChanged(userId, 70, 65, 175, today, null, true);
        // One day is pending before the sync, so the later 0 shows the sync uploaded it.
        assertEquals(1, db.queryAllNeedUploadDate(userId).size());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_syncData).performClick();
        // The upload completes after the click, so the test waits for the success toast before
        // checking.
        Host.until(() -> setting.getString(R.string.upload_snapshot_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(0, db.queryAllNeedUploadDate(userId).size());
    }

    @Test
    public void autoSyncIsSwitchedOnAndOffAndKept() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        MySwitchButtonView button = (MySwitchButtonView) setting.findViewById(R.id.setting_tb);
        // A fresh user starts with auto-sync off.
        assertFalse(button.getChecked());

        button.performClick();
        assertEquals("自动同步已开启", ShadowToast.getTextOfLatestToast());
        // Read with default false, so true means the value was written.
        assertTrue(SPUtils.getValue(setting, "auto_sync", false));
        // A rebuilt screen must read the stored value and show the switch on.
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        button = (MySwitchButtonView) setting.findViewById(R.id.setting_tb);
        assertTrue(button.getChecked());

        button.performClick();
        assertEquals("自动同步已关闭", ShadowToast.getTextOfLatestToast());
        // Read with default true, so false means false was stored rather than the key being left
        // unset.
        assertFalse(SPUtils.getValue(setting, "auto_sync", true));
    }
}
