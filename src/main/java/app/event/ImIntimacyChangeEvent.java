package app.event;

/**
 * EventBus event: the intimacy with a user changed (a notice from the IM server).
 */
public class ImIntimacyChangeEvent {

    private final String uid;
    /**
     * The server's text as it is, ready to show rather than a number to compute with.
     */
    private final String intimacy;

    public ImIntimacyChangeEvent(String uid, String intimacy) {
        this.uid = uid;
        this.intimacy = intimacy;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The text to show, e.g. "12.5℃".
     */
    public String getIntimacy() {
        return intimacy;
    }
}
