/*
 * Lists payment methods as a thumbnail and a name, and marks the row at selectedPosition as
 * selected. On each bind the holder reads the CoinPayBean through getItem and loads the thumbnail
 * through ImgLoader.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.common.bean.CoinPayBean;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;

import app.base.BaseItemAdapter;

/**
 *    desc   : 支付方式选择
 */
public class CoinPayAdapter extends BaseItemAdapter<CoinPayBean> {

    /**
     * Stores the index without refreshing rows; the caller must notify the adapter so that the old
     * and new rows rebind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Defaults to 0, so the first method appears selected at the start.
     */
    public int selectedPosition = 0;
    public CoinPayAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CoinPayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CoinPayHolder();
    }

    private final class CoinPayHolder extends BaseItemHolder {
        private LinearLayout bgLayout;
        private ImageView thumbView;
        private TextView nameView;

        private CoinPayHolder() {
            super(R.layout.item_coin_pay);
            bgLayout = findViewById(R.id.coin_pay_bg);
            thumbView = findViewById(R.id.thumb);
            nameView = findViewById(R.id.name);
        }

        @Override
        public void onBindView(int position) {
            nameView.setText(getItem(position).getName());
            ImgLoader.display(getContext(),getItem(position).getThumb(),thumbView);
            // This comparison runs on every bind, which clears the selected state from a recycled
            // row that was chosen before.
            bgLayout.setSelected(selectedPosition == position);
        }
    }
}
