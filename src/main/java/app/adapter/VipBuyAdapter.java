/*
 * Lists VIP purchase plans and tracks one chosen plan through selectedPosition. A plan is chosen
 * either by setSelectedPosition, which refreshes every row, or during binding. During binding, the
 * first recommended row bound while nothing is chosen becomes the selection. getSelected returns
 * the chosen plan, or the first plan if none is chosen.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.VipBuyBean;

import app.base.BaseItemAdapter;

/**
 *    desc   : vip 购买
 */
public class VipBuyAdapter extends BaseItemAdapter<VipBuyBean> {

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * -1 means no plan has been chosen yet; binding or setSelectedPosition replaces it.
     */
    public int selectedPosition = -1;

    public VipBuyAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * With nothing chosen the first plan is returned. For example, before any selection
     * getSelected gives item 0, and after setSelectedPosition(2) it gives item 2.
     */
    public VipBuyBean getSelected() {
        return selectedPosition == -1 ? getItem(0) : getItem(selectedPosition);
    }
    @NonNull
    @Override
    public VipBuyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipBuyHolder();
    }

    private final class VipBuyHolder extends BaseItemHolder {
        private ShapeLinearLayout bgLayout;
        private TextView titleView;
        private TextView priceView,discountView;
        private TextView originalPriceView;
        private TextView recommendBadge;

        VipBuyHolder() {
            super(R.layout.item_vip_pay);
            bgLayout = findViewById(R.id.bg_vip_pay);
            titleView = findViewById(R.id.titme);
            priceView = findViewById(R.id.price);
            discountView = findViewById(R.id.discount);
            originalPriceView = findViewById(R.id.original_price);
            // The strike-through is applied once per holder; setFlags replaces the paint's flags
            // with just these two.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            recommendBadge = findViewById(R.id.recommend);
        }

        @Override
        public void onBindView(int position) {
            bgLayout.setSelected(selectedPosition == position);
            titleView.setText(getItem(position).getName());
            priceView.setText(getItem(position).getMoneys());
            // The selected row's price uses the highlight colour; every other row uses the dark
            // one.
            priceView.setTextColor(getColor(selectedPosition == position ? R.color.color_privacy : R.color.color_131313));
            discountView.setText(getItem(position).getDiscount());
            discountView.setVisibility( TextUtils.isEmpty(getItem(position).getDiscount()) ? View.GONE : View.VISIBLE);
            originalPriceView.setText(getItem(position).getYuanCoinMoney());
            originalPriceView.setVisibility( TextUtils.isEmpty(getItem(position).getYuanCoinMoney()) ? View.GONE : View.VISIBLE);
            recommendBadge.setVisibility( getItem(position).isIs_recommend() ? View.VISIBLE : View.INVISIBLE);
            // Auto-select happens during binding without a notify, so this row's price colour is
            // set here too.
            if (selectedPosition == -1 && getItem(position).isIs_recommend()) {
                // This runs only while selectedPosition is -1, so only the first recommended row
                // to be bound is taken. For example, if rows 0 and 1 are bound and row 1 is
                // recommended, selectedPosition becomes 1. No other row is redrawn.
                selectedPosition = position;
                bgLayout.setSelected(true);
                priceView.setTextColor(getColor(R.color.color_privacy));
            }
        }
    }


}
