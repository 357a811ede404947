package com.ralvafen.common.bean;

import java.util.List;

/**
 * The answer to a draw: the wheel sector it stops on (pr_id, a rule id) and the prizes won.
 */
public class LotteryResultsDataBean {

    /**
     * Compare with LuckPanDataBean.Rule.getId as text to find the sector.
     */
    private String pr_id;
    private List<LotteryResultsBean> prize;

    public String getPr_id() {
        return pr_id;
    }

    /**
     * Null when the answer has no prize list.
     */
    public List<LotteryResultsBean> getPrize() {
        return prize;
    }
}
