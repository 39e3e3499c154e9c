/*
 * Web page fragment with two modes chosen by the type argument. Type 0 builds a channel tab bar
 * from embedded JSON and loads each tab's URL in a BaiduWebView; any other type hides the tabs and
 * loads one fixed page in a plain WebView. In type 0, BaiduWebView reports article clicks through
 * onclickNews, which restarts a 90-second countdown; when it finishes, sharePoints asks the server
 * for a reward and shows the coins in a custom toast. getWebView and goBack let the host activity
 * route back presses into whichever view is active.
 */
package com.nornevel.component_home.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.BaiDuUrlBean;
import com.nornevel.component_home.bean.GetPointBean;
import com.nornevel.component_home.view.BaiduWebView;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.http.ActionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HoBaoHeadlinesActivity builds this route for its first page; the listener interface lets
 * BaiduWebView call back into this fragment.
 */
@Route(path = "/home/WebViewFragment1")
public class NewsWebViewFragment extends LazyFragment implements BaiduWebView.BaiduWebViewListen {

    private WebView systemWebView;
    private BaiduWebView baiduWebView;
    private TabLayout tabLayout;
    /**
     * Created on the first startTimer call and reused afterwards; null means no countdown has been
     * started yet.
     */
    private PointCountdownTimer pointTimer;
    /**
     * 0 selects channel tabs in baiduWebView and any other value selects systemWebView; initData
     * sets it from the arguments.
     */
    private int type = 0;
    /**
     * showPointToast builds this toast once and reuses it, updating only pointText for each
     * reward.
     */
    private Toast toast;
    private TextView pointText;

    /**
     * JSON array of objects with title and url keys; array order becomes tab order when loadTabs
     * parses it with org.json.
     */
    private String tabJson="[\n" +
            "{\n" +
            "\"title\":\"热门\",\n" +
            "\"url\":\"https://cpu.baidu.com/1021/YOUR_APP_ID?scid=26547\"\n" +
            "},{\n" +
            "\"title\":\"娱乐\",\n" +
            "\"url\":\"https://cpu.baidu.com/1001/YOUR_APP_ID?scid=26537\"\n" +
            "},{\n" +
            "\"title\":\"搞笑\",\n" +
            "\"url\":\"https://cpu.baidu.com/1025/YOUR_APP_ID?scid=26550\"\n" +
            "},{\n" +
            "\"title\":\"房产\",\n" +
            "\"url\":\"https://cpu.baidu.com/1008/YOUR_APP_ID?scid=26542\"\n" +
            "},{\n" +
            "\"title\":\"女人\",\n" +
            "\"url\":\"https://cpu.baidu.com/1034/YOUR_APP_ID?scid=26552\"\n" +
            "},{\n" +
            "\"title\":\"科技\",\n" +
            "\"url\":\"https://cpu.baidu.com/1013/YOUR_APP_ID?scid=26546\"\n" +
            "},{\n" +
            "\"title\":\"军事\",\n" +
            "\"url\":\"https://cpu.baidu.com/1012/YOUR_APP_ID?scid=26545\"\n" +
            "},{\n" +
            "\"title\":\"游戏\",\n" +
            "\"url\":\"https://cpu.baidu.com/1040/YOUR_APP_ID?scid=26555\"\n" +
            "},{\n" +
            "\"title\":\"美女\",\n" +
            "\"url\":\"https://cpu.baidu.com/1024/YOUR_APP_ID?scid=26549\"\n" +
            "},{\n" +
            "\"title\":\"时尚\",\n" +
            "\"url\":\"https://cpu.baidu.com/1009/YOUR_APP_ID?scid=26543\"\n" +
            "},{\n" +
            "\"title\":\"汽车\",\n" +
            "\"url\":\"https://cpu.baidu.com/1007/YOUR_APP_ID?scid=26541\"\n" +
            "},{\n" +
            "\"title\":\"手机\",\n" +
            "\"url\":\"https://cpu.baidu.com/1005/YOUR_APP_ID?scid=26539\"\n" +
            "},{\n" +
            "\"title\":\"体育\",\n" +
            "\"url\":\"https://cpu.baidu.com/1002/YOUR_APP_ID?scid=26538\"\n" +
            "},{\n" +
            "\"title\":\"健康\",\n" +
            "\"url\":\"https://cpu.baidu.com/1043/YOUR_APP_ID?scid=26557\"\n" +
            "}]";

    /**
     * loadTabs fills this in the same order it adds tabs, so a tab's position is its index here.
     */
    private List<BaiDuUrlBean> urlList=new ArrayList<>();

    @Override
    protected void initData() {

        // Stays 0 when no type argument was passed.
        type = args.getInt("type",0);

    }



    @Override
    protected Object createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initViews(View inflate) {
        systemWebView = inflate.findViewById(R.id.webview);
        tabLayout = inflate.findViewById(R.id.tablayout);
        baiduWebView=inflate.findViewById(R.id.baidu_webview);
        // Registers this fragment to receive onclickNews, onfinishLoad and onTimerStop.
        baiduWebView.setBaiduWebViewListen(this);
    }

