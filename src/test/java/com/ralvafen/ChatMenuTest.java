package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvafen.common.activity.WebViewActivity;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.im.activity.ReportActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

import app.config.AgreementUrls;

/**
 * The chat's more menu: fraud guide, remark, pin, follow, block, report. (Item 0, the
 * profile, is UserHomeTest's way in.)
 */
public class ChatMenuTest extends AppTestBase {

    @Test
    public void moreMenu() throws Exception {
        // Sent before sign-in, so the conversation row is there when the messages tab opens.
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "你好");
        ChatRoomActivity chat = ChatTest.openChat(signIn("13800000001"));
        TextView title = chat.findViewById(R.id.titleView);
        waitUntil("peer", () -> "阿泽".equals(title.getText().toString()));

        // Rows by index: 1 fraud guide, 2 remark, 3 pin, 4 follow, 5 block, 6 report.
        menu(chat, 1);
        assertEquals(AgreementUrls.FRAUD_PREVENTION_URL, started(WebViewActivity.class).getStringExtra("url"));

        menu(chat, 2);
        ((EditText) latestDialog().findViewById(R.id.tv_input_message)).setText("泽哥");
        click(latestDialog().findViewById(R.id.save));
        waitUntil("remark", () -> "泽哥".equals(title.getText().toString()));

        // The pin row's label is read before the tap, then the row is tapped.
        assertEquals("置顶聊天", menu(chat, 3));
        menu(chat, 4);
        waitUntil("follow", () -> server.follows("10001").contains("10002"));
        menu(chat, 5);
        // Each poll reopens the menu, until the block row shows its new label.
        waitUntil("block", () -> "已拉黑".equals(rowText(chat, 5)));
        assertTrue(server.blocks("10001").contains("10002"));
        // The menu rowText opened last is still showing, so these rows are read without reopening
        // it.
        assertEquals("取消置顶", ((TextView) row(3)).getText().toString());
        assertEquals("已关注", ((TextView) row(4)).getText().toString());
        click(row(6));
        assertEquals("10002", started(ReportActivity.class).getStringExtra("toUid"));
    }

    /**
     * Opens the menu and taps row i; returns the row's text.
     */
    private static String menu(ChatRoomActivity chat, int i) {
        String text = rowText(chat, i);
        click(row(i));
        return text;
    }

    private static String rowText(ChatRoomActivity chat, int i) {
        // Every call opens the menu anew, and rows are read from the latest dialog.
        click(chat.findViewById(R.id.btn_option_more));
        return ((TextView) row(i)).getText().toString();
    }

    private static View row(int i) {
        return ((LinearLayout) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(i);
    }
}
