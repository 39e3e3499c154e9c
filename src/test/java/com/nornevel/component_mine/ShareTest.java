/*
 * Covers the invite-poster screen, the collection QR-code upload and feedback sending, all under
 * Robolectric with a separate logged-in account per test. The invite test checks each way a poster
 * leaves the app (clipboard, saved file, WeChat and QQ) against the poster on the pager's current
 * page. The other two tests confirm that the server-side profile holds what was sent. clipboard()
 * reads the first item of the application clipboard's primary clip.
 */
package com.nornevel.component_mine;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nornevel.component_mine.ui.activity.QRCodeActivity;
import com.nornevel.component_mine.ui.activity.ShareActivity;
import com.nornevel.component_mine.ui.activity.feedback.FeedbackActivity;
import com.nornevel.component_mine.ui.activity.shared.InviteFriendActiviy;
import com.nornevel.quanminzb.Screens;
import com.prinelio.base_code.utils.FileHelper;
import com.prinelio.lib_sharelogin.widget.LoginAndShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void inviteFriendsWithAPosterCopiedSavedOrShared() throws Exception {
        Me.logIn("13709000301");
        // Only create() has run, so the buttons are tapped before the screen has gone through
        // start and resume.
        ActivityController<InviteFriendActiviy> controller = Robolectric.buildActivity(InviteFriendActiviy.class).create();
        InviteFriendActiviy screen = controller.get();
        // Taps before the posters are in do nothing.
        for (int id : new int[]{R.id.ll_share_wx, R.id.ll_copytext, R.id.ll_preservepic}) screen.findViewById(id).performClick();
        // The pager gets its adapter once the posters are in, which the wait below detects.
        controller.start().postCreate(null).resume().visible();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        Screens.waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 1 is the second of three, so every action below must use invite-2.png rather than
        // the first poster.
        pager.setCurrentItem(1);

        screen.findViewById(R.id.ll_copytext).performClick();
        assertEquals("http://www.appserver.example/uploads/images/invite-2.png", clipboard());
        assertEquals("复制成功，可以发给朋友们了!", ShadowToast.getTextOfLatestToast());
        // Saving writes the image under its own name in the shared picture folder, checked
        // non-empty below.
        Me.toastAfterTap(screen, R.id.ll_preservepic, "保存图片成功");
        assertTrue(new File(FileHelper.getSdcardDir("/乐享派/"), "invite-2.png").length() > 0);

        // WeChat and QQ aren't there: the shares answer so.
        screen.findViewById(R.id.ll_share_wx).performClick();
        // Without WeChat the share only logs under the ShareLayout tag; the first entry names the
        // missing app and a code.
        Screens.waitFor(() -> !ShadowLog.getLogsForTag("ShareLayout").isEmpty());
        assertEquals("Wechat isn't installed---40009", ShadowLog.getLogsForTag("ShareLayout").get(0).msg);
        screen.findViewById(R.id.ll_share_qq).performClick();
        // QQ goes through LoginAndShare, passed the current poster's url in share_urls; building
        // it from that intent shows it finishes by itself when QQ is absent.
        Intent qq = Me.started(LoginAndShare.class);
        assertEquals("http://www.appserver.example/uploads/images/invite-2.png", qq.getStringExtra("share_urls"));
        Activity login = Robolectric.buildActivity(LoginAndShare.class, qq).create().get();
        Screens.waitFor(login::isFinishing);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // ShareActivity opens with the base toolbar hidden.
        assertEquals(View.GONE, share.findViewById(R.id.base_toolbar).getVisibility());
    }

    @Test
    public void collectionQrCodeIsUploadedAndShownAgain() throws Exception {
        String phone = "13709000302";
        Me.logIn(phone);
        Me.picture();
        // type "1" selects the WeChat collection code, as the title confirms.
        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class, new Intent().putExtra("type", "1")).setup().get();
        assertEquals("微信收款码", Me.text(screen, R.id.base_title));
        // Upload stays disabled until a picture is picked, and is disabled again once the upload
        // succeeds.
        assertFalse(screen.findViewById(R.id.bt_sc).isEnabled());
        screen.findViewById(R.id.iv_pic).performClick();
        Me.pick(screen);
        Screens.waitFor(() -> screen.findViewById(R.id.bt_sc).isEnabled());
        Me.toastAfterTap(screen, R.id.bt_sc, "收款码图片上传成功");
        assertFalse(screen.findViewById(R.id.bt_sc).isEnabled());
        // The server stores the upload under a .jpeg name.
        assertTrue(Me.profile(phone).getString("wxcode").endsWith(".jpeg"));

        // A fresh screen loads the saved code into iv_pic as a bitmap.
        QRCodeActivity again = Robolectric.buildActivity(QRCodeActivity.class, new Intent().putExtra("type", "1")).setup().get();
        ImageView code = again.findViewById(R.id.iv_pic);
        Screens.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        String phone = "13709000303";
        Me.logIn(phone);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Me.type(screen, R.id.ed_content, "希望增加夜间模式");
        Me.toastAfterTap(screen, R.id.button, "留言成功");
        // The first feedback entry of the profile must hold the sent text.
        assertEquals("希望增加夜间模式", Me.profile(phone).getJSONArray("feedback").getString(0));
    }
}
