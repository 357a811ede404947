package app.relation;

/**
 * EventBus event: the signed-in user blocked or unblocked a user.
 */
public class BlackEvent {

    private final String toUid;
    /**
     * Kept as an int flag, so readers compare it with 1 rather than treat it as a boolean.
     */
    private final int isBlack;

    public BlackEvent(String toUid, int isBlack) {
        this.toUid = toUid;
        this.isBlack = isBlack;
    }

    public String getToUid() {
        return toUid;
    }

    /**
     * 1 blocked, 0 not.
     */
    public int getIsBlack() {
        return isBlack;
    }
}
