package com.ralvafen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvafen.activity.LauncherActivity;
import com.ralvafen.main.activity.LoginPhoneActivitys;
import com.ralvafen.main.activity.LoginPhoneCaptchaActivitys;
import com.ralvafen.main.activity.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import com.ralvafen.server.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.config.UserManager;
import billing.PaySdk;
import app.util.SharedPrefs;

/**
 * Runs the app against the backend stand-in on loopback, the way a user drives it: screens start
 * from the intents the app sends, clicks go through the views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Replaced in every test by startServer, and stopped after it.
     */
    protected BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        // Cleared before the new server starts, so messages sent in an earlier test don't show up
        // in this one.
        V2TIMManager.serverReset();
        server = BackendStandIn.start();
        // Set before any screen is launched, so the app's first request already goes to this
        // test's server.
        UserManager.baseUrl = server.baseUrl();
        PaySdk.setPaysForTest(false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, letting network answers arrive.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not looper time. A condition that already holds
        // returns before the limit is ever checked.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            // idle() runs only the tasks already due and does not move the looper clock. Delayed
            // work needs idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the server's thread time to answer before the next check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure and is not swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A user's tap: ClickGuard lets one click through per 500 ms.
     */
    protected static void click(View view) {
        try {
            // A real sleep, because the guard counts wall-clock time. 510 ms clears the 500 ms
            // window by 10 ms, so every call costs half a second.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Runs what the click posted, so the caller sees its immediate effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the app to ask for a screen of the given class; earlier requests are passed over.
     */
    protected static Intent started(Class<? extends Activity> type) {
        // A one-element array, because the lambda may only write through an effectively final
        // local.
        Intent[] started = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent intent;
            // This drains the queue. Intents for other classes are consumed and lost, so a later
            // started() for one of them will time out.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component are passed over.
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /**
     * Waits for the app to start a screen, then brings it up as the system would.
     */
    protected static <T extends Activity> T next(Class<T> type) {
        return launch(type, started(type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return control(type, intent).get();
    }

    protected static <T extends Activity> ActivityController<T> control(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * A first start: the launcher, consent to the agreement, the config load after 1.5 s.
     */
    protected static void startApp() {
        launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The agreement dialog must be the latest dialog shown.
        click(latestDialog().findViewById(R.id.tv_ui_confirm));
        // Moves the looper clock 1.5 s, so the delayed config load runs without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /**
     * From the phone login screen: number, agreement, SMS code; leaves the code screen after its
     * "next" tap.
     */
    protected static void loginWithCode(String mobile) {
        loginWithCode(next(LoginPhoneActivitys.class), mobile);
    }

    protected static void loginWithCode(LoginPhoneActivitys phone, String mobile) {
        ((EditText) phone.findViewById(R.id.RegexEditText)).setText(mobile);
        ((CheckBox) phone.findViewById(R.id.privacy)).setChecked(true);
        click(phone.findViewById(R.id.btn_get_code));
        LoginPhoneCaptchaActivitys captcha = next(LoginPhoneCaptchaActivitys.class);
        ((EditText) captcha.findViewById(R.id.pw_captcha_view)).setText("123456");
        click(captcha.findViewById(R.id.next_step));
    }

    /**
     * A first start, then the SMS login of a known number: the main screen it leads to.
     */
    protected static MainActivity signIn(String mobile) {
        startApp();
        loginWithCode(mobile);
        // Only the intent is awaited; the code screen's next tap is what starts the main screen.
        return next(MainActivity.class);
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test instead of returning null.
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /**
     * Signs the number in on the backend as another phone would (by carrier one-click login), and
     * returns uid and token.
     */
    protected String[] signInElsewhere(String mobile) throws Exception {
        JSONObject userinfo = oneClickLogin(mobile).getJSONObject("userinfo");
        return new String[]{userinfo.getString("id"), userinfo.getString("token")};
    }

    /**
     * Signs a new number up on the backend as another phone would: the carrier login, then the
     * enrolment with the given fields (sex, birthday, ...); returns the new user's userinfo.
     */
    protected JSONObject signUpElsewhere(String mobile, String fields) throws Exception {
        // A new number's carrier login answers with a registration token under "reg", not with
        // userinfo.
        String reg = oneClickLogin(mobile).getJSONObject("reg").getString("token");
        // fields is appended as is. It must already be encoded "key=value" pairs joined by "&".
        return JSON.parseObject(get("Login.Enroll&token=" + reg + "&" + fields))
                .getJSONObject("data").getJSONArray("info").getJSONObject(0).getJSONObject("userinfo");
    }

    private JSONObject oneClickLogin(String mobile) throws Exception {
        // The carrier token is the number in URL-safe Base64. For example, "13800000001" is 11
        // bytes and becomes 16 characters ending in one "=".
        String carrierToken = Base64.getUrlEncoder().encodeToString(mobile.getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(get("Login.OneClickLogin&token=" + carrierToken))
                .getJSONObject("data").getJSONArray("info").getJSONObject(0);
    }

    protected static void storeSession(String uid, String token) {
        SharedPrefs.getInstance().setStringValue("uid", uid);
        SharedPrefs.getInstance().setStringValue("token", token);
    }

    /**
     * Calls a service of the backend stand-in directly, as another client would.
     */
    protected String get(String query) throws Exception {
        // The query is not encoded: the service name, then "&"-joined parameters.
        try (InputStream in = new URL(server.baseUrl() + "/api/public/?service=" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The coins of uid, as User.GetBaseInfo gives them in the session of token.
     */
    protected String coin(String uid, String token) throws Exception {
        // The coin count comes back as a string, so compare it with strings such as "100".
        return JSON.parseObject(get("User.GetBaseInfo&uid=" + uid + "&token=" + token))
                .getJSONObject("data").getJSONArray("info").getJSONObject(0).getString("coin");
    }
}
