/*
 * Drives the my-tasks pager as a user who signed up for two tasks from another publisher. Tasks
 * and sign-ups are seeded through Pub's admin commands, each page is reached through page() by its
 * "type" argument, and backend state is checked after each tap. The single test relies on its
 * order: the cancel on page 0 comes first, then the refused sign-up's modify and recheck on page
 * 3, then page 1, where the rechecked sign-up must already be in review with its remark.
 */
package com.nornevel.component_publish;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.nornevel.component_invite.R;
import com.nornevel.component_publish.ui.activity.MyTaskActivity;
import com.nornevel.component_publish.ui.activity.dotask.DoTaskActivity;
import com.nornevel.quanminzb.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyTaskTest extends Pub {
    /**
     * Finds a pager page by the "type" int in its fragment's arguments. Bundle.getInt gives 0 for
     * a missing key, so a fragment with arguments but no type counts as page 0. Throws when no
     * created fragment has that type.
     */
    static View page(MyTaskActivity screen, int type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type") == type) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void listsMyTasksByStateCancelsAsksARecheckAndModifies() throws Exception {
        String publisher = String.valueOf(Screens.login("13900006021").getUserid());
        String taken = Pub.task(publisher, "topic", "已报名的任务"), refused = Pub.task(publisher, "topic", "被驳回的任务");
        // Logging in with the second number makes the doer the current user, so the screens below
        // list the doer's sign-ups.
        String doer = String.valueOf(Screens.login("13900006022").getUserid());
        String takenSign = Pub.admin("signUp", "userid", doer, "tid", taken).getString("id");
        // Created with status 1 so that the review below can refuse it with a remark.
        String refusedSign = Pub.admin("signUp", "userid", doer, "tid", refused, "status", "1").getString("id");
        Pub.admin("review", "sid", refusedSign, "pass", "0", "remark", "截图不清楚");

        MyTaskActivity screen = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        View notSubmitted = page(screen, 0);
        Screens.waitFor(() -> Screens.texts(notSubmitted).contains("已报名的任务"));
        Screens.click(notSubmitted, "已报名的任务");
        Intent open = Screens.started();
        assertEquals(DoTaskActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(takenSign, open.getStringExtra("signid"));
        Screens.click(notSubmitted, "取消报名");
        Screens.waitFor(() -> !Screens.texts(notSubmitted).contains("已报名的任务"));
        assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
        // After the cancel, the task's num is 10, the same count a task added without num shows as
        // 剩余10次 in TaskDetailsTest.
        assertEquals(10, Pub.admin("task", "tid", taken).getInt("num"));

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
        View failed = page(screen, 3);
        Screens.waitFor(() -> Screens.texts(failed).contains("截图不清楚"));
        Screens.click(failed, "  去修改  ");
        Intent modify = Screens.started();
        assertEquals(3, modify.getIntExtra("mType", 0));
        assertEquals(refusedSign, modify.getStringExtra("signid"));
        Screens.click(failed, "客服介入");
        Screens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("1") != null);
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("1")).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.ed_content)).setText("已按要求截图");
        dialog.findViewById(R.id.button).performClick();
        Screens.waitFor(() -> !Screens.texts(failed).contains("被驳回的任务"));
        // A recheck request moves the sign-up back to status 1 and puts the typed text into its
        // remark.
        assertEquals(1, Pub.admin("sign", "sid", refusedSign).getInt("status"));
        assertTrue(Pub.admin("sign", "sid", refusedSign).getString("remark").contains("已按要求截图"));

        // In review: a row that showed the recheck's remark shows none when bound to a task without one.
        Pub.admin("signUp", "userid", doer, "tid", Pub.task(publisher, "topic", "审核中的任务"), "status", "1");
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        View inReview = page(screen, 1);
        Screens.waitFor(() -> Screens.texts(inReview).containsAll(java.util.Arrays.asList("审核中的任务", "申请复审: 已按要求截图")));
        RecyclerView list = inReview.findViewById(R.id.recycler_view);
        // Position 1 holds the rechecked sign-up with its remark. Rebinding that holder with
        // position 0's data, the newer task without a remark, must hide tv_describe rather than
        // keep the old text.
        RecyclerView.ViewHolder remarked = list.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(remarked, 0);
        assertEquals(View.GONE, remarked.itemView.findViewById(R.id.tv_describe).getVisibility());
    }
}
