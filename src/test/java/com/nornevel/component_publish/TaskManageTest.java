/*
 * Walks the task-management screen: its status tiles, the web pages behind two entries, and the
 * publish entry, which is refused until the backend marks the user as real-named. MainActivity is
 * built first so that, once publishing is allowed, this screen can finish and leave the main pager
 * on item 2.
 */
package com.nornevel.component_publish;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornevel.component_invite.R;
import com.nornevel.component_publish.ui.activity.InviteTaskManageActivity;
import com.nornevel.component_publish.ui.activity.RealNameActivity;
import com.nornevel.component_publish.ui.activity.TaskStatusManageActivity;
import com.nornevel.quanminzb.Screens;
import com.nornevel.quanminzb.ui.main.MainActivity;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskManageTest extends Pub {
    @Test
    public void tilesLeadToTheStatusListsAndPublishingNeedsARealName() throws Exception {
        Screens.login("13900006031");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InviteTaskManageActivity screen = Robolectric.buildActivity(InviteTaskManageActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView tiles = screen.findViewById(R.id.rv_rwgl);
        // Tiles arrive after a load; waiting for a first child keeps the text check from running
        // on an empty list.
        Screens.waitFor(() -> tiles.getChildCount() > 0);
        assertTrue(Screens.texts(root).containsAll(Arrays.asList("待审核", "展示中", "已暂停", "审核失败", "退款任务", "其他状态")));
        Screens.click(root, "展示中");
        Intent list = Screens.started();
        assertEquals(TaskStatusManageActivity.class.getName(), list.getComponent().getClassName());
        // The 展示中 tile opens the status list with status 2, the value TaskStatusManageTest opens
        // for showing tasks.
        assertEquals(2, list.getIntExtra("status", 0));
        // The 任务审核 tile is off screen until the list scrolls to position 7 and binds it.
        tiles.scrollToPosition(7);
        Screens.waitFor(() -> Screens.find(root, "任务审核") != null);
        Screens.click(root, "任务审核");
        Intent review = Screens.started();
        assertEquals(BaseWebViewActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(review.getStringExtra("url").startsWith("https://www.taskapp.example/Mobile/login/index.html"));
        screen.findViewById(R.id.ll_zysx).performClick();
        assertTrue(Screens.started().getStringExtra("url").endsWith("Mobile/Index/standard.html"));

        screen.findViewById(R.id.ll_fb).performClick();
        Screens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("1") != null);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未实名认证!"));

        // authUser with isauth 1 lets the same tap pass the real-name check.
        Pub.admin("authUser", "phone", "13900006031", "isauth", "1");
        screen.findViewById(R.id.ll_fb).performClick();
        Screens.waitFor(screen::isFinishing);
        // Publishing finishes this screen and switches the main pager to item 2, the tab that
        // ReleaseTest opens as the release tab.
        assertEquals(2, ((ViewPager) main.findViewById(com.nornevel.quanminzb.R.id.vp_main)).getCurrentItem());

        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        assertTrue(Screens.texts(realName.getWindow().getDecorView()).contains("实名认证"));
    }
}
