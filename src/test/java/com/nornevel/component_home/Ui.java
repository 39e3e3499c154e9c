package com.nornevel.component_home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.nornevel.quanminzb.Backend;

import org.json.JSONObject;

/**
 * Screen-test helpers of the home area: fragments, users of the stand-in.
 */
final class Ui {
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type);
    }

    /** Adds a user to the stand-in (registered with the inviter's invite code, if given); its data. */
    static JSONObject addUser(String phone, String... inviter) throws Exception {
        String json = Backend.admin("addUser", "phone", phone, "pass", "x", "inviter", inviter.length > 0 ? inviter[0] : "");
        return new JSONObject(json).getJSONObject("data");
    }

    /** A user's gold on the stand-in. */
    static int gold(String phone) throws Exception {
        return new JSONObject(Backend.admin("user", "phone", phone)).getJSONObject("data").getInt("gold");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
