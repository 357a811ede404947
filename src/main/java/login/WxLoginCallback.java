package login;

/**
 * Hears the end of a WeChat login: the authorization code, or a failure (refused, cancelled or
 * WeChat not reached).
 */
public interface WxLoginCallback {

    void onSuccess(String code);

    void onFailed();
}
