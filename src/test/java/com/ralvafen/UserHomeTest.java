package com.ralvafen;

import static com.ralvafen.MessagesTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvafen.common.activity.ImagePreviewActivity;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.main.activity.MyDynamicActivity;
import com.ralvafen.main.activity.UserHomeActivityText;
import com.ralvafen.one.activity.VideoInvitationsActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The profile page opened from the chat menu's TA的主页: profile, wall, dynamics and album;
 * follow, more dynamics, say hello, a video call, remark and block.
 */
public class UserHomeTest extends AppTestBase {

    @Test
    public void profileFromChatMenu() throws Exception {
        // Camera and microphone are granted before the video call step later in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Seeds a message from 10021 to 10002, so a conversation with 10021 exists for openChat to
        // open.
        V2TIMManager.serverSendC2CTextMessage("10021", "10002", "你好");
        ChatRoomActivity chat = ChatTest.openChat(signIn("13900000002"));
        click(chat.findViewById(R.id.btn_option_more));
        // Option 0 of the chat menu is TA的主页.
        click(option(0));
        UserHomeActivityText home = next(UserHomeActivityText.class);
        View page = home.findViewById(android.R.id.content);
        waitUntil("the profile", () -> "晴天".equals(text(page, R.id.name)));
        assertEquals("ID:10021", text(page, R.id.id_val));
        assertEquals("设计师", text(page, R.id.user_career));
        // The banner's first child is its ViewPager. Two pages means two wall pictures.
        ViewPager wall = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, wall.getAdapter().getCount());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.latest_news_recycler)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.alumb_recycler)).getAdapter().getItemCount());
        click(wall.getChildAt(0));
        // Tapping one wall picture passes all of the wall's image URLs to the preview.
        assertEquals(2, started(ImagePreviewActivity.class).getStringArrayListExtra("imageUrls").size());

        // The follow button toggles: the first click follows and the second unfollows, each
        // confirmed on the server.
        click(home.findViewById(R.id.atten));
        waitUntil("follow", () -> server.follows("10002").contains("10021"));
        click(home.findViewById(R.id.atten));
        waitUntil("unfollow", () -> server.follows("10002").isEmpty());

        click(home.findViewById(R.id.more));
        assertEquals("10021", started(MyDynamicActivity.class).getStringExtra("uid"));
        click(home.findViewById(R.id.say_hello));
        Intent hello = started(ChatRoomActivity.class);
        // The extra marks the chat as opened from a profile.
        assertTrue(hello.getBooleanExtra("imFromUserHome", false));
        click(home.findViewById(R.id.video));
        ChatParam param = next(VideoInvitationsActivity.class).getIntent().getParcelableExtra("chatParam");
        assertEquals("10021", param.getAudienceId());
        // The call carries 10021's price, 30, as a string.
        assertEquals("30", param.getPrice());

        click(home.findViewById(R.id.btn_option_more));
        // In this menu option 1 is the remark entry. Option 0 is the block entry checked below.
        assertEquals("添加备注", ((TextView) option(1)).getText().toString());
        click(option(1));
        ((EditText) latestDialog().findViewById(R.id.tv_input_message)).setText("晴晴");
        click(latestDialog().findViewById(R.id.save));
        // A saved remark shows with its label and also replaces the displayed name.
        waitUntil("remark", () -> "备注：晴晴".equals(text(page, R.id.remarks_val)) && "晴晴".equals(text(page, R.id.name)));

        // The menu is opened fresh each time, so its first entry's text follows the block state.
        assertEquals("加入黑名单", blockOption(home));
        click(option(0));
        waitUntil("block", () -> "移出黑名单".equals(blockOption(home)));
        assertTrue(server.blocks("10002").contains("10021"));
    }

    /**
     * Opens the options menu and reads its first entry.
     */
    private static String blockOption(UserHomeActivityText home) {
        click(home.findViewById(R.id.btn_option_more));
        return ((TextView) option(0)).getText().toString();
    }

    /**
     * Reads the latest dialog, so it only works right after the options button has been clicked.
     */
    private static View option(int i) {
        return ((LinearLayout) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(i);
    }
}
