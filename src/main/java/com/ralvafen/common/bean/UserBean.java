package com.ralvafen.common.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralvafen.common.CommonAppContext;
import com.ralvafen.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as the server describes it (read with fastjson); travels between screens as a Parcelable.
 */
public class UserBean implements Parcelable {

    private String id;
    private String userNiceName;
    private String avatar;
    private String avatarThumb;
    /**
     * 1 male, 2 female.
     */
    private int sex;
    private String signature;
    private String introduce;
    private String information;
    /**
     * 0 not verified; above 0 verified.
     */
    private int auth;
    private int isvip;
    private int levelAnchor;
    private int level;
    /**
     * 1 video, otherwise voice.
     */
    private int type;
    private int attent;
    private int isblack;
    private int isHufen;
    private String density;
    private String remarks;
    /**
     * Messages this user may still be sent without charge.
     */
    private int sigIn;
    private int num;
    private List<String> text;
    private int isOpenLottery;
    private List<PhotoBean> photo;
    private String coin;
    private int isInvite;
    private String follows;
    private String fans;
    /**
     * The profile page's details (User.GetUserHome; not parcelled): place, birthday, body,
     * relationship, education, work, income, last time online and the latest dynamics' pictures.
     */
    private String city;
    private String birthday;
    private String height;
    private String weight;
    private String ganqinggaikuang;
    private String xueli;
    private String position;
    private String yueshouru;
    private String lastOnlineTime;
    private List<String> newDynamics;

    public UserBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; both sides must change together. The
     * profile fields from city to newDynamics are not in the parcel, so after a trip between
     * screens they are null (and getNew_dynamics empty).
     */
    protected UserBean(Parcel in) {
        id = in.readString();
        userNiceName = in.readString();
        avatar = in.readString();
        avatarThumb = in.readString();
        sex = in.readInt();
        signature = in.readString();
        introduce = in.readString();
        information = in.readString();
        auth = in.readInt();
        isvip = in.readInt();
        levelAnchor = in.readInt();
        level = in.readInt();
        type = in.readInt();
        attent = in.readInt();
        isblack = in.readInt();
        isHufen = in.readInt();
        density = in.readString();
        remarks = in.readString();
        sigIn = in.readInt();
        num = in.readInt();
        // A list written as null comes back null here; getText and getPhoto turn that into an
        // empty list.
        text = in.createStringArrayList();
        isOpenLottery = in.readInt();
        photo = in.createTypedArrayList(PhotoBean.CREATOR);
        coin = in.readString();
        isInvite = in.readInt();
        follows = in.readString();
        fans = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userNiceName);
        dest.writeString(avatar);
        dest.writeString(avatarThumb);
        dest.writeInt(sex);
        dest.writeString(signature);
        dest.writeString(introduce);
        dest.writeString(information);
        dest.writeInt(auth);
        dest.writeInt(isvip);
        dest.writeInt(levelAnchor);
        dest.writeInt(level);
        dest.writeInt(type);
        dest.writeInt(attent);
        dest.writeInt(isblack);
        dest.writeInt(isHufen);
        dest.writeString(density);
        dest.writeString(remarks);
        dest.writeInt(sigIn);
        dest.writeInt(num);
        dest.writeStringList(text);
        dest.writeInt(isOpenLottery);
        dest.writeTypedList(photo);
        dest.writeString(coin);
        dest.writeInt(isInvite);
        dest.writeString(follows);
        dest.writeString(fans);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The name to show: the remark the signed-in user gave this user, else the user's own name.
     */
    public String getUserNiceName() {
        // Because the remark wins, this can return something other than what setUserNiceName
        // stored. An empty remark counts as none.
        return remarks == null || remarks.isEmpty() ? userNiceName : remarks;
    }

