package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralvafen.activity.LauncherActivity;
import com.ralvafen.main.activity.LoginPhoneActivitys;
import com.ralvafen.server.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import app.config.UserManager;

/**
 * The splash, the first-use agreement, the SDK start, device ids with the install report,
 * and the config load with its retry dialog.
 */
public class StartTest extends AppTestBase {

    private LauncherActivity openLauncher() {
        return launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void agreeingStartsSdksReportsInstallAndOpensLogin() {
        openLauncher();
        // Confirming the first-use agreement clears the first-use flag and obtains the device id
        // used in the install report.
        click(latestDialog().findViewById(R.id.tv_ui_confirm));

        assertFalse(UserManager.getAppIsFirstUse());
        String imei = UserManager.getInstance().getImei();
        assertFalse(imei.isEmpty());
        // The install report is sent asynchronously with type "1", the device id and the channel.
        waitUntil("install report", () -> !server.backhauls.isEmpty());
        Map<String, String> report = server.backhauls.get(0);
        assertEquals("1", report.get("type"));
        assertEquals(imei, report.get("imei"));
        assertEquals("oppo", report.get("channel"));

        // The main looper is moved on 1.5 s so the splash passes on to the phone login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        LoginPhoneActivitys login = next(LoginPhoneActivitys.class);
        assertTrue(login.getIntent().getBooleanExtra("isTx", false));
    }

    @Test
    public void leavingBeforeTheConfigLoadsOpensNothing() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        click(latestDialog().findViewById(R.id.tv_ui_confirm));
        // The launcher is destroyed before the config answer comes, so the late answer must start
        // nothing.
        launcher.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The config request runs on a real thread, so 500 ms of wall-clock time passes instead of
        // looper time.
        long end = System.currentTimeMillis() + 500;
        waitUntil("a config answer's time", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void decliningTwiceLeaves() {
        LauncherActivity launcher = openLauncher();
        // The first decline only shows a warning; the second one finishes the launcher, and the
        // first-use flag stays set.
        click(latestDialog().findViewById(R.id.tv_ui_cancel));
        Dialog warning = latestDialog();
        assertEquals(launcher.getString(R.string.xieyi_title), ((TextView) warning.findViewById(R.id.tv_ui_title)).getText().toString());
        click(warning.findViewById(R.id.tv_ui_cancel));

        assertTrue(launcher.isFinishing());
        assertTrue(UserManager.getAppIsFirstUse());
    }

    @Test
    public void failedConfigOffersRetry() throws Exception {
        // With the server stopped, the config load fails and the retry dialog appears.
        server.stop();
        openLauncher();
        click(latestDialog().findViewById(R.id.tv_ui_confirm));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String configError = RuntimeEnvironment.getApplication().getString(R.string.config_error);
        waitUntil("retry dialog", () -> configError.equals(((TextView) latestDialog().findViewById(R.id.tv_confirm_message)).getText().toString()));
        Dialog retry = latestDialog();

        // The new server may listen at a different address, so the app's base URL is reset before
        // retrying.
        server = BackendStandIn.start();
        UserManager.baseUrl = server.baseUrl();
        click(retry.findViewById(R.id.ui_confirm));
        next(LoginPhoneActivitys.class);
    }
}
