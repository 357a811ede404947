package com.ralvafen.common.bean;

/**
 * The app's configuration from the server.
 */
public class ConfigBean {

    /**
     * What the app calls its coins.
     */
    private String name_coin;

    /**
     * Null until the configuration supplies it.
     */
    public String getName_coin() {
        return name_coin;
    }

    public void setName_coin(String name_coin) {
        this.name_coin = name_coin;
    }
}
