/*
 * Lists coin packages with name, coin amount, bonus and price, and highlights the row whose index
 * equals selectedPosition. Each bind reads the CoinBean through getItem, sets the texts, then
 * marks the background selected by comparing indices.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.common.bean.CoinBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.main.R;

import app.base.BaseItemAdapter;

/**
 *    desc   : 购币列表
 */
public class CoinAdapter extends BaseItemAdapter<CoinBean> {

    /**
     * This only stores the index and does not refresh any rows, so the caller must notify the
     * adapter for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Starts at 0, so the first package shows as selected before any choice is made.
     */
    public int selectedPosition = 0;

    public CoinAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CoinHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CoinHolder();
    }

    private final class CoinHolder extends BaseItemHolder {
        private View coinBg;
        private TextView titleView;
        private DrawableTextView coinView;
        private TextView giveView;
        private TextView moneyView;

        private CoinHolder() {
            super(R.layout.item_coin);
            coinBg = findViewById(R.id.coin_bg);
            titleView = findViewById(R.id.coin_title);
            coinView = findViewById(R.id.coin);
            giveView = findViewById(R.id.coin_give);
            moneyView = findViewById(R.id.money);
        }

        @Override
        public void onBindView(int position) {
            titleView.setText(getItem(position).getName());
            coinView.setText(getItem(position).getCoin());
            giveView.setText(getItem(position).getGive());
            // The amount is shown after a "¥" prefix; for example, "30" becomes "¥30".
            moneyView.setText("¥" + getItem(position).getMoney());
            coinBg.setSelected(selectedPosition == position);
            // An empty name or bonus hides its view with INVISIBLE, which keeps its space so all
            // rows stay the same height.
            titleView.setVisibility(TextUtils.isEmpty(getItem(position).getName()) ? View.INVISIBLE : View.VISIBLE);
            giveView.setVisibility(TextUtils.isEmpty(getItem(position).getGive()) ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
