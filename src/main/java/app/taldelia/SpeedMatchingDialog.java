/*
 * Lists users that can be called, loading them page by page from UserApi.FemaleUserAnswerList into
 * a SpeedMatchingAdapter; refresh restarts at page 1 and load-more asks for pageIndex. The dialog
 * is registered with EventBus from construction until dismiss. During that time,
 * SpeedMatchingEvent adds or removes users in the open list, and a ChatImEvent with action 15
 * closes the connecting dialog and opens video with chatParam. A call-button tap requests
 * permissions chosen by user type, then starts a chat through LiveApi. On success it fills
 * chatParam, shows a connecting dialog and posts a hang-up for 15 seconds later.
 */
package app.taldelia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ralvafen.common.action.AnimAction;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.action.StatusAction;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.StatusLayout;
import com.ralvafen.im.bean.SpeedMatchingBean;
import com.ralvafen.main.R;

import app.dialog.BaseDialog;
import app.dialog.LoadingDialogBuilder;
import app.util.PermissionRequester;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.ToastUtils;
import app.util.AppRouter;
import app.util.LogUtils;

import app.activity.ActivityStack;
import app.event.ChatImEvent;
import event.SpeedMatchingEvent;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import chat.ChatStatReporter;
import live.api.LiveApi;
import api.UserApi;
import chat.ChatApi;
import app.config.UserManager;
import status.StatusHelper;
import app.base.BaseViewHolder;
import app.json.GsonHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The builder is its own listener for item clicks, layout changes, refresh, load-more and
 * call-button selection, and its run method clamps the list height.
 */
