package com.ralvafen.common.bean;

import com.ralvafen.main.bean.HelpInfoBean;

/**
 * A blocked account's notice (BlockedDialog): four lines of text and the WeChat customer-service
 * contacts, as the help centre's answer holds them (read with Gson).
 */
public class BlockedBean extends HelpInfoBean.Conf {

    /**
     * There are no setters; only Gson fills these fields.
     */
    private String text1;
    private String text2;
    private String text3;
    private String text4;

    /**
     * Returned as CharSequence so they can go straight to setText; null when the answer lacks the
     * field.
     */
    public CharSequence getText1() {
        return text1;
    }

    public CharSequence getText2() {
        return text2;
    }

    public CharSequence getText3() {
        return text3;
    }

    public CharSequence getText4() {
        return text4;
    }
}
