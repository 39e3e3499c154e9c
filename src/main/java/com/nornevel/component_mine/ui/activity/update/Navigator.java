/*
 * Builds an intent that opens the downloaded package for installation, then starts it from the
 * application context.
 */
package com.nornevel.component_mine.ui.activity.update;

import android.content.Intent;
import android.net.Uri;

import com.prinelio.base_code.base.ui.BaseApplication;

import java.io.File;

/**
 * 下载完成后打开安装界面
 */
public class Navigator {
    private static final Navigator instance = new Navigator();

    public static Navigator getInstance() {
        return instance;
    }

    /**
     * 安装DownloadTask下载的apk
     */
    public static Intent createIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file path comes from DownloadTask's static fields, so they must name the finished
        // file before this runs.
        intent.setDataAndType(Uri.fromFile(new File(DownloadTask.downloadDir, DownloadTask.apkFileName)), "application/vnd.android.package-archive");
        // This flag is required because navigate starts the activity from an application context,
        // not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void navigate(Intent intent) {
        BaseApplication.getAppContext().startActivity(intent);
    }
}
