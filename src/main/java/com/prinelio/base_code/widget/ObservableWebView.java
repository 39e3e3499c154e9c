/*
 * A WebView that reports each scroll step to an optional callback and replaces the text-selection
 * menu with items titled from a string list. Either startActionMode override takes the mode the
 * superclass starts and hands it to attachActionMenu, which swaps in the list's titles and keeps
 * the mode in actionMode. Tapping an item runs a page script that reads the selected text and
 * sends it, with the item's title, to JSInterface.callback, then finishes the stored mode.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class ObservableWebView extends WebView {

    private OnScrollChangedCallback scrollChangedCallback;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The callback gets deltas, new minus old: scrolling from y 100 to y 140 reports dy 40,
        // and scrolling back reports -40.
        if(scrollChangedCallback!=null)
        scrollChangedCallback.onScroll(l - oldl, t - oldt);
    }

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*** 滚动的回调接口 */
    public static interface OnScrollChangedCallback {
        /** 回调方法，返回X、Y方向的滑动增量 */
        public void onScroll(int dx,int dy);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollChangedCallback;
    }

    /*** 设置滚动接口 * * @param onScrollChangedCallback */
    public void setOnScrollChangedCallback( final OnScrollChangedCallback onScrollChangedCallback) {
        this.scrollChangedCallback = onScrollChangedCallback;
    }




    //----------------------------------------上面是滚动监听，下面是菜单定制----------------------------------------

    List<String> actionList = new ArrayList<>();

    /**
     * A null mode, as when no menu starts, is returned untouched; otherwise the menu is rebuilt
     * from actionList each time it opens, so list changes show on the next selection.
     */
    private ActionMode attachActionMenu(ActionMode mode) {
        if(mode!=null){
            Menu menu = mode.getMenu();
            actionMode = mode;

            // Clearing first drops the items the system placed there, so only the list's titles
            // appear.
            menu.clear();

            for(int i=0;i<actionList.size();i++){
                menu.add(actionList.get(i));
            }
            // Items are told apart by title alone; two equal strings give two items that send the
            // same title.
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        runSelectionCallback((String) item.getTitle());
                        dismissActionMode();
                        return true;
                    }
                });
            }
        }
        actionMode = mode;
        return mode;
    }

    ActionMode actionMode;
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return attachActionMenu(super.startActionMode(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return attachActionMenu(super.startActionMode(callback, type));
    }

    private void dismissActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    private void runSelectionCallback(String title) {
        // The script tries window.getSelection, then document.getSelection, then
        // document.selection; if none exists, txt stays undefined and is still passed on.
        String script = "(function getSelectedText() {" +
                "var txt;" +
                "var title = \""+title+"\";" +
                "if (window.getSelection) {" +
                "txt = window.getSelection().toString();" +
                "} else if (window.document.getSelection) {" +
                "txt = window.document.getSelection().toString();" +
                "} else if (window.document.selection) {" +
                "txt = window.document.selection.createRange().text;" +
                "}"+
                "JSInterface.callback(txt,title);" +
                "}" +
                ")()";

        // evaluateJavascript exists from KitKat on; older versions run the same script by loading
        // it as a javascript: URL.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript("javascript:"+script,null);
        }else{
            this.loadUrl("javascript:"+script);
        }
    }

    /**
     * Only the reference is stored, so later edits to the caller's list take effect the next time
     * the menu is built.
     */
    public void setActionList(List<String> actionList){
        this.actionList = actionList;
    }


    ActionSelectListener actionSelectListener;
    public void setActionSelectListener(ActionSelectListener actionSelectListener){
        this.actionSelectListener = actionSelectListener;
    }

    public interface ActionSelectListener{
        void onClick(String text , String title);
    }

}
