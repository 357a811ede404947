package com.ralvafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.dynamic.activity.DynamicPublishActivity;
import com.ralvafen.main.activity.AuthActivity;
import com.ralvafen.main.activity.AuthenticityActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.activity.TaskCenterActivity;
import com.ralvafen.one.activity.MatchAnchorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.config.UserManager;

/**
 * The task center lists the tasks the server holds; each task's button opens the screen that
 * completes it, and a task the server sees done shows received and its reward is in the balance.
 * The home tab's entry that opens it is HomeTabTest's; this test starts at its forward().
 * A tall screen lays out both task groups.
 */
@Config(qualifiers = "h1400dp")
public class TaskCenterTest extends AppTestBase {

    /**
     * Returns one task's button. group is the position in the outer list and row the position in
     * that group's inner list. Both are child indexes, so only rows that are laid out can be
     * reached.
     */
    private static TextView task(TaskCenterActivity center, int group, int row) {
        RecyclerView groups = center.findViewById(R.id.recyclerView);
        RecyclerView tasks = groups.getChildAt(group).findViewById(R.id.task_recycler);
        return tasks.getChildAt(row).findViewById(R.id.receive);
    }

    private static Intent opens(TextView button, Class<? extends Activity> screen) {
        // Cleared first, so started() sees the screen this click opens, not one left over from an
        // earlier click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(button);
        return started(screen);
    }

    @Test
    public void tasksOpenTheirScreensAndADoneTaskIsRewarded() throws Exception {
        MainActivity main = signIn("13900000002");
        TaskCenterActivity.forward(main);
        // forward() only starts the intent. A controller is built from that intent so the test can
        // pause and resume the screen later.
        ActivityController<TaskCenterActivity> controller = control(TaskCenterActivity.class, started(TaskCenterActivity.class));
        TaskCenterActivity center = controller.get();
        RecyclerView groups = center.findViewById(R.id.recyclerView);
        // task() indexes into laid-out children, so both groups and the second group's four rows
        // must be present first.
        waitUntil("tasks", () -> groups.getChildCount() == 2
                && ((RecyclerView) groups.getChildAt(1).findViewById(R.id.task_recycler)).getChildCount() == 4);
        assertEquals("新手任务", ((TextView) groups.getChildAt(0).findViewById(R.id.tip)).getText().toString());
        assertEquals("去完成", task(center, 0, 2).getText().toString());

        opens(task(center, 0, 0), AuthActivity.class);
        opens(task(center, 0, 1), AuthenticityActivity.class);
        opens(task(center, 0, 3), DynamicPublishActivity.class);
        assertEquals(1, opens(task(center, 1, 1), MainActivity.class).getIntExtra("tab", 0));
        assertEquals(1, opens(task(center, 1, 2), MatchAnchorActivity.class).getIntExtra("chatType", 0));
        assertEquals(2, opens(task(center, 1, 3), MatchAnchorActivity.class).getIntExtra("chatType", 0));
        // This only opens the follow task. It still reads 去完成 until the server records a follow.
        opens(task(center, 0, 2), MainActivity.class);

        // The follow is sent straight to the server as 10002, so the task becomes done without
        // going through the follow screen.
        String session = "uid=10002&token=" + UserManager.getInstance().getToken();
        get("User.SetAttent&touid=10001&" + session);
        // Pausing and resuming brings the screen back to the foreground, which is when the test
        // expects it to show the done task.
        controller.pause().resume();
        waitUntil("follow task done", () -> "已领取".equals(task(center, 0, 2).getText().toString()));
        // The reward is checked in the balance the server reports for 10002.
        assertEquals("110", coin("10002", UserManager.getInstance().getToken()));
    }
}
