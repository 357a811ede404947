/*
 * Runs a face-verification flow for a given name and ID number. The constructor immediately
 * requests signing data from the server through getIaiSignArr. On success, the first returned JSON
 * string supplies the fields that openCloudFaceService packs into a bundle to initialize the
 * face-verification SDK. After the SDK login succeeds, verification starts; a successful result
 * passes the order number and signature to the callback, and a failure is shown as a toast. Each
 * result and each login failure ends in destroy, which cancels the requests, releases the SDK and
 * drops the context and callback, so an instance serves one verification.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;

import app.config.UserManager;

public class FaceVerifier {

    private Context context;
    private FaceVerifyCallback callback;
    private String name;
    private String idNumber;

    public FaceVerifier(Context context, String name, String idNumber, FaceVerifyCallback callback) {
        this.context = context;
        this.callback = callback;
        this.name = name;
        this.idNumber = idNumber;
        fetchSignArray();
    }

    /**
     * Cancels both requests by their tags and releases the SDK. Because callback is nulled here,
     * any later handleResult skips the success notification.
     */
    private void destroy() {
        LogUtils.e("destruction");
        CommonHttpUtil.cancel("Home.FaceImages");
        CommonHttpUtil.cancel("Home.SetIaiSignArr");
        WbCloudFaceVerifySdk.getInstance().release();
        callback=null;
        context=null;
    }

    private void fetchSignArray() {
        CommonHttpUtil.getIaiSignArr(name, idNumber, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only the first element of info is parsed. A nonzero code or an empty array shows
                // the server message instead, and the SDK is never started.
                if (code == 0 && info.length > 0) {
                    JSONObject object = JSON.parseObject(info[0]);
                    String app_id = object.getString("app_id");
                    String order_no = object.getString("order_no");
                    String sign = object.getString("sign");
                    String licence = object.getString("licence");
                    String nonceStr = object.getString("nonceStr");
                    String version = object.getString("version");
                    String faceid = object.getString("faceid");
                    openCloudFaceService(app_id, order_no, sign, licence, nonceStr, version, faceid);
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    public void openCloudFaceService(String app_id, String order_no, String sign, String licence, String nonceStr, String version, String faceid) {
        Bundle bundle = new Bundle();

        // The arguments follow the order of the SDK's InputData constructor; the current uid from
        // UserManager is included alongside the fields supplied by the server.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceid,
                order_no,
                app_id,
                version,
                nonceStr,
                UserManager.getInstance().getUid(),
                sign,
                FaceVerifyStatus.Mode.GRADE,
                licence
        );

        // These keys are SDK bundle options: video upload off, voice prompts on, and the same
        // on-screen tip for both the live and upload stages.
        bundle.putSerializable("inputData", inputData);
        bundle.putString("WBFaceVerifyLanguage", "WBFaceVerifyLanguage_zh_cn");
        bundle.putBoolean("videoUpload", false);
        bundle.putBoolean("playVoice", true);

        bundle.putString("customerTipsInLive", "请把脸放在圆圈内\n按照指示做出动作");
        bundle.putString("customerTipsInUpload", "请把脸放在圆圈内\n按照指示做出动作");
        // Asks the SDK to compare the captured face against ID card data.
        bundle.putString("compareType", "idCard");

        bundle.putBoolean("isEnableLog", true);

        // 初始化sdk
        WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, new WbCloudFaceVerifyLoginListener() {

            @Override
            public void onLoginSuccess() {
                // Verification starts only after a successful login; handleResult receives the
                // outcome.
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context, this::handleResult);
            }

            // A null or failed result never reaches the callback; a failure shows the error
            // description when the SDK supplies one, and destroy runs in every branch.
            private void handleResult(WbFaceVerifyResult result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        //人脸识别成功
                        if (callback != null) {
                            callback.onfaceImages(result.getOrderNo(), result.getSign());
                        }
                    } else {
                        WbFaceError error = result.getError();
                        if (error != null) {
                            ToastUtils.show("刷脸失败" + error.getDesc());
                        }
                    }
                    destroy();
                } else {
                    destroy();
                    LogUtils.e("MainMeViewsdk返回结果为空！");
                }

            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                LogUtils.e("MainMeView", "onLoginFailed!");
                if (error != null) {
                    LogUtils.e("MainMeView", "登录失败！" + "domain=" + error.getDomain() +
                            " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason()
                            + " error.toString()"
                            + error.toString()
                    );

                    // Errors in the parameter domain get their own message; all other login errors
                    // share a generic message.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        ToastUtils.show("传入参数有误！" + error.getDesc());
                    } else {
                        ToastUtils.show("登录刷脸sdk失败！" + error.getDesc());
                    }
                } else {
                    Log.e("MainMeView", "sdk返回error为空！");
                }
                // Runs whether or not an error object came back, so a failed login always releases
                // the SDK.
                destroy();
            }
        });
    }

    public interface FaceVerifyCallback {
        void onfaceImages(String orderNo, String sign);
    }
}
