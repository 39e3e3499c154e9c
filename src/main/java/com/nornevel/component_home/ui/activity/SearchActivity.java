/*
 * Search entry screen. Hot terms load from the network into a four-column grid, and past searches
 * come from RecordDao, rebuilt by loadHistory after every add, delete or clear. Typed text, a hot
 * term and a history row all go through search, which rejects empty input, stores the keyword,
 * refreshes the history, then opens SearchListActivity with the keyword as kwd.
 */
package com.nornevel.component_home.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornevel.component_home.R;
import com.nornevel.component_home.adapter.HistoryAdapter;
import com.nornevel.component_home.adapter.KeyWordAdapter;
import com.nornevel.component_home.bean.HistoryBean;
import com.nornevel.component_home.bean.KeywordBean;
import com.nornevel.component_home.db.RecordDao;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppUtil;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索: 热门搜索词、搜索记录(存在本地数据库), 搜索结果在SearchListActivity
 */
@Route(path = "/home/SearchActivity")
public class SearchActivity extends BaseActivity {
    private EditText searchEdit;
    private TextView searchButton, clearText;
    private RecyclerView keywordList, historyList;
    private KeyWordAdapter keyWordAdapter;
    private HistoryAdapter historyAdapter;
    private RecordDao recordDao;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    protected String getTitleText() {
        return "搜索";
    }

    @Override
    public void findViews() {
        searchEdit = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);
        clearText = findViewById(R.id.tv_clear);
        keywordList = findViewById(R.id.rv_keyword);
        historyList = findViewById(R.id.rv_history);
    }

    @Override
    protected void setupContent() {
        // recordDao is created here, so loadHistory and search work only after setupContent.
        recordDao = new RecordDao(context);
        keyWordAdapter = new KeyWordAdapter();
        keywordList.setLayoutManager(new GridLayoutManager(context, 4));
        keywordList.setAdapter(keyWordAdapter);
        historyAdapter = new HistoryAdapter();
        historyList.setLayoutManager(new LinearLayoutManager(context));
        historyList.addItemDecoration(Divider.builder().color(getResources().getColor(R.color.app_view_line)).height(AppUtil.dipToPxRounded(1f)).build());
        historyList.setAdapter(historyAdapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // History loads from local storage before the network call, so it shows even if the
        // request fails.
        loadHistory();
        ActionDialog.request("http://www.app.example/Api/Index/hotSearch", new HashMap<String, String>(), context, new ActionDialog.ActionCallback<KeywordBean>() {
            @Override
            public void onResponse(KeywordBean keywords) {
                // A null response leaves the grid empty; otherwise getData is passed on as
                // received.
                if (keywords != null) keyWordAdapter.setNewData(keywords.getData());
            }
        });
    }

    @Override
    protected void initListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces becomes empty and is rejected by search.
                search(searchEdit.getText().toString().trim());
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes all stored records, then reloads, which also hides this clear button.
                recordDao.clearRecords();
                loadHistory();
            }
        });
        keyWordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a hot term searches its topic as received, without trimming.
                search(((KeywordBean.DataBean) adapter.getData().get(position)).getTopic());
            }
        });
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String text = ((HistoryBean) adapter.getData().get(position)).getText();
                // The close icon iv_gb removes that text through RecordDao; any other child click
                // searches the text instead.
                if (view.getId() == R.id.iv_gb) {
                    recordDao.deleteRecord(text);
                    loadHistory();
                } else {
                    search(text);
                }
            }
        });
    }

    /**
     * Storing the record and refreshing the list come before navigation, so the new entry is
     * already shown when the user returns.
     */
    private void search(String keyword) {
        // An empty keyword shows a toast and stores nothing.
        if (keyword.isEmpty()) {
            AppUtil.showToast("请输入搜索内容");
            return;
        }
        recordDao.addRecord(keyword);
        loadHistory();
        ARouter.getInstance().build("/home/SearchListActivity").withString("kwd", keyword).navigation();
    }

    /**
     * 最近的记录在前
     */
    private void loadHistory() {
        List<HistoryBean> history = new ArrayList<>();
        for (String name : recordDao.getRecords()) {
            // Inserting each name at index 0 reverses RecordDao's order, e.g. records a, b, c
            // display as c, b, a.
            history.add(0, new HistoryBean(name));
        }
        historyAdapter.setNewData(history);
        // The clear button shows only when at least one record exists.
        clearText.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
