package com.ralvafen.main.bean;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A greeting of the user, text or image (read with Gson as part of GreetingDataBean). Status:
 * 0 under review, 1 approved, 2 rejected; the image page also makes its own entries with status 3
 * (a picked image not uploaded yet, holding its LocalMedia) and -1 (the "add" tile).
 */
public class GreetingBean {

    /**
     * Stays null for entries built with these constructors.
     */
    private String id;
    /**
     * The text, or the image url.
     */
    private String content;
    private int status;
    /**
     * Transient, so Gson neither reads nor writes it. It is only set on local entries of status 3.
     */
    private transient LocalMedia localMedia;

    public GreetingBean(String content, int status) {
        this.content = content;
        this.status = status;
    }

    public GreetingBean(String content, int status, LocalMedia localMedia) {
        this(content, status);
        this.localMedia = localMedia;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }
}
