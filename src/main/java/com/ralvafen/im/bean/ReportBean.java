package com.ralvafen.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportBean implements Parcelable {
    String name;

    public String getName() {
        return name;
    }

    public ReportBean() {
        super();
    }

    public void readFromParcel(Parcel parcel) {
        name = parcel.readString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final Creator<ReportBean> CREATOR = new Creator<ReportBean>() {
        @Override
        public ReportBean createFromParcel(Parcel in) {
            return new ReportBean(in);
        }

        @Override
        public ReportBean[] newArray(int size) {
            return new ReportBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written, so a parcel holding a ReportBean is one string; a null
        // name is read back as null.
        dest.writeString(name);
    }

    protected ReportBean(Parcel in) {
        name = in.readString();
    }
}
