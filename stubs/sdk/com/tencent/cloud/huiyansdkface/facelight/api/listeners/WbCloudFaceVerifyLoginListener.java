// Stands in for the Tencent Cloud HuiYan face-verification SDK (com.tencent.cloud.huiyansdkface),
// which is not rebuilt here: the answer to initSdk.
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

/**
 * Hears whether the SDK accepted the input data; only after a success may verification start.
 */
public interface WbCloudFaceVerifyLoginListener {

    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
