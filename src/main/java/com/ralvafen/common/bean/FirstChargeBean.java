package com.ralvafen.common.bean;

import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;

import app.config.UserManager;

/**
 * The first-charge offer as LiveApi.getImInitialCharge answers it (read with Gson): the coins, the
 * price, the original price (shown struck through) and the discount.
 */
public class FirstChargeBean {

    /**
     * No setters; only Gson fills these fields.
     */
    private String coin;
    private String moneytext;
    private String original_price;
    private String discount;

    public CharSequence getCoinBuilder() {
        // "60" becomes "60" followed by the coin name from UserManager.
        return coin + UserManager.getInstance().getCoinName();
    }

    public CharSequence getMoneytext() {
        return moneytext;
    }

    public CharSequence getOriginalPriceBuilder() {
        SpannableStringBuilder builder = new SpannableStringBuilder(original_price);
        // The strike covers the whole text. EXCLUSIVE_EXCLUSIVE leaves text later inserted at
        // either end unstruck.
        builder.setSpan(new StrikethroughSpan(), 0, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public CharSequence getDiscount() {
        return discount;
    }
}
