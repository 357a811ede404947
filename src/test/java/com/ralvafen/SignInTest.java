package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.UserManager;

/**
 * The Me tab's sign-in button opens the week of days the server holds; signing in records
 * today there, and the next open shows it signed.
 */
public class SignInTest extends AppTestBase {

    /**
     * The Me tab of a signed-in man (the sign-in button is for sex 1), with the sign-in dialog
     * opened from it once the days arrived.
     */
    private Dialog openSignIn(MainActivity main) {
        click(main.findViewById(R.id.tab_me));
        // The dialog showing before the tap is kept, so the wait below looks for a new dialog, not
        // an earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(main.findViewById(R.id.sign_in));
        waitUntil("sign-in dialog", () -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = latestDialog();
        RecyclerView days = dialog.findViewById(R.id.encounterRecycler);
        // The seven days load from the server after the dialog shows.
        waitUntil("days", () -> days.getChildCount() == 7);
        return dialog;
    }

    private static String cell(Dialog dialog, int day, int id) {
        RecyclerView days = dialog.findViewById(R.id.encounterRecycler);
        return ((TextView) days.getChildAt(day).findViewById(id)).getText().toString();
    }

    @Test
    public void signingInRecordsTodayAndShowsSignedNextTime() throws Exception {
        MainActivity main = signIn("13900000002");
        Dialog dialog = openSignIn(main);
        assertEquals("连续签到7天可领取全部奖励", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
        // Cell 1 is an earlier, already claimed day and cell 2 is today, worth 10 coins.
        assertEquals("已领取", cell(dialog, 1, R.id.reward));
        assertEquals("今天", cell(dialog, 2, R.id.day));
        assertEquals("10金币", cell(dialog, 2, R.id.reward));
        TextView button = dialog.findViewById(R.id.bt_sing_in);
        assertTrue(button.isEnabled());

        click(button);
        waitUntil("signed", () -> !button.isEnabled());
        assertEquals("已签到", button.getText().toString());
        assertEquals("已领取", cell(dialog, 2, R.id.reward));
        assertEquals("签到成功，获得10金币", ShadowToast.getTextOfLatestToast());
        // The balance reads 110 after the 10-coin reward; the refusal test below reads the same
        // 110 after one sign-in made through the server.
        assertEquals("110", coin("10002", UserManager.getInstance().getToken()));

        click(dialog.findViewById(R.id.close));
        Dialog again = openSignIn(main);
        TextView signed = again.findViewById(R.id.bt_sing_in);
        assertFalse(signed.isEnabled());
        assertEquals("已签到", signed.getText().toString());
        assertEquals("已领取", cell(again, 2, R.id.reward));
        assertEquals("今天", cell(again, 2, R.id.day));
    }

    @Test
    public void signInRefusedElsewhereShowsTheServerMessage() throws Exception {
        MainActivity main = signIn("13900000002");
        Dialog dialog = openSignIn(main);
        get("User.SignIn&uid=10002&token=" + UserManager.getInstance().getToken());
        TextView button = dialog.findViewById(R.id.bt_sing_in);
        click(button);
        waitUntil("refusal", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the button enabled and today unclaimed, and no coins are added.
        assertTrue(button.isEnabled());
        assertEquals("10金币", cell(dialog, 2, R.id.reward));
        assertEquals("110", coin("10002", UserManager.getInstance().getToken()));
    }
}
