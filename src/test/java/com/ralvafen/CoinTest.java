package com.ralvafen;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.activity.MyCoinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import billing.PaySdk;

/**
 * The Me tab's top-up entry opens my coins: the balance, the packages and the ways to pay.
 * The billing stand-in answers unpaid, and nothing is credited; once it pays, the server credits
 * the package's coins and the screen shows the new balance.
 */
public class CoinTest extends AppTestBase {

    @Test
    public void rechargeIsCreditedOnlyWhenPaid() {
        // Only the signed-in account reaches the Me tab, and this test's starting balance of 100
        // belongs to it.
        click(WalletTest.meRow(signIn("13800000001"), R.string.heart_point_top_up));
        MyCoinActivity coins = next(MyCoinActivity.class);
        TextView balance = coins.findViewById(R.id.coin);
        RecyclerView packages = coins.findViewById(R.id.coin_recycler);
        RecyclerView ways = coins.findViewById(R.id.pay_recycler);
        // Waits for both lists to load: three packages and two ways to pay. The balance is only
        // checked once they are there.
        waitUntil("packages", () -> packages.getAdapter().getItemCount() == 3 && ways.getAdapter().getItemCount() == 2);
        assertEquals("100", balance.getText().toString());

        click(coins.findViewById(R.id.btn_charge));
        // Until setPaysForTest(true), billing answers unpaid, so the first charge must leave the
        // balance at 100.
        waitUntil("unpaid answer", () -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", balance.getText().toString());

        PaySdk.setPaysForTest(true);
        click(WalletTest.row(packages, 1));
        click(WalletTest.row(ways, 1));
        click(coins.findViewById(R.id.btn_charge));
        // Second package: 100 + 300 coins = 400.
        waitUntil("credited balance", () -> balance.getText().toString().equals("400"));
        waitUntil("order checked", () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
