package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lzf.easyfloat.EasyFloat;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

import app.config.UserManager;

/**
 * The chat's promo float offers the lucky wheel: its rules, a draw paid from the coins (a
 * second tap before the reply draws no more), the wheel's spin and the prizes won.
 */
public class LotteryTest extends AppTestBase {

    @Test
    public void wheelFromChatFloat() throws Exception {
        // A message from 10001 gives 10002 a conversation for openChat to open.
        V2TIMManager.serverSendC2CTextMessage("10001", "10002", "你好");
        ChatRoomActivity chat = ChatTest.openChat(signIn("13900000002"));
        waitUntil("promo float", () -> EasyFloat.getFloatView("luck_pan") != null);
        // The float's banner holds its ViewPager as first child.
        ViewPager pages = (ViewPager) ((ViewGroup) EasyFloat.getFloatView("luck_pan").findViewById(R.id.banner)).getChildAt(0);
        // Jump to the last page without scrolling, then idle the looper so the pager lays out its
        // page views before the entry is searched.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(wheelEntry(pages));

        waitUntil("wheel", () -> latestDialog().findViewById(R.id.rotatePan) != null);
        click(latestDialog().findViewById(R.id.sweepstakes_rules));
        assertEquals("每次抽奖消耗10金币，奖品即时到账", ((TextView) latestDialog().findViewById(R.id.tip)).getText().toString());
        click(latestDialog().findViewById(R.id.close));
        RecyclerView buttons = latestDialog().findViewById(R.id.lottery_button_rv);
        assertEquals("抽1次", ((TextView) buttons.getChildAt(0).findViewById(R.id.luck_button)).getText().toString());
        // Two taps before the reply must make only one draw. 100 coins − 10 for the draw + 5 won =
        // 95.
        click(buttons.getChildAt(0));
        click(buttons.getChildAt(0));
        waitUntil("prizes", () -> latestDialog().findViewById(R.id.prize_rv) != null);
        RecyclerView prizes = latestDialog().findViewById(R.id.prize_rv);
        assertEquals("5金币", ((TextView) prizes.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("95", coin("10002", UserManager.getInstance().getToken()));
        click(latestDialog().findViewById(R.id.confirms));
        // Confirming the prizes goes back to the wheel.
        waitUntil("wheel again", () -> latestDialog().findViewById(R.id.rotatePan) != null);
    }

    /**
     * Searches every laid-out child of the pager, because the page with the visible wheel entry
     * need not be the current one.
     */
    private static View wheelEntry(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.luck_inlet).getVisibility() == View.VISIBLE) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no wheel entry in the float");
    }
}
