package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.activity.HelpActivity;
import com.ralvafen.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.wechat.WxApiManager;

/**
 * WxApiManager: with WeChat on the device, the help centre's customer service registers the app
 * with WeChat under the server's WeChat id through the one process-wide handle.
 */
public class WeChatTest extends AppTestBase {

    @Test
    public void helpCentreRegistersWithWeChat() {
        // Installs a WeChat package in Robolectric's package manager, so the app finds WeChat on
        // the device as this test assumes.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        MainActivity main = signIn("13900000002");
        click(main.findViewById(R.id.tab_me));
        click(MeTabTest.row(main, R.id.MyServiceRecyclerViews1, R.string.online_service_album));
        HelpActivity help = next(HelpActivity.class);
        RecyclerView sections = help.findViewById(R.id.recyclerView);
        // The tap below comes only after both help sections have loaded.
        waitUntil("articles", () -> sections.getAdapter().getItemCount() == 2);
        click(help.findViewById(R.id.im_help));
        // Both reads go through getInstance(), the one process-wide handle, so they see what the
        // help centre's tap registered.
        assertEquals("wx10000", WxApiManager.getInstance().getAppID());
        assertNotNull(WxApiManager.getInstance().getWxApi());
    }
}
