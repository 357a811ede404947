package com.ralvafen.main.bean;

/**
 * One VIP privilege cell: an icon, a title and a short description.
 */
public class VipPrivilegeBean {

    /**
     * The fields are filled by name; renaming one drops its value.
     */
    private String icon;
    private String text1;
    private String text2s;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2s() {
        return text2s;
    }

    public void setText2s(String text2s) {
        this.text2s = text2s;
    }
}
