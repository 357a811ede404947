package com.ralvafen.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatInfoBean implements Parcelable {
    private int action;

    private int type;

    private String content;

    public int getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public ChatInfoBean() {
        super();
    }

    /**
     * Refills an existing instance from a parcel; the reads must follow writeToParcel's order
     * (int, int, string), or the values land in the wrong fields.
     */
    public void readFromParcel(Parcel parcel) {
        action = parcel.readInt();
        type = parcel.readInt();
        content = parcel.readString();
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final Creator<ChatInfoBean> CREATOR = new Creator<ChatInfoBean>() {
        @Override
        public ChatInfoBean createFromParcel(Parcel in) {
            return new ChatInfoBean(in);
        }

        @Override
        public ChatInfoBean[] newArray(int size) {
            return new ChatInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeInt(type);
        dest.writeString(content);
    }

    /**
     * Used by CREATOR; it mirrors readFromParcel, so any field added to writeToParcel needs a
     * matching read in both places.
     */
    protected ChatInfoBean(Parcel in) {
        action = in.readInt();
        type = in.readInt();
        content = in.readString();
    }
}
