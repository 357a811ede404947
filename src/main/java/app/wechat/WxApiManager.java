/*
 * Holds one process-wide WeChat API handle and the app id it was registered with, created lazily
 * through getInstance; getWxApi and getAppID return null until setAppID has been called with a
 * non-empty id.
 */
package app.wechat;

import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralvafen.common.CommonAppContext;

public class WxApiManager {
    private IWXAPI wxApi;
    private String appId;
    private static WxApiManager instance;

    private WxApiManager() {

    }

    public static WxApiManager getInstance() {
        if (instance == null) {
            synchronized (WxApiManager.class) {
                if (instance == null) {
                    instance = new WxApiManager();
                }
            }
        }
        return instance;
    }

    public String getAppID() {
        return appId;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * A null or empty id is ignored and the current handle is kept; otherwise any old handle is
     * unregistered before a new one is created with the application context and registered under
     * the new id.
     */
    public void setAppID(String appID) {
        if (!TextUtils.isEmpty(appID)) {
            // Re-register only when the app id changes or no API has been created yet
            if (!appID.equals(this.appId) || this.wxApi == null) {
                if (this.wxApi != null) {
                    this.wxApi.unregisterApp();
                }
                this.appId = appID;
                this.wxApi = WXAPIFactory.createWXAPI(CommonAppContext.instance, appID);
                this.wxApi.registerApp(appID);
            }
        }
    }
}
