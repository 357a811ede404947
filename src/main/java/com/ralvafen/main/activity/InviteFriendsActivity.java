/*
 * Shows the user's invitation data: reward rules, invitation code, accumulated income, invited
 * count, a revenue ranking and a rule description. All of it is filled from one agent-info request
 * made in init. The parsed response is kept in inviteBean, which the copy and poster actions read,
 * so those taps do nothing until that request has succeeded. Tapping the invited count opens
 * MyInvitationActivity at any time.
 */
package com.ralvafen.main.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hjq.shape.layout.ShapeRecyclerView;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.InviteFriendsBean;

import app.adapter.RankingAdapter;
import invite.InvitePosterDialog;
import app.util.StringResources;
import app.util.ToastUtils;

import app.util.StringUtils;
import api.UserApi;
import app.json.GsonHolder;

/**
 * 邀请好友
 */
public class InviteFriendsActivity extends AbsActivity {
    private TextView rewardRuleText;
    private TextView invitationCodeText;
    private TextView copyCodeButton;
    private TextView copyLinkButton;
    private TextView generateImagesButton;
    private TextView accumulatedIncomeText;
    private TextView invitedCountText;
    private ImageView rankingImage;
    private ShapeRecyclerView rankingRecycler;
    private TextView ruleDescriptionText;
    private RankingAdapter rankingAdapter;
    /**
     * Null until the agent info request succeeds; until then the copy and poster taps do nothing.
     */
    private InviteFriendsBean inviteBean;

    public static void forward(Context context) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 复制文本到粘贴板
     *
     * @param text 要复制的文本
     */
    private void copyToClipboard(String text) {
        // Puts the text on the system clipboard as a plain-text clip labelled "text", then
        // confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(getString(R.string.copy_success));
    }

    /**
     * @return 获取页面布局 ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friends;
    }

    /**
     * 初始化布局控件
     */
    @Override
    protected void init() {
        setTitleText(StringResources.getString(R.string.invitation_rewards));

        rewardRuleText = findViewById(R.id.reward_copy);
        invitationCodeText = findViewById(R.id.my_invitation_code);
        copyCodeButton = findViewById(R.id.copy);
        copyLinkButton = findViewById(R.id.copy_link);
        generateImagesButton = findViewById(R.id.generate_images);
        accumulatedIncomeText = findViewById(R.id.cumulative_gain);
        invitedCountText = findViewById(R.id.number_of_invited_people);
        rankingImage = findViewById(R.id.revenue_ranking_img);
        rankingRecycler = findViewById(R.id.revenue_ranking);
        rankingRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ruleDescriptionText = findViewById(R.id.rule_description);

        rankingAdapter = new RankingAdapter(this);
        rankingRecycler.setAdapter(rankingAdapter);

        // All four listeners go to this activity's onClick, which tells the taps apart by view id.
        copyCodeButton.setOnClickListener(this);
        copyLinkButton.setOnClickListener(this);
        generateImagesButton.setOnClickListener(this);
        invitedCountText.setOnClickListener(this);

        //获取代理信息
        UserApi.getGetAgent(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only a zero code with at least one info entry is used, and its first entry is
                // parsed as JSON into the bean; any other reply leaves the page unfilled and
                // inviteBean null.
                if (code == 0 && info.length > 0) {
                    inviteBean = GsonHolder.getSingletonGson().fromJson(info[0], InviteFriendsBean.class);
                    // Reward rules are rendered from HTML markup rather than shown as plain text.
                    rewardRuleText.setText(Html.fromHtml(inviteBean.getRewardRules()));
                    invitationCodeText.setText(inviteBean.getCodeString());
                    // The copy button is hidden when the displayed code string is empty, so
                    // copying an empty code is never offered.
                    copyCodeButton.setVisibility(StringUtils.isEmpty(inviteBean.getCodeString())?View.GONE:View.VISIBLE);
                    accumulatedIncomeText.setText(inviteBean.getAccumulatedIncomeBuilder());
                    invitedCountText.setText(inviteBean.getNumberOfPeopleInvitedBuilder());

                    // The ranking image and list are hidden together when the profit list is
                    // empty: size 0 hides both, and size 1 shows both.
                    boolean empty = inviteBean.getProfitArr().size() < 1;
                    rankingImage.setVisibility(empty ? View.GONE : View.VISIBLE);
                    rankingRecycler.setVisibility(empty ? View.GONE : View.VISIBLE);
                    ruleDescriptionText.setText(inviteBean.getRuleDescription());

                    // The adapter receives the list even when it is empty.
                    rankingAdapter.setData(inviteBean.getProfitArr());
                }
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Every id except the invited-count one returns here while inviteBean is null, which keeps
        // the branches below from reading a bean that does not exist yet.
        if (inviteBean == null && v.getId() != R.id.number_of_invited_people) {
            return;
        }
        if (v.getId() == R.id.copy) {//复制邀请码
            // Copies the value from getCode, while the label on screen shows getCodeString.
            copyToClipboard(inviteBean.getCode());
        }
        if (v.getId() == R.id.copy_link) {//复制邀请链接
            copyToClipboard(inviteBean.getLinkUrls());
        }
        if (v.getId() == R.id.generate_images) {//生成邀请图片
            // The poster dialog gets the whole bean and dims the background by 0.9.
            new InvitePosterDialog(mContext)
                    .setMatchUserBean(inviteBean)
                    .setBackgroundDimAmount(0.9f)
                    .show();
        }
        // This branch is reached even while inviteBean is null, because the guard above exempts
        // this id.
        if (v.getId() == R.id.number_of_invited_people) {
            MyInvitationActivity.forward(this);
        }
    }
}
