package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.interfaces.CommonCallback;
import com.ralvafen.main.activity.LoginInvalidActivity;
import com.ralvafen.main.activity.LoginPhoneActivitys;
import com.ralvafen.main.activity.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

import api.UserApi;
import app.config.UserManager;
import app.util.SharedPrefs;

/**
 * Once the session is no longer valid on the server, the next answer opens the
 * session-invalid screen, which ends the session; confirming leads to the login.
 */
public class LoginInvalidTest extends AppTestBase {

    @Test
    public void tokenInvalidAnswerEndsSession() throws Exception {
        startApp();
        loginWithCode("13800000001");
        MainActivity main = next(MainActivity.class);
        // Signing in with the same number on another phone makes this device's token invalid on
        // the server.
        signInElsewhere("13800000001");

        // A one-element array, so the anonymous callback can set the flag.
        boolean[] answered = new boolean[1];
        UserApi.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                answered[0] = true;
            }
        });
        LoginInvalidActivity invalid = next(LoginInvalidActivity.class);
        assertEquals("登录状态失效，请重新登录", ((TextView) invalid.findViewById(R.id.content)).getText().toString());
        assertEquals("", UserManager.getInstance().getUid());
        assertEquals("", SharedPrefs.getInstance().getStringValue("token"));
        assertNull(V2TIMManager.getInstance().getLoginUser());
        // The invalid answer never reaches the caller's callback.
        assertFalse(answered[0]);

        // Back must not leave this screen; only the confirm button does.
        invalid.onBackPressed();
        assertFalse(invalid.isFinishing());
        click(invalid.findViewById(R.id.btn_confirm));
        assertTrue(started(LoginPhoneActivitys.class).getBooleanExtra("isTx", false));
        // Confirming opens the login with isTx true and finishes the main screen under it.
        assertTrue(main.isFinishing());
    }
}