    /**
     * Adds one tab and one urlList entry per JSON object, loads the first URL, then attaches the
     * selection listener. Because the listener is attached last, the automatic selection of the
     * first added tab never reaches loadUrl, and the page loads exactly once.
     */
    private void loadTabs(){

        try {
            JSONArray jsonArray=new JSONArray(tabJson);
            BaiDuUrlBean baiDuUrlBean;
            JSONObject json;
            for(int i=0;i<jsonArray.length();i++){
                json=jsonArray.getJSONObject(i);
                // getString throws JSONException for a missing key; the catch then logs it and
                // keeps only the tabs parsed so far.
                baiDuUrlBean=new BaiDuUrlBean(json.getString("url"),json.getString("title"));
                tabLayout.addTab(tabLayout.newTab().setText(baiDuUrlBean.getTitle()));
                urlList.add(baiDuUrlBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Loads the first channel directly, because the first tab is already selected and the
        // listener is not attached yet.
        loadUrl(urlList.get(0).getUrl());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position indexes urlList, e.g. the third tab loads urlList.get(2).
                loadUrl(urlList.get(tab.getPosition()).getUrl());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the current tab again does not reload the page.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void loadUrl(String url){

        baiduWebView.loadUrl(url);
    }

    /**
     * Returns the web view used by the current mode; the host activity calls canGoBack on it.
     */
    public WebView getWebView(){
        if(type==0){
            return baiduWebView.getWebView();
        }else{
            return systemWebView;
        }
    }

    @Override
    protected void initListeners() {

        // Each mode is set up here in initListeners; lazyLoad is empty.
        if(type==0){//百度内容频道

            loadTabs();

        }else {//普通网页

            // Plain-page mode: only systemWebView is made visible, and it loads a single fixed
            // page without channel tabs.
            tabLayout.setVisibility(View.GONE);
            systemWebView.setVisibility(View.VISIBLE);
            baiduWebView.setVisibility(View.GONE);
            systemWebView.loadUrl("http://www.taskapp.example/mobile/video.html");
        }

    }



    @Override
    protected void lazyLoad() {

    }

    @Override
    protected View getTargetView() {
        return null;
    }

    /**
     * Requests the reward for the current user when the countdown finishes. The loading overlay
     * wraps the request, a failure shows a network toast, and a response with success 1 shows the
     * coin count.
     */
    public void sharePoints(){

        Map<String, String> map = new HashMap<>();
        // Appending "" turns the uid into its string form for the parameter map.
        map.put("userid", BaseApplication.getInstance().getUserStorage().getUid()+"");
        // Every request from this fragment sends the constant 5.
        map.put("type", "5");
        ActionDialog.request("http://www.taskapp.example/Api/User/sharePoint", map, context,new ActionDialog.ActionCallback<GetPointBean>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getContext(), "获取金币失败,请检查网络情况！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(GetPointBean pointBean) {
                // A null response shows the empty state and no toast.
                if(pointBean==null){
                    showEmpty("");
                    return;
                }
                // Any success value other than 1 ends silently, with no toast.
                if (pointBean.getSuccess()==1){
                    showPointToast(pointBean.getData().getCoin());
                }
            }
        });
    }

    /**
     * Inflates the centered, short toast layout only on the first call; later calls just update
     * the number, e.g. point 30 sets the text "30".
     */
    private void showPointToast(int point){
        if(toast==null){
            View toastView= LayoutInflater.from(context).inflate(R.layout.toast_layout,null);
            pointText=toastView.findViewById(R.id.point_num);
            toast=new Toast(context);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // point + "" passes text, because setText with an int would be read as a resource id.
        pointText.setText(point+"");
        toast.show();
    }

    /**
     * Mirrors getWebView: type 0 steps back through BaiduWebView.back, and other types through the
     * plain WebView's history.
     */
    public void goBack() {
        if(type==0){
            baiduWebView.back();
            Log.i("zc6666666666", "goBack: "+baiduWebView.getWebView().getUrl());
        }else{
            systemWebView.goBack();
        }
    }

    @Override
    public void onclickNews(boolean clickTag) {
        cancelTimer();
        if(clickTag){
            startTimer(90);
        }
    }

    @Override
    public void onfinishLoad() {

    }

    /**
     * Lets BaiduWebView stop the countdown without granting a reward.
     */
    @Override
    public void onTimerStop() {
        cancelTimer();
    }

    /**
     * The first call's time fixes the timer length; later calls restart that same instance, so a
     * different time has no effect.
     */
    private void startTimer(int time){
        if(pointTimer==null){
            // Appending "000" turns seconds into milliseconds, e.g. 90 becomes "90000", which is
            // 90000 ms, with a tick every 1000 ms.
            pointTimer=new PointCountdownTimer(Long.valueOf(time+"000"),1000);
        }
        // start on a CountDownTimer runs the full length again from the beginning.
        pointTimer.start();
    }

    private void cancelTimer(){
        // A null timer means none has started, so there is nothing to cancel.
        if(pointTimer==null){
            return;
        }
        pointTimer.cancel();
    }


    /**
     * An inner class, so onFinish can call sharePoints on this fragment; ticks only log.
     */
    class PointCountdownTimer extends CountDownTimer{

        public PointCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("TIMER", "onTick: "+millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Runs once, when the full time elapses without a cancel.
            sharePoints();
        }
    }
}
