package app.config;

import android.content.pm.PackageManager;

import com.ralvafen.common.CommonAppContext;
import com.ralvafen.common.bean.UserBean;

import app.util.SharedPrefs;

/**
 * The signed-in user's session and the device's settings. The session lives in memory; a login
 * that asks to persist it also stores uid and token, which the launcher restores on the next start.
 */
public final class UserManager {

    /**
     * The app server; the start and the tests point it at the backend stand-in.
     */
    public static String baseUrl = "https://app.example";
    public static String channel = "";
    /**
     * -1 while no call is in progress.
     */
    public static int callState = -1;
    public static boolean keepExecutor;

    private static final UserManager INSTANCE = new UserManager();

    private String uid = "";
    private String token = "";
    private UserBean userBean;
    private boolean loginIM;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public static boolean getAppIsFirstUse() {
        return !SharedPrefs.getInstance().getBooleanValue("appUsed");
    }

    public static void setAppIsFirstUse(boolean firstUse) {
        SharedPrefs.getInstance().setBooleanValue("appUsed", !firstUse);
    }

    public static void setImei(String imei) {
        SharedPrefs.getInstance().setStringValue("imei", imei);
    }

    public static void setOaId(String oaid) {
        SharedPrefs.getInstance().setStringValue("oaid", oaid);
    }

    public String getImei() {
        return SharedPrefs.getInstance().getStringValue("imei");
    }

    public String getOaId() {
        return SharedPrefs.getInstance().getStringValue("oaid");
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public void setLoginInfo(String uid, String token, boolean persist) {
        this.uid = uid;
        this.token = token;
        if (persist) {
            SharedPrefs.getInstance().setStringValue("uid", uid);
            SharedPrefs.getInstance().setStringValue("token", token);
        }
    }

    public void clearLoginInfo() {
        uid = "";
        token = "";
        userBean = null;
        SharedPrefs.getInstance().removeValue("uid", "token", "txImUserSign");
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public boolean isLoginIM() {
        return loginIM;
    }

    public void setLoginIM(boolean loginIM) {
        this.loginIM = loginIM;
    }

    public String getVersion() {
        try {
            return CommonAppContext.instance.getPackageManager()
                    .getPackageInfo(CommonAppContext.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
