package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvafen.main.activity.LoginPhoneActivitys;
import com.ralvafen.main.activity.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.UserManager;

/**
 * Carrier one-click login: pre-login, the login page, the agreement asked by the app, the
 * token exchanged for a session; without a SIM number the phone login stays, its one-click icon
 * hidden.
 */
public class OneClickLoginTest extends AppTestBase {

    @Test
    public void simNumberSignsIn() {
        // The SIM number and operator set below give the one-click path what it needs; the other
        // test leaves them unset and stays on phone login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setLine1Number("13800000001");
        shadowOf(telephony).setSimOperator("46000");
        startApp();
        next(LoginPhoneActivitys.class);
        // The carrier page is the latest dialog, and it counts as shown once its window holds a
        // Button. That first Button found is the one clicked below.
        waitUntil("login page", () -> find(latestDialog().getWindow().getDecorView(), Button.class) != null);
        Dialog page = latestDialog();
        assertEquals("手机认证服务由中国移动提供", ((TextView) page.findViewById(R.id.cmcc_ouath_state_text)).getText().toString());

        // The page's button starts the login, then the app's own agreement dialog must be
        // confirmed before the token is exchanged.
        click(find(page.getWindow().getDecorView(), Button.class));
        click(latestDialog().findViewById(R.id.tv_ui_confirm));

        next(MainActivity.class);
        // The app session and the IM login both carry the uid the server gives 13800000001.
        assertEquals("10001", UserManager.getInstance().getUid());
        assertEquals("10001", V2TIMManager.getInstance().getLoginUser());
        assertFalse(page.isShowing());
    }

    @Test
    public void noSimNumberKeepsPhoneLogin() {
        startApp();
        // The activity is built from the intent the app started, so its icon can be checked and
        // then the same instance fed a new intent.
        ActivityController<LoginPhoneActivitys> login = Robolectric.buildActivity(LoginPhoneActivitys.class, started(LoginPhoneActivitys.class)).setup();
        assertEquals(View.VISIBLE, login.get().findViewById(R.id.login_tx).getVisibility());

        // The next start of the phone login is the fallback and carries isError; delivered through
        // newIntent, it hides the one-click icon.
        Intent fallback = started(LoginPhoneActivitys.class);
        assertTrue(fallback.getBooleanExtra("isError", false));
        login.newIntent(fallback);
        assertEquals(View.GONE, login.get().findViewById(R.id.login_tx).getVisibility());
    }

    /**
     * Depth-first search that includes the view itself and returns the first match of the type, or
     * null if none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
