/*
 * Robolectric tests of the professional training-plan flow, driven through its screens and checked
 * against the day rows stored on the phone and the plan the back-end holds through PlanServer. The
 * first walks from the plan tab's last list entry through the distance, level, detail and time
 * screens, then checks the 42 stored rows and the server's plan. The second starts a 10B plan
 * straight from the time screen, sees checkCreateMissionStart refuse another plan, gives the plan
 * up from its day screen and sees starting allowed again. The helpers next and checkStart poll
 * with Host.until, passing 10000 as the limit.
 */
package com.jalmerel.www.business.plan.prefessional;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.db.base.model.ProfessionalPlanOfDayEntityManager;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.plan.PlanFragmentTest;
import com.jalmerel.www.business.plan.PlanServer;
import com.jalmerel.www.mission.entity.ProfessionMissionEntity;
import com.jalmerel.www.mission.net.MissionNetManager;
import com.jalmerel.www.mission.net.ProfessionalMissionNetManager;
import com.jalmerel.www.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfessionalPlanTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.login();
        // Runs before each test together with the login above, so every test starts from the same
        // logged-in state.
        MissionNetManager.clearTimeToUpdateList();
        // Deleting every stored day row makes the row counts asserted later (42, 56 and 0) belong
        // to the current test alone.
        ProfessionalPlanOfDayEntityManager.deleteAll();
    }

    /** The screen of class cls that the app opens next, waiting while the stand-in answers. */
    static Intent next(Activity activity, Class<?> cls) throws Exception {
        // A one-element array lets the polling lambda, which may only capture effectively final
        // variables, hand back the intent it saw.
        final Intent[] next = new Intent[1];
        // Each poll takes one intent off the started queue, so intents for other classes are
        // consumed and dropped rather than blocking the match on the wanted class.
        Host.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(cls.getName()), 10000);
        return next[0];
    }

    /** Forgets the screens opened so far. */
    static void forget(Activity activity) {
        // getNextStartedActivity both returns and removes the head of the queue, so the empty loop
        // drains it until null.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void makeFiveKmLowPlanStartingThisWeek() throws Exception {
        MainActivity main = PlanFragmentTest.openPlanTab(Robolectric.buildActivity(MainActivity.class));
        ListView lv = (ListView) main.findViewById(R.id.fragment_plan_mission_lv);
        // The last index is the add-plan entry; the next assertion shows its getType is false.
        int add = lv.getAdapter().getCount() - 1;
        assertEquals(false, ((ProfessionMissionEntity) lv.getAdapter().getItem(add)).getType());
        // Drains earlier screens so that next() below only sees what the item click opens.
        forget(main);
        lv.performItemClick(null, add, add);

        // checkStart lets this user start a plan
        Intent open = next(main, ChooseProfessionalMissionActivity.class);
        Activity choose = Robolectric.buildActivity(ChooseProfessionalMissionActivity.class, open).setup().get();
        ListView distances = (ListView) choose.findViewById(R.id.choose_professional_listview);
        assertEquals(4, distances.getAdapter().getCount());
        // Position 0 picks 5 km, which the level screen's first entry title confirms.
        distances.performItemClick(null, 0, 0);

        Activity level = Robolectric.buildActivity(ChooseProfessionalMissionLevelActivity.class, next(choose, ChooseProfessionalMissionLevelActivity.class)).setup().get();
        ListView levels = (ListView) level.findViewById(R.id.choose_professional_listview);
        assertEquals(3, levels.getAdapter().getCount());
        TextView low = (TextView) levels.getAdapter().getView(0, null, levels).findViewById(R.id.choose_professional_level_item_name);
        assertEquals("5公里-初级", low.getText().toString());
        levels.performItemClick(null, 0, 0);

        Activity detail = Robolectric.buildActivity(ProfessionalMissionDetailActivity.class, next(level, ProfessionalMissionDetailActivity.class)).setup().get();
        assertEquals("5公里", text(detail, R.id.professional_mission_detail_title_tv));
        // Six weeks of seven days gives the 42 rows checked further down.
        assertEquals("6周", text(detail, R.id.professional_mission_detail_weeks_to_practise_tv));
        assertEquals("18次跑步", text(detail, R.id.professional_mission_detail_times_to_run_tv));
        assertEquals("51公里", text(detail, R.id.professional_mission_detail_miles_to_run_tv));
        // 18 runs at 5 points each plus one point per km of the 51 km: 90 + 51 = 141.
        assertEquals("141金币", text(detail, R.id.professional_mission_detail_points_to_gain));
        // The first week's target of 7 km is also the first entry of getEachWeekTargetDis in the
        // factory tests.
        assertEquals("本周里程7KM", text(detail, R.id.professional_mission_detail_total_miles_week_tv));
        // the first week's page: Monday is a 2 km walk-run
        Custom_TextView_middle monday = (Custom_TextView_middle) detail.findViewById(R.id.fragment_run5_item1);
        assertEquals("走跑结合2公里", ((TextView) monday.findViewById(R.id.run5_plan_listView_item_tvContent)).getText().toString());
        detail.findViewById(R.id.professional_mission_detail_choose_tv).performClick();

        Activity time = Robolectric.buildActivity(Run5_plan_timeActivity.class, next(detail, Run5_plan_timeActivity.class)).setup().get();
        time.findViewById(R.id.activity_plan_time_tvBottom).performClick();
        Intent info = next(time, Run5_Info_Activity.class);
        // Distance 5 and the first level give the code 5A, which is also stored in every day row.
        assertEquals("5A", info.getStringExtra("levelStatus"));

        // 42 days from this Monday stored here, and the plan on the server
        String monday0 = new SimpleDateFormat("yyyy-MM-dd").format(DateUtils.getfirst(new Date()));
        List<ProfessionalPlanOfDayEntity> rows = ProfessionalPlanOfDayEntityManager.findAll();
        // 6 weeks × 7 days = 42 rows.
        assertEquals(42, rows.size());
        assertEquals("5A", rows.get(0).getLevelStatus());
        assertEquals(monday0, rows.get(0).getDate());
        // The server returns the plan as a JSON string inside data.proTrainJson, so it is parsed a
        // second time.
        JSONObject plan = JSON.parseObject(PlanServer.call("/mission/361/pro-train.json", null)
                .getJSONObject("data").getString("proTrainJson"));
        assertEquals("1000", plan.getString("planId"));
        // The start date is this Monday at midnight, sent with a time part.
        assertEquals(monday0 + " 00:00:00", plan.getString("startDate"));
        assertEquals(42, plan.getJSONArray("dayArr").size());
    }

    /** What checkStart tells the app: 1008 (may start) or 1009 with the server's reason. */
    private static Message checkStart() throws Exception {
        final Message[] reply = new Message[1];
        // The handler records whatever checkCreateMissionStart posts, whether 1008 or 1009.
        ProfessionalMissionNetManager.checkCreateMissionStart(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because Android may recycle the original once
                // handleMessage returns.
                reply[0] = Message.obtain(msg);
            }
        });
        Host.until(() -> reply[0] != null, 10000);
        return reply[0];
    }

    @Test
    public void aRunningPlanRefusesANewOneUntilGivenUp() throws Exception {
        // Opening the time screen with a levelStatus extra skips the distance and level screens.
        Activity time = Robolectric.buildActivity(Run5_plan_timeActivity.class,
                new Intent().putExtra("levelStatus", "10B")).setup().get();
        time.findViewById(R.id.activity_plan_time_tvChoice2).performClick();
        time.findViewById(R.id.activity_plan_time_tvBottom).performClick();
        Intent info = next(time, Run5_Info_Activity.class);
        // 56 rows means an 8-week plan (8 × 7).
        assertEquals(56, ProfessionalPlanOfDayEntityManager.findAll().size());

        Message refused = checkStart();
        assertEquals(1009, refused.what);
        // The refusal's reason text is carried in msg.obj and must say a plan is in progress.
        assertTrue(((String) refused.obj).contains("进行中"));

        // give the plan up from its day screen
        Activity day = Robolectric.buildActivity(Run5_Info_Activity.class, info).setup().get();
        assertEquals("10公里-中级", ((TextView) day.findViewById(R.id.public_tv_title_text)).getText().toString());
        // The title menu asks for confirmation in a dialog; tv_ok confirms giving up.
        day.findViewById(R.id.public_tv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The day screen finishes only after giving up completes, so the checks that follow wait
        // for that.
        Host.until(day::isFinishing, 10000);
        assertEquals(0, ProfessionalPlanOfDayEntityManager.findAll().size());
        // After giving up, the server's data object no longer carries a proTrainJson key at all.
        assertFalse(PlanServer.call("/mission/361/pro-train.json", null).getJSONObject("data").containsKey("proTrainJson"));
        assertEquals(1008, checkStart().what);
    }
}
