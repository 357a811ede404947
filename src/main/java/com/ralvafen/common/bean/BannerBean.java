package com.ralvafen.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner slide: its picture and the page it opens.
 */
public class BannerBean implements Parcelable {

    private String imageUrl;
    private String link;

    public BannerBean() {
    }

    /**
     * Reads in the order writeToParcel writes, imageUrl then link; changing one order means
     * changing the other.
     */
    protected BannerBean(Parcel in) {
        imageUrl = in.readString();
        link = in.readString();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires a public static final field named CREATOR.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel in) {
            return new BannerBean(in);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}
