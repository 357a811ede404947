package com.ralvafen.dynamic.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One dynamic (a post of text with pictures, or a video) as "Dynamic.GetUserDynamics" describes
 * it (read with fastjson).
 */
public class DynamicBean {

    /**
     * Fields and accessors keep the JSON key names, such as user_nickname. fastjson maps keys
     * through them, so renaming breaks reading.
     */
    private String id;
    private String uid;
    private String user_nickname;
    private String avatar;
    private String content;
    /**
     * The picture urls, joined by commas; empty for a text or video dynamic.
     */
    private String thumbs;
    private String video_thumb;
    /**
     * The video url; empty unless the dynamic is a video.
     */
    private String href;
    private int likes;
    /**
     * 1 when the current user likes it.
     */
    private int islike;
    private String addtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    /**
     * Never null. "a.jpg, ,b.jpg," gives [a.jpg, b.jpg], and a null or empty thumbs gives an empty
     * list.
     */
    public List<String> getThumbList() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(thumbs)) {
            for (String thumb : thumbs.split(",")) {
                if (!TextUtils.isEmpty(thumb.trim())) {
                    list.add(thumb.trim());
                }
            }
        }
        return list;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }

    public void setVideo_thumb(String video_thumb) {
        this.video_thumb = video_thumb;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Decided by the video url alone; thumbs play no part.
     */
    public boolean isVideo() {
        return !TextUtils.isEmpty(href);
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    /**
     * Only exactly 1 counts as liked. Any other value, the default 0 included, is false.
     */
    public boolean isLike() {
        return islike == 1;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
