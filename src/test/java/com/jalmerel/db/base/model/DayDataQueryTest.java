/*
 * Tests against the app's database, with both day tables emptied before each test. The day-data
 * query should return whole local calendar days, and the daily wear-time lookup should match by
 * calendar day and shoe. Five day rows are stored around the edges of a three-day window and read
 * back through the home screen's manager. A wear-time row must be found at any time of its day,
 * but not on the next day or for another shoe.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.DayDeviceData;
import com.jalmerel.db.base.bean.MyDeviceDailyData;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.www.business.home.DeviceDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The date-range queries that the home screen's day data and the shoe's wear time rest on. */
@RunWith(RobolectricTestRunner.class)
public class DayDataQueryTest {

    /**
     * Dates are parsed in the default time zone, so the midnight bounds being tested are local
     * ones.
     */
    private final SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Before
    public void setUp() {
        // Both tables are cleared so rows left by other tests cannot fall into the queried ranges.
        BaseDBTool.INSTANCE.getDaoSession().getDayDeviceDataDao().deleteAll();
        BaseDBTool.INSTANCE.getDaoSession().getMyDeviceDailyDataDao().deleteAll();
    }

    /**
     * A day row with only its date set.
     */
    private DayDeviceData day(String date) throws Exception {
        DayDeviceData data = new DayDeviceData();
        data.setDate(sdff.parse(date));
        return data;
    }

    @Test
    public void dayQueriesTakeWholeLocalDays() throws Exception {
        List<DayDeviceData> days = new ArrayList<>();
        // One row a second before and one exactly at midnight after the window, both to be
        // excluded, plus midnight of the 3rd and the last second of the 5th, both to be included.
        for (String d : new String[]{"2017-03-02 23:59:59", "2017-03-03 00:00:00", "2017-03-04 12:00:00",
                "2017-03-05 23:59:59", "2017-03-06 00:00:00"}) {
            days.add(day(d));
        }
        DayDeviceDataManager.insertOrReplace(days);
        // The three days ending 2017-03-05: from the 3rd's midnight to the end of the 5th.
        List<DayDeviceData> three = DeviceDBManager.loadDayDeviceData(sdff.parse("2017-03-05 08:00:00"), 3);
        List<String> got = new ArrayList<>();
        for (DayDeviceData d : three) {
            got.add(sdff.format(d.getDate()));
        }
        // Sorted, because the query's order is not what is being checked.
        Collections.sort(got);
        assertEquals("[2017-03-03 00:00:00, 2017-03-04 12:00:00, 2017-03-05 23:59:59]", got.toString());
        // findOrderDate is expected to give the row with the latest date, midnight of the 6th.
        assertEquals("2017-03-06 00:00:00", sdff.format(DayDeviceDataManager.findOrderDate().getDate()));

        // Wear time: one row per shoe per day, found by any time of that day.
        MyDeviceDailyData wear = new MyDeviceDailyData(sdff.parse("2017-03-05 00:00:30"), 7);
        wear.setUseTime(42);
        MyDeviceDailyDataManager.insertOrReplace(wear);
        // Stored at 00:00:30 yet found by a 23:59 lookup on the same day.
        assertEquals(42, (int) MyDeviceDailyDataManager.find(sdff.parse("2017-03-05 23:59:00"), 7).getUseTime());
        // Midnight of the next day and shoe 8 on the right day both find nothing.
        assertNull(MyDeviceDailyDataManager.find(sdff.parse("2017-03-06 00:00:00"), 7));
        assertNull(MyDeviceDailyDataManager.find(sdff.parse("2017-03-05 12:00:00"), 8));
    }
}
