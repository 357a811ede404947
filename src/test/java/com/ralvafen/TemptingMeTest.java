package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.activity.LauncherActivity;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.TemptingMeActivity;
import com.ralvafen.main.activity.UserHomeActivityText;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A heart sent from the home tab puts the sender among those who liked the other user; the
 * other user finds them under 对我心动 in the Me tab; the row opens the profile, the heart the chat.
 */
@Config(qualifiers = "h1400dp")
public class TemptingMeTest extends AppTestBase {

    @Test
    public void aHeartFromTheHomeTabShowsUnderLikedMe() throws Exception {
        MainActivity main = signIn("13800000001");
        RecyclerView near = HomeTabTest.grid(main.findViewById(R.id.viewPager), 0);
        // The first nearby card must be 阿泽, so the heart goes to 10002.
        waitUntil("the nearby users", () -> near.getChildCount() > 0 && "阿泽".equals(MessagesTabTest.text(near.getChildAt(0), R.id.name)));
        click(near.getChildAt(0).findViewById(R.id.heartRate));
        // The heart is recorded under "sender>receiver", here from 10001 to 10002.
        waitUntil("the heart", () -> server.beckons.containsKey("10001>10002"));

        // The second user signs in on the server only. Storing that session and starting from the
        // launcher makes the app come up as that user.
        String[] session = signInElsewhere("13900000002");
        storeSession(session[0], session[1]);
        launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Lets 1.5 s of main-looper time pass so the launcher moves on to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity other = next(MainActivity.class);
        click(other.findViewById(R.id.tab_me));
        click(ProfileEditTest.row(other.findViewById(R.id.MyServiceRecyclerViews1), other.getString(R.string.heartwarming_for_me)));
        RecyclerView likers = next(TemptingMeActivity.class).findViewById(R.id.rv_status_list);
        waitUntil("the liker", () -> likers.getChildCount() == 1 && "小鹿".equals(MessagesTabTest.text(likers.getChildAt(0), R.id.name)));

        // The row and its heart lead to different places for the same liker, 10001: the row opens
        // the profile, the heart opens the chat.
        click(likers.getChildAt(0));
        assertEquals("10001", started(UserHomeActivityText.class).getStringExtra("toUid"));
        click(likers.getChildAt(0).findViewById(R.id.heartRate));
        assertEquals("10001", started(ChatRoomActivity.class).<UserBean>getParcelableExtra("userBean").getId());
    }
}
