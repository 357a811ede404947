package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Replacement for OkGo's GET request: parameters go into the query string; a cancelled call
 * delivers only onFinish.
 */
public class GetRequest<T> {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest<T> params(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public GetRequest<T> params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public void execute(AbsCallback<T> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(builder.build()).tag(tag).get().build();
        callback.onStart(this);
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, Response.error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try (okhttp3.Response closing = response) {
                    result = Response.success(callback.convertResponse(closing));
                } catch (Throwable e) {
                    result = Response.error(e);
                }
                deliver(call, callback, result);
            }
        });
    }

    private void deliver(Call call, AbsCallback<T> callback, Response<T> result) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (!call.isCanceled()) {
                if (result.isSuccessful()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            }
            callback.onFinish();
        });
    }
}
