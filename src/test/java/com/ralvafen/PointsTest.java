package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvafen.common.activity.WebViewActivity;
import com.ralvafen.common.views.SettingBar;
import com.ralvafen.main.activity.CashActivity;
import com.ralvafen.main.activity.MyPointsActivity;
import com.ralvafen.main.activity.WalletDetailActivity;
import com.ralvafen.main.activity.WithdrawalPointsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.config.AgreementUrls;
import app.config.UserManager;

/**
 * From the wallet to my points (balance, withdrawal options), a withdrawal with no account
 * chosen, an Alipay account added and chosen, the identity form and the signing agreement, and
 * the withdrawal the server takes the points for.
 */
public class PointsTest extends AppTestBase {

    @Test
    public void withdrawPointsToAlipay() throws Exception {
        // The balance starts at 1500 points, which openPoints waits for.
        MyPointsActivity points = openPoints();
        RecyclerView options = points.findViewById(R.id.refreshView);
        // the 1000-point option is for VIP users only
        click(WalletTest.row(options, 1));
        assertEquals("该金额只限定VIP用户提现", ShadowToast.getTextOfLatestToast());
        // Row 0 is open to every user and opens the withdrawal form.
        click(WalletTest.row(options, 0));
        WithdrawalPointsActivity withdrawal = next(WithdrawalPointsActivity.class);
        // With no account chosen, the form refuses on the phone.
        click(withdrawal.findViewById(R.id.btn_cash));
        assertEquals("请选择提现账户", ShadowToast.getTextOfLatestToast());

        click(withdrawal.findViewById(R.id.btn_choose_account));
        CashActivity cash = next(CashActivity.class);
        click(cash.findViewById(R.id.btn_add));
        ((EditText) cash.findViewById(R.id.input_ali_account)).setText("lu@example.com");
        ((EditText) cash.findViewById(R.id.input_ali_name)).setText("小鹿");
        // Adding an Alipay account refreshes the list asynchronously, so the test waits for one
        // row.
        click(cash.findViewById(R.id.btn_confirm));
        RecyclerView accounts = cash.findViewById(R.id.recyclerView);
        waitUntil("account", () -> accounts.getAdapter().getItemCount() == 1);
        // Choosing an account finishes CashActivity with a result.
        click(WalletTest.row(accounts, 0));
        assertTrue(cash.isFinishing());
        // Robolectric does not route a finished activity's result to its caller, so it is handed
        // back here. The request intent names CashActivity.
        shadowOf(withdrawal).receiveResult(new Intent(withdrawal, CashActivity.class), shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
        SettingBar account = withdrawal.findViewById(R.id.btn_choose_account);
        // The bar shows the account type followed by the account.
        assertEquals("支付宝-lu@example.com", account.getRightText().toString());

        ((EditText) withdrawal.findViewById(R.id.withdrawal_name)).setText("小鹿");
        ((EditText) withdrawal.findViewById(R.id.id_number)).setText("110101199805010024");
        // With name and id number filled, the first cash click asks for the signing agreement, and
        // confirming it ticks the privacy box.
        click(withdrawal.findViewById(R.id.btn_cash));
        click(latestDialog().findViewById(R.id.tv_ui_confirm));
        assertTrue(((CheckBox) withdrawal.findViewById(R.id.privacy)).isChecked());
        // Requesting the code moves focus to the code field.
        click(withdrawal.findViewById(R.id.cv_password_forget_countdown));
        waitUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(withdrawal.findViewById(R.id.et_code).hasFocus());
        // The second click withdraws, opening the result page and closing the form.
        click(withdrawal.findViewById(R.id.btn_cash));
        Intent result = started(WebViewActivity.class);
        assertEquals(AgreementUrls.CASH_RESULT_URL, result.getStringExtra("url"));
        assertTrue(withdrawal.isFinishing());
        // 1500 points before and 1400 after means the row-0 option took 100.
        assertTrue(get("User.GetProfit&uid=10001&token=" + UserManager.getInstance().getToken()).contains("\"votes\":\"1400\""));

        // signed now: the next withdrawal asks for no identity
        click(WalletTest.row(options, 0));
        WithdrawalPointsActivity again = next(WithdrawalPointsActivity.class);
        // The signing state loads asynchronously. Once signed, both the identity form and the
        // privacy box are hidden.
        waitUntil("signing state", () -> again.findViewById(R.id.authentication_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, again.findViewById(R.id.privacy).getVisibility());
    }

    @Test
    public void redeemPointsForCoins() throws Exception {
        MyPointsActivity points = openPoints();
        // The right-hand button shows the notice that large withdrawals are for members only.
        click(points.findViewById(R.id.btn_right_drawable));
        assertTrue(((TextView) latestDialog().findViewById(R.id.tv_confirm_message)).getText().toString().contains("大额提现仅限会员"));
        ViewPager pages = points.findViewById(R.id.viewPager);
        // The second page holds the redeem options. Both pages use the refreshView id, so the list
        // is looked up inside that page.
        pages.setCurrentItem(1);
        RecyclerView options = ((ViewGroup) pages.getChildAt(1)).findViewById(R.id.refreshView);
        click(WalletTest.row(options, 0));
        WithdrawalPointsActivity redeem = next(WithdrawalPointsActivity.class);
        // Redeeming needs no account, so the account chooser is hidden.
        assertEquals(View.GONE, redeem.findViewById(R.id.choose_account_view).getVisibility());
        // Redeeming goes straight to the wallet detail with a toast.
        click(redeem.findViewById(R.id.btn_cash));
        WalletDetailActivity detail = next(WalletDetailActivity.class);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        RecyclerView records = detail.findViewById(R.id.recyclerView);
        // Of the three records, row 0 is this redemption's +100.
        waitUntil("records", () -> records.getAdapter().getItemCount() == 3);
        assertEquals("+100", WalletTest.text(records, 0, R.id.coin));
        assertEquals("200", coin("10001", UserManager.getInstance().getToken()));
    }

    /**
     * The account form: WeChat needs WeChat installed and a bound WeChat account, a bank card
     * needs every field (and keeps what was typed when one is missing); an account is deleted.
     */
    @Test
    public void cashAccounts() {
        click(WalletTest.row(openPoints().findViewById(R.id.refreshView), 0));
        click(next(WithdrawalPointsActivity.class).findViewById(R.id.btn_choose_account));
        CashActivity cash = next(CashActivity.class);
        click(cash.findViewById(R.id.btn_add));
        // The WeChat tile is refused without WeChat installed, so the type is chosen from the
        // popup instead.
        click(cash.findViewById(R.id.wx_account));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        chooseType(cash, R.id.btn_1);
        click(cash.findViewById(R.id.btn_confirm));
        assertEquals("请先授权绑定微信", ShadowToast.getTextOfLatestToast());

        chooseType(cash, R.id.btn_2);
        EditText number = cash.findViewById(R.id.input_bank_account);
        // The bank name is left empty: the form refuses, and what was typed stays.
        number.setText("6222020200001234");
        ((EditText) cash.findViewById(R.id.input_bank_user_name)).setText("小鹿");
        click(cash.findViewById(R.id.btn_confirm));
        assertEquals("请输入开户银行", ShadowToast.getTextOfLatestToast());
        assertEquals("6222020200001234", number.getText().toString());
        ((EditText) cash.findViewById(R.id.input_bank_name)).setText("工商银行");
        click(cash.findViewById(R.id.btn_confirm));
        RecyclerView accounts = cash.findViewById(R.id.recyclerView);
        waitUntil("account", () -> accounts.getAdapter().getItemCount() == 1);
        assertEquals("银行卡", WalletTest.text(accounts, 0, R.id.cash_type));

        // Deleting asks for confirmation, and the empty-list view shows once the list is empty.
        click(WalletTest.row(accounts, 0).findViewById(R.id.btn_delete));
        click(latestDialog().findViewById(R.id.ui_confirm));
        waitUntil("deleted", () -> accounts.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, cash.findViewById(R.id.no_account).getVisibility());
    }

    /**
     * Opens the type popup and clicks the given button in the popup the app showed last.
     */
    private static void chooseType(CashActivity cash, int button) {
        click(cash.findViewById(R.id.btn_choose_type));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button));
    }

    /**
     * Signs in 13800000001, opens points from the wallet, and waits for the 1500 balance to load.
     */
    private MyPointsActivity openPoints() {
        click(WalletTest.openWallet(signIn("13800000001")).findViewById(R.id.btn_profit));
        MyPointsActivity points = next(MyPointsActivity.class);
        TextView balance = points.findViewById(R.id.points_balance);
        waitUntil("points", () -> "1500".equals(balance.getText().toString()));
        return points;
    }
}
