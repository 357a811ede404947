package com.ralvafen.common.bean;

/**
 * One day of the daily sign-in (read with fastjson from the list of UserApi.getSignInList): its
 * label, its reward, whether it is today and whether its reward was received.
 */
public class SignInBean {

    private String day;
    private String reward;
    /**
     * 1 = this day is today.
     */
    private int is_today;
    /**
     * 1 = the reward of this day was received.
     */
    private int is_receive;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public int getIs_today() {
        return is_today;
    }

    public void setIs_today(int is_today) {
        this.is_today = is_today;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }

    /**
     * Only an exact 1 counts; a field the answer lacked stays 0 and reads as not today.
     */
    public boolean isToDay() {
        return is_today == 1;
    }

    /**
     * Only an exact 1 counts as received; any other value, including a missing one, reads as not
     * yet received.
     */
    public boolean isReceived() {
        return is_receive == 1;
    }
}
