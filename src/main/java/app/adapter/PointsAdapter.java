/*
 * Binds PointListBean entries into rows of the points_item layout, showing each entry's amount,
 * balance text and VIP icon. A single moneyMode flag, set through setMoney, switches every row
 * between a money view and a coin view.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseItemAdapter;

import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.views.RatioShapeConstraintLayout;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.PointListBean;

public class PointsAdapter extends BaseItemAdapter<PointListBean> {
    /**
     * When true, rows show money text with no coin icon and the withdrawal label; when false, they
     * show coin text with the icon and the exchange label.
     */
    boolean moneyMode;

    public PointsAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Only stores the flag and triggers no redraw, so rows already bound keep the old mode until
     * they are bound again.
     */
    public void setMoney(boolean moneyMode) {
        this.moneyMode = moneyMode;
    }

    @NonNull
    @Override
    public PointsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PointsViewHolder();
    }

    private final class PointsViewHolder extends BaseItemHolder {

        private RatioShapeConstraintLayout balanceView;
        private DrawableTextView moneyView;
        private ImageView vipIcon;
        private TextView pointsBalanceView;
        private TextView withdrawalView;

        private PointsViewHolder() {
            super(R.layout.points_item);
            balanceView = findViewById(R.id.points_balance_view);
            moneyView = findViewById(R.id.money);
            vipIcon = findViewById(R.id.isVip);
            pointsBalanceView = findViewById(R.id.points_balance);
            withdrawalView = findViewById(R.id.withdrawal);
        }

        @Override
        public void onBindView(int position) {
            moneyView.setText(getItem(position).getCoinText(moneyMode));
            moneyView.setLeftDrawable(moneyMode? null : getDrawable(R.mipmap.icon_coin));
            withdrawalView.setText(getString(moneyMode? R.string.withdrawal : R.string.exchange));
            pointsBalanceView.setText(getItem(position).getIntegralText());
            // GONE removes the icon's space when the entry is not VIP.
            vipIcon.setVisibility(getItem(position).isVip()?View.VISIBLE:View.GONE);
        }
    }

}
