package com.nornevel.quanminzb;

import android.app.Dialog;
import android.widget.TextView;

import com.nornevel.quanminzb.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void resetVersion() throws Exception {
        Backend.admin("setVersion", "versionCode", "1", "intro", "修复了一些问题");
    }

    @Test
    public void startsWithFiveTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList("任务", "邀请", "发布", "发现", "我"),
                Screens.texts(main.findViewById(R.id.tab)));
    }

    @Test
    public void updateCheckShowsTheServersNewVersionOnlyAboveTheInstalledOne() throws Exception {
        // The installed versionCode is 34, so a server 34 is equal and shows nothing, while 35 is
        // one above and shows the dialog.
        assertEquals(34, RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode);
        Backend.admin("setVersion", "versionCode", "34", "intro", "新版本说明");
        Robolectric.buildActivity(MainActivity.class).setup();
        int[] ticks = {0};
        // An absent dialog can't be waited for, so this waits a fixed 51 rounds, each idling the
        // looper 20 ms and sleeping 20 ms.
        Screens.waitFor(() -> ++ticks[0] > 50); // the check's answer has come by then
        assertNull(ShadowDialog.getLatestDialog());

        Backend.admin("setVersion", "versionCode", "35", "intro", "新版本说明");
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本说明", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(Backend.overHttps("/Api/Index/appVersion"));
    }
}
