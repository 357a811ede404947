package authcallback;

/**
 * Stand-in for the carrier one-click login SDK (see auth.ImManager): the pre-login result.
 */
public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String errorMsg);
}
