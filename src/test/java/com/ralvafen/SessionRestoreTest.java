package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralvafen.main.activity.LoginPhoneActivitys;
import com.ralvafen.main.activity.MainActivity;

import org.junit.Test;

import app.config.UserManager;

/**
 * A stored session opens the main screen and its tabs; a stale one leads to the phone
 * login.
 */
public class SessionRestoreTest extends AppTestBase {

    @Test
    public void storedSessionOpensMain() throws Exception {
        // The session is made on the server without the app, then stored as if kept from an
        // earlier run.
        String[] session = signInElsewhere("13800000001");
        storeSession(session[0], session[1]);
        startApp();

        MainActivity main = next(MainActivity.class);
        assertEquals(session[0], UserManager.getInstance().getUid());
        assertEquals(session[0], UserManager.getInstance().getUserBean().getId());

        assertEquals(View.VISIBLE, main.findViewById(R.id.page_home).getVisibility());
        click(main.findViewById(R.id.tab_me));
        assertEquals(View.VISIBLE, main.findViewById(R.id.page_me).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.page_home).getVisibility());
    }

    @Test
    public void staleSessionOpensLogin() throws Exception {
        String[] session = signInElsewhere("13800000001");
        // The uid is kept but the token is one the server does not know; startup must clear the
        // uid and route to the phone login.
        storeSession(session[0], "stale");
        startApp();

        assertTrue(next(LoginPhoneActivitys.class).getIntent().getBooleanExtra("isTx", false));
        assertEquals("", UserManager.getInstance().getUid());
    }
}
