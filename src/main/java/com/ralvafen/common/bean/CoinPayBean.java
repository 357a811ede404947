package com.ralvafen.common.bean;

/**
 * One way to pay as the server lists it in "paylist": its id is the pay type handed to PayHelper
 * ("ali", "wx"), or "coin" for paying from the coin balance.
 */
public class CoinPayBean {

    private String id;
    private String name;
    private String thumb;

    public CoinPayBean() {
    }

    /**
     * For a method built in code rather than read from "paylist".
     */
    public CoinPayBean(String id, String name, String thumb) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
    }

    /**
     * Matched as text against "ali", "wx" or "coin".
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
