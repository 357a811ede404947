package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvafen.main.activity.LoginPhoneActivitys;
import com.ralvafen.main.activity.LoginPhoneCaptchaActivitys;
import com.ralvafen.main.activity.LoginSelectGenderActivity;
import com.ralvafen.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.config.UserManager;
import app.util.SharedPrefs;

/**
 * Phone number, the privacy statement while the box is unticked, the code screen with its
 * countdown and resend, and the login that opens the main screen or, for a new number,
 * registration.
 */
public class PhoneLoginTest extends AppTestBase {

    @Test
    public void codeLoginOpensMain() {
        startApp();
        LoginPhoneActivitys phone = next(LoginPhoneActivitys.class);
        TextView getCode = phone.findViewById(R.id.btn_get_code);
        // Get code is disabled while the number field is empty and enabled once text is entered.
        // The length is checked only on click, as the next test shows.
        assertFalse(getCode.isEnabled());
        ((EditText) phone.findViewById(R.id.RegexEditText)).setText("13800000001");
        assertTrue(getCode.isEnabled());

        // With the privacy box unticked, the click first shows the statement. Confirming it ticks
        // the box and lets the code request go on.
        click(getCode);
        Dialog statement = latestDialog();
        click(statement.findViewById(R.id.tv_ui_confirm));
        assertTrue(((CheckBox) phone.findViewById(R.id.privacy)).isChecked());

        LoginPhoneCaptchaActivitys captcha = next(LoginPhoneCaptchaActivitys.class);
        // The code shown in the toast, 123456, is the one the server accepts below.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("123456"));
        assertTrue(((TextView) captcha.findViewById(R.id.phone_number)).getText().toString().contains("13800000001"));
        TextView countdown = captcha.findViewById(R.id.cv_register_countdown);
        // The resend control starts disabled, counting down from 60 s.
        assertFalse(countdown.isEnabled());
        assertEquals("60s后重新获取", countdown.getText().toString());

        ((EditText) captcha.findViewById(R.id.pw_captcha_view)).setText("123456");
        click(captcha.findViewById(R.id.next_step));
        next(MainActivity.class);
        assertEquals("10001", UserManager.getInstance().getUid());
        // The uid and the IM user signature are also kept in SharedPrefs.
        assertEquals("10001", SharedPrefs.getInstance().getStringValue("uid"));
        assertFalse(SharedPrefs.getInstance().getStringValue("txImUserSign").isEmpty());
    }

    @Test
    public void codeIsCheckedBeforeAndByTheServer() {
        startApp();
        LoginPhoneActivitys phone = next(LoginPhoneActivitys.class);
        EditText number = phone.findViewById(R.id.RegexEditText);
        // Ten digits are refused on the phone, before any request.
        number.setText("1380000000");
        click(phone.findViewById(R.id.btn_get_code));
        assertEquals(phone.getString(R.string.auth_tip_601), ShadowToast.getTextOfLatestToast());

        number.setText("13800000001");
        ((CheckBox) phone.findViewById(R.id.privacy)).setChecked(true);
        click(phone.findViewById(R.id.btn_get_code));
        LoginPhoneCaptchaActivitys captcha = next(LoginPhoneCaptchaActivitys.class);
        EditText code = captcha.findViewById(R.id.pw_captcha_view);
        // A code shorter than six digits is refused on the phone, while a full-length wrong code
        // reaches the server.
        code.setText("123");
        click(captcha.findViewById(R.id.next_step));
        assertEquals(captcha.getString(R.string.common_code_input_hints), ShadowToast.getTextOfLatestToast());

        code.setText("654321");
        click(captcha.findViewById(R.id.next_step));
        waitUntil("server refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the session uid empty.
        assertEquals("", UserManager.getInstance().getUid());

        TextView resend = captcha.findViewById(R.id.cv_register_countdown);
        // 61 s passes the 60 s countdown and turns the control into resend. Clicking it restarts
        // the countdown, which disables it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(captcha.getString(R.string.login_resend), resend.getText().toString());
        click(resend);
        waitUntil("countdown restart", () -> !resend.isEnabled());
    }

    @Test
    public void newNumberGoesToRegistration() {
        startApp();
        // A number with no account gets a registration token and goes to gender selection instead
        // of main, with no session set.
        loginWithCode("13700000009");
        assertFalse(next(LoginSelectGenderActivity.class).getIntent().getStringExtra("token").isEmpty());
        assertEquals("", UserManager.getInstance().getUid());
    }
}
