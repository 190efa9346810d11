package com.jalmerel.www.business.discovery;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.stub.DiscoveryPaths;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.network.OkHttpClientUtil;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.SocialCircleActivity;
import com.jalmerel.www.net.SyncNetManager;
import com.jalmerel.www.net.entity.SnapShotDay;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * What the discovery tests do beside the screen under test: upload a day's steps as the phone's
 * sync does, send a request as another logged-in user (by that user's session), open the circles'
 * lists, find a list row.
 */
public class Backend {

    /** An empty discovery back end, and the phone's database cleared as a logout clears it. */
    public static void reset() {
        DiscoveryPaths.reset();
        BaseDBTool.INSTANCE.deleteAllData();
    }

    /**
     * A new user logged in, after the previous one logged out: the phone's database keeps only the
     * logged-in user (a logout clears it), so a second Host.login alone would leave two.
     */
    public static JSONObject login() throws Exception {
        BaseDBTool.INSTANCE.deleteAllData();
        return Host.login();
    }

    /** A circle made by the user of session, with these members invited; the stand-in's answer. */
    public static GroupEntity createCircle(String session, String name, String... memberIds) throws Exception {
        ResultEntity<?> re = post(session, "/group/createGroup.htm", "name", name, "talk", name + "的介绍",
                "city", "深圳", "address", "深圳湾公园", "addrLon", "113.95", "addrLat", "22.52",
                "memList", "[" + String.join(",", memberIds) + "]");
        return JSON.parseObject(String.valueOf(re.getData()), GroupEntity.class);
    }

    /** Makes two users friends: the first asks, the second accepts. */
    public static void makeFriends(String session, JSONObject user, String otherSession, JSONObject other)
            throws Exception {
        post(session, "/friend/addFriend.htm", "toUserId", other.getString("id"), "sayHello", "你好");
        post(otherSession, "/friend/audit.htm", "toUserId", user.getString("id"), "audit", "true");
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Uploads today's snapshot with these steps for the logged-in user, through SyncNetManager. */
    public static void uploadSteps(int steps) throws Exception {
        uploadSteps(today(), steps);
    }

    /** Uploads one day's (yyyy-MM-dd) snapshot with these steps, as the phone's sync does. */
    public static void uploadSteps(String date, int steps) throws Exception {
        SnapShotDay day = new SnapShotDay();
        day.setStep_num(steps);
        final ResultEntity<?>[] answer = new ResultEntity<?>[1];
        SyncNetManager.uploadRecordSnapshot(date, JSON.toJSONString(day), callback(answer));
        Host.until(() -> answer[0] != null, 10000);
    }

    /** The logged-in user's session, to act as that user after another logs in. */
    public static String session() {
        return CustomConfig.INSTANCE.getAppSessionId();
    }

    /** Posts to the stand-in as the user of session, through the app's OkHttpClientUtil; the answer. */
    public static ResultEntity<?> post(String session, String path, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        final ResultEntity<?>[] answer = new ResultEntity<?>[1];
        OkHttpClientUtil.getInstance().doNetWork(CustomConfig.INSTANCE.getHost() + path,
                OkHttpClientUtil.TYPE_POST, params, session, callback(answer));
        Host.until(() -> answer[0] != null, 10000);
        return answer[0];
    }

    private static CommOkhttpCallBack<Object> callback(final ResultEntity<?>[] answer) {
        return new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                answer[0] = re;
            }

            @Override
            public void onError() {
                ResultEntity<Object> failed = new ResultEntity<>();
                failed.setCode(-1);
                answer[0] = failed;
            }
        };
    }

    /** Waits for the toast with this string. */
    public static void waitToast(int id) throws Exception {
        String text = org.robolectric.RuntimeEnvironment.getApplication().getString(id);
        Host.until(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The text of the TextView id inside parent. */
    public static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /** Whether root or a view inside it is a TextView showing text. */
    public static boolean shows(View root, String text) {
        if (root instanceof android.widget.TextView) {
            return text.equals(((android.widget.TextView) root).getText().toString());
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A list of the circles screen, opened anew (0 我的社圈, 1 热门社圈): the stored rows, then the server's. */
    public static ListView circles(int page) {
        SocialCircleActivity activity = Robolectric.buildActivity(SocialCircleActivity.class).setup().get();
        return (ListView) ((ViewPager) activity.findViewById(R.id.vp_group_pager)).getChildAt(page);
    }

    /** The position of the first item of list that matches, or -1. */
    public static int position(AdapterView<?> list, Predicate<Object> item) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && item.test(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The row the list shows for the first matching item, as its adapter draws it. */
    public static View row(AdapterView<?> list, Predicate<Object> item) {
        int pos = position(list, item);
        return pos < 0 ? null : list.getAdapter().getView(pos, null, list);
    }
}
