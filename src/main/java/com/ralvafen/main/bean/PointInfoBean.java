package com.ralvafen.main.bean;

import java.util.List;

/**
 * The user's points ("getProfit"): balance, withdrawal rules and the withdraw / redeem options; the
 * signing answer ("getYzh") fills the signing fields. Read with Gson.
 */
public class PointInfoBean {

    private String votes;
    private String tips;
    private List<PointListBean> integral_list;
    private List<PointListBean> exchange_list;
    /**
     * 1: the user has signed the employment agreement.
     */
    private int signing;
    private String wxchat_openid;
    private String signing_agreement_url;
    private String signing_agreement_title;

    public String getVotes() {
        return votes;
    }

    public String getTips() {
        return tips;
    }

    /**
     * Null when the answer lacks the list. Nothing here defaults it.
     */
    public List<PointListBean> getIntegral_list() {
        return integral_list;
    }

    /**
     * Null when the answer lacks the list. Nothing here defaults it.
     */
    public List<PointListBean> getExchange_list() {
        return exchange_list;
    }

    /**
     * Any value but 1 counts as unsigned.
     */
    public boolean isSigning() {
        return signing == 1;
    }

    /**
     * The WeChat app id the withdrawal account binding logs in with.
     */
    public String getWxchat_openid() {
        return wxchat_openid;
    }

    public String getSigning_agreement_url() {
        return signing_agreement_url;
    }

    public String getSigning_agreement_title() {
        return signing_agreement_title;
    }
}
