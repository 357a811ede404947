package com.ralvafen.common.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import app.config.UserManager;

/**
 * Requests to the app server's services; the tag lets a screen cancel what it started.
 */
public final class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public GetRequest<JsonBean> get(String serviceName, String tag) {
        // baseUrl is read on every call, so a changed server address applies from the next request
        // on.
        return OkGo.<JsonBean>get(UserManager.baseUrl + "/api/public/?service=" + serviceName).tag(tag);
    }

    public void cancel(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }
}
