/*
 * Drives the friend list screen with friends made on the back end. It creates 24 friends whose
 * names start with Latin letters, a Chinese character or a digit. It checks the letter order and
 * headers, touches the side letter bar at its last letter, filters and restores through the search
 * box, and deletes one friend after a confirmation dialog. Names come from the adapter, but
 * headers come from drawn child views, so header only works for rows currently on screen.
 */
package com.jalmerel.www.business.mine.friend;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.stub.FriendPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.MineHost;
import com.jalmerel.www.business.mine.friend.view.Sidebar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = MineHost.newUser();
    }

    /**
     * Each call makes a new back-end user with that nickname and links them to me as a friend.
     */
    private void friend(String nickName) {
        FriendPaths.befriend(me.getString("id"), MineHost.user(nickName).getString("id"));
    }

    private static String name(ListView lv, int position) {
        return ((GroupUserEntity) lv.getAdapter().getItem(position)).getNickName();
    }

    /** The letter header shown above the row at position, or null when it has none. */
    private static String header(ListView lv, int position) {
        // getChildAt counts from the first visible row, so the list position is shifted by
        // getFirstVisiblePosition before the lookup.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        View hint = row.findViewById(R.id.ll_hint);
        return hint.getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.tv_hint)).getText().toString() : null;
    }

    @Test
    public void theListComesByLetterWithItsBarSearchesAndDeletesAFriend() throws Exception {
        friend("张三");
        friend("Bob");
        friend("9号");
        friend("amy");
        // Twenty names from Carl10 to Carl29 fill the C group, making the list longer than the
        // screen; with the four others that gives 24.
        for (int i = 10; i < 30; i++) {
            friend("Carl" + i);
        }
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class).setup().get();
        final ListView lv = (ListView) activity.findViewById(R.id.lv_contacts_friend);
        // Waits for both the full data set and at least one drawn row, since header reads child
        // views.
        Host.until(() -> lv.getAdapter().getCount() == 24 && lv.getChildCount() > 0, 10000);

        assertEquals("amy", name(lv, 0));
        assertEquals("Bob", name(lv, 1));
        assertEquals("Carl10", name(lv, 2));
        // Letter case is ignored in the order. Carl10 to Carl29 fill positions 2 to 21. 张三 sorts
        // under Z at 22, and the digit-led name comes last at 23.
        assertEquals("张三", name(lv, 22));
        assertEquals("9号", name(lv, 23));
        assertEquals("A", header(lv, 0));
        assertEquals("B", header(lv, 1));
        assertEquals("C", header(lv, 2));
        // Position 3 is Carl11, the second C row, so no header is shown.
        assertEquals(null, header(lv, 3));
        // the names read on the list's white
        int colour = ((TextView) lv.getChildAt(0).findViewById(R.id.tv_nickname)).getCurrentTextColor();
        // The sum of the three channels must be below 384, meaning the text is darker than mid
        // grey.
        assertTrue(Color.red(colour) + Color.green(colour) + Color.blue(colour) < 3 * 128);

        // the letter bar's "#" (its last letter) brings the list to its end, rows not drawn yet included
        Sidebar bar = (Sidebar) activity.findViewById(R.id.sb_choose_friend);
        // With n letters, slot k spans from height*k/n to height*(k+1)/n, so (n - 0.5)/n is the
        // centre of the last slot.
        float y = bar.getHeight() * (Sidebar.LETTERS.length - 0.5f) / Sidebar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // While the bar is pressed, the touched letter is shown in tv_show_font.
        assertEquals("#", ((TextView) activity.findViewById(R.id.tv_show_font)).getText().toString());
        // Scrolling is asynchronous; reaching the last position shows the bar jumped to the "#"
        // group.
        Host.until(() -> lv.getLastVisiblePosition() == 23, 5000);
        assertEquals("Z", header(lv, 22));
        assertEquals("#", header(lv, 23));
        // Releases the press begun above so the bar returns to its idle state.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));

        // search by name, then an empty box brings back the whole list
        EditText search = (EditText) activity.findViewById(R.id.et_search_friend);
        search.setText("张");
        // Filtering runs on the icon click, not on typing.
        activity.findViewById(R.id.iv_search_friend).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("张三", name(lv, 0));
        // Clearing the box restores all 24 without a click, so an empty box is handled on text
        // change.
        search.setText("");
        assertEquals(24, lv.getAdapter().getCount());

        // a long press on amy asks, and the first button deletes her here and on the server
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt ends with the friend's name followed by a full-width question mark.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().endsWith("amy？"));
        dialog.findViewById(R.id.tv_ok).performClick();
        // Deletion waits on the server, so the count drops from 24 to 23 only later.
        Host.until(() -> lv.getAdapter().getCount() == 23, 10000);
        assertEquals(activity.getString(R.string.friend_del_success), ShadowToast.getTextOfLatestToast());
        // back at the top each letter's first row still carries its header
        lv.setSelection(0);
        Host.until(() -> lv.getFirstVisiblePosition() == 0 && lv.getChildCount() > 2, 5000);
        assertEquals("Bob", name(lv, 0));
        assertEquals("B", header(lv, 0));
        assertEquals("C", header(lv, 1));
        assertEquals(null, header(lv, 2));
    }
}
