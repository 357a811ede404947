package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): the recording of a voice message.
 */
public class V2TIMSoundElem {

    private final String path;
    private final int duration;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    /**
     * Length in seconds.
     */
    public int getDuration() {
        return duration;
    }
}
