package com.tencent.trtc;

/**
 * Stand-in for the TRTC SDK's definitions (see TRTCCloud): the room parameters, the network
 * quality report and the constants the app passes or reads.
 */
public class TRTCCloudDef {

    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    /**
     * The SDK gives the audio-call scene 2 (1 is its live scene); only this stub uses 1.
     */
    public static final int TRTC_APP_SCENE_AUDIOCALL = 1;

    public static final int TRTC_AUDIO_QUALITY_SPEECH = 1;
    public static final int TRTC_AUDIO_QUALITY_DEFAULT = 2;

    public static final int TRTC_BEAUTY_STYLE_SMOOTH = 0;

    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    public static final int TRTC_QUALITY_UNKNOWN = 0;
    public static final int TRTC_QUALITY_Excellent = 1;
    public static final int TRTC_QUALITY_Good = 2;
    public static final int TRTC_QUALITY_Poor = 3;
    public static final int TRTC_QUALITY_Bad = 4;
    public static final int TRTC_QUALITY_Vbad = 5;
    public static final int TRTC_QUALITY_Down = 6;

    /**
     * What entering a room takes: the app id, the user, the user's signature and the room.
     */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public String strRoomId;

        public TRTCParams() {
        }
    }

    /**
     * The network quality of one user (an empty userId means the local user).
     */
    public static class TRTCQuality {
        public String userId;
        public int quality;

        public TRTCQuality() {
        }

        public TRTCQuality(String userId, int quality) {
            this.userId = userId;
            this.quality = quality;
        }
    }
}
