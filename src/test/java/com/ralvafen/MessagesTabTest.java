package com.ralvafen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvafen.common.bean.UserBean;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.im.activity.SystemMessageActivity;
import com.ralvafen.main.activity.FollowFansActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.VideoRecordingActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

import app.config.UserManager;

/**
 * The messages tab lists the conversations other users start, with their profiles from the
 * server; its shortcuts, clear-all and the close-friends page.
 */
public class MessagesTabTest extends AppTestBase {

    @Test
    public void conversationsShortcutsAndClearAll() {
        MainActivity main = signIn("13800000001");
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "你好呀");
        // User 4 is the official assistant. It gets no list row, only the assistant's red dot, so
        // the list holds one row.
        V2TIMManager.serverSendC2CTextMessage("4", "10001", "欢迎");
        click(main.findViewById(R.id.tab_message));
        View page = main.findViewById(R.id.page_message);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitUntil("the conversation row", () -> list.getChildCount() == 1 && "阿泽".equals(text(list.getChildAt(0), R.id.name)));
        assertEquals("你好呀", text(list.getChildAt(0), R.id.msg));
        // One unread message shows "1" on the row.
        assertEquals("1", text(list.getChildAt(0), R.id.red_point));
        assertEquals(View.VISIBLE, page.findViewById(R.id.system_red).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.official_assistant_red).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.banner).getVisibility());

        // The click goes to the row's swipe layout, which holds its content.
        click(list.getChildAt(0).findViewById(R.id.swipeMenuLayout));
        assertEquals("10002", started(ChatRoomActivity.class).<UserBean>getParcelableExtra("userBean").getId());
        click(page.findViewById(R.id.official_assistant));
        UserBean assistant = started(ChatRoomActivity.class).getParcelableExtra("userBean");
        assertEquals("4", assistant.getId());
        assertEquals("官方助手", assistant.getUserNiceName());
        click(page.findViewById(R.id.system));
        started(SystemMessageActivity.class);
        click(page.findViewById(R.id.interaction));
        assertEquals("10001", started(FollowFansActivity.class).getStringExtra("toUid"));
        click(page.findViewById(R.id.video_recording));
        started(VideoRecordingActivity.class);

        // Clear-all asks for confirmation. Switching tabs and waiting afterwards shows the
        // conversations stay gone, not only the rows.
        click(page.findViewById(R.id.message_clearing));
        click(latestDialog().findViewById(R.id.ui_confirm));
        waitUntil("an empty list", () -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
        click(main.findViewById(R.id.tab_home));
        click(main.findViewById(R.id.tab_message));
        pause(500);
        assertEquals(0, list.getChildCount());
    }

    /**
     * A pinned conversation goes first; a deleted one is gone from the IM client too.
     */
    @Test
    public void pinAndDelete() {
        MainActivity main = signIn("13800000001");
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "在吗");
        V2TIMManager.serverSendC2CTextMessage("20001", "10001", "嗨");
        click(main.findViewById(R.id.tab_message));
        RecyclerView list = main.findViewById(R.id.page_message).findViewById(R.id.recyclerView);
        waitUntil("two rows", () -> list.getChildCount() == 2 && "阿泽".equals(text(list.getChildAt(1), R.id.name)));
        // Pinning the second row moves it first and changes its button to 取消置顶.
        click(list.getChildAt(1).findViewById(R.id.btn_toppings));
        waitUntil("the pinned row first", () -> "阿泽".equals(text(list.getChildAt(0), R.id.name)));
        assertEquals("取消置顶", text(list.getChildAt(0), R.id.btn_toppings));

        // After pinning, the second row is the other user's. Deleting it must keep it gone after
        // the tab reloads.
        click(list.getChildAt(1).findViewById(R.id.btn_delete));
        click(main.findViewById(R.id.tab_home));
        click(main.findViewById(R.id.tab_message));
        pause(500);
        assertEquals(1, list.getChildCount());
        assertEquals("阿泽", text(list.getChildAt(0), R.id.name));
    }

    /**
     * The close friends are the users followed both ways; the page shows each once.
     */
    @Test
    public void closeFriendsPage() throws Exception {
        MainActivity main = signIn("13800000001");
        String[] other = signInElsewhere("13900000002");
        get("User.SetAttent&uid=" + other[0] + "&token=" + other[1] + "&touid=10001");
        get("User.SetAttent&uid=10001&token=" + UserManager.getInstance().getToken() + "&touid=10002");
        click(main.findViewById(R.id.tab_message));
        View page = main.findViewById(R.id.page_message);
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView list = page.findViewById(R.id.rv_status_list);
        waitUntil("the close friend", () -> list.getChildCount() > 0);
        // Waits a little longer so a duplicate added late would be counted; exactly one item must
        // remain.
        pause(500);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("阿泽", text(list.getChildAt(0), R.id.name));
        click(list.getChildAt(0).findViewById(R.id.swipeMenuLayout));
        assertEquals("10002", started(ChatRoomActivity.class).<UserBean>getParcelableExtra("userBean").getId());
    }

    /**
     * Waits the given wall-clock time through waitUntil rather than returning at once.
     */
    static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil("time", () -> System.currentTimeMillis() > end);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
