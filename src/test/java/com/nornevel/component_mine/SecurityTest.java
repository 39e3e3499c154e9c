/*
 * Drives three password screens under Robolectric against a test backend, each test logging in
 * with its own phone number and then reading the server-side profile to confirm what was saved.
 * The pay-password tests compare the stored value with EncryptUtil.encrypt of the digits typed, so
 * the saved form must match that encryption. Each test ends by checking that the endpoints it used
 * went over HTTPS.
 */
package com.nornevel.component_mine;

import android.content.Intent;
import android.view.View;

import com.nornevel.component_mine.ui.payPass.ForGetPayPassworldActivity;
import com.nornevel.component_mine.ui.payPass.ModPassActivity;
import com.nornevel.component_mine.ui.payPass.SetPayPassActivity;
import com.nornevel.quanminzb.Backend;
import com.nornevel.quanminzb.Screens;
import com.prinelio.base_code.utils.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    /**
     * Opens the pay-password screen with isBind false; the first test shows the same activity in
     * set mode first and in change mode once a password has been saved.
     */
    static SetPayPassActivity payPassScreen() {
        return Robolectric.buildActivity(SetPayPassActivity.class, new Intent().putExtra("isBind", false)).setup().get();
    }

    /**
     * Returns the profile's paypass field, which the asserts compare with the encrypted digits
     * rather than the plain ones.
     */
    static String payPass(String phone) throws Exception {
        return Me.profile(phone).getString("paypass");
    }

    @Test
    public void payPasswordIsSetThenChangedWithTheOldOne() throws Exception {
        String phone = "13709000201";
        Me.logIn(phone);
        SetPayPassActivity set = payPassScreen();
        Screens.waitFor(() -> "设置支付密码".equals(Me.text(set, R.id.btn_reg)) && "设置支付密码".equals(Me.text(set, R.id.base_title)));
        // The forget-password link stays hidden while the account has no pay password yet.
        assertEquals(View.GONE, set.findViewById(R.id.tv_forgetpass).getVisibility());
        Me.type(set, R.id.ed_password, "123456");
        // ed_phone is the confirm field on this screen; 123457 differs from 123456 in its last
        // digit, so the save is refused with the mismatch toast.
        Me.type(set, R.id.ed_phone, "123457");
        Me.toastAfterTap(set, R.id.btn_reg, "请确认两次输入的密码是否一致");
        Me.type(set, R.id.ed_phone, "123456");
        Me.toastAfterTap(set, R.id.btn_reg, "保存成功");
        assertTrue(set.isFinishing());
        assertEquals(EncryptUtil.encrypt("123456"), payPass(phone));

        // Reopening after the save finds a password, so the activity comes up in change mode with
        // the old-password field ed_forPass shown.
        SetPayPassActivity change = payPassScreen();
        Screens.waitFor(() -> "修改支付密码".equals(Me.text(change, R.id.btn_reg)));
        assertEquals(View.VISIBLE, change.findViewById(R.id.ed_forPass).getVisibility());
        // A wrong old password (000000) must leave the screen open and the stored value still
        // equal to the encrypted 123456.
        Me.type(change, R.id.ed_forPass, "000000");
        Me.type(change, R.id.ed_password, "654321");
        Me.type(change, R.id.ed_phone, "654321");
        Me.tapAndWait(change, R.id.btn_reg);
        assertFalse(change.isFinishing());
        assertEquals(EncryptUtil.encrypt("123456"), payPass(phone));
        Me.type(change, R.id.ed_forPass, "123456");
        Me.toastAfterTap(change, R.id.btn_reg, "修改成功");
        assertEquals(EncryptUtil.encrypt("654321"), payPass(phone));

        // In change mode the forget link is reachable and opens the reset screen.
        change.findViewById(R.id.tv_forgetpass).performClick();
        Me.started(ForGetPayPassworldActivity.class);
        assertTrue(Backend.overHttps("/Api/User/setPaypass") && Backend.overHttps("/Api/User/modPaypass"));
    }

    @Test
    public void forgottenPayPasswordIsResetWithTheCode() throws Exception {
        String phone = "13709000202";
        Me.logIn(phone);
        ForGetPayPassworldActivity screen = Robolectric.buildActivity(ForGetPayPassworldActivity.class).setup().get();
        screen.findViewById(R.id.tv_yzm).performClick();
        Screens.waitFor(() -> !screen.findViewById(R.id.tv_yzm).isEnabled());
        Me.type(screen, R.id.ed_password, "112233");
        Me.type(screen, R.id.ed_agragainPassword, "112233");
        Me.type(screen, R.id.ed_yzm, "0000");
        Me.toastAfterTap(screen, R.id.tv_re, "验证码错误");
        Me.type(screen, R.id.ed_yzm, Me.code(phone));
        Me.toastAfterTap(screen, R.id.tv_re, "修改成功");
        assertTrue(screen.isFinishing());
        assertEquals(EncryptUtil.encrypt("112233"), payPass(phone));
        assertTrue(Backend.overHttps("/Api/User/getPayPassCode") && Backend.overHttps("/Api/User/ResetPass"));
    }

    @Test
    public void loginPasswordIsChanged() throws Exception {
        String phone = "13709000203";
        Me.logIn(phone);
        ModPassActivity screen = Robolectric.buildActivity(ModPassActivity.class).setup().get();
        Me.type(screen, R.id.ed_forPass, "123456");
        Me.type(screen, R.id.ed_phone, "abc12345");
        Me.type(screen, R.id.ed_password, "abc12345");
        Me.toastAfterTap(screen, R.id.btn_reg, "修改成功");
        assertTrue(screen.isFinishing());
        assertEquals(EncryptUtil.encrypt("abc12345"), Me.profile(phone).getString("pass"));
        assertTrue(Backend.overHttps("/Api/User/ModPass"));
    }
}
