/*
 * Lists video call records page by page and lets the user open a chat with, or start a video call
 * to, each listed user. init connects RecordingAdapter and the SmartRefreshLayout to this activity
 * and loads page 1. Pull-to-refresh resets to page 1, and load-more requests the page held in the
 * pageIndex field, which the success callback advances. Load-more starts disabled and is switched
 * on only while a page returns at least 20 records.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralvafen.common.action.StatusAction;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.StatusLayout;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.im.bean.ImUserBean;
import com.ralvafen.main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.RecordingAdapter;
import chat.ChatHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import live.api.LiveApi;
import app.im.ChatMusicConfig;
import app.util.PermissionRequester;
import app.util.TaskCallback;
import app.util.ToastUtils;

/**
 * <p>视频通话记录</p>
 */
public class VideoRecordingActivity extends AbsActivity implements StatusAction, OnRefreshLoadMoreListener, RecordingAdapter.OnItemActionListener {


    public static void forward(Context context) {
        context.startActivity(new Intent(context, VideoRecordingActivity.class));
    }


    private RecyclerView listView;
    private SmartRefreshLayout refreshLayout;
    private StatusLayout statusLayout;
    private RecordingAdapter adapter;
    /**
     * Created on the first video call request and reused afterward.
     */
    private ChatHelper chatHelper;
    // 当前页
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.im_video_recording));
        setTitleBar(findViewById(R.id.common_title));
        statusLayout = findViewById(R.id.hl_status_hint);
        refreshLayout = findViewById(R.id.rl_status_refresh);
        listView = findViewById(R.id.rv_status_list);

        adapter = new RecordingAdapter(mContext);
        adapter.setActionListener(this);

        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Load-more stays off until loadPage sees a full page.
        refreshLayout.setEnableLoadMore(false);
        loadPage(1);
    }

    /**
     * The pageIndex parameter only chooses the page to request; the success branch reads and
     * advances the field. Example: page 1 returns 20 records, so load-more turns on, the list is
     * replaced and the field becomes 2; onLoadMore then asks for page 2, its 7 records are
     * appended, the field becomes 3 and load-more turns off.
     */
    private void loadPage(int pageIndex) {
        // Emptiness is captured before the request, so a server error shows the empty state only
        // when nothing was on screen before the load.
        boolean empty = adapter == null || adapter.getData() == null || adapter.getData().size() < 1;// 判空
        LiveApi.getVideoRecording(pageIndex, new HttpCallback() {

            // 失败回调
            @Override
            public void onError() {
                super.onError();
                // Both onError and onFinish stop the refresh and load-more indicators, so neither
                // spinner keeps running whatever the outcome.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            // 结束回调
            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }


            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length > 0) {
                        VideoRecordingActivity.this.showComplete(); // 显示内容

                        // fastjson，用于将 Json 转成 Bean 对象
                        List<ImUserBean> list = JSON.parseArray(Arrays.toString(info), ImUserBean.class);
                        // Arrays.toString joins the info strings into one bracketed array text for
                        // fastjson; a page with fewer than 20 records is treated as the last one.
                        refreshLayout.setEnableLoadMore(list.size() >= 20); // 是否允许加载更多

                        // 最终判空
                        if (list.size() < 1 && VideoRecordingActivity.this.pageIndex == 1) {
                            adapter.setData(new ArrayList<>());
                            VideoRecordingActivity.this.showEmpty();// 空布局
                            return;
                        }

                        if (VideoRecordingActivity.this.pageIndex == 1) { //第一页
                            adapter.setData(list);
                            VideoRecordingActivity.this.pageIndex++; // 页面加1
                        } else {
                            VideoRecordingActivity.this.pageIndex++;
                            adapter.addData(list);
                        }
                    } else {
                        // An empty response clears the list only on page 1; on later pages the
                        // loaded items stay and load-more keeps its last setting.
                        if (VideoRecordingActivity.this.pageIndex == 1) {
                            adapter.setData(new ArrayList<>());
                            VideoRecordingActivity.this.showEmpty();
                        }
                    }
                } else {
                    // On a server error the message is always shown as a toast, while the empty
                    // state appears only on page 1 when nothing was displayed.
                    if (VideoRecordingActivity.this.pageIndex == 1 && empty) {
                        VideoRecordingActivity.this.showEmpty();
                    }
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onDestroy() {
        // Cancels the pending list request by its tag before destruction.
        LiveApi.cancel("Live.VideoRecording");
        super.onDestroy();
    }

    @Override
    public void onItemClicks(ImUserBean bean) {
        // Marks all of this user's messages as read before opening the chat room.
        ChatMusicConfig.getInstance().markAllMessagesAsRead(bean.getId(), true);
        ChatRoomActivity.forward(mContext, bean, bean.isFollowing(), bean.isBlacking(), false);
    }

    @Override
    public void onItemVideo(ImUserBean item, int position) {
        new PermissionRequester().getPermissions(mContext, PermissionRequester.CAMERA_AUDIO_PERMISSIONS, new TaskCallback() {
            @Override
            public void succeed() {
                if (chatHelper == null) { // 视频服务
                    chatHelper = new ChatHelper(mContext);
                }
                // Uses call type 1, the same value the profile page's video button passes.
                chatHelper.checkChatStatus(item.getId(), 1, item);
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the page the field currently points to, which the last successful load has
        // already advanced.
        loadPage(pageIndex);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the field to 1 first makes the success branch replace the list instead of
        // appending to it.
        pageIndex = 1;
        loadPage(1);
    }

}
