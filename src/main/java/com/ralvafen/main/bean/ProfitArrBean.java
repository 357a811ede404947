package com.ralvafen.main.bean;

/**
 * One row of the invitation income ranking (part of InviteFriendsBean): the inviter's avatar and
 * the line that tells who earned how much.
 */
public class ProfitArrBean {

    private String icon;
    private String detail;

    public String getIcon() {
        return icon;
    }

    /**
     * Shown as one ready line; nothing is assembled here.
     */
    public String getDetail() {
        return detail;
    }
}
