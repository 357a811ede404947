package gift;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.bean.ChatGiftBean;
import com.ralvafen.common.bean.ChatReceiveGiftBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.im.R;

import java.util.ArrayList;
import java.util.List;

import app.im.ChatMusicConfig;
import app.util.ToastUtils;
import chat.gift.LazyLoadDialog;
import chat.gift.LuxuryGiftDialog;
import chat.gift.NormalGiftDialog;
import chat.gift.VipGiftDialog;
import live.api.LiveApi;

/**
 * The gift picker, from the bottom of the screen: the user's coins, three pages of gifts (normal,
 * VIP, luxury) and a send button. Arguments: "liveUid", the receiver, and "chatSessionId", the
 * call the gift is sent in ("0" from a chat). A sent gift reaches the receiver as a gift message;
 * a balance too low for it (server code 1001) opens the recharge through the listener.
 */
public class GiftDialog extends DialogFragment implements NormalGiftDialog.GiftSelectListener, View.OnClickListener {

    /**
     * Server code of a send the coins do not cover.
     */
    public static final int CODE_COIN_NOT_ENOUGH = 1001;

    /**
     * What the host hears from the picker.
     */
    public interface GiftDialogActionListener {
        /**
         * The user wants to recharge (tapped recharge, or the coins did not cover a gift).
         */
        void onChargeClick();
    }

    private String liveUid;
    private String sessionId;
    private GiftDialogActionListener actionListener;
    private TextView coinView;
    private FrameLayout pageContainer;
    private RadioGroup tabs;
    /**
     * One slot per gift type, indexed by the type itself. Each page is built only when first
     * shown.
     */
    private final LazyLoadDialog[] pages = new LazyLoadDialog[3];
    /**
     * Empty until the list loads, then exactly one list per page.
     */
    private final List<List<ChatGiftBean>> giftsByType = new ArrayList<>();
    /**
     * The gift last picked on any page, or null until one is picked.
     */
    private ChatGiftBean selected;

    public GiftDialog() {
    }

