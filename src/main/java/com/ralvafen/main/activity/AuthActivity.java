/*
 * Lets the signed-in user edit their profile on one screen. It fetches the profile through ChatApi
 * and shows each field in a SettingBar. Fields are changed through dialogs that write into the
 * shared EditUserInfo, set the matching edit flag and set infoModified, which the save button
 * requires. Saving runs as a chain that shares one loading dialog: an optional face comparison,
 * then the avatar upload when a new cropped image was picked, then ChatApi.setUserInfos, whose
 * success reloads the profile. Avatar images come from PictureSelector, by camera or gallery, and
 * are cropped square by UCrop before being held in selectedMedia until save.
 */
package com.ralvafen.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.EditUserInfo;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.interfaces.CommonCallback;
import com.ralvafen.common.views.SettingBar;
import com.ralvafen.main.R;
import com.yalantis.ucrop.UCrop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.util.DialogUtils;
import app.util.ImageFileUtils;
import app.util.PermissionRequester;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.ToastUtils;

import com.luck.picture.lib.utils.MediaUtils;
import api.UserApi;
import app.picture.GlideEngineFactory;
import citydata.CityDataManager;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import chat.ChatApi;
import com.luck.picture.lib.engine.CropFileEngine;
import app.config.UserManager;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import app.dialog.BaseDialog;
import app.dialog.DateDialog;
import app.dialog.HobbyInputDialog;
import app.dialog.HobbyListener;
import app.dialog.ImageDialog;
import app.dialog.InputDialog;
import app.dialog.ListPopupDialog;
import app.dialog.NumberInputDialog;
import app.dialog.PickerDialog;
import app.json.GsonHolder;
import live.api.MediaUploader;
import live.api.Uploader;
import com.luck.picture.lib.style.PictureSelectorStyle;

/**
 * Click handler for the edit, avatar, save and field rows; the sex and phone rows are display-only
 * because init gives them no listener.
 */
public class AuthActivity extends AbsActivity implements View.OnClickListener {

    private ImageView avatarView;
    private SettingBar nicknameBar;
    private SettingBar sexBar;
    private SettingBar phoneBar;
    private SettingBar birthdayBar;

    private SettingBar locationBar;
    private SettingBar heightBar;
    private SettingBar weightBar;
    private SettingBar occupationBar;
    private SettingBar monthlyIncomeBar;
    private SettingBar degreeBar;
    private SettingBar emotionalConditionBar;
    private SettingBar datingDeclarationBar;
    private SettingBar hobbiesBar;
    /**
     * Profile model parsed from the server; null until the first load succeeds, and onClick
     * ignores every click while it is null.
     */
    private EditUserInfo userInfo;
    /**
     * Created lazily on the first avatar upload and reused after that.
     */
    private Uploader uploader;

    /**
     * Non-null and non-empty only after the user picks and crops an image; save uses this to
     * decide whether an avatar upload must run first.
     */
    private List<LocalMedia> selectedMedia;

    /**
     * One loading dialog shared by the whole save chain; whichever step ends the chain, by
     * success, refusal or failure, dismisses it.
     */
    private Dialog loadingDialog;
    /**
     * Set by every edit path, including avatar selection; the save button refuses to send anything
     * while it is false.
     */
    private boolean infoModified;


