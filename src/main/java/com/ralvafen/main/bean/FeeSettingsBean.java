package com.ralvafen.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The fee of one kind of chat (video, voice or text) as UserApi.getObtainFeeConfig answers it
 * (read with fastjson): the current price, the prices the user may choose from and a note on the
 * unit. Handed to FeeSettingsActivity as an intent extra.
 */
public class FeeSettingsBean implements Parcelable {

    private String price;
    private List<String> list;
    private String tips;

    public FeeSettingsBean() {
    }

    /**
     * Reads must follow writeToParcel's order: price, list, tips. Changing one side alone shifts
     * every later field.
     */
    protected FeeSettingsBean(Parcel in) {
        price = in.readString();
        list = in.createStringArrayList();
        tips = in.readString();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<String> getList() {
        // A missing list gives a new empty list each call. It is not stored, so adding to it
        // leaves the bean unchanged.
        return list == null ? new ArrayList<>() : list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        // A null list is written as null and read back as null by createStringArrayList. Only
        // getList turns it into an empty list.
        dest.writeStringList(list);
        dest.writeString(tips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeeSettingsBean> CREATOR = new Creator<FeeSettingsBean>() {
        @Override
        public FeeSettingsBean createFromParcel(Parcel in) {
            return new FeeSettingsBean(in);
        }

        @Override
        public FeeSettingsBean[] newArray(int size) {
            return new FeeSettingsBean[size];
        }
    };
}
