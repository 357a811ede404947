package com.ralvafen;

import static com.ralvafen.MessagesTabTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvafen.main.activity.FollowFansActivity;
import com.ralvafen.main.activity.MainActivity;

import org.junit.Test;

import java.util.Set;

/**
 * The Me tab counts follows and fans and opens their lists; following back from the fans
 * list and unfollowing from the follow list change the server's state and both lists.
 */
public class FollowFansTest extends AppTestBase {

    @Test
    public void followBackAndUnfollow() throws Exception {
        MainActivity main = signIn("13800000001");
        String[] other = signInElsewhere("13900000002");
        get("User.SetAttent&uid=" + other[0] + "&token=" + other[1] + "&touid=10001");
        click(main.findViewById(R.id.tab_me));
        View me = main.findViewById(R.id.page_me);
        waitUntil("the counters", () -> "1".equals(text(me, R.id.fans)));
        assertEquals("0", text(me, R.id.follow));

        click(me.findViewById(R.id.fans));
        FollowFansActivity lists = next(FollowFansActivity.class);
        ViewPager pager = lists.findViewById(R.id.viewPager);
        // Page 1 holds the fans, page 0 the follows.
        RecyclerView fans = list(pager, 1);
        waitUntil("the fan", () -> fans.getChildCount() == 1);
        assertEquals("阿泽", text(fans.getChildAt(0), R.id.name));
        assertEquals("回关", text(fans.getChildAt(0), R.id.btn_follow));

        pager.setCurrentItem(0);
        MessagesTabTest.pause(500);
        // Before the follow back, the follow page shows its empty view.
        assertEquals(View.VISIBLE, page(pager, 0).findViewById(R.id.refresh_empty).getVisibility());

        // Back to the fans page before tapping its row.
        pager.setCurrentItem(1);
        click(fans.getChildAt(0).findViewById(R.id.btn_follow));
        waitUntil("mutual", () -> "互相关注".equals(text(fans.getChildAt(0), R.id.btn_follow)));
        // Following back adds 10002 to 10001's follows on the server.
        assertEquals(Set.of("10002"), server.follows("10001"));

        pager.setCurrentItem(0);
        RecyclerView follows = list(pager, 0);
        waitUntil("the followed user", () -> follows.getChildCount() == 1);
        assertEquals("已关注", text(follows.getChildAt(0), R.id.btn_follow));
        click(follows.getChildAt(0).findViewById(R.id.btn_follow));
        // The row stays after unfollowing. Only its button goes back to 关注.
        waitUntil("unfollowed", () -> "关注".equals(text(follows.getChildAt(0), R.id.btn_follow)));
        assertEquals(Set.of(), server.follows("10001"));
    }

    private static View page(ViewPager pager, int page) {
        // This pager's adapter gives views as its items, so its result can be used as the page.
        return (View) pager.getAdapter().instantiateItem(pager, page);
    }

    private static RecyclerView list(ViewPager pager, int page) {
        return page(pager, page).findViewById(R.id.refresh_list);
    }
}
