package com.ralvafen.main.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's greetings as UserApi.GreetingList answers it (read with Gson): the text greetings and
 * whether another may be added (textshow 1), the image greetings and how many images are allowed.
 */
public class GreetingDataBean {

    private List<GreetingBean> text;
    private int textshow;
    private List<GreetingBean> image;
    private int imageshow;

    public List<GreetingBean> getText() {
        // A missing list gives a new empty list each call. Additions to it are not kept in the
        // bean.
        return text == null ? new ArrayList<>() : text;
    }

    public boolean isTextshow() {
        // Any value other than 1 means no more text greetings may be added.
        return textshow == 1;
    }

    public List<GreetingBean> getImage() {
        return image == null ? new ArrayList<>() : image;
    }

    public int getImageshow() {
        return imageshow;
    }
}
