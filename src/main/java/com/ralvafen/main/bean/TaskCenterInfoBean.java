package com.ralvafen.main.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of tasks of the task center as UserApi.getTask answers it (read with Gson): the group's
 * tip, its tasks and whether the user is verified (0 = not), which decides where the "auth" task
 * leads.
 */
public class TaskCenterInfoBean {

    private String tip;
    private List<TaskCenterBean> list;
    private int isauth;

    public String getTip() {
        return tip;
    }

    public List<TaskCenterBean> getList() {
        // A missing list gives a new empty list each call. It is not stored.
        return list == null ? new ArrayList<>() : list;
    }

    public int getIsauth() {
        return isauth;
    }
}
