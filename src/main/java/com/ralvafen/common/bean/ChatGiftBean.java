package com.ralvafen.common.bean;

/**
 * One gift of the gift picker: id, name, picture, price in coins and page (0 normal, 1 VIP,
 * 2 luxury); checked marks the one picked.
 */
public class ChatGiftBean {

    /**
     * The values of type. A missing type reads as 0, so it counts as TYPE_NORMAL.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_VIP = 1;
    public static final int TYPE_LUXURY = 2;

    private int id;
    private String giftname;
    private String gifticon;
    /**
     * A whole number of coins; 0 when the gift data has no price.
     */
    private int needcoin;
    private int type;
    private boolean checked;

    /**
     * 0 when the data has no id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGifticon() {
        return gifticon;
    }

    public void setGifticon(String gifticon) {
        this.gifticon = gifticon;
    }

    public int getNeedcoin() {
        return needcoin;
    }

    public void setNeedcoin(int needcoin) {
        this.needcoin = needcoin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
