package auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import authcallback.AuthCallback;
import authcallback.PreLoginCallback;
import authoption.CheckWay;

/**
 * Stand-in for the carrier one-click login SDK (a device and carrier service, not rebuilt).
 * Pre-login succeeds when the SIM is ready and reports its number; the login page is a plain
 * full-screen dialog with the app's content view, the masked number, the login button and the
 * agreement box. The token it hands back carries the SIM number (Base64), which is what the
 * backend stand-in exchanges for a session, as the carrier's server would.
 */
public final class ImManager {

    private static final ImManager INSTANCE = new ImManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog page;
    private CheckBox agreement;
    private AuthCallback callback;
    private AuthPageConfig config;
    private String number;
    private boolean waitingForAgreement;

    public static ImManager getInstance() {
        return INSTANCE;
    }

    /**
     * "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" unknown.
     */
    public String getOperatorType(Context context) {
        String operator = telephony(context).getSimOperator();
        if (operator == null) {
            return "0";
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "1";
            case "46001": case "46006": case "46009":
                return "2";
            case "46003": case "46005": case "46011":
                return "3";
            default:
                return "0";
        }
    }

    public void preLogin(Activity activity, PreLoginCallback preLoginCallback) {
        TelephonyManager telephony = telephony(activity);
        String line = telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? telephony.getLine1Number() : null;
        handler.post(() -> {
            if (TextUtils.isEmpty(line)) {
                preLoginCallback.onPreLoginFailure("no SIM number for the carrier gateway");
            } else {
                number = line;
                preLoginCallback.onPreLoginSuccess();
            }
        });
    }

    public void login(Activity activity, AuthCallback authCallback, AuthPageConfig pageConfig) {
        closeOauthPage();
        callback = authCallback;
        config = pageConfig;
        page = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        if (config.contentView != null) {
            if (config.contentView.getParent() != null) {
                ((ViewGroup) config.contentView.getParent()).removeView(config.contentView);
            }
            root.addView(config.contentView);
        }
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView numberView = new TextView(activity);
        numberView.setText(mask(number));
        numberView.setTextColor(config.numberColor);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.numberSize);
        Button loginButton = new Button(activity);
        loginButton.setText(config.loginBtnText);
        loginButton.setTextColor(config.loginBtnTextColor);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.loginBtnTextSize);
        if (config.loginBtnBg != 0) {
            loginButton.setBackgroundResource(config.loginBtnBg);
        }
        agreement = new CheckBox(activity);
        agreement.setText(config.privacyText);
        agreement.setChecked(config.protocolSelected);
        agreement.setOnCheckedChangeListener((box, checked) -> callback.onCheckboxCheckedChange(checked));
        panel.addView(numberView);
        panel.addView(loginButton);
        panel.addView(agreement);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loginButton.setOnClickListener(v -> onLoginClick(activity));
        page.setContentView(root);
        page.setOnCancelListener(d -> callback.onPressBackListener(activity));
        page.show();
    }

    private void onLoginClick(Context context) {
        callback.onLoginClickStart(context, new JSONObject());
        if (!agreement.isChecked() && config.unCheckWay == CheckWay.DEFAULT) {
            waitingForAgreement = true;
            callback.onAuthLoginListener(context);
            return;
        }
        requestToken(context);
    }

    /**
     * The app's answer to onAuthLoginListener: true ticks the agreement box and goes on with the
     * login that was waiting for it.
     */
    public void setSecondPrivacyCallback(boolean agreed) {
        if (agreed && waitingForAgreement && page != null && page.isShowing()) {
            waitingForAgreement = false;
            agreement.setChecked(true);
            requestToken(page.getContext());
        }
    }

    private void requestToken(Context context) {
        AuthCallback target = callback;
        String token = Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        handler.post(() -> {
            target.onLoginClickComplete(context, new JSONObject());
            target.onTokenSuccessResult(token, UUID.randomUUID().toString());
            if (config.autoClose) {
                closeOauthPage();
            }
        });
    }

    public void closeOauthPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
        waitingForAgreement = false;
    }

    private static String mask(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
