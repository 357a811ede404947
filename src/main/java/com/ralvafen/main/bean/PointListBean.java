package com.ralvafen.main.bean;

/**
 * One option of the points page: so many points give so much money (withdrawal) or so many coins
 * (redeem). Read with Gson, so the fields carry the server's names.
 */
public class PointListBean {

    private int integral;
    private String coin;
    private String service_charge;
    private String daozhang;
    /**
     * 1: the option is for VIP users only (the row shows the VIP mark).
     */
    private int is_vip;
    /**
     * 1: this user may take the option.
     */
    private int show_vip;

    public int getIntegral() {
        return integral;
    }

    /**
     * The money or coins the option gives; money with the yuan sign.
     */
    public String getCoin() {
        return coin;
    }

    /**
     * Money mode adds the yuan sign: "12" becomes "¥12". Coins are shown bare.
     */
    public String getCoinText(boolean moneyMode) {
        return moneyMode ? "¥" + coin : coin;
    }

    public String getIntegralText() {
        // 100 points gives "100积分".
        return integral + "积分";
    }

    public String getServiceCharge() {
        return service_charge;
    }

    /**
     * The amount that arrives after the service charge.
     */
    public String getDaozhang() {
        return daozhang;
    }

    /**
     * Only 1 counts. A missing field reads as 0, not VIP.
     */
    public boolean isVip() {
        return is_vip == 1;
    }

    /**
     * Only 1 counts. A missing field reads as 0, so the option is not offered.
     */
    public boolean isShowVip() {
        return show_vip == 1;
    }
}
