package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.activity.DefaultBeautyActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.SettingsChatActivity;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.config.UserManager;

/**
 * Me tab, chat settings, beauty row: the preview runs the camera; the whitening and
 * smoothing sliders and a filter reach the video and are kept. Native graphics decode the
 * filter art as a device does.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyPreviewTest extends AppTestBase {

    @Test
    public void slidersAndFilterReachThePreviewAndAreKept() {
        MainActivity main = signIn("13800000001");
        // Granted before the beauty screen starts, because that screen's camera preview is
        // asserted as soon as it is up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main.findViewById(R.id.tab_me));
        RecyclerView services = main.findViewById(R.id.MyServiceRecyclerView);
        // The list must hold five rows. Row 4, the last one, leads to the chat settings.
        waitUntil("the service list", () -> services.getChildCount() == 5);
        click(services.getChildAt(4));
        click(next(SettingsChatActivity.class).findViewById(R.id.sb_beauty_settings));

        DefaultBeautyActivity beauty = next(DefaultBeautyActivity.class);
        TRTCCloud trtc = TRTCCloud.sharedInstance(beauty);
        assertTrue(trtc.isLocalPreviewStarted());
        ((SeekBar) beauty.findViewById(R.id.seek_meibai)).setProgress(70);
        ((SeekBar) beauty.findViewById(R.id.seek_mopi)).setProgress(30);
        // The sliders map 0–100 to levels in tenths: 70 gives 7 and 30 gives 3.
        assertEquals(7, trtc.getWhitenessLevel());
        assertEquals(3, trtc.getBeautyLevel());
        RecyclerView filters = beauty.findViewById(R.id.beauty_filter_list);
        // The third filter. The kept filter is its position, 2.
        click(filters.getChildAt(2));
        assertNotNull(trtc.getFilter());
        assertEquals(7, UserManager.getInstance().getMeiBaiVal());
        assertEquals(3, UserManager.getInstance().getMoPiVal());
        assertEquals(2, UserManager.getInstance().getFilter());
    }
}
