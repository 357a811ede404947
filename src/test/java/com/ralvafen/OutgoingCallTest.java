package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;


import com.alibaba.fastjson.JSON;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.one.activity.CallActivity;
import com.ralvafen.one.activity.VideoInvitationsActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/**
 * From a conversation's video button the status check, the invitation screen at the host's
 * fee and the other side's answer; a refusal and no answer end the invitation; a host who takes
 * no video calls cannot be called.
 */
public class OutgoingCallTest extends AppTestBase {

    /**
     * 10002 (no host) opens the chat with host 10001 from the messages tab.
     */
    static ChatRoomActivity chatWithHost() {
        MainActivity main = signIn("13900000002");
        // Camera, microphone and storage are granted up front so that tapping video is not stopped
        // by permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host's message puts the conversation in the messages list, where openChat finds it.
        V2TIMManager.serverSendC2CTextMessage("10001", "10002", "在吗");
        return ChatTest.openChat(main);
    }

    /**
     * Taps video in the chat and returns the invitation screen the status check lets through.
     */
    static VideoInvitationsActivity call(ChatRoomActivity chat) {
        click(chat.findViewById(R.id.btn_video));
        return next(VideoInvitationsActivity.class);
    }

    @Test
    public void answeredCallOpensCallScreen() throws Exception {
        ChatRoomActivity chat = chatWithHost();
        String[] host = signInElsewhere("13800000001");
        get("User.SetVideoPrice&uid=" + host[0] + "&token=" + host[1] + "&price=50");
        VideoInvitationsActivity invitation = call(chat);
        ChatParam param = invitation.getIntent().getParcelableExtra("chatParam");
        // The caller is not the host, so the audience id holds the other side, 10001.
        assertFalse(param.isAnchor());
        assertEquals("10001", param.getAudienceId());
        assertEquals("50", param.getPrice());
        assertEquals("50金币/分钟", ((TextView) invitation.findViewById(R.id.invite_price)).getText().toString());

        // The host accepts on the server with the invitation's session id; a code of 0 inside data
        // is success.
        String state = get("Live.AudienceAccept&uid=" + host[0] + "&token=" + host[1] + "&touid=10002&showid=" + param.getSessionId());
        assertEquals(0, JSON.parseObject(state).getJSONObject("data").getIntValue("code"));
        CallActivity call = next(CallActivity.class);
        // The invitation closes as the call screen opens, and both hold the same session.
        assertTrue(invitation.isFinishing());
        assertEquals(param.getSessionId(), ((ChatParam) call.getIntent().getParcelableExtra("chatParam")).getSessionId());
    }

    @Test
    public void refusalAndNoAnswerEndTheInvitation() throws Exception {
        ChatRoomActivity chat = chatWithHost();
        VideoInvitationsActivity invitation = call(chat);
        String showid = ((ChatParam) invitation.getIntent().getParcelableExtra("chatParam")).getSessionId();
        String[] host = signInElsewhere("13800000001");
        get("Live.AnchorHang&uid=" + host[0] + "&token=" + host[1] + "&touid=10002&showid=" + showid);
        waitUntil("the refusal", invitation::isFinishing);
        assertEquals("对方已拒绝", ShadowToast.getTextOfLatestToast());

        VideoInvitationsActivity unanswered = call(chat);
        String second = ((ChatParam) unanswered.getIntent().getParcelableExtra("chatParam")).getSessionId();
        // 15 seconds of main-looper time with no answer end the second invitation. The server's
        // record for that session must then reach status 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(unanswered.isFinishing());
        assertEquals("对方无应答", ShadowToast.getTextOfLatestToast());
        waitUntil("the call off", () -> server.callSessions.get(second).getIntValue("status") == 2);

        get("User.SetVideoSwitch&uid=" + host[0] + "&token=" + host[1] + "&isopen=0");
        click(chat.findViewById(R.id.btn_video));
        waitUntil("the host takes no video calls", () -> "对方暂时无法接听".equals(ShadowToast.getTextOfLatestToast()));
    }
}
