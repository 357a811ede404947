package com.ralvafen.im.bean;

import android.os.Parcel;

import com.ralvafen.common.bean.UserBean;

/**
 * A user in a list of the messages side (close friends, invitations, call records, admirers), with
 * the list's own columns: times, call length and the unread count of the conversation.
 */
public class ImUserBean extends UserBean {

    private String addtime;
    private String createtime;
    /**
     * Length of a recorded call, as the server words it.
     */
    private String length;
    private int unReadCount;
    /**
     * The conversation's row: pinned on top, last message text and time.
     */
    private boolean pinned;
    private String lastMessage;
    private String lastTime;
    private boolean customStatus;

    public ImUserBean() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, after the UserBean
     * fields that super(in) reads. Any other order shifts every later value.
     */
    protected ImUserBean(Parcel in) {
        super(in);
        addtime = in.readString();
        createtime = in.readString();
        length = in.readString();
        unReadCount = in.readInt();
        // Booleans travel as a byte, and any non-zero byte reads as true.
        pinned = in.readByte() != 0;
        lastMessage = in.readString();
        lastTime = in.readString();
        customStatus = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The UserBean fields are written first, to match super(in) in the reading constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(addtime);
        dest.writeString(createtime);
        dest.writeString(length);
        dest.writeInt(unReadCount);
        // Written as 1 or 0, read back as non-zero.
        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeString(lastMessage);
        dest.writeString(lastTime);
        dest.writeByte((byte) (customStatus ? 1 : 0));
    }

    /**
     * Unparcelling goes through this CREATOR, so it builds an ImUserBean and reads the added
     * fields.
     */
    public static final Creator<ImUserBean> CREATOR = new Creator<ImUserBean>() {
        @Override
        public ImUserBean createFromParcel(Parcel in) {
            return new ImUserBean(in);
        }

        @Override
        public ImUserBean[] newArray(int size) {
            return new ImUserBean[size];
        }
    };

    /**
     * addtime and createtime are kept as the server's strings, with no parsing.
     */
    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /**
     * The unread count of the conversation, carried through the parcel as an int.
     */
    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(boolean customStatus) {
        this.customStatus = customStatus;
    }
}
