package chat.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.im.R;
import com.ralvafen.im.bean.SystemMessageBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.config.UserManager;
import live.api.LiveApi;

/**
 * The system notices list, page by page (newest first; pull up for older ones). Opening it counts
 * the newest notice as seen.
 */
public class SystemMessagePresenter extends LifecycleGreetingView {

    /**
     * What the screen hears.
     */
    public interface ActionListener {
        void onBackClick();
    }

    private ActionListener actionListener;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private final List<SystemMessageBean> notices = new ArrayList<>();
    private NoticeAdapter adapter;
    private int page;

    public SystemMessagePresenter(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_system_message;
    }

    @Override
    public void init() {
        setTitleBar(findViewById(R.id.common_title));
        TextView title = findViewById(R.id.titleView);
        title.setText(R.string.im_system_message);
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onBackClick();
            }
        });
        emptyView = findViewById(R.id.empty);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pulling down reloads page 1 and replaces the list. Pulling up asks for the page after
        // the last one loaded.
        refreshLayout.setOnRefreshListener(layout -> loadPage(1));
        refreshLayout.setOnLoadMoreListener(layout -> loadPage(page + 1));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new NoticeAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void loadData() {
        loadPage(1);
    }

    /**
     * Im.GetSysNotice answers one notice (JSON) per info element.
     */
    private void loadPage(int p) {
        LiveApi.getSystemMessageList(p, new HttpCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A failed answer, or one with no info, leaves the list and page as they were.
                if (code != 0 || info == null) {
                    return;
                }
                // Arrays.toString joins the elements as "[a, b]", which is a JSON array of the
                // notices. An empty info gives "[]".
                List<SystemMessageBean> list = JSON.parseArray(java.util.Arrays.toString(info), SystemMessageBean.class);
                // page only moves on a good answer, so a failed load-more asks for the same page
                // again.
                page = p;
                // Page 1 replaces the list, and its first, newest notice is stored as the last one
                // seen.
                if (p == 1) {
                    notices.clear();
                    if (!list.isEmpty()) {
                        UserManager.getInstance().setSystemMsgId(list.get(0).getId());
                    }
                }
                notices.addAll(list);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
                // An empty page is taken as the end. Load-more stays off until a page comes back
                // non-empty.
                refreshLayout.setEnableLoadMore(!list.isEmpty());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both spinners are stopped, since the answer does not say whether a refresh or a
                // load-more asked for it. The null check covers an answer that arrives before
                // init.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void release() {
        // Cancels requests under the tag "getSystemMessageList". The listener is dropped so no
        // back click reaches the owner after release.
        LiveApi.cancel("getSystemMessageList");
        actionListener = null;
    }

    private final class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent, false);
            // A bare holder, so its views are found again on every bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SystemMessageBean bean = notices.get(position);
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(bean.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.content)).setText(bean.getContent());
            ((TextView) holder.itemView.findViewById(R.id.time)).setText(bean.getAddtime());
        }

        @Override
        public int getItemCount() {
            return notices.size();
        }
    }
}
