package pay;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.GetRequest;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.http.HttpClient;
import com.ralvafen.common.http.JsonBean;

import org.greenrobot.eventbus.EventBus;

import app.config.UserManager;
import app.util.ToastUtils;
import billing.PaySdk;
import event.CoinChangeEvent;

/**
 * Pays an order with Alipay ("ali") or WeChat Pay ("wx"): asks the app server for the order
 * (the service set for the pay type, e.g. "Charge.getAliOrder"), hands the order to the payment
 * SDK and tells the PayCallback how it ended. The payment SDK here is the billing stand-in, which
 * answers unpaid unless a test makes it pay. checkPayResult asks the server for the order's state
 * afterwards and shows the new coin balance.
 */
public class PayHelper {

    private static final String TAG_ORDER = "PayHelper.getOrder";
    private static final String TAG_CHECK = "Charge.CheckOrder";

    private Activity activity;
    private String serviceNameAli;
    private String serviceNameWx;
    private String aliCallbackUrl;
    private String wxAppID;
    private PayCallback payCallback;
    private String orderId;

    public PayHelper(Activity activity) {
        this.activity = activity;
    }

    public void setServiceNameAli(String serviceNameAli) {
        this.serviceNameAli = serviceNameAli;
    }

    public void setServiceNameWx(String serviceNameWx) {
        this.serviceNameWx = serviceNameWx;
    }

    /**
     * The server page the Alipay payment notification goes to; a path is a page of the app
     * server.
     */
    public void setAliCallbackUrl(String aliCallbackUrl) {
        this.aliCallbackUrl = aliCallbackUrl;
    }

    public void setWxAppID(String wxAppID) {
        this.wxAppID = wxAppID;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Pays money for subject. orderParams are the order's parameters as a query fragment
     * ("&uid=..&token=..&money=.."), sent with the order request.
     */
    public void pay(String payType, String money, String subject, String orderParams) {
        boolean ali = "ali".equals(payType);
        String service = ali ? serviceNameAli : ("wx".equals(payType) ? serviceNameWx : null);
        if (activity == null || TextUtils.isEmpty(service)) {
            failed();
            return;
        }
        GetRequest<JsonBean> request = HttpClient.getInstance().get(service, TAG_ORDER);
        Uri params = Uri.parse("?" + (orderParams == null ? "" : orderParams));
        for (String name : params.getQueryParameterNames()) {
            if (!TextUtils.isEmpty(name)) {
                request.params(name, params.getQueryParameter(name));
            }
        }
        request.params("money", money);
        request.params("subject", subject);
        if (ali && !TextUtils.isEmpty(aliCallbackUrl)) {
            request.params("notify_url", aliCallbackUrl.startsWith("/") ? UserManager.baseUrl + aliCallbackUrl : aliCallbackUrl);
        }
        request.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (activity == null) {
                    return;
                }
                if (code != 0 || info.length == 0) {
                    ToastUtils.show(msg);
                    failed();
                    return;
                }
                JSONObject order = JSON.parseObject(info[0]);
                orderId = order.getString("orderid");
                PaySdk.pay(activity, payType, wxAppID, order.getString("orderinfo"), result -> onPayResult(result));
            }

            @Override
            public void onError() {
                failed();
            }
        });
    }

    private void onPayResult(int result) {
        if (activity == null) {
            return;
        }
        if (result == PaySdk.PAID) {
            ToastUtils.show("支付成功");
            if (payCallback != null) {
                payCallback.onSuccess();
            }
        } else {
            ToastUtils.show(result == PaySdk.CANCELLED ? "支付已取消" : "支付失败");
            failed();
        }
    }

    private void failed() {
        if (payCallback != null) {
            payCallback.onFailed();
        }
    }

    /**
     * Asks the server whether the last order was paid; when it was, the balance it answers is
     * kept in the user's profile and a CoinChangeEvent is posted.
     */
    public void checkPayResult() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        CommonHttpUtil.request("Charge.CheckOrder", TAG_CHECK)
                .params("orderid", orderId)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0 && info.length > 0) {
                            JSONObject state = JSON.parseObject(info[0]);
                            if (state.getIntValue("status") == 1) {
                                UserBean user = UserManager.getInstance().getUserBean();
                                if (user != null && state.containsKey("coin")) {
                                    user.setCoin(state.getString("coin"));
                                }
                                EventBus.getDefault().post(new CoinChangeEvent());
                            }
                        }
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * Forgets the screen and the callback and stops what is still on its way.
     */
    public void release() {
        HttpClient.getInstance().cancel(TAG_ORDER);
        HttpClient.getInstance().cancel(TAG_CHECK);
        activity = null;
        payCallback = null;
    }
}
