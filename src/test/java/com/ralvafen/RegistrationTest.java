package com.ralvafen;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.main.activity.LoginBirthdayActivity;
import com.ralvafen.main.activity.LoginSelectGenderActivity;
import com.ralvafen.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.config.UserManager;

/**
 * A new number picks a gender, then birthday and invitation code, and is signed up.
 */
public class RegistrationTest extends AppTestBase {

    @Test
    public void newUserEnrollsAndOpensMain() throws Exception {
        // The invitation code goes on the clipboard before the app starts; the birthday screen is
        // expected to show it without the surrounding # marks.
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("invite", "#ZE10002#"));
        startApp();
        loginWithCode("13700000009");
        LoginSelectGenderActivity gender = next(LoginSelectGenderActivity.class);
        click(gender.findViewById(R.id.gender_woman));
        // This second tap comes within 500 ms of the first and is expected to be dropped, so only
        // the first choice is sent on as gender 2.
        gender.findViewById(R.id.gender_man).performClick();
        click(gender.findViewById(R.id.next));

        LoginBirthdayActivity birthday = next(LoginBirthdayActivity.class);
        assertEquals("a second tap within 500 ms is dropped", 2, birthday.getIntent().getIntExtra("gender", 0));
        assertEquals("ZE10002", ((EditText) birthday.findViewById(R.id.invitation_code_ent)).getText().toString());
        TextView date = birthday.findViewById(R.id.birthday);
        click(date);
        Dialog picker = latestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2000, 0, 15);
        click(picker.findViewById(R.id.save));
        // DatePicker months count from 0, so 2000, 0, 15 shows as 2000-01-15.
        assertEquals("2000-01-15", date.getText().toString());
        click(birthday.findViewById(R.id.btn_finish));

        next(MainActivity.class);
        String uid = UserManager.getInstance().getUid();
        assertEquals(uid, UserManager.getInstance().getUserBean().getId());
        // The registration report (type "2") arrives asynchronously; the findFirst below needs it
        // to exist already.
        waitUntil("registration report", () -> server.backhauls.stream().anyMatch(r -> "2".equals(r.get("type"))));
        Map<String, String> report = server.backhauls.stream().filter(r -> "2".equals(r.get("type"))).findFirst().get();
        assertEquals(uid, report.get("uid"));
        // The profile is read back from the server so the test proves the three choices were
        // stored there, not only shown.
        JSONObject user = JSON.parseObject(get("User.GetBaseInfo&uid=" + uid + "&token=" + UserManager.getInstance().getToken()))
                .getJSONObject("data").getJSONArray("info").getJSONObject(0);
        assertEquals(2, user.getIntValue("sex"));
        assertEquals("2000-01-15", user.getString("birthday"));
        assertEquals("ZE10002", user.getString("inviter_code"));
    }
}
