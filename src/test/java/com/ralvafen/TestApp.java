package com.ralvafen;

import com.ralvafen.shadows.ARouterReset;

import java.lang.reflect.Field;

import app.config.UserManager;
import app.util.ToastUtils;

/**
 * The Application Robolectric creates for each test (robolectric.properties: application=...). A
 * device starts the app in a fresh process; Robolectric reuses one class loader for many tests,
 * so the static state a new process would not have is dropped first: ARouter's, the in-memory
 * session and the toast de-duplication.
 */
public class TestApp extends AppContext {
    @Override
    public void onCreate() {
        try {
            ARouterReset.reset();
            Field lastToastTime = ToastUtils.class.getDeclaredField("lastToastTime");
            lastToastTime.setAccessible(true);
            lastToastTime.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UserManager.getInstance().setLoginInfo("", "", false);
        super.onCreate();
    }
}
