package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.config.UserManager;
import app.util.SharedPrefs;

/**
 * The caller's side of a video call: the host enters the room, mute, camera, beauty, gift,
 * the charge of every minute with the balance running low, and the end when it runs out or the
 * host hangs up.
 */
public class CallScreenTest extends AppTestBase {

    private String[] host;

    /**
     * 10002 calls host 10001 from the chat, who answers.
     */
    private ChatParam answeredCall() throws Exception {
        // Reuses OutgoingCallTest's path from the chat to the calling screen. The call's session
        // id travels in the chat param.
        ChatParam param = OutgoingCallTest.call(OutgoingCallTest.chatWithHost()).getIntent().getParcelableExtra("chatParam");
        // The host's session is needed to answer and to hang up through the backend.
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
        // The first minute is charged on entry, taking 100 coins to 60. A minute therefore costs
        // 40.
        waitUntil("the first minute's charge", () -> "60".equals(UserManager.getInstance().getUserBean().getCoin()));

        // Plays the host entering the room, then idles so the listener's view work runs.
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

        // A minute of looper time brings the second charge: 60 becomes 20, less than one more
        // minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUntil("the low-balance warning", () -> "20".equals(UserManager.getInstance().getUserBean().getCoin()));
        // Confirming the low-balance dialog opens the charge sheet on top of the call.
        click(latestDialog().findViewById(R.id.ui_confirm));
        assertNotNull(call.getSupportFragmentManager().findFragmentByTag("ChatChargeDialogFragment"));

        // 20 coins can't pay the third minute, so the call ends after two minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        ChatEndAudienceActivity end = next(ChatEndAudienceActivity.class);
        assertEquals("余额不足，通话已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) end.findViewById(R.id.call_duration)).getText().toString().startsWith("通话时长：2分"));
        waitUntil("the host's name", () -> "小鹿".equals(((TextView) end.findViewById(R.id.name)).getText().toString()));
        // The backend's record of the call session is checked as well as the screen.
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

    /**
     * Without its IM signature the user cannot enter the room: the call charges nothing, its
     * buttons still answer and the user hangs up.
     */
    @Test
    public void failedRoomEntryChargesNothing() throws Exception {
        ChatParam param = answeredCall();
        // Removed before the call screen starts, so even the first room entry fails.
        SharedPrefs.getInstance().removeValue("txImUserSign");
        CallActivity call = next(CallActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // A minute passes, yet the balance on the backend stays at 100.
        assertEquals("100", coin("10002", SharedPrefs.getInstance().getStringValue("token")));

        click(call.findViewById(R.id.btn_mute));
        click(call.findViewById(R.id.btn_camera_close));
        click(call.findViewById(R.id.btn_cancel));
        // Hanging up asks for a confirmation first.
        click(latestDialog().findViewById(R.id.ui_confirm));
        next(ChatEndAudienceActivity.class);
        waitUntil("the hang-up", () -> server.callSessions.get(param.getSessionId()).getIntValue("status") == 2);
    }

    /**
     * The SDK reports both networks down (it is not played here): one end screen.
     */
    @Test
    public void networkDownEndsTheCallOnce() throws Exception {
        answeredCall();
        CallActivity call = next(CallActivity.class);
        // The listener field is private. Reflection fetches the one the call screen registered, so
        // a quality report can be fed to it.
        Field listener = TRTCCloud.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TRTCCloudListener) listener.get(TRTCCloud.sharedInstance(call))).onNetworkQuality(
                new TRTCCloudDef.TRTCQuality("10002", TRTCCloudDef.TRTC_QUALITY_Down),
                new ArrayList<>(Collections.singletonList(new TRTCCloudDef.TRTCQuality("10001", TRTCCloudDef.TRTC_QUALITY_Down))));
        // Consumes every start up to the end screen; any second end screen stays queued.
        started(ChatEndAudienceActivity.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
