package com.tencent.liteav.device;

/**
 * Stand-in for the TRTC SDK's device manager (see com.tencent.trtc.TRTCCloud): there is no camera,
 * only the choice of which one would be used.
 */
public class TXDeviceManager {

    private boolean frontCamera = true;

    /**
     * Chooses the front (true) or back camera; returns 0 on success.
     */
    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
