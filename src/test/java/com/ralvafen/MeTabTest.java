package com.ralvafen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.activity.AuthenticityActivity;
import com.ralvafen.main.activity.GiftCabActivity;
import com.ralvafen.main.activity.HelpActivity;
import com.ralvafen.main.activity.InviteFriendsActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.MyCoinActivity;
import com.ralvafen.main.activity.MyDynamicActivity;
import com.ralvafen.main.activity.MyPhotoActivity;
import com.ralvafen.main.activity.MyWallActivity;
import com.ralvafen.main.activity.SettingsChatActivity;
import com.ralvafen.main.activity.TemptingMeActivity;
import com.ralvafen.main.activity.UserHomeActivityText;
import com.ralvafen.main.activity.VipActivity;
import com.ralvafen.main.activity.WalletActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab shows the coin balance as its 心点 count, and each entry of its grid
 * and lists opens its screen. The help centre lists the server's articles; its WeChat customer
 * service needs WeChat, which the host lacks.
 */
public class MeTabTest extends AppTestBase {

    @Test
    public void countsAndEntries() {
        MainActivity main = signIn("13900000002");
        click(main.findViewById(R.id.tab_me));
        TextView heartPoints = main.findViewById(R.id.heart_point);
        // The 心点 count is the coin balance, 100 for this user.
        waitUntil("heart points", () -> "100".equals(heartPoints.getText().toString()));
        click(heartPoints);
        started(MyCoinActivity.class);

        opens(WalletTest.meRow(main, R.string.invite_friends), InviteFriendsActivity.class);
        opens(WalletTest.meRow(main, R.string.member_center), VipActivity.class);
        opens(WalletTest.meRow(main, R.string.my_points), WalletActivity.class);
        opens(WalletTest.meRow(main, R.string.heart_point_top_up), MyCoinActivity.class);
        click(row(main, R.id.MyServiceRecyclerView, R.string.personal_homepage));
        // The personal homepage opens the user's own profile (10002).
        assertEquals("10002", started(UserHomeActivityText.class).getStringExtra("toUid"));
        opens(row(main, R.id.MyServiceRecyclerView, R.string.dynamic_home_pages), MyDynamicActivity.class);
        opens(row(main, R.id.MyServiceRecyclerView, R.string.background_wall), MyWallActivity.class);
        opens(row(main, R.id.MyServiceRecyclerView, R.string.video_my_album), MyPhotoActivity.class);
        opens(row(main, R.id.MyServiceRecyclerView, R.string.chat_settings), SettingsChatActivity.class);
        opens(row(main, R.id.MyServiceRecyclerViews1, R.string.authenticate_now), AuthenticityActivity.class);
        opens(row(main, R.id.MyServiceRecyclerViews1, R.string.heartwarming_for_me), TemptingMeActivity.class);
        opens(row(main, R.id.MyServiceRecyclerViews1, R.string.gift_cab), GiftCabActivity.class);

        click(row(main, R.id.MyServiceRecyclerViews1, R.string.online_service_album));
        HelpActivity help = next(HelpActivity.class);
        RecyclerView sections = help.findViewById(R.id.recyclerView);
        // Two article sections from the server; the first holds the recharge articles.
        waitUntil("articles", () -> sections.getAdapter().getItemCount() == 2);
        View section = WalletTest.row(sections, 0);
        assertEquals("充值与心点", ((TextView) section.findViewById(R.id.tip)).getText().toString());
        RecyclerView articles = section.findViewById(R.id.task_recycler);
        assertEquals("充值没有到账怎么办？", WalletTest.text(articles, 1, R.id.title));
        click(help.findViewById(R.id.im_help));
        // The Robolectric host has no WeChat installed, so the help centre's customer service only
        // shows this toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the entry and fails unless that screen was started.
     */
    private static void opens(View entry, Class<? extends Activity> screen) {
        click(entry);
        started(screen);
    }

    /**
     * The row of one of the Me tab's lists with the given text.
     */
    static View row(MainActivity main, int list, int textId) {
        return ProfileEditTest.row(main.findViewById(list), main.getString(textId));
    }
}
