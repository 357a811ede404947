package app.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralvafen.common.CommonAppContext;
import com.ralvafen.common.R;
import com.ralvafen.common.bean.ConfigBean;
import com.ralvafen.common.bean.UserBean;

import java.io.File;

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
    /**
     * Where recorded voice messages, saved photos and downloaded gifts go (set by initPaths).
     */
    public static String VOICE_DIR;
    public static String PHOTO_DIR;
    public static String GIF_DIR;
    /**
     * Empty until initPaths runs, and it stays empty if the package lookup fails.
     */
    public static String versionName = "";
    /**
     * Session flags of the call/match floats; reset at logout.
     */
    public static boolean sessionActive;
    public static boolean sessionPending;
    public static boolean sessionVisible;
    /**
     * Set while a call is being placed / answered; reset at hang-up.
     */
    public static boolean isCalling;
    public static boolean isAnswering;
    /**
     * The device maker, which decides how background starts are allowed.
     */
    public static String X = Build.MANUFACTURER;
    /**
     * The home tab asks the server which matching entries are open (matchStatusEnabled) and
     * keeps the answer here.
     */
    public static boolean matchStatusEnabled = true;
    public static boolean videoMatchEnabled;
    public static boolean voiceMatchEnabled;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final UserManager INSTANCE = new UserManager();

    /**
     * Empty rather than null while signed out. clearLoginInfo puts both back to empty.
     */
    private String uid = "";
    private String token = "";
    private UserBean userBean;
    private boolean loginIM;
    private ConfigBean configBean;
    private boolean vip;
    private boolean payVip;
    private boolean initIalCharge;
    private boolean showSignIn = true;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Points the file folders and the version at the app's; the app calls it as it starts.
     */
    public static void initPaths(Context context) {
        File base = context.getFilesDir();
        // These lines only build paths. Nothing here creates the folders.
        VOICE_DIR = new File(base, "voice").getAbsolutePath();
        PHOTO_DIR = new File(base, "photo").getAbsolutePath();
        GIF_DIR = new File(base, "gif").getAbsolutePath();
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
    }

    /**
     * True when an app of that package is installed.
     */
    public static boolean isAppExist(String pkg) {
        try {
            // On Android 11 and later, a package hidden by package-visibility rules also lands in
            // the catch and reads as not installed.
            CommonAppContext.instance.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean getAppIsFirstUse() {
        // The stored flag means "used", the inverse of first use. setAppIsFirstUse writes the
        // negation to match.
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
        // Always kept in memory. The values go to storage only when persist is true.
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
        // Removes the stored IM signature too. VIP, IM login, config and the other session flags
        // keep their values.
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

    /**
     * The signed-in user's sex: 1 male, 2 female, 0 unknown.
     */
    public int getSax() {
        // Reads 0 while no user bean is set.
        return userBean == null ? 0 : userBean.getSexInt();
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * True once the user has paid for VIP in this session.
     */
    public boolean isPayVip() {
        return payVip;
    }

    public void setPayVip(boolean payVip) {
        this.payVip = payVip;
    }

    /**
     * True once the user has made a first charge in this session.
     */
    public boolean isInitIalCharge() {
        return initIalCharge;
    }

    public void setInitIalCharge(boolean initIalCharge) {
        this.initIalCharge = initIalCharge;
    }

    public boolean isShowSignIn() {
        return showSignIn;
    }

    public void setShowSignIn(boolean showSignIn) {
        this.showSignIn = showSignIn;
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.configBean = configBean;
    }

    /**
     * What the app calls its coins: the server's name, else the default.
     */
    public String getCoinName() {
        // A missing or empty server name falls back to the string resource.
        if (configBean != null && configBean.getName_coin() != null && !configBean.getName_coin().isEmpty()) {
            return configBean.getName_coin();
        }
        return CommonAppContext.instance.getString(R.string.coin_name_default);
    }

    public String getProvince() {
        return SharedPrefs.getInstance().getStringValue("province");
    }

    public String getCity() {
        return SharedPrefs.getInstance().getStringValue("city");
    }

    public String getDistrict() {
        return SharedPrefs.getInstance().getStringValue("district");
    }

    /**
     * Keeps the place the device was last located in.
     */
    public void setLocationInfo(String province, String city, String district) {
        SharedPrefs.getInstance().setStringValue("province", province);
        SharedPrefs.getInstance().setStringValue("city", city);
        SharedPrefs.getInstance().setStringValue("district", district);
    }

    public void clearLocationInfo() {
        SharedPrefs.getInstance().removeValue("province", "city", "district");
    }

    /**
     * Saved beauty levels (0..10) and filter index (0..8).
     */
    public int getMeiBaiVal() {
        // The levels are stored as strings through getInt and setInt. Empty or unparsable values
        // read as 0.
        return getInt("meiBaiVal");
    }

    public void setMeiBaiVal(int value) {
        setInt("meiBaiVal", value);
    }

    public int getMoPiVal() {
        return getInt("moPiVal");
    }

    public void setMoPiVal(int value) {
        setInt("moPiVal", value);
    }

    public int getHongRunVal() {
        return getInt("hongRunVal");
    }

    public void setHongRunVal(int value) {
        setInt("hongRunVal", value);
    }

    public int getFilter() {
        return getInt("beautyFilter");
    }

    public void setFilter(int value) {
        setInt("beautyFilter", value);
    }

    /**
     * True while the signed-in user's account cancellation request waits for review.
     */
    public boolean isLogoutIng() {
        // The key depends on the uid at call time. Before login the uid is empty, so the key is
        // "logoutIng_", one key shared by every signed-out read.
        return SharedPrefs.getInstance().getBooleanValue(userKey("logoutIng"));
    }

    public void setLogoutIng(boolean logoutIng) {
        SharedPrefs.getInstance().setBooleanValue(userKey("logoutIng"), logoutIng);
    }

    public boolean getUserSwitchVideo() {
        return SharedPrefs.getInstance().getBooleanValue(userKey("switchVideo"), true);
    }

    public void setUserSwitchVideo(boolean on) {
        SharedPrefs.getInstance().setBooleanValue(userKey("switchVideo"), on);
    }

    public boolean getUserSwitchVoice() {
        return SharedPrefs.getInstance().getBooleanValue(userKey("switchVoice"), true);
    }

    public void setUserSwitchVoice(boolean on) {
        SharedPrefs.getInstance().setBooleanValue(userKey("switchVoice"), on);
    }

    public boolean getUserSwitchDisturb() {
        return SharedPrefs.getInstance().getBooleanValue(userKey("switchDisturb"));
    }

    public void setUserSwitchDisturb(boolean on) {
        SharedPrefs.getInstance().setBooleanValue(userKey("switchDisturb"), on);
    }

    /**
     * The key under which the signed-in user's own setting is kept, apart from other users'.
     */
    private String userKey(String name) {
        // For example, "switchVideo" with uid "42" becomes "switchVideo_42". Changing the format
        // loses every user's saved switches.
        return name + "_" + uid;
    }

    /**
     * The id of the last system message the user has seen.
     */
    public String getSystemMsgId() {
        return SharedPrefs.getInstance().getStringValue("systemMsgId");
    }

    public void setSystemMsgId(String id) {
        SharedPrefs.getInstance().setStringValue("systemMsgId", id);
    }

    private static int getInt(String key) {
        String value = SharedPrefs.getInstance().getStringValue(key);
        try {
            // Empty or non-numeric values read as 0.
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void setInt(String key, int value) {
        // Stored as text, which is why getInt parses it back.
        SharedPrefs.getInstance().setStringValue(key, String.valueOf(value));
    }

    /**
     * Asks the package manager on every call, unlike versionName, which initPaths fills once.
     */
    public String getVersion() {
        try {
            return CommonAppContext.instance.getPackageManager()
                    .getPackageInfo(CommonAppContext.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
