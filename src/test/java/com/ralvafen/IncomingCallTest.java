package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.main.activity.ConnectingActivity;
import com.ralvafen.one.activity.CallActivity;
import com.ralvafen.one.activity.TheCallEndsActivity;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/**
 * A voice call to the signed-in host arrives over the IM; the connecting screen checks and
 * accepts it, the call screen opens; the caller leaves the room and the host sees the end screen.
 */
public class IncomingCallTest extends AppTestBase {

    @Test
    public void invitationIsAcceptedAndEndsWhenTheCallerLeaves() throws Exception {
        signIn("13800000001");
        String[] caller = signInElsewhere("13900000002");
        get("Live.Checklive&uid=" + caller[0] + "&token=" + caller[1] + "&liveuid=10001&type=2");

        ChatParam param = next(ConnectingActivity.class).getIntent().getParcelableExtra("chatParam");
        // On the host's side isAnchor is true and the audience is the caller, 10002.
        assertTrue(param.isAnchor());
        assertEquals("10002", param.getAudienceId());
        CallActivity call = next(CallActivity.class);
        // Session status 1 on the server shows the connecting screen accepted the call before the
        // call screen opened.
        assertEquals(1, server.callSessions.get(param.getSessionId()).getIntValue("status"));
        assertEquals("阿泽", ((TextView) call.findViewById(R.id.name)).getText().toString());
        TRTCCloud trtc = TRTCCloud.sharedInstance(call);
        click(call.findViewById(R.id.btn_on_speakerphone));
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, trtc.getAudioRoute());

        // The caller enters and then leaves the room. Idling the main looper delivers the leave,
        // which finishes the call screen and opens the end screen with the same session id.
        TRTCCloud.remoteUserEnterRoom(param.getSessionId(), "10002", false);
        TRTCCloud.remoteUserLeaveRoom(param.getSessionId(), "10002", 0);
        shadowOf(Looper.getMainLooper()).idle();
        TheCallEndsActivity end = next(TheCallEndsActivity.class);
        assertTrue(call.isFinishing());
        assertEquals(param.getSessionId(), end.getIntent().getStringExtra("sessionId"));
    }

    @Test
    public void invitationCalledOffBeforeTheCheckOpensNoCall() throws Exception {
        signIn("13800000001");
        String[] caller = signInElsewhere("13900000002");
        // The showid comes from data.info[0] of the Checklive answer. AnchorHang needs it to call
        // off that one invitation before the connecting screen checks it.
        String showid = JSON.parseObject(get("Live.Checklive&uid=" + caller[0] + "&token=" + caller[1] + "&liveuid=10001&type=1"))
                .getJSONObject("data").getJSONArray("info").getJSONObject(0).getString("showid");
        get("Live.AnchorHang&uid=" + caller[0] + "&token=" + caller[1] + "&touid=10001&showid=" + showid);

        ConnectingActivity connecting = next(ConnectingActivity.class);
        waitUntil("the check", connecting::isFinishing);
        // The connecting screen closes on its own and starts no other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
