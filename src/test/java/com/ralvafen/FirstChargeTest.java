package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lzf.easyfloat.EasyFloat;
import com.ralvafen.main.activity.MyCoinActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.config.UserManager;
import billing.PaySdk;

/**
 * The chat's promo float offers the first charge: the server's offer in a dialog whose
 * receive button opens the recharge screen, where paying the offer ends it.
 */
public class FirstChargeTest extends AppTestBase {

    @Test
    public void offerFromChatFloat() {
        // Gives the signed-in user a chat to open.
        V2TIMManager.serverSendC2CTextMessage("10001", "10002", "你好");
        ChatTest.openChat(signIn("13900000002"));
        waitUntil("promo float", () -> EasyFloat.getFloatView("luck_pan") != null);
        // The banner's first child is its ViewPager.
        ViewPager pages = (ViewPager) ((ViewGroup) EasyFloat.getFloatView("luck_pan").findViewById(R.id.banner)).getChildAt(0);
        // Jumps without animation, then idles so the pages exist before firstChargeEntry searches
        // them.
        pages.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(firstChargeEntry(pages));

        waitUntil("offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_receive_benefits) != null);
        // The dialog shows the server's offer: 600 coins for ¥6 instead of ¥60.
        assertEquals("600金币", text(R.id.diamonds));
        assertEquals("¥6", text(R.id.discount));
        assertEquals("¥60", text(R.id.original_price));
        assertEquals("限时1折", text(R.id.discount_tip));
        click(latestDialog().findViewById(R.id.bt_receive_benefits));

        MyCoinActivity coins = next(MyCoinActivity.class);
        RecyclerView packages = coins.findViewById(R.id.coin_recycler);
        // The offer is shown as a fourth package next to the usual three.
        waitUntil("the offer among the packages", () -> packages.getAdapter().getItemCount() == 4);
        PaySdk.setPaysForTest(true);
        click(coins.findViewById(R.id.btn_charge));
        // 100 + 600 coins from the offer = 700.
        waitUntil("offer paid", () -> "700".equals(((TextView) coins.findViewById(R.id.coin)).getText().toString()));
        assertTrue(UserManager.getInstance().isInitIalCharge());
        // Once paid, the offer leaves the packages.
        waitUntil("the offer gone", () -> packages.getAdapter().getItemCount() == 3);
    }

    private static String text(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    /**
     * The page of the first charge: a picture page without the member page's negative margins.
     */
    private static View firstChargeEntry(ViewPager pages) {
        // Searches the attached pages instead of using an index, because a ViewPager's child order
        // need not match page order.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View image = pages.getChildAt(i).findViewById(R.id.luck_image);
            if (image.getVisibility() == View.VISIBLE && ((ViewGroup.MarginLayoutParams) image.getLayoutParams()).getMarginStart() != -5) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no first-charge entry in the float");
    }
}
