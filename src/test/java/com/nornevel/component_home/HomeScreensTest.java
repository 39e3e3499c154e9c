/*
 * Robolectric tests that launch the home component's screens and act on their real views through
 * text lookups and clicks. They cover search and its history, search results, category and
 * publisher task lists, daily sign-in with the chest and sharing rewards, the headline channels
 * with the reading reward, help, and the release category picker. Most checks wait on a condition
 * through Screens.waitFor before asserting, because the data appears after launch. Tests that
 * check gold first call Screens.login with their own number so balances do not mix. Two checks
 * bind adapter holders out of order directly, to show that row state follows the row and not the
 * recycled view.
 */
package com.nornevel.component_home;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nornevel.component_home.adapter.SiginAdapterChild;
import com.nornevel.component_home.adapter.TheMoneyAdapter;
import com.nornevel.component_home.bean.SigninListBean;
import com.nornevel.component_home.db.RecordDao;
import com.nornevel.component_home.ui.activity.HelpActivity;
import com.nornevel.component_home.ui.activity.HoBaoHeadlinesActivity;
import com.nornevel.component_home.ui.activity.SearchActivity;
import com.nornevel.component_home.ui.activity.SearchListActivity;
import com.nornevel.component_home.ui.activity.SigninActivity;
import com.nornevel.component_home.ui.activity.TheMoneyActivity;
import com.nornevel.component_home.ui.activity.UserTaskActivity;
import com.nornevel.component_home.ui.fragment.WebViewFragment;
import com.nornevel.component_home.ui.fragment.NewsWebViewFragment;
import com.nornevel.component_home.ui.fragment.release.ReleaseFragment;
import com.nornevel.quanminzb.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    @Test
    public void searchKeepsHistoryAndOpensTheResults() throws Exception {
        // setup() drives the activity through create, start and resume, so its views and first
        // load are in place.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        RecyclerView history = search.findViewById(R.id.rv_history);
        // Waits until an entry reading 标注 is on screen, because the later click needs it.
        Screens.waitFor(() -> Screens.find(root, "标注") != null);
        // An empty search box must only show a toast and start nothing.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        Screens.click(root, "标注");
        // Screens.started() gives the latest started intent, which carries the keyword as the kwd
        // extra.
        assertEquals("标注", Screens.started().getStringExtra("kwd"));
        ((EditText) search.findViewById(R.id.et_search)).setText("拍照");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("拍照", Screens.started().getStringExtra("kwd"));
        // The on-screen history lists the newest first, each entry followed by its 删除 control, so
        // 拍照 comes before 标注.
        Screens.waitFor(() -> Screens.texts(history).equals(Arrays.asList("拍照", "删除", "标注", "删除")));
        // The stored records come back in the opposite order from the list, oldest first.
        assertEquals(Arrays.asList("标注", "拍照"), new RecordDao(search).getRecords());

        // The first 删除 belongs to 拍照, so only 标注 remains afterwards.
        Screens.click(history, "删除");
        Screens.waitFor(() -> Screens.texts(history).equals(Arrays.asList("标注", "删除")));
        Screens.click(root, "清空记录");
        Screens.waitFor(() -> Screens.texts(history).isEmpty());
        // Clearing must empty both the list and the stored records.
        assertTrue(new RecordDao(search).getRecords().isEmpty());
    }

    @Test
    public void searchResultsShowTheMatchesOrNothingFound() throws Exception {
        SearchListActivity found = Robolectric.buildActivity(SearchListActivity.class, new Intent().putExtra("kwd", "标注")).setup().get();
        RecyclerView list = found.findViewById(R.id.recycler_view);
        Screens.waitFor(() -> Screens.texts(list).containsAll(Arrays.asList("图片物体框选标注", "短句情感标注")));
        // 标注 must match exactly these two tasks and nothing else.
        assertEquals(2, list.getAdapter().getItemCount());

        SearchListActivity none = Robolectric.buildActivity(SearchListActivity.class, new Intent().putExtra("kwd", "没有这种任务")).setup().get();
        // A keyword with no match must show the empty-state text 暂无数据.
        Screens.waitFor(() -> Screens.texts(none.getWindow().getDecorView()).contains("暂无数据"));
    }

    @Test
    public void categoryListsItsTasksBySubcategory() throws Exception {
        // ctag and topic choose the category; its subcategory tabs include 拍照 and 录音.
        TheMoneyActivity money = Robolectric.buildActivity(TheMoneyActivity.class,
                new Intent().putExtra("ctag", 2).putExtra("topic", "数据采集")).setup().get();
        View root = money.getWindow().getDecorView();
        Screens.waitFor(() -> Screens.texts(root).containsAll(Arrays.asList("数据采集", "拍照", "录音")));
        Screens.click(root, "录音");
        // Switching tabs must replace the list: 录音's task appears and 拍照's price-tag task is gone,
        // and the reverse holds after switching back.
        Screens.waitFor(() -> Screens.texts(root).contains("录一段普通话朗读") && !Screens.texts(root).contains("超市价签采集"));
        Screens.click(root, "拍照");
        Screens.waitFor(() -> Screens.texts(root).containsAll(Arrays.asList("街边店铺门头拍照", "超市价签采集"))
                && !Screens.texts(root).contains("录一段普通话朗读"));

        // Rows bound out of order: a checked radio still sends its own subcategory's id.
        RecyclerView grid = money.findViewById(R.id.recycler_view);
        // A separate adapter over the same data lets holders be bound in any order, without the
        // RecyclerView's own layout.
        TheMoneyAdapter tags = new TheMoneyAdapter();
        tags.setNewData(((BaseQuickAdapter) grid.getAdapter()).getData());
        String[] picked = new String[1];
        tags.setOnRadioChangeListener(id -> picked[0] = id);
        // The holder created second is bound to row 1 before the first holder is bound to row 0,
        // so checking the first one's radio must report row 0's id, "0", and not an id left over
        // from binding order.
        BaseViewHolder second = (BaseViewHolder) tags.createViewHolder(grid, 0), first = (BaseViewHolder) tags.createViewHolder(grid, 0);
        tags.bindViewHolder(second, 1);
        tags.bindViewHolder(first, 0);
        ((RadioButton) first.getView(R.id.rb)).setChecked(true);
        assertEquals("0", picked[0]);
    }

    @Test
    public void publisherPageListsTheirTasksPageByPageToTheEnd() throws Exception {
        UserTaskActivity tasks = Robolectric.buildActivity(UserTaskActivity.class,
                new Intent().putExtra("uid", "1").putExtra("user", "平台").putExtra("usernumber", "P1")).setup().get();
        RecyclerView list = tasks.findViewById(R.id.recycler_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The first page holds exactly 10 tasks.
        Screens.waitFor(() -> adapter.getData().size() == 10);
        // The header joins the user and usernumber extras in the form "平台 (ID：P1)".
        assertEquals("平台 (ID：P1)", Ui.text(tasks.getWindow().getDecorView(), R.id.tv_id));
        // Each poll scrolls to the last item to trigger the next page, until the end footer 没有更多了
        // appears.
        Screens.waitFor(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            return Screens.texts(list).contains("没有更多了");
        });
        // 12 in total, meaning a second page of 2 was appended before the end.
        assertEquals(12, adapter.getData().size()); // the seeded tasks, all the platform's
    }

    @Test
    public void signingInAddsTheRewardOnceADayAndTheChestOpens() throws Exception {
        Screens.login("13900000701");
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        Screens.waitFor(() -> Screens.texts(signin.getWindow().getDecorView()).contains("分享新闻"));
        // The share list takes its full height on Robolectric's small default screen (320x470 dp).
        assertTrue(Screens.texts(signin.findViewById(R.id.recycler_view)).containsAll(Arrays.asList("阅读资讯", "邀请收徒")));
        RecyclerView shares = signin.findViewById(R.id.recycler_view);
        // Checked once on the screen's own adapter and again on a SiginAdapterChild filled with
        // two rows.
        expansionStaysWithItsRow((BaseQuickAdapter) shares.getAdapter(), shares);
        SiginAdapterChild grouped = new SiginAdapterChild();
        // Gson's fromJson accepts this relaxed JSON, with unquoted keys and single quotes.
        grouped.setNewData(new Gson().fromJson("[{topic:'分享海报',describe:'a',type:'1'},{topic:'晒晒收入',describe:'b',type:'2'}]",
                new TypeToken<List<SigninListBean.DataBean.MdataBean>>() {}.getType()));
        expansionStaysWithItsRow(grouped, shares);
        signin.findViewById(R.id.ll_qd).performClick();
        // The first tap must reward 15 gold and mark today's cell as 今天\n已签.
        Screens.waitFor(() -> "恭喜获得15金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今天\n已签", ((TextView) ((ViewGroup) signin.findViewById(R.id.sigin)).getChildAt(0)).getText().toString());
        signin.findViewById(R.id.ll_qd).performClick();
        // A second tap the same day only toasts that sign-in is done; the balance stays at 15.
        Screens.waitFor(() -> "今天已签到!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, Ui.gold("13900000701"));

        signin.findViewById(R.id.btn_kqbx).performClick();
        // The chest opens a fragment tagged "2" that shows +10个金币.
        Screens.waitFor(() -> signin.getSupportFragmentManager().findFragmentByTag("2") != null
                && ((TextView) signin.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.tv_gold)).getText().toString().equals("+10个金币"));
        // The chest button then shows a countdown starting 03 or 04 hours, and the balance is 15 +
        // 10 = 25.
        Screens.waitFor(() -> Ui.text(signin.getWindow().getDecorView(), R.id.btn_kqbx).matches("0[34]:\\d\\d:\\d\\d"));
        assertEquals(25, Ui.gold("13900000701"));

        // Sharing the chest opens the poster's share sheet; only a completed share is rewarded.
        signin.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.btn_qfx).performClick();
        // Sharing opens a second fragment, tagged "1", and the test waits until its view exists.
        Screens.waitFor(() -> signin.getSupportFragmentManager().findFragmentByTag("1") != null
                && signin.getSupportFragmentManager().findFragmentByTag("1").getView() != null);
        // About a second of main-looper idling without completing the share must leave the balance
        // at 25.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(25, Ui.gold("13900000701"));
        Screens.shareCompletes(signin.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.sharelayout));
        // Only after Screens.shareCompletes does the balance reach 35, adding 10 for the share.
        Screens.waitFor(() -> Ui.gold("13900000701") == 35);
    }

    /** Expands the first row, then binds its holder to the second row and back: the description follows its row. */
    private static void expansionStaysWithItsRow(BaseQuickAdapter rows, RecyclerView parent) {
        // A single holder of view type 0 is rebound between rows, so an expansion state kept on
        // the view rather than on the row would carry over to row 1 and fail the GONE check.
        BaseViewHolder row = (BaseViewHolder) rows.createViewHolder(parent, 0);
        rows.bindViewHolder(row, 0);
        row.getView(R.id.iv_xiala).performClick();
        assertEquals(View.VISIBLE, row.getView(R.id.tv_describe).getVisibility());
        rows.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.getView(R.id.tv_describe).getVisibility());
        rows.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.getView(R.id.tv_describe).getVisibility());
    }

    @Test
    public void headlinesShowChannelsAndReadingEarnsGold() throws Exception {
        Screens.login("13900000702");
        HoBaoHeadlinesActivity headlines = Robolectric.buildActivity(HoBaoHeadlinesActivity.class).setup().get();
        View root = headlines.getWindow().getDecorView();
        // Waits for the channel tabs, since the checks below click 娱乐 and the other channels by
        // their text.
        Screens.waitFor(() -> Screens.find(root, "娱乐") != null && Screens.find(root, "快讯") != null);
        NewsWebViewFragment news = Ui.page(headlines, NewsWebViewFragment.class);
        // The default page and each clicked tab are checked by a distinct number in the loaded
        // URL: 1021 by default, then 1001 for 娱乐, 1002 for 体育 and 1043 for 健康.
        assertTrue(shadowOf(news.getWebView()).getLastLoadedUrl().contains("cpu.baidu.com/1021/"));
        Screens.click(root, "娱乐");
        assertTrue(shadowOf(news.getWebView()).getLastLoadedUrl().contains("cpu.baidu.com/1001/"));
        Screens.click(root, "体育");
        assertTrue(shadowOf(news.getWebView()).getLastLoadedUrl().contains("cpu.baidu.com/1002/"));
        Screens.click(root, "健康");
        assertTrue(shadowOf(news.getWebView()).getLastLoadedUrl().contains("cpu.baidu.com/1043/"));
        // The WebViewFragment page must load the hongbao.html page.
        WebView hongbao = Ui.page(headlines, WebViewFragment.class).getView().findViewById(R.id.webview);
        assertTrue(shadowOf(hongbao).getLastLoadedUrl().endsWith("mobile/hongbao.html"));

        news.onclickNews(true); // an article scrolled past 200 px
        // Moves the main looper's clock forward 91 seconds, so posts delayed up to that long run.
        // The toast must then show 10, and the account's balance must be 10.
        ShadowLooper.idleMainLooper(91, TimeUnit.SECONDS);
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("10", Ui.text(ShadowToast.getLatestToast().getView(), R.id.point_num));
        assertEquals(10, Ui.gold("13900000702"));
    }

    @Test
    public void helpListsTheArticles() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The title and two article titles must be on screen.
        Screens.waitFor(() -> Screens.texts(help.getWindow().getDecorView()).containsAll(Arrays.asList("帮助中心", "怎样领取任务", "金币有什么用")));
    }

    @Test
    public void releasePickerChecksOneCategory() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReleaseFragment release = new ReleaseFragment();
        // commitNow adds the fragment at once, so its view can be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, release).commitNow();
        RecyclerView list = release.getView().findViewById(R.id.rv_release);
        Screens.waitFor(() -> Screens.find(list, "手工活") != null);
        Screens.click(list, "数据标注");
        // Only one category is checked at a time: 数据标注 is third of the five rows, and choosing
        // 全民赚钱 moves the check to the first row.
        Screens.waitFor(() -> checked(list).equals(Arrays.asList(false, false, true, false, false)));
        Screens.click(list, "全民赚钱");
        Screens.waitFor(() -> checked(list).equals(Arrays.asList(true, false, false, false, false)));
    }

    /**
     * Reads only the attached child views, in on-screen order, so the expected five-item lists
     * assume all five rows are laid out.
     */
    private static List<Boolean> checked(RecyclerView list) {
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) checked.add(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
        return checked;
    }
}
