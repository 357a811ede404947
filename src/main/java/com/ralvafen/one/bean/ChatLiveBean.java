package com.ralvafen.one.bean;

import android.os.Parcel;

import com.ralvafen.common.bean.UserBean;

/**
 * A user of the home tab's grids (nearby, newcomers): online, whether the signed-in user has sent
 * them a heart, and how far away they are.
 */
public class ChatLiveBean extends UserBean {

    private int isBeckoning;
    private int online;
    private String distance;

    public ChatLiveBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, after the UserBean part. The two methods
     * must change together.
     */
    protected ChatLiveBean(Parcel in) {
        super(in);
        isBeckoning = in.readInt();
        online = in.readInt();
        distance = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isBeckoning);
        dest.writeInt(online);
        dest.writeString(distance);
    }

    /**
     * Each Parcelable class needs its own CREATOR so that a parcelled ChatLiveBean is rebuilt as a
     * ChatLiveBean.
     */
    public static final Creator<ChatLiveBean> CREATOR = new Creator<ChatLiveBean>() {
        @Override
        public ChatLiveBean createFromParcel(Parcel in) {
            return new ChatLiveBean(in);
        }

        @Override
        public ChatLiveBean[] newArray(int size) {
            return new ChatLiveBean[size];
        }
    };

    /**
     * Only the value 1 counts as true. 0 or any other value is false.
     */
    public boolean isBeckoning() {
        return isBeckoning == 1;
    }

    /**
     * The underscored getter and setter carry the raw int, and isBeckoning() is the boolean view
     * of it.
     */
    public int getIs_beckoning() {
        return isBeckoning;
    }

    public void setIs_beckoning(int isBeckoning) {
        this.isBeckoning = isBeckoning;
    }

    /**
     * As with the heart, only 1 counts as online.
     */
    public boolean isOnLineStatus() {
        return online == 1;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Only a sex value of 1 counts as male.
     */
    public boolean isMale() {
        return getSexInt() == 1;
    }

    /**
     * The label of a grid cell: the distance on the nearby grid (mode 1), none on the others.
     */
    public String getText(int mode) {
        return mode == 1 ? distance : null;
    }
}
