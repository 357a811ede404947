package com.ralvafen;

import com.luck.picture.lib.utils.DoubleUtils;
import com.ralvafen.shadows.ARouterReset;
import com.tencent.trtc.TRTCCloud;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import app.config.UserManager;
import app.util.ToastUtils;

/**
 * The Application Robolectric creates for each test (robolectric.properties: application=...). A
 * device starts the app in a fresh process; Robolectric reuses one class loader for many tests,
 * so the static state a new process would not have is dropped first: ARouter's, the event bus,
 * the in-memory session, first-charge and call state, the call stand-in, and the toast and picker
 * de-duplication.
 */
public class TestApp extends AppContext {
    @Override
    public void onCreate() {
        try {
            // All of this runs before super.onCreate(), so the app's own start-up builds routing,
            // the bus and the session afresh.
            ARouterReset.reset();
            Field lastToastTime = ToastUtils.class.getDeclaredField("lastToastTime");
            lastToastTime.setAccessible(true);
            // Zeroed so the first toast of this test is not dropped as a repeat of the previous
            // test's.
            lastToastTime.setLong(null, 0);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // With the field null, EventBus.getDefault() builds a new bus, so no subscriber from
            // an earlier test is left on it.
            bus.set(null, null);
            Field lastPickerStart = DoubleUtils.class.getDeclaredField("lastClickTime");
            lastPickerStart.setAccessible(true);
            lastPickerStart.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // If a library field is renamed, the test fails at start-up here instead of running
            // with leftover state.
            throw new IllegalStateException(e);
        }
        UserManager.getInstance().setLoginInfo("", "", false);
        UserManager.getInstance().setInitIalCharge(false);
        UserManager.callState = -1;
        TRTCCloud.destroySharedInstance();
        super.onCreate();
    }
}
