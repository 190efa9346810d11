/*
 * Checks the run record list against GpsHost. It uploads two runs of one month and a full page of
 * twenty runs of a later month, then opens the list and waits for the first page. It checks the
 * month header and the fields of the first rows, then scrolls to the end so the list fetches the
 * older runs. Last, it clicks a run to see which screen starts and with which start time. row()
 * and text() read rows straight from the adapter, shifting each index past the pull-down header.
 */
package com.jalmerel.www.business.gps.record;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.GpsHost;
import com.jalmerel.www.business.gps.record.detail.GPSRecordDetailActivity;
import com.jalmerel.www.widget.CustomListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GPSRecordListActivityTest {

    @Before
    public void setUp() throws Exception {
        GpsHost.start();
        Host.login();
    }

    @Test
    public void listsTheRunsWithMonthTotalsLoadsMoreAndOpensARun() throws Exception {
        GpsHost.upload("2024-04-10 07:00:00", 2.0f, 720, 1, "[]", "[]");
        GpsHost.upload("2024-04-20 07:00:00", 3.0f, 1080, 1, "[]", "[]");
        // one page (20) of May runs
        for (int day = 1; day <= 20; day++) {
            GpsHost.upload(String.format("2024-05-%02d 07:00:00", day), 1.5f, 540, 1, "[]", "[]");
        }

        GPSRecordListActivity activity = Robolectric.buildActivity(GPSRecordListActivity.class).setup().get();
        CustomListView list = activity.findViewById(R.id.listView);
        // The adapter holds two rows beyond the runs, one being the pull-down header that row()
        // skips. So 2 + 20 means the first page of twenty has arrived, and the two older runs are
        // not listed yet.
        Host.until(() -> list.getAdapter().getCount() == 2 + 20, 10000);
        View first = row(list, 0);
        assertEquals("5", text(first, R.id.tv_month));
        // The month total sums the twenty runs of the month shown: 20 × 1.50 = 30.00.
        assertEquals("30.00", text(first, R.id.tv_month_sum_distance));
        assertEquals("05/20 07:00", text(first, R.id.tv_start_time));
        assertEquals("1.50", text(first, R.id.tv_each_distance));
        // Pace is seconds per kilometre: 540 s over 1.5 km is 360 s, shown as 06'00".
        assertEquals("配速 06'00\"", text(first, R.id.tv_ench_pace));
        // A second run of the same month shows no month header of its own.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll_head).getVisibility());

        // scrolled to the end: the older runs
        list.setSelection(list.getCount() - 1);
        Host.idleFor(100);
        // After the selection moves to the last row, the scroll listener is called by hand with
        // the idle state, which makes the list ask for its next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.until(() -> list.getAdapter().getCount() == 2 + 22, 10000);
        // Runs are listed newest first, so index 20 is the newer of the two older runs and the
        // first of its month. It shows the header with 2.00 + 3.00 = 5.00.
        View april = row(list, 20);
        assertEquals(View.VISIBLE, april.findViewById(R.id.ll_head).getVisibility());
        assertEquals("4", text(april, R.id.tv_month));
        assertEquals("5.00", text(april, R.id.tv_month_sum_distance));

        list.setSelection(0);
        // Adapter position 1 is run index 0 after the header, the newest run, whose start time the
        // started intent must carry.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GPSRecordDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2024-05-20 07:00:00", next.getStringExtra("startTime"));
    }

    /** The list's row for the run at index (after the pull-down header). */
    private static View row(CustomListView list, int index) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(index + 1, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
