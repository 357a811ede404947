package com.ralvafen.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a user's background wall as the server describes it (read with fastjson): a
 * picture, or a video with its cover.
 */
public class WallBean implements Parcelable {

    private String id;
    /**
     * The picture url, or the cover of a video.
     */
    private String thumb;
    /**
     * The video url; empty for a picture.
     */
    private String href;

    /**
     * The no-argument constructor lets the JSON reader create the bean before filling it through
     * the setters.
     */
    public WallBean() {
    }

    /**
     * Reads must follow writeToParcel's order: id, thumb, href. Changing one side alone shifts
     * every later field.
     */
    protected WallBean(Parcel in) {
        id = in.readString();
        thumb = in.readString();
        href = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(thumb);
        dest.writeString(href);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WallBean> CREATOR = new Creator<WallBean>() {
        @Override
        public WallBean createFromParcel(Parcel in) {
            return new WallBean(in);
        }

        @Override
        public WallBean[] newArray(int size) {
            return new WallBean[size];
        }
    };
}
