package com.ralvafen.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily sign-in as UserApi.getSignInList answers it (read with fastjson): the tip line,
 * whether today is signed already and the days.
 */
public class SignInInfoBean {

    private String title;
    /**
     * 1 = signed in today already.
     */
    private int issign;
    private List<SignInBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIssign() {
        return issign;
    }

    public void setIssign(int issign) {
        this.issign = issign;
    }

    /**
     * Only an exact 1 counts as signed; a missing field reads as not signed.
     */
    public boolean issign() {
        return issign == 1;
    }

    public List<SignInBean> getList() {
        // Never null. A missing list gives a new empty list each call, and items added to it are
        // not kept in the bean.
        return list == null ? new ArrayList<>() : list;
    }

    public void setList(List<SignInBean> list) {
        this.list = list;
    }
}
