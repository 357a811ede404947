package com.ralvafen.main.bean;

/**
 * One record of the user's coin account: what it was, the signed amount and when.
 */
public class WalletRecordBean {

    /**
     * The JSON reader maps the server's keys to these names. WalletDetailActivity colours a row by
     * the leading "-" of coin.
     */
    private String id;
    private String title;
    private String coin;
    private String addtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The amount with its sign, e.g. "+100" or "-30".
     */
    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
