/*
 * Shows the user's wallet: the coin name is filled in once at init, and the coin balance is
 * fetched again on every resume, so it is current after returning from charging. Buttons lead to
 * charging, wallet details or points.
 */
package com.ralvafen.main.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.interfaces.CommonCallback;
import com.ralvafen.main.R;

import api.UserApi;
import app.config.UserManager;
import app.util.AppRouter;
import app.util.StringResources;

public class WalletActivity extends AbsActivity {
    private TextView coinNameView;
    private TextView coinView;

    private void loadBaseInfo() {
        UserApi.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean userBean) {
                // The callback may arrive after the views are gone or without a user, so both are
                // checked before writing the balance.
                if (coinView != null) {
                    if (userBean != null) {
                        coinView.setText(userBean.getCoin());
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void init() {
        setTitleText(StringResources.getString(R.string.wallet));
        setTitleBar(findViewById(R.id.common_title));
        coinNameView = findViewById(R.id.coin_name);
        coinView = findViewById(R.id.coin);
        String coinName = UserManager.getInstance().getCoinName();
        coinNameView.setText(String.format(StringResources.getString(R.string.wallet_coin_name), coinName));
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending base info request when the activity is destroyed.
        UserApi.cancel("getBaseInfo");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBaseInfo();
    }

    /**
     * Dispatches on the clicked view's id; any id not listed here does nothing.
     */
    public void walletClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_charge) {
            AppRouter.forwardMyCoin();
        } else if (viewId == R.id.btn_detail) {
            WalletDetailActivity.forward(mContext);
        } else if (viewId == R.id.btn_profit) {
            MyPointsActivity.forward(mContext);
        }
    }
}
