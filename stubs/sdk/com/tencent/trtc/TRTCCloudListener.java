package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the TRTC SDK's event listener (see TRTCCloud): every event is a no-op until
 * overridden. Events arrive on the main thread.
 */
public abstract class TRTCCloudListener {

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }
}
