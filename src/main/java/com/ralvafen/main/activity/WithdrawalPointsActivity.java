/*
 * Runs one screen in two modes picked by the isMoney extra: a cash withdrawal or a heart-points
 * redemption. forward packs the amounts as extras and init reads them back, fills the labels and
 * hides the money-only rows for redemption. For money, init also asks UserApi.getYzh for signing
 * details, which applyPointInfo stores. onClick handles the account picker, whose result returns
 * through onActivityResult, the verification-code request, and the submit, which checks account,
 * name, ID number and agreement in that order before calling UserApi.doCash.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.activity.WebViewActivity;
import com.ralvafen.common.custom.DrawableCheckBox;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.CountdownView;
import com.ralvafen.common.views.SettingBar;
import com.ralvafen.common.views.edit.ClearEditText;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.PointInfoBean;

import app.util.DensityUtils;
import app.util.ToastUtils;

import app.dialog.BaseDialog;
import app.dialog.PrivacyDialog;

import api.UserApi;
import app.config.AgreementUrls;
import app.json.GsonHolder;
import org.greenrobot.eventbus.EventBus;
import event.CoinEvent;

/**
 * 提现积分界面
 */

public class WithdrawalPointsActivity extends AbsActivity {

    private TextView tv_amount_to_be_withdrawn;
    private DrawableTextView tv_amount_to_be_withdrawn_icon;
    private TextView tv_required_points;
    private View tv_line;
    private TextView tv_received_amount;
    private TextView tv_commission;
    private SettingBar tv_choose_account;
    private TextView tv_cash;
    /**
     * True for a cash withdrawal; false switches the screen to redemption, where every row and
     * check tied to accounts, identity and the agreement is hidden or skipped.
     */
    private boolean isMoney;
    private String coin;
    private String integral;
    private String serviceCharge;
    /**
     * Arrival amount passed in by forward, shown only in money mode.
     */
    private String daozhang;
    /**
     * Set only in onActivityResult, from the account picker's reply.
     */
    private String cashAccountID;
    private CountdownView countdownView;
    /**
     * Filled by applyPointInfo; true means the identity fields and the agreement are not required,
     * and empty strings are sent instead. Stays false until the point info arrives.
     */
    private boolean signing;
    /**
     * Null until getYzh answers; forwarded to the account picker as wx_chat_openid.
     */
    private String wechat_openid;
    private ShapeLinearLayout authentication_view;
    private ClearEditText withdrawal_name;
    private ClearEditText id_number;
    private DrawableCheckBox privacy;
    private String signing_agreement_url;
    private String signing_agreement_title;
    private AppCompatEditText codeEditText;

    /**
     * Opens this screen; the extra keys written here must match the names init reads back,
     * and the arrival amount travels under the key "daozhang".
     */
    public static void forward(Context context, boolean isMoney, String coin, String integral, String serviceCharge, String arrivalAmount) {
        Intent intent = new Intent(context, WithdrawalPointsActivity.class);
        intent.putExtra("isMoney", isMoney);
        intent.putExtra("coin", coin);
        intent.putExtra("integral", integral);
        intent.putExtra("serviceCharge", serviceCharge);
        intent.putExtra("daozhang", arrivalAmount);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal_of_points;
    }

