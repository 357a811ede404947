package com.ralvafen.common.http;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.request.GetRequest;
import com.ralvafen.common.bean.ConfigBean;
import com.ralvafen.common.interfaces.CommonCallback;

import org.greenrobot.eventbus.EventBus;

import app.config.UserManager;
import app.relation.BlackEvent;
import app.relation.FollowEvent;
import app.util.ToastUtils;

public final class CommonHttpUtil {

    /**
     * For requests whose answer nobody reads.
     */
    public static final HttpCallback NO_CALLBACK = new HttpCallback() {
        // A failure still shows HttpCallback's load-failure toast; only the handling after it is
        // empty.
        @Override
        public void onSuccess(int code, String msg, String[] info) {
        }
    };

    private CommonHttpUtil() {
    }

    /**
     * Cancels every pending request started with this tag, whatever its service.
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * The app's configuration, kept in UserManager; the callback gets null when it could not be
     * loaded.
     */
    public static void getConfig(CommonCallback<ConfigBean> callback) {
        // Built with HttpClient directly, so unlike request() it carries no uid or token.
        HttpClient.getInstance().get("Home.GetConfig", "getConfig").execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // info is never null here because HttpCallback substitutes an empty array, so the
                // length check covers a missing answer.
                ConfigBean bean = code == 0 && info.length > 0 ? JSON.parseObject(info[0], ConfigBean.class) : null;
                // When loading fails, UserManager keeps the config it had.
                if (bean != null) {
                    UserManager.getInstance().setConfigBean(bean);
                }
                callback.callback(bean);
            }

            @Override
            public void onError() {
                callback.callback(null);
            }
        });
    }

    /**
     * A request of service with the signed-in user's uid and token; tag is what cancel matches.
     */
    public static GetRequest<JsonBean> request(String service, String tag) {
        // uid and token are read when the request is built, not when it is sent.
        return HttpClient.getInstance().get(service, tag)
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken());
    }

    /**
     * Follows or unfollows touid. The server answers the new state (info[0].isattent); it is
     * posted as a FollowEvent and handed to callback, which may be null.
     */
    public static void setAttention(String touid, CommonCallback<Integer> callback) {
        request("User.SetAttent", "setAttention")
                .params("touid", touid)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // A failing code shows the server's msg and skips both the event and the
                        // callback. A transport failure gets only HttpCallback's toast, and the
                        // callback never hears of it.
                        if (code == 0 && info.length > 0) {
                            int isAttention = JSON.parseObject(info[0]).getIntValue("isattent");
                            // The event goes out before the callback, and whether callback is null
                            // or not, so other screens update as well.
                            EventBus.getDefault().post(new FollowEvent(touid, isAttention));
                            if (callback != null) {
                                callback.callback(isAttention);
                            }
                        } else {
                            ToastUtils.show(msg);
                        }
                    }
                });
    }

    public static void setBlack(String touid) {
        // The BlackEvent is still posted even without a callback.
        setBlack(touid, null);
    }

    /**
     * Blocks or unblocks touid. The server answers the new state (info[0].isblack, 1 =
     * blocked); it is posted as a BlackEvent and handed to callback, which may be null.
     */
    public static void setBlack(String touid, CommonCallback<Integer> callback) {
        request("User.SetBlack", "setBlack")
                .params("touid", touid)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Same rule as setAttention: on failure only msg is toasted, with no event
                        // and no callback.
                        if (code == 0 && info.length > 0) {
                            int isBlack = JSON.parseObject(info[0]).getIntValue("isblack");
                            EventBus.getDefault().post(new BlackEvent(touid, isBlack));
                            if (callback != null) {
                                callback.callback(isBlack);
                            }
                        } else {
                            ToastUtils.show(msg);
                        }
                    }
                });
    }

    /**
     * The name the user sees for touid instead of touid's nickname.
     */
    public static void setRemarks(String touid, String remarks, HttpCallback callback) {
        request("Im.SetRemarks", "Im.SetRemarks")
                .params("touid", touid)
                .params("remarks", remarks)
                .execute(callback);
    }

    /**
     * Today's daily sign-in.
     */
    public static void goSignIn(HttpCallback callback) {
        request("User.SignIn", "goSignIn").execute(callback);
    }

    /**
     * Draws num times on the lucky wheel; the server picks the prize.
     */
    public static void goLottery(String num, HttpCallback callback) {
        request("Lottery.GoLottery", "goLottery")
                .params("num", num)
                .execute(callback);
    }

    /**
     * Starts a face verification of the person with this name and ID number; the answer holds
     * what the face SDK needs (app_id, order_no, sign, licence, nonceStr, version, faceid).
     */
    public static void getIaiSignArr(String name, String idNumber, HttpCallback callback) {
        // The ID number is sent under the key cardno.
        request("Home.SetIaiSignArr", "Home.SetIaiSignArr")
                .params("name", name)
                .params("cardno", idNumber)
                .execute(callback);
    }

    /**
     * Whether the user may start the real-person authentication now (code 0).
     */
    public static void getAuthIsPossible(HttpCallback callback) {
        request("Home.AuthIsPossible", "getAuthIsPossible").execute(callback);
    }

    /**
     * Reports a passed face verification (its order number and sign) with the name and ID number.
     * Its tag is not "Home.FaceImages": FaceVerifier cancels that one right after its callback
     * has started this request.
     */
    public static void setFaceImages(String orderNo, String sign, String name, String idNumber, HttpCallback callback) {
        request("Home.FaceImages", "setFaceImages")
                .params("order_no", orderNo)
                .params("sign", sign)
                .params("name", name)
                .params("cardno", idNumber)
                .execute(callback);
    }

    /**
     * The report reasons, one {name} object per info entry.
     */
    public static void getDynamicReportList(HttpCallback callback) {
        request("Dynamic.getReport", "Dynamic.getReport").execute(callback);
    }

    /**
     * Reports touid for reason with the user's text and the uploaded pictures (file names joined
     * with "|").
     */
    public static void goReport(String touid, String reason, String content, String fileNames, HttpCallback callback) {
        request("Im.GoReport", "Im.GoReport")
                .params("touid", touid)
                .params("reason", reason)
                .params("content", content)
                .params("image", fileNames)
                .execute(callback);
    }

    /**
     * Page p of the dynamics of user touid.
     */
    public static void getUserDynamics(String touid, int p, HttpCallback callback) {
        request("Dynamic.GetUserDynamics", "getUserDynamics")
                .params("touid", touid)
                .params("p", p)
                .execute(callback);
    }

    /**
     * Publishes a dynamic; thumbs are the uploaded file names joined with ",".
     */
    public static void publishDynamic(String content, String thumbs, HttpCallback callback) {
        request("Dynamic.SetDynamic", "setDynamic")
                .params("content", content)
                .params("thumbs", thumbs)
                .execute(callback);
    }

    /**
     * Likes or unlikes a dynamic; the answer holds the new islike and likes.
     */
    public static void likeDynamic(String dynamicId, HttpCallback callback) {
        request("Dynamic.AddLike", "addLike")
                .params("dynamicid", dynamicId)
                .execute(callback);
    }

    public static void delDynamic(String dynamicId, HttpCallback callback) {
        request("Dynamic.Del", "delDynamic")
                .params("dynamicid", dynamicId)
                .execute(callback);
    }

    /**
     * Reports a dynamic for reason with the user's text.
     */
    public static void reportDynamic(String dynamicId, String reason, String content, HttpCallback callback) {
        request("Dynamic.Report", "reportDynamic")
                .params("dynamicid", dynamicId)
                .params("reason", reason)
                .params("content", content)
                .execute(callback);
    }
}
