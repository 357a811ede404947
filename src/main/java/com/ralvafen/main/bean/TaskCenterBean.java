package com.ralvafen.main.bean;

/**
 * One task of the task center (read with Gson): its icon, name, reward text, whether it is done
 * and the path key that tells TaskCenterAdapter which screen completes it.
 */
public class TaskCenterBean {

    /**
     * Gson maps these fields by name, so renaming one drops its value.
     */
    private String icon;
    private String name;
    private String reward_text;
    /**
     * true = done (the reward was given).
     */
    private boolean status;
    /**
     * "head", "auth", "follow", "index", "release_dynamic", "list_dynamic", "video" or "voice".
     */
    private String path;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /**
     * Shown as given, not parsed.
     */
    public String getReward_text() {
        return reward_text;
    }

    public boolean isStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }
}
