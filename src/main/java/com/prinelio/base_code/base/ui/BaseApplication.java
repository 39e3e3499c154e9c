/*
 * Application subclass that keeps static handles to its context and to itself, runs app-wide setup
 * once per process, installs a crash handler, and owns the one UserStorage reached through
 * getInstance().getUserStorage().
 */
package com.prinelio.base_code.base.ui;

import android.app.Application;
import android.content.Context;

import com.nornevel.quanminzb.ui.main.CrashHandler;
import com.prinelio.base_code.bean.UserStorage;
import com.squareup.leakcanary.LeakCanary;
import com.prinelio.base_code.utils.AppInitializer;

public class BaseApplication extends Application {
    private static Context sContext;
    private static BaseApplication sInstance;
    public static String sTag = "";
    private UserStorage userStorage;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        // sContext is assigned before this check, so in the leak-analysis process getAppContext
        // works while getInstance stays null and no setup runs.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        AppInitializer.init(this);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        userStorage = new UserStorage(sContext);
        sInstance = this;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public UserStorage getUserStorage() {
        return userStorage;
    }

    public void setUserStorage(UserStorage userStorage) {
        this.userStorage = userStorage;
    }
}
