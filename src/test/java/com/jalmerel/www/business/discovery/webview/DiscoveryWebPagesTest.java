/*
 * Opens DiscoveryFragment in a bare FragmentActivity, checks that each entry starts its web screen
 * with the matching BusinessConfig url, then drives the activity web screen directly. On that
 * screen it checks the session cookie and whether the "AndroidMethod" bridge is present for an
 * outside url and for an app url. It then calls the bridge's Invoke methods to toggle views, and
 * checks that the input box and the share flow answer the page through javascript: urls. Finally
 * it checks that back finishes the screen once the page has called appGoBack.
 */
package com.jalmerel.www.business.discovery.webview;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.www.Host;
import com.jalmerel.www.base.webview.Invoke;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;
import com.jalmerel.www.business.discovery.DiscoveryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryWebPagesTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** Taps an entry of the discovery tab; the web screen it starts. */
    private static Intent open(FragmentActivity host, int entry, Class<?> screen, String url) throws Exception {
        // Each getNextStartedActivity call consumes one recorded intent, so each open() sees only
        // the intent its own tap started; the intent is returned so the caller can build that
        // screen.
        host.findViewById(entry).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        return intent;
    }

    @Test
    public void discoveryPagesOpenWithTheSessionCookieAndTheBridgeWorks() throws Exception {
        // A login gives the session whose id must later show up in the host's appSessionId cookie.
        Backend.login();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its entry views exist before open()
        // looks them up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoveryFragment())
                .commitNow();
        open(host, R.id.inc_information, WebViewCommActivity.class, BusinessConfig.getNewsURL());
        open(host, R.id.inc_shop, WebViewCommActivity.class, BusinessConfig.getGoldMallURL());
        open(host, R.id.inc_run, WebViewCommActivity.class, BusinessConfig.getRunUrl());
        Intent intent = open(host, R.id.inc_activity, ActiviteWebViewAvtivity.class, BusinessConfig.getActivitURL());

        ActiviteWebViewAvtivity activity = Robolectric.buildActivity(ActiviteWebViewAvtivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(BusinessConfig.getActivitURL(), shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(CustomConfig.INSTANCE.getHost())
                .contains("appSessionId=" + Backend.session()));

        // a link to another site opens without the bridge, an app page gets it back
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
        assertNull(shadowOf(web).getJavascriptInterface("AndroidMethod"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BusinessConfig.getActivitURL());
        assertNotNull(shadowOf(web).getJavascriptInterface("AndroidMethod"));

        // the page calls the "AndroidMethod" bridge
        Invoke page = (Invoke) shadowOf(web).getJavascriptInterface("AndroidMethod");
        page.hideTopBar();
        // Lets queued main-looper work run before the views are checked.
        Host.idleFor(50);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_top).getVisibility());
        page.showTopBar();
        page.showInputBox();
        page.shareBtnShow("周末活动", "一起来跑步", BusinessConfig.getActivitURL(), "");
        Host.idleFor(50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_top).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_share).getVisibility());

        // the input box sends its text to the page
        ((EditText) activity.findViewById(R.id.et_input)).setText("加油");
        activity.findViewById(R.id.tv_send).performClick();
        // The typed text reaches the page as a javascript: call with the text quoted.
        assertEquals("javascript:appInteraction.receiveInputBoxMsg(\"加油\")", shadowOf(web).getLastLoadedUrl());

        // the share button shares what the page gave, and tells the page (on a phone with WeChat)
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        activity.findViewById(R.id.rl_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_shareWecaht).performClick();
        Backend.waitToast(R.string.share_success);
        // After the share succeeds, the page is told through a javascript: call.
        assertEquals("javascript:weiXinShareSuccess()", shadowOf(web).getLastLoadedUrl());

        // the page asks that back leaves it
        page.appGoBack();
        // After the page's appGoBack call, the top back button finishes the activity.
        Host.idleFor(50);
        activity.findViewById(R.id.iv_public_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
