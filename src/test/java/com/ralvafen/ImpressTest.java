package com.ralvafen;

import static com.ralvafen.MessagesTabTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.activity.ImpressActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.UserHomeActivityText;

import org.junit.Test;

/**
 * A woman opens 我的印象 from the Me tab: the impressions counted over her evaluations, and
 * the evaluations, newest first; an evaluator's avatar opens their profile.
 */
public class ImpressTest extends AppTestBase {

    @Test
    public void impressionsAndEvaluations() {
        MainActivity main = signIn("13800000001");
        click(main.findViewById(R.id.tab_me));
        RecyclerView services = main.findViewById(R.id.MyServiceRecyclerViews1);
        waitUntil("the entry", () -> ProfileEditTest.row(services, "我的印象") != null);
        click(ProfileEditTest.row(services, "我的印象"));
        ImpressActivity impress = next(ImpressActivity.class);

        RecyclerView impressions = impress.findViewById(R.id.impress_recycler);
        // Three impression rows. The first reads "温柔 2": the label with its count over the user's
        // evaluations.
        waitUntil("impressions", () -> impressions.getChildCount() == 3);
        assertEquals("温柔 2", text(impressions.getChildAt(0), R.id.text));
        assertEquals("声音好听", text(impressions.getChildAt(2), R.id.comment));

        RecyclerView evaluations = impress.findViewById(R.id.eva_recycler);
        waitUntil("evaluations", () -> evaluations.getChildCount() == 2);
        // Evaluations come newest first, so child 0 is the latest one. Its time is shown as
        // yyyy-MM-dd HH:mm.
        View newest = evaluations.getChildAt(0);
        assertEquals("北辰", text(newest, R.id.name));
        assertEquals("2024-05-03 21:30", text(newest, R.id.time));
        ViewGroup tags = newest.findViewById(R.id.impress_group);
        // Tag index 1 in the newest evaluation's tag group; tags keep the evaluation's order.
        assertEquals("声音好听", ((TextView) tags.getChildAt(1)).getText().toString());
        click(newest.findViewById(R.id.avatar));
        // The avatar opens the evaluator's profile (10022), not the signed-in user's.
        assertEquals("10022", started(UserHomeActivityText.class).getStringExtra("toUid"));
    }
}
