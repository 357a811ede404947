package com.ralvafen.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a call screen needs to know about the call; travels as the "chatParam" extra.
 */
public class ChatParam implements Parcelable {

    private boolean anchor;
    private boolean anchorActive;
    /**
     * 0 until set or read, which is neither video nor voice.
     */
    private int chatType;
    private String audienceId;
    private String sessionId;
    private String avatar;
    private String name;
    private int anchorLevel;
    /**
     * Kept as the text it was given; parse it before doing any arithmetic.
     */
    private String price;
    private boolean speedDating;

    /**
     * Until the setters run, the booleans are false, the ints 0 and the strings null.
     */
    public ChatParam() {
    }

    /**
     * Must read in exactly the order and types that writeToParcel writes. A change to one must be
     * mirrored in the other, or every later field is misread.
     */
    protected ChatParam(Parcel in) {
        anchor = in.readByte() != 0;
        anchorActive = in.readByte() != 0;
        chatType = in.readInt();
        audienceId = in.readString();
        sessionId = in.readString();
        avatar = in.readString();
        name = in.readString();
        anchorLevel = in.readInt();
        price = in.readString();
        speedDating = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (anchor ? 1 : 0));
        dest.writeByte((byte) (anchorActive ? 1 : 0));
        dest.writeInt(chatType);
        dest.writeString(audienceId);
        dest.writeString(sessionId);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeInt(anchorLevel);
        dest.writeString(price);
        dest.writeByte((byte) (speedDating ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a public static final field named CREATOR.
     */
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

    /**
     * True on the side that answers (the anchor).
     */
    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    /**
     * True on the side that started the call, anchor or audience; false on the side invited.
     */
    public boolean isAnchorActive() {
        return anchorActive;
    }

    public void setAnchorActive(boolean anchorActive) {
        this.anchorActive = anchorActive;
    }

    /**
     * 1 video, 2 voice.
     */
    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getAudienceId() {
        return audienceId;
    }

    public void setAudienceId(String audienceId) {
        this.audienceId = audienceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Uses the name speed_dating for the field speedDating.
     */
    public boolean isSpeed_dating() {
        return speedDating;
    }

    public void setSpeed_dating(boolean speedDating) {
        this.speedDating = speedDating;
    }
}
