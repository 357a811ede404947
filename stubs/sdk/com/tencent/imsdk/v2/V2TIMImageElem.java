package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): the picture of an image message. Nothing is
 * uploaded; both sides read the file at the sender's path.
 */
public class V2TIMImageElem {

    private final String path;

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
