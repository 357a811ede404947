/*
 * Shows the user's task list in a vertical RecyclerView. init sets up the title, layout manager,
 * spacing decoration and adapter, then calls loadTasks. onResume calls it again, so each return to
 * the screen fetches the list anew. Each response's info strings are joined into one JSON array,
 * parsed with Gson into TaskCenterInfoBean objects, and handed to the adapter as its full data
 * set.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.RatioFrameLayout;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.TaskCenterInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.TaskCenterInfoAdapter;
import app.json.GsonHolder;
import api.UserApi;

public class TaskCenterActivity extends AbsActivity {
    private RecyclerView recyclerView;
    private TaskCenterInfoAdapter adapter;
    private RatioFrameLayout titleBar;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, TaskCenterActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void init() {
        titleBar = findViewById(R.id.title);
        setTitleBar(titleBar);
        setTitleText(getString(R.string.mission_center));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(this, 0, 20, 12);
        // The decoration only reserves spacing between items and draws nothing in it.
        spaceItemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(spaceItemDecoration);
        adapter = new TaskCenterInfoAdapter(this);
        recyclerView.setAdapter(adapter);
        loadTasks();
    }

    protected void loadTasks() {
        UserApi.getTask(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code or an empty info array leaves the adapter untouched, so the
                // previously shown tasks stay on screen.
                if (code == 0 && info.length > 0) {
                    // each element is one JSON object; the list's toString joins them into a JSON array
                    List<String> taskList = new ArrayList<>(Arrays.asList(info));
                    // For two elements the joined text is "[{...}, {...}]". The anonymous
                    // TypeToken subclass keeps the generic element type, which Gson cannot recover
                    // from List.class because of erasure.
                    List<TaskCenterInfoBean> tasks = GsonHolder.getSingletonGson().fromJson(taskList.toString(), new
                            com.google.gson.reflect.TypeToken<List<TaskCenterInfoBean>>() {
                            }.getType());
                    // Replaces the list instead of appending, since every call fetches the whole
                    // task set.
                    adapter.setData(tasks);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTasks();
    }
}
