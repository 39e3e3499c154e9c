package com.nornevel.component_publish;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornevel.quanminzb.Backend;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base and helpers of the task screens' tests: users and tasks on the stand-in, waiting with the clock moving, tapping by text.
 */
public abstract class Pub {
    /** Takes each test's tasks away after, so other areas' lists stay as seeded. */
    @After
    public void dropTasks() throws Exception {
        for (String userid : publishers) Backend.admin("dropTasks", "userid", userid);
        publishers.clear();
    }

    interface Check {
        boolean done() throws Exception;
    }

    static void settle(Check check) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (check.done()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** An admin command's data. */
    static JSONObject admin(String command, String... kv) throws Exception {
        JSONObject answer = new JSONObject(Backend.admin(command, kv));
        if (answer.getInt("success") != 1) throw new AssertionError(answer);
        return answer.getJSONObject("data");
    }

    /** Adds a user with this phone to the stand-in and logs in as it; its userid. */
    static String login(String phone) throws Exception {
        UserBean user = new UserBean();
        JSONObject added = admin("addUser", "phone", phone, "pass", "x");
        user.setUserid(added.getInt("userid"));
        user.setUsernumber(added.getString("usernumber"));
        BaseApplication.getInstance().getUserStorage().login(user);
        return String.valueOf(user.getUserid());
    }

    /** Publishers of the tasks a test added. */
    static final Set<String> publishers = new HashSet<>();

    /** A task on show (three steps: picture, screenshot, text), with other fields as given; its id. */
    static String task(String userid, String... kv) throws Exception {
        publishers.add(userid);
        String[] all = new String[kv.length + 2];
        all[0] = "userid";
        all[1] = userid;
        System.arraycopy(kv, 0, all, 2, kv.length);
        return admin("addTask", all).getString("id");
    }

    /** The next activity started, e.g. by a route. */
    static Intent started() throws Exception {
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

    /** Taps the view showing text, or the first one around it that listens to taps (a list row). */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no " + text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }
}
