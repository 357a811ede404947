package app.relation;

/**
 * EventBus event: the signed-in user followed or unfollowed a user.
 */
public class FollowEvent {

    private final String toUid;
    /**
     * Both 1 and 3 mean following, so test for "not 0" to know whether the user is followed.
     */
    private final int isAttention;

    public FollowEvent(String toUid, int isAttention) {
        this.toUid = toUid;
        this.isAttention = isAttention;
    }

    public String getToUid() {
        return toUid;
    }

    /**
     * 0 not following; 1 following; 3 following each other.
     */
    public int getIsAttention() {
        return isAttention;
    }
}
