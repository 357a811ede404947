package chat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.R;

import app.dialog.BaseDialog;
import app.dialog.LoadingDialogBuilder;
import app.util.AppRouter;
import app.util.StringResources;
import app.util.ToastUtils;
import live.api.LiveApi;

/**
 * Starts a video or voice call with a user from a list or a profile: it asks the server for the
 * peer's chat status, then starts the call on the side that status gives (status 1: this side
 * calls as the anchor, otherwise as the audience) and opens the invitation screen with the
 * answer's call type, session id and price.
 */
public class ChatHelper {

    private final Context mContext;

    public ChatHelper(Context context) {
        mContext = context;
    }

    /**
     * type is 1 for a video call and 2 for a voice call; user is the peer shown on the call
     * screens.
     */
    public void checkChatStatus(String toUid, int type, UserBean user) {
        // With no peer id or no user, nothing is asked and nothing is shown.
        if (TextUtils.isEmpty(toUid) || user == null) {
            return;
        }
        LiveApi.checkChatStatus(toUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // info[0] is the status JSON. A non-zero code, or code 0 with empty info, shows
                // the server's message instead.
                if (code == 0 && info.length > 0) {
                    // getIntValue gives 0 for a missing status, which takes the audience path.
                    int status = JSON.parseObject(info[0]).getIntValue("status");
                    if (status == 1) {
                        chatAncToAudStart(toUid, type, user);
                    } else {
                        chatAudToAncStart(toUid, type, user);
                    }
                    return;
                }
                ToastUtils.show(msg);
            }

            @Override
            public boolean showLoadingDialog() {
                // The loading dialog shows while the status is being asked.
                return true;
            }

            @Override
            public BaseDialog createLoadingDialog() {
                return new LoadingDialogBuilder(mContext)
                        .setMessage(StringResources.getString(R.string.common_loading)).create();
            }
        });
    }

    /**
     * This side calls as the anchor.
     */
    private void chatAncToAudStart(String toUid, int type, UserBean user) {
        LiveApi.chatAncToAudStart2(toUid, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Code 0 with empty info opens nothing and shows nothing.
                    if (info.length > 0) {
                        forwardDial(info[0], true, toUid, user);
                    }
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * This side calls as the audience; code 800 (the peer cannot take the call) shows the
     * server's message when there is one.
     */
    private void chatAudToAncStart(String toUid, int type, UserBean user) {
        LiveApi.chatAudToAncStart(toUid, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length > 0) {
                        forwardDial(info[0], false, toUid, user);
                    }
                } else if (code == 800) {
                    // With code 800 and an empty message, the call simply does not start and
                    // nothing is shown.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Opens the invitation screen with the start answer's call type, session id and price; the
     * audience side passes the peer's anchor level too.
     */
    private static void forwardDial(String answer, boolean anchor, String toUid, UserBean user) {
        // answer holds type, showid and total. A missing type gives chat type 0.
        JSONObject object = JSON.parseObject(answer);
        ChatParam param = new ChatParam();
        param.setAnchor(anchor);
        param.setAnchorActive(true);
        param.setChatType(object.getIntValue("type"));
        // The peer's id goes in audienceId on both sides, even when this side is the audience.
        param.setAudienceId(toUid);
        param.setAvatar(user.getAvatar());
        param.setName(user.getUserNiceName());
        // The anchor side leaves the anchor level unset.
        if (!anchor) {
            param.setAnchorLevel(user.getLevelAnchor());
        }
        param.setSessionId(object.getString("showid"));
        param.setPrice(object.getString("total"));
        AppRouter.forwardDialVideo(param);
    }
}
