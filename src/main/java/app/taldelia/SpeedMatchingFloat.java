package app.taldelia;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.SidePattern;
import com.ralvafen.common.interfaces.MyOnFloatCallbacks;
import com.ralvafen.im.bean.SpeedMatchingBean;
import com.ralvafen.main.R;

import app.activity.ActivityStack;

/**
 * The host's floating button "SpeedMatchingAnswering": while users wait in the speed-matching
 * queue it floats over the screen in front with their number; a tap opens the SpeedMatchingDialog
 * list. The IM layer hands it each speed-matching message; a count of 0 takes it away.
 */
public final class SpeedMatchingFloat {

    public static final String TAG = "SpeedMatchingAnswering";

    private SpeedMatchingFloat() {
    }

    /**
     * Shows, updates or removes the float for a speed-matching message; messages that carry no
     * count (a user added) leave it as it is.
     */
    public static void onSpeedMatching(SpeedMatchingBean bean) {
        // Messages without a count are ignored, so a user added changes nothing on screen.
        if (bean == null || !bean.isCount()) {
            return;
        }
        // A missing or unreadable count counts as 0 and takes the float away.
        int count = parseCount(bean.getCount());
        if (count <= 0) {
            EasyFloat.dismiss(TAG, true);
            return;
        }
        // An existing float is updated and shown again rather than made anew, so one tag never has
        // two floats.
        View floatView = EasyFloat.getFloatView(TAG);
        if (floatView != null) {
            bindCount(floatView, count);
            if (!EasyFloat.isShow(TAG)) {
                EasyFloat.show(TAG);
            }
            return;
        }
        // With no activity in front, this count is dropped; a later count message creates the
        // float.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // The float snaps to a side edge when let go and starts at the right, centred vertically.
        EasyFloat.with(activity)
                .setLayout(R.layout.float_speed_matching)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setImmersionStatusBar(true)
                .setGravity(Gravity.END | Gravity.CENTER_VERTICAL, 0, 0)
                .setTag(TAG)
                .registerCallbacks(new MyOnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {
                        // The view exists only here. The count is the one of this message; later
                        // counts come through bindCount above.
                        if (view != null) {
                            bindCount(view, count);
                            view.setOnClickListener(v -> openList());
                        }
                    }
                })
                .show();
    }

    private static void bindCount(View floatView, int count) {
        TextView countView = floatView.findViewById(R.id.speed_matching_count);
        countView.setText(floatView.getContext().getString(R.string.speed_matching_float_count, count));
    }

    private static void openList() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            // Opens on the activity in front at tap time, not on the one the float was made on.
            new SpeedMatchingDialog(activity).show();
        }
    }

    private static int parseCount(String count) {
        try {
            // Spaces are trimmed, so " 3 " gives 3. Null or non-numeric text gives 0.
            return count == null ? 0 : Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
