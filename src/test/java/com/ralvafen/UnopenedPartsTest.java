package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.bean.BlockedBean;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.views.VoiceRecordView;
import com.ralvafen.main.views.WebLinkView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.adapter.TrendsAdapter;
import app.config.UserManager;
import app.dialog.BaseDialog;
import app.dialog.BlockedDialog;
import app.dialog.DataPickListener;
import app.dialog.DialogConfirmListener;
import app.dialog.EncounterDialog;
import app.dialog.FaceDialog;
import app.json.GsonHolder;
import app.util.AppUpdater;
import decoration.GridSpacingItemDecoration;

/**
 * Parts nothing in the app opens yet, built from their own builders on the main screen: the update
 * prompt, the voice clip recorder (too short a take goes on; 15 s is the most, after which a new
 * take can start; an audition after another take plays the joined clip), the agreement page, the
 * encounter picker (at least the minimum picked before the greeting goes), the blocked notice
 * (WeChat checked first), the emoji popup (shown again and again) and the grid gaps (no outer
 * edges when asked).
 */
public class UnopenedPartsTest extends AppTestBase {

    @Test
    public void updatePromptOpensTheDownload() {
        MainActivity main = signIn("13900000002");
        // isLatest is true for the current version and false for the same version with an extra
        // ".1" part.
        assertTrue(AppUpdater.isLatest(AppUpdater.getVersion()));
        assertFalse(AppUpdater.isLatest(AppUpdater.getVersion() + ".1"));
        // The last argument 1 makes the update forced, which is why back does not close it below.
        AppUpdater.showDialog(main, "修复问题", server.baseUrl() + "/app.apk", 1);
        Dialog dialog = latestDialog();
        dialog.onBackPressed();
        assertTrue("a forced update stays on back", dialog.isShowing());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.tv_confirm_message)).getText().toString());
        click(dialog.findViewById(R.id.ui_confirm));
        // Confirming hands the download URL to the system as an ACTION_VIEW intent.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "/app.apk", view.getDataString());
    }

    @Test
    public void voiceClipIsRecordedAndHandedOn() {
        MainActivity main = signIn("13900000002");
        // Granted up front, since Robolectric denies runtime permissions unless a test grants
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VoiceRecordView recorder = new VoiceRecordView(main, null);
        // Slot 0 receives the file and slot 1 the seconds passed to the listener.
        Object[] clip = new Object[2];
        recorder.setActionListener((file, seconds) -> {
            clip[0] = file;
            clip[1] = seconds;
        });
        View record = recorder.findViewById(R.id.btn_record_view);
        click(record);
        // A 2 s take is too short: the stop click only shows the toast, and recording goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(record);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        // 2 s plus 14 s goes past the 15 s limit, so the recorder stops by itself and hides the
        // record button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(View.INVISIBLE, record.getVisibility());
        click(recorder.findViewById(R.id.btn_confirm));
        // The clip is capped at 15 s, even though 16 s of looper time passed.
        assertEquals(15, clip[1]);
        assertTrue(((File) clip[0]).getName().endsWith(".aac"));
        // After confirming, the record button shows again so a new take can start.
        assertEquals(View.VISIBLE, record.getVisibility());
    }

    @Test
    public void auditionAfterAnotherTakePlaysTheWholeClip() {
        MainActivity main = signIn("13900000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<DataSource> played = new ArrayList<>();
        // Logs every data source given to a player and reports each as 60 000 ms long, with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
        VoiceRecordView recorder = new VoiceRecordView(main, null);
        File[] clip = new File[1];
        recorder.setActionListener((file, seconds) -> clip[0] = file);
        View record = recorder.findViewById(R.id.btn_record_view);
        View play = recorder.findViewById(R.id.ll_play);
        // Two 4 s takes, each auditioned with play and then a second click. The audition after the
        // second take should play the joined file.
        for (int take = 0; take < 2; take++) {
            click(record);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            click(record);
            click(play);
            click(play);
        }
        click(recorder.findViewById(R.id.btn_confirm));
        // The last source played must be the file handed to the listener. That shows the final
        // audition used the joined clip, not only the second take.
        assertEquals("the clip last auditioned", DataSource.toDataSource(clip[0].getAbsolutePath()), played.get(played.size() - 1));
    }

    @Test
    public void agreementPageLoadsFromTheServer() {
        MainActivity main = signIn("13900000002");
        WebView page = (WebView) new WebLinkView(main, null).getContentView();
        // The URL is built from UserManager.baseUrl, so it follows whichever server the test
        // points at.
        assertEquals(UserManager.baseUrl + "/portal/page/index?id=user_agreement", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void encounterNeedsTheMinimumBeforeSayingHello() {
        MainActivity main = signIn("13900000002");
        UserBean deer = new UserBean();
        deer.setUserNiceName("小鹿");
        UserBean sunny = new UserBean();
        sunny.setUserNiceName("晴天");
        Object[] picked = new Object[2];
        // With two users and setMinSelect(2), both must be picked before the greeting is sent.
        new EncounterDialog(main).setList(Arrays.asList(deer, sunny)).setMinSelect(2).setListener(new DataPickListener<UserBean>() {
            @Override
            public void onSelected(BaseDialog dialog, HashMap<Integer, UserBean> map, String text) {
                picked[0] = map;
                picked[1] = text;
            }

            @Override
            public void onCancel(BaseDialog dialog) {
            }

            @Override
            public void onRefresh(BaseDialog dialog) {
            }
        }).show();
        Dialog dialog = latestDialog();
        RecyclerView grid = dialog.findViewById(R.id.encounterRecycler);
        // Idles so the grid lays out its cells before the view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        ((EditText) dialog.findViewById(R.id.ed_content)).setText("你好");
        click(dialog.findViewById(R.id.say_hello));
        // With only one user picked, the greeting is refused with the minimum toast and the dialog
        // stays open.
        assertEquals("最少选择2个", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        click(dialog.findViewById(R.id.say_hello));
        // The map is keyed by adapter position, so 晴天 is at key 1.
        assertEquals(sunny, ((HashMap<?, ?>) picked[0]).get(1));
        assertEquals("你好", picked[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void blockedNoticeShowsItsLinesAndAsksForWeChat() {
        MainActivity main = signIn("13900000002");
        // Parsed with the app's shared Gson, so these keys must match the bean's JSON names.
        BlockedBean bean = GsonHolder.getSingletonGson().fromJson(
                "{\"text1\":\"账号已被封禁\",\"kefu_id\":\"kf1\",\"qiye_id\":\"qy1\",\"wx_opend_id\":\"wx1\"}", BlockedBean.class);
        boolean[] cancelled = new boolean[1];
        new BlockedDialog(main).setBlockedBean(bean).setListener(new DialogConfirmListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                cancelled[0] = true;
            }
        }).show();
        Dialog dialog = latestDialog();
        assertEquals("账号已被封禁", ((TextView) dialog.findViewById(R.id.tv_message_0)).getText().toString());
        click(dialog.findViewById(R.id.ui_confirm));
        // WeChat is checked before anything else, and none is installed here, so confirming ends
        // at the install toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        click(dialog.findViewById(R.id.tv_ui_cancel));
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emojiPopupGivesBackItsPanelOnDismiss() {
        MainActivity main = signIn("13900000002");
        FrameLayout holder = new FrameLayout(main);
        View panel = new View(main);
        holder.addView(panel);
        boolean[] dismissed = new boolean[1];
        // The panel starts inside holder. Showing the popup takes it out, so the count below is 0.
        FaceDialog popup = new FaceDialog(main.getWindow().getDecorView(), panel, true, () -> dismissed[0] = true);
        popup.show();
        assertTrue(popup.isShowing());
        assertEquals(0, holder.getChildCount());
        popup.dismiss();
        assertTrue(dismissed[0]);
        // On dismiss the panel is detached again and left without a parent, ready to be shown
        // again.
        assertNull(panel.getParent());
        // Reset so the second show and dismiss prove the callback fires every time, not only once.
        dismissed[0] = false;
        popup.show();
        popup.dismiss();
        assertTrue("shown again, it tells its dismiss again", dismissed[0]);
    }

    @Test
    public void gridWithoutEdgesHasGapsOnlyBetweenRows() {
        MainActivity main = signIn("13900000002");
        RecyclerView grid = new RecyclerView(main);
        grid.setLayoutManager(new GridLayoutManager(main, 2));
        grid.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
        TrendsAdapter pictures = new TrendsAdapter(main);
        grid.setAdapter(pictures);
        // Four entries in two columns make two rows.
        pictures.setData(Arrays.asList("", "", "", ""));
        // 600 px wide, with height unspecified, so the grid measures to fit its content.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 600, grid.getMeasuredHeight());
        assertEquals(0, grid.getChildAt(0).getTop());
        // With edges off, the 30 px gap appears only between rows: none above the first row (top
        // 0) and none below the last (bottom equals height).
        assertEquals(30, grid.getChildAt(2).getTop() - grid.getChildAt(0).getBottom());
        assertEquals(grid.getHeight(), grid.getChildAt(3).getBottom());
    }
}
