/*
 * Centered dialog that shows a rules tip and closes from its close button. Only that button gets
 * this dialog as its click listener, so onClick handles only the close id. It dismisses the
 * dialog, then calls onCancel on the optional GenericConfirmCallback.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralvafen.common.R;
import com.ralvafen.common.action.AnimAction;
import com.ralvafen.common.action.SingleClick;

public final class LotteryRulesDialog
    extends BaseDialog.BaseDialogBuilder<LotteryRulesDialog> {

  private TextView tipText;    //提示
  private ImageView closeButton;//关闭
  @Nullable private GenericConfirmCallback listener;

  public LotteryRulesDialog(Context context) {
    super(context);

    setContentView(  R.layout.lottery_rules_dialog);
    setAnimStyle(AnimAction.ANIM_IOS);
    setGravity(Gravity.CENTER);

    tipText = findViewById(R.id.tip);
    closeButton = findViewById(R.id.close);

    closeButton.setOnClickListener(this);
  }

  @SingleClick
  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.close  ) {  //关闭弹窗
      dismiss();
      // The dialog is already dismissed when the listener is missing, so closing works without
      // one.
      if (listener == null) {
        return;
      }
      listener.onCancel(getDialog());
    }
  }

  public LotteryRulesDialog setListener(GenericConfirmCallback listener) {
    this.listener = listener;
    return this;
  }

  public LotteryRulesDialog setTip( String tip) {
    // Sets the text directly on the view, so it can be called before or after the dialog is shown.
    tipText.setText(tip);
    return this;
  }
}
