/*
 * Shows a daily sign-in grid with a sign-in button, a tip line and a close icon. Callers fill it
 * through setList, setSigin and setTip before showing it. Pressing the button sends a sign-in
 * request. On code 0 the button switches to a disabled, signed-in state, and the first item marked
 * as today is flagged as received and redrawn. The server message is toasted whatever the code.
 * Closing dismisses the dialog and then notifies the optional ConfirmCallback through onCancel.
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

import app.util.DensityUtils;
import app.util.ToastUtils;
import com.ralvafen.common.R;
import com.ralvafen.common.action.AnimAction;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.bean.SignInBean;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import java.util.List;
import app.decoration.GridSpaceDecoration;

public final class SignInDialog extends BaseDialog.BaseDialogBuilder<SignInDialog> {

    private final SignInAdapter signInAdapter;
    @Nullable
    private ConfirmCallback listener;
    private RecyclerView recyclerView;
    private TextView signInButton;
    private TextView tipView;
    private ImageView closeView;

    public SignInDialog(Context context) {
        super(context);
        setContentView(R.layout.sign_in_dialog);
        setAnimStyle(AnimAction.ANIM_IOS);
        setGravity(Gravity.CENTER);

        recyclerView = findViewById(R.id.encounterRecycler);
        signInButton = findViewById(R.id.bt_sing_in);
        tipView = findViewById(R.id.tip);
        closeView = findViewById(R.id.close);


        closeView.setOnClickListener(this);
        signInButton.setOnClickListener(this);

        // With no item animator, the single-item refresh after sign-in redraws without a change
        // animation.
        recyclerView.setItemAnimator(null);
        // 24 spans let rows mix widths. Most items take 6 spans, four to a row, while positions 4
        // and 6 take 9. So positions 0 to 3 fill the first row (4 × 6 = 24), and positions 4, 5
        // and 6 fill the second (9 + 6 + 9 = 24).
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 24);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if ((position == 4) || (position == 6)) {
                    return 9;
                } else {
                    return 6;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpaceDecoration(4, DensityUtils.dp2px(8), DensityUtils.dp2px(240)));

        signInAdapter = new SignInAdapter(getContext());
        recyclerView.setAdapter(signInAdapter);
    }

    private void requestSignIn() {
        CommonHttpUtil.goSignIn(new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String[] data) {
                // Only code 0 changes the button and the items; any other code leaves them as they
                // were.
                if (code == 0) {
                    signInButton.setText("已签到");
                    signInButton.setEnabled(false);
                    signInButton.setTextColor(getColor(R.color.color_787373));

                    for (int i = 0; i < signInAdapter.getData().size(); i++) {
                        // Stops at the first item whose isToDay is true; if none matches, only the
                        // button changes.
                        if (signInAdapter.getItem(i).isToDay()) {
                            signInAdapter.getItem(i).setIs_receive(1);
                            // Redraws only the changed item instead of the whole list.
                            signInAdapter.notifyItemChanged(i);
                            break;
                        }
                    }


                }

                // Runs for every code, so the server message is shown for success and rejection
                // alike.
                ToastUtils.show(message);
            }
        });

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_sing_in) {
            requestSignIn();
        } else if (id == R.id.close) {
            // The dismiss comes before the listener check, so close works with no listener set.
            dismiss();
            if (listener == null) {
                return;
            }

            listener.onCancel(getDialog());
        }
    }


    /**
     * 设置列表
     *
     * @param data
     */
    public SignInDialog setList(List<SignInBean> data) {
        signInAdapter.setData(data);
        return this;
    }

    /**
     * 设置监听
     */
    public SignInDialog setListener(ConfirmCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置是否已经签到
     */
    public SignInDialog setSigin(boolean has) {
        // true shows the signed-in label, disables the button and greys its text, matching the
        // state requestSignIn sets on success; false restores the active label and white text.
        signInButton.setText(has ? "已签到" : "签到领奖励");
        signInButton.setEnabled(!has);
        signInButton.setTextColor(getColor(has ? R.color.color_787373 : R.color.color_FFFFFF));
        return this;
    }

    /**
     * 设置tip
     */
    public SignInDialog setTip(String tip) {
        this.tipView.setText(tip);
        return this;
    }

}
