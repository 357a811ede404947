/*
 * Centered offer dialog that shows coin, price, original price and discount text from a
 * FirstChargeBean and reports button taps to a GenericConfirmListener. setFirstChargeBean stores
 * the bean and binds it at once, so a later bean replaces the shown text. The receive button only
 * notifies onConfirm and leaves the dialog open. The close button dismisses first and then
 * notifies onCancel.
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
import com.ralvafen.common.bean.FirstChargeBean;

public final class FirstChargeDialog
    extends BaseDialog.BaseDialogBuilder<FirstChargeDialog>
    {

  private TextView diamondsText;    //钻石
  private TextView discountText;  //价格
  private TextView originalPriceText;  //原价
  private TextView discountTipText;  //限时折扣
  private TextView receiveButton;
  private ImageView closeButton;//关闭
  private FirstChargeBean chargeBean;
  @Nullable private GenericConfirmListener listener;

  public FirstChargeDialog(Context context) {
      super(context);
      setContentView(R.layout.first_charge_dialog);
      setAnimStyle(AnimAction.ANIM_IOS);
      setGravity(Gravity.CENTER);

      diamondsText = findViewById(R.id.diamonds);
      discountText = findViewById(R.id.discount);
      originalPriceText = findViewById(R.id.original_price);
      discountTipText = findViewById(R.id.discount_tip);
      receiveButton = findViewById(R.id.bt_receive_benefits);
      closeButton = findViewById(R.id.close);

      // Ties both button ids to the onClick handler below.
      setOnClickListener(R.id.bt_receive_benefits,R.id.close);

  }

  private void bindData() {
      // A null bean leaves whatever text the layout already shows.
      if (chargeBean == null) { return; }

      diamondsText.setText(chargeBean.getCoinBuilder());
      discountText.setText(chargeBean.getMoneytext());
      originalPriceText.setText(chargeBean.getOriginalPriceBuilder());
      discountTipText.setText(chargeBean.getDiscount());

  }

  @SingleClick
  @Override
  public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.bt_receive_benefits ) {  //立即领取
        if (listener == null) {
          return;
        }
      // Nothing is dismissed here; the dialog stays open after onConfirm unless the listener
      // closes it.
      listener.onConfirm(getDialog());
    }
      else if (id == R.id.close) {  //关闭弹窗
       dismiss();
       if (listener == null) {
        return;
      }
      listener.onCancel(getDialog());

    }
  }

  public FirstChargeDialog setFirstChargeBean(FirstChargeBean chargeBean) {
      this.chargeBean = chargeBean;

      // The views exist from the constructor on, so binding inside the setter updates them even
      // while the dialog is showing.
      bindData();

      return this;
  }

    public FirstChargeDialog setListener(GenericConfirmListener listener) {
        this.listener = listener;
        return this;
  }
}
