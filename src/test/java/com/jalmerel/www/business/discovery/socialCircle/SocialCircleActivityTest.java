/*
 * Checks the circles screen's two pager pages: the current user's circles, and the hot list
 * ordered by member count. Three users each create a circle, and the last one invites the first
 * two. The test waits for both lists to load. It then checks membership, join offers and member
 * counts. Finally, clicking one of my circles must start the detail page with that GroupEntity.
 */
package com.jalmerel.www.business.discovery.socialCircle;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;
import com.jalmerel.www.business.discovery.socialCircle.detail.SocialCircleDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialCircleActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Backend.reset();
    }

    static Predicate<Object> named(String name) {
        // Matches adapter items by circle name; every item must be a GroupEntity.
        return o -> name.equals(((GroupEntity) o).getName());
    }

    @Test
    public void myCirclesAndTheHotOnes() throws Exception {
        JSONObject first = Backend.login();
        Backend.createCircle(Backend.session(), "晨跑团");
        JSONObject second = Backend.login();
        Backend.createCircle(Backend.session(), "夜跑团");
        Backend.login();
        // mine has the most members (the two others invited), so it is the hottest
        Backend.createCircle(Backend.session(), "我的跑团", first.getString("id"), second.getString("id"));

        SocialCircleActivity activity = Robolectric.buildActivity(SocialCircleActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_group_pager);
        // Child 0 of the pager is my page and child 1 is the hot page. The casts rely on both
        // pages being ListViews that are already attached.
        ListView mine = (ListView) pager.getChildAt(0);
        ListView hot = (ListView) pager.getChildAt(1);
        // Both lists load independently, so the wait covers both before any assertion runs.
        Host.until(() -> Backend.position(mine, named("我的跑团")) >= 0
                && Backend.position(hot, named("夜跑团")) >= 0, 10000);
        // my circle: I am in it, no join button
        assertEquals(View.GONE, Backend.row(mine, named("我的跑团")).findViewById(R.id.tv_joinState).getVisibility());
        assertEquals(-1, Backend.position(mine, named("晨跑团")));
        // hot circles, most members first; one I am not in offers to join
        assertEquals(1, Backend.position(hot, named("我的跑团")));
        View row = Backend.row(hot, named("晨跑团"));
        TextView join = row.findViewById(R.id.tv_joinState);
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals("加入", join.getText().toString());
        assertEquals("1个成员", ((TextView) row.findViewById(R.id.tv_members)).getText().toString());
        assertEquals("3个成员", ((TextView) Backend.row(hot, named("我的跑团")).findViewById(R.id.tv_members))
                .getText().toString());

        // a circle of mine opens its page
        mine.performItemClick(null, Backend.position(mine, named("我的跑团")), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialCircleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("我的跑团", ((GroupEntity) next.getSerializableExtra("groupEntity")).getName());
    }
}