    /**
     * Needed because Context.getColor(int), used below, exists only from API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void init() {
        isMoney = getBoolean("isMoney");
        coin = getString("coin");
        integral = getString("integral");
        serviceCharge = getString("serviceCharge");
        daozhang = getString("daozhang");
        setTitleText(getString(isMoney ? R.string.withdrawal_of_points : R.string.redeem_heart_points));
        findViewById(R.id.common_title).setBackgroundColor(getColor(R.color.color_FFFFFF));
        setTitleBar(findViewById(R.id.common_title));
        tv_amount_to_be_withdrawn = findViewById(R.id.amount_to_be_withdrawn_text);
        tv_amount_to_be_withdrawn_icon = findViewById(R.id.amount_to_be_withdrawn);
        tv_required_points = findViewById(R.id.required_points);
        tv_line = findViewById(R.id.line);
        tv_received_amount = findViewById(R.id.received_amount);
        tv_commission = findViewById(R.id.commission);
        tv_choose_account = findViewById(R.id.btn_choose_account);
        tv_cash = findViewById(R.id.btn_cash);
        countdownView = findViewById(R.id.cv_password_forget_countdown);
        authentication_view = findViewById(R.id.authentication_view);
        withdrawal_name = findViewById(R.id.withdrawal_name);
        id_number = findViewById(R.id.id_number);
        privacy = findViewById(R.id.privacy);
        codeEditText = findViewById(R.id.et_code);

        tv_amount_to_be_withdrawn.setText(getString(isMoney ? R.string.amount_to_be_withdrawn : R.string.heartbeat_to_redeem));

        if (isMoney) {
            // Only the ¥ sign gets the 18sp span: the span covers index 0 to 1 and, being
            // end-exclusive, does not grow over the coin text appended next, so coin "12.5" shows
            // as ¥12.5 with only the sign at 18sp.
            SpannableStringBuilder titleStr = new SpannableStringBuilder();
            titleStr.append("¥");
            titleStr.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(18.0f)), 0, titleStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleStr.append(coin);
            tv_amount_to_be_withdrawn_icon.setText(titleStr);
        } else {
            tv_amount_to_be_withdrawn_icon.setText(coin);
        }
        // The coin icon shows only in redemption mode; null removes any left drawable for money.
        tv_amount_to_be_withdrawn_icon.setLeftDrawable(isMoney ? null : getDrawable(R.mipmap.icon_coin));
        // The three amount labels are formatted from the raw extras as passed; no number parsing
        // happens here.
        tv_required_points.setText(String.format(getString(R.string.required_points), integral));
        tv_received_amount.setText(String.format(getString(R.string.received_amount), daozhang));
        tv_commission.setText(String.format(getString(R.string.commission), serviceCharge));
        // These rows, and choose_account_view, only apply to cash, so redemption hides them.
        tv_received_amount.setVisibility(isMoney ? View.VISIBLE : View.GONE);
        tv_commission.setVisibility(isMoney ? View.VISIBLE : View.GONE);
        tv_choose_account.setVisibility(isMoney ? View.VISIBLE : View.GONE);
        tv_required_points.setVisibility(isMoney ? View.VISIBLE : View.GONE);
        findViewById(R.id.choose_account_view).setVisibility(isMoney ? View.VISIBLE : View.GONE);
        tv_choose_account.setOnClickListener(this);
        tv_cash.setOnClickListener(this);
        countdownView.setOnClickListener(this);
        // Signing info is fetched only for cash; in redemption mode signing stays false and the
        // agreement fields are never used.
        if (isMoney) {
            loadPointInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code openCashAccountPage uses; a cancelled pick or missing data
        // leaves the previous account untouched.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                cashAccountID = data.getStringExtra("cashAccountID");
                // An empty id clears the shown account, and that empty id then blocks submit in
                // money mode.
                if (TextUtils.isEmpty(cashAccountID)) {
                    tv_choose_account.setRightText("");
                    return;
                }
                String cashAccount = data.getStringExtra("cashAccount");
                // The type arrives as a string: 1 shows the cash_type_ali name, 2 cash_type_wx,
                // any other number cash_type_bank; for example, type "2" with account "abc" shows
                // the wx name, a dash, then abc.
                int type = Integer.parseInt(data.getStringExtra("cashAccountType"));
                String typeName = getString(type == 1 ? R.string.cash_type_ali : (type == 2 ? R.string.cash_type_wx : R.string.cash_type_bank));
                tv_choose_account.setRightText(typeName + "-" + cashAccount);
            }
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The three id checks are independent ifs, and each view id matches at most one.
        int id = v.getId();
        if (id == R.id.btn_choose_account) {//选择提现账户
            openCashAccountPage();
        }
        if (id == R.id.cv_password_forget_countdown) {//获取提现验证码
            // Requests a withdrawal verification code; the reply's message is toasted whatever the
            // code.
            UserApi.getWithdrawalCode(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // Only on success does the countdown start and the code field become
                    // focusable, take focus and force the soft keyboard open.
                    if (code == 0) {
                        countdownView.start();
                        codeEditText.setFocusable(true);
                        codeEditText.setFocusableInTouchMode(true);
                        codeEditText.requestFocus();
                        //使输入法获取焦点
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        //显示输入法
                        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    }
                    ToastUtils.show(msg);
                }
            });
        }
        if (id == R.id.btn_cash) {//提现
            // Checks run in order and stop at the first failure: account, then, unless already
            // signed, real name, ID number and agreement; redemption skips all of them.
            if (isMoney && TextUtils.isEmpty(cashAccountID)) {
                ToastUtils.show(R.string.please_select_a_withdrawal_account);
                return;
            }
            if (isMoney && !signing && TextUtils.isEmpty(withdrawal_name.getText())) {
                ToastUtils.show(R.string.please_enter_your_real_name);
                return;
            }
            if (isMoney && !signing && TextUtils.isEmpty(id_number.getText())) {
                ToastUtils.show(R.string.please_enter_the_id_number);
                return;
            }
            // An unticked agreement opens the dialog instead of submitting; confirming it only
            // ticks the box, so the user has to tap cash again.
            if (isMoney && !signing && !privacy.isChecked()) {
                new PrivacyDialog(mContext)
                        .setSigningAgreementUrl(signing_agreement_url)
                        .setSigningAgreementTitle(signing_agreement_title)
                        .setListener(new WithdrawalAgreementConfirmListener(this))
                        .show();
                return;
            }
            if (isMoney) {
                // Signed users send an empty name and ID number instead of the typed values.
                UserApi.doCash(isMoney, integral, cashAccountID, signing ? "" : withdrawal_name.getText().toString(), signing ? "" : id_number.getText().toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Success opens the cash result page and closes this screen; the reply
                        // message is toasted either way.
                        if (code == 0) {
                            WebViewActivity.forward(mContext, AgreementUrls.CASH_RESULT_URL);
                            finish();
                        }
                        ToastUtils.show(msg);
                    }
                });
            } else {
                // Redemption sends no identity, and cashAccountID goes as it stands, since the
                // picker row is hidden in this mode.
                UserApi.doCash(isMoney, integral, cashAccountID, "", "", new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            // On success the coin amount is broadcast as a CoinEvent before
                            // WalletDetailActivity opens with argument 1 and this screen closes.
                            EventBus.getDefault().post(new CoinEvent(coin, true));
                            WalletDetailActivity.forward(mContext, 1);
                            finish();
                        }
                        ToastUtils.show(msg);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        UserApi.cancel("doCash");
        UserApi.cancel("Cash.ExchangeCoin");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void openCashAccountPage() {
        // Passes the current account id and the openid from getYzh, which is null if that call has
        // not answered; 100 must match the check in onActivityResult.
        Intent intent = new Intent(mContext, CashActivity.class);
        intent.putExtra("cashAccountID", cashAccountID);
        intent.putExtra("wx_chat_openid", wechat_openid);
        startActivityForResult(intent, 100);
    }

    private void loadPointInfo() {
        UserApi.getYzh(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Only info[0] is read and parsed with the shared Gson instance; a non-zero
                    // code toasts the message and leaves signing false.
                    PointInfoBean point_info_bean = GsonHolder.getSingletonGson().fromJson(info[0], PointInfoBean.class);
                    applyPointInfo(point_info_bean);
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void applyPointInfo(PointInfoBean pointInfoBean) {
        signing = pointInfoBean.isSigning();
        wechat_openid = pointInfoBean.getWxchat_openid();
        signing_agreement_url = pointInfoBean.getSigning_agreement_url();
        signing_agreement_title = pointInfoBean.getSigning_agreement_title();

        // Signed users see neither the identity fields nor the agreement box, and the early return
        // skips building the link.
        authentication_view.setVisibility(signing ? View.GONE : View.VISIBLE);
        privacy.setVisibility(signing ? View.GONE : View.VISIBLE);
        if (signing) {
            return;
        }
        // The agreement title is put into the check box text before that text is copied into a
        // SpannableString.
        privacy.setText(String.format(getString(R.string.flexible_employment_partnership_agreement), signing_agreement_title));
        SpannableString spannableString = new SpannableString(privacy.getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.forward(mContext, signing_agreement_url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mContext, R.color.color_privacy));
                ds.setUnderlineText(false);
            }
        };
        // Characters from index 5 to the end become the clickable link, drawn in color_privacy
        // without an underline; the first five stay plain.
        spannableString.setSpan(clickableSpan, 5, privacy.getText().length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        privacy.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Confirming the agreement dialog ticks the agreement check box.
    private void onAgreementConfirmed(BaseDialog dialog) {
        privacy.setChecked(true);
    }

    /**
     * Static entry point so WithdrawalAgreementConfirmListener can reach the private
     * onAgreementConfirmed.
     */
    public static void confirmAgreement(WithdrawalPointsActivity activity, BaseDialog dialog) {
        activity.onAgreementConfirmed(dialog);
    }
}
