package app.event;

/**
 * EventBus event: a call signal received over the IM from the other side of a call. The action
 * says what happened: 15 the called user accepted, 8 and 9 the other side hung up, 1, 3 and 13
 * the call was called off before it began. showid is the call session, type the call kind
 * (1 video, 2 voice).
 */
public class ChatImEvent {

    private int action;
    private String senderId;
    private String showid;
    private int type;

    public ChatImEvent() {
    }

    /**
     * Built by ChatMusicConfig from a "call" notice; senderId is the payload's senderId when it
     * has one, otherwise the IM sender.
     */
    public ChatImEvent(int action, String senderId, String showid, int type) {
        this.action = action;
        this.senderId = senderId;
        this.showid = showid;
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getShowid() {
        return showid;
    }

    public void setShowid(String showid) {
        this.showid = showid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
