package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.views.WrapRecyclerView;
import com.ralvafen.im.activity.CustomerServiceActivityText;
import com.ralvafen.main.activity.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.adapter.MessageAdapter;
import app.config.ImConstants;
import app.util.PermissionRequester;

/**
 * The customer-service chat. No screen in the build opens it yet, so it starts at its
 * forward(...): as a chat with a user (profile card, sending) and as the service account's notices.
 */
public class CustomerServiceTest extends AppTestBase {

    @Test
    public void chatAndServiceMode() throws Exception {
        MainActivity main = signIn("13800000001");
        // Sent before the chat opens, so it arrives as history: one item.
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "你好");
        CustomerServiceActivityText.forward(main, "10002");
        CustomerServiceActivityText chat = next(CustomerServiceActivityText.class);
        MessageAdapter list = (MessageAdapter) ((WrapRecyclerView) chat.findViewById(R.id.message)).getRealAdapter();
        waitUntil("history", () -> list.getItemCount() == 1);
        waitUntil("profile card", () -> "阿泽".equals(((TextView) chat.findViewById(R.id.name)).getText().toString()));
        // Two messages sent before the first one's check returns are both shown, each once.
        EditText edit = chat.findViewById(R.id.edit);
        edit.setText("在吗");
        click(chat.findViewById(R.id.send));
        edit.setText("方便聊聊吗");
        click(chat.findViewById(R.id.send));
        waitUntil("sent", () -> list.getItemCount() == 3);
        // The list is newest first, so item 0 is the later send.
        assertEquals("方便聊聊吗", list.getItem(0).getTimRawMessage().getTextElem().getText());
        assertEquals("在吗", list.getItem(1).getTimRawMessage().getTextElem().getText());
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "在的");
        waitUntil("incoming", () -> list.getItemCount() == 4);

        // A recording held past its 60 s limit is sent by the limit; letting go ends nothing more.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.AUDIO_STORAGE_PERMISSIONS);
        click(chat.findViewById(R.id.btn_voice_record));
        View hold = chat.findViewById(R.id.btn_voice_record_edit);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(2100);
        // 60 s of main-looper time pass with the finger still down, so the limit ends and sends
        // the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // This release comes after the limit. It must neither send a second clip nor show the
        // too-short toast.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitUntil("voice sent", () -> list.getItemCount() == 5);
        assertNotEquals("录音时间太短", ShadowToast.getTextOfLatestToast());

        // With no user id, the screen opens as the service account's notices: the help strip shows
        // and the input bar is gone.
        CustomerServiceActivityText.forward(main);
        CustomerServiceActivityText service = next(CustomerServiceActivityText.class);
        assertEquals(View.VISIBLE, service.findViewById(R.id.im_help).getVisibility());
        assertEquals(View.GONE, service.findViewById(R.id.bottom).getVisibility());
        // Messages from ImConstants.DEFAULT_ID land in this notice list.
        V2TIMManager.serverSendC2CTextMessage(ImConstants.DEFAULT_ID, "10001", "您好，请问有什么可以帮您");
        RecyclerView.Adapter<?> notices = ((WrapRecyclerView) service.findViewById(R.id.message)).getRealAdapter();
        waitUntil("service message", () -> notices.getItemCount() == 1);
    }
}
