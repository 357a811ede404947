package app.event;

/**
 * EventBus event: every message with a user was deleted (a notice from the IM server).
 */
public class ImRemoveAllMsgEvent {

    /**
     * The other user of the cleared chat, from the notice's touid.
     */
    private final String toUid;

    public ImRemoveAllMsgEvent(String toUid) {
        this.toUid = toUid;
    }

    public String getToUid() {
        return toUid;
    }
}
