package chat;

import static com.ralvafen.common.http.CommonHttpUtil.request;

import com.lzy.okgo.request.GetRequest;
import com.ralvafen.common.bean.EditUserInfo;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.http.HttpClient;
import com.ralvafen.common.http.JsonBean;

/**
 * The profile, feedback, call and matching services of the app server. The second argument of
 * request is the tag cancel matches.
 */
public final class ChatApi {

    private ChatApi() {
    }

    /**
     * Cancels every request still running under tag, which is the second argument of each request
     * here.
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * A null callback means nobody reads the answer.
     */
    private static HttpCallback orNone(HttpCallback callback) {
        // Only the hang-up and charge calls pass through this, so only they accept a null
        // callback.
        return callback == null ? CommonHttpUtil.NO_CALLBACK : callback;
    }

    /**
     * The signed-in user's editable profile.
     */
    public static void getUserInfos(HttpCallback callback) {
        request("User.GetUserInfos", "User.GetUserInfos").execute(callback);
    }

    /**
     * Saves the profile fields whose edit flag is set; the others are not sent.
     */
    public static void setUserInfos(EditUserInfo info, HttpCallback callback) {
        // Only fields whose flag is set are added. An info with no flag set still sends the
        // request, with none of them.
        GetRequest<JsonBean> request = request("User.SetUserInfos", "User.SetUserInfos");
        if (info.isEditAvatar()) {
            request.params("avatar", info.getAvatar());
        }
        if (info.isEditUserNickname()) {
            request.params("user_nickname", info.getUser_nickname());
        }
        if (info.isEditBirthday()) {
            request.params("birthday", info.getBirthday());
        }
        if (info.isEditHeight()) {
            request.params("height", info.getHeight());
        }
        if (info.isEditWeight()) {
            request.params("weight", info.getWeight());
        }
        if (info.isEditPosition()) {
            request.params("position", info.getPosition());
        }
        if (info.isEditYueShouRu()) {
            request.params("yueshouru", info.getYueshouru());
        }
        if (info.isEditXueLi()) {
            request.params("xueli", info.getXueli());
        }
        if (info.isEditGanQingGaiKuang()) {
            request.params("ganqinggaikuang", info.getGanqinggaikuang());
        }
        if (info.isEditSignature()) {
            request.params("signature", info.getSignature());
        }
        if (info.isEditHobby()) {
            request.params("hobby", info.getHobby());
        }
        if (info.isEditAddress()) {
            // The three address parts share one flag, so they are always sent together.
            request.params("province", info.getProvince())
                    .params("city", info.getCity())
                    .params("district", info.getDistrict());
        }
        request.execute(callback);
    }

    public static void setFeedback(String content, HttpCallback callback) {
        request("Home.SetFeedback", "Home.SetFeedback")
                .params("content", content)
                .execute(callback);
    }

    /**
     * Asks for the account to be cancelled, for the given reason.
     */
    public static void setUserLogout(String reason, HttpCallback callback) {
        // Tagged "setUserLogout", not the service name, so cancel needs this tag.
        request("User.SetUserLogout", "setUserLogout")
                .params("reason", reason)
                .execute(callback);
    }

    /**
     * The calling side hangs up call showid with touid before it was answered.
     */
    public static void chatAnchorHangUp(String touid, String showid, HttpCallback callback) {
        request("Live.AnchorHang", "chatAnchorHangUp")
                .params("touid", touid)
                .params("showid", showid)
                .execute(orNone(callback));
    }

    /**
     * The audience side ends call showid with touid; type and action are sent as the caller
     * passes them.
     */
    public static void chatAudienceHangUp(String touid, String showid, String type, int action, HttpCallback callback) {
        request("Live.AudienceHang", "chatAudienceHangUp")
                .params("touid", touid)
                .params("showid", showid)
                .params("type", type)
                .params("action", action)
                .execute(orNone(callback));
    }

    /**
     * Charges the next minute of call showid; the answer holds the new level and coin balance and
     * whether to warn that coins run low (istips, tips).
     */
    public static void timeCharge(String touid, String showid, HttpCallback callback) {
        // Tagged "timeCharge" for cancel. The coin warning is in the answer, and this call shows
        // nothing itself.
        request("Live.TimeCharge", "timeCharge")
                .params("touid", touid)
                .params("showid", showid)
                .execute(orNone(callback));
    }

    /**
     * Whether to show the matching introduction for chatType (1 video, 2 voice), and its text.
     */
    public static void getMatchingIntroduction(int chatType, HttpCallback callback) {
        // Tagged "getMatchingIntroduction", not the service name.
        request("Match.GetMatchingIntroduction", "getMatchingIntroduction")
                .params("type", chatType)
                .execute(callback);
    }

    /**
     * One round of random matching for chatType: code 0 with the matched user, 300 no match yet,
     * 400 not enough coins.
     */
    public static void newGoMatch(int chatType, HttpCallback callback) {
        // Nothing here repeats the round: on code 300 the caller must ask again.
        request("Match.NewGoMatch", "Match.NewGoMatch")
                .params("type", chatType)
                .execute(callback);
    }

    /**
     * Whether video and voice matching are open ("video", "voice": "1" when open).
     */
    public static void getMatchStatus(HttpCallback callback) {
        request("Match.getMatchStatus", "Match.getMatchStatus").execute(callback);
    }
}