    /**
     * The server may send the name under any of these three keys; all land in the same field.
     */
    @JSONField(name = "user_nickname", alternateNames = {"user_nicename", "userNiceName"})
    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The small avatar, or the avatar when the server sent none.
     */
    public String getAvatarThumb() {
        // An empty thumb counts as missing as well as a null one.
        return avatarThumb == null || avatarThumb.isEmpty() ? avatar : avatarThumb;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public int getSexInt() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * The verified badge, or null for a user not verified.
     */
    @JSONField(serialize = false)
    public Drawable getAuthDr() {
        // The icon getters load through the application context, so they work without a screen but
        // need CommonAppContext.instance set. serialize = false keeps them out of the JSON that
        // fastjson writes.
        return auth > 0 ? drawable(R.drawable.user_auth_badge) : null;
    }

    public boolean isVip() {
        return isvip == 1;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public int getLevelAnchor() {
        return levelAnchor;
    }

    public void setLevelAnchor(int levelAnchor) {
        this.levelAnchor = levelAnchor;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The call icon for the user's call type: video for type 1, voice otherwise.
     */
    @JSONField(serialize = false)
    public Drawable getTypeDr() {
        // Any type other than 1, including an unset 0, gets the voice icon.
        return drawable(type == 1 ? R.drawable.user_type_video : R.drawable.user_type_voice);
    }

    @JSONField(serialize = false)
    @ColorRes
    public int getTypeColor() {
        // A colour resource id, not a colour value; it must be resolved before use.
        return type == 1 ? R.color.user_type_video : R.color.user_type_voice;
    }

    @JSONField(serialize = false)
    public Drawable getTypeBg() {
        return drawable(type == 1 ? R.drawable.bg_user_type_video : R.drawable.bg_user_type_voice);
    }

    /**
     * 1 when the signed-in user follows this one.
     */
    public int getAttent() {
        return attent;
    }

    public void setAttent(int attent) {
        this.attent = attent;
    }

    public boolean isFollowing() {
        return attent == 1;
    }

    /**
     * Reads the same flag as isFollowing and always gives the same answer.
     */
    public boolean isGuanzhu() {
        return attent == 1;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    /**
     * Only exactly 1 means this user is on the blacklist.
     */
    public boolean isBlacking() {
        return isblack == 1;
    }

    /**
     * True when both follow each other.
     */
    public boolean isHuFen() {
        return isHufen == 1;
    }

    public int getIs_hufen() {
        return isHufen;
    }

    public void setIs_hufen(int isHufen) {
        this.isHufen = isHufen;
    }

    /**
     * The intimacy with this user, as the server words it.
     */
    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getSigIn() {
        return sigIn;
    }

    public void setSigIn(int sigIn) {
        this.sigIn = sigIn;
    }

    /**
     * One free message used.
     */
    public void setMinusSigIn() {
        // Never goes below 0; a call at 0 changes nothing.
        if (sigIn > 0) {
            sigIn--;
        }
    }

    /**
     * The input hint: how many free messages are left, or the plain hint when none are.
     */
    @JSONField(serialize = false)
    public String getSigInText() {
        if (sigIn > 0) {
            // The count goes into the text: with sigIn 3 the hint shows 3 free messages left.
            return CommonAppContext.instance.getString(R.string.user_free_message_hint, sigIn);
        }
        return CommonAppContext.instance.getString(R.string.user_message_hint);
    }

    /**
     * The price of one message to this user.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Quick-reply phrases offered in the chat; never null.
     */
    public List<String> getText() {
        // Unlike SignInInfoBean, the empty list is stored, so items added to the returned list
        // stay in the bean.
        if (text == null) {
            text = new ArrayList<>();
        }
        return text;
    }

    public void setText(List<String> text) {
        this.text = text;
    }

    public int getIs_open_lottery() {
        return isOpenLottery;
    }

    public void setIs_open_lottery(int isOpenLottery) {
        this.isOpenLottery = isOpenLottery;
    }

    /**
     * The album; never null.
     */
    public List<PhotoBean> getPhoto() {
        // The empty list is stored in the bean, so additions to it are kept.
        if (photo == null) {
            photo = new ArrayList<>();
        }
        return photo;
    }

    public void setPhoto(List<PhotoBean> photo) {
        this.photo = photo;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public int getIs_invite() {
        return isInvite;
    }

    public void setIs_invite(int isInvite) {
        this.isInvite = isInvite;
    }

    public String getFollowsNumber() {
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public String getFansNumber() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    /**
     * The verified mark after the badge, or null for a user not verified.
     */
    @JSONField(serialize = false)
    public Drawable getAuthDrs1() {
        return auth > 0 ? drawable(R.drawable.user_auth_mark) : null;
    }

    @JSONField(serialize = false)
    public String getIds() {
        // For example, id "1024" gives "ID:1024". A null id prints as "ID:null".
        return "ID:" + id;
    }

    @JSONField(serialize = false)
    public String getRemarksVal() {
        // The remark follows a fixed label; a null remark prints as "null".
        return "备注：" + remarks;
    }

    /**
     * The options menu's remark entry: add a remark, or change the one given.
     */
    @JSONField(serialize = false)
    public int getRemarksEnd() {
        // Returns a string resource id, not text. An empty remark counts as none.
        return remarks == null || remarks.isEmpty() ? R.string.remarks_add : R.string.modify_remarks;
    }

    /**
     * The options menu's blacklist entry: add to it, or take off it.
     */
    @JSONField(serialize = false)
    public int getBlackingString() {
        // Also a string resource id. Only an isblack of 1 gets the remove entry.
        return isBlacking() ? R.string.black_remove : R.string.black_add;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGanqinggaikuang() {
        return ganqinggaikuang;
    }

    public void setGanqinggaikuang(String ganqinggaikuang) {
        this.ganqinggaikuang = ganqinggaikuang;
    }

    public String getXueli() {
        return xueli;
    }

    public void setXueli(String xueli) {
        this.xueli = xueli;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getYueshouru() {
        return yueshouru;
    }

    public void setYueshouru(String yueshouru) {
        this.yueshouru = yueshouru;
    }

    public String getLast_online_time() {
        return lastOnlineTime;
    }

    public void setLast_online_time(String lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    /**
     * The pictures of the latest dynamics; never null.
     */
    public List<String> getNew_dynamics() {
        // Stored once made, so additions to the returned list are kept.
        if (newDynamics == null) {
            newDynamics = new ArrayList<>();
        }
        return newDynamics;
    }

    public void setNew_dynamics(List<String> newDynamics) {
        this.newDynamics = newDynamics;
    }

    /**
     * Each call loads the drawable from the application context.
     */
    private static Drawable drawable(int id) {
        return ContextCompat.getDrawable(CommonAppContext.instance, id);
    }
}
