/*
 * Checks the ranking rules behind the step ranking screen, using several logged-in users. The day
 * list must order by steps and keep ties in join order, and the week and month views must sum the
 * days they cover. A like must be accepted only once a day. Each test builds the screen, waits
 * with dayList for a user's row, and then compares adapter items, rows and header texts. The like
 * test also reads the local database directly, after clearing its session cache.
 */
package com.jalmerel.www.business.discovery.ranking;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.RankListOfDWMEntity;
import com.jalmerel.db.base.model.RankListOfDWMEntityManager;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StepRankRulesTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Backend.reset();
    }

    private static Predicate<Object> user(JSONObject user) {
        // Compares the numeric user id of a RankListOfDWMEntity, as text, with the JSON user's id.
        return o -> user.getString("id").equals(String.valueOf(((RankListOfDWMEntity) o).getUserId()));
    }

    private static RankListOfDWMEntity item(ListView list, JSONObject user) {
        // Returns the adapter item at the user's row position. Callers first wait for that row
        // with dayList, because a missing user gives a negative position.
        return (RankListOfDWMEntity) list.getAdapter().getItem(Backend.position(list, user(user)));
    }

    private static String header(StepRankActivity activity, int id) {
        // Reads a header text straight from the activity's views, so it shows the header as
        // currently displayed.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView dayList(StepRankActivity activity, JSONObject user) throws Exception {
        ListView list = activity.findViewById(R.id.viewPager).findViewById(R.id.lv_rank);
        // Polls until the user's row appears, up to a limit of 10000, because the list loads
        // asynchronously.
        Host.until(() -> Backend.position(list, user(user)) >= 0, 10000);
        return list;
    }

    @Test
    public void mostStepsFirstTiesByWhoJoinedFirstAndWeekAndMonthSumTheirDays() throws Exception {
        JSONObject first = Backend.login();
        Backend.uploadSteps(1000);
        JSONObject top = Backend.login();
        Backend.uploadSteps(2000);
        JSONObject me = Backend.login();
        Backend.uploadSteps(1000);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // This upload goes to the last login, me, giving me 1000 steps today and 5000 yesterday.
        Backend.uploadSteps(yesterday.toString(), 5000);

        StepRankActivity activity = Robolectric.buildActivity(StepRankActivity.class).setup().get();
        ListView list = dayList(activity, me);
        // today: 2000 first; my 1000 ties with the user who joined before me, who stays ahead
        assertEquals(1, item(list, top).getRank().intValue());
        assertEquals(2, item(list, first).getRank().intValue());
        assertEquals(3, item(list, me).getRank().intValue());
        // The tie also shows in row order: my row sits directly after first's.
        assertEquals(Backend.position(list, user(first)) + 1, Backend.position(list, user(me)));
        assertEquals("3", header(activity, R.id.tv_rank_number));
        assertEquals("1000", header(activity, R.id.tv_step_number));

        // yesterday's 5000 count in the week and month it falls in
        boolean inWeek = !yesterday.isBefore(LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
        // On the first of a month, yesterday lies in the previous month, so inMonth is false.
        // Comparing months alone is enough, because yesterday is only one day back.
        boolean inMonth = yesterday.getMonth() == LocalDate.now().getMonth();
        activity.findViewById(R.id.tv_week).performClick();
        assertEquals(inWeek ? "6000" : "1000", header(activity, R.id.tv_step_number));
        assertEquals(inWeek ? "1" : "3", header(activity, R.id.tv_rank_number));
        activity.findViewById(R.id.tv_month).performClick();
        assertEquals(inMonth ? "6000" : "1000", header(activity, R.id.tv_step_number));
        assertEquals(inMonth ? "1" : "3", header(activity, R.id.tv_rank_number));
    }

    @Test
    public void aUserLikesAnotherOnceADay() throws Exception {
        JSONObject other = Backend.login();
        Backend.uploadSteps(3000);
        Backend.login();
        Backend.uploadSteps(2000);
        // The screen is built before the direct like below, so its rows still show the other user
        // as not liked.
        StepRankActivity stale = Robolectric.buildActivity(StepRankActivity.class).setup().get();
        ListView list = dayList(stale, other);

        // liked meanwhile from another phone of mine: the screen's like is refused (303) and undone
        assertEquals(200, Backend.post(Backend.session(), "/brandRank/rankLike.htm", "toUserId",
                other.getString("id"), "type", "1").getCode());
        View row = Backend.row(list, user(other));
        row.findViewById(R.id.rl_ly_good).performClick();
        Backend.waitToast(R.string.rank_like_failed);
        // After the refusal, the adapter item is rolled back to zero likes.
        assertEquals(0, item(list, other).getLikeNum().intValue());
        assertFalse(Backend.row(list, user(other)).findViewById(R.id.iv_good).isSelected());
        // nor is it stored (the day rows read anew, not the ones in memory)
        BaseDBTool.INSTANCE.getDaoSession().clear();
        RankListOfDWMEntity stored = RankListOfDWMEntityManager.findAllByType(0).stream()
                .filter(user(other)).findFirst().get();
        assertEquals(0, stored.getLikeStatus().intValue());
        assertEquals(0, stored.getLikeNum().intValue());

        // the stand-in counted the one like of today
        StepRankActivity again = Robolectric.buildActivity(StepRankActivity.class).setup().get();
        ListView fresh = dayList(again, other);
        // The rebuilt screen fetches the ranking again; the test polls until the other user's
        // count reflects the direct like.
        Host.until(() -> item(fresh, other).getLikeNum() == 1, 10000);
        // A likeStatus of 1 shows that the current user has liked this row, in contrast to the 0
        // stored above.
        assertEquals(1, item(fresh, other).getLikeStatus().intValue());
    }
}
