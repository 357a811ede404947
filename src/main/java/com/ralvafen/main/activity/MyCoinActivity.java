package com.ralvafen.main.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.CoinBean;
import com.ralvafen.common.bean.CoinPayBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;

import org.greenrobot.eventbus.EventBus;

import api.UserApi;
import app.adapter.CoinAdapter;
import app.adapter.CoinPayAdapter;
import app.config.AgreementUrls;
import app.config.UserManager;
import event.ChargeSuccessEvent;
import pay.PayCallback;
import pay.PayHelper;

/**
 * My coins: the balance, the recharge packages and the ways to pay. Recharging pays the chosen
 * package through PayHelper; once paid, the server is asked for the order and the balance is
 * loaded again.
 */
@Route(path = "/main/MyCoinActivity")
public class MyCoinActivity extends AbsActivity {

    private TextView coinView;
    private CoinAdapter coinAdapter;
    private CoinPayAdapter payAdapter;
    private PayHelper payHelper;
    private String coinName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coin;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.my_coin));
        setTitleBar(findViewById(R.id.common_title));
        coinName = UserManager.getInstance().getCoinName();
        TextView coinNameView = findViewById(R.id.coin_name);
        coinNameView.setText(String.format(getString(R.string.wallet_coin_name), coinName));
        coinView = findViewById(R.id.coin);

        RecyclerView coinRecycler = findViewById(R.id.coin_recycler);
        // Packages are laid out three to a row.
        coinRecycler.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        coinAdapter = new CoinAdapter(mContext);
        // Picking a package stores its position and redraws every item, so the mark leaves the one
        // chosen before.
        coinAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            coinAdapter.setSelectedPosition(position);
            coinAdapter.notifyDataSetChanged();
        });
        coinRecycler.setAdapter(coinAdapter);

        RecyclerView payRecycler = findViewById(R.id.pay_recycler);
        payRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        payAdapter = new CoinPayAdapter(mContext);
        payAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            payAdapter.setSelectedPosition(position);
            payAdapter.notifyDataSetChanged();
        });
        payRecycler.setAdapter(payAdapter);

        findViewById(R.id.btn_charge).setOnClickListener(v -> charge());

        payHelper = new PayHelper(this);
        payHelper.setServiceNameAli("Charge.getAliOrder");
        payHelper.setServiceNameWx("Charge.getWxOrder");
        payHelper.setAliCallbackUrl(AgreementUrls.ALI_CALLBACK_URL);
        // After a payment, the app marks that a first charge happened and posts
        // ChargeSuccessEvent. It then asks for the order result and reloads the balance, so the
        // new coin count shows.
        payHelper.setPayCallback(new PayCallback() {
            @Override
            public void onSuccess() {
                UserManager.getInstance().setInitIalCharge(true);
                EventBus.getDefault().post(new ChargeSuccessEvent());
                // onDestroy clears payHelper, so a result that arrives after the screen closes
                // skips the order check.
                if (payHelper != null) {
                    payHelper.checkPayResult();
                }
                loadData();
            }

            @Override
            public void onFailed() {
            }
        });
        loadData();
    }

    private void loadData() {
        UserApi.getBalance(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code or an empty reply leaves the balance and both lists as they
                // were.
                if (code != 0 || info.length == 0) {
                    return;
                }
                JSONObject obj = JSON.parseObject(info[0]);
                coinView.setText(obj.getString("coin"));
                // The WeChat app id comes with the balance reply, so it is set again on every
                // load.
                if (payHelper != null) {
                    payHelper.setWxAppID(obj.getString("wx_appid"));
                }
                coinAdapter.setData(JSON.parseArray(obj.getString("rules"), CoinBean.class));
                payAdapter.setData(JSON.parseArray(obj.getString("paylist"), CoinPayBean.class));
            }
        });
    }

    /**
     * Pays the chosen package with the chosen way: the order carries the user, the package and
     * its coins and money.
     */
    private void charge() {
        // Nothing is paid until both lists hold items, or once onDestroy has released the helper.
        if (payHelper == null || coinAdapter.getCount() == 0 || payAdapter.getCount() == 0) {
            return;
        }
        CoinBean coin = coinAdapter.getItem(coinAdapter.selectedPosition);
        String payType = payAdapter.getItem(payAdapter.selectedPosition).getId();
        // Every pair starts with "&". For example, uid 5, package 2, 100 coins and money 10 give
        // "&uid=5&token=...&changeid=2&coin=100&money=10".
        String orderParams = "&uid=" + UserManager.getInstance().getUid()
                + "&token=" + UserManager.getInstance().getToken()
                + "&changeid=" + coin.getId()
                + "&coin=" + coin.getCoin()
                + "&money=" + coin.getMoney();
        // The subject is the coin count joined straight to the coin name, with no space: 100 and
        // coinName "X" give "100X".
        payHelper.pay(payType, coin.getMoney(), coin.getCoin() + coinName, orderParams);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending balance request keeps its reply from writing to the views of a
        // closed screen.
        UserApi.cancel("getBalance");
        if (payHelper != null) {
            payHelper.release();
        }
        // A null helper means it is released; charge and the pay callback both test for it.
        payHelper = null;
        super.onDestroy();
    }
}
