package pay;

/**
 * Hears how a payment started by PayHelper ended.
 */
public interface PayCallback {

    void onSuccess();

    void onFailed();
}
