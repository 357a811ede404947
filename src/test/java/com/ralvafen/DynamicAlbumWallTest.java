package com.ralvafen;

import static com.ralvafen.ProfileEditTest.pick;
import static com.ralvafen.ProfileEditTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralvafen.dynamic.activity.DynamicPublishActivity;
import com.ralvafen.dynamic.activity.DynamicReportActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.MyDynamicActivity;
import com.ralvafen.main.activity.MyPhotoActivity;
import com.ralvafen.main.activity.MyPhotoPubActivity;
import com.ralvafen.main.activity.MyWallActivity;
import com.ralvafen.main.activity.MyWallChooseImageActivity;
import com.ralvafen.main.activity.MyWallChooseVideoActivity;
import com.ralvafen.main.activity.MyWallDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.config.UserManager;

/**
 * Dynamics, album and background wall, from the Me tab.
 */
public class DynamicAlbumWallTest extends AppTestBase {

    /**
     * Runs before each test, because the pick(...) calls below need a prepared picker.
     */
    @Before
    public void freshPicker() throws Exception {
        ProfileEditTest.preparePicker();
    }

    @Test
    public void publishesAndListsMyDynamics() throws Exception {
        MainActivity main = signIn("13800000001");
        ActivityController<MyDynamicActivity> mine = fromMeTab(main, R.string.dynamic_home_pages, MyDynamicActivity.class);
        View noData = mine.get().findViewById(R.id.no_data);
        waitUntil("empty list", () -> noData.getVisibility() == View.VISIBLE);
        click(mine.get().findViewById(R.id.btn_to_publish));
        DynamicPublishActivity publish = next(DynamicPublishActivity.class);
        click(publish.findViewById(R.id.btn_publish));
        // With neither text nor image, publishing is refused with a toast.
        assertEquals(publish.getString(R.string.dynamic_publish_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.edit_content)).setText("今天去看海");
        // The image grid's first cell opens the picker that pick answers.
        click(((RecyclerView) publish.findViewById(R.id.recyclerView)).getChildAt(0));
        pick("image/jpeg");
        click(publish.findViewById(R.id.btn_publish));
        waitUntil("published", publish::isFinishing);
        // The list stays open under the publish screen. Pausing and resuming it is what reloads
        // it.
        mine.pause().resume();
        RecyclerView list = mine.get().findViewById(R.id.recyclerView);
        waitUntil("my dynamic", () -> list.getChildCount() == 1);
        assertEquals("今天去看海", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        assertEquals(1, ((RecyclerView) list.getChildAt(0).findViewById(R.id.images)).getAdapter().getItemCount());

        click(list.getChildAt(0).findViewById(R.id.btn_more));
        // Confirming the delete empties the list again.
        click(latestDialog().findViewById(R.id.ui_confirm));
        waitUntil("deleted", () -> noData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void likesAndReportsAnotherUsersDynamic() throws Exception {
        MainActivity main = signIn("13800000001");
        // as the profile page's 更多 opens it (UserHomeTest takes that tap)
        MyDynamicActivity.forward(main, "10002", "阿泽");
        MyDynamicActivity theirs = next(MyDynamicActivity.class);
        // On another user's dynamics the publish button is hidden.
        assertEquals(View.GONE, theirs.findViewById(R.id.btn_to_publish).getVisibility());
        RecyclerView list = theirs.findViewById(R.id.recyclerView);
        waitUntil("their dynamic", () -> list.getChildCount() == 1);
        TextView like = list.getChildAt(0).findViewById(R.id.btn_like);
        // A like raises the count from 1 to 2 and selects the button.
        assertEquals("1", like.getText().toString());
        click(like);
        waitUntil("liked", () -> {
            // The row is looked up again on each poll because the list may have rebound it.
            TextView liked = list.getChildAt(0).findViewById(R.id.btn_like);
            return "2".contentEquals(liked.getText()) && liked.isSelected();
        });

        click(list.getChildAt(0).findViewById(R.id.btn_more));
        DynamicReportActivity report = next(DynamicReportActivity.class);
        RadioGroup reasons = report.findViewById(R.id.reasons);
        waitUntil("reasons", () -> reasons.getChildCount() == 3);
        // Reporting with no reason chosen only shows a toast.
        click(report.findViewById(R.id.btn_report));
        assertEquals(report.getString(R.string.dynamic_report_reason_empty), ShadowToast.getTextOfLatestToast());
        // The second of the three reasons is the one the server must record.
        reasons.check(reasons.getChildAt(1).getId());
        click(report.findViewById(R.id.btn_report));
        waitUntil("reported", report::isFinishing);
        assertEquals("广告骚扰", server.dynamicReports.get(0).get("reason"));
    }

    @Test
    public void addsAndDeletesAlbumPhotos() throws Exception {
        MainActivity main = signIn("13800000001");
        ActivityController<MyPhotoActivity> album = fromMeTab(main, R.string.video_my_album, MyPhotoActivity.class);
        RecyclerView grid = album.get().findViewById(R.id.recyclerView);
        // Two cells: the single photo and the add cell after it.
        waitUntil("album", () -> grid.getChildCount() == 2);
        click(grid.getChildAt(1));
        MyPhotoPubActivity pub = next(MyPhotoPubActivity.class);
        click(pub.findViewById(R.id.btn_publish));
        assertEquals(pub.getString(R.string.photo_pub_empty), ShadowToast.getTextOfLatestToast());
        click(((RecyclerView) pub.findViewById(R.id.recyclerView)).getChildAt(0));
        // The popup's second entry leads to the picker that pick answers.
        click(((ViewGroup) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(1));
        pick("image/jpeg");
        click(pub.findViewById(R.id.btn_publish));
        waitUntil("published", pub::isFinishing);

        album.pause().resume();
        waitUntil("new photo", () -> grid.getChildCount() == 3);
        // The new photo goes in at index 1, before the add cell, and shows as under review.
        assertEquals(pub.getString(R.string.video_status_verify),
                ((TextView) grid.getChildAt(1).findViewById(R.id.status)).getText().toString());
        click(grid.getChildAt(1));
        click(((ViewGroup) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(1));
        click(latestDialog().findViewById(R.id.ui_confirm));
        waitUntil("deleted", () -> grid.getChildCount() == 2);
        // After the delete the server holds only the original photo.
        assertEquals(1, mine("Photo.GetMyPhotos").size());
    }

    @Test
    public void replacesDeletesAndAddsWallEntries() throws Exception {
        MainActivity main = signIn("13800000001");
        ActivityController<MyWallActivity> wall = fromMeTab(main, R.string.background_wall, MyWallActivity.class);
        RecyclerView grid = wall.get().findViewById(R.id.recyclerView);
        waitUntil("wall", () -> grid.getChildCount() == 2);
        // The album's first photo, which the replaced wall entry must end up with.
        String photo = mine("Photo.GetMyPhotos").getJSONObject(0).getString("thumb");

        click(grid.getChildAt(0));
        MyWallDetailActivity detail = next(MyWallDetailActivity.class);
        click(detail.findViewById(R.id.btn_more));
        // The popup's first entry replaces the entry.
        click(((ViewGroup) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(0));
        MyWallChooseImageActivity choose = next(MyWallChooseImageActivity.class);
        click(choose.findViewById(R.id.btn_confirm));
        // Confirming with nothing chosen only shows a toast.
        assertEquals(choose.getString(R.string.wall_choose_empty), ShadowToast.getTextOfLatestToast());
        RecyclerView photos = choose.findViewById(R.id.recyclerView);
        waitUntil("album photos", () -> photos.getChildCount() == 1);
        click(photos.getChildAt(0));
        click(choose.findViewById(R.id.btn_confirm));
        // Confirming a replacement closes both the chooser and the detail screen.
        waitUntil("replaced", () -> choose.isFinishing() && detail.isFinishing());
        assertEquals(photo, mine("Wall.GetMyWall").getJSONObject(0).getString("thumb"));

        wall.pause().resume();
        click(grid.getChildAt(1));
        MyWallDetailActivity second = next(MyWallDetailActivity.class);
        click(second.findViewById(R.id.btn_more));
        click(((ViewGroup) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(1));
        click(latestDialog().findViewById(R.id.ui_confirm));
        waitUntil("deleted", second::isFinishing);
        // The wall list does not reload on its own after the detail screen closes.
        wall.pause().resume();
        waitUntil("one left", () -> grid.getChildCount() == 1);

        click(wall.get().findViewById(R.id.btn_right));
        // The wall's popup, second entry: add a video.
        click(((ViewGroup) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(1));
        MyWallChooseVideoActivity video = next(MyWallChooseVideoActivity.class);
        click(video.findViewById(R.id.btn_confirm));
        assertEquals(video.getString(R.string.wall_choose_video_empty), ShadowToast.getTextOfLatestToast());
        click(video.findViewById(R.id.btn_pick));
        pick("video/mp4");
        click(video.findViewById(R.id.btn_confirm));
        waitUntil("video added", video::isFinishing);
        wall.pause().resume();
        waitUntil("video on the wall", () -> grid.getChildCount() == 2);
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.video_mark).getVisibility());
        // The server keeps the added video as the second entry, with an .mp4 link.
        assertTrue(mine("Wall.GetMyWall").getJSONObject(1).getString("href").endsWith(".mp4"));

        click(grid.getChildAt(1));
        MyWallDetailActivity clip = next(MyWallDetailActivity.class);
        click(clip.findViewById(R.id.btn_more));
        click(((ViewGroup) latestDialog().findViewById(R.id.ll_list_popup)).getChildAt(0));
        // Replacing a video entry opens the video chooser, not the image one.
        next(MyWallChooseVideoActivity.class);
    }

    /**
     * Taps the Me tab's row labelled label and brings up the screen it opens.
     */
    private static <T extends Activity> ActivityController<T> fromMeTab(MainActivity main, int label, Class<T> type) {
        click(main.findViewById(R.id.tab_me));
        View row = row(main.findViewById(R.id.MyServiceRecyclerView), main.getString(label));
        click(row);
        // Returns a controller so callers can pause and resume the screen to reload it.
        return control(type, started(type));
    }

    private JSONArray mine(String service) throws Exception {
        UserManager session = UserManager.getInstance();
        // Asks the server for the signed-in user's own list. The items are under data.info.
        return JSON.parseObject(get(service + "&uid=" + session.getUid() + "&token=" + session.getToken()))
                .getJSONObject("data").getJSONArray("info");
    }
}
