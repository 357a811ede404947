package com.ralvafen.main.bean;

/**
 * One kind of gift a user received, as the gift cabinet lists it (read with fastjson): its icon,
 * its name and how many were received.
 */
public class GiftCabBean {

    private String thumb;
    private String name;
    /**
     * The count as the server's text, shown as it is and never parsed.
     */
    private String num;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
