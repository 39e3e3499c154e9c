/*
 * Builds an item list from whichever links are set, then shows it in an AlertDialog whose click
 * handler switches on the tapped label. The setters must run before show, because the list is
 * fixed when the dialog is built. The exit item is always present and finishes the activity.
 */
package com.melvilia.ad.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvilia.ad.sdk.utis.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏悬浮按钮的菜单: 联系客服、下载(已安装则打开)游戏、复制游戏链接、退出游戏; 没有地址的项不显示
 */
public class MenuDialog {
    private final Activity activity;
    /**
     * All optional: a null or empty url, downloadUrl or kefuUrl hides its item, while packageName
     * only decides whether download opens an installed app.
     */
    private String url, downloadUrl, kefuUrl, packageName;

    public MenuDialog(Activity activity) {
        this.activity = activity;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setKefuUrl(String kefuUrl) {
        this.kefuUrl = kefuUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void show() {
        final List<String> items = new ArrayList<>();
        if (kefuUrl != null && !kefuUrl.isEmpty()) items.add("联系客服");
        if (downloadUrl != null && !downloadUrl.isEmpty()) items.add("下载游戏");
        if (url != null && !url.isEmpty()) items.add("复制链接");
        // Exit is added unconditionally, so the dialog never has zero items.
        items.add("退出游戏");
        new AlertDialog.Builder(activity).setItems(items.toArray(new String[0]), (dialog, which) -> {
            // Matching on the label instead of the index works because items holds only the added
            // entries, e.g. with just url set, index 0 is copy link and index 1 is exit.
            switch (items.get(which)) {
                case "联系客服":
                    open(kefuUrl);
                    break;
                case "下载游戏":
                    // If packageName is set and that app has a launcher entry, the app opens;
                    // otherwise downloadUrl opens in a viewer.
                    Intent launch = packageName == null ? null : activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launch != null) activity.startActivity(launch);
                    else open(downloadUrl);
                    break;
                case "复制链接":
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("url", url));
                    ToastUtils.show(activity, "链接已复制");
                    break;
                default:
                    // Only the exit label reaches this branch, since every other label has its own
                    // case.
                    activity.finish();
            }
        }).show();
    }

    private void open(String link) {
        try {
            // Any failure to start, such as no app handling the link, ends in a short toast
            // instead of a crash.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            ToastUtils.show(activity, "无法打开");
        }
    }
}
