package authcallback;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the carrier one-click login SDK (see auth.ImManager): events of the login page.
 */
public interface AuthCallback {
    void onTokenSuccessResult(String token, String accessToken);

    void onTokenFailureResult(String errorMsg);

    void onAuthLoginListener(Context context);

    void onCheckboxCheckedChange(boolean isChecked);

    void onCheckboxChecked(Context context, JSONObject jsonObject);

    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onLoginClickComplete(Context context, JSONObject jsonObject);

    void onPressBackListener(Context context);
}
