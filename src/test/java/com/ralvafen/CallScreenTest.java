package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.one.activity.CallActivity;
import com.ralvafen.one.activity.ChatEndAudienceActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.config.UserManager;

/**
 * J30: the caller's side of a video call: the host enters the room, mute, camera, beauty, gift,
 * the charge of every minute with the balance running low, and the end when it runs out or the
 * host hangs up.
 */
public class CallScreenTest extends AppTestBase {

    /**
     * A device would destroy the call screen and end the process between tests: its room and
     * call state go with them.
     */
    private String[] host;

    /**
     * 10002 calls host 10001 from the chat, who answers.
     */
    private ChatParam answeredCall() throws Exception {
        ChatParam param = OutgoingCallTest.call(OutgoingCallTest.chatWithHost()).getIntent().getParcelableExtra("chatParam");
        host = signInElsewhere("13800000001");
        get("Live.AudienceAccept&uid=" + host[0] + "&token=" + host[1] + "&touid=10002&showid=" + param.getSessionId());
        return param;
    }

    @Test
    public void callChargesEveryMinuteUntilTheCoinsRunOut() throws Exception {
        ChatParam param = answeredCall();
        CallActivity call = next(CallActivity.class);
        TRTCCloud trtc = TRTCCloud.sharedInstance(call);
        assertEquals(param.getSessionId(), trtc.getRoomId());
        waitUntil("the first minute's charge", () -> "60".equals(UserManager.getInstance().getUserBean().getCoin()));

        TRTCCloud.remoteUserEnterRoom(param.getSessionId(), "10001", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10001", ((TXCloudVideoView) call.findViewById(R.id.otherTXCloud)).getUserId());
        click(call.findViewById(R.id.btn_mute));
        assertTrue(trtc.isLocalAudioMuted());
        click(call.findViewById(R.id.btn_camera_close));
        assertFalse(trtc.isLocalPreviewStarted());
        click(call.findViewById(R.id.btn_beauty));
        ((SeekBar) call.findViewById(R.id.seek_meibai)).setProgress(70);
        assertEquals(7, trtc.getWhitenessLevel());
        click(call.findViewById(R.id.btn_gift));
        assertNotNull(call.getSupportFragmentManager().findFragmentByTag("ChatGiftDialogFragment"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUntil("the low-balance warning", () -> "20".equals(UserManager.getInstance().getUserBean().getCoin()));
        click(latestDialog().findViewById(R.id.ui_confirm));
        assertNotNull(call.getSupportFragmentManager().findFragmentByTag("ChatChargeDialogFragment"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        ChatEndAudienceActivity end = next(ChatEndAudienceActivity.class);
        assertEquals("余额不足，通话已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) end.findViewById(R.id.call_duration)).getText().toString().startsWith("通话时长：2分"));
        waitUntil("the host's name", () -> "小鹿".equals(((TextView) end.findViewById(R.id.name)).getText().toString()));
        assertEquals(2, server.callSessions.get(param.getSessionId()).getIntValue("status"));
    }

    @Test
    public void hostHangingUpEndsTheCall() throws Exception {
        ChatParam param = answeredCall();
        CallActivity call = next(CallActivity.class);
        get("Live.AnchorHang&uid=" + host[0] + "&token=" + host[1] + "&touid=10002&showid=" + param.getSessionId());
        next(ChatEndAudienceActivity.class);
        assertTrue(call.isFinishing());
        assertEquals(-1, UserManager.callState);
    }
}
