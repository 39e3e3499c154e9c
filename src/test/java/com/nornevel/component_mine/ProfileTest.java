/*
 * Robolectric tests of the profile, phone-change, real-name and WeChat/Alipay binding screens.
 * Each test logs in its own fixed phone through Me.logIn, so the backend's per-user data does not
 * collide across tests. Screens are driven with taps, dialogs and Me.pick for the picker and
 * cropper. The results are checked both on screen and in what Me.profile reads from the backend,
 * and sometimes in the user stored in BaseApplication.
 */
package com.nornevel.component_mine;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.nornevel.component_mine.bean.event.WxBindEvent;
import com.ralnelia.component_mine.ui.bindwxorali.BindWxorAliActivity;
import com.nornevel.component_mine.ui.activity.headset.UserPhoneActivity;
import com.nornevel.quanminzb.Backend;
import com.nornevel.quanminzb.Screens;
import com.nornevel.quanminzb.ui.main.MainActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.ralnelia.component_mine.ui.RelnameActivity;
import com.ralnelia.component_mine.ui.headset.UserDataActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    static UserDataActivity profileScreen(String phone) {
        // Only the phone is passed as an extra; the rest of the profile loads after setup.
        return Robolectric.buildActivity(UserDataActivity.class, new Intent().putExtra("phone", phone)).setup().get();
    }

    @Test
    public void profileFieldsAvatarAndLogOut() throws Exception {
        String phone = "13709000101";
        Me.logIn(phone);
        // Grants the permissions and puts a picture in the picker folder, so the avatar pick below
        // has a file.
        Me.picture();
        UserDataActivity screen = profileScreen(phone);
        // A new user shows "未填写" for sex and birthday once loading finishes.
        Screens.waitFor(() -> "未填写".equals(Me.text(screen, R.id.tv_sex)));
        assertEquals("未填写", Me.text(screen, R.id.tv_birthday));

        screen.findViewById(R.id.tvxg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_name)).setText(" 小明 ");
        dialog.findViewById(R.id.dialog_commit).performClick();
        Screens.waitFor(() -> "小明".equals(Me.text(screen, R.id.tv_headname)));

        screen.findViewById(R.id.tv_sex).performClick();
        // Confirming the picker without changing it gives 男, held by the backend as sex "1".
        Me.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Screens.waitFor(() -> "男".equals(Me.text(screen, R.id.tv_sex)));

        screen.findViewById(R.id.tv_birthday).performClick();
        Me.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Only the yyyy-MM-dd shape is checked, because the picker's default date is not fixed
        // here.
        Screens.waitFor(() -> Me.text(screen, R.id.tv_birthday).matches("\\d{4}-\\d\\d-\\d\\d"));

        // Resetting first means the wait can only pass on a toast produced by this avatar change.
        ShadowToast.reset();
        screen.findViewById(R.id.im_user_face).performClick();
        // Me.pick runs the picker and cropper the screen started and passes their results back.
        Me.pick(screen);
        Screens.waitFor(() -> "更换成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject held = Me.profile(phone);
        assertEquals("小明", held.getString("nicknname"));
        assertEquals("1", held.getString("sex"));
        assertEquals(Me.text(screen, R.id.tv_birthday), held.getString("birthday"));
        // The locally stored user must carry the same avatar address as the backend.
        assertEquals(BaseApplication.getInstance().getUserStorage().getUser().getUserface(), held.getString("userface"));
        assertTrue(held.getString("userface").endsWith(".jpeg"));

        screen.findViewById(R.id.ll_shiName).performClick();
        Me.started(RelnameActivity.class);
        screen.findViewById(R.id.ll_bindWxPay).performClick();
        // The WeChat binding row opens the bind screen with mType 1.
        assertEquals(1, Me.started(BindWxorAliActivity.class).getIntExtra("mType", -1));
        screen.findViewById(R.id.tv_loginout).performClick();
        // Logging out clears the stored login and starts MainActivity.
        assertFalse(BaseApplication.getInstance().getUserStorage().isLogin());
        Me.started(MainActivity.class);
    }

    @Test
    public void phoneChangeNeedsTheRightCodeAndShowsOnTheProfile() throws Exception {
        Me.logIn("13709000102");
        // The profile screen is kept open to check it updates after the phone changes elsewhere.
        UserDataActivity profile = profileScreen("13709000102");
        UserPhoneActivity screen = Robolectric.buildActivity(UserPhoneActivity.class).setup().get();
        // The field starts with the current phone; im_delete clears it before the new number is
        // typed.
        assertEquals("13709000102", Me.text(screen, R.id.ed_phone));
        screen.findViewById(R.id.im_delete).performClick();
        Me.type(screen, R.id.ed_phone, "13709000112");
        screen.findViewById(R.id.tv_requestcode).performClick();
        // The wait ends when the request-code button becomes disabled after the tap.
        Screens.waitFor(() -> !screen.findViewById(R.id.tv_requestcode).isEnabled());

        Me.type(screen, R.id.ed_code, "000000");
        // A wrong code is refused. Me.code then reads the last code the backend sent to the new
        // number.
        Me.toastAfterTap(screen, R.id.tv_submit, "验证码错误");
        Me.type(screen, R.id.ed_code, Me.code("13709000112"));
        Me.toastAfterTap(screen, R.id.tv_submit, "修改成功");
        assertTrue(screen.isFinishing());
        // The open profile screen shows the new number without being rebuilt.
        assertEquals("13709000112", Me.text(profile, R.id.tv_phone));
        assertEquals("13709000112", Me.profile("13709000112").getString("phone"));
    }

    @Test
    public void realNameIsCheckedSubmittedAndDecided() throws Exception {
        String phone = "13709000103";
        Me.logIn(phone);
        Me.picture();
        RelnameActivity screen = Robolectric.buildActivity(RelnameActivity.class).setup().get();
        // The submit button becomes enabled once the screen has loaded.
        Screens.waitFor(() -> screen.findViewById(R.id.tv_buy).isEnabled());
        Me.type(screen, R.id.ed_name, "张三");
        Me.type(screen, R.id.ed_idcard, "110105194912310021");
        // This number fails the format check, while the same number ending in X passes it and
        // reaches the photo requirement.
        Me.toastAfterTap(screen, R.id.tv_buy, "身份证号码格式错误");
        Me.type(screen, R.id.ed_idcard, "11010519491231002X");
        Me.toastAfterTap(screen, R.id.tv_buy, "请上传手持身份证照");
        // Each photo slot is tapped and picked in turn. Every upload shows the same "第1张上传成功"
        // toast, so the toast is reset before each one.
        for (int id : new int[]{R.id.qmui_self, R.id.qmui_z, R.id.qmui_f}) {
            ShadowToast.reset();
            screen.findViewById(id).performClick();
            Me.pick(screen);
            Screens.waitFor(() -> "第1张上传成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        Me.toastAfterTap(screen, R.id.tv_buy, "实名认证资料上传成功，正在等待审核中");
        assertTrue(screen.isFinishing());
        assertTrue(Backend.overHttps("/Api/User/auth"));

        // Reopened while pending, the screen shows 审核中 and disables the name field.
        RelnameActivity pending = Robolectric.buildActivity(RelnameActivity.class).setup().get();
        Screens.waitFor(() -> "审核中".equals(Me.text(pending, R.id.tv_buy)));
        assertFalse(pending.findViewById(R.id.ed_name).isEnabled());
        // The admin decision "1" marks the user verified, which the next screen and the stored
        // identity of 1 reflect.
        Backend.admin("auth", "phone", phone, "decide", "1");
        RelnameActivity done = Robolectric.buildActivity(RelnameActivity.class).setup().get();
        Screens.waitFor(() -> "已认证".equals(Me.text(done, R.id.tv_buy)));
        assertEquals("张三", Me.text(done, R.id.ed_name));
        assertEquals(1, BaseApplication.getInstance().getUserStorage().getUser().getIdentity());
        done.findViewById(R.id.img_f).performClick();
        // The back-side image opens the image viewer at position 2.
        assertEquals(2, Me.started(ImagesActivity.class).getIntExtra("cur_position", -1));
    }

    @Test
    public void bindsWeChatWhenItAnswersWhileAlipayIsNotThere() throws Exception {
        String phone = "13709000104";
        Me.logIn(phone);
        BindWxorAliActivity wx = Robolectric.buildActivity(BindWxorAliActivity.class, new Intent().putExtra("mType", 1)).setup().get();
        Screens.waitFor(() -> "未绑定".equals(Me.text(wx, R.id.tv_name)));
        // The tap is refused because WeChat is not installed. The WxBindEvent posted next then
        // completes the binding.
        Me.toastAfterTap(wx, R.id.bt_bind, "您还没有安装微信");
        EventBus.getDefault().post(new WxBindEvent("c104")); // what WXEntryActivity posts when WeChat answers
        Screens.waitFor(() -> "微信用户".equals(Me.text(wx, R.id.tv_name)));
        assertEquals("微信用户", BaseApplication.getInstance().getUserStorage().getUser().getWeixinname());

        BindWxorAliActivity ali = Robolectric.buildActivity(BindWxorAliActivity.class, new Intent().putExtra("mType", 0)).setup().get();
        Screens.waitFor(() -> "未绑定".equals(Me.text(ali, R.id.tv_name)));
        // Alipay authorisation fails, so the backend keeps the WeChat name and an empty Alipay
        // name.
        Me.toastAfterTap(ali, R.id.bt_bind, "支付宝授权失败");
        assertEquals("微信用户", Me.profile(phone).getString("weixinname"));
        assertEquals("", Me.profile(phone).getString("aliname"));
    }
}
