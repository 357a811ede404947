package com.ralvafen.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvafen.common.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class MainMessageBean implements Parcelable {
    List<BannerBean> slide;
    List<SystemMessageBean> notice;
    List<ImUserBean> list;

    public List<ImUserBean> getList() {
        return list;
    }

    public List<SystemMessageBean> getNotice() {
        return notice;
    }

    public List<BannerBean> getSlide() {
        return slide;
    }

    public MainMessageBean() {
        super();
    }

    /**
     * The notice list is created empty before readList runs, because readList appends into a list
     * it is given rather than building one.
     */
    public void readFromParcel(Parcel parcel) {
        slide = parcel.createTypedArrayList(BannerBean.CREATOR);
        notice = new ArrayList<>();
        parcel.readList(notice, SystemMessageBean.class.getClassLoader());
        list = parcel.createTypedArrayList(ImUserBean.CREATOR);
    }

    public void setList(List<ImUserBean> list) {
        this.list = list;
    }

    public void setNotice(List<SystemMessageBean> notice) {
        this.notice = notice;
    }

    public void setSlide(List<BannerBean> slide) {
        this.slide = slide;
    }

    public static final Creator<MainMessageBean> CREATOR = new Creator<MainMessageBean>() {
        @Override
        public MainMessageBean createFromParcel(Parcel in) {
            return new MainMessageBean(in);
        }

        @Override
        public MainMessageBean[] newArray(int size) {
            return new MainMessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null typed list is written as a marker that createTypedArrayList turns back into null,
        // so slide and list may come back null; notice always comes back as a list, empty in that
        // case.
        dest.writeTypedList(slide);
        dest.writeList(notice);
        dest.writeTypedList(list);
    }

    protected MainMessageBean(Parcel in) {
        slide = in.createTypedArrayList(BannerBean.CREATOR);
        notice = new ArrayList<>();
        in.readList(notice, SystemMessageBean.class.getClassLoader());
        list = in.createTypedArrayList(ImUserBean.CREATOR);
    }
}
