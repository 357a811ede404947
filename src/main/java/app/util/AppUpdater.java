/*
 * Decides whether the installed version is behind a given newest version and shows an update
 * dialog whose confirm button opens the APK URL in a browser. The version name and channel value
 * are looked up lazily and kept in static fields. showDialog builds a ConfirmDialog and attaches
 * an UpdateConfirmListener. On confirm, that listener calls openDownloadUrl, which hands off to
 * openInBrowser.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import com.ralvafen.common.CommonAppContext;
import com.ralvafen.common.R;

import app.activity.ActivityStack;
import app.dialog.ConfirmDialog;
import app.dialog.BaseDialog;

public class AppUpdater {
    /**
     * Both caches count as unset while null or empty, so a failed lookup is tried again on the
     * next call.
     */
    private static String versionName;
    private static String channelSource;

    /**
     * Sends the URL as an ACTION_VIEW intent so an app that handles it can open the download.
     */
    private static void openInBrowser(String url, Context context, BaseDialog baseDialog) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return;
            } catch (Exception unused) {
            }
        }
        // Reached only when the URL is empty or startActivity threw, because a successful start
        // returns early from the try block.
        ToastUtils.show(R.string.version_download_url_error);
    }

    /**
     * 获取渠道名称
     */
    public static String getSource() {
        if (TextUtils.isEmpty(channelSource)) {
            try {
                // Reads the channel string from the application's meta-data. A missing package is
                // logged and leaves the value null.
                channelSource = CommonAppContext.instance.getPackageManager().getApplicationInfo(
                                CommonAppContext.instance.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channelSource;
    }

    public static String getVersion() {
        if (TextUtils.isEmpty(versionName)) {
            try {
                // Any exception is logged and leaves the version null, and the caller receives
                // that null.
                versionName = CommonAppContext.instance.getPackageManager()
                        .getPackageInfo(CommonAppContext.instance.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Returns true, meaning no update is needed, when either version is unknown, so missing data
     * never leads to a prompt.
     */
    public static boolean isLatest(String newestVer) {
        if (TextUtils.isEmpty(newestVer)) {
            return true;
        }
        String currentVer = AppUpdater.getVersion();
        if (TextUtils.isEmpty(currentVer)) {
            return true;
        }
        return VersionComparator.compareVersion(currentVer, newestVer) >= 0;
    }

    public static void showDialog(Context context, String changeLogMsg, String apkUrl, int isForceUpdate) {
        // isForceUpdate of 1 gives an empty cancel label and a dialog that cannot be cancelled.
        // Any other value gives the not-update label and a cancelable dialog.
        String cancel = isForceUpdate == 1 ? "" : StringResources.getString(R.string.version_not_update);
        // The dialog is attached to the top activity from ActivityStack. The passed context goes
        // only to the listener, which uses it to start the browser intent.
        ConfirmDialog dialog = new ConfirmDialog(ActivityStack.getInstance().getTopActivity())
                .setTitle(R.string.version_update)
                .setMessage(changeLogMsg)
                .setMessageGravity(Gravity.LEFT)
                .setConfirm(R.string.version_immediate_use)
                .setConfirmBg(R.drawable.version_btn)
                .setConfirmColor(R.color.color_FFFFFF)
                .setCancel(cancel)
                .setCancelable(isForceUpdate != 1);
        dialog.setListener(new UpdateConfirmListener(apkUrl, context)).show();
    }

    public static void openDownloadUrl(String url, Context context, BaseDialog dialog) {
        openInBrowser(url, context, dialog);
    }
}