    public void setActionListener(GiftDialogActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.GiftDialogStyle);
        // A tap outside the picker dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_gift, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, hence the check.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width and wrapped height, pinned to the bottom edge.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        liveUid = args == null ? null : args.getString("liveUid");
        // Without arguments there is no receiver and sendGift does nothing. The session then
        // defaults to "0", as from a chat.
        sessionId = args == null ? "0" : args.getString("chatSessionId", "0");
        coinView = view.findViewById(R.id.coin);
        pageContainer = view.findViewById(R.id.gift_container);
        tabs = view.findViewById(R.id.gift_tabs);
        tabs.setOnCheckedChangeListener((group, checkedId) -> showPage(pageOf(checkedId)));
        view.findViewById(R.id.btn_charge).setOnClickListener(this);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        loadGifts();
    }

    /**
     * Any tab other than VIP and luxury, including no checked tab (-1), maps to the normal page.
     */
    private static int pageOf(int tabId) {
        if (tabId == R.id.tab_vip) {
            return ChatGiftBean.TYPE_VIP;
        }
        if (tabId == R.id.tab_luxury) {
            return ChatGiftBean.TYPE_LUXURY;
        }
        return ChatGiftBean.TYPE_NORMAL;
    }

    /**
     * Gift.getGiftList answers info[0] = {"coin": balance, "gifts": [ChatGiftBean...]}.
     */
    private void loadGifts() {
        LiveApi.getGiftList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The view check skips the update once the dialog's view is gone, because coinView
                // would belong to a destroyed view.
                if (code != 0 || info == null || info.length == 0 || getView() == null) {
                    ToastUtils.show(msg);
                    return;
                }
                JSONObject data = JSON.parseObject(info[0]);
                coinView.setText(getString(R.string.gift_coin, data.getString("coin")));
                List<ChatGiftBean> gifts = JSON.parseArray(data.getString("gifts"), ChatGiftBean.class);
                // Always pages.length lists, even for types with no gifts, so showPage can index
                // by type.
                giftsByType.clear();
                for (int i = 0; i < pages.length; i++) {
                    giftsByType.add(new ArrayList<>());
                }
                if (gifts != null) {
                    for (ChatGiftBean gift : gifts) {
                        // A type outside 0..pages.length-1 goes to the normal page instead of
                        // being dropped. With 3 pages, a type of 5 lands on normal.
                        int type = gift.getType() >= 0 && gift.getType() < pages.length ? gift.getType() : ChatGiftBean.TYPE_NORMAL;
                        giftsByType.get(type).add(gift);
                    }
                }
                // A tab change before the list arrived found nothing to show, so the checked tab's
                // page is shown now.
                showPage(pageOf(tabs.getCheckedRadioButtonId()));
            }
        });
    }

    private void showPage(int type) {
        // Nothing can be shown before the list has loaded.
        if (giftsByType.isEmpty() || getContext() == null) {
            return;
        }
        // Only one page sits in the container at a time.
        for (LazyLoadDialog page : pages) {
            if (page != null) {
                page.removeFromParent();
            }
        }
        // Pages are built on first show, then kept and reused on later switches.
        if (pages[type] == null) {
            List<ChatGiftBean> gifts = giftsByType.get(type);
            if (type == ChatGiftBean.TYPE_VIP) {
                VipGiftDialog page = new VipGiftDialog(getContext(), pageContainer, gifts);
                page.setActionListener(this);
                pages[type] = page;
            } else if (type == ChatGiftBean.TYPE_LUXURY) {
                LuxuryGiftDialog page = new LuxuryGiftDialog(getContext(), pageContainer, gifts);
                page.setActionListener(this);
                pages[type] = page;
            } else {
                NormalGiftDialog page = new NormalGiftDialog(getContext(), pageContainer, gifts);
                page.setActionListener(this);
                pages[type] = page;
            }
        }
        pages[type].addToParent();
        pages[type].setShowed(true);
    }

    @Override
    public void selected(ChatGiftBean item) {
        pick(item);
    }

    @Override
    public void vipSelected(ChatGiftBean item) {
        pick(item);
    }

    @Override
    public void luxurySelected(ChatGiftBean item) {
        pick(item);
    }

    /**
     * One gift is picked at a time, across the pages.
     */
    private void pick(ChatGiftBean item) {
        // The previous pick may sit on another page, so it is unchecked here.
        if (selected != null && selected != item) {
            selected.setChecked(false);
        }
        selected = item;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_charge) {
            if (actionListener != null) {
                actionListener.onChargeClick();
            }
            // Closes after asking for a recharge. dismissAllowingStateLoss does not throw if the
            // state was already saved.
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.btn_send) {
            sendGift();
        }
    }

    private void sendGift() {
        if (selected == null) {
            ToastUtils.show(R.string.gift_choose);
            return;
        }
        // With no receiver there is no one to send to, and the tap is ignored.
        if (TextUtils.isEmpty(liveUid)) {
            return;
        }
        // Captured now so that a later pick cannot change what the answer describes.
        ChatGiftBean gift = selected;
        // LiveApi.sendGift sends its third argument as "giftid" and its fourth as "nums".
        LiveApi.sendGift(liveUid, sessionId, gift.getId(), "1", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // The new balance shows only when the server sends one and the view still
                    // exists. The gift message is sent either way.
                    if (info != null && info.length > 0 && getView() != null) {
                        JSONObject data = JSON.parseObject(info[0]);
                        if (data != null && data.containsKey("coin")) {
                            coinView.setText(getString(R.string.gift_coin, data.getString("coin")));
                        }
                    }
                    ChatReceiveGiftBean bean = new ChatReceiveGiftBean();
                    bean.setGiftId(String.valueOf(gift.getId()));
                    bean.setGiftName(gift.getGiftname());
                    bean.setGiftIcon(gift.getGifticon());
                    // A count of 1 matches the "1" sent to the server.
                    bean.setGiftCount(1);
                    bean.setSessionId(sessionId);
                    ChatMusicConfig.getInstance().sendGiftMessage(liveUid, bean);
                } else if (code == CODE_COIN_NOT_ENOUGH) {
                    ToastUtils.show(msg);
                    if (actionListener != null) {
                        actionListener.onChargeClick();
                    }
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Pending list and send calls are cancelled so their answers do not reach views that are
        // gone.
        LiveApi.cancel("getGiftList");
        LiveApi.cancel("sendGift");
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                pages[i].removeFromParent();
                // Each slot is cleared, so a recreated view builds fresh pages.
                pages[i].onDestroy();
                pages[i] = null;
            }
        }
        super.onDestroyView();
    }
}
