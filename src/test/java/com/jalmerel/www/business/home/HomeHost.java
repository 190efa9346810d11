package com.jalmerel.www.business.home;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Step rows of the phone's step database, and the home screen's day pages, for the home tests. */
public class HomeHost {

    public static JalmerelDBManager db() {
        return JalmerelDBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    public static int userId() {
        return Integer.parseInt(UserInfoEntityManager.find().getId());
    }

    /** The day daysAgo days before today, at midnight. */
    public static Date day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -daysAgo);
        return c.getTime();
    }

    public static String ymd(Date day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day);
    }

    /**
     * Minute rows as a sync stores them: count minutes from hour:minute, each with these steps;
     * walking lands on the heel, running three steps in four on the fore foot, one on the mid
     * foot, all rolling normally.
     */
    public static void minutes(Date day, int hour, int minute, int count, int walk, int run) {
        for (int i = 0; i < count; i++) {
            MinutesStepDetail m = new MinutesStepDetail();
            m.setUserId(userId());
            m.setDate(ymd(day));
            m.setHour(hour + (minute + i) / 60);
            m.setMinutes((minute + i) % 60);
            m.setWalk(walk);
            m.setRun(run);
            m.setBackFoot(walk);
            m.setFrontFoot(run * 3 / 4);
            m.setMiddleFoot(run - run * 3 / 4);
            m.setNormal(walk + run);
            db().insertMinutesStepDetail(m);
        }
    }

    /** The day's quarter and segment rows rebuilt from its minutes, as after a sync. */
    public static void rebuild(Date day) {
        db().notifyDayStepDataChanged(userId(), 0, 65, 175, day, null, true);
    }

    /** The phone's step database forgets the user's rows, as on a phone the user never synced on. */
    public static void freshPhone() throws ReflectiveOperationException {
        Field f = JalmerelDBManager.class.getDeclaredField("db");
        f.setAccessible(true);
        SQLiteDatabase sql = (SQLiteDatabase) f.get(db());
        for (String table : new String[]{"minutesStepDetail", "quarterStepData", "segmentStepData", "userDataInfo"}) {
            sql.execSQL("DELETE FROM " + table + " WHERE userId = ?", new Object[]{userId()});
        }
    }

    /** The app's snapshot upload (as the sync's end and the settings screen start it); true when it succeeded. */
    public static boolean upload() throws InterruptedException {
        final Boolean[] done = new Boolean[1];
        ((BusinessApp) RuntimeEnvironment.getApplication()).doUploadSnapShot(new BusinessApp.UploadSnapShotCallback() {
            @Override
            public void uploadSuccess() {
                done[0] = true;
            }

            @Override
            public void uploadFail() {
                done[0] = false;
            }
        });
        ShoeStandIn.until(() -> done[0] != null, 10000);
        return done[0];
    }

    /** MainActivity started as the launcher starts it, once its Home tab shows. */
    public static Activity home() throws InterruptedException {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShoeStandIn.until(() -> main.findViewById(R.id.stepCircleVie) != null, 10000);
        return main;
    }

    /** The day page of the home pager that shows this day's title (今天, or M月d日). */
    public static View page(Activity main, String title) {
        return page((ViewPager) main.findViewById(R.id.fragment_home_n_vp), title);
    }

    /** The page of a pager of days, weeks or months that shows this title. */
    public static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.tv_day)).getText().toString())) {
                return page;
            }
        }
        return null;
    }

    public static String title(Date day) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
