package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralvafen.common.views.SettingBar;
import com.ralvafen.main.activity.AuthActivity;
import com.ralvafen.main.activity.AuthenticityActivity;
import com.ralvafen.main.activity.EditAvatarActivity;
import com.ralvafen.main.activity.IdentityAuthenticationActivity;
import com.ralvafen.main.activity.MainActivity;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.config.UserManager;

/**
 * Edit profile and real-person verification, from the Me tab.
 */
public class ProfileEditTest extends AppTestBase {

    /**
     * Each test starts with the picture permissions granted.
     */
    @Before
    public void freshPicker() throws Exception {
        preparePicker();
    }

    /**
     * The user has let the app read the phone's pictures.
     */
    static void preparePicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void editsProfileFieldsAndAvatar() throws Exception {
        AuthActivity auth = openEditor();
        SettingBar nickname = auth.findViewById(R.id.sb_setting_nickname);
        View save = auth.findViewById(R.id.btn_right);
        // Saving with nothing changed is refused on the phone.
        click(save);
        assertEquals("您没有修改内容", ShadowToast.getTextOfLatestToast());

        // no check on the phone: the server refuses an empty nickname and keeps the old one
        enter(nickname, "");
        click(save);
        waitUntil("refusal", () -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小鹿", profile().getString("user_nickname"));

        enter(nickname, "小鹿鹿");
        click(auth.findViewById(R.id.sb_setting_date_of_birth));
        Dialog date = latestDialog();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(1999, 0, 2);
        click(date.findViewById(R.id.save));
        click(auth.findViewById(R.id.sb_setting_location));
        // The address picker's confirm exists only after it loads; its default choice saves the
        // district 东城区.
        waitUntil("address picker", () -> latestDialog().findViewById(R.id.tv_city_confirm) != null);
        click(latestDialog().findViewById(R.id.tv_city_confirm));
        click(auth.findViewById(R.id.sb_setting_degree));
        Dialog degree = latestDialog();
        ((RecyclerView) degree.findViewById(R.id.rv_date)).scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        click(degree.findViewById(R.id.save));

        // The avatar dialog's save opens the source list, whose second entry opens the picker.
        // Passing auth runs the crop path.
        click(auth.findViewById(R.id.avatar));
        click(latestDialog().findViewById(R.id.save));
        click(((ViewGroup) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(1));
        pick("image/jpeg", 2000, auth);
        click(save);
        waitUntil("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = profile();
        assertEquals("小鹿鹿", saved.getString("user_nickname"));
        assertEquals("1999-01-02", saved.getString("birthday"));
        assertEquals("本科", saved.getString("xueli"));
        assertEquals("东城区", saved.getString("district"));
        // The server stores the avatar under the name head_10001.jpg.
        assertTrue(saved.getString("avatar").endsWith("head_10001.jpg"));
        // After saving, the screen reads the profile back from the server.
        waitUntil("read back", () -> "1999-01-02".contentEquals(((SettingBar) auth.findViewById(R.id.sb_setting_date_of_birth)).getRightText()));
    }

    /**
     * Each field's dialog hands its value to its own field through the screen's listener classes.
     */
    @Test
    public void numberTextAndChoiceFieldsReachTheirOwnFields() throws Exception {
        AuthActivity auth = openEditor();
        // Choice positions map to saved values: 2 gives 1万-2万 and 1 gives 单身.
        number(auth.findViewById(R.id.sb_setting_height), 170);
        number(auth.findViewById(R.id.sb_setting_weight), 48);
        enter(auth.findViewById(R.id.sb_setting_occupation), "设计师");
        enter(auth.findViewById(R.id.sb_setting_dating_declaration), "周末爬山");
        choose(auth.findViewById(R.id.sb_setting_monthly_income), 2);
        choose(auth.findViewById(R.id.sb_setting_emotional_condition), 1);
        click(auth.findViewById(R.id.btn_right));
        waitUntil("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = profile();
        assertEquals("170", saved.getString("height"));
        assertEquals("48", saved.getString("weight"));
        assertEquals("设计师", saved.getString("position"));
        assertEquals("周末爬山", saved.getString("signature"));
        assertEquals("1万-2万", saved.getString("yueshouru"));
        assertEquals("单身", saved.getString("ganqinggaikuang"));
    }

    /**
     * 13800000001 signs in and opens the profile editor from the Me tab.
     */
    private AuthActivity openEditor() throws Exception {
        MainActivity main = signIn("13800000001");
        click(main.findViewById(R.id.tab_me));
        click(main.findViewById(R.id.btn_edit));
        AuthActivity auth = next(AuthActivity.class);
        waitUntil("profile", () -> "小鹿".contentEquals(((SettingBar) auth.findViewById(R.id.sb_setting_nickname)).getRightText()));
        return auth;
    }

    /**
     * Sets the number picker to value and saves.
     */
    private void number(View bar, int value) {
        click(bar);
        ((NumberPicker) latestDialog().findViewById(R.id.number_picker)).setValue(value);
        click(latestDialog().findViewById(R.id.save));
    }

    /**
     * Idling after the scroll lets the dialog's selection follow it before save.
     */
    private void choose(View bar, int position) {
        click(bar);
        Dialog picker = latestDialog();
        ((RecyclerView) picker.findViewById(R.id.rv_date)).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        click(picker.findViewById(R.id.save));
    }

    @Test
    public void verificationPassesThroughTheFaceStandIn() throws Exception {
        MainActivity main = signIn("13800000001");
        click(main.findViewById(R.id.tab_me));
        RecyclerView rows = main.findViewById(R.id.MyServiceRecyclerViews1);
        // Rows are found by their label text.
        click(row(rows, main.getString(R.string.authenticate_now)));
        AuthenticityActivity intro = next(AuthenticityActivity.class);
        RecyclerView examples = intro.findViewById(R.id.imgRecyclerView);
        // The intro loads three example pictures.
        waitUntil("examples", () -> examples.getAdapter().getItemCount() == 3);
        click(intro.findViewById(R.id.authenticate_now));

        IdentityAuthenticationActivity identity = next(IdentityAuthenticationActivity.class);
        ((EditText) identity.findViewById(R.id.withdrawal_name)).setText("林小鹿");
        EditText idNumber = identity.findViewById(R.id.id_number);
        // Four digits are refused on the phone, while the 18-character number goes on to the face
        // check.
        idNumber.setText("1234");
        click(identity.findViewById(R.id.submit));
        assertEquals(identity.getString(R.string.please_enter_the_id_number_correct), ShadowToast.getTextOfLatestToast());
        idNumber.setText("110101199805010022");
        click(identity.findViewById(R.id.submit));
        // A passed face check sets isauth to 1, closes identity and intro, and opens the avatar
        // editor.
        EditAvatarActivity avatar = next(EditAvatarActivity.class);
        assertEquals(1, profile().getIntValue("isauth"));
        assertTrue(identity.isFinishing() && intro.isFinishing());

        // a verified user's new avatar passes the face comparison, sent whole in the query
        Dialog before = latestDialog();
        // The change button opens nothing until the profile is loaded, so it is clicked until a
        // new dialog appears.
        waitUntil("the avatar choices, once the profile is loaded", () -> {
            click(avatar.findViewById(R.id.btn_change_avatar));
            return latestDialog() != before;
        });
        click(((ViewGroup) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(1));
        pick("image/jpeg", 400_000, avatar);
        waitUntil("avatar saved", avatar::isFinishing);
        assertTrue(profile().getString("avatar").endsWith("head_10001.jpg"));

        // Switching tabs reloads the Me tab, which now lists the verified row that opens the
        // avatar editor.
        click(main.findViewById(R.id.tab_home));
        click(main.findViewById(R.id.tab_me));
        waitUntil("status on the Me tab", () -> row(rows, main.getString(R.string.real_person_authentication)) != null);
        click(row(rows, main.getString(R.string.real_person_authentication)));
        next(EditAvatarActivity.class);
    }

    @Test
    public void failedFaceCheckLeavesTheUserUnverified() throws Exception {
        MainActivity main = signIn("13800000001");
        // The next face check fails with this error. The toast is 刷脸失败 followed by the error's
        // message.
        WbCloudFaceVerifySdk.setNextError(new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "41101", "未检测到人脸", ""));
        // An empty list opens the identity screen directly.
        IdentityAuthenticationActivity.forward(main, new ArrayList<>());
        IdentityAuthenticationActivity identity = next(IdentityAuthenticationActivity.class);
        ((EditText) identity.findViewById(R.id.withdrawal_name)).setText("林小鹿");
        ((EditText) identity.findViewById(R.id.id_number)).setText("110101199805010022");
        click(identity.findViewById(R.id.submit));
        waitUntil("failure shown", () -> "刷脸失败未检测到人脸".equals(ShadowToast.getTextOfLatestToast()));
        // The user stays unverified, and the identity screen stays open.
        assertEquals(0, profile().getIntValue("isauth"));
        assertFalse(identity.isFinishing());
    }

    private void enter(View bar, String text) {
        click(bar);
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.tv_input_message)).setText(text);
        click(input.findViewById(R.id.save));
    }

    /**
     * The signed-in user's profile, read from the server, as the first entry of data.info.
     */
    private JSONObject profile() throws Exception {
        UserManager session = UserManager.getInstance();
        return JSON.parseObject(get("User.GetUserInfos&uid=" + session.getUid() + "&token=" + session.getToken()))
                .getJSONObject("data").getJSONArray("info").getJSONObject(0);
    }

    /**
     * The row of a list whose text is label, or null.
     */
    static View row(RecyclerView list, String label) {
        // Only attached children are searched, so a row scrolled out of view is not found. Each
        // row must hold a drawableTextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.drawableTextView);
            if (label.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The picker the app opened hands back a file of the given type, as it gives it to the app's
     * result listener.
     */
    static void pick(String mimeType) throws Exception {
        // 2000 bytes, with no crop.
        pick(mimeType, 2000, null);
    }

    /**
     * As above, with a picture of size bytes; with a cropHost the app's crop engine first asks
     * uCrop for a square of at most 800 px, and the picture comes back with the file uCrop wrote.
     */
    private static void pick(String mimeType, int size, FragmentActivity cropHost) throws Exception {
        // Takes the picker intent the app started, which also checks that the picker was opened.
        started(PictureSelectorSupporterActivity.class);
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        // The file's extension is the mime subtype, so image/jpeg gives ".jpeg".
        File picked = File.createTempFile("picked", "." + mimeType.substring(mimeType.indexOf('/') + 1));
        byte[] bytes = new byte[size];
        // The fixed seed writes the same bytes on every run.
        new Random(1).nextBytes(bytes);
        Files.write(picked.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        media.setRealPath(picked.getPath());
        media.setMimeType(mimeType);
        media.setFileName(picked.getName());
        if (cropHost != null) {
            File cropped = File.createTempFile("cropped", ".jpg");
            Fragment fragment = new Fragment();
            // The crop engine starts uCrop from a fragment. commitNow attaches this one before
            // onStartCrop runs.
            cropHost.getSupportFragmentManager().beginTransaction().add(fragment, "picker").commitNow();
            config.cropFileEngine.onStartCrop(fragment, Uri.fromFile(picked), Uri.fromFile(cropped), new ArrayList<>(), UCrop.REQUEST_CROP);
            Intent crop = started(UCropActivity.class);
            assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
            assertEquals(800, crop.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
            // uCrop's activity is only started, not run, so its output file is written here with
            // the picked bytes.
            Files.write(cropped.toPath(), bytes);
            media.setCut(true);
            media.setCutPath(cropped.getPath());
        }
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // The list goes straight to the app's result listener, as the picker would deliver it.
        config.onResultCallListener.onResult(result);
    }
}
