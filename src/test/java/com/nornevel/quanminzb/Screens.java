package com.nornevel.quanminzb;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.lib_sharelogin.widget.ShareLayout;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for screen tests: wait on the main looper (clock moving) for network answers, read what a screen shows,
 * find and tap by text, the next started activity, a logged-in user of the backend stand-in.
 */
public final class Screens {
    public interface Condition {
        boolean done() throws Exception;
    }

    /** Answers a share sheet as the share platform does once a share has finished. */
    public static void shareCompletes(ShareLayout sheet) throws Exception {
        Field result = ShareLayout.class.getDeclaredField("resultListener");
        result.setAccessible(true);
        ((ShareLayout.OnResult) result.get(sheet)).onComplete(null, 2, new HashMap<>());
    }

    /** Waits with the main looper's clock moving (lists lay out, timers run) until the condition holds. */
    public static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.done()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The visible view showing exactly this text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view showing text, or the nearest one around it that takes taps (listens to them, or is clickable: a row, a tab). */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no " + text);
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** The next activity started, e.g. by a route (routes reach the main looper from ARouter's pool). */
    public static Intent started() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next activity started, checked to be of this class. */
    public static Intent started(Class<?> expected) throws Exception {
        Intent next = started();
        assertEquals(expected, shadowOf(next).getIntentClass());
        return next;
    }

    /**
     * Adds a user with this phone to the stand-in (password "x" unless given; more addUser fields as key, value)
     * and logs in as it, as the login screen would leave it.
     */
    public static UserBean login(String phone, String... keyValues) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("phone", phone, "pass", "x"));
        for (int i = 0; i < keyValues.length; i += 2) {
            int at = args.indexOf(keyValues[i]);
            if (at >= 0 && at % 2 == 0) args.set(at + 1, keyValues[i + 1]);
            else args.addAll(Arrays.asList(keyValues[i], keyValues[i + 1]));
        }
        JSONObject data = new JSONObject(Backend.admin("addUser", args.toArray(new String[0]))).getJSONObject("data");
        UserBean user = new Gson().fromJson(data.toString(), UserBean.class);
        BaseApplication.getInstance().getUserStorage().login(user);
        return user;
    }
}
