package com.ralvafen.common.bean;

/**
 * One item of the chat's promo float: its picture and what it opens ("member_popup",
 * "luck_inlet" or "first_charge_popup").
 */
public class MainPopBean {

    private final int res;
    private final String type;

    /**
     * res is the picture and type one of the three kinds named above; neither can change after
     * construction.
     */
    public MainPopBean(int res, String type) {
        this.res = res;
        this.type = type;
    }

    public int getRes() {
        return res;
    }

    public String getType() {
        return type;
    }
}
