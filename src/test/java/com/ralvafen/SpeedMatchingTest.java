package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lzf.easyfloat.EasyFloat;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.one.activity.CallActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/**
 * The host hears of a user waiting for speed matching, opens the list from the float (which
 * follows who joins), calls the first user, who answers: the call screen opens.
 */
public class SpeedMatchingTest extends AppTestBase {

    @Test
    public void hostCallsAWaitingUserFromTheFloat() throws Exception {
        signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A speedMatching message with a count shows the float with that count.
        V2TIMManager.serverSendC2CCustomMessage("10002", "10001", "{\"method\":\"speedMatching\",\"count\":\"1\",\"attribute\":2}");
        // The message is handled on the main looper, so the float exists only after it idles.
        shadowOf(Looper.getMainLooper()).idle();
        View floatView = EasyFloat.getFloatView("SpeedMatchingAnswering");
        assertEquals("速配 1", ((TextView) floatView).getText().toString());

        click(floatView);
        RecyclerView rows = latestDialog().findViewById(R.id.rv_speed_matching_aAnswering_list);
        waitUntil("the waiting user", () -> rows.getChildCount() == 1);
        assertEquals("阿泽", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // A count-2 message that carries a data entry adds the joining user to the list while it
        // is open.
        V2TIMManager.serverSendC2CCustomMessage("10003", "10001",
                "{\"method\":\"speedMatching\",\"count\":\"2\",\"attribute\":1,\"data\":{\"id\":\"10003\",\"type\":2}}");
        waitUntil("the user who joined", () -> rows.getChildCount() == 2);
        // Row 0 is the first waiting user, expected as the callee.
        click(rows.getChildAt(0).findViewById(R.id.bt_calling));
        waitUntil("the ringing", () -> !server.callSessions.isEmpty());
        JSONObject session = server.callSessions.values().iterator().next();
        assertEquals("10002", session.getString("callee"));

        // The user accepts from a session made on the server; the host's app then opens the call
        // screen as anchor, with the showid as session id.
        String[] user = signInElsewhere("13900000002");
        get("Live.AudienceAccept&uid=" + user[0] + "&token=" + user[1] + "&touid=10001&showid=" + session.getString("showid"));
        ChatParam param = next(CallActivity.class).getIntent().getParcelableExtra("chatParam");
        assertTrue(param.isAnchor());
        assertEquals(session.getString("showid"), param.getSessionId());
    }
}
