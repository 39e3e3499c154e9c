/*
 * Exercises the settings screen and the update flow: cache size and clearing, the share link,
 * logging out, the version check against the version the backend is told to offer, and the
 * download service that fetches and installs the apk. The tests steer the server through
 * Backend.admin("setVersion", ...), and the @After hook puts it back. Results are read through
 * Robolectric shadows: the latest dialog, the clipboard, started intents, notifications and the
 * package manager. installed() is shared by two tests to wait for the install intent and hand back
 * the downloaded file.
 */
package com.nornevel.component_mine;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.jpushdemo.JPushManager;
import com.nornevel.component_mine.ui.activity.appset.AppSetActivity;
import com.nornevel.component_mine.ui.activity.update.DownloadTask;
import com.nornevel.component_mine.ui.activity.update.UpdateDownloadService;
import com.nornevel.component_mine.ui.activity.update.UpdateNewApk;
import com.nornevel.quanminzb.Backend;
import com.nornevel.quanminzb.Screens;
import com.nornevel.quanminzb.ui.main.MainActivity;
import com.prinelio.base_code.base.ui.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @After
    public void resetVersion() throws Exception {
        // Puts the offered version back to code 1, name 1.0.1 after each test, since three tests
        // here raise it to 35 or 36 and the others assume no newer version is offered.
        Backend.admin("setVersion", "versionCode", "1", "versionName", "1.0.1", "intro", "修复了一些问题");
    }

    /** The installer the app opens for the downloaded apk. */
    static File installed() throws Exception {
        // A one-slot array lets the lambda keep the intent it took; getNextStartedActivity removes
        // each intent it returns, so intents that are not ACTION_VIEW are passed over until the
        // installer's intent turns up.
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(next[0].getAction()));
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        // The intent's data path names the apk on disk, so callers can check its size.
        return new File(next[0].getData().getPath());
    }

    @Test
    public void cacheIsClearedAppSharedAndUserLoggedOut() throws Exception {
        Me.logIn("13709000401");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache/a.0");
        cached.getParentFile().mkdirs();
        // setLength(2048) gives the fake image cache file 2048 bytes without writing content,
        // which the screen reports as 2048 / 1024 = 2.00KB.
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            file.setLength(2048);
        }
        AppSetActivity screen = Robolectric.buildActivity(AppSetActivity.class).setup().get();
        assertEquals("13709000401", Me.text(screen, R.id.tv_usernumber));
        assertEquals("1.0.1", Me.text(screen, R.id.tv_code));
        assertEquals("清除数据缓存（2.00KB)", Me.text(screen, R.id.tv_clear));
        screen.findViewById(R.id.ll_clerar).performClick();
        // After clearing, the label drops to 0B and the file itself must be gone.
        Screens.waitFor(() -> "清除数据缓存（0B)".equals(Me.text(screen, R.id.tv_clear)));
        assertFalse(cached.exists());

        View root = screen.getWindow().getDecorView();
        screen.findViewById(R.id.ll_shared).performClick();
        // Waits both for the share dialog and for the loading text to leave the screen, so the
        // link tap below happens after loading has finished.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && !Screens.texts(root).contains("加载中..."));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_fxlj).performClick();
        ClipboardManager cm = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the prefix is fixed; parentid must be present and non-empty (.+), but its value is
        // not pinned.
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().matches("http://www\\.sampleapp\\.example/Mobile/Index/register\\.html\\?parentid=.+"));

        screen.findViewById(R.id.tv_loginout).performClick();
        // Logging out clears the login state and the push alias, then returns to MainActivity.
        assertFalse(BaseApplication.getInstance().getUserStorage().isLogin());
        assertNull(JPushManager.alias);
        Me.started(MainActivity.class);
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        Me.logIn("13709000402");
        // Code 35 is above the app's installed code, so the check offers the update with its intro
        // text.
        Backend.admin("setVersion", "versionCode", "35", "versionName", "2.0.0", "intro", "新版本说明");
        AppSetActivity screen = Robolectric.buildActivity(AppSetActivity.class).setup().get();
        screen.findViewById(R.id.ll_appcode).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("新版本说明", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        // The version label keeps showing the installed name, not the offered 2.0.0.
        assertEquals("1.0.1", Me.text(screen, R.id.tv_code));

        offer.findViewById(R.id.tv_submit).performClick();
        // Accepting the offer replaces the dialog with a progress dialog that is showing right
        // after the tap.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // By the time the installer opens, the file exceeds 64 KB, the progress has passed 50 and
        // the dialog has closed.
        assertTrue(installed().length() > 64 * 1024);
        assertTrue(progress.getProgress() > 50);
        assertFalse(progress.isShowing());
    }

    @Test
    public void onlyAVersionAboveTheInstalledOneIsOfferedAndAFailedDownloadEndsItsProgress() throws Exception {
        Me.logIn("13709000403");
        // Raises the installed versionCode to 35 so an offer of 35 is not newer; only an offer
        // strictly above it shows a dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 35;
        Backend.admin("setVersion", "versionCode", "35", "versionName", "2.0.0", "intro", "已安装的版本");
        AppSetActivity screen = Robolectric.buildActivity(AppSetActivity.class).setup().get();
        // Emptying apkUrl and waiting for it to be filled again tells the test the check has
        // answered, even though no dialog follows.
        UpdateNewApk.apkUrl = "";
        screen.findViewById(R.id.ll_appcode).performClick();
        Screens.waitFor(() -> !UpdateNewApk.apkUrl.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        // 36 is one above the installed 35, so this second check does offer it.
        Backend.admin("setVersion", "versionCode", "36", "versionName", "2.0.1", "intro", "新版本说明");
        screen.findViewById(R.id.ll_appcode).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && "新版本说明".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));

        // The apk named by the answer is gone from the server.
        UpdateNewApk.apkUrl = "http://api.example/uploads/gone.apk";
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A missing apk must still close the progress dialog rather than leave it up.
        Screens.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void downloadServiceNotifiesAndInstalls() throws Exception {
        UpdateNewApk.apkUrl = "http://api.example/uploads/app.apk";
        // Deleting any earlier apk first makes the size check below prove that this run wrote it.
        File apk = new File(DownloadTask.downloadDir + DownloadTask.apkFileName);
        apk.delete();
        // The app's background task queue is busy elsewhere: the service still has to download before it stops.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ServiceController<UpdateDownloadService> service =
                Robolectric.buildService(UpdateDownloadService.class, new Intent()).create().startCommand(0, 1);
        // Polls up to 400 times at 20 ms, about 8 seconds, for the service to stop itself.
        for (int i = 0; i < 400 && !shadowOf(service.get()).isStoppedBySelf(); i++) Thread.sleep(20);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(apk.length() > 64 * 1024);
        assertTrue(installed().length() > 64 * 1024);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id is polled at the end, so the failed download must remove this same
        // notification.
        Notification notification = shadowOf(manager).getNotification(87);
        // contentView is a RemoteViews; applying it inflates a real view whose text can be read.
        View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("下载完成", ((TextView) shown.findViewById(R.id.name)).getText().toString());

        // A download that fails takes its notification away.
        UpdateNewApk.apkUrl = "http://api.example/uploads/gone.apk";
        Robolectric.buildService(UpdateDownloadService.class, new Intent()).create().startCommand(0, 2);
        Screens.waitFor(() -> shadowOf(manager).getNotification(87) == null);
    }
}
