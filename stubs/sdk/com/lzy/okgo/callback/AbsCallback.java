package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

/**
 * Replacement for OkGo's callback: convertResponse runs on the network thread, the rest on the
 * main thread.
 */
public abstract class AbsCallback<T> {

    public void onStart(GetRequest<T> request) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
