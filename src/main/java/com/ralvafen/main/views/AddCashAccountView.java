/*
 * Collects one withdrawal account and posts it to the server. There are three kinds of account:
 * type 1 uses the ali inputs, type 2 uses a WeChat binding and type 3 uses the bank inputs. The
 * type popup sets cashType and shows only the matching input group. Tapping the WeChat row starts
 * a WeChat login, and the server turns the login code into an openid and username. submitAccount
 * checks the fields of the current type, hides the panel and sends the data. The shared callback
 * then asks the hosting CashActivity to insert the account, so mContext must be a CashActivity.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.main.R;
import com.ralvafen.main.activity.CashActivity;
import com.ralvafen.main.bean.WechatBean;

import api.UserApi;
import app.json.GsonHolder;
import login.WxLoginCallback;
import app.config.UserManager;
import app.util.DensityUtils;
import app.util.ToastUtils;
import app.wechat.WeChatServiceOpener;

public class AddCashAccountView extends LifecycleGreetingView implements View.OnClickListener {

    /**
     * Set only after a successful WeChat bind. Once it is set, further taps on the WeChat row are
     * ignored, and type 2 cannot be submitted without it.
     */
    private String wxOpenId;
    private String wxUsername;
    /**
     * Holds 1, 2 or 3, matching the keys of cashTypeNames. It starts at 1 in init and changes only
     * through the type popup.
     */
    private int cashType;
    private TextView typeTextView,wxAccountView;
    /**
     * One input group per cash type. The popup keeps exactly one of the three visible.
     */
    private View inputGroup1;
    private View inputGroup2;
    private View inputGroup3;
    private EditText aliAccountInput;
    private EditText aliNameInput;
    private EditText bankNameInput;
    private EditText bankAccountInput;
    private EditText bankUserNameInput;
    /**
     * Passed to WeChatServiceOpener. When it is empty, the WeChat login is refused with a toast.
     */
    private String wxLoginTag;

    private LayoutInflater inflater;
    /**
     * Maps each cash type to its label string. Because SparseIntArray keeps keys sorted, index 0,
     * 1 and 2 hold types 1, 2 and 3, and showTypePopup relies on this with keyAt and valueAt.
     */
    private SparseIntArray cashTypeNames;
    /**
     * True between addToParent and removeFromParent, as set by the overrides below.
     */
    private boolean added;
    private HttpCallback addAccountCallback;

    /**
     * The login tag is forwarded to the superclass in its argument list; parseArgs reads it back
     * as the first argument.
     */
    public AddCashAccountView(Context context, ViewGroup parent,String wxLoginTag) {
        super(context, parent, wxLoginTag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_add_cash_account;
    }

    @Override
    protected void parseArgs(Object... args) {
        // Expects a String as the first argument; any other type fails the cast.
        wxLoginTag=(String) args[0];
    }

    @Override
    public void init() {
        // 提现方式: 1 支付宝, 2 微信, 3 银行卡
        cashTypeNames = new SparseIntArray();
        cashTypeNames.put(1, R.string.cash_type_ali);
        cashTypeNames.put(2, R.string.cash_type_wx);
        cashTypeNames.put(3, R.string.cash_type_bank);
        // The default type is 1, which matches the first input group.
        cashType = 1;
        inflater = LayoutInflater.from(mContext);
        // A tap on the root area dismisses the panel.
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        typeTextView = findViewById(R.id.btn_choose_type);
        typeTextView.setOnClickListener(this);
        inputGroup1 = findViewById(R.id.input_group_1);
        inputGroup2 = findViewById(R.id.input_group_2);
        inputGroup3 = findViewById(R.id.input_group_3);
        aliAccountInput = findViewById(R.id.input_ali_account);
        aliNameInput = findViewById(R.id.input_ali_name);
        bankNameInput = findViewById(R.id.input_bank_name);
        bankAccountInput = findViewById(R.id.input_bank_account);
        bankUserNameInput = findViewById(R.id.input_bank_user_name);
        wxAccountView = findViewById(R.id.wx_account);
        wxAccountView.setOnClickListener(this);
        // Created once and reused for every submit. The host list is updated only when code is 0
        // and at least one var came back, but the server message is shown in every case.
        addAccountCallback = new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] vars) {
                if (code == 0) {
                    if (vars.length > 0) {
                        ((CashActivity) mContext).insertAccount();
                    }
                }
                ToastUtils.show(msg);
            }
        };
    }

    @Override
    public void addToParent() {
        super.addToParent();
        added = true;
    }

    @Override
    public void removeFromParent() {
        super.removeFromParent();
        added = false;
    }

    /**
     * Reports only add and remove calls that pass through this class.
     */
    public boolean isShowed() {
        return added;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root) {
            removeFromParent();
        } else if (id == R.id.btn_choose_type) {
            showTypePopup();
        } else if (id == R.id.btn_confirm) {
            submitAccount();
        } else if (id == R.id.wx_account) {
            if (wxOpenId != null) return;

            // Stops early when the WeChat app package is not installed.
            if (!UserManager.isAppExist("com.tencent.mm")) {
                ToastUtils.show(R.string.coin_wx_not_install);
                return;
            }
            if (TextUtils.isEmpty(wxLoginTag)) {
                ToastUtils.show(R.string.coin_wx_not_installs);
                return;
            }

            WeChatServiceOpener weChatOp = new WeChatServiceOpener(mContext, wxLoginTag);
            weChatOp.setmWxLoginCallback(new WxLoginCallback() {
                @Override
                public void onSuccess(String code) {
                    // Exchanges the login code for the bound account. The reply's first var is
                    // parsed as a WechatBean.
                    UserApi.bindWechatAccount(code, new HttpCallback() {
                        @Override
                        public void onSuccess(int httpCode, String msg, String[] vars) {
                            WechatBean wechatBean = GsonHolder.getSingletonGson().fromJson(vars[0], WechatBean.class);
                            // Keeps the openid and username; submitAccount later sends them as
                            // account and bankName.
                            wxOpenId = wechatBean.getOpenid();
                            wxUsername = wechatBean.getUsername();
                            wxAccountView.setText(wechatBean.getUsername());
                            // Widens the row to full width and switches it to the input style so
                            // it shows the bound name. The cast assumes the row's parent is a
                            // LinearLayout.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wxAccountView.getLayoutParams();
                            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            wxAccountView.setLayoutParams(params);
                            wxAccountView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_cash_input));
                            wxAccountView.setTextColor(ContextCompat.getColor(mContext, R.color.textColor));
                        }
                    });
                }

                @Override
                public void onFailed() {

                }
            });
            // Starts the login flow. The result arrives later in the callback set above.
            weChatOp.WeChatLoginService();
        }
    }

    /**
     * Shows a 60dp-wide dropdown under the type label. It offers the two types other than the
     * current one, and each button's tag holds its type.
     */
    private void showTypePopup() {
        View popupView = inflater.inflate(R.layout.view_cash_type_pop, null);
        PopupWindow pop = new PopupWindow(popupView, DensityUtils.dp2px(60), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_pop_cash));
        TextView btn1 = popupView.findViewById(R.id.btn_1);
        TextView btn2 = popupView.findViewById(R.id.btn_2);
        // Picks by index, not by key. For example, with cashType 2, btn1 gets index 0 (type 1) and
        // btn2 gets index 2 (type 3).
        if (cashType == 1) {
            btn1.setTag(cashTypeNames.keyAt(1));
            btn1.setText(cashTypeNames.valueAt(1));
            btn2.setTag(cashTypeNames.keyAt(2));
            btn2.setText(cashTypeNames.valueAt(2));
        } else if (cashType == 2) {
            btn1.setTag(cashTypeNames.keyAt(0));
            btn1.setText(cashTypeNames.valueAt(0));
            btn2.setTag(cashTypeNames.keyAt(2));
            btn2.setText(cashTypeNames.valueAt(2));
        } else {
            btn1.setTag(cashTypeNames.keyAt(0));
            btn1.setText(cashTypeNames.valueAt(0));
            btn2.setTag(cashTypeNames.keyAt(1));
            btn2.setText(cashTypeNames.valueAt(1));
        }
        View.OnClickListener typeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before anything else. If a button has no tag, nothing
                // changes.
                pop.dismiss();
                Object tag = v.getTag();
                if (tag == null) return;
                int type = (int) tag;
                typeTextView.setText(cashTypeNames.get(type));
                cashType = type;
                // Shows the group for the chosen type and hides the other two, touching each view
                // only when its visibility actually needs to change.
                switch (cashType) {
                    case 1:
                        if (inputGroup1.getVisibility() != View.VISIBLE)
                            inputGroup1.setVisibility(View.VISIBLE);
                        if (inputGroup2.getVisibility() == View.VISIBLE)
                            inputGroup2.setVisibility(View.GONE);
                        if (inputGroup3.getVisibility() == View.VISIBLE)
                            inputGroup3.setVisibility(View.GONE);
                        break;
                    case 2:
                        if (inputGroup1.getVisibility() == View.VISIBLE)
                            inputGroup1.setVisibility(View.GONE);
                        if (inputGroup2.getVisibility() != View.VISIBLE)
                            inputGroup2.setVisibility(View.VISIBLE);
                        if (inputGroup3.getVisibility() == View.VISIBLE)
                            inputGroup3.setVisibility(View.GONE);
                        break;
                    case 3:
                        if (inputGroup1.getVisibility() == View.VISIBLE)
                            inputGroup1.setVisibility(View.GONE);
                        if (inputGroup2.getVisibility() == View.VISIBLE)
                            inputGroup2.setVisibility(View.GONE);
                        if (inputGroup3.getVisibility() != View.VISIBLE)
                            inputGroup3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        btn1.setOnClickListener(typeClick);
        btn2.setOnClickListener(typeClick);
        pop.showAsDropDown(typeTextView);
    }

    /**
     * account, realName and bankName carry different data per type. Type 1 sends the ali account
     * and name. Type 2 sends the openid and WeChat username. Type 3 sends all three bank fields.
     * The first empty field shows a toast and stops, leaving the panel open.
     */
    private void submitAccount() {
        String account = null, realName = null, bankName = null;
        if (cashType == 1) {
            account = aliAccountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.show(R.string.cash_input_ali_account);
                return;
            }
            realName = aliNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.show(R.string.cash_input_ali_name);
                return;
            }
            // The inputs are cleared before the request is sent. If the server rejects the
            // account, the user must retype it.
            aliAccountInput.setText("");
            aliNameInput.setText("");
        } else if (cashType == 2) {
            if (TextUtils.isEmpty(wxOpenId)) {
                ToastUtils.show(R.string.authorize_login_bindings_ts);
                // Relabels the row as a bind prompt so the user knows to tap it.
                wxAccountView.setText(R.string.authorize_login_bindings);
                return;
            }
            account = wxOpenId;
            // Here realName stays null, and the WeChat username travels in the bankName slot.
            bankName = wxUsername;
        } else {
            // Checks run in the order account, holder name, bank name, and the toast names the
            // first one missing.
            account = bankAccountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.show(R.string.cash_input_bank_account);
                return;
            }
            realName = bankUserNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.show(R.string.cash_input_bank_user_name);
                return;
            }
            bankName = bankNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(bankName)) {
                ToastUtils.show(R.string.cash_input_bank_name);
                return;
            }
            bankAccountInput.setText("");
            bankUserNameInput.setText("");
            bankNameInput.setText("");
        }
        // The panel closes before the request runs; the outcome reaches the user only through
        // addAccountCallback.
        removeFromParent();
        UserApi.addCashAccount(account, realName, bankName, cashType, addAccountCallback);
    }
}
