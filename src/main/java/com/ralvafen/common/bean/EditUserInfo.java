package com.ralvafen.common.bean;

import android.text.TextUtils;

/**
 * The user's editable profile as "User.GetUserInfos" describes it (read with Gson). The profile
 * editor changes fields and marks each changed one with its edit flag; ChatApi.setUserInfos sends
 * only the flagged fields. The flags are local and never read from the server.
 */
public class EditUserInfo {

    /**
     * Gson maps JSON keys to field names by default, so renaming a field stops that value from
     * being read.
     */
    private String user_nickname;
    /**
     * 1 male, 2 female.
     */
    private int sex;
    /**
     * The phone number the account signs in with.
     */
    private String user_login;
    /**
     * "yyyy-MM-dd".
     */
    private String birthday;
    private String province;
    private String city;
    private String district;
    /**
     * In cm, as text; empty when not set.
     */
    private String height;
    /**
     * In kg, as text; empty when not set.
     */
    private String weight;
    private String position;
    private String yueshouru;
    private String xueli;
    private String ganqinggaikuang;
    private String signature;
    private String hobby;
    private String avatar;
    /**
     * An example of an acceptable avatar, shown before one is picked.
     */
    private String example;
    /**
     * Real-person verification: 0 none, 1 verified (the avatar is then changed only with a face
     * comparison, on the avatar screen), 2 under review.
     */
    private int isauth;

    /**
     * transient makes Gson skip these both when reading and when writing, and every newly read
     * object starts with them all false.
     */
    private transient boolean editUserNickname;
    private transient boolean editBirthday;
    private transient boolean editHeight;
    private transient boolean editWeight;
    private transient boolean editPosition;
    private transient boolean editYueShouRu;
    private transient boolean editXueLi;
    private transient boolean editGanQingGaiKuang;
    private transient boolean editSignature;
    private transient boolean editHobby;
    /**
     * One flag covers province, city and district together.
     */
    private transient boolean editAddress;
    private transient boolean editAvatar;

    public String getUser_nickname() {
        return user_nickname;
    }

    /**
     * Setters never touch the edit flags; the editor must also set the matching flag, or the
     * change is not sent.
     */
    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Any value other than 1 or 2, including 0 when absent, gives an empty string.
     */
    public String getSexText() {
        return sex == 1 ? "男" : sex == 2 ? "女" : "";
    }

    /**
     * No setter and no edit flag, so the sign-in number is never changed through this object.
     */
    public String getUser_login() {
        return user_login;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Province, city and district joined by spaces, leaving out the empty ones.
     */
    public String getAddress() {
        // For example, "A", "" and "C" give "A C"; all empty or null gives "".
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{province, city, district}) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeightText() {
        // "170" gives "170cm"; null or "" gives "".
        return TextUtils.isEmpty(height) ? "" : height + "cm";
    }

    /**
     * The height as a number, 0 when not set.
     */
    public int getHeightInt() {
        // "170" and " 170 " both give 170; "170.5" or any other unparseable text gives 0.
        return toInt(height);
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeightText() {
        return TextUtils.isEmpty(weight) ? "" : weight + "kg";
    }

    /**
     * The weight as a number, 0 when not set.
     */
    public int getWeightInt() {
        return toInt(weight);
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

    public String getXueli() {
        return xueli;
    }

    public void setXueli(String xueli) {
        this.xueli = xueli;
    }

    public String getGanqinggaikuang() {
        return ganqinggaikuang;
    }

    public void setGanqinggaikuang(String ganqinggaikuang) {
        this.ganqinggaikuang = ganqinggaikuang;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExample() {
        return example;
    }

    /**
     * The raw value, which may also be something other than 0, 1 or 2.
     */
    public int getIsauth() {
        return isauth;
    }

    /**
     * True once a face is on file (verified or under review): a new avatar must then pass a face
     * comparison.
     */
    public boolean isAuth() {
        // Any nonzero value counts, not just 1 and 2.
        return isauth != 0;
    }

    public boolean isEditUserNickname() {
        return editUserNickname;
    }

    public void setEditUserNickname(boolean editUserNickname) {
        this.editUserNickname = editUserNickname;
    }

    public boolean isEditBirthday() {
        return editBirthday;
    }

    public void setEditBirthday(boolean editBirthday) {
        this.editBirthday = editBirthday;
    }

    public boolean isEditHeight() {
        return editHeight;
    }

    public void setEditHeight(boolean editHeight) {
        this.editHeight = editHeight;
    }

    public boolean isEditWeight() {
        return editWeight;
    }

    public void setEditWeight(boolean editWeight) {
        this.editWeight = editWeight;
    }

    public boolean isEditPosition() {
        return editPosition;
    }

    public void setEditPosition(boolean editPosition) {
        this.editPosition = editPosition;
    }

    public boolean isEditYueShouRu() {
        return editYueShouRu;
    }

    public void setEditYueShouRu(boolean editYueShouRu) {
        this.editYueShouRu = editYueShouRu;
    }

    public boolean isEditXueLi() {
        return editXueLi;
    }

    public void setEditXueLi(boolean editXueLi) {
        this.editXueLi = editXueLi;
    }

    public boolean isEditGanQingGaiKuang() {
        return editGanQingGaiKuang;
    }

    public void setEditGanQingGaiKuang(boolean editGanQingGaiKuang) {
        this.editGanQingGaiKuang = editGanQingGaiKuang;
    }

    public boolean isEditSignature() {
        return editSignature;
    }

    public void setEditSignature(boolean editSignature) {
        this.editSignature = editSignature;
    }

    public boolean isEditHobby() {
        return editHobby;
    }

    public void setEditHobby(boolean editHobby) {
        this.editHobby = editHobby;
    }

    public boolean isEditAddress() {
        return editAddress;
    }

    public void setEditAddress(boolean editAddress) {
        this.editAddress = editAddress;
    }

    public boolean isEditAvatar() {
        return editAvatar;
    }

    public void setEditAvatar(boolean editAvatar) {
        this.editAvatar = editAvatar;
    }

    /**
     * Never throws: null, empty and unparseable text, and numbers outside the int range, all give
     * 0.
     */
    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