    /**
     * Called with the selector's result after crop. Items with no width or height get their size
     * read from the file, using the image or video reader according to the MIME type.
     */
    private void handleSelectedMedia(ArrayList<LocalMedia> mediaList) {
        for (LocalMedia media : mediaList) {
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageSize = MediaUtils.getImageSize(mContext, media.getPath());
                    media.setWidth(imageSize.getWidth());
                    media.setHeight(imageSize.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoSize = MediaUtils.getVideoSize(mContext, media.getPath());
                    media.setWidth(videoSize.getWidth());
                    media.setHeight(videoSize.getHeight());
                }
            }
            // The cropped file becomes the real path, so the face check and the upload both use
            // the cropped square image rather than the original.
            media.setRealPath(media.getCutPath());
            // Every pick gets the same name built from the user id, so a new avatar reuses one
            // name per user.
            media.setFileName("headper/head_" + UserManager.getInstance().getUid() + ".jpg");
            selectedMedia = mediaList;
            // The avatar view previews the local crop at once; the server copy only replaces it
            // after a successful save reloads the profile.
            ImgLoader.displayAvatar(mContext, media.getCutPath(), avatarView);
            infoModified = true;
        }
    }

    /**
     * Uses the city tree cached by CityDataManager when it holds at least one province. Otherwise
     * it shows a loading dialog while the tree is read from assets.
     */
    private void showCityPicker() {

        ArrayList<Province> cacheList = CityDataManager.getInstance().getCityList();
        if (cacheList != null && cacheList.size() != 0) {
            showCityChooseDialog(cacheList);
            return;
        }
        Dialog loading = DialogUtils.loadingDialog(mContext);
        loading.show();
        CityDataManager.getInstance().getCityListFromAssets(new CommonCallback<ArrayList<Province>>() {
            @Override
            public void callback(ArrayList<Province> list) {
                loading.dismiss();
                // A null list only dismisses the loading dialog, and no picker appears.
                if (list != null) {
                    showCityChooseDialog(list);
                }
            }
        });
    }

    /**
     * Sends the whole EditUserInfo with its edit flags. onFinish dismisses the shared loading
     * dialog, so this call ends every save chain that reaches it.
     */
    private void saveUserInfo() {
        ChatApi.setUserInfos(userInfo, new HttpCallback() {
            @Override
            public void onFinish() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Code 0 reloads the profile from the server, so every bar shows the stored
                    // values rather than the local edits; the server message is toasted in both
                    // cases.
                    loadUserInfo();
                }
                ToastUtils.show(msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.edit_profile));
        setTitleBarWhite(findViewById(R.id.common_title));

        findViewById(R.id.btn_edit).setOnClickListener(this);
        avatarView = findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        nicknameBar = findViewById(R.id.sb_setting_nickname);
        nicknameBar.setOnClickListener(this);
        sexBar = findViewById(R.id.sb_setting_edit_profile_sex);
        phoneBar = findViewById(R.id.sb_setting_phone);
        birthdayBar = findViewById(R.id.sb_setting_date_of_birth);
        birthdayBar.setOnClickListener(this);
        locationBar = findViewById(R.id.sb_setting_location);
        locationBar.setOnClickListener(this);
        heightBar = findViewById(R.id.sb_setting_height);
        heightBar.setOnClickListener(this);
        weightBar = findViewById(R.id.sb_setting_weight);
        weightBar.setOnClickListener(this);
        occupationBar = findViewById(R.id.sb_setting_occupation);
        occupationBar.setOnClickListener(this);
        monthlyIncomeBar = findViewById(R.id.sb_setting_monthly_income);
        monthlyIncomeBar.setOnClickListener(this);
        degreeBar = findViewById(R.id.sb_setting_degree);
        degreeBar.setOnClickListener(this);
        emotionalConditionBar = findViewById(R.id.sb_setting_emotional_condition);
        emotionalConditionBar.setOnClickListener(this);
        datingDeclarationBar = findViewById(R.id.sb_setting_dating_declaration);
        datingDeclarationBar.setOnClickListener(this);

        hobbiesBar = findViewById(R.id.sb_setting_hobbies);
        hobbiesBar.setOnClickListener(this);

        TextView saveButton = findViewById(R.id.btn_right);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this);
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Nothing can be edited before the profile has loaded, because every handler below reads
        // or writes userInfo.
        if (userInfo == null) {
            return;
        }

        if (viewId == R.id.btn_right) {
            // The save button is a no-op, apart from a toast, until some field or the avatar has
            // changed.
            if (!infoModified) {
                ToastUtils.show("您没有修改内容");
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.loadingDialog(mContext);
            }
            loadingDialog.show();
            // Order of the save chain: face check (authenticated users only), then avatar upload,
            // then saveUserInfo. Without a new avatar the chain is just saveUserInfo.
            if (selectedMedia != null && selectedMedia.size() > 0) {
                // Authenticated users pass a face comparison before the new avatar is uploaded
                if (userInfo.isAuth()) {
                    verifyFaceAndUpload();
                } else {
                    uploadAvatar();
                }
            } else {
                saveUserInfo();
            }
        }

        else if (viewId == R.id.btn_edit || viewId == R.id.avatar) {
            // This branch uses getIsauth() == 1, while the save branch uses isAuth(). When it
            // equals 1 the user is sent to EditAvatarActivity and this screen closes, so any
            // unsaved edits here are dropped.
            if(userInfo.getIsauth() == 1){
                EditAvatarActivity.forward(mContext);
                finish();
            }else{
                // Users without that status first see an explanatory dialog with an example image.
                // Its confirm goes through AuthConfirmListener.
                new ImageDialog(AuthActivity.this)
                        .setTitle(R.string.authentication_edits)
                        .setMessage(R.string.authentication_edits_issue)
                        .setMessageHint(R.string.authentication_edits_hint)
                        .setExample(userInfo.getExample())
                        .setMessageGravity(Gravity.CENTER)
                        .setMessageHintGravity(Gravity.CENTER)
                        .setConfirm(R.string.upload_avatar)
                        .setListener(new AuthConfirmListener(AuthActivity.this))
                        .show();
            }
        }

        else if (viewId == R.id.sb_setting_nickname) {
            // Nickname input is capped at 10 through setInputMax and pre-filled with the current
            // nickname.
            new InputDialog(mContext)
                    .setContent(userInfo.getUser_nickname())
                    .setTitle(R.string.edit_nickname)
                    .setMessage(R.string.edit_nickname_issue)
                    .setMessageHint(R.string.edit_nickname_issue_hint)
                    .setInputMax(10)
                    .setListener(new AuthInputNameListener(this))
                    .show();
        }
        else if (viewId == R.id.sb_setting_date_of_birth) {
            new DateDialog(mContext)
                    .setTitle(R.string.edit_date_of_birth)
                    .setMessage(R.string.edit_date_of_birth_issue)
                    .setMessageHint(R.string.edit_date_of_birth_issue_hint)
                    .setDate(userInfo.getBirthday())
                    .setListener(new AuthDateSelectListener(this))
                    .show();
        }
        else if (viewId == R.id.sb_setting_location) {
            showCityPicker();
        }
        else if (viewId == R.id.sb_setting_height) {
            // Height is entered as a whole number in cm, starting from the current value; the
            // result comes back through AuthIndexSelectListener.
            new NumberInputDialog(mContext, userInfo.getHeightInt(), "cm")
                    .setTitle(R.string.edit_height)
                    .setMessage(R.string.edit_height_issue)
                    .setMessageHint(R.string.edit_height_issue_hint)
                    .setListener(new AuthIndexSelectListener(this))
                    .show();
        } else if (viewId == R.id.sb_setting_weight) {
            // Weight works the same way in kg, through AuthRoleSelectListener.
            new NumberInputDialog(mContext, userInfo.getWeightInt(), "kg")
                    .setTitle(R.string.edit_weight)
                    .setMessage(R.string.edit_weight_issue)
                    .setMessageHint(R.string.edit_weight_issue_hint)
                    .setListener(new AuthRoleSelectListener(this))
                    .show();
        } else if (viewId == R.id.sb_setting_occupation) {
            // Occupation input is capped at 8 and pre-filled with the stored position.
            new InputDialog(mContext)
                    .setTitle(R.string.edit_occupation)
                    .setMessage(R.string.edit_occupation_issue)
                    .setMessageHint(R.string.edit_occupation_issue_hint)
                    .setInputMax(8)
                    .setContent(userInfo.getPosition())
                    .setListener(new AuthInputCodeListener(this))
                    .show();
        }

        else if (viewId == R.id.sb_setting_monthly_income) {
            // The picker lists fixed option strings, and setSelect receives the stored string, so
            // the selection matches an option only if the stored text equals one of these entries.
            final List<String> incomeData = Arrays.asList("暂不透露", "1万以下", "1万-2万", "2万-5万", "5万-10万", "10万以上");
            new PickerDialog(mContext)
                    .setTitle(R.string.edit_monthly_income)
                    .setMessage(R.string.edit_monthly_income_issue)
                    .setMessageHint(R.string.edit_monthly_income_issue_hint)
                    .setList(incomeData)
                    .setSelect(userInfo.getYueshouru())
                    .setListener(new AuthStringSelectListener(this))
                    .show();
        }
        else if (viewId == R.id.sb_setting_degree) {
            // Degree options are handled the same way; the chosen string itself is stored, not its
            // position.
            final List<String> degreeData = Arrays.asList("暂不透露", "小学", "初中", "高中", "大专", "本科", "研究生", "博士");
            new PickerDialog(mContext)
                    .setTitle(R.string.edit_degree)
                    .setMessage(R.string.edit_degree_issue)
                    .setMessageHint(R.string.edit_degree_issue_hint)
                    .setList(degreeData)
                    .setSelect(userInfo.getXueli())
                    .setListener(new AuthTextSelectListener(this))
                    .show();
        }
        else if (viewId == R.id.sb_setting_emotional_condition) {
            // Emotional-condition options follow the same string-matching rule.
            final List<String> statusData = Arrays.asList("暂不透露", "单身", "约会中", "已婚");
            new PickerDialog(mContext)
                    .setTitle(R.string.edit_emotional_condition)
                    .setMessage(R.string.edit_emotional_condition_issue)
                    .setMessageHint(R.string.edit_emotional_condition_issue_hint)
                    .setList(statusData)
                    .setSelect(userInfo.getGanqinggaikuang())
                    .setListener(new AuthTypeSelectListener(this))
                    .show();
        }
        else if (viewId == R.id.sb_setting_dating_declaration) {
            // Dating declaration (the signature field) input is capped at 30.
            new InputDialog(mContext)
                    .setTitle(R.string.edit_dating_declaration)
                    .setMessage(R.string.edit_dating_declaration_issue)
                    .setMessageHint(R.string.edit_dating_declaration_issue_hint)
                    .setInputMax(30)
                    .setContent(userInfo.getSignature())
                    .setListener(new AuthInputPhoneListener(this))
                    .show();
        }else if (viewId == R.id.sb_setting_hobbies) {
            new HobbyInputDialog(mContext)
                    .setTitle(R.string.edit_hobbies)
                    .setMessage(R.string.edit_hobbies_issue)
                    .setMessageHint(R.string.edit_hobbies_issue_hint)
                    .setHint(userInfo.getHobby())
                    .setListener(new HobbyListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, String content) {
                            infoModified = true;
                            userInfo.setHobby(content);
                            userInfo.setEditHobby(true);
                            hobbiesBar.setRightText(content);
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog, List<String> list) {

                        }
                    })
                    .show();
        }

    }

    /**
     * Parses the first string in info with the shared Gson into a fresh EditUserInfo and fills
     * every bar from it. A non-zero code or an empty info array leaves the old model and bars
     * untouched.
     */
    private void loadUserInfo() {
        ChatApi.getUserInfos(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length > 0) {
                        // Replaces the model with a new object, dropping any local edits and edit
                        // flags held by the previous one.
                        userInfo = GsonHolder.getSingletonGson().fromJson(info[0], EditUserInfo.class);
                        ImgLoader.display(mContext, userInfo.getAvatar(), avatarView);
                        nicknameBar.setRightText(userInfo.getUser_nickname());
                        sexBar.setRightText(userInfo.getSexText());
                        phoneBar.setRightText(userInfo.getUser_login());
                        birthdayBar.setRightText(userInfo.getBirthday());
                        locationBar.setRightText(userInfo.getAddress());
                        heightBar.setRightText(userInfo.getHeightText());
                        weightBar.setRightText(userInfo.getWeightText());
                        occupationBar.setRightText(userInfo.getPosition());
                        monthlyIncomeBar.setRightText(userInfo.getYueshouru());
                        degreeBar.setRightText(userInfo.getXueli());
                        emotionalConditionBar.setRightText(userInfo.getGanqinggaikuang());
                        datingDeclarationBar.setRightText(userInfo.getSignature());
                        hobbiesBar.setRightText(userInfo.getHobby());
                    }
                }
            }
        });
    }

    /**
     * The cropped avatar is sent as Base64 for face comparison, and only code 0 goes on to upload.
     * A refused check or a failed request dismisses the dialog; a passed check leaves it to the
     * upload and save that follow.
     */
    private void verifyFaceAndUpload() {
        UserApi.goFaceContrast(ImageFileUtils.getImgFileToBase642(selectedMedia.get(0).getRealPath()), new HttpCallback() {
            @Override
            public void onError() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    uploadAvatar();
                } else {
                    ToastUtils.show(msg);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Menu index 0 is the first entry of the source list (camera): it asks for camera and storage
     * permissions, then opens the camera. Any other index asks for storage only and opens the
     * gallery filtered to images.
     */
    private void requestPermissionAndOpen(BaseDialog dialog, int menuIndex, String label) {
        if (menuIndex == 0) {
            PermissionRequester helper = new PermissionRequester();
            helper.getPermissions(mContext, PermissionRequester.CAMERA_STORAGE_PERMISSIONS, new TaskCallback() {
                @Override
                public void succeed() {
                    OpenPictures();
                }
            });
        } else {
            PermissionRequester helper = new PermissionRequester();
            helper.getPermissions(mContext, PermissionRequester.STORAGE_PERMISSIONS, new TaskCallback() {
                @Override
                public void succeed() {
                    OpenPicture(SelectMimeType.ofImage());
                }
            });
        }
    }

    /**
     * The two-entry list shown here is ordered camera then album, which is the order
     * requestPermissionAndOpen relies on through the index.
     */
    private void showAvatarSourceDialog(BaseDialog dialog) {
        new ListPopupDialog(mContext)
                .setList(Arrays.asList(
                        StringResources.getString(R.string.camera),
                        StringResources.getString(R.string.alumb)))
                .setListener(new AuthOptionListener(this))
                .show();
    }

    /**
     * Each update method follows the same pattern: mark the screen modified, write the field, set
     * that field's edit flag so the save request includes it, and refresh the row.
     */
    private void updateSignature(BaseDialog dialog, String content) {
        infoModified = true;
        userInfo.setSignature(content);
        userInfo.setEditSignature(true);
        datingDeclarationBar.setRightText(content);
    }

    private void updateNickname(BaseDialog dialog, String content) {
        infoModified = true;
        userInfo.setUser_nickname(content);
        userInfo.setEditUserNickname(true);
        nicknameBar.setRightText(content);
    }

    /**
     * month arrives 1-based and Calendar months are 0-based, hence month - 1. Example: 1995, 3, 7
     * sets MONTH to 2 and formats as "1995-03-07". The time of day from getInstance is irrelevant
     * because the pattern shows only the date.
     */
    private void updateBirthday(BaseDialog dialog, int year, int month, int day) {
        infoModified = true;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        userInfo.setBirthday(dateStr);
        userInfo.setEditBirthday(true);
        birthdayBar.setRightText(dateStr);
    }

    private void updateHeight(BaseDialog dialog, int height) {
        infoModified = true;
        // Height is stored as a decimal string, for example 175 becomes "175", and the row shows
        // the model's formatted text instead of the raw number.
        userInfo.setHeight("" + height);
        userInfo.setEditHeight(true);
        heightBar.setRightText(userInfo.getHeightText());
    }

    private void updateWeight(BaseDialog dialog, int weight) {
        infoModified = true;
        // Weight is stored and shown the same way as height.
        userInfo.setWeight("" + weight);
        userInfo.setEditWeight(true);
        weightBar.setRightText(userInfo.getWeightText());
    }

    private void updateOccupation(BaseDialog dialog, String content) {
        infoModified = true;
        userInfo.setPosition(content);
        userInfo.setEditPosition(true);
        occupationBar.setRightText(content);
    }

    /**
     * Opens this screen; it needs no extras because it loads the profile itself.
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, AuthActivity.class));
    }

    private void updateMonthlyIncome(BaseDialog dialog, String content) {
        infoModified = true;
        userInfo.setYueshouru(content);
        userInfo.setEditYueShouRu(true);
        monthlyIncomeBar.setRightText(content);
    }

    private void updateDegree(BaseDialog dialog, String content) {
        infoModified = true;
        userInfo.setXueli(content);
        userInfo.setEditXueLi(true);
        degreeBar.setRightText(content);
    }

    private void updateEmotionalCondition(BaseDialog dialog, String content) {
        infoModified = true;
        userInfo.setGanqinggaikuang(content);
        userInfo.setEditGanQingGaiKuang(true);
        emotionalConditionBar.setRightText(content);
    }

    /*
     * The dialogs' listener classes (Auth*Listener) forward here.
     */
    static void onConfirmed(AuthActivity activity, BaseDialog dialog) {
        activity.showAvatarSourceDialog(dialog);
    }

    /**
     * Through these bridges the listener classes reach the private update methods, given the
     * activity instance.
     */
    static void onNameInput(AuthActivity activity, BaseDialog dialog, String content) {
        activity.updateNickname(dialog, content);
    }

    static void onOccupationInput(AuthActivity activity, BaseDialog dialog, String content) {
        activity.updateOccupation(dialog, content);
    }

    static void onSignatureInput(AuthActivity activity, BaseDialog dialog, String content) {
        activity.updateSignature(dialog, content);
    }

    static void onDateSelected(AuthActivity activity, BaseDialog dialog, int year, int month, int day) {
        activity.updateBirthday(dialog, year, month, day);
    }

    /**
     * The int received is stored directly as the height value, not used to look anything up.
     */
    static void onHeightSelected(AuthActivity activity, BaseDialog dialog, int index) {
        activity.updateHeight(dialog, index);
    }

    /**
     * As with height, the int is stored directly as the weight.
     */
    static void onWeightSelected(AuthActivity activity, BaseDialog dialog, int index) {
        activity.updateWeight(dialog, index);
    }

    static void onIncomeSelected(AuthActivity activity, BaseDialog dialog, String option) {
        activity.updateMonthlyIncome(dialog, option);
    }

    static void onDegreeSelected(AuthActivity activity, BaseDialog dialog, String option) {
        activity.updateDegree(dialog, option);
    }

    static void onEmotionalConditionSelected(AuthActivity activity, BaseDialog dialog, String option) {
        activity.updateEmotionalCondition(dialog, option);
    }

    /**
     * The option label is passed along, but only the index decides between camera and gallery.
     */
    static void onOptionSelected(AuthActivity activity, BaseDialog dialog, int index, String option) {
        activity.requestPermissionAndOpen(dialog, index, option);
    }

    /**
     * Stores the area names of the three picked levels and shows the model's combined address
     * text.
     */
    private void updateAddress(Province province, City city, County county) {
        String provinceName = province.getAreaName();
        String cityName = city.getAreaName();
        String countyName = county.getAreaName();
        infoModified = true;
        userInfo.setProvince(provinceName);
        userInfo.setCity(cityName);
        userInfo.setDistrict(countyName);
        userInfo.setEditAddress(true);
        locationBar.setRightText(userInfo.getAddress());
    }

    @Override
    protected void onDestroy() {
        // Cancels requests under the names of the get and set calls used here, so their callbacks
        // do not touch this activity's views after it is gone.
        ChatApi.cancel("User.GetUserInfos");
        ChatApi.cancel("User.SetUserInfos");
        // Glide.with refuses a destroyed activity, so pausing its requests is only attempted while
        // the activity is not yet destroyed.
        if (!isDestroyed()) {
            Glide.with(this).pauseRequests();
        }
        super.onDestroy();
    }

    /**
     * Last step before save in the avatar path. Success with at least one result stores the first
     * result's file name as the avatar, flags it and saves the profile, which then dismisses the
     * loading dialog.
     */
    private void onUploadFinished(List<LocalMedia> resultList, boolean success) {
        if (success) {
            // When the upload succeeds with an empty result list, nothing is saved and the loading
            // dialog is closed.
            if (resultList != null && resultList.size() > 0) {
                userInfo.setAvatar(resultList.get(0).getFileName());
                userInfo.setEditAvatar(true);
                saveUserInfo();
            } else if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            // The failure message comes from the dynamic module's resources, not this module's R.
            ToastUtils.show(StringResources.getString(com.ralvafen.dynamic.R.string.upload_fail));
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Pre-selects the picker with the profile's province, city and district; each one that is
     * empty falls back on its own to the value kept by UserManager.
     */
    private void showCityChooseDialog(ArrayList<Province> cityList) {
        String provinceCode = userInfo.getProvince();
        String cityCode = userInfo.getCity();
        String districtCode = userInfo.getDistrict();
        if (TextUtils.isEmpty(provinceCode)) {
            provinceCode = UserManager.getInstance().getProvince();
        }
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = UserManager.getInstance().getCity();
        }
        if (TextUtils.isEmpty(districtCode)) {
            districtCode = UserManager.getInstance().getDistrict();
        }
        DialogUtils.showCityChooseDialog(AuthActivity.this, cityList, provinceCode, cityCode, districtCode,
                (province, city, county) -> updateAddress(province, city, county)
        );
    }

    /**
     * The callback may run at any time after the upload starts; onUploadFinished continues the
     * save chain from there.
     */
    private void uploadAvatar() {
        if (uploader == null) {
            uploader = new MediaUploader(mContext);
        }
        uploader.upload(selectedMedia, true, 1, (resultList, success) -> onUploadFinished(resultList, success));
    }

    /**
     * Gallery picker in single-selection mode with Glide thumbnails and square cropping; its
     * result goes through ResultListener to handleSelectedMedia.
     */
    public void OpenPicture(int pictureType) {
        PictureSelector.create(mContext)
                .openGallery(pictureType)
                .setCropEngine(new CropEngineImpl())
                .setImageEngine(GlideEngineFactory.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setSelectorUIStyle(new PictureSelectorStyle())
                .forResult(new ResultListener());
    }

    /**
     * Camera capture with the same crop engine and result path as the gallery, so both sources
     * yield a cropped image.
     */
    public void OpenPictures() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCropEngine(new CropEngineImpl())
                .forResult(new ResultListener());
    }

    /**
     * Crops to a 1:1 square of at most 800 by 800 pixels with the bottom controls hidden. It
     * starts from the selector's fragment with the given request code so the crop result returns
     * to the selector.
     */
    private class CropEngineImpl implements CropFileEngine {
        @Override
        public void onStartCrop(Fragment fragment, Uri sourceUri, Uri destinationUri,
                                ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = new UCrop.Options();
            options.setHideBottomControls(true);
            options.withAspectRatio(1, 1);
            options.withMaxResultSize(800, 800);
            UCrop cropIntent = UCrop.of(sourceUri, destinationUri);
            cropIntent.withOptions(options);
            cropIntent.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    /**
     * Only a completed pick changes state; cancelling keeps any earlier selection and preview.
     */
    private class ResultListener implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            handleSelectedMedia(result);
        }

        @Override
        public void onCancel() {
        }
    }


}
