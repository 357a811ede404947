package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.VipActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.config.UserManager;
import billing.PaySdk;

/**
 * The Me tab's VIP banner opens the VIP centre; a plan is paid with coins, which the server
 * takes, or through the billing stand-in.
 */
public class VipTest extends AppTestBase {

    @Test
    public void buyVipWithCoins() throws Exception {
        VipActivity vip = openVip(signIn("13800000001"));
        TextView time = vip.findViewById(R.id.vip_time);
        // the recommended plan (300 coins) is preselected; 100 coins do not pay it
        pay(vip, 0);
        waitUntil("refusal", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂未开通会员", time.getText().toString());

        // Plan row 0 is picked instead. Paying it takes 100 coins down to 10, so it costs 90.
        click(WalletTest.row(vip.findViewById(R.id.pay_recycler), 0));
        pay(vip, 0);
        waitUntil("VIP", () -> time.getText().toString().startsWith("会员到期时间："));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) vip.findViewById(R.id.vip_pay_bt)).getText().toString().endsWith("立即续费"));
        // 100 - 90 = 10 coins left on the server.
        assertEquals("10", coin("10001", UserManager.getInstance().getToken()));
    }

    @Test
    public void buyVipWithAlipay() {
        VipActivity vip = openVip(signIn("13800000001"));
        TextView time = vip.findViewById(R.id.vip_time);
        pay(vip, 1);
        // Payment through the billing SDK fails until setPaysForTest(true), so the first try
        // cancels and no VIP is granted.
        waitUntil("unpaid answer", () -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂未开通会员", time.getText().toString());

        PaySdk.setPaysForTest(true);
        pay(vip, 1);
        waitUntil("VIP", () -> time.getText().toString().startsWith("会员到期时间："));
    }

    @Test
    public void payWaitsForThePlans() {
        MainActivity main = signIn("13800000001");
        click(main.findViewById(R.id.tab_me));
        // Stopped before the VIP centre opens, so its plan request fails.
        server.stop();
        click(main.findViewById(R.id.opened_vip));
        VipActivity vip = next(VipActivity.class);
        waitUntil("the failure", () -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        click(vip.findViewById(R.id.vip_pay_bt));
        // With no plans loaded, the pay button opens no pay panel.
        assertNull(vip.getSupportFragmentManager().findFragmentByTag("BuyVipPayDialogFragment"));
    }

    private static VipActivity openVip(MainActivity main) {
        click(main.findViewById(R.id.tab_me));
        click(main.findViewById(R.id.opened_vip));
        VipActivity vip = next(VipActivity.class);
        // Three plans must be bound before a plan row is picked or payment starts.
        waitUntil("plans", () -> ((RecyclerView) vip.findViewById(R.id.pay_recycler)).getAdapter().getItemCount() == 3);
        return vip;
    }

    /**
     * The pay button, then way number way of the pay panel (0 coins, 1 Alipay, 2 WeChat Pay).
     */
    private static void pay(VipActivity vip, int way) {
        click(vip.findViewById(R.id.vip_pay_bt));
        Dialog panel = latestDialog();
        click(WalletTest.row(panel.findViewById(R.id.pay_list), way));
        click(panel.findViewById(R.id.btn_pay));
    }
}
