package api;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.http.HttpClient;
import com.ralvafen.common.interfaces.CommonCallback;

import app.config.UserManager;

/**
 * The user services of the app server. The second argument of get is the tag cancel matches.
 */
public final class UserApi {

    private UserApi() {
    }

    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * Sends a login code by SMS.
     */
    public static void getLoginCode(String phone, HttpCallback callback) {
        HttpClient.getInstance().get("Login.GetCode", "getLoginCode")
                .params("mobile", phone)
                .execute(callback);
    }

    public static void logins(String phone, String code, HttpCallback callback) {
        HttpClient.getInstance().get("Login.UserLogin", "userLogin")
                .params("user_login", phone)
                .params("code", code)
                .execute(callback);
    }

    /**
     * Exchanges the carrier's one-click token for a session.
     */
    public static void OneClickLogin(String token, String accessToken, HttpCallback callback) {
        HttpClient.getInstance().get("Login.OneClickLogin", "loginByThird")
                .params("token", token)
                .params("access_token", accessToken)
                .execute(callback);
    }

    /**
     * Registers the new user behind a registration token from a login answer.
     */
    public static void enroll(String token, int gender, String invitationCode, String birthday, HttpCallback callback) {
        HttpClient.getInstance().get("Login.Enroll", "setLoginInfo")
                .params("token", token)
                .params("sex", gender)
                .params("invite_code", invitationCode)
                .params("birthday", birthday)
                .execute(callback);
    }

    public static void getBaseInfo(CommonCallback<UserBean> callback) {
        getBaseInfo(UserManager.getInstance().getUid(), UserManager.getInstance().getToken(), callback);
    }

    /**
     * The user's profile, kept in UserManager; the callback gets null when the session is not
     * valid or the request failed.
     */
    public static void getBaseInfo(String uid, String token, CommonCallback<UserBean> callback) {
        HttpClient.getInstance().get("User.GetBaseInfo", "getBaseInfo")
                .params("uid", uid)
                .params("token", token)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        UserBean bean = code == 0 && info.length > 0 ? JSON.parseObject(info[0], UserBean.class) : null;
                        if (bean != null) {
                            UserManager.getInstance().setUserBean(bean);
                        }
                        callback.callback(bean);
                    }

                    @Override
                    public void onError() {
                        callback.callback(null);
                    }
                });
    }
}
