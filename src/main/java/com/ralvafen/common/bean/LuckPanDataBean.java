package com.ralvafen.common.bean;

import java.util.List;

/**
 * The lucky wheel: whether it is open (else why not), its rules text, its sectors and its draw
 * buttons.
 */
public class LuckPanDataBean {

    /**
     * A missing flag reads as false, so the wheel then counts as closed.
     */
    private boolean openLottery;
    /**
     * Meant for when openLottery is false.
     */
    private String errorMsg;
    private String lotteryRule;
    private List<Rule> ruleList;
    private List<FrequencyBean> frequency;

    public boolean isOpenLottery() {
        return openLottery;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getLotteryRule() {
        return lotteryRule;
    }

    /**
     * Null when the answer has no rule list.
     */
    public List<Rule> getRuleList() {
        return ruleList;
    }

    public List<FrequencyBean> getFrequency() {
        return frequency;
    }

    /**
     * One sector of the wheel.
     */
    public static class Rule {

        /**
         * The value that LotteryResultsDataBean.pr_id names.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
