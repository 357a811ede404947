/*
 * Manages the text greetings list: it shows the greetings, deletes one when its row action fires,
 * and adds one from a 30-character input dialog. The constructor's list and flag reach parseArgs
 * before init builds the list, and setData later swaps in new values. Adding and deleting only
 * call the server. The local list changes only when the refresh listener set through
 * setActionListener reloads data and calls setData. The dialog's confirm comes back through
 * GreetingTextInputListener and dispatchConfirm into the private onTextConfirmed.
 */
package com.ralvafen.main.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.main.R;
import com.ralvafen.main.activity.GreetingLanguageSettingsActivity;
import com.ralvafen.main.bean.GreetingBean;

import app.adapter.GreetingTextAdapter;
import app.dialog.BaseDialog;
import app.dialog.GreetingInputDialog;
import app.util.ToastUtils;
import api.UserApi;

import java.util.List;

/**
 * 文字招呼设置
 */
public class GreetingTextSettingsView extends LifecycleGreetingView
implements View.OnClickListener {
    private List<GreetingBean> greetings;

    private RecyclerView recyclerView;
    private LinearLayout addTextLayout;

    private GreetingTextAdapter greetingAdapter;
    private GreetingLanguageSettingsActivity.DataRefreshListener refreshListener;
    private boolean addButtonVisible;

    /**
     * The super constructor passes the list and flag on to parseArgs, so the fields are set
     * before init runs.
     */
    public GreetingTextSettingsView(Context context, ViewGroup viewGroup, List<GreetingBean> greetingBeans, boolean addButtonVisible) {
        super(context, viewGroup, greetingBeans, addButtonVisible);
    }

    /**
     * Needs init to have run first, since both the adapter and the add button are created there.
     */
    private void updateView() {
        greetingAdapter.setData(greetings);
        addTextLayout.setVisibility(addButtonVisible ? View.VISIBLE : View.GONE);
    }

    private void onDeleteClick(GreetingBean item, int position) {
        // Sends the delete request straight away with no confirmation step; position is not used.
        deleteGreeting(item.getId());
    }

    private void onTextConfirmed(BaseDialog dialog, String content) {
        addGreeting(content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_greeting_text_settings;
    }

    @Override
    protected void parseArgs(Object... args) {
        // args must hold the greeting list first and the button flag second, matching the super
        // constructor call.
        greetings = (List<GreetingBean>) args[0];
        addButtonVisible = (boolean) args[1];
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void init() {
        recyclerView = findViewById(R.id.textRecyclerView);
        addTextLayout = findViewById(R.id.add_text_greeting);
        addTextLayout.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        //解决因刷新闪烁问题
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // The cast assumes the default SimpleItemAnimator; the null check covers a list whose
        // animator was removed.
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 0, 8f, 8f));
        greetingAdapter = new GreetingTextAdapter(mContext);
        greetingAdapter.setActionListener((item, position) -> onDeleteClick(item, position));
        recyclerView.setAdapter(greetingAdapter);

        updateView();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_text_greeting) {
            new GreetingInputDialog(mContext)
                    .setHint("请输入文字招呼，最多30个字")
                    .setTitle("添加文字招呼")
                    .setInputMax(30)
                    .setConfirmColor(R.color.color_FFB264)
                    .setListener(new GreetingTextInputListener(this))
                    .show();
        }
    }

    /**
     * Without a listener, a successful add or delete leaves the shown list stale until setData is
     * called.
     */
    public void setActionListener(GreetingLanguageSettingsActivity.DataRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setData(List<GreetingBean> greetingBeans, boolean addButtonVisible) {
        this.greetings = greetingBeans;
        this.addButtonVisible = addButtonVisible;
        // Reuses updateView, so both the rows and the add button visibility follow the new values.
        updateView();
    }

    private void addGreeting(String greetingText) {
        UserApi.GreetingText(greetingText, new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String[] strings) {
                // Only a zero code triggers the reload, but the server message is shown as a toast
                // in every case.
                if (code == 0 && refreshListener != null) {
                    refreshListener.refreshData();
                }
                ToastUtils.show(message);
            }
        });
    }

    private void deleteGreeting(String idStr) {
        UserApi.DeleteGreeting(idStr, new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String[] strings) {
                if (code == 0 && refreshListener != null) {
                    refreshListener.refreshData();
                }
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 将输入弹窗确认的文字交给设置页处理
     */
    public static void dispatchConfirm(GreetingTextSettingsView owner, BaseDialog dialog, String content) {
        // Static so the dialog listener can reach the private onTextConfirmed of the given view.
        owner.onTextConfirmed(dialog, content);
    }
}
