/*
 * Checks that web screens load their URL and show their title, and that tel: and close links in a
 * page are handled by the screen. Also checks that the game screen's floating button opens a menu
 * when tapped at its left edge and closes the screen when tapped at its right edge. assertShows
 * takes the next activity started on the application, builds it, and finds its web view as the
 * second child of the toolbar's parent.
 */
package com.prinelio.base_code;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvilia.ad.sdk.PlayActivity;
import com.nornevel.quanminzb.Screens;
import com.nornevel.quanminzb.ui.main.H5Act;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;
import com.prinelio.base_code.widget.ProgressWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    static final String PAGE = "http://www.appserver.example/Mobile/Index/about.html";

    static android.app.Activity assertShows(Class<? extends android.app.Activity> type, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Waits until a started activity has been recorded on the application, then consumes that
        // intent.
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        android.app.Activity page = Robolectric.buildActivity(type, started).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.base_title)).getText().toString());
        // Relies on the layout: the ProgressWebView sits right after the toolbar within the same
        // parent.
        WebView web = ((ProgressWebView) ((android.view.ViewGroup) page.findViewById(R.id.base_toolbar).getParent()).getChildAt(1)).getWebView();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        return page;
    }

    @Test
    public void webPagesShowTheirTitleAndUrl() throws Exception {
        ARouter.getInstance().build("/code/BaseWebViewActivity").withString("url", PAGE).withString("title", "关于我们").navigation();
        android.app.Activity about = assertShows(BaseWebViewActivity.class, "关于我们");
        // Started from the about screen; the intent is again picked up from the application's
        // records.
        H5Act.start(about, "活动", PAGE);
        assertShows(H5Act.class, "活动");

        ProgressWebView progressWeb = (ProgressWebView) ((android.view.ViewGroup) about.findViewById(R.id.base_toolbar).getParent()).getChildAt(1);
        String[] called = new String[1];
        progressWeb.setOnWebViewActionListener(phone -> called[0] = phone);
        WebView web = progressWeb.getWebView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567"); // a tapped phone link
        // The tel: prefix is stripped before the listener gets the number, and the page is not
        // navigated away.
        assertEquals("4001234567", called[0]);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // The close link finishes the screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "webview://close");
        assertTrue(about.isFinishing());
    }

    static void tap(View view, float x) {
        // Down then up at the same point (y 5) makes a tap at x.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void gameLoadsItsUrlAndTheFloatingButtonOpensTheMenuOrCloses() {
        String game = "https://www.site.example/game/1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("url", game)
                .putExtra("downloadUrl", "https://www.site.example/game.apk").putExtra("kefuUrl", "https://www.site.example/kefu");
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        assertEquals(game, shadowOf((WebView) play.findViewById(R.id.web_view)).getLastLoadedUrl());
        View button = play.findViewById(R.id.right_layout);
        // Tapping at x 1, the left edge, opens the menu.
        tap(button, 1);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu's four entries, in order: contact support, download game, copy link, exit game.
        assertEquals(Arrays.asList("联系客服", "下载游戏", "复制链接", "退出游戏"), Arrays.asList(shadowOf(menu).getItems()));
        menu.dismiss();
        assertFalse(play.isFinishing());
        // Tapping at the right edge finishes the game screen without a menu.
        tap(button, button.getWidth() - 1);
        assertTrue(play.isFinishing());
    }
}
