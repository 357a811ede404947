package com.ralvafen.main.bean;

/**
 * One withdrawal account of the user. type: 1 Alipay, 2 WeChat, 3 bank card; for WeChat the
 * account is the openid and the bank name holds the WeChat name.
 */
public class CashAccountBean {

    private String id;
    /**
     * Only 1, 2 and 3 are described for this field.
     */
    private int type;
    private String account;
    private String name;
    /**
     * The field keeps the server's key name so the reader maps it. The setter takes a camel-case
     * argument but writes this field.
     */
    private String account_bank;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The account holder's real name.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount_bank() {
        return account_bank;
    }

    public void setAccount_bank(String accountBank) {
        this.account_bank = accountBank;
    }
}
