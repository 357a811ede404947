package app.event;

/**
 * EventBus event: the conversation with a user was pinned to the top of the list or unpinned.
 */
public class TopPingMsgEvent {

    private String touid;
    /**
     * true pinned, false unpinned; false until set.
     */
    private boolean topPing;

    public TopPingMsgEvent() {
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public boolean isTopPing() {
        return topPing;
    }

    public void setTopPing(boolean topPing) {
        this.topPing = topPing;
    }
}
