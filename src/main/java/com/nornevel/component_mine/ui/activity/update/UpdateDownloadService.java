/*
 * Runs the APK download inside an IntentService and mirrors it in a custom-layout notification
 * that always uses id 87. Each handled intent first shows the notification and then calls
 * downloadApk directly, so the transfer runs synchronously on the service's worker thread. The
 * Handler field receives the task's messages: 1 updates the percent and the bar, and 0 marks the
 * notification finished, points it at the Navigator intent and stops the service. Message 2 stops
 * the task and the service and removes the notification. The notification and remoteViews fields
 * are shared, so showProgressNotification must run before any message arrives.
 */
package com.nornevel.component_mine.ui.activity.update;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.ui.activity.appset.AppSetActivity;

public class UpdateDownloadService extends IntentService {
    private DownloadBinder binder;
    private DownloadTask downloadTask;//AsyncTask下载类
    private int startId;
    private boolean completed = false;
    private NotificationManager notificationManager;
    private Notification notification;//通知类
    private boolean downloadFinished;
    private RemoteViews remoteViews;
    private NotificationCompat.Builder notificationBuilder;
    private Context context = this;


    public UpdateDownloadService() {
        super("Download");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent is dropped while the previous task object still reports downloading; the
        // Handler clears the task on completion.
        if (downloadTask != null) {
            if (downloadTask.isDownloading()) {
                return;
            }
        }

        startId = 0;
        //先显示通知栏控制条
        showProgressNotification();
        startDownload();

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get a DownloadBinder, which declares no members of its own.
        return binder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id given to the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannel("updataapk", "apk下载更新", NotificationManager.IMPORTANCE_DEFAULT);
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //新的用来适配8.0
        notificationBuilder = new NotificationCompat.Builder(context, "updataapk");
    }

    @TargetApi(26)
    private void createChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // The IntentService superclass queues the intent, and onHandleIntent later receives it on
        // the worker thread.
        return super.onStartCommand(intent, flags, startId);


    }

    public class DownloadBinder extends Binder {
    }


    private void showProgressNotification() {
        long when = System.currentTimeMillis();
        // Before each build the builder is moved to a second, low-importance channel, so the
        // progress notification is not posted under "updataapk".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("updata", "app更新", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationChannel.enableLights(false);
            notificationBuilder.setChannelId("updata");
        }
        notificationBuilder.setAutoCancel(false);
        // This builds before remoteViews is assigned below, so the layout reaches the notification
        // through the contentView field.
        notification = notificationBuilder
                .setSmallIcon(R.mipmap.app_logo)
                .setTicker("开始下载")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContent(remoteViews)
                .build();
        // The assignment replaces every flag the builder set, auto-cancel included, so the
        // notification stays ongoing until the Handler changes it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;


        remoteViews = new RemoteViews(this.getPackageName(), R.layout.update_notification_layout);
        remoteViews.setTextViewText(R.id.name, "正在下载···");
        notification.contentView = remoteViews;

        Class caz = (Class) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/d/d").navigation();
        Intent intent = new Intent(context, AppSetActivity.class);
        // Every notify and cancel call here uses id 87, so each update replaces this single entry.
        notificationManager.notify(87, notification);


    }


    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void startDownload() {
        downloadFinished = false;
        // apkUrl is static; checkUpdate may have replaced it with the server's URL before this
        // runs.
        downloadTask = new DownloadTask(handler);
        // Called directly, not through execute, so this returns only after the stream ends, fails
        // or is stopped.
        downloadTask.downloadApk(UpdateNewApk.apkUrl);
    }


    /**
     * The no-argument Handler binds to the main thread, where Android constructs services, so
     * messages are handled apart from the download thread.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    downloadTask = null;

                    // With auto-cancel in place of ongoing, the finished notification can be
                    // dismissed and closes when tapped.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    Intent intent = Navigator.createIntent();
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and
                    // refreshes its extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.contentIntent = pendingIntent;
                    remoteViews.setTextViewText(R.id.tv_progress, "");
                    remoteViews.setTextViewText(R.id.name, "下载完成");
                    remoteViews.setProgressBar(R.id.progressbar, 100, 100, false);
                    notificationManager.notify(87, notification);
                    completed = true;
                    stopSelf();
                    Navigator.getInstance().navigate(Navigator.createIntent());
                    notificationManager.notify(87, notification);


                    break;
                case 1:
                    int progress = msg.arg1; //这就是任务的更新进度
                    // A value of 100 is skipped; the full bar is drawn only in the completion
                    // case.
                    if (progress < 100) {
                        remoteViews.setTextViewText(R.id.tv_progress, progress + "%");
                        remoteViews.setProgressBar(R.id.progressbar, 100, progress, false);
                        notificationManager.notify(87, notification);
                    }
                    break;
                case 2:
                    // On error downloadApk has already cleared its flag; the task is stopped here
                    // only while the field still holds it.
                    if (downloadTask != null) {
                        downloadTask.stopDownload();

                    }
                    stopSelf();
                    notificationManager.cancel(87);

                    break;
            }
        }

    };


}
