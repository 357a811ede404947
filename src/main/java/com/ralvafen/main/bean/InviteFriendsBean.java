package com.ralvafen.main.bean;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;

import com.ralvafen.main.R;

import java.util.ArrayList;
import java.util.List;

import app.util.StringResources;

/**
 * The user's invitation data as UserApi.getGetAgent answers it (read with Gson): the invitation
 * code and link, the reward rules, the income and count of invited people, and the income
 * ranking. The getters that end in "Builder" give the styled text the invitation screen shows.
 */
public class InviteFriendsBean {

    private String code;
    private String link_url;
    /**
     * HTML.
     */
    private String reward_rules;
    /**
     * HTML.
     */
    private String rule_description;
    private String total_income;
    private String invite_num;
    private List<ProfitArrBean> profit_arr;

    public String getCode() {
        return code;
    }

    /**
     * The code as shown; empty when the user has none.
     */
    public CharSequence getCodeString() {
        // Null becomes an empty string, so a text view never receives null.
        return code == null ? "" : code;
    }

    /**
     * Returned as read. It may be null.
     */
    public String getLinkUrls() {
        return link_url;
    }

    public String getRewardRules() {
        // Kept as raw HTML, unlike the rule description, which is parsed into styled text here.
        return reward_rules == null ? "" : reward_rules;
    }

    public CharSequence getRuleDescription() {
        // Html.fromHtml turns the HTML into styled text. A missing description shows empty.
        return rule_description == null ? "" : Html.fromHtml(rule_description);
    }

    /**
     * The accumulated income, large and bold, over its label.
     */
    public CharSequence getAccumulatedIncomeBuilder() {
        return numberOverLabel(total_income, StringResources.getString(R.string.invite_cumulative_gain));
    }

    /**
     * The number of invited people, large and bold, over its label.
     */
    public CharSequence getNumberOfPeopleInvitedBuilder() {
        return numberOverLabel(invite_num, StringResources.getString(R.string.invite_number_of_people));
    }

    public List<ProfitArrBean> getProfitArr() {
        return profit_arr == null ? new ArrayList<>() : profit_arr;
    }

    /**
     * A null or empty number shows as "0". The spans cover only the number: for "12" they span
     * characters 0 to 2. Spans marked EXCLUSIVE_EXCLUSIVE do not grow over text appended after
     * them, so the newline and label stay plain.
     */
    private static CharSequence numberOverLabel(String number, String label) {
        String value = number == null || number.isEmpty() ? "0" : number;
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.6f), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append('\n').append(label);
        return builder;
    }
}
