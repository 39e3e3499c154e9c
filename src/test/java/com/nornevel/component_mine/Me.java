package com.nornevel.component_mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nornevel.quanminzb.Backend;
import com.nornevel.quanminzb.Screens;
import com.prinelio.base_code.UploadPicActivityTest;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.utils.EncryptUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the 我 tab's screens: a logged-in user the stand-in knows, typing and tapping, pictures to pick.
 */
public final class Me {
    /** Logs in a user of the stand-in (password 123456) as the login screen would leave it. */
    public static UserBean logIn(String phone) throws Exception {
        return Screens.login(phone, "pass", EncryptUtil.encrypt("123456"));
    }

    /** What the stand-in holds for the user. */
    public static JSONObject profile(String phone) throws Exception {
        return new JSONObject(Backend.admin("profile", "phone", phone)).getJSONObject("data");
    }

    public static String code(String phone) throws Exception {
        return new JSONObject(Backend.admin("lastCode", "phone", phone)).getString("data");
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void toastAfterTap(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps and waits until the screen's loading view (shown by the request) is gone again. */
    public static void tapAndWait(Activity a, int id) throws Exception {
        View root = a.getWindow().getDecorView();
        a.findViewById(id).performClick();
        if (!Screens.texts(root).contains("加载中...")) throw new AssertionError("no request");
        Screens.waitFor(() -> !Screens.texts(root).contains("加载中..."));
    }

    /** Taps the view showing this text. */
    public static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The next start of this activity (others started before it are passed over); routes go through ARouter's pool. */
    public static Intent started(Class<?> activity) throws Exception {
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(activity.getName()));
        return next[0];
    }

    /** A picture in the picker's folder, and the permissions to pick it. */
    public static void picture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UploadPicActivityTest.png(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("picker"), "p.png"));
    }

    /** Runs the picker and the cropper the screen started, and hands their answers back. */
    @SuppressWarnings("unchecked")
    public static void pick(Activity screen) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) shadowOf(started.intent).getIntentClass(), started.intent).create().get();
            shadowOf(screen).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
    }
}
