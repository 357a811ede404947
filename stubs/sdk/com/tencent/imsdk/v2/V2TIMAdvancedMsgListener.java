package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): hears messages arrive for the signed-in user
 * and sent messages being withdrawn.
 */
public abstract class V2TIMAdvancedMsgListener {

    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
