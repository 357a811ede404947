package com.ralvafen.common.bean;

import com.ralvafen.common.R;

/**
 * One prize won on the lucky wheel: its kind (1 coins, 2 VIP days, 3 free messages, else a gift)
 * and its text.
 */
public class LotteryResultsBean {

    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The picture of the prize's kind.
     */
    public int getTypeImg() {
        // Returns a drawable resource id. Any type other than 1 to 3, including 0 when missing,
        // gets the gift picture.
        switch (type) {
            case 1:
                return R.drawable.ic_prize_coin;
            case 2:
                return R.drawable.ic_prize_vip;
            case 3:
                return R.drawable.ic_prize_message;
            default:
                return R.drawable.ic_prize_gift;
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
