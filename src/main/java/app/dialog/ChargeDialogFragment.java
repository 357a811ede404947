package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.bean.CoinBean;
import com.ralvafen.common.bean.CoinPayBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;

import java.util.List;

import api.UserApi;
import app.adapter.CoinAdapter;
import app.adapter.CoinPayAdapter;
import app.config.UserManager;
import app.util.ToastUtils;
import pay.PayHelper;

/**
 * The recharge panel of a call or a match: the coin balance, the recharge packages and the ways to
 * pay; the recharge button pays the chosen package through the screen's PayHelper.
 */
public class ChargeDialogFragment extends BaseDialogFragment {

    /**
     * Told when the user closes the panel without paying.
     */
    public interface ActionListener {
        void onClose();
    }

    /**
     * This belongs to the screen, whose PayCallback hears the outcome. Without it pay() does
     * nothing.
     */
    private PayHelper payHelper;
    private ActionListener actionListener;
    private TextView coinView;
    private CoinAdapter coinAdapter;
    private CoinPayAdapter payAdapter;

    public ChargeDialogFragment() {
    }

    public void setPayPresenter(PayHelper payHelper) {
        this.payHelper = payHelper;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.ChargeDialogStyle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_charge;
    }

    @Override
    protected boolean isDismissible() {
        return true;
    }

    @Override
    protected void setupWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        coinView = (TextView) findViewById(R.id.charge_coin);
        RecyclerView coinList = (RecyclerView) findViewById(R.id.charge_coin_list);
        // Three recharge packages per row.
        coinList.setLayoutManager(new GridLayoutManager(context, 3));
        coinAdapter = new CoinAdapter(context);
        coinAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            coinAdapter.setSelectedPosition(position);
            coinAdapter.notifyDataSetChanged();
        });
        coinList.setAdapter(coinAdapter);
        RecyclerView payList = (RecyclerView) findViewById(R.id.charge_pay_list);
        payList.setLayoutManager(new LinearLayoutManager(context));
        payAdapter = new CoinPayAdapter(context);
        payAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            payAdapter.setSelectedPosition(position);
            payAdapter.notifyDataSetChanged();
        });
        payList.setAdapter(payAdapter);
        findViewById(R.id.btn_charge_close).setOnClickListener(v -> close());
        findViewById(R.id.btn_charge_pay).setOnClickListener(v -> pay());
        // The balance, packages and ways all come from this single request each time the dialog is
        // built.
        loadBalance();
        return dialog;
    }

    private void loadBalance() {
        UserApi.getBalance(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // coinView is null once onDestroyView has run, so a reply that comes late is
                // dropped.
                if (coinView == null) {
                    return;
                }
                // A non-zero code or an empty info shows the server's message and leaves both
                // lists empty.
                if (code != 0 || info.length == 0) {
                    ToastUtils.show(msg);
                    return;
                }
                JSONObject obj = JSON.parseObject(info[0]);
                coinView.setText(obj.getString("coin"));
                if (payHelper != null) {
                    // The app id arrives with the packages, and pay() returns while the packages
                    // are empty. So the id is set before any payment starts.
                    payHelper.setWxAppID(obj.getString("wx_appid"));
                }
                List<CoinBean> rules = JSON.parseArray(obj.getString("rules"), CoinBean.class);
                List<CoinPayBean> payWays = JSON.parseArray(obj.getString("paylist"), CoinPayBean.class);
                // A missing field parses to null and leaves that list as it was.
                if (rules != null) {
                    coinAdapter.setData(rules);
                }
                if (payWays != null) {
                    payAdapter.setData(payWays);
                }
            }
        });
    }

    /**
     * Pays the chosen package with the chosen way; the screen's PayCallback hears the outcome.
     */
    private void pay() {
        // canClickNow() stops fast repeat taps. A payment also needs the helper, a package and a
        // way.
        if (!canClickNow() || payHelper == null || coinAdapter.getCount() == 0 || payAdapter.getCount() == 0) {
            return;
        }
        CoinBean coin = coinAdapter.getItem(coinAdapter.selectedPosition);
        CoinPayBean way = payAdapter.getItem(payAdapter.selectedPosition);
        // Each pair starts with "&" so the string can be appended to a query, e.g.
        // "&uid=5&token=t&changeid=2&coin=60&money=6".
        String orderParams = "&uid=" + UserManager.getInstance().getUid()
                + "&token=" + UserManager.getInstance().getToken()
                + "&changeid=" + coin.getId()
                + "&coin=" + coin.getCoin()
                + "&money=" + coin.getMoney();
        // The subject is the coin count plus the unit text, e.g. "60" + unit.
        payHelper.pay(way.getId(), coin.getMoney(), coin.getCoin() + getString(R.string.charge_coin_unit), orderParams);
        // Paying closes the panel without onClose. onClose is only for closing without paying.
        dismiss();
    }

    private void close() {
        dismiss();
        if (actionListener != null) {
            actionListener.onClose();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (actionListener != null) {
            actionListener.onClose();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending balance request. Clearing coinView makes onSuccess drop any reply
        // still on its way.
        UserApi.cancel("getBalance");
        coinView = null;
        super.onDestroyView();
    }
}
