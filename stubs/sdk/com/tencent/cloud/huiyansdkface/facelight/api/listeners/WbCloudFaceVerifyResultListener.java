// Stands in for the Tencent Cloud HuiYan face-verification SDK (com.tencent.cloud.huiyansdkface),
// which is not rebuilt here: the answer to startWbFaceVerifySdk.
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

/**
 * Hears the outcome of a verification.
 */
public interface WbCloudFaceVerifyResultListener {

    void onFinish(WbFaceVerifyResult result);
}
