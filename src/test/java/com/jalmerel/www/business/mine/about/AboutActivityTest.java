/*
 * Opens the about screen and checks its app-name and version labels. It then clicks each of its
 * two rows and follows the recorded intent into the real target activity. The guide page must load
 * the use_guide_url string in its WebView. The version history must list exactly one entry
 * carrying the version_info_bug1 text.
 */
package com.jalmerel.www.business.mine.about;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.about.useGuid.UseGuidActivity;
import com.jalmerel.www.business.mine.about.version.VersionInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aboutShowsTheVersionAndLeadsToTheGuideAndTheVersionHistory() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name),
                ((TextView) about.findViewById(R.id.textView_appName)).getText().toString());
        // a release build shows the versionName (a debug one adds the build code)
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.textView_version)).getText().toString());

        about.findViewById(R.id.rl_use_guid).performClick();
        // The click only records the intent; building an activity from it is what actually runs
        // the guide page.
        Intent guide = shadowOf(about).getNextStartedActivity();
        assertEquals(UseGuidActivity.class.getName(), guide.getComponent().getClassName());
        UseGuidActivity guidePage = Robolectric.buildActivity(UseGuidActivity.class, guide).setup().get();
        assertEquals(guidePage.getString(R.string.use_guide_url),
                shadowOf((WebView) guidePage.findViewById(R.id.webView)).getLastLoadedUrl());

        about.findViewById(R.id.rl_version_info).performClick();
        // The guide's intent was already taken from the queue above, so the next one recorded is
        // the version page's.
        Intent history = shadowOf(about).getNextStartedActivity();
        VersionInfoActivity versions = Robolectric.buildActivity(VersionInfoActivity.class, history).setup().get();
        ListView list = (ListView) versions.findViewById(R.id.listView);
        // The row text is read from the first laid-out child of the list, not from the adapter
        // item.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(versions.getString(R.string.version_info_bug1),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_version_info)).getText().toString());
    }
}
