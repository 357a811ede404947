package com.ralvafen.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvafen.common.bean.UserBean;

public class SpeedMatchingBean implements Parcelable {
    String count;

    /**
     * 1:add,2:count
     */
    int attribute;

    UserBean data;

    public SpeedMatchingBean(String count, int attribute, UserBean bean) {
        setCount(count);
        setAttribute(attribute);
        setData(bean);
    }

    public int getAttribute() {
        return attribute;
    }

    /**
     * Returns the same value as getData, null included.
     */
    public UserBean getBean() {
        if (getData() == null) {
            return null;
        }

        return getData();
    }

    public String getCount() {
        return count;
    }

    public UserBean getData() {
        return data;
    }

    public boolean isAdd() {
        return getAttribute() == 1;
    }

    public boolean isCount() {
        return getAttribute() == 2;
    }

    /**
     * True for a count entry (attribute 2) or whenever data is null; for example, attribute 1 with
     * no user still gives true.
     */
    public boolean isEde() {
        return isCount() || getBean() == null;
    }

    public void readFromParcel(Parcel parcel) {
        count = parcel.readString();
        attribute = parcel.readInt();
        data = parcel.readParcelable(UserBean.class.getClassLoader());
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(UserBean data) {
        this.data = data;
    }

    public SpeedMatchingBean() {
        super();
    }

    public static final Creator<SpeedMatchingBean> CREATOR = new Creator<SpeedMatchingBean>() {
        @Override
        public SpeedMatchingBean createFromParcel(Parcel in) {
            return new SpeedMatchingBean(in);
        }

        @Override
        public SpeedMatchingBean[] newArray(int size) {
            return new SpeedMatchingBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(count);
        dest.writeInt(attribute);
        // writeParcelable records the class name before the user's fields, so a null data is
        // written and read back as null; the readers pass UserBean's class loader to resolve that
        // class.
        dest.writeParcelable(data, flags);
    }

    protected SpeedMatchingBean(Parcel in) {
        count = in.readString();
        attribute = in.readInt();
        data = in.readParcelable(UserBean.class.getClassLoader());
    }
}
