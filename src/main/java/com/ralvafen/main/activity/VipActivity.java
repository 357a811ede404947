/*
 * Shows a VIP center: a grid of privileges, with a header that holds a grid of plans to buy, plus
 * the expiry text and a pay button. On start and after each successful purchase, loadVipInfo
 * fetches the VIP data, keeps the plan, pay-method and privilege lists, records the VIP flag and
 * passes them to bindVipInfo, which preselects a plan. Tapping a plan moves the selection and
 * refreshes the discount copy and button price. The pay button opens a dialog of payment methods
 * that calls back into onChargeClick, which pays with coin or through the PayHelper set up in
 * init.
 */
package com.ralvafen.main.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.CoinBean;
import com.ralvafen.common.bean.CoinPayBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.WrapRecyclerView;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.VipBuyBean;
import com.ralvafen.main.bean.VipPrivilegeBean;

import java.util.List;

import app.adapter.VipBuyAdapter;
import app.adapter.VipPrivilegeAdapter;
import api.UserApi;
import app.base.BaseViewHolder;
import app.config.AgreementUrls;
import app.config.UserManager;
import app.dialog.BuyVipPayDialogFragment;
import event.ChargeSuccessEvent;
import org.greenrobot.eventbus.EventBus;
import pay.PayCallback;
import pay.PayHelper;
import app.util.StringResources;
import app.util.StringUtils;
import app.util.ToastUtils;

@Route(path = "/main/VipActivity")
public class VipActivity extends AbsActivity implements View.OnClickListener, BaseViewHolder.OnItemClickListener, BuyVipPayDialogFragment.ChargeClickListener {
    private WrapRecyclerView privilegeRecycler;
    private RecyclerView payRecycler;
    private VipPrivilegeAdapter privilegeAdapter;
    private VipBuyAdapter payAdapter;
    /**
     * Plans, pay methods and privileges from the latest VIP info response; they stay null until
     * the first successful load.
     */
    private List<VipBuyBean> vipBuyList;
    private List<VipPrivilegeBean> privilegeList;
    private List<CoinPayBean> payList;
    private View headerView;
    private TextView timeView;
    private TextView discountView;
    private TextView payButton;
    private PayHelper payManager;
    /**
     * Set from the "isvip" field on each load and used to pick the price text shown on the pay
     * button.
     */
    boolean isVip;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void init() {
        setTitleText(StringResources.getString(R.string.vip_center));
        setTitleBar(findViewById(R.id.bg_vip_title));
        DrawableTextView titleView = findViewById(R.id.titleView);
        titleView.setTextColor(getColor(R.color.color_FFFFFF));
        titleView.setRightDrawable(null);
        timeView = findViewById(R.id.vip_time);
        privilegeRecycler = findViewById(R.id.vip_privilege_recycler);
        discountView = findViewById(R.id.vip_discount_copy);
        payButton = findViewById(R.id.vip_pay_bt);
        payButton.setOnClickListener(this);
        GridLayoutManager lm = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
        privilegeRecycler.setLayoutManager(lm);
        SpaceItemDecoration decoration = new SpaceItemDecoration(mContext, 0, 5.0F, 24.0F);
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        privilegeRecycler.addItemDecoration(decoration);
        privilegeAdapter = new VipPrivilegeAdapter(mContext);
        privilegeRecycler.setAdapter(privilegeAdapter);
        // The plan grid lives inside the header layout, so payRecycler and payAdapter exist only
        // once this header has been added.
        if (headerView == null) {
            headerView = privilegeRecycler.addHeaderView(R.layout.item_vip_list_heads);
            privilegeRecycler.adjustSpanSize();
            payRecycler = headerView.findViewById(R.id.pay_recycler);
            GridLayoutManager payLm = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
            payRecycler.setLayoutManager(payLm);
            SpaceItemDecoration payDecoration = new SpaceItemDecoration(mContext, 0, 8.0F, 24.0F);
            payDecoration.setOnlySetItemOffsetsButNoDraw(true);
            payRecycler.addItemDecoration(payDecoration);
            payAdapter = new VipBuyAdapter(this);
            payAdapter.setOnItemClickListener(this);
            payRecycler.setAdapter(payAdapter);
        }
        // The helper is configured with VIP-specific order services and callback URL; the WeChat
        // app id is only filled in later from the VIP info response.
        payManager = new PayHelper(this);
        payManager.setServiceNameAli("Vip.GetAliOrder");
        payManager.setServiceNameWx("Vip.GetWxOrder");
        payManager.setAliCallbackUrl(AgreementUrls.ALI_PAY_VIP_URL);
        payManager.setPayCallback(new PayCallback() {
            @Override
            public void onSuccess() {
                // On a completed payment the user is marked as a paying VIP, listeners are
                // notified, and the page reloads so the expiry and prices reflect the purchase.
                UserManager.getInstance().setPayVip(true);
                EventBus.getDefault().post(new ChargeSuccessEvent());
                loadVipInfo();
            }

            @Override
            public void onFailed() {

            }
        });
        // Initial load; the views and adapters above must already exist because the response
        // writes straight into them.
        loadVipInfo();
    }

