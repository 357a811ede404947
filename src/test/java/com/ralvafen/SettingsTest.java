package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.activity.WebViewActivity;
import com.ralvafen.common.views.SettingBar;
import com.ralvafen.common.views.SwitchButton;
import com.ralvafen.main.activity.BlackListActivity;
import com.ralvafen.main.activity.LoginPhoneActivitys;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.SettingActivity;
import com.ralvafen.main.activity.SettingsFeedbackActivity;
import com.ralvafen.main.activity.SettingsMessageNotificationsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.config.AgreementUrls;
import app.config.UserManager;
import app.util.SharedPrefs;

/**
 * The settings screen from the Me tab and the screens it opens.
 */
public class SettingsTest extends AppTestBase {

    /**
     * Signs the number in and opens the settings from the Me tab's settings button.
     */
    private static SettingActivity openSettings(String mobile) {
        return openSettings(signIn(mobile));
    }

    private static SettingActivity openSettings(MainActivity main) {
        click(main.findViewById(R.id.tab_me));
        click(main.findViewById(R.id.btn_settings));
        return next(SettingActivity.class);
    }

    private static String rightText(SettingActivity settings, int id) {
        return String.valueOf(((SettingBar) settings.findViewById(id)).getRightText());
    }

    @Test
    public void settingsPagesCacheCancellationAndLogout() throws Exception {
        SettingActivity settings = openSettings("13800000001");
        assertEquals(UserManager.versionName, rightText(settings, R.id.sb_version));

        click(settings.findViewById(R.id.sb_privacy_policy));
        WebViewActivity web = next(WebViewActivity.class);
        // The privacy page loads from the server's base URL plus the path, while the about row
        // passes only the path in its "url" extra.
        assertEquals(server.baseUrl() + AgreementUrls.privacyPolicyUrl, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // 4096 bytes in the cache directory make the size read "4K".
        Files.write(new File(settings.getCacheDir(), "img.cache").toPath(), new byte[4096]);
        click(settings.findViewById(R.id.sb_about));
        assertEquals(AgreementUrls.aboutUrl, started(WebViewActivity.class).getStringExtra("url"));
        // A fresh screen is launched so it measures the cache with the new file in it.
        settings = launch(SettingActivity.class, new Intent());
        assertEquals("4K", rightText(settings, R.id.sb_clear_cache));
        click(settings.findViewById(R.id.sb_clear_cache));
        // A final copy for the lambda, since settings is reassigned later.
        SettingActivity shown = settings;
        waitUntil("cache cleared", () -> "0K".equals(rightText(shown, R.id.sb_clear_cache)));

        click(settings.findViewById(R.id.sb_account_cancellation));
        Intent intent = started(SettingsFeedbackActivity.class);
        assertTrue(intent.getBooleanExtra("account_cancellation", false));
        // The started intent is launched by hand, because Robolectric records started activities
        // without opening them.
        SettingsFeedbackActivity cancellation = launch(SettingsFeedbackActivity.class, intent);
        ((EditText) cancellation.findViewById(R.id.edit)).setText("不再使用");
        click(cancellation.findViewById(R.id.btn_report));
        waitUntil("request sent", cancellation::isFinishing);
        assertEquals(List.of("不再使用"), server.cancellations.get("10001"));
        // Once the request is pending, the row shows the waiting text and tapping it opens
        // nothing, so no second request can start.
        settings = launch(SettingActivity.class, new Intent());
        assertEquals("等待审核", rightText(settings, R.id.sb_account_cancellation));
        click(settings.findViewById(R.id.sb_account_cancellation));
        assertNull(shadowOf(settings).getNextStartedActivity());

        click(settings.findViewById(R.id.message_notifications));
        click(next(SettingsMessageNotificationsActivity.class).findViewById(R.id.do_not_disturb_switch));
        // The do-not-disturb change is saved asynchronously, so poll for it.
        waitUntil("do-not-disturb on", () -> UserManager.getInstance().getUserSwitchDisturb());

        // Logout must clear both uid and stored token, finish settings and open the login with
        // isTx set.
        click(settings.findViewById(R.id.btn_logout));
        Intent login = started(LoginPhoneActivitys.class);
        assertTrue(login.getBooleanExtra("isTx", false));
        assertTrue(settings.isFinishing());
        assertEquals("", UserManager.getInstance().getUid());
        assertEquals("", SharedPrefs.getInstance().getStringValue("token"));

        // the next user of the phone has neither the cancellation nor the do-not-disturb
        loginWithCode(launch(LoginPhoneActivitys.class, login), "13900000002");
        settings = openSettings(next(MainActivity.class));
        assertEquals("", rightText(settings, R.id.sb_account_cancellation));
        click(settings.findViewById(R.id.message_notifications));
        assertFalse(((SwitchButton) next(SettingsMessageNotificationsActivity.class).findViewById(R.id.do_not_disturb_switch)).isChecked());
    }

    @Test
    public void feedbackWantsTextThenReachesServer() {
        SettingActivity settings = openSettings("13900000002");
        click(settings.findViewById(R.id.sb_feedback));
        SettingsFeedbackActivity feedback = next(SettingsFeedbackActivity.class);
        click(feedback.findViewById(R.id.btn_report));
        // An empty feedback is refused with a toast and the screen stays open.
        assertEquals(feedback.getString(R.string.please_enter_feedback), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.edit)).setText("视频有时卡顿");
        click(feedback.findViewById(R.id.btn_report));
        waitUntil("feedback sent", feedback::isFinishing);
        // The server stores feedback under the sender's uid.
        assertEquals(List.of("视频有时卡顿"), server.feedbacks.get("10002"));
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSwitchesAndBackgroundStartRow() {
        SettingActivity settings = openSettings("13900000002");
        click(settings.findViewById(R.id.message_notifications));
        SettingsMessageNotificationsActivity notifications = next(SettingsMessageNotificationsActivity.class);
        SwitchButton sound = notifications.findViewById(R.id.setting_chat_music_switch);
        assertTrue(sound.isChecked());
        click(sound);
        // Turning the sound switch off stores "chatMusicClose" as true in local prefs.
        assertTrue(SharedPrefs.getInstance().getBooleanValue("chatMusicClose"));

        click(notifications.findViewById(R.id.do_not_disturb_switch));
        waitUntil("do-not-disturb saved", () -> UserManager.getInstance().getUserSwitchDisturb());
        // The server records the switch under "uid>method" with the value "1".
        assertEquals("1", server.switches.get("10002>User.SetDisturbSwitch"));

        SwitchButton product = notifications.findViewById(R.id.product_switch);
        assertFalse(product.isChecked());
        // A system page is registered for the overlay-permission intent so the app can start it
        // for a result.
        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + notifications.getPackageName()));
        ResolveInfo systemPage = new ResolveInfo();
        systemPage.activityInfo = new ActivityInfo();
        systemPage.activityInfo.packageName = "com.android.settings";
        systemPage.activityInfo.name = "ManageOverlay";
        systemPage.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(notifications.getPackageManager()).addResolveInfoForIntent(overlay, systemPage);
        click(notifications.findViewById(R.id.sb_product));
        Intent asked = shadowOf(notifications).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // Permission is granted before the result comes back; the switch turns on only after the
        // looper runs.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(notifications).receiveResult(asked, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(product.isChecked());
        // Once the permission is held, the row opens the app's details page instead.
        click(notifications.findViewById(R.id.sb_product));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(notifications).getNextStartedActivity().getAction());
    }

    @Test
    public void blackListShowsBlockedUsersAndUnblocks() throws Exception {
        SettingActivity settings = openSettings("13800000001");
        get("User.SetBlack&uid=10001&token=" + UserManager.getInstance().getToken() + "&touid=10002");
        click(settings.findViewById(R.id.sb_black_list));
        BlackListActivity blackList = next(BlackListActivity.class);
        RecyclerView list = blackList.findViewById(R.id.recyclerView);
        // Count 2 for one blocked user: the blocked user sits at position 1, and the count drops
        // to 1 after unblocking.
        waitUntil("blocked user listed", () -> list.getAdapter().getItemCount() == 2);
        // Under test the list has no size until measured and laid out, so no row holders are bound
        // before this.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("阿泽", ((TextView) row.findViewById(R.id.name)).getText().toString());

        click(row.findViewById(R.id.btn_cancel));
        waitUntil("row removed", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.blocks("10001").isEmpty());
        assertEquals(View.VISIBLE, blackList.findViewById(R.id.no_data).getVisibility());
    }
}
