package com.ralvafen.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The device's advertising id (OAID), which only a phone vendor's identifier service gives out.
 * This build carries no vendor identifier SDK, so the answer, which comes asynchronously as on a
 * phone, is an empty id.
 */
public final class MyOaId {

    private MyOaId() {
    }

    public static void getOAID(Context context, OaIdCallback callback) {
        // Posted to the main looper, so the callback always runs later on the main thread and
        // never inside getOAID.
        new Handler(Looper.getMainLooper()).post(() -> callback.onOaId(""));
    }

    public interface OaIdCallback {
        void onOaId(String oaid);
    }
}
