package com.ralvafen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.views.WrapRecyclerView;
import com.ralvafen.im.activity.CustomerServiceActivityText;
import com.ralvafen.main.activity.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

import app.config.ImConstants;

/**
 * J26: the customer-service chat. No screen in the build opens it yet, so it starts at its
 * forward(...): as a chat with a user (profile card, sending) and as the service account's notices.
 */
public class CustomerServiceTest extends AppTestBase {

    @Test
    public void chatAndServiceMode() {
        MainActivity main = signIn("13800000001");
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "你好");
        CustomerServiceActivityText.forward(main, "10002");
        CustomerServiceActivityText chat = next(CustomerServiceActivityText.class);
        RecyclerView.Adapter<?> list = ((WrapRecyclerView) chat.findViewById(R.id.message)).getRealAdapter();
        waitUntil("history", () -> list.getItemCount() == 1);
        waitUntil("profile card", () -> "阿泽".equals(((TextView) chat.findViewById(R.id.name)).getText().toString()));
        ((EditText) chat.findViewById(R.id.edit)).setText("在吗");
        click(chat.findViewById(R.id.send));
        waitUntil("sent", () -> list.getItemCount() == 2);
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "在的");
        waitUntil("incoming", () -> list.getItemCount() == 3);

        CustomerServiceActivityText.forward(main);
        CustomerServiceActivityText service = next(CustomerServiceActivityText.class);
        assertEquals(View.VISIBLE, service.findViewById(R.id.im_help).getVisibility());
        assertEquals(View.GONE, service.findViewById(R.id.bottom).getVisibility());
        V2TIMManager.serverSendC2CTextMessage(ImConstants.DEFAULT_ID, "10001", "您好，请问有什么可以帮您");
        RecyclerView.Adapter<?> notices = ((WrapRecyclerView) service.findViewById(R.id.message)).getRealAdapter();
        waitUntil("service message", () -> notices.getItemCount() == 1);
    }
}
