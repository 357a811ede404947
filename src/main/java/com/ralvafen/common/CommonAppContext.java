package com.ralvafen.common;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import app.config.UserManager;

/**
 * The common module's Application. Parts that may start only after the first-use consent start
 * in inSdk: at once on later launches, from the launcher's consent on the first.
 */
public class CommonAppContext extends Application {

    public static CommonAppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code run from here, and SharedPrefs, can reach the context.
        instance = this;
        UserManager.initPaths(this);
        // On first use ARouter is not started here. It starts when the launcher calls inSdk after
        // consent.
        if (!UserManager.getAppIsFirstUse()) {
            inSdk();
        }
    }

    public void inSdk() {
        ARouter.init(this);
    }
}
