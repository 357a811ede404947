package com.ralvafen.common.http;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.bean.ConfigBean;
import com.ralvafen.common.interfaces.CommonCallback;

public final class CommonHttpUtil {

    /**
     * For requests whose answer nobody reads.
     */
    public static final HttpCallback NO_CALLBACK = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
        }
    };

    private CommonHttpUtil() {
    }

    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * The app's configuration; the callback gets null when it could not be loaded.
     */
    public static void getConfig(CommonCallback<ConfigBean> callback) {
        HttpClient.getInstance().get("Home.GetConfig", "getConfig").execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                callback.callback(code == 0 && info.length > 0 ? JSON.parseObject(info[0], ConfigBean.class) : null);
            }

            @Override
            public void onError() {
                callback.callback(null);
            }
        });
    }
}
