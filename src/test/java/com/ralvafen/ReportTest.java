package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureOnlyCameraFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.im.activity.ReportActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.PermissionRequester;

/**
 * Reporting the chat's peer from its menu: reason, text and pictures (album and camera), uploaded first.
 */
public class ReportTest extends AppTestBase {

    @Test
    public void reportFromChatMenu() throws Exception {
        // Camera and storage are granted up front so the album and camera open without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.CAMERA_STORAGE_PERMISSIONS);
        V2TIMManager.serverSendC2CTextMessage("10002", "10001", "你好");
        ChatRoomActivity chat = ChatTest.openChat(signIn("13800000001"));
        click(chat.findViewById(R.id.btn_option_more));
        // Entry 6 of the peer's menu opens the report screen; reordering that popup list breaks
        // this step.
        click(((LinearLayout) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(6));
        ReportActivity report = next(ReportActivity.class);

        // With no reason chosen, sending is refused before anything else is checked.
        click(report.findViewById(R.id.btn_report));
        assertEquals("请选择举报原因", toast());
        click(report.findViewById(R.id.sb_report_tip));
        // Saving the reason dialog untouched keeps its preselected reason, which is later checked
        // as the sent reason.
        click(latestDialog().findViewById(R.id.save));
        ((EditText) report.findViewById(R.id.edit)).setText("骗我转账");
        click(report.findViewById(R.id.btn_report));
        // Reason and text alone are not enough; at least one picture is required.
        assertEquals("请上传至少一张图片", toast());

        // Cell 0 is the add cell and popup entry 1 opens the album.
        click(((RecyclerView) report.findViewById(R.id.mChooseRecycler)).getChildAt(0));
        click(((LinearLayout) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(1));
        started(PictureSelectorSupporterActivity.class);
        File picture = File.createTempFile("proof", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        pick(picture);
        // The picker opens again only after 600 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A photo from the camera joins the album's picture.
        click(((RecyclerView) report.findViewById(R.id.mChooseRecycler)).getChildAt(1));
        // Entry 0 opens the camera; the picture is answered only once the camera fragment is
        // attached.
        click(((LinearLayout) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(0));
        waitUntil("camera", () -> report.getSupportFragmentManager().findFragmentByTag(PictureOnlyCameraFragment.TAG) != null);
        pick(picture);
        click(report.findViewById(R.id.btn_report));
        // The screen finishes only after the pictures are uploaded and the report is accepted.
        waitUntil("report sent", report::isFinishing);

        Map<String, String> sent = server.reports.get(0);
        assertEquals("10002", sent.get("touid"));
        assertEquals("色情低俗", sent.get("reason"));
        assertEquals("骗我转账", sent.get("content"));
        // Picture names are joined with "|", and each must name a file the server already
        // received.
        String[] images = sent.get("image").split("\\|");
        assertEquals(2, images.length);
        assertTrue(server.uploads.containsKey(images[0]) && server.uploads.containsKey(images[1]));
    }

    /**
     * The picker's answer: the one picture chosen or taken.
     */
    private static void pick(File picture) {
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getAbsolutePath());
        media.setMimeType("image/jpeg");
        media.setWidth(1);
        media.setHeight(1);
        // Answers through the current selector config's result listener instead of tapping in the
        // picker's own UI.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
    }

    private static String toast() {
        // The main looper is idled first so a toast posted from a callback has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
