/*
 * Shows a prize wheel with a horizontal row of draw buttons, both built from a LuckPanDataBean.
 * Tapping a button sends a lottery request with that button's num. A successful, parsable reply
 * spins the wheel to the matching rule, and when the wheel stops the listener is told and a
 * results dialog replaces this one. The rules link swaps this dialog for a rules dialog in the
 * same way. Each follow-up dialog, once dismissed, opens a fresh LuckPanDialog with the same data
 * and listener. The spinning flag gates taps while a request or a spin is under way.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.R;
import com.ralvafen.common.action.AnimAction;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.bean.FrequencyBean;
import com.ralvafen.common.bean.LotteryResultsDataBean;
import com.ralvafen.common.bean.LuckPanDataBean;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.RotatePan;

import java.util.List;

import app.util.StringUtils;
import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;
import app.json.GsonHolder;

public final class LuckPanDialog extends BaseDialog.BaseDialogBuilder<LuckPanDialog> implements BaseViewHolder.OnItemClickListener {
    private RotatePan rotatePan;
    private RecyclerView buttonList;
    private PrizeButtonAdapter buttonAdapter;
    /**
     * Must be set through setData before use; the rules link, findRuleIndex and both reopen paths
     * read it.
     */
    private LuckPanDataBean data;
    @Nullable
    private ResultListener listener;
    /**
     * spinning blocks clicks from the tap that requests a draw until the wheel stops, and
     * cancelling while it turns. A reply that starts no spin or showResult clears it again.
     */
    boolean hasResult, spinning;

    /**
     * Called with true when a spin finishes, before the results dialog appears; no call in this
     * class passes false.
     */
    public interface ResultListener {
        void onSuccess(boolean hasResult);
    }

    public LuckPanDialog(Context context) {
        super(context);
        setContentView(R.layout.luck_pan_dialog);
        setAnimStyle(AnimAction.ANIM_IOS);
        setGravity(Gravity.CENTER);


        rotatePan = findViewById(R.id.rotatePan);

        buttonList = findViewById(R.id.lottery_button_rv);
        buttonList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        buttonList.addItemDecoration(new SpaceItemDecoration(getContext(), 0, 8f, 8f));

        buttonAdapter = new PrizeButtonAdapter(getContext());
        buttonAdapter.setOnItemClickListener(this);
        buttonList.setAdapter(buttonAdapter);

        setOnClickListener(R.id.sweepstakes_rules, R.id.close);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rules and close taps are ignored while a draw request or spin is in progress.
        if (spinning) {
            return;
        }

        if (v.getId() == R.id.sweepstakes_rules) {
            // Once the rules dialog shows, it dismisses this one. Dismissing the rules dialog then
            // builds a new LuckPanDialog instead of reusing this instance.
            new LotteryRulesDialog(getContext())
                    .setTip(data.getLotteryRule())
                    .setBackgroundDimAmount(0.8f)
                    .addOnDismissListener(dialog -> {
                        new LuckPanDialog(getContext())
                                .setData(data)
                                .setBackgroundDimAmount(0.8f)
                                .setListener(listener)
                                .show();
                    })
                    .addOnShowListener(dialog -> {
                        // dismiss here acts on the enclosing LuckPanDialog, not on the rules
                        // dialog passed to the lambda.
                        dismiss();
                    })
                    .show();
        } else if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // A second tap while a request or spin is pending is dropped.
        if (spinning) {
            return;
        }


        if (buttonAdapter != null) {
            // Set before the request goes out, so repeated taps are blocked while the reply is
            // awaited.
            spinning = true;
            CommonHttpUtil.goLottery(buttonAdapter.getItem(position).getNum(), new HttpCallback() {
                @Override
                public void onError() {
                    // A failed request allows draws again.
                    spinning = false;
                }

                @Override
                public void onSuccess(int code, String message, String[] data) {
                    // Cleared first, so a nonzero code, empty data or a null parse leaves the
                    // dialog usable; it is set again below once a spin starts.
                    spinning = false;
                    if (code == 0 && data.length > 0) {
                        // Only the first element of the reply array is parsed.
                        LotteryResultsDataBean lotteryResultsDataBean = GsonHolder.getSingletonGson().fromJson(data[0], LotteryResultsDataBean.class);
                        if (lotteryResultsDataBean == null) {
                            return;
                        }

                        hasResult = true;
                        List list = lotteryResultsDataBean.getPrize();
                        // When the wheel stops, it opens the results for the prize list of this
                        // draw, captured here.
                        rotatePan.addOnListener(() -> showResult(list));
                        // An empty or unmatched pr_id gives -1, which is passed to startRotate
                        // unchanged.
                        rotatePan.startRotate(findRuleIndex(lotteryResultsDataBean.getPr_id()));
                        // Back and outside-touch cancelling stay off until showResult turns them
                        // back on.
                        setCancelable(false);
                        spinning = true;
                    }
                }

                private void showResult(List list) {
                    if (listener != null) {
                        listener.onSuccess(true);
                    }

                    // Releases the spin lock and makes the dialog cancelable again before handing
                    // off to the results dialog.
                    spinning = false;
                    setCancelable(true);

                    new LotteryResultsDialog(getContext())
                            .setData(list)
                            .setBackgroundDimAmount(0.8f)
                            .addOnDismissListener(dialog -> {
                                new LuckPanDialog(getContext())
                                        .setData(data)
                                        .setBackgroundDimAmount(0.8f)
                                        .setListener(listener)
                                        .show();
                            })
                            .addOnShowListener(dialog -> {
                                dismiss();
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Finds the first rule whose id equals pr_id. For example, "b" against rule ids [a, b, c]
     * gives 1, and "b" against [b, b] gives 0. Empty or unmatched input gives -1.
     */
    private int findRuleIndex(String pr_id) {
        if (StringUtils.isEmpty(pr_id)) {
            return -1;
        }
        for (int i = 0; i < data.getRuleList().size(); i++) {
            if (pr_id.equals(data.getRuleList().get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private void populateViews() {
        rotatePan.setData(data.getRuleList());
        buttonAdapter.addData(data.getFrequency());
    }


    /**
     * 设置转盘数据
     */
    public LuckPanDialog setData(LuckPanDataBean data) {
        // The views are filled at once, so data must be non-null when this is called.
        this.data = data;
        populateViews();
        return this;
    }

    /**
     * 设置监听
     */
    public LuckPanDialog setListener(@Nullable ResultListener listener) {
        this.listener = listener;
        return this;
    }


    private static final class PrizeButtonAdapter extends BaseItemAdapter<FrequencyBean> {

        private PrizeButtonAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ButtonViewHolder();
        }

        private final class ButtonViewHolder extends BaseItemHolder {

            private TextView buttonView;

            ButtonViewHolder() {
                super(R.layout.item_lottery_button);
                buttonView = findViewById(R.id.luck_button);
            }

            @Override
            public void onBindView(int position) {
                // Shows the FrequencyBean's text; its num is what onItemClick sends with the draw
                // request.
                buttonView.setText(getItem(position).getTxt());
            }
        }
    }

}
