// Stands in for the Tencent Cloud HuiYan face-verification SDK (com.tencent.cloud.huiyansdkface),
// which is not rebuilt here: it needs a camera and Tencent's own service. This stand-in checks the
// input data as the SDK does at login, captures and compares no face, and reports the verification
// as passed with the order number and sign it was given (a test may make the next one fail with
// setNextError). Answers come on the main thread, as the SDK's do.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

/**
 * The SDK's entry: initSdk with the input data under "inputData", then startWbFaceVerifySdk.
 */
public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private static WbFaceError nextError;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /**
     * For tests: the next verification fails with this error instead of passing.
     */
    public static void setNextError(WbFaceError error) {
        nextError = error;
    }

    /**
     * Accepts the input data when every field the verification needs is there; otherwise the
     * login fails in the parameters domain.
     */
    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        Object input = data == null ? null : data.getSerializable("inputData");
        InputData checked = input instanceof InputData ? (InputData) input : null;
        if (checked == null || !checked.isComplete()) {
            inputData = null;
            handler.post(() -> listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainParams,
                    "11000", "传入参数为空", "inputData is missing a field")));
            return;
        }
        inputData = checked;
        handler.post(listener::onLoginSuccess);
    }

    /**
     * Reports the verification of the order accepted by initSdk.
     */
    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        InputData order = inputData;
        WbFaceError error = nextError;
        nextError = null;
        if (order == null) {
            error = new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "41000", "未登录", "initSdk did not succeed");
        }
        WbFaceVerifyResult result = error == null
                ? new WbFaceVerifyResult(true, order.agreementNo, order.openApiSign, null)
                : new WbFaceVerifyResult(false, order == null ? null : order.agreementNo, null, error);
        handler.post(() -> listener.onFinish(result));
    }

    /**
     * Forgets the accepted order and drops any answer not yet delivered.
     */
    public void release() {
        inputData = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * What the app's server issued for one verification.
     */
    public static class InputData implements Serializable {

        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        boolean isComplete() {
            return !TextUtils.isEmpty(faceId) && !TextUtils.isEmpty(agreementNo) && !TextUtils.isEmpty(openApiAppId)
                    && !TextUtils.isEmpty(openApiAppVersion) && !TextUtils.isEmpty(openApiNonce)
                    && !TextUtils.isEmpty(openApiUserId) && !TextUtils.isEmpty(openApiSign)
                    && verifyMode != null && !TextUtils.isEmpty(keyLicence);
        }
    }
}
