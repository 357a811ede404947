package com.ralvafen;

import static com.ralvafen.MessagesTabTest.text;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.VideoRecordingActivity;

import org.junit.Test;

import app.config.UserManager;

/**
 * The call records shortcut of the messages tab lists the user's calls, newest first (the
 * seeded ones, then one answered now); a row opens the chat with the other party.
 */
public class VideoRecordingTest extends AppTestBase {

    @Test
    public void callRecordsOpenTheChat() throws Exception {
        MainActivity main = signIn("13800000001");
        String[] caller = signInElsewhere("13900000002");
        // 10002 calls 10001 on the server. The showid from the first info entry of the reply links
        // the call to 10001's answer.
        String showid = JSON.parseObject(get("Live.Checklive&uid=" + caller[0] + "&token=" + caller[1] + "&liveuid=10001&type=1"))
                .getJSONObject("data").getJSONArray("info").getJSONObject(0).getString("showid");
        get("Live.AudienceAccept&uid=10001&token=" + UserManager.getInstance().getToken() + "&showid=" + showid);
        click(main.findViewById(R.id.tab_message));
        click(main.findViewById(R.id.video_recording));
        VideoRecordingActivity records = next(VideoRecordingActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_status_list);
        // Three rows: the call just answered, listed first with a 00:00 length, then two seeded
        // ones.
        waitUntil("the records", () -> list.getChildCount() == 3);
        assertEquals("阿泽", text(list.getChildAt(0), R.id.name));
        assertEquals("00:00", text(list.getChildAt(0), R.id.length));
        assertEquals("10:02", text(list.getChildAt(1), R.id.length));
        assertEquals("2024-05-02 21:10", text(list.getChildAt(1), R.id.addtime));
        assertEquals("02:15", text(list.getChildAt(2), R.id.length));

        // The click goes to the row's swipe menu layout, not the row root.
        click(list.getChildAt(2).findViewById(R.id.swipeMenuLayout));
        // The chat opens with the other party, 10002, not with the signed-in user.
        assertEquals("10002", started(ChatRoomActivity.class).<UserBean>getParcelableExtra("userBean").getId());
    }
}
