package com.ralvafen;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.main.activity.MyCoinActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

/**
 * The chat's gift picker: a normal gift is paid from the coins, reaches the peer as a gift
 * message and plays; a luxury gift the coins do not cover leads to the recharge.
 */
public class GiftTest extends AppTestBase {

    @Test
    public void sendGiftFromChat() {
        ChatRoomActivity chat = openGifts();
        Dialog gifts = latestDialog();
        TextView coin = gifts.findViewById(R.id.coin);
        ViewGroup page = gifts.findViewById(R.id.gift_container);
        // The balance starts at 100 and the list has loaded.
        waitUntil("gift list", () -> "余额：100".equals(coin.getText().toString()) && ChatTest.firstItem(page) != null);
        click(ChatTest.firstItem(page));
        click(gifts.findViewById(R.id.btn_send));
        waitUntil("gift paid", () -> "余额：90".equals(coin.getText().toString()));
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // The history message plus the gift message.
        waitUntil("gift message", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("玫瑰 x1", ((TextView) chat.findViewById(R.id.gift_text)).getText().toString());

        click(gifts.findViewById(R.id.tab_vip));
        waitUntil("VIP page", () -> "皇冠".equals(giftName(page)));
        click(gifts.findViewById(R.id.tab_luxury));
        waitUntil("luxury page", () -> "跑车".equals(giftName(page)));
        click(ChatTest.firstItem(page));
        click(gifts.findViewById(R.id.btn_send));
        // The luxury gift costs more than the 90 left. It opens the recharge and leaves the
        // balance unchanged.
        started(MyCoinActivity.class);
        assertEquals("余额：90", coin.getText().toString());
    }

    /**
     * 13900000002 signs in and opens the gift dialog of the chat with 10001.
     */
    static ChatRoomActivity openGifts() {
        // Gives 13900000002 a chat with 10001 to open.
        V2TIMManager.serverSendC2CTextMessage("10001", "10002", "你好");
        ChatRoomActivity chat = ChatTest.openChat(signIn("13900000002"));
        click(chat.findViewById(R.id.btn_gift));
        return chat;
    }

    private static String giftName(ViewGroup page) {
        View gift = ChatTest.firstItem(page);
        // Returns "" while the page has no item yet, so polling continues without a null failure.
        return gift == null ? "" : ((TextView) gift.findViewById(R.id.name)).getText().toString();
    }
}
