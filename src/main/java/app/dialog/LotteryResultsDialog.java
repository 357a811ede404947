/*
 * Shows a centered dialog that lists lottery prizes in a single grid row. setData stores the
 * results and rebuilds the list, so it must be called with a non-null list before the dialog shows
 * any prizes. The close and confirm buttons both dismiss the dialog and report onCancel to the
 * optional ConfirmListener.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.R;
import com.ralvafen.common.action.AnimAction;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.bean.LotteryResultsBean;

import java.util.List;

public final class LotteryResultsDialog
        extends BaseDialog.BaseDialogBuilder<LotteryResultsDialog> {

    @Nullable
    private ConfirmListener mListener;

    private ImageView mIcon;
    private RecyclerView mPrizeRecycler;
    private TextView mConfirm;
    private ImageView mClose;

    private List<LotteryResultsBean> mResults;
    private LotteryResultsAdapter mAdapter;

    public LotteryResultsDialog(Context context) {
        super(context);

        setContentView(R.layout.lottery_results_dialog);
        setAnimStyle(AnimAction.ANIM_IOS);
        setGravity(Gravity.CENTER);

        mIcon = findViewById(R.id.icon_luck_pan_title);
        mPrizeRecycler = findViewById(R.id.prize_rv);
        mConfirm = findViewById(R.id.confirms);
        mClose = findViewById(R.id.close);

        mClose.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    /**
     * Side padding depends on the prize count: 3 gives 32, 2 gives 68, and any other count,
     * including 1 or 4 and more, gives 104. The span count equals the count, so every prize sits
     * in one row. GridLayoutManager rejects a span count below 1, so the list must not be empty.
     */
    private void setupPrizeList() {
        int dp;
        int count = mResults.size();
        if (count == 3) {
            dp = 32;
        } else if (count == 2) {
            dp = 68;
        } else {
            dp = 104;
        }
        mPrizeRecycler.setPadding(dp, 0, dp, 0);

        mPrizeRecycler.setLayoutManager(new GridLayoutManager(getContext(), mResults.size(), GridLayoutManager.VERTICAL, false));
        // Each setData call creates a new layout manager and adapter, replacing any from an
        // earlier call.
        mAdapter = new LotteryResultsAdapter(getContext());
        mPrizeRecycler.setAdapter(mAdapter);
        mAdapter.addData(mResults);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Confirm follows exactly the same path as close, so both are reported through onCancel.
        if (viewId == R.id.close || viewId == R.id.confirms) {
            dismiss();
            if (mListener == null) {
                return;
            }
            mListener.onCancel(getDialog());
        }
    }

    public LotteryResultsDialog setData(List<LotteryResultsBean> data) {
        mResults = data;
        setupPrizeList();
        return this;
    }

    public LotteryResultsDialog setListener(ConfirmListener listener) {
        mListener = listener;
        return this;
    }
}
