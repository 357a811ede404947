package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.activity.InviteFriendsActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.MyInvitationActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

/**
 * From the Me tab's "invite friends", the user's code, link, income, count and the income
 * ranking the server holds, the poster with the link's QR code, and the people invited.
 */
public class InviteFriendsTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A new number signs up with the invitation code on another phone.
     */
    private void signUpInvited(String mobile) throws Exception {
        // ZE10002 is the invitation code of 13900000002, as the invite screen shows below.
        signUpElsewhere(mobile, "sex=2&birthday=2000-01-01&invite_code=ZE10002");
    }

    @Test
    public void showsInvitationDataPosterAndInvitedPeople() throws Exception {
        signUpInvited("13700000021");
        MainActivity main = signIn("13900000002");
        click(main.findViewById(R.id.tab_me));
        RecyclerView grid = main.findViewById(R.id.page_me).findViewById(R.id.recyclerView);
        // The Me tab grid has four entries; child 0 is "invite friends".
        waitUntil("Me tab grid", () -> grid.getChildCount() == 4);
        click(grid.getChildAt(0));
        InviteFriendsActivity invite = next(InviteFriendsActivity.class);
        RecyclerView ranking = invite.findViewById(R.id.revenue_ranking);
        waitUntil("ranking", () -> ranking.getChildCount() == 5);
        assertEquals("ZE10002", text(invite.getWindow().getDecorView(), R.id.my_invitation_code));
        // Each figure is followed by a newline and its label.
        assertEquals("128.50\n累计收益", text(invite.getWindow().getDecorView(), R.id.cumulative_gain));
        assertEquals("3\n已邀请(人)", text(invite.getWindow().getDecorView(), R.id.number_of_invited_people));
        // The third ranking row leaves the rank text empty, while the fourth shows "4".
        assertEquals("", text(ranking.getChildAt(2), R.id.ranking));
        assertEquals("4", text(ranking.getChildAt(3), R.id.ranking));
        assertEquals("阿泽 累计收益 128金币", text(ranking.getChildAt(4), R.id.detail));

        click(invite.findViewById(R.id.copy_link));
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The copied link is the server's base URL plus /portal/invite/index with the code as
        // query.
        assertEquals(server.baseUrl() + "/portal/invite/index?code=ZE10002",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(invite.findViewById(R.id.generate_images));
        Dialog poster = latestDialog();
        assertEquals("邀请码：ZE10002", text(poster.getWindow().getDecorView(), R.id.poster_code));
        ImageView qr = poster.findViewById(R.id.poster_qr);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // The poster's QR image must be visible and drawn from the link.
        assertNotNull(qr.getDrawable());
        click(poster.findViewById(R.id.btn_close));

        click(invite.findViewById(R.id.number_of_invited_people));
        MyInvitationActivity invited = next(MyInvitationActivity.class);
        RecyclerView list = invited.findViewById(R.id.rv_status_list);
        waitUntil("invited people", () -> list.getChildCount() == 3);
        assertEquals("晴天", text(list.getChildAt(0), R.id.name));
        assertEquals("2024-03-05", text(list.getChildAt(1), R.id.createtime));
        assertEquals("ID:20001", text(list.getChildAt(2), R.id.id_number));
        // The person who signed up during this test is dated with today's local date.
        assertEquals(LocalDate.now().toString(), text(list.getChildAt(2), R.id.createtime));
    }

    @Test
    public void withoutTheInvitationDataCopyAndPosterDoNothing() {
        MainActivity main = signIn("13900000002");
        click(main.findViewById(R.id.tab_me));
        RecyclerView grid = main.findViewById(R.id.page_me).findViewById(R.id.recyclerView);
        waitUntil("Me tab grid", () -> grid.getChildCount() == 4);
        // Stopping the server before the screen opens makes its data request fail. Copy, copy link
        // and the poster then have nothing to use.
        server.stop();
        click(grid.getChildAt(0));
        InviteFriendsActivity invite = next(InviteFriendsActivity.class);
        waitUntil("the failure", () -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        click(invite.findViewById(R.id.copy));
        click(invite.findViewById(R.id.copy_link));
        click(invite.findViewById(R.id.generate_images));
        assertFalse(RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).hasPrimaryClip());
        // The latest dialog must not be a poster; no poster_code view means none was shown.
        assertNull(latestDialog().findViewById(R.id.poster_code));
    }

    /**
     * SmartRefreshLayout keeps its load-more switch in the private field mEnableLoadMore, read
     * here by reflection. Renaming that field in the library breaks this helper.
     */
    private static boolean loadMoreOn(SmartRefreshLayout refresh) throws Exception {
        Field enabled = SmartRefreshLayout.class.getDeclaredField("mEnableLoadMore");
        enabled.setAccessible(true);
        return enabled.getBoolean(refresh);
    }

    @Test
    public void invitedPeopleComeTwentyAPageAndRefreshStartsOver() throws Exception {
        // Nineteen invited sign-ups, 13700000010 to 13700000028. With the invited already held
        // that is 21: a page of 20 and a page of 1.
        for (int i = 10; i < 29; i++) {
            signUpInvited("137000000" + i);
        }
        MainActivity main = signIn("13900000002");
        MyInvitationActivity.forward(main);
        MyInvitationActivity invited = next(MyInvitationActivity.class);
        RecyclerView list = invited.findViewById(R.id.rv_status_list);
        SmartRefreshLayout refresh = invited.findViewById(R.id.rl_status_refresh);
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 20);
        assertTrue(loadMoreOn(refresh));
        invited.onLoadMore(refresh);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 21);
        // A page shorter than 20 turns load-more off.
        assertFalse(loadMoreOn(refresh));
        invited.onRefresh(refresh);
        // A refresh starts over from the first page of 20 and turns load-more back on.
        waitUntil("first page again", () -> list.getAdapter().getItemCount() == 20);
        assertTrue(loadMoreOn(refresh));
    }
}
