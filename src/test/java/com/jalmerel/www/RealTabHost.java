package com.jalmerel.www;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabHost and TabSpec keep the tabs in lists of their own and never
 * put the indicators in the TabWidget, so MainActivity's tab bar stays empty. These two shadows
 * implement nothing: the framework's TabHost runs as it does on a phone.
 * robolectric.properties names them for every test, so all tests share one sandbox.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
