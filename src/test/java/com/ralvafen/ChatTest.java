package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.im.bean.ImMessageBean;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.MyCoinActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.adapter.ChatMessageAdapter;
import app.util.PermissionRequester;

/**
 * The one-to-one chat, opened from a conversation row of the messages tab.
 */
public class ChatTest extends AppTestBase {

    @Test
    public void chatFromConversationRow() throws Exception {
        MainActivity main = signIn("13800000001");
        // Sent after sign-in, so the messages tab loads a conversation with one message.
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "你好");
        ChatRoomActivity chat = openChat(main);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        waitUntil("history", () -> list.getAdapter().getItemCount() == 1);

        EditText edit = chat.findViewById(R.id.edit);
        edit.setText("在吗");
        click(chat.findViewById(R.id.send));
        waitUntil("text sent", () -> list.getAdapter().getItemCount() == 2);
        // The input is cleared after a send.
        assertEquals("", edit.getText().toString());

        RecyclerView labels = chat.findViewById(R.id.label);
        // Three quick phrases. Sending one removes it from the row, leaving two.
        assertEquals(3, labels.getAdapter().getItemCount());
        click(labels.getChildAt(0));
        waitUntil("phrase sent", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(2, labels.getAdapter().getItemCount());

        click(chat.findViewById(R.id.btn_face));
        // Gives the panel's delayed show 200 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewGroup faces = chat.findViewById(R.id.face_container);
        waitUntil("face panel", () -> faces.getVisibility() == View.VISIBLE && firstItem(faces) != null);
        click(firstItem(faces));
        // A face is inserted into the input as a bracketed code; it is not sent on its own.
        assertTrue(edit.getText().toString().startsWith("["));
        click(faces.findViewById(R.id.btn_send));
        waitUntil("face sent", () -> list.getAdapter().getItemCount() == 4);

        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "在的");
        waitUntil("incoming", () -> list.getAdapter().getItemCount() == 5);

        // The keyboard path doesn't go through click(), so the 500 ms window after the last tap is
        // waited out here.
        Thread.sleep(510);
        edit.setText("好的");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil("sent by the keyboard's Send key", () -> list.getAdapter().getItemCount() == 6);

