/*
 * Shows a scrollable help page with a list of articles fetched from the server and a button that
 * opens a WeChat customer service chat. loadArticles copies each non-empty service setting from
 * the reply into the static ImConstants fields and hands the article list to the adapter. onClick
 * later reads ImConstants.wxOpenId, so the button opens the chat only when that field is
 * non-empty. The title bar turns from transparent to white once the scroll view has moved 10
 * pixels or more.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.HelpInfoBean;

import app.util.ToastUtils;
import app.adapter.HelpAdapter;
import app.wechat.WeChatServiceOpener;
import api.UserApi;
import app.config.UserManager;
import app.config.ImConstants;
import app.json.GsonHolder;

/**
 * Registered with ARouter under this path, so it can be opened by route as well as through
 * forward.
 */
@Route(path = "/main/HelpActivity")
public class HelpActivity extends AbsActivity {
    private View titleBar;
    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private HelpAdapter articleAdapter;

    public static void forward(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void init() {
        titleBar = findViewById(R.id.title);
        setTitleBar(titleBar);
        setTitleText(getString(R.string.im_help));
        // The activity itself handles the help button, in onClick.
        findViewById(R.id.im_help).setOnClickListener(this);
        scrollView = findViewById(R.id.NestedScrollView);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(this, 0, 20f, 3f);
        spaceItemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(spaceItemDecoration);
        articleAdapter = new HelpAdapter(this);
        recyclerView.setAdapter(articleAdapter);
        loadArticles();
        // The cast picks the View scroll listener overload; this API needs API 23, matching the
        // RequiresApi on init.
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY));
    }


    /**
     * Fetches the help data and, on code 0 with a non-empty info array, parses the first element.
     * Each service setting replaces its ImConstants value only when non-empty, so an empty field
     * keeps whatever value was there before. The article list is still set when conf is null.
     */
    protected void loadArticles() {
        UserApi.getArticleList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    HelpInfoBean data = GsonHolder.getSingletonGson().fromJson(info[0], HelpInfoBean.class);
                    if (data != null && data.getConf() != null) {
                        String gfurl = data.getConf().getGf_url();
                        String kefuId = data.getConf().getKefu_id();
                        String qiyeId = data.getConf().getQiye_id();
                        String wxopendId = data.getConf().getWx_opend_id();
                        if (!TextUtils.isEmpty(gfurl)) {
                            ImConstants.gfUrl = gfurl;
                        }
                        if (!TextUtils.isEmpty(kefuId)) {
                            ImConstants.kefuId = kefuId;
                        }

                        if (!TextUtils.isEmpty(qiyeId)) {
                            ImConstants.qiyeId = qiyeId;
                        }

                        if (!TextUtils.isEmpty(wxopendId)) {
                            ImConstants.wxOpenId = wxopendId;
                        }
                    }
                    if (data != null) {
                        articleAdapter.setData(data.getArticle());
                    }
                }
            }


        });
    }

    private void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Example: scrollY from 0 to 9 keeps the bar transparent, and from 10 on it is white.
        // Context.getColor(int) needs API 23, as does the scroll listener set in init.
        titleBar.setBackgroundColor(getColor(scrollY < 10 ? R.color.transparent : R.color.color_FFFFFF));
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Only the help button is handled. It first checks that the WeChat package is installed,
        // then needs a non-empty ImConstants.wxOpenId, which loadArticles sets. Each of the two
        // failures shows its own toast string.
        if (v.getId() == R.id.im_help) {

            if (!UserManager.isAppExist("com.tencent.mm")) {
                ToastUtils.show(R.string.coin_wx_not_install);
            } else {
                if (!TextUtils.isEmpty(ImConstants.wxOpenId)) {
                    WeChatServiceOpener serviceOpener = new WeChatServiceOpener(mContext, ImConstants.wxOpenId);
                    serviceOpener.WeChatCustomerService();
                } else {
                    ToastUtils.show(R.string.coin_wx_not_installs);
                }
            }

        }
    }
}
