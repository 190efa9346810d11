/*
 * Exercises BusinessApp.doUploadSnapShot through HomeHost. HomeHost.minutes writes step minutes
 * for a day, rebuild rebuilds that day, and upload runs the upload and returns whether it
 * succeeded. SyncPaths reports how many snapshots the back-end saved and what each day's snapshot
 * holds. queryAllNeedUploadDate lists the days still waiting. The test expects each changed day to
 * be sent once, nothing to be sent when nothing changed, and a refused day to stay waiting for a
 * later upload.
 */
package com.jalmerel.www;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.stub.SyncPaths;
import com.jalmerel.www.business.home.HomeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** BusinessApp.doUploadSnapShot: which days it sends, the marks it leaves, and where a day ends. */
@RunWith(RobolectricTestRunner.class)
public class UploadSnapShotTest {

    private String userId;

    @Before
    public void setUp() throws Exception {
        Host.start();
        userId = Host.login().getString("id");
    }

    @Test
    public void sendsEachChangedDayOnceAndKeepsAFailedDayForLater() throws Exception {
        Date before = HomeHost.day(2), yesterday = HomeHost.day(1);
        // Five minutes from 23:55 at 100 steps each: 500 steps, with the last minute at 23:59.
        HomeHost.minutes(before, 23, 55, 5, 100, 0);     // up to the day's last minute
        HomeHost.rebuild(before);
        // Three minutes from 00:00 at 100 steps each, 300 steps in all.
        HomeHost.minutes(yesterday, 0, 0, 3, 100, 0);    // from the day's first minute
        HomeHost.rebuild(yesterday);

        assertTrue(HomeHost.upload());
        // One save per changed day: two days, two saves.
        assertEquals(2, SyncPaths.snapshotSavesOf(userId));
        JSONObject last = SyncPaths.snapshotOf(userId, HomeHost.ymd(before));
        assertEquals(500, last.getIntValue("step_num"));
        JSONArray minutes = last.getJSONArray("timesData").getJSONObject(0).getJSONArray("miniArr");
        assertEquals(5, minutes.size());
        assertEquals(HomeHost.ymd(before) + " 23:59:00", minutes.getJSONObject(4).getString("time"));
        JSONObject first = SyncPaths.snapshotOf(userId, HomeHost.ymd(yesterday));
        assertEquals(HomeHost.ymd(yesterday) + " 00:00:00", first.getJSONArray("timesData").getJSONObject(0)
                .getJSONArray("miniArr").getJSONObject(0).getString("time"));
        // After a successful upload no day is left waiting.
        assertEquals(Collections.emptyList(), HomeHost.db().queryAllNeedUploadDate(HomeHost.userId()));

        // nothing changed: nothing sent
        assertTrue(HomeHost.upload());
        assertEquals(2, SyncPaths.snapshotSavesOf(userId));

        // a day synced again is sent again, alone
        HomeHost.minutes(yesterday, 12, 0, 2, 50, 0);
        HomeHost.rebuild(yesterday);
        assertTrue(HomeHost.upload());
        // The count rises by exactly one, so only yesterday was resent.
        assertEquals(3, SyncPaths.snapshotSavesOf(userId));
        assertEquals(400, SyncPaths.snapshotOf(userId, HomeHost.ymd(yesterday)).getIntValue("step_num"));

        // the server refuses: the day stays to be sent
        HomeHost.minutes(before, 8, 0, 1, 70, 0);
        HomeHost.rebuild(before);
        // Makes the back-end refuse snapshots with this message; the finally block clears it even
        // if the assert fails, so the retry below can succeed.
        SyncPaths.refuseSnapshots("服务器繁忙");
        try {
            assertFalse(HomeHost.upload());
        } finally {
            SyncPaths.refuseSnapshots(null);
        }
        // Only the refused day is still waiting.
        assertEquals(Arrays.asList(before), HomeHost.db().queryAllNeedUploadDate(HomeHost.userId()));
        assertTrue(HomeHost.upload());
        // The retry sends the full day, 500 + 70 = 570 steps.
        assertEquals(570, SyncPaths.snapshotOf(userId, HomeHost.ymd(before)).getIntValue("step_num"));
    }
}
