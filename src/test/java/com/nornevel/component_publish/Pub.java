package com.nornevel.component_publish;

import com.nornevel.quanminzb.Backend;

import org.json.JSONObject;
import org.junit.After;

import java.util.HashSet;
import java.util.Set;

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

    /** An admin command's data. */
    static JSONObject admin(String command, String... kv) throws Exception {
        JSONObject answer = new JSONObject(Backend.admin(command, kv));
        if (answer.getInt("success") != 1) throw new AssertionError(answer);
        return answer.getJSONObject("data");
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
}
