/*
 * Uncaught exceptions restart the app: after a two-second pause the handler sets an AlarmManager
 * alarm to open MainActivity one second later and exits through AppManager. The handler that was
 * default when this one was built is kept and called only when handleException returns false.
 * handleException returns false only for a null throwable.
 */
package com.nornevel.quanminzb.ui.main;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prinelio.base_code.manager.AppManager;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Application application;

    public CrashHandler(Application application) {
        this.application = application;

        // Captures whichever handler is the default at construction time.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        boolean handleException = handleException(e);
        // handleException returns true for any non-null throwable, so the saved default handler
        // only runs for a null one.
        if (!handleException && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            try {
                // 休眠2秒
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // 重新打开应用(重启应用)
            Intent intent = new Intent(application.getApplicationContext(), MainActivity.class);
            PendingIntent restartIntent = PendingIntent.getActivity(application.getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
            // RTC fires against wall-clock time, here 1000 ms after now, and does not wake a
            // sleeping device.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
            AppManager.getInstance().exitApp();

        }
    }

    /**
     * 处理异常
     */
    private boolean handleException(Throwable e) {
        if (e == null) {
            return false;
        }
        // Starts a thread with its own Looper and returns without waiting; the thread does nothing
        // else here.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        return true;
    }
}
