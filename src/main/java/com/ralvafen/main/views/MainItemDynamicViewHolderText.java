package com.ralvafen.main.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.activity.ImagePreviewActivity;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.dynamic.R;
import com.ralvafen.dynamic.activity.AbsDynamicActivity;
import com.ralvafen.dynamic.bean.DynamicBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import app.config.UserManager;
import app.dialog.ConfirmDialog;
import app.util.AppRouter;
import app.util.ToastUtils;

/**
 * A user's dynamics, newest first, a page at a time: pull to refresh, scroll to load more. Each
 * row likes or unlikes; its menu deletes the user's own dynamic or reports another's. Pictures
 * open the image viewer; a video plays full screen on an AbsDynamicActivity. Coming back to the
 * screen loads the first page again.
 */
public class MainItemDynamicViewHolderText extends LifecycleGreetingView implements OnRefreshLoadMoreListener {

    /**
     * Which list: 2 is one user's dynamics, the only list shown here.
     */
    private int type;
    private String uid;
    private int page;
    private SmartRefreshLayout refreshLayout;
    private TextView noDataView;
    private DynamicAdapter adapter;
    private boolean paused;

    public MainItemDynamicViewHolderText(Context context, ViewGroup parentView, int type, String uid) {
        // The arguments are passed in the order parseArgs reads them: args[0] is type and args[1]
        // is uid.
        super(context, parentView, type, uid);
    }

    @Override
    protected void parseArgs(Object... args) {
        type = (int) args[0];
        uid = (String) args[1];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_dynamic_list;
    }

