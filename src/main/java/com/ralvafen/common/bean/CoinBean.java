package com.ralvafen.common.bean;

/**
 * One recharge package as the server lists it: a price in money for a number of coins, with an
 * optional name and bonus.
 */
public class CoinBean {

    private String id;
    private String name;
    /**
     * coin and money are kept as the text the server sends; parse them before doing arithmetic.
     */
    private String coin;
    private String give;
    private String money;

    /**
     * The no-argument constructor lets the JSON reader create the object.
     */
    public CoinBean() {
    }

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

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    /**
     * The bonus text shown under the coins; empty when there is none.
     */
    public String getGive() {
        return give;
    }

    public void setGive(String give) {
        this.give = give;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