public final class SpeedMatchingDialog
    extends BaseDialog.BaseDialogBuilder<SpeedMatchingDialog>
    implements BaseViewHolder.OnItemClickListener,
    View.OnLayoutChangeListener,
    Runnable,
    StatusAction,
    OnRefreshLoadMoreListener,
    UserSelectListener {

    /**
     * Null until a chat start succeeds, and each success replaces it. The action 15 event handler
     * passes it to AppRouter.forwardOpenVideo.
     */
    ChatParam chatParam;
    /**
     * True by default; when set, both onClick and onItemClick dismiss the dialog.
     */
    private boolean autoDismiss = true;

    /**
     * Only onItemClick uses it. While it is null, an item click can still dismiss but reports
     * nothing.
     */
    @Nullable
    private SelectionListener listener;

    /**
     * Connecting dialog, built on the first successful chat start and reused for later ones;
     * hang-up and action 15 dismiss it.
     */
    BaseDialog chatDialog;

    private StatusLayout statusLayout;

    private SmartRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final SpeedMatchingAdapter adapter;
    /**
     * Next page to request. It starts at 1, and each successful load of page p sets it to p + 1,
     * except an empty first page, which leaves it unchanged. Failures never move it, so the next
     * load-more retries the same page.
     */
    private int pageIndex=1;


    public SpeedMatchingDialog(Context context) {
        super(context);
        // EventBus throws if the same object registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.speed_matching_answering_dialog);
        setAnimStyle(AnimAction.ANIM_SCALE);

        statusLayout = findViewById(R.id.hl_speed_hint);
        refreshLayout = findViewById(R.id.sl_speed_refresh);
        recyclerView =  findViewById(R.id.rv_speed_matching_aAnswering_list);

        adapter = new SpeedMatchingAdapter(getContext());

        adapter.setListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);

        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);

        // The first page is requested as soon as the dialog is built, before it is shown.
        loadUsers(pageIndex);

    }

    /**
     * Callbacks read the page argument, so a load-more still in flight when a refresh resets
     * pageIndex is added to the old list, and the refresh's page 1 then replaces it.
     */
    private void loadUsers(int page){
        // Both the refresh and load-more indicators are finished in onError and onFinish,
        // whichever gesture started this request.
        UserApi.FemaleUserAnswerList(page,new HttpCallback() {
            @Override
            public void onError() {
                super.onError();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // info[0] must be a JSON object whose result string holds a JSON array of users.
                if (code == 0 && info != null) {
                    String result=JSONObject.parseObject(info[0]).getString("result");
                    List<UserBean> liveAnchor=JSON.parseArray(result,UserBean.class);
                    // An empty first page clears the list and shows the empty state. An empty
                    // later page carries on: if page 3 returns an empty array, the list shows
                    // complete, nothing is appended and pageIndex becomes 4.
                    if(liveAnchor.size()<1 && page == 1){
                        adapter.setData(new ArrayList<>());
                        showEmpty();
                        return;
                    }else {
                        showComplete();
                    }
                    // Page 1 replaces the list and later pages append to it; both advance
                    // pageIndex to page + 1.
                    if(page == 1){
                        adapter.setData(liveAnchor);
                        pageIndex = page + 1;
                    }else {
                        pageIndex = page + 1;
                        adapter.addData(liveAnchor);
                    }
                }else {
                    // A failed first page shows the empty state, and a failure on any page shows
                    // the server message as a toast.
                    if(page == 1){
                        showEmpty();
                    }
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Goes through the overridden dismiss, so the list request is cancelled and EventBus is
     * unregistered.
     */
    private void onBackClick(View view){
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ImSpeedMatchingMsgEvent(SpeedMatchingEvent event) {
        // Events with no bean, or whose bean reports isEde, are ignored.
        if (event.getSpeedMatchingBean() == null || event.getSpeedMatchingBean().isEde() ||
            adapter == null ) {
            return;
        }
        SpeedMatchingBean bean = event.getSpeedMatchingBean();
        if(adapter.getData() != null){
            // Loops over a copy so that removing items from the adapter cannot disturb the
            // iteration.
            List<UserBean> beans = new ArrayList<>(adapter.getData());
            for (UserBean ub : beans){
                // Every entry with the event's user id is removed, duplicates included. If the
                // event also adds, the user is then appended, so an update moves that user to the
                // end of the list.
                if(ub.getId().equals(bean.getBean().getId())){
                    adapter.removeItem(ub);
                }
            }
        }
        if(bean.isAdd()){
            adapter.addItem(bean.getBean());
            showComplete();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // The pending list request is cancelled by its API name before EventBus is unregistered
        // and the base dismiss runs.
        LiveApi.cancel("Match.FemaleUserAnswerList");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatLiveImEvent(ChatImEvent event){
        // Only action 15 is handled; every other action is ignored.
        switch (event.getAction()){
            case 15:
                if(chatDialog != null){
                    chatDialog.dismiss();
                }
                removeCallbacks();
                // chatParam comes from the latest successful ChatStartCallback and is still null
                // if no call was started from this dialog.
                AppRouter.forwardOpenVideo(chatParam);
                break;
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (autoDismiss) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        LogUtils.e("onItemClick--"+ GsonHolder.getSingletonGson().toJson(adapter.getData()));
        // The dialog is dismissed before the listener is told, and getDialog is read after that.
        if (autoDismiss) {
            dismiss();
        }
        if (listener == null) {
            return;
        }
        listener.onSelected(getDialog(), position, adapter.getItem(position));
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
        int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The listener is removed first so each setList call triggers one measurement. The height
        // check is posted so it runs after the current layout pass.
        recyclerView.removeOnLayoutChangeListener(this);
        post(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests pageIndex, which only a successful load advances.
        loadUsers(pageIndex);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // pageIndex is reset before the request, so load-more continues from page 2 once page 1
        // has loaded.
        pageIndex = 1;
        loadUsers(1);
    }


    @Override
    public void onSelected(int position, UserBean bean) {
        LogUtils.e("onSelected");
        String[] permissions;
        // Type 1 calls need camera and audio permissions; every other type needs audio and storage
        // permissions.
        if(bean.getType() == 1){
            permissions = PermissionRequester.CAMERA_AUDIO_PERMISSIONS;
        }else {
            permissions = PermissionRequester.AUDIO_STORAGE_PERMISSIONS;
        }


        // Permissions are requested on the current top activity, and StartCallCallback.succeed
        // then starts the chat for this user.
        new PermissionRequester()
            .getPermissions(ActivityStack.getInstance().getTopActivity(), permissions,new StartCallCallback(this,bean));
    }

    @Override
    public void run() {
        // Clamps the list to three quarters of the screen height. On a 2001-pixel screen, 2001 / 4
        // = 500 and 500 * 3 = 1500. A list measured at 1800 pixels gets height 1500, while one
        // measured at 1200 goes back to wrap_content.
        ViewGroup.LayoutParams recyclerViewLayoutParams = recyclerView.getLayoutParams();
        // 最大高度为屏幕高度的 3 / 4
        int calculatedHeight = getScreenHeight() / 4 * 3;
        // 获取 RecyclerView 内容的高度
        int recyclerViewHeight = recyclerView.getHeight();
        // 检查 RecyclerView 内容的高度是否大于屏幕高度的 3 / 4
        if (recyclerViewHeight > calculatedHeight) {
            // Layout params are set only when the height actually changes, which avoids another
            // layout request for the same value.
            if (recyclerViewLayoutParams.height != calculatedHeight) {
                // 设置 RecyclerView 的 `layout_height` 为屏幕高度的 3 / 4
                recyclerViewLayoutParams.height = calculatedHeight;
                recyclerView.setLayoutParams(recyclerViewLayoutParams);
            }
        } else {
            if (recyclerViewLayoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // 设置 RecyclerView 的 `layout_height` 为 `wrap_content`
                recyclerViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(recyclerViewLayoutParams);
            }
        }
    }

    /**
     * 设置是否在点击后自动关闭
     */
    public SpeedMatchingDialog setAutoDismiss(boolean dismiss) {
        this.autoDismiss = dismiss;
        return this;
    }

    /**
     * 设置列表数据
     */
    public SpeedMatchingDialog setList(int... data) {
        // Each int is a string resource id, resolved with getString before the list is handed to
        // setList(List).
        List<Object> list = new ArrayList<>(data.length);
        for (int datum : data) {
            list.add(getString(datum));
        }
        return setList(list);
    }

    public SpeedMatchingDialog setListener(SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SpeedMatchingDialog setGravity(int gravity) {
        // CENTER and CENTER_VERTICAL switch to the scale animation and fall through to break;
        // other gravities keep the current animation.
        switch (gravity) {
            case Gravity.CENTER:
            case Gravity.CENTER_VERTICAL:
                setAnimStyle(AnimAction.ANIM_SCALE);
            default:
                break;
        }
        return super.setGravity(gravity);
    }

    public SpeedMatchingDialog setList(String... data) {
        return setList(Arrays.asList(data));
    }

    public SpeedMatchingDialog setList(List data) {
        // Every setList overload ends here. It replaces the adapter's data and arms the one-shot
        // layout listener.
        adapter.setData(data);
        // 添加列表布局改变监听，用于处理列表高度限制
        recyclerView.addOnLayoutChangeListener(this);
        return this;
    }

    @Override
    public void showComplete() {
        // Each status method delegates to StatusHelper with this dialog, which exposes
        // statusLayout through getStatusLayout.
        StatusHelper.showComplete(this);
    }

    @Override
    public void showEmpty() {
        StatusHelper.showEmpty(this);
    }

    @Override
    public void showError(StatusLayout.StatusType statusType) {
        StatusHelper.showError(this,statusType);
    }

    @Override
    public void showLayout(int iconResId, int messageResId,
        StatusLayout.StatusType statusType) {
        StatusHelper.showLayout(this,iconResId,messageResId,statusType);
    }

    @Override
    public void showLayout(Drawable icon, CharSequence message,
        StatusLayout.StatusType statusType) {
        StatusHelper.showLayout(this,icon,message,statusType);
    }

    @Override
    public void showLoading(int resId) {
        StatusHelper.showLoading(this,resId);
    }

    /**
     * Keeps the dialog and the chosen user for the chat start that follows the permission request.
     */
    class StartCallCallback extends TaskCallback{
        final SpeedMatchingDialog dialog;
        final UserBean bean;
        StartCallCallback(SpeedMatchingDialog dialog,UserBean bean){
            this.dialog = dialog;
            this.bean = bean;
        }

        @Override
        public void succeed() {
            // Both calling flags are cleared before the start request is sent.
            UserManager.isCalling = false;
            UserManager.isAnswering = false;
            // Sends the user's id and type. ChatStartCallback receives this callback so it can
            // reach the dialog and the user.
            LiveApi.chatAncToAudStart2(bean.getId(), bean.getType(), 1,new ChatStartCallback(this));
        }

        class ChatStartCallback extends HttpCallback{

            final StartCallCallback callback;
            ChatStartCallback(StartCallCallback callback){
                this.callback = callback;
            }

            /**
             * Dismisses the connecting dialog, hangs up the session named by the response's
             * showid, and reports the cancel with the user's id and type.
             */
            private void hangUp(UserBean bean,JSONObject object){
                if(callback.dialog.chatDialog != null){
                    callback.dialog.chatDialog.dismiss();
                }
                //挂断
                ChatApi.chatAnchorHangUp(bean.getId(),
                    object.getString("showid"), null);
                ChatStatReporter.chatAncToAudCancel(bean.getId(), bean.getType());
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only a zero code with at least one info entry starts the call flow; anything
                // else does nothing here.
                if (code == 0 && info.length>0) {
                    JSONObject object = JSON.parseObject(info[0]);
                    // A null parse result stops before chatParam or the connecting dialog are
                    // touched.
                    if(object == null){
                        return;
                    }

                    // A fresh ChatParam replaces any earlier one. Its session id and price come
                    // from the response's showid and total fields.
                    callback.dialog.chatParam = new ChatParam();
                    callback.dialog.chatParam.setAnchor(true);
                    callback.dialog.chatParam.setAnchorActive(true);
                    callback.dialog.chatParam.setChatType(callback.bean.getType());
                    callback.dialog.chatParam.setAudienceId(callback.bean.getId());
                    callback.dialog.chatParam.setAvatar(callback.bean.getAvatar());
                    callback.dialog.chatParam.setName(callback.bean.getUserNiceName());
                    callback.dialog.chatParam.setAnchorLevel(callback.bean.getLevelAnchor());
                    callback.dialog.chatParam.setSessionId(object.getString("showid"));
                    callback.dialog.chatParam.setPrice(object.getString("total"));
                    callback.dialog.chatParam.setSpeed_dating(true);
                    ChatStatReporter.chatAncToAudWhiteStart(true, callback.bean.getId(),
                        object.getString("showid"), callback.bean.getType(), object.getString("total"));
                    // Built with the top activity of the first successful start and reused
                    // afterwards.
                    if (callback.dialog.chatDialog == null) {
                        callback.dialog.chatDialog = new LoadingDialogBuilder(ActivityStack.getInstance().getTopActivity())
                            .setMessage(StringResources.getString(R.string.common_connecting))
                            .create();
                    }
                    // After the connecting dialog is shown, a hang-up using this user and this
                    // response is posted for 15000 ms later.
                    callback.dialog.chatDialog.show();
                    // 15秒后挂断
                    callback.dialog.postDelayed(()->hangUp(callback.bean,object),15000);
                }
            }
        }
    }
}
