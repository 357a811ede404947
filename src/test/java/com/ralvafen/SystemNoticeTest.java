package com.ralvafen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.im.activity.SystemMessageActivity;
import com.ralvafen.main.activity.MainActivity;

import org.junit.Test;

import app.config.UserManager;

/**
 * The system-notice row of the messages tab shows a dot for an unseen notice and opens the
 * notices, newest first; opening them counts the newest as seen.
 */
public class SystemNoticeTest extends AppTestBase {

    @Test
    public void noticesFromMessagesTab() {
        MainActivity main = signIn("13800000001");
        click(main.findViewById(R.id.tab_message));
        View dot = main.findViewById(R.id.system_red);
        // The dot depends on notices that arrive after sign-in, so the test waits for it instead
        // of checking it at once.
        waitUntil("unseen notice dot", () -> dot.getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.system));
        SystemMessageActivity notices = next(SystemMessageActivity.class);
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        // The test waits for the item count and for a laid-out child, because getChildAt(0) below
        // needs a bound row.
        waitUntil("notices", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        assertEquals("活动通知", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, notices.findViewById(R.id.empty).getVisibility());
        // Opening the list stores the newest notice's id as seen. With three notices, that id is
        // "3".
        assertEquals("3", UserManager.getInstance().getSystemMsgId());
    }
}