    @Override
    public void init() {
        refreshLayout = findViewById(R.id.refreshLayout);
        noDataView = findViewById(R.id.no_data);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new DynamicAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Loads the first page again.
     */
    @Override
    public void loadData() {
        load(1);
    }

    /**
     * Back from another screen (a publish, a report) the first page is loaded again.
     */
    @Override
    public void onResume() {
        // Only a resume that follows a pause reloads, so the first resume does not repeat the load
        // that loadData makes.
        if (paused) {
            paused = false;
            load(1);
        }
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        load(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page changes only when a load succeeds, so a failed load-more asks for the same page
        // next time.
        load(page + 1);
    }

    /**
     * Loads page p of uid's dynamics. A code other than 0 shows msg and stops loading more until
     * the next refresh.
     */
    private void load(int p) {
        CommonHttpUtil.getUserDynamics(uid, p, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtils.show(msg);
                    finishLoading(false);
                    return;
                }
                List<DynamicBean> list = new ArrayList<>();
                // Each entry of info is one DynamicBean as JSON.
                for (String item : info) {
                    list.add(JSON.parseObject(item, DynamicBean.class));
                }
                // page is set even when the page is empty. For example, an empty page 3 leaves
                // page at 3, and loading more stays off until a refresh starts again at 1.
                page = p;
                // Page 1 replaces the list; every later page is appended to it.
                if (p == 1) {
                    adapter.list.clear();
                }
                adapter.list.addAll(list);
                adapter.notifyDataSetChanged();
                noDataView.setVisibility(adapter.list.isEmpty() ? View.VISIBLE : View.GONE);
                // An empty page is taken as the end of the list.
                finishLoading(!list.isEmpty());
            }

            @Override
            public void onError() {
                finishLoading(false);
            }
        });
    }

    /**
     * Ends the refresh or load in progress; an empty or failed page stops loading more until the
     * next refresh.
     */
    private void finishLoading(boolean more) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // With more false, the layout stops offering load-more until setNoMoreData is cleared by
        // the next successful non-empty page.
        refreshLayout.setNoMoreData(!more);
    }

    private boolean isMine(DynamicBean bean) {
        String me = UserManager.getInstance().getUid();
        // With no uid for the current user, no dynamic counts as theirs, so the menu always
        // reports.
        return me != null && me.equals(bean.getUid());
    }

    /**
     * The server returns the new like state and count, so the row shows what the server holds
     * rather than a local flip. position is the row's position at the time of the tap.
     */
    private void toggleLike(DynamicBean bean, int position) {
        CommonHttpUtil.likeDynamic(bean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A code of 0 with an empty info is treated like a failure and shows msg.
                if (code == 0 && info.length > 0) {
                    com.alibaba.fastjson.JSONObject obj = JSON.parseObject(info[0]);
                    bean.setIslike(obj.getIntValue("islike"));
                    bean.setLikes(obj.getIntValue("likes"));
                    adapter.notifyItemChanged(position);
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void onMoreClick(DynamicBean bean) {
        if (!isMine(bean)) {
            AppRouter.forwardDynamicReport(bean.getId());
            return;
        }
        new ConfirmDialog(mContext)
                .setMessage(R.string.dynamic_delete_tip)
                .setListener(dialog -> CommonHttpUtil.delDynamic(bean.getId(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            // The row is looked up again rather than using the tapped position: a
                            // refresh while the dialog or request was open may have moved or
                            // replaced it. If it is not found, nothing is removed.
                            int index = adapter.list.indexOf(bean);
                            if (index >= 0) {
                                adapter.list.remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                            noDataView.setVisibility(adapter.list.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                        // msg is shown both when the delete succeeds and when it fails.
                        ToastUtils.show(msg);
                    }
                }))
                .show();
    }

    private void playVideo(DynamicBean bean) {
        // Outside an AbsDynamicActivity, a tap on a video does nothing.
        if (mContext instanceof AbsDynamicActivity) {
            ((AbsDynamicActivity) mContext).playVideo(bean.getHref());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled under these tags when the page goes away.
        CommonHttpUtil.cancel("getUserDynamics");
        CommonHttpUtil.cancel("addLike");
        CommonHttpUtil.cancel("delDynamic");
    }

    private class DynamicAdapter extends RecyclerView.Adapter<DynamicHolder> {

        final List<DynamicBean> list = new ArrayList<>();

        @NonNull
        @Override
        public DynamicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DynamicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DynamicHolder holder, int position) {
            holder.bind(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * The click listeners are set once per holder and read bean at tap time, so a recycled holder
     * acts on the dynamic it was last bound to.
     */
    private class DynamicHolder extends RecyclerView.ViewHolder {

        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView contentView;
        private final RecyclerView imagesView;
        private final View videoLayout;
        private final ImageView videoCoverView;
        private final TextView likeView;
        /**
         * Each row has its own picture adapter, so rows do not share picture lists.
         */
        private final ImageAdapter imageAdapter = new ImageAdapter();
        private DynamicBean bean;

        DynamicHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            contentView = itemView.findViewById(R.id.content);
            imagesView = itemView.findViewById(R.id.images);
            videoLayout = itemView.findViewById(R.id.video_layout);
            videoCoverView = itemView.findViewById(R.id.video_cover);
            likeView = itemView.findViewById(R.id.btn_like);
            // Pictures are laid out three to a row.
            imagesView.setLayoutManager(new GridLayoutManager(mContext, 3));
            imagesView.setAdapter(imageAdapter);
            likeView.setOnClickListener(v -> toggleLike(bean, getAdapterPosition()));
            itemView.findViewById(R.id.btn_more).setOnClickListener(v -> onMoreClick(bean));
            videoLayout.setOnClickListener(v -> playVideo(bean));
        }

        void bind(DynamicBean bean) {
            this.bean = bean;
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), avatarView);
            nameView.setText(bean.getUser_nickname());
            timeView.setText(bean.getAddtime());
            contentView.setText(bean.getContent());
            // A null or empty text hides the text view, so no blank gap is left.
            contentView.setVisibility(bean.getContent() == null || bean.getContent().isEmpty() ? View.GONE : View.VISIBLE);
            // A video row shows only its cover; the picture grid is hidden for it.
            if (bean.isVideo()) {
                imagesView.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                ImgLoader.display(mContext, bean.getVideo_thumb(), videoCoverView);
            } else {
                videoLayout.setVisibility(View.GONE);
                List<String> thumbs = bean.getThumbList();
                imagesView.setVisibility(thumbs.isEmpty() ? View.GONE : View.VISIBLE);
                // The grid keeps the bean's own list, so getThumbList is expected never to return
                // null.
                imageAdapter.setUrls(thumbs);
            }
            likeView.setText(String.valueOf(bean.getLikes()));
            likeView.setSelected(bean.isLike());
        }
    }

    /**
     * The pictures of one dynamic; a tap opens them in the image viewer at that picture.
     */
    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> urls = new ArrayList<>();

        void setUrls(List<String> urls) {
            this.urls = urls;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_image, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = holder.itemView.findViewById(R.id.img);
            ImgLoader.display(mContext, urls.get(position), imageView);
            // The viewer gets every picture of the dynamic and opens at the position tapped. The
            // position is read at tap time, not at bind time.
            holder.itemView.setOnClickListener(v -> ImagePreviewActivity.start(mContext, urls, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }
}
