package billing;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Billing stand-in for the payment SDKs (Alipay app payment, WeChat Pay) that pay.PayHelper hands
 * its orders to. No payment service is reached and no money moves: it ALWAYS answers unpaid
 * (CANCELLED), unless a test's own call sets the static switch with setPaysForTest(true); only
 * tests call it, the app never does. When the switch is set it plays the payment platform's part:
 * it calls the order's notify_url (the app server's payment notification, as the platform would)
 * with the order number and amount, and answers PAID once the server took it (its usual answer
 * with code 0), FAILED if not.
 * The answer comes on the main thread.
 */
public final class PaySdk {

    public static final int PAID = 0;
    public static final int FAILED = -1;
    public static final int CANCELLED = -2;

    private static volatile boolean paysForTest;

    private PaySdk() {
    }

    /**
     * Hears the end of a payment: PAID, FAILED or CANCELLED.
     */
    public interface ResultListener {
        void onResult(int result);
    }

    /**
     * For tests only: true makes the following payments pay, false (the default) makes them answer
     * unpaid.
     */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    /**
     * Pays an order. channel is "ali" or "wx"; appId is the WeChat app id (WeChat Pay only, not
     * used here); orderInfo is the order string the app server made ("key=value&..." with
     * out_trade_no, total_amount and notify_url).
     */
    public static void pay(Activity activity, String channel, String appId, String orderInfo, ResultListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!paysForTest) {
            main.post(() -> listener.onResult(CANCELLED));
            return;
        }
        Uri order = Uri.parse("?" + (orderInfo == null ? "" : orderInfo));
        String notifyUrl = order.getQueryParameter("notify_url");
        if (TextUtils.isEmpty(notifyUrl)) {
            main.post(() -> listener.onResult(FAILED));
            return;
        }
        String url = Uri.parse(notifyUrl).buildUpon()
                .appendQueryParameter("out_trade_no", order.getQueryParameter("out_trade_no"))
                .appendQueryParameter("total_amount", order.getQueryParameter("total_amount"))
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("trade_status", "TRADE_SUCCESS")
                .build().toString();
        new Thread(() -> {
            int result;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).execute()) {
                result = response.isSuccessful() && taken(response.body().string()) ? PAID : FAILED;
            } catch (IOException | RuntimeException e) {
                result = FAILED;
            }
            int answer = result;
            main.post(() -> listener.onResult(answer));
        }, "PaySdk").start();
    }

    private static boolean taken(String body) {
        JSONObject reply = JSON.parseObject(body);
        JSONObject data = reply == null ? null : reply.getJSONObject("data");
        return reply != null && reply.getIntValue("ret") == 200 && data != null && data.getIntValue("code") == 0;
    }
}
