/*
 * Builds FriendContactAdapter directly from nine hand-made entries sorted in their natural order.
 * It checks the sorted names, which rows show a letter header, and the positions the letter bar's
 * section lookup returns. Each row comes from getView with no recycled view.
 */
package com.jalmerel.www.business.mine.friend;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The friend list's letters: the order, the header over each letter's first row, where the letter bar jumps. */
@RunWith(RobolectricTestRunner.class)
public class FriendContactAdapterTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * userIds run from 1 to 9 in array order. Each call builds a new list, so the second adapter
     * has never drawn a row.
     */
    private static FriendContactAdapter adapter() {
        List<GroupUserEntity> friends = new ArrayList<>();
        for (String name : new String[]{"李四", "bob", "9号", "Émile", "阿伟", "Andy", "", "罗兰", "amy"}) {
            GroupUserEntity friend = new GroupUserEntity();
            friend.setUserId(String.valueOf(friends.size() + 1));
            friend.setNickName(name);
            friends.add(friend);
        }
        // The order comes from GroupUserEntity's own comparison, which the adapter then takes as
        // given.
        Collections.sort(friends);
        return new FriendContactAdapter(RuntimeEnvironment.getApplication(), R.layout.item_friend_contacts_n, friends);
    }

    @Test
    public void friendsAreOrderedAndHeadedByTheirNamesFirstLetterWithTheRestUnderHashLast() {
        FriendContactAdapter adapter = adapter();

        StringBuilder headers = new StringBuilder();
        StringBuilder names = new StringBuilder();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Each row adds its name, then either its header letter or "-" when the header is hidden.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            names.append(adapter.getItem(i).getNickName()).append(',');
            headers.append(row.findViewById(R.id.ll_hint).getVisibility() == View.VISIBLE
                    ? ((TextView) row.findViewById(R.id.tv_hint)).getText() : "-");
        }
        // A holds Andy, amy and 阿伟; B holds bob; L holds 李四 and 罗兰. The empty name, 9号 and Émile
        // follow under "#", so an accented first letter does not count as A to Z.
        assertEquals("Andy,amy,阿伟,bob,李四,罗兰,,9号,Émile,", names.toString());
        // Only the first row of each group shows a header, so the nine rows read A, -, -, B, L, -,
        // #, -, -.
        assertEquals("A--BL-#--", headers.toString());

        // the letter bar on a list none of whose rows is drawn yet
        FriendContactAdapter fresh = adapter();
        // L starts at index 4 and "#" at index 6, the empty name. A letter with no friends gives
        // -1.
        assertEquals(4, fresh.getPositionForSection('L'));
        assertEquals(6, fresh.getPositionForSection('#'));
        assertEquals(-1, fresh.getPositionForSection('Z'));
    }
}
