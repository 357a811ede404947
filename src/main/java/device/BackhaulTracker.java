package device;

import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpClient;

import app.config.UserManager;

/**
 * Reports the install (type 1) and the registration (type 2) with the device ids, for ad
 * attribution.
 */
public final class BackhaulTracker {

    /**
     * One shared instance. It holds no state of its own.
     */
    private static final BackhaulTracker INSTANCE = new BackhaulTracker();

    public static BackhaulTracker getInstance() {
        return INSTANCE;
    }

    public void onBackHaul(int type) {
        // The server's answer is ignored, so a report that fails is not sent again by this class.
        HttpClient.getInstance().get("Home.Backhaul", "backhaul")
                .params("type", type)
                .params("imei", UserManager.getInstance().getImei())
                .params("oaid", UserManager.getInstance().getOaId())
                .params("channel", UserManager.channel)
                .params("uid", UserManager.getInstance().getUid())
                .execute(CommonHttpUtil.NO_CALLBACK);
    }
}
