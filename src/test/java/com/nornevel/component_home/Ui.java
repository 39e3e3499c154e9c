package com.nornevel.component_home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornevel.quanminzb.Backend;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Screen-test helpers of the home area: wait with the clock moving (lists lay out, timers run), find and tap by text.
 */
final class Ui {
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type);
    }

    /** Adds a user to the stand-in (registered with the inviter's invite code, if given); its data. */
    static JSONObject addUser(String phone, String... inviter) throws Exception {
        String json = Backend.admin("addUser", "phone", phone, "pass", "x", "inviter", inviter.length > 0 ? inviter[0] : "");
        return new JSONObject(json).getJSONObject("data");
    }

    /** Logs in a user added to the stand-in with this phone. */
    static void login(String phone) throws Exception {
        UserBean user = new UserBean();
        user.setUserid(addUser(phone).getInt("userid"));
        user.setPhone(phone);
        BaseApplication.getInstance().getUserStorage().login(user);
    }

    /** A user's gold on the stand-in. */
    static int gold(String phone) throws Exception {
        return new JSONObject(Backend.admin("user", "phone", phone)).getJSONObject("data").getInt("gold");
    }

    /** The next activity started, e.g. by a route. */
    static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view showing text, or the first clickable view around it. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no " + text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