    private void loadVipInfo() {
        UserApi.getMyVip(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only a zero code with at least one info entry is handled; any other response
                // leaves the current lists and views untouched.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    vipBuyList = JSON.parseArray(obj.getString("list"), VipBuyBean.class);
                    payList = JSON.parseArray(obj.getString("paylist"), CoinPayBean.class);
                    privilegeList = JSON.parseArray(obj.getString("privilege_list"), VipPrivilegeBean.class);
                    if (payManager != null) {
                        // Guarded because onDestroy nulls payManager while the request may still
                        // be answering.
                        payManager.setWxAppID(obj.getString("wx_appid"));
                    }
                    // Only the value 1 counts as VIP; any other or missing value gives false.
                    isVip = obj.getIntValue("isvip")==1;
                    UserManager.getInstance().setVip(isVip);
                    bindVipInfo(obj.getString("endtime"), vipBuyList, privilegeList);
                }
            }
        });
    }

    private void showBuyDialog() {
        // The plans come with the first VIP info response; before it there is nothing to pay.
        if (payAdapter.getCount() == 0) {
            return;
        }
        BuyVipPayDialogFragment buyVipPayDialogFragment = new BuyVipPayDialogFragment();
        buyVipPayDialogFragment.setVipBuyBean(payAdapter.getSelected());
        buyVipPayDialogFragment.setPayList(payList);
        buyVipPayDialogFragment.setCoinName(UserManager.getInstance().getCoinName());
        buyVipPayDialogFragment.setActionListener(this);
        // The dialog reports the chosen method back through onChargeClick, since this activity is
        // registered as its action listener.
        buyVipPayDialogFragment.show(((AbsActivity) mContext).getSupportFragmentManager(), "BuyVipPayDialogFragment");
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void bindVipInfo(String timeString, List<VipBuyBean> vipBuyBeanList, List<VipPrivilegeBean> vipPrivilegeBeanList) {
        timeView.setText(timeString);
        // Preselect the recommended plan, or the first one if none is recommended
        boolean setSelectedItem = false;
        for (int i = 0; i < vipBuyBeanList.size(); i++) {
            VipBuyBean bean = vipBuyBeanList.get(i);
            if (bean.isIs_recommend()) {
                // For example, if the plan at index 2 is the first marked recommended, position 2
                // is selected and the loop stops; with no recommended plan, position 0 is used.
                payAdapter.setSelectedPosition(i);
                setSelectedItem = true;
                break;
            }
        }
        if (!setSelectedItem) {
            payAdapter.setSelectedPosition(0);
        }
        // The selection is set before the data, and getSelected is read only after setData, so the
        // discount copy and price below come from the new list.
        payAdapter.setData(vipBuyBeanList);
        privilegeAdapter.setData(vipPrivilegeBeanList);

        discountView.setText(payAdapter.getSelected().getProvinces());
        payButton.setText(payAdapter.getSelected().getMoneySp(isVip));
    }

    public void buyVipWithCoin(String id) {
        UserApi.buyVipWithCoin(id, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // A successful coin purchase reloads the VIP info; the server message is
                        // shown either way.
                        if (code == 0 && info.length > 0) {
                            loadVipInfo();
                        }
                        ToastUtils.show(msg);
                    }
                }
        );
    }

    @Override
    public void onChargeClick(String payType) {
        // "coin" pays from the in-app balance by plan id; every other pay type is handed to the
        // external pay helper for the selected plan.
        if ("coin".equals(payType)) {
            if (mContext != null) {
                buyVipWithCoin(payAdapter.getSelected().getId());
            }
        } else {
            if (payManager != null) {
                CoinBean coinBean = new CoinBean();
                coinBean.setMoney(payAdapter.getSelected().getMoney());
                coinBean.setCoin(payAdapter.getSelected().getCoin());
                String money = payAdapter.getSelected().getMoney();
                String subject = StringUtils.contact(payAdapter.getSelected().getName(), StringResources.getString(R.string.vip));
                // Builds a query-string fragment such as "&uid=…&token=…&money=…&vipid=…" that
                // ties the external order to this user and plan.
                String exchangeId = StringUtils.contact("&uid=", UserManager.getInstance().getUid(), "&token=", UserManager.getInstance().getToken(), "&money=", money, "&vipid=", payAdapter.getSelected().getId());
                payManager.pay(payType, money,
                        subject,
                        exchangeId);
            }
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (v.getId() == R.id.vip_pay_bt) {
            showBuyDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending VIP info request so its callback does not write into the views of a
        // destroyed activity.
        UserApi.cancel("getMyVip");
        if (payManager != null) {
            payManager.release();
        }
        // Nulling the helper makes the null checks in loadVipInfo and onChargeClick skip it after
        // destruction.
        payManager = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, int position) {
        // Keeps the discount copy and button price in step with the tapped plan, the same way
        // bindVipInfo does after a load.
        payAdapter.setSelectedPosition(position);
        discountView.setText(payAdapter.getSelected().getProvinces());
        payButton.setText(payAdapter.getSelected().getMoneySp(isVip));
    }
}
