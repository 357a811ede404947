/*
 * Shows task rows with an icon, name, reward text and an action button. The button's text,
 * selected state and color follow the task's boolean status. A tap does nothing when the status is
 * true. Otherwise navigate opens MainActivity and then the screen that matches the task's path
 * string. The "auth" path reads authStatus, which the owner sets through setAuth;
 * TaskCenterInfoAdapter calls it on every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.dynamic.activity.DynamicPublishActivity;
import com.ralvafen.main.R;
import com.ralvafen.main.activity.AuthActivity;
import com.ralvafen.main.activity.MainActivity;
import com.ralvafen.main.bean.TaskCenterBean;
import com.ralvafen.one.activity.MatchAnchorActivity;

import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;
import app.util.AppRouter;

public class TaskCenterAdapter extends BaseItemAdapter<TaskCenterBean>{
    public TaskCenterAdapter(@NonNull Context context) {
        super(context);
    }
    /**
     * These constants are compared with TaskCenterBean.getPath() in navigate. A null or unknown
     * path matches none of them, and then only MainActivity is opened.
     */
    private final String headPath = "head";
    private final String authPath = "auth"; //实名认证
    private final String followPath = "follow"; //引导关注
    private final String indexPath = "index";
    private final String releaseDynamicPath = "release_dynamic"; //发布动态
    private final String listDynamicPath = "list_dynamic";
    private final String videoPath = "video";    //视频聊天
    private final String voicePath = "voice";   //语音聊天


    /**
     * Defaults to 0, so before setAuth is called the "auth" path goes to the authenticity flow.
     */
    private int authStatus;
    /**
     * Only 0 leads to forwardAuthenticity. Any other value, negatives included, leads to
     * forwardEdit.
     */
    private void openAuthOrEdit() {
        // 未认证
        if (authStatus == 0) {
            AppRouter.forwardAuthenticity();
        } else {
            // 已经认证
            AppRouter.forwardEdit();
        }
    }



    @NonNull
    @Override
    public TaskItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskItemHolder();
    }

    private final class TaskItemHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private TextView receiveView;
        private ImageView iconView;
        private TextView nameView;
        private TextView rewardView;

        private TaskItemHolder() {
            super(R.layout.task_item);
            this.iconView = findViewById(R.id.icon);
            this.nameView = findViewById(R.id.name);
            this.rewardView = findViewById(R.id.reward_text);
            this.receiveView = findViewById(R.id.receive);
        }

        @Override
        public void onBindView(int position) {
            ImgLoader.display(getContext(), getItem(position).getIcon(), this.iconView);
            this.nameView.setText(getItem(position).getName());
            this.rewardView.setText(getItem(position).getReward_text());
            // A true status gives the task_receive text, the selected state and color_787373. A
            // false status gives task_to_complete, not selected and color_privacy. All three are
            // set on each bind so recycled rows keep nothing from before.
            this.receiveView.setText(getItem(position).isStatus() ? R.string.task_receive: R.string.task_to_complete);
            this.receiveView.setSelected(getItem(position).isStatus());
            this.receiveView.setTextColor(getColor(getItem(position).isStatus() ? R.color.color_787373 : R.color.color_privacy));
            this.receiveView.setOnClickListener(v -> {
                // Re-read when tapped using the position from this bind, so the check uses the
                // item's status at that moment.
                if(getItem(position).isStatus())
                    return;
                navigate(getItem(position).getPath());
            });
        }


    }

    private void navigate(String path) {
        //先跳到首页
        MainActivity.forward(getContext());
                if (headPath.equals(path)) {
                        AuthActivity.forward(getContext());
                } else if (authPath.equals(path)) {//实名认证
                        openAuthOrEdit();
                } else if (followPath.equals(path) || indexPath.equals(path)) {
                        MainActivity.forward(getContext());
                } else if (releaseDynamicPath.equals(path)) {//发布动态
                        DynamicPublishActivity.forward(getContext());
                } else if (listDynamicPath.equals(path)) {
                        // The list_dynamic path uses the three-argument MainActivity.forward
                        // overload with false and 1.
                        MainActivity.forward(getContext(),false,1);
                } else if (videoPath.equals(path)) {//视频聊天
                        // The video path passes 1 and the voice path passes 2 to
                        // MatchAnchorActivity.forward.
                        MatchAnchorActivity.forward(getContext(), 1);
                } else if (voicePath.equals(path)) {//语音聊天
                        MatchAnchorActivity.forward(getContext(), 2);
                }
    }

    /**
     * Only stores the value. It is read in openAuthOrEdit when a row with the "auth" path is
     * tapped.
     */
    public void setAuth(int auth) {
        authStatus = auth;
    }
}
