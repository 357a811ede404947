package com.ralvafen.common.bean;

/**
 * One draw button of the lucky wheel: how many draws it buys and its label.
 */
public class FrequencyBean {

    /**
     * The count as text; parse it before using it as a number.
     */
    private String num;
    private String txt;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
