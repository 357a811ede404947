package com.ralvafen.main.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.one.bean.ImpressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One evaluation of a user (read with fastjson): the user who gave it (uid, with their name,
 * avatar, badges), when, and the impressions it chose.
 */
public class UserEvaBean extends UserBean {

    /**
     * Gson maps by field name; uid and addtime carry the giver's id and the time as text.
     */
    private String uid;
    private String addtime;
    /**
     * Starts empty, so a record without eva_list still yields a list.
     */
    private List<ImpressBean> evaList = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public List<ImpressBean> getEvaList() {
        return evaList;
    }

    /**
     * The server's key is eva_list. fastjson maps it through this setter.
     */
    @JSONField(name = "eva_list")
    public void setEvaList(List<ImpressBean> evaList) {
        this.evaList = evaList;
    }

    /**
     * Gives the same answer as isVip(), under the name isIsvip.
     */
    public boolean isIsvip() {
        return isVip();
    }
}
