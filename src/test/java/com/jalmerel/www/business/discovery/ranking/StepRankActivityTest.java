/*
 * Drives the step ranking screen through a whole user session. Two users log in and upload steps,
 * and the test relies on each upload counting for the most recent login. The screen is then built
 * and its day list checked for order, row steps and the header's rank and step count. A like is
 * clicked on the other user's row, and a rebuilt screen must show the counted like. Clicking that
 * row must start the personal page with the other user's id.
 */
package com.jalmerel.www.business.discovery.ranking;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.RankListOfDWMEntity;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepRankActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Backend.reset();
    }

    private static Predicate<Object> user(JSONObject user) {
        // Matches an adapter item to a user. The item is cast to RankListOfDWMEntity and its user
        // id is turned into text, because the JSON user's id is read as a string. An item of any
        // other type fails the cast.
        return o -> user.getString("id").equals(String.valueOf(((RankListOfDWMEntity) o).getUserId()));
    }

    /** The day page's list, once the stand-in's ranking holds user. */
    private static ListView dayList(StepRankActivity activity, JSONObject user) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.viewPager).findViewById(R.id.lv_rank);
        // The list fills asynchronously, so this polls until the given user has a row, giving up
        // after a limit of 10000.
        Host.until(() -> Backend.position(list, user(user)) >= 0, 10000);
        return list;
    }


    @Test
    public void rankingFromUploadedStepsWithMyRankALikeAndThePersonalPage() throws Exception {
        JSONObject other = Backend.login();
        Backend.uploadSteps(400000);
        JSONObject me = Backend.login();
        Backend.uploadSteps(500000);

        StepRankActivity activity = Robolectric.buildActivity(StepRankActivity.class).setup().get();
        ListView list = dayList(activity, other);
        int mine = Backend.position(list, user(me));
        int others = Backend.position(list, user(other));
        // Mine must be found and must come above the other user, since 500000 steps outranks
        // 400000.
        assertTrue(mine >= 0 && mine < others);
        View myRow = Backend.row(list, user(me));
        assertEquals("500000", Backend.text(myRow, R.id.tv_step));
        // the header: my place in the day list (the list has one header row) and my steps
        assertEquals(String.valueOf(mine), Backend.text(activity.getWindow().getDecorView(), R.id.tv_rank_number));
        assertEquals("500000", Backend.text(activity.getWindow().getDecorView(), R.id.tv_step_number));

        // a like for the other user is counted by the stand-in and shown on reopening
        View row = Backend.row(list, user(other));
        row.findViewById(R.id.rl_ly_good).performClick();
        // Waiting for the success toast before rebuilding ensures the like has been answered
        // before the new screen fetches the ranking.
        Backend.waitToast(R.string.rank_like_success);
        StepRankActivity again = Robolectric.buildActivity(StepRankActivity.class).setup().get();
        ListView againList = dayList(again, other);
        View liked = Backend.row(againList, user(other));
        assertEquals("1", Backend.text(liked, R.id.tv_good_num));
        // A selected iv_good marks that the current user has liked this row.
        assertTrue(liked.findViewById(R.id.iv_good).isSelected());

        // a row opens that user's personal page
        liked.findViewById(R.id.rl_item_rank).performClick();
        // Reads the intent that the row click started on the rebuilt screen; a null here fails the
        // next assertion.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PersonalHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other.getString("id"), next.getStringExtra("userId"));
    }
}
