package app.wechat;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.config.ImConstants;
import login.WxLoginCallback;

/**
 * Opens WeChat through its open SDK for the app id it is made with, on WxApiManager's handle.
 * WeChatCustomerService opens the company's customer-service chat. WeChatLoginService asks WeChat
 * for a login (SendAuth); WeChat answers through the app's WXEntryActivity, which hands the answer
 * to handleIntent, and the login callback gets the authorization code.
 */
public class WeChatServiceOpener {

    /**
     * The opener whose login WeChat is answering.
     */
    private static WeChatServiceOpener pending;

    private final IWXAPI wxApi;
    private WxLoginCallback mWxLoginCallback;

    public WeChatServiceOpener(Context context, String wxAppId) {
        WxApiManager.getInstance().setAppID(wxAppId);
        wxApi = WxApiManager.getInstance().getWxApi();
    }

    public void setmWxLoginCallback(WxLoginCallback callback) {
        this.mWxLoginCallback = callback;
    }

    /**
     * Opens the WeChat customer-service chat of account ImConstants.kefuId of company
     * ImConstants.qiyeId (both from the help centre's answer).
     */
    public void WeChatCustomerService() {
        WeChatCustomerService(ImConstants.kefuId, ImConstants.qiyeId);
    }

    /**
     * Opens the WeChat customer-service chat of account kefuId of company corpId.
     */
    public void WeChatCustomerService(String kefuId, String corpId) {
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = corpId;
        req.url = "https://work.weixin.qq.com/kfid/" + kefuId;
        wxApi.sendReq(req);
    }

    /**
     * Asks WeChat for a login with the user's profile scope; a request WeChat does not take fails
     * at once.
     */
    public void WeChatLoginService() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh state for each request, made from the send time.
        req.state = "wx_login_" + System.currentTimeMillis();
        // This is set before sending so the answer finds its opener. It is cleared again when
        // WeChat refuses, so a later intent is not taken as this login's answer.
        pending = this;
        if (!wxApi.sendReq(req)) {
            pending = null;
            if (mWxLoginCallback != null) {
                mWxLoginCallback.onFailed();
            }
        }
    }

    /**
     * Hands WeChat's answer (the intent WXEntryActivity got) to the opener that asked; false when
     * no login is waiting.
     */
    public static boolean handleIntent(Intent intent) {
        // Read once into a local, because the handler below clears the field before it uses the
        // opener.
        WeChatServiceOpener opener = pending;
        if (opener == null) {
            return false;
        }
        return opener.wxApi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                // Only a login answer ends the wait. Any other answer leaves pending set.
                if (resp instanceof SendAuth.Resp) {
                    // This is cleared before the callback runs, so a callback that starts a new
                    // login does not have its wait undone.
                    pending = null;
                    opener.onLoginAnswer((SendAuth.Resp) resp);
                }
            }
        });
    }

    private void onLoginAnswer(SendAuth.Resp resp) {
        // With no callback set, the answer is dropped, but the wait has already ended.
        if (mWxLoginCallback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // resp.code is the authorization code. Any other errCode, such as a cancel or a
            // refusal, goes to onFailed.
            mWxLoginCallback.onSuccess(resp.code);
        } else {
            mWxLoginCallback.onFailed();
        }
    }
}
