package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.views.VoiceRecordView;
import com.ralvafen.main.views.WebLinkView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.config.UserManager;
import app.util.AppUpdater;

/**
 * Parts nothing in the app opens yet, built from their own builders on the main screen: the update
 * prompt, the voice clip recorder (too short a take goes on; 15 s is the most, after which a new
 * take can start) and the agreement page.
 */
public class UnopenedPartsTest extends AppTestBase {

    @Test
    public void updatePromptOpensTheDownload() {
        MainActivity main = signIn("13900000002");
        assertTrue(AppUpdater.isLatest(AppUpdater.getVersion()));
        assertFalse(AppUpdater.isLatest(AppUpdater.getVersion() + ".1"));
        AppUpdater.showDialog(main, "修复问题", server.baseUrl() + "/app.apk", 1);
        Dialog dialog = latestDialog();
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.tv_confirm_message)).getText().toString());
        click(dialog.findViewById(R.id.ui_confirm));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "/app.apk", view.getDataString());
    }

    @Test
    public void voiceClipIsRecordedAndHandedOn() {
        MainActivity main = signIn("13900000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VoiceRecordView recorder = new VoiceRecordView(main, null);
        Object[] clip = new Object[2];
        recorder.setActionListener((file, seconds) -> {
            clip[0] = file;
            clip[1] = seconds;
        });
        View record = recorder.findViewById(R.id.btn_record_view);
        click(record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(record);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(View.INVISIBLE, record.getVisibility());
        click(recorder.findViewById(R.id.btn_confirm));
        assertEquals(15, clip[1]);
        assertTrue(((File) clip[0]).getName().endsWith(".aac"));
        assertEquals(View.VISIBLE, record.getVisibility());
    }

    @Test
    public void agreementPageLoadsFromTheServer() {
        MainActivity main = signIn("13900000002");
        WebView page = (WebView) new WebLinkView(main, null).getContentView();
        assertEquals(UserManager.baseUrl + "/portal/page/index?id=user_agreement", shadowOf(page).getLastLoadedUrl());
    }
}
