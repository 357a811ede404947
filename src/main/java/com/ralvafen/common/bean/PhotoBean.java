package com.ralvafen.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album photo as the server describes it; "add" marks the local "+" cell of a photo grid and
 * "checked" the cell picked in a chooser.
 */
public class PhotoBean implements Parcelable {

    private String id;
    private String thumb;
    /**
     * 1 approved, 0 under review, anything else rejected.
     */
    private int status;
    private int isprivate;
    private boolean add;
    private boolean checked;

    public PhotoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added, dropped or moved in one must
     * change the other too, or every later field is misread.
     */
    protected PhotoBean(Parcel in) {
        id = in.readString();
        thumb = in.readString();
        status = in.readInt();
        isprivate = in.readInt();
        // The two flags travel as one byte each, 1 for true and 0 for false.
        add = in.readByte() != 0;
        checked = in.readByte() != 0;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsprivate() {
        return isprivate;
    }

    public void setIsprivate(int isprivate) {
        this.isprivate = isprivate;
    }

    /**
     * Only exactly 1 means private; 0, an absent field or any other value reads as not private.
     */
    public boolean isPrivate() {
        return isprivate == 1;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(thumb);
        dest.writeInt(status);
        dest.writeInt(isprivate);
        dest.writeByte((byte) (add ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel in) {
            return new PhotoBean(in);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
