package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.activity.LauncherActivity;
import com.ralvafen.main.activity.GiftCabActivity;
import com.ralvafen.main.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * The gifts a user was sent from the chat's gift dialog show in that user's gift cabinet,
 * counted per gift.
 */
public class GiftCabTest extends AppTestBase {

    @Test
    public void sentGiftsShowCountedInReceiversCabinet() throws Exception {
        GiftTest.openGifts();
        Dialog gifts = latestDialog();
        TextView coin = gifts.findViewById(R.id.coin);
        ViewGroup page = gifts.findViewById(R.id.gift_container);
        waitUntil("gift list", () -> ChatTest.firstItem(page) != null);
        click(ChatTest.firstItem(page));
        click(gifts.findViewById(R.id.btn_send));
        // Each send of the first gift costs 10 coins: 100 → 90 → 80.
        waitUntil("first gift", () -> "余额：90".equals(coin.getText().toString()));
        click(gifts.findViewById(R.id.btn_send));
        waitUntil("second gift", () -> "余额：80".equals(coin.getText().toString()));

        String[] receiver = signInElsewhere("13800000001");
        // The receiver's session is stored before launch, so the launcher opens MainActivity as
        // the receiver.
        storeSession(receiver[0], receiver[1]);
        launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // 1500 ms of looper time let the launcher's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = next(MainActivity.class);
        click(main.findViewById(R.id.tab_me));
        click(MeTabTest.row(main, R.id.MyServiceRecyclerViews1, R.string.gift_cab));
        RecyclerView cabinet = next(GiftCabActivity.class).findViewById(R.id.recyclerView);
        waitUntil("cabinet", () -> cabinet.getAdapter() != null && cabinet.getAdapter().getItemCount() == 1);
        assertEquals("玫瑰", WalletTest.text(cabinet, 0, R.id.name));
        // Two sends of the same gift make one cabinet row counted x2.
        assertEquals("x2", WalletTest.text(cabinet, 0, R.id.count));
    }
}
