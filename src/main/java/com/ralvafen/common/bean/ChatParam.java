package com.ralvafen.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a call screen needs to know about the call; travels as the "chatParam" extra.
 */
public class ChatParam implements Parcelable {

    public ChatParam() {
    }

    protected ChatParam(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatParam> CREATOR = new Creator<ChatParam>() {
        @Override
        public ChatParam createFromParcel(Parcel in) {
            return new ChatParam(in);
        }

        @Override
        public ChatParam[] newArray(int size) {
            return new ChatParam[size];
        }
    };
}
