/*
 * Covers MainActivity's version check: the report of the installed version, the offer of a newer
 * one, the download, the signer check and the hand-off to the installer. newest sets the system
 * properties for the newest version, code and force flag, and tearDown clears them so no later
 * test inherits an offer. setUp gives the installed package APP_KEY. signedArchive sets which
 * signer the package manager reports for the downloaded file, so one test can match the app's key
 * and another can differ. offered waits for the tips dialog; the tests then follow toasts,
 * dialogs, notification 2000 and the next started activity.
 */
package com.jalmerel.www.business;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.AppPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.login.LoginActivity;
import com.jalmerel.www.dialog.LoadingApkDialog;
import com.jalmerel.www.dialog.VersionUpdateTipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The version is reported, a newer one is offered, taken, downloaded, checked and
 * handed to the installer; and the rules under it (forced or not, which versions count as newer).
 * The stand-in's newest version comes from the system properties AppPaths reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {

    /**
     * Set on the installed package in setUp and reused for the archive in the success case, so the
     * two signers compare equal.
     */
    private static final Signature APP_KEY = new Signature("30632d1cc9b8ef365795125f9d2064fa50f4858872452a6e");

    private Context app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        CustomConfig.INSTANCE.clear();
        BaseDBTool.INSTANCE.deleteAllData();
        app = RuntimeEnvironment.getApplication();
        // the app as installed: signed with its key
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{APP_KEY};
    }

    @After
    public void tearDown() {
        // All three are cleared, since system properties outlive a single test and would otherwise
        // offer a version in the next one.
        System.clearProperty("jalmerel.stub.versionCode");
        System.clearProperty("jalmerel.stub.versionName");
        System.clearProperty("jalmerel.stub.versionForce");
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        newest(2, "1.1.0", 0);
        String userId = Host.login().getString("id");
        // The download target under external storage, named after versionName 1.1.0; the installer
        // intent's data path must equal it.
        File apk = new File(Environment.getExternalStorageDirectory(), "JalmeRel/download/jalmerel_1.1.0.apk");
        // what the phone's package manager reads in that file: this app, signed with its key
        signedArchive(apk, APP_KEY);

        MainActivity main = startedBefore();
        VersionUpdateTipsDialog tips = offered();
        JSONObject reported = AppPaths.reportedVersion(userId);
        assertEquals("1.0.0", reported.getString("versionName"));
        // The report carries the installed version (code 1, name 1.0.0), not the offered 1.1.0.
        assertEquals("1", reported.getString("versionCode"));
        assertEquals("V1.1.0", text(tips, R.id.tv_version_name));
        // With force 0 the "next time" button is visible.
        assertEquals(View.VISIBLE, tips.findViewById(R.id.tv_next_time).getVisibility());

        tips.findViewById(R.id.tv_go_update_button).performClick();
        assertFalse(tips.isShowing());
        // Taking the update closes the tips, shows the loading toast and opens a LoadingApkDialog.
        assertEquals(app.getString(R.string.dialog_message_loading_show), ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingApkDialog && loading.isShowing());

        Intent[] installer = new Intent[1];
        // A one-element array lets the lambda keep the intent it pops; the wait ends on the first
        // started activity.
        Host.until(() -> (installer[0] = shadowOf(main).getNextStartedActivity()) != null, 10000);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals(apk.getPath(), installer[0].getData().getPath());
        try (ZipFile zip = new ZipFile(apk)) {
            // version.txt in the downloaded archive holds the newest name and code, "1.1.0 2", the
            // values newest set.
            assertEquals("1.1.0 2", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }
        // After the hand-off the dialog shows 100% and has closed, and notification 2000 reads the
        // finished text.
        assertEquals("100%", text(loading, R.id.down_load_progress_percent_tv));
        assertFalse(loading.isShowing());
        assertEquals("下载完成100%", notificationText());
    }

    @Test
    public void aDownloadSignedWithAnotherKeyIsDeletedAndNotInstalled() throws Exception {
        newest(2, "1.1.0", 0);
        Host.login();
        File apk = new File(Environment.getExternalStorageDirectory(), "JalmeRel/download/jalmerel_1.1.0.apk");
        // This signer differs from APP_KEY, so the downloaded file fails the check.
        signedArchive(apk, new Signature("3082010a0282010100"));

        MainActivity main = startedBefore();
        offered().findViewById(R.id.tv_go_update_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Failure is seen as notification text stuck at 0%. The dialog title then reports failure,
        // the file is gone and no installer is started.
        Host.until(() -> "下载失败0%".equals(notificationText()), 10000);
        assertEquals(app.getString(R.string.dialog_message_load_apk_failed), text(loading, R.id.tv_title));
        assertFalse(apk.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateCannotBePutOffAnOptionalOneAsksOnceADay() throws Exception {
        // Force 1: "next time" is hidden and the back key leaves the dialog open.
        newest(2, "1.1.0", 1);
        Host.login();
        startedBefore();
        VersionUpdateTipsDialog forced = offered();
        assertEquals(View.GONE, forced.findViewById(R.id.tv_next_time).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        // optional: "next time" closes it, and the same version is not offered again today
        newest(3, "1.2.0", 0);
        MainActivity main = startedBefore();
        VersionUpdateTipsDialog optional = offered();
        optional.findViewById(R.id.tv_next_time).performClick();
        assertFalse(optional.isShowing());
        shadowOf(main).getNextStartedActivity();
        // A fresh activity checks again; after 1500 ms the latest dialog is still the dismissed
        // one, so no new offer appeared the same day.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleFor(1500);
        assertSame(optional, ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlyAHigherVersionCodeIsOfferedAndCatchingUpLogsOut() throws Exception {
        // the same version as installed: nothing is offered
        newest(1, "1.0.0", 1);
        String userId = Host.login().getString("id");
        startedBefore();
        // The wait for the report proves the check ran; the extra 1000 ms gives a dialog time to
        // appear before asserting there is none.
        Host.until(() -> AppPaths.reportedVersion(userId) != null, 10000);
        Host.idleFor(1000);
        assertNull(ShadowDialog.getLatestDialog());

        // a newer version is offered; once it is installed the next check asks for a new login
        newest(2, "1.1.0", 0);
        startedBefore();
        offered();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The installed package now has code 2 and name 1.1.0, the same as the newest, as if the
        // update had been installed.
        installed.versionCode = 2;
        installed.versionName = "1.1.0";
        MainActivity updated = startedBefore();
        Intent[] next = new Intent[1];
        Host.until(() -> (next[0] = shadowOf(updated).getNextStartedActivity()) != null, 10000);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // Catching up sends the user to LoginActivity and empties the stored login_userId.
        assertEquals("", SPUtils.getValue(app, "login_userId", ""));
    }

    private static void newest(int versionCode, String versionName, int force) {
        System.setProperty("jalmerel.stub.versionCode", String.valueOf(versionCode));
        System.setProperty("jalmerel.stub.versionName", versionName);
        System.setProperty("jalmerel.stub.versionForce", String.valueOf(force));
    }

    /**
     * The archive info names this app's package and the given signer; the package manager returns
     * it for this path.
     */
    private void signedArchive(File apk, Signature key) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{key};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
    }

    /** MainActivity on a phone where the app has run before (the first start after install forces a login and shows the intro). */
    private MainActivity startedBefore() {
        SPUtils.saveValue(app, "db_version", 102);
        SPUtils.saveValue(app, "app_is_first_open", false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waits up to 10000 ms until the latest dialog is a showing VersionUpdateTipsDialog, then
     * returns that dialog.
     */
    private static VersionUpdateTipsDialog offered() throws InterruptedException {
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateTipsDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return (VersionUpdateTipsDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 2000 is the download's. Null means none was posted; otherwise its
        // EXTRA_TEXT is returned as a string.
        Notification notification = shadowOf(manager).getNotification(2000);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
