package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.one.activity.MatchAnchorActivity;
import com.ralvafen.one.activity.VideoInvitationsActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Random matching. The home tab that opens it is not in the build: it starts at
 * MatchAnchorActivity.forward, as the home tab and the task center's buttons call it.
 */
public class MatchingTest extends AppTestBase {

    @Test
    public void hostIsMatchedAndCallsTheUser() throws Exception {
        String[] user = signInElsewhere("13900000002");
        get("Match.NewGoMatch&uid=" + user[0] + "&token=" + user[1] + "&type=1");
        MainActivity main = signIn("13800000001");

        MatchAnchorActivity.forward(main, 1);
        MatchAnchorActivity match = next(MatchAnchorActivity.class);
        // btn_right showing means the introduction dialog is up; ui_confirm dismisses it and
        // matching begins.
        waitUntil("the introduction", () -> match.findViewById(R.id.btn_right).isShown());
        click(latestDialog().findViewById(R.id.ui_confirm));
        waitUntil("the match", () -> latestDialog().findViewById(R.id.btn_match_confirm) != null);
        click(latestDialog().findViewById(R.id.btn_match_confirm));

        // The host goes on to call the user, and the matching screen finishes. The server session
        // names 10002 as callee.
        ChatParam param = next(VideoInvitationsActivity.class).getIntent().getParcelableExtra("chatParam");
        assertTrue(match.isFinishing());
        assertTrue(param.isAnchor());
        assertEquals("10002", param.getAudienceId());
        assertEquals("10002", server.callSessions.get(param.getSessionId()).getString("callee"));
    }

    /**
     * A new user with no coins: nobody waiting ends the matching after a few rounds; a host
     * waiting asks for a recharge, whose closing ends the matching.
     */
    @Test
    public void noPartnerAndNoCoinsEndTheMatching() throws Exception {
        // A new man with no coins. Storing his session lets startApp open the main screen without
        // the login.
        JSONObject fresh = signUpElsewhere("13700000003", "sex=1&birthday=2000-01-01");
        storeSession(fresh.getString("id"), fresh.getString("token"));
        startApp();
        MainActivity main = next(MainActivity.class);

        MatchAnchorActivity.forward(main, 2);
        MatchAnchorActivity match = next(MatchAnchorActivity.class);
        // With nobody waiting, the matching ends by itself after its rounds, with the no-match
        // toast.
        waitUntil("the end of matching", match::isFinishing);
        assertEquals("暂时没有合适的人，请稍后再试", ShadowToast.getTextOfLatestToast());

        String[] host = signInElsewhere("13800000001");
        get("Match.NewGoMatch&uid=" + host[0] + "&token=" + host[1] + "&type=2");
        MatchAnchorActivity.forward(main, 2);
        MatchAnchorActivity poor = next(MatchAnchorActivity.class);
        waitUntil("the recharge", () -> poor.getSupportFragmentManager().findFragmentByTag("ChatChargeDialogFragment") != null);
        assertTrue(ShadowToast.showedToast("金币不足，请先充值"));
        // Closing the recharge dialog is what finishes the matching screen.
        click(((androidx.fragment.app.DialogFragment) poor.getSupportFragmentManager().findFragmentByTag("ChatChargeDialogFragment")).getDialog().findViewById(R.id.btn_charge_close));
        assertTrue(poor.isFinishing());
    }

    /**
     * The user leaves the app and comes back while waiting: one poll goes on, and after the match
     * nothing polls on to end the matching.
     */
    @Test
    public void comingBackWhileWaitingKeepsOnePoll() throws Exception {
        MainActivity main = signIn("13900000002");
        MatchAnchorActivity.forward(main, 2);
        ActivityController<MatchAnchorActivity> controller = control(MatchAnchorActivity.class, started(MatchAnchorActivity.class));
        MatchAnchorActivity match = controller.get();
        waitUntil("the first poll", () -> match.findViewById(R.id.btn_right).isShown());
        // A pause and resume while waiting must not start a second poll.
        controller.pause().resume();

        String[] host = signInElsewhere("13800000001");
        get("Match.NewGoMatch&uid=" + host[0] + "&token=" + host[1] + "&type=2");
        waitUntil("the match", () -> latestDialog().findViewById(R.id.btn_match_confirm) != null);
        // One second after the match, a leftover poll would have ended the matching, so it must
        // still be open.
        long end = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
        assertFalse(match.isFinishing());
    }
}
