package app.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.common.R;
import com.ralvafen.common.bean.SignInBean;

import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;

/**
 * The days of the daily sign-in dialog: each cell shows its day and its reward; today's cell is
 * marked (activated) and a day whose reward was received shows it so (selected, greyed).
 */
public class SignInAdapter extends BaseItemAdapter<SignInBean> {

    public SignInAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public SignInHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SignInHolder();
    }

    private final class SignInHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private final TextView dayView;
        private final TextView rewardView;

        private SignInHolder() {
            super(R.layout.item_sign_in);
            dayView = findViewById(R.id.day);
            rewardView = findViewById(R.id.reward);
        }

        @Override
        public void onBindView(int position) {
            SignInBean bean = getItem(position);
            // Today's cell shows the today label in place of its day, a received day the received
            // label in place of its reward; both can apply to one cell.
            dayView.setText(bean.isToDay() ? getString(R.string.sign_in_today) : bean.getDay());
            rewardView.setText(bean.isReceived() ? getString(R.string.sign_in_received) : bean.getReward());
            // Set on every bind, so a reused cell never keeps the states of the item it showed
            // before.
            itemView.setActivated(bean.isToDay());
            itemView.setSelected(bean.isReceived());
        }
    }
}
