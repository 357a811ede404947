package com.ralvafen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralvafen.server.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.config.UserManager;
import app.util.SharedPrefs;

/**
 * Runs the app against the backend stand-in on loopback, the way a user drives it: screens start
 * from the intents the app sends, clicks go through the views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        server = BackendStandIn.start();
        UserManager.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, letting network answers arrive.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A user's tap: ClickGuard lets one click through per 500 ms.
     */
    protected static void click(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the app to start a screen, then brings it up as the system would.
     */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /**
     * Signs the number in on the backend as another phone would, and returns uid and token.
     */
    protected String[] signInElsewhere(String mobile) throws Exception {
        get("Login.GetCode&mobile=" + mobile);
        com.alibaba.fastjson.JSONObject info = com.alibaba.fastjson.JSON.parseObject(
                get("Login.UserLogin&user_login=" + mobile + "&code=123456")).getJSONObject("data").getJSONArray("info").getJSONObject(0);
        return new String[]{info.getJSONObject("userinfo").getString("id"), info.getJSONObject("userinfo").getString("token")};
    }

    protected static void storeSession(String uid, String token) {
        SharedPrefs.getInstance().setStringValue("uid", uid);
        SharedPrefs.getInstance().setStringValue("token", token);
    }

    private String get(String query) throws Exception {
        java.net.URL url = new java.net.URL(server.baseUrl() + "/api/public/?service=" + query);
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
