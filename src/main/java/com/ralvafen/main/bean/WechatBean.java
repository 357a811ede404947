package com.ralvafen.main.bean;

/**
 * The WeChat account bound for withdrawals ("bindWechatAccount"). Read with Gson.
 */
public class WechatBean {

    /**
     * No setters; Gson fills the fields directly by their names.
     */
    private String openid;
    private String username;

    public String getOpenid() {
        return openid;
    }

    public String getUsername() {
        return username;
    }
}
