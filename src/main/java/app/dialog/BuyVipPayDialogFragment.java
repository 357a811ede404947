package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.bean.CoinPayBean;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.VipBuyBean;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CoinPayAdapter;
import app.base.BaseViewHolder;

/**
 * Bottom panel for paying a VIP plan: the plan and its price, then the ways to pay. Paying with
 * coins ("coin", offered when the plan has a coin price) comes first, then the server's pay list;
 * the chosen way's id goes to the ChargeClickListener.
 */
public class BuyVipPayDialogFragment extends DialogFragment implements View.OnClickListener, BaseViewHolder.OnItemClickListener {

    /**
     * The caller sets these before the dialog shows. onViewCreated reads them once, so setters
     * called later do not change the panel.
     */
    private VipBuyBean vipBuyBean;
    private List<CoinPayBean> payList;
    private String coinName;
    private ChargeClickListener actionListener;
    private CoinPayAdapter payAdapter;

    public BuyVipPayDialogFragment() {
    }

    public void setVipBuyBean(VipBuyBean vipBuyBean) {
        this.vipBuyBean = vipBuyBean;
    }

    public void setPayList(List<CoinPayBean> payList) {
        this.payList = payList;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setActionListener(ChargeClickListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar above the layout. Theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_buy_vip_pay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView nameView = view.findViewById(R.id.vip_pay_name);
        TextView moneyView = view.findViewById(R.id.vip_pay_money);
        TextView coinView = view.findViewById(R.id.vip_pay_coin);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        view.findViewById(R.id.btn_pay).setOnClickListener(this);

        // The coin way goes in first and the server's ways follow. So when a coin price exists,
        // position 0 is always "coin".
        List<CoinPayBean> ways = new ArrayList<>();
        String coinPrice = vipBuyBean == null ? null : vipBuyBean.getCoin();
        if (vipBuyBean != null) {
            nameView.setText(vipBuyBean.getName());
            moneyView.setText(vipBuyBean.getMoneys());
        }
        // A null or empty coin price hides the coin line and offers no coin way.
        if (!TextUtils.isEmpty(coinPrice)) {
            // A missing coin name becomes "" so the formatted strings never show "null".
            String name = coinName == null ? "" : coinName;
            coinView.setText(getString(R.string.vip_pay_coin_price, coinPrice, name));
            ways.add(new CoinPayBean("coin", getString(R.string.vip_pay_with_coin, name),
                    "android.resource://" + requireContext().getPackageName() + "/" + R.mipmap.icon_coin));
        } else {
            coinView.setVisibility(View.GONE);
        }
        if (payList != null) {
            ways.addAll(payList);
        }
        RecyclerView recyclerView = view.findViewById(R.id.pay_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        payAdapter = new CoinPayAdapter(requireContext());
        payAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(payAdapter);
        payAdapter.setData(ways);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own background show. The panel
            // sits at the bottom, full width and as tall as its content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        payAdapter.setSelectedPosition(position);
        // Redraws every row so the mark moves off the old selection.
        payAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            // Pay does nothing while there is no way to pay.
            if (payAdapter == null || payAdapter.getCount() == 0) {
                return;
            }
            String payType = payAdapter.getItem(payAdapter.selectedPosition).getId();
            // The panel closes before the listener hears the chosen id.
            dismiss();
            if (actionListener != null) {
                actionListener.onChargeClick(payType);
            }
        } else if (v.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    /**
     * Hears the chosen way to pay: "coin" for the coin balance, else a pay type for PayHelper.
     */
    public interface ChargeClickListener {
        void onChargeClick(String payType);
    }
}
