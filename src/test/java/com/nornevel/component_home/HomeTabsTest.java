/*
 * Robolectric screen tests of the home area's tabs. Each test builds MainActivity, finds its page
 * fragment through Ui.page and polls with Screens.waitFor until data from the backend is on screen
 * before it asserts. The home test follows the category, search and sign-in taps and pages the
 * task list to its end. The invite tests seed users through Backend.admin and check the invite
 * count, rank, commission and ranking-row recycling, or the logged-out toast. The last test checks
 * the find tab's cards. No fields are shared, so state carries between tests only through the
 * backend and the Screens login.
 */
package com.nornevel.component_home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornevel.component_home.adapter.RankingListAdapter;
import com.nornevel.component_home.ui.activity.SearchActivity;
import com.nornevel.component_home.ui.activity.SigninActivity;
import com.nornevel.component_home.ui.activity.TheMoneyActivity;
import com.nornevel.component_home.ui.fragment.find.FindFragment;
import com.nornevel.component_home.ui.fragment.home.HomeFragment;
import com.nornevel.component_home.ui.fragment.invite.InviteFragment;
import com.nornevel.quanminzb.Backend;
import com.nornevel.quanminzb.Screens;
import com.nornevel.quanminzb.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    @Test
    public void homeShowsCategoriesAndTasksAndPagesToTheEnd() throws Exception {
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached before Ui.page searches the fragment manager.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = Ui.page(main, HomeFragment.class).getView();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // The raw BaseQuickAdapter cast gives access to getData and getItemCount for the size
        // checks and for the scroll target used below.
        BaseQuickAdapter tasks = (BaseQuickAdapter) list.getAdapter();
        // Categories and tasks load asynchronously, so a size check made before these texts appear
        // could read an empty list.
        Screens.waitFor(() -> Screens.texts(home).containsAll(Arrays.asList("数据采集", "红包头条", "街边店铺门头拍照")));
        // Only the first page is loaded at this point: 10 rows, fewer than the 12 or more reached
        // after paging.
        assertEquals(10, tasks.getData().size());

        Screens.click(home, "数据采集");
        // Screens.started returns the intent of the next activity start. The category must open
        // TheMoneyActivity with ctag 2; a missing extra reads as the default 0 and fails the
        // check.
        Intent category = Screens.started();
        assertEquals(TheMoneyActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2, category.getIntExtra("ctag", 0));
        home.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchActivity.class.getName(), Screens.started().getComponent().getClassName());
        home.findViewById(R.id.im_back).performClick();
        // Screens.started with a class skips any other starts queued before the sign-in page.
        Intent signIn = Screens.started(SigninActivity.class);
        // Signed out, the sign-in page loads and stays; its refresh of the 我 tab asks nothing of a logged-out user.
        SigninActivity sign = Robolectric.buildActivity(SigninActivity.class, signIn).setup().get();
        // Waiting for a text of the loaded page makes the finishing and toast checks run after its
        // requests, not before them.
        Screens.waitFor(() -> Screens.texts(sign.getWindow().getDecorView()).contains("分享新闻"));
        assertFalse(sign.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The scroll sits inside the polled condition, so each poll moves to the current last row
        // again. That lets every newly loaded page extend the list until the 没有更多了 footer appears.
        Screens.waitFor(() -> {
            list.scrollToPosition(tasks.getItemCount() - 1);
            return Screens.texts(list).contains("没有更多了");
        });
        assertTrue(tasks.getData().size() >= 12); // the seeded tasks, and any a test published before
        assertTrue(Screens.texts(list).contains("¥1.2")); // the seeded price of an early task, near the end

    }

    @Test
    public void inviteTabShowsMyInvitesAndTheRanking() throws Exception {
        // The first user's usernumber is used as the invite code, so 602 and 603 become its two
        // invitees.
        String code = Ui.addUser("13900000601").getString("usernumber");
        Ui.addUser("13900000602", code);
        Ui.addUser("13900000603", code);
        // Three more inviter–invitee pairs, each with a single invitee. For example, i = 4 adds
        // 13900000614 and registers 13900000624 with its code, so 601, with two invitees, should
        // rank first.
        for (int i = 4; i <= 6; i++) Ui.addUser("1390000062" + i, Ui.addUser("1390000061" + i).getString("usernumber"));
        Backend.admin("credit", "phone", "13900000602", "kind", "task", "amount", "12", "text", "任务收入"); // 10% to the master
        Screens.login("13900000601");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The invite tab is chosen by its label inside the tab bar.
        Screens.click(main.findViewById(R.id.tab), "邀请");
        View invite = Ui.page(main, InviteFragment.class).getView();
        // The page loads asynchronously; "2人" counts only 602 and 603.
        Screens.waitFor(() -> Ui.text(invite, R.id.tv_inviteNum).equals("2人"));
        assertEquals("1", Ui.text(invite, R.id.tv_myrank));
        // Worked number: 12 credited to 602 gives its inviter 1.20元.
        assertEquals("1.20元", Ui.text(invite, R.id.tv_broker));
        RecyclerView ranking = invite.findViewById(R.id.recycler_view);
        Screens.waitFor(() -> {
            // Each poll scrolls to the first ranking row again until 601's row, shown as 用户0601,
            // is laid out.
            ranking.scrollToPosition(1);
            return Screens.texts(ranking).contains("用户0601");
        });
        assertEquals(3, java.util.Collections.frequency(Screens.texts(ranking), "1.20元")); // mine, and the row's commission and reward

        // A holder that showed rank 4 as a number shows the medal again when recycled for rank 1.
        RankingListAdapter rows = (RankingListAdapter) ranking.getAdapter();
        // A holder made directly with view type 0 is separate from the list's own, so it can be
        // bound at chosen positions.
        BaseViewHolder row = (BaseViewHolder) rows.createViewHolder(ranking, 0);
        rows.bindViewHolder(row, 4);
        assertEquals(View.VISIBLE, row.getView(R.id.tv_pm).getVisibility());
        // Rebinding the same holder mirrors recycling. The checks below fail if the number view
        // from the rank-4 bind stays visible next to the medal.
        rows.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.getView(R.id.iv_pm).getVisibility());
        assertEquals(View.GONE, row.getView(R.id.tv_pm).getVisibility());
    }

    @Test
    public void inviteTabAsksToLogIn() throws Exception {
        // No login happens here, so opening the invite tab leads to the login toast.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main.findViewById(R.id.tab), "邀请");
        Screens.waitFor(() -> "未登录，请先登录！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void findTabShowsTheCards() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main.findViewById(R.id.tab), "发现");
        RecyclerView cards = Ui.page(main, FindFragment.class).getView().findViewById(R.id.recycler_view);
        // The three cards arrive asynchronously. The child count then confirms they were laid out
        // and are not only held by the adapter.
        Screens.waitFor(() -> cards.getAdapter().getItemCount() == 3);
        assertTrue(cards.getChildCount() > 0);
    }
}
