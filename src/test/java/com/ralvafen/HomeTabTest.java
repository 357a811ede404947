package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvafen.common.bean.UserBean;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.TaskCenterActivity;
import com.ralvafen.main.activity.UserHomeActivityText;
import com.ralvafen.one.activity.MatchAnchorActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.adapter.LiveAdapter;

/**
 * The home tab lists the other users; the filter's sex goes with the next page, a heart is
 * stored and then opens the chat, a man's cell opens the chat, a woman's the profile; the newcomers page; a short
 * later page comes once on both grids; the matching and task-center entries. A tall screen lays out the whole grid.
 */
@Config(qualifiers = "h1400dp")
public class HomeTabTest extends AppTestBase {

    /**
     * Covers the nearby grid, its sex filter, the heart, the newcomers page and the two entries.
     * Each step depends on the state the previous step left.
     */
    @Test
    public void gridFilterHeartAndEntries() {
        MainActivity main = signIn("13800000001");
        View home = main.findViewById(R.id.page_home);
        ViewPager pager = home.findViewById(R.id.viewPager);
        RecyclerView near = grid(pager, 0);
        // Six cells with 阿泽 first is the unfiltered nearby list. Checking the first name as well
        // as the count ties the wait to the server's list, not just any six cells.
        waitUntil("the nearby users", () -> near.getChildCount() == 6 && "阿泽".equals(MessagesTabTest.text(near.getChildAt(0), R.id.name)));
        waitUntil("the open matching", () -> home.findViewById(R.id.in_speed_matching).getVisibility() == View.VISIBLE);

        click(near.getChildAt(0));
        assertEquals("10002", started(ChatRoomActivity.class).<UserBean>getParcelableExtra("userBean").getId());

        click(home.findViewById(R.id.btn_filter));
        RadioGroup sex = latestDialog().findViewById(R.id.filter_sex);
        // Picks the third choice of the sex group. The wait below expects three women once it is
        // confirmed.
        sex.check(sex.getChildAt(2).getId());
        click(latestDialog().findViewById(R.id.btn_confirm));
        waitUntil("the women", () -> near.getChildCount() == 3 && "木子".equals(MessagesTabTest.text(near.getChildAt(1), R.id.name)));

        click(near.getChildAt(1));
        assertEquals("10012", started(UserHomeActivityText.class).getStringExtra("toUid"));
        // The first tap on the heart only stores a beckon on the server, keyed sender>receiver
        // ("10001>10011"). Only once the item reports isBeckoning does the second tap open the
        // chat.
        click(near.getChildAt(0).findViewById(R.id.heartRate));
        waitUntil("the heart", () -> ((LiveAdapter) near.getAdapter()).getItem(0).isBeckoning());
        assertTrue(server.beckons.containsKey("10001>10011"));
        click(near.getChildAt(0).findViewById(R.id.heartRate));
        assertEquals("10011", started(ChatRoomActivity.class).<UserBean>getParcelableExtra("userBean").getId());

        pager.setCurrentItem(1);
        RecyclerView newcomers = grid(pager, 1);
        waitUntil("the newcomers", () -> newcomers.getChildCount() == 6 && "北辰".equals(MessagesTabTest.text(newcomers.getChildAt(0), R.id.name)));
        // On the newcomers page the filter button is INVISIBLE rather than GONE, so the header
        // keeps its layout. Going back to page 0 shows it again.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_filter).getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_filter).getVisibility());

        click(home.findViewById(R.id.video_matching));
        // The video matching entry passes chatType 1. MatchAnchorActivity reads 0 if the extra is
        // missing.
        assertEquals(1, started(MatchAnchorActivity.class).getIntExtra("chatType", 0));
        click(home.findViewById(R.id.leading_up_points));
        started(TaskCenterActivity.class);
    }

    /**
     * Sixteen more users make a second page of two on both grids; a load-more past it adds nothing.
     */
    @Test
    public void laterPagesComeOnce() throws Exception {
        // Sixteen sign-ups, 13700000010 to 13700000025. On each grid this makes a first page of 20
        // and a second page of 2.
        for (int i = 10; i < 26; i++) {
            signUpElsewhere("137000000" + i, "sex=2&birthday=2000-01-01");
        }
        MainActivity main = signIn("13800000001");
        ViewPager pager = main.findViewById(R.id.page_home).findViewById(R.id.viewPager);
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page);
            RecyclerView grid = grid(pager, page);
            // The refresh layout of the same page view that grid() takes the list from.
            SmartRefreshLayout refresh = ((View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.rl_status_refresh);
            waitUntil("the first page", () -> grid.getAdapter().getItemCount() == 20);
            loadMore(refresh);
            // 20 + 2 = 22 after the first load-more. The second load-more must leave 22, so the
            // short page ends paging.
            assertEquals(22, grid.getAdapter().getItemCount());
            loadMore(refresh);
            assertEquals(22, grid.getAdapter().getItemCount());
        }
    }

    /**
     * autoLoadMore returns false if the layout will not start loading, which would fail here
     * rather than wait forever.
     */
    private static void loadMore(SmartRefreshLayout refresh) {
        assertTrue(refresh.autoLoadMore());
        waitUntil("the next page", () -> {
            // Each poll advances the paused main looper by 100 ms, so the layout's delayed finish
            // can run and its state can return to None.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return refresh.getState() == RefreshState.None;
        });
    }

    /**
     * The list of the pager page at that index, taken from the object the pager adapter gives for
     * the page.
     */
    static RecyclerView grid(ViewPager pager, int page) {
        return ((View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.rv_status_list);
    }
}
