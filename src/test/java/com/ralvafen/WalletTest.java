package com.ralvafen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.WalletActivity;
import com.ralvafen.main.activity.WalletDetailActivity;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The Me tab's points entry opens the wallet with the balance the server holds; its detail
 * list shows the account's records, tab by tab.
 */
public class WalletTest extends AppTestBase {

    @Test
    public void walletShowsBalanceAndRecords() {
        WalletActivity wallet = openWallet(signIn("13800000001"));
        TextView coin = wallet.findViewById(R.id.coin);
        // The balance arrives from a request, so the test waits for it.
        waitUntil("balance", () -> coin.getText().toString().equals("100"));

        click(wallet.findViewById(R.id.btn_detail));
        WalletDetailActivity detail = next(WalletDetailActivity.class);
        View empty = detail.findViewById(R.id.no_data);
        // nothing spent yet: the first tab is empty
        waitUntil("empty spent tab", () -> empty.getVisibility() == View.VISIBLE);
        // Records are split by tab. The income tab holds this account's two records.
        click(detail.findViewById(R.id.tab_income));
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitUntil("records", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        // Amounts are shown with a sign, here +40 for the first income record.
        assertEquals("+40", text(list, 0, R.id.coin));
        assertEquals("充值60金币", text(list, 1, R.id.title));
    }

    /**
     * The Me tab, then the row of its grid with the given text.
     */
    static View meRow(MainActivity main, int textId) {
        click(main.findViewById(R.id.tab_me));
        RecyclerView grid = main.findViewById(R.id.page_me).findViewById(R.id.recyclerView);
        String text = main.getString(textId);
        ArrayList<View> found = new ArrayList<>();
        // Only current children are searched. A text that is not laid out fails the test instead
        // of returning null.
        for (int i = 0; i < grid.getChildCount(); i++) {
            // FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case.
            grid.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    static WalletActivity openWallet(MainActivity main) {
        click(meRow(main, R.string.my_points));
        return next(WalletActivity.class);
    }

    /**
     * Row position of a list, laid out.
     */
    static View row(RecyclerView list, int position) {
        // Laid out at 1080×1920 so findViewByPosition has a view for every row that fits. A
        // position beyond that gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
