package com.ralvafen;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralvafen.main.activity.LoginInvalidActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

import app.config.UserManager;

/**
 * The account signed in on another device ends this session, told by the IM.
 */
public class ImKickOffTest extends AppTestBase {

    @Test
    public void kickOffOpensLoginInvalid() {
        signIn("13800000001");
        // Wait for the IM login first; a kick sent before it would find no user 10001 signed in.
        waitUntil("IM signed in", () -> "10001".equals(V2TIMManager.getInstance().getLoginUser()));
        V2TIMManager.serverKickOffline("10001");
        LoginInvalidActivity invalid = next(LoginInvalidActivity.class);
        assertEquals("您的账号已在其他设备登录", ((TextView) invalid.findViewById(R.id.content)).getText().toString());
        // Ending the session leaves the uid as an empty string, not null.
        assertEquals("", UserManager.getInstance().getUid());
    }
}
