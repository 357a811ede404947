// Stands in for the Tencent Cloud HuiYan face-verification SDK (com.tencent.cloud.huiyansdkface),
// which is not rebuilt here: the error a login or a verification reports.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

/**
 * Why a login or a verification failed: a domain, a code, a description and a reason.
 */
public class WbFaceError {

    /** The input data handed to the SDK was incomplete. */
    public static final String WBFaceErrorDomainParams = "WBFaceErrorDomainParams";
    /** The verification itself failed or was not started properly. */
    public static final String WBFaceErrorDomainNativeProcess = "WBFaceErrorDomainNativeProcess";

    private String domain;
    private String code;
    private String desc;
    private String reason;

    public WbFaceError() {
    }

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "WbFaceError{domain='" + domain + "', code='" + code + "', desc='" + desc + "', reason='" + reason + "'}";
    }
}
