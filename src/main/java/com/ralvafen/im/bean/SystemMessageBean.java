package com.ralvafen.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One system notice: id, title, text and the time it was sent.
 */
public class SystemMessageBean implements Parcelable {

    private String id;
    private String title;
    private String content;
    private String addtime;

    public SystemMessageBean() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. The two lists must change
     * together, or values land in the wrong fields.
     */
    protected SystemMessageBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        addtime = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(addtime);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the contents.
        return 0;
    }

    public static final Creator<SystemMessageBean> CREATOR = new Creator<SystemMessageBean>() {
        @Override
        public SystemMessageBean createFromParcel(Parcel in) {
            return new SystemMessageBean(in);
        }

        @Override
        public SystemMessageBean[] newArray(int size) {
            return new SystemMessageBean[size];
        }
    };
}
