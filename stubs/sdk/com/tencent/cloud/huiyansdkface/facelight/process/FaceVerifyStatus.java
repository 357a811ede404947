// Stands in for the Tencent Cloud HuiYan face-verification SDK (com.tencent.cloud.huiyansdkface),
// which is not rebuilt here: the verification status holder with its mode.
package com.tencent.cloud.huiyansdkface.facelight.process;

/**
 * The kinds of live check a verification can ask for.
 */
public class FaceVerifyStatus {

    public enum Mode {
        /** Live check by actions and light. */
        GRADE,
        /** Live check by reflected light. */
        REFLECTION,
        /** Live check by actions. */
        ACT
    }
}
