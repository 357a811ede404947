// Stands in for the Tencent Cloud HuiYan face-verification SDK (com.tencent.cloud.huiyansdkface),
// which is not rebuilt here: the outcome of one verification.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

/**
 * The outcome of a verification: on success the order number and sign the app's server checks,
 * otherwise the error.
 */
public class WbFaceVerifyResult {

    private final boolean success;
    private final String orderNo;
    private final String sign;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, String orderNo, String sign, WbFaceError error) {
        this.success = success;
        this.orderNo = orderNo;
        this.sign = sign;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSign() {
        return sign;
    }

    public WbFaceError getError() {
        return error;
    }
}
