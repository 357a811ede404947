package com.tencent.liteav;

/**
 * Stand-in for the TRTC SDK's error codes (the real SDK is native and needs Tencent's media
 * servers, so calls run over the in-process stand-in in com.tencent.trtc). Only the codes the app
 * reads.
 */
public final class TXLiteAVCode {

    /**
     * Entering the room failed (missing room, user or signature).
     */
    public static final int ERR_ROOM_ENTER_FAIL = -1;

    private TXLiteAVCode() {
    }
}
