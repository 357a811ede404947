/*
 * Groups tasks into sections. Each row shows a tip and a nested vertical list driven by its own
 * TaskCenterAdapter. The holder creates the nested RecyclerView, its spacing decoration and the
 * child adapter once. onBindView then pushes the section's task list and its isauth value into the
 * child, so the child's "auth" navigation uses the auth status of the section it shows.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.TaskCenterInfoBean;

import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;

public class TaskCenterInfoAdapter extends BaseItemAdapter<TaskCenterInfoBean>{
    public TaskCenterInfoAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TaskCenterInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskCenterInfoHolder();
    }

    private final class TaskCenterInfoHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private RecyclerView taskRecycler;
        private TextView tipView;
        private TaskCenterAdapter taskAdapter;

        private TaskCenterInfoHolder() {
            super(R.layout.task_center_item);
            this.taskRecycler = findViewById(R.id.task_recycler);
            this.taskRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // Added once in the constructor, so rebinding a recycled holder does not stack extra
            // offsets.
            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getContext(), 0, 20, 24f);
            itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
            this.taskRecycler.addItemDecoration(itemDecoration);
            this.taskAdapter = new TaskCenterAdapter(getContext());
            this.taskRecycler.setAdapter(this.taskAdapter);
            this.tipView = findViewById(R.id.tip);
        }

        @Override
        public void onBindView(int position) {
            this.tipView.setText(getItem(position).getTip());
            // setData replaces the child list, and setAuth only stores a value that is read when a
            // task is tapped. The order of these two calls therefore does not change what is
            // drawn.
            this.taskAdapter.setData(getItem(position).getList());
            this.taskAdapter.setAuth(getItem(position).getIsauth());
        }
    }

}
