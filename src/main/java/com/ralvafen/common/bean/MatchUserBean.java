package com.ralvafen.common.bean;

/**
 * A random match as the server gives it (Match.NewGoMatch): the matched user, and whether the
 * signed-in user takes the host side of the call (anchor 1) or the caller side (0).
 */
public class MatchUserBean {

    private int anchor;
    private UserBean touser;

    public MatchUserBean() {
    }

    /**
     * Only exactly 1 means the host side; 0, an absent field or any other value means the caller
     * side.
     */
    public boolean isAnchor() {
        return anchor == 1;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public UserBean getTouser() {
        return touser;
    }

    public void setTouser(UserBean touser) {
        this.touser = touser;
    }
}
