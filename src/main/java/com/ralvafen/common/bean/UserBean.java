package com.ralvafen.common.bean;

/**
 * A user as the server describes it.
 */
public class UserBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
