package app.event;

/**
 * EventBus event: the signed-in user gave another user a remark name.
 */
public class RemarksMsgEvent {

    private String touid;
    private String remarks;

    /**
     * Both fields start null; set them before posting.
     */
    public RemarksMsgEvent() {
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