        // Two sends back to back must keep their order: "一" at 6, "二" at 7.
        edit.setText("一");
        click(chat.findViewById(R.id.send));
        edit.setText("二");
        click(chat.findViewById(R.id.send));
        waitUntil("two quick sends", () -> list.getAdapter().getItemCount() == 8);
        List<ImMessageBean> shown = ((ChatMessageAdapter) list.getAdapter()).getListMessage();
        assertEquals("一", shown.get(6).getTimRawMessage().getTextElem().getText());
        assertEquals("二", shown.get(7).getTimRawMessage().getTextElem().getText());
    }

    /**
     * History comes in pages of 20; pulling down loads the older ones.
     */
    @Test
    public void historyPages() throws Exception {
        MainActivity main = signIn("13800000001");
        // The message manager's private listener list. It is counted before the chat opens, and
        // closing the chat must restore the count.
        Field field = V2TIMMessageManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(V2TIMManager.getMessageManager());
        int before = listeners.size();
        // 25 messages: the first page shows the latest 20, and the older page adds 5.
        for (int i = 1; i <= 25; i++) {
            V2TIMManager.serverSendC2CTextMessage("10002", "10001", "第" + i + "条");
        }
        ChatRoomActivity chat = openChat(main);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        waitUntil("latest page", () -> list.getAdapter().getItemCount() == 20);
        ((SmartRefreshLayout) chat.findViewById(R.id.rl_status_refresh)).autoRefresh();
        waitUntil("older page", () -> list.getAdapter().getItemCount() == 25);
        click(chat.findViewById(R.id.btn_back));
        assertEquals("listeners left by the closed chat", before, listeners.size());
    }

    /**
     * Voice: hold the record button for two seconds, then past the one-minute stop; pictures: the
     * picker's choice comes back.
     */
    @Test
    public void voiceAndPicture() throws Exception {
        MainActivity main = signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.CAMERA_AUDIO_PERMISSIONS);
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "你好");
        ChatRoomActivity chat = openChat(main);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        waitUntil("history", () -> list.getAdapter().getItemCount() == 1);

        click(chat.findViewById(R.id.btn_voice_record));
        View hold = chat.findViewById(R.id.btn_voice_record_edit);
        // Arguments: down time, event time, action, x, y, meta state.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A real 2.1 s hold, because the recording is timed by the wall clock.
        Thread.sleep(2100);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitUntil("voice sent", () -> list.getAdapter().getItemCount() == 2);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(2100);
        // A minute of looper time reaches the one-minute stop while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUntil("voice sent at the one-minute stop", () -> list.getAdapter().getItemCount() == 3);
        // Lifting after the stop must neither send again nor show the too-short toast.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("录音时间太短", ShadowToast.getTextOfLatestToast());

        click(chat.findViewById(R.id.btn_img));
        started(PictureSelectorSupporterActivity.class);
        File picture = File.createTempFile("pick", ".jpg");
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getAbsolutePath());
        // Hands over the picker's choice as the picker screen would.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        waitUntil("picture sent", () -> list.getAdapter().getItemCount() == 4);
    }

    /**
     * A message the coins do not cover (code 900) is not sent; the dialog leads to the recharge.
     */
    @Test
    public void rechargeGate() throws Exception {
        MainActivity main = signIn("13900000002");
        // Signed in as 10002, who receives from 10001.
        V2TIMManager.serverSendC2CTextMessage("10001", "10002", "你好");
        ChatRoomActivity chat = openChat(main);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        waitUntil("history", () -> list.getAdapter().getItemCount() == 1);
        ((EditText) chat.findViewById(R.id.edit)).setText("在吗");
        click(chat.findViewById(R.id.send));
        waitUntil("recharge dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("金币不足，充值后才能继续聊天", ((TextView) latestDialog().findViewById(R.id.tv_confirm_message)).getText().toString());
        click(latestDialog().findViewById(R.id.ui_confirm));
        started(MyCoinActivity.class);
        // The refused message never reaches the list.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * A message from a third user while chatting shows the next-unread banner, which opens that chat.
     */
    @Test
    public void nextUnreadBanner() throws Exception {
        MainActivity main = signIn("13800000001");
        // A third user made on the backend, so the incoming message comes from someone other than
        // the open chat's peer.
        String third = signUpElsewhere("13700000003", "sex=1&birthday=1990-01-01").getString("id");
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "你好");
        ChatRoomActivity chat = openChat(main);
        View banner = chat.findViewById(R.id.next_message);
        V2TIMManager.serverSendC2CTextMessage(third, "10001", "嗨");
        // Gives the banner's delayed show 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil("banner", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) chat.findViewById(R.id.next_message_unread_count)).getText().toString());
        click(banner);
        UserBean next = started(ChatRoomActivity.class).getParcelableExtra("userBean");
        assertEquals(third, next.getId());
    }

    static ChatRoomActivity openChat(MainActivity main) {
        click(main.findViewById(R.id.tab_message));
        // The row appears only after the conversation list loads.
        waitUntil("conversation row", () -> main.findViewById(R.id.swipeMenuLayout) != null);
        click(main.findViewById(R.id.swipeMenuLayout));
        ChatRoomActivity chat = next(ChatRoomActivity.class);
        waitUntil("chat view", () -> chat.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter() != null);
        return chat;
    }

    /**
     * The first cell of the first non-empty list inside group (a face, a gift).
     */
    static View firstItem(ViewGroup group) {
        // Depth-first. Returns the first cell of the first RecyclerView that has children, or null
        // if there is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView && ((RecyclerView) child).getChildCount() > 0) {
                return ((RecyclerView) child).getChildAt(0);
            }
            View found = child instanceof ViewGroup ? firstItem((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A chat the system closes, not the back key, lets go of the event bus.
     */
    @Test
    public void closedBySystem() {
        MainActivity main = signIn("13800000001");
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "你好");
        click(main.findViewById(R.id.tab_message));
        waitUntil("conversation row", () -> main.findViewById(R.id.swipeMenuLayout) != null);
        click(main.findViewById(R.id.swipeMenuLayout));
        // Built by hand so the lifecycle can be driven. started() consumes the intent.
        ActivityController<ChatRoomActivity> controller = control(ChatRoomActivity.class, started(ChatRoomActivity.class));
        ChatRoomActivity chat = controller.get();
        waitUntil("chat view", () -> chat.findViewById(R.id.recyclerView) != null);
        // Ends the chat through the lifecycle alone, with no back key.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(chat));
    }
}
