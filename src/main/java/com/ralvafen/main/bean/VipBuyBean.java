package com.ralvafen.main.bean;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One VIP plan: its price in money, its price in coins, the original price shown struck through,
 * a discount badge and the line shown under the plans.
 */
public class VipBuyBean {

    private String id;
    private String name;
    private String money;
    private String coin;
    private String discount;
    /**
     * The server's keys differ from these field names. The annotations carry the mapping, so keep
     * them when renaming.
     */
    @JSONField(name = "yuan_coin_money")
    private String yuanCoinMoney;
    @JSONField(name = "is_recommend")
    private int isRecommend;
    private String provinces;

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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * The price as shown, with the yuan sign.
     */
    public String getMoneys() {
        // The price with the yuan sign: "68" gives "¥68".
        return "¥" + money;
    }

    /**
     * The price in coins, for paying from the balance.
     */
    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * The original price text, shown struck through; empty when there is none.
     */
    public String getYuanCoinMoney() {
        return yuanCoinMoney;
    }

    public void setYuanCoinMoney(String yuanCoinMoney) {
        this.yuanCoinMoney = yuanCoinMoney;
    }

    /**
     * Only 1 marks the plan as recommended.
     */
    public boolean isIs_recommend() {
        return isRecommend == 1;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    /**
     * The line shown under the plans for this plan (what it saves, for example).
     */
    public String getProvinces() {
        return provinces;
    }

    public void setProvinces(String provinces) {
        this.provinces = provinces;
    }

    /**
     * The pay button's text: the price, the yuan sign smaller, then "renew" for a VIP user or
     * "open" otherwise.
     */
    public CharSequence getMoneySp(boolean isVip) {
        // Only the sign (characters 0 to 1) is shrunk to 70%. For money "68" and isVip false the
        // text is "¥68 立即开通", with only the ¥ smaller.
        SpannableStringBuilder text = new SpannableStringBuilder("¥");
        text.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Empty or null money shows as "0", so the button always shows a number.
        text.append(TextUtils.isEmpty(money) ? "0" : money);
        text.append(isVip ? " 立即续费" : " 立即开通");
        return text;
    }
}
