/*
 * Wraps server calls as static methods that each build a GET request through the shared
 * HttpClient, naming a server action such as Live.Checkstatus plus a second string, and pass the
 * response to the caller's HttpCallback. Every request carries the uid and token read from
 * UserManager at call time, so requests always use the session current at that moment. The
 * call-setup and subscribe requests also add an MD5 sign built from their parameters and a fixed
 * key; the rest are unsigned. Overloads without an offset delegate with offset 0.
 */
package live.api;

import com.lzy.okgo.request.GetRequest;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.http.HttpClient;

import app.config.UserManager;
import app.util.Md5Util;
import app.util.StringUtils;

public class LiveApi {
    /**
     * Signs token, touid, type and uid joined in alphabetical key order, then the fixed key: for
     * uid 5, touid 7 and type 1 the hashed text is "token=<token>&touid=7&type=1&uid=5&" followed
     * by the key. offset is sent as is_match but is not part of the sign.
     */
    public static void chatAncToAudStart2(String touid, int type, int offset, HttpCallback callback) {
        String uid = UserManager.getInstance().getUid();
        String token = UserManager.getInstance().getToken();
        String md5 = Md5Util.getMD5(StringUtils.contact("token=", token,
                "&touid=", touid,
                "&type=", String.valueOf(type),
                "&uid=", uid, "&", "SIGN_KEY_PLACEHOLDER"));
        GetRequest get = HttpClient.getInstance().get("Live.AnchorLaunch", "chatAncToAudStart2")
                .params("uid", uid)
                .params("token", token)
                .params("touid", touid)
                .params("type", type)
                .params("sign", md5)
                .params("is_match", offset);
        get.execute(callback);
    }

    /**
     * Same signing scheme with only token, touid and uid, so the hashed text is
     * "token=<token>&touid=<touid>&uid=<uid>&" plus the key; no type is sent.
     */
    public static void checkChatStatus(String touid, HttpCallback callback) {
        String uid = UserManager.getInstance().getUid();
        String token = UserManager.getInstance().getToken();
        String md5 = Md5Util.getMD5(StringUtils.contact("token=", token,
                "&touid=", touid,
                "&uid=", uid, "&", "SIGN_KEY_PLACEHOLDER"));
        GetRequest get = HttpClient.getInstance().get("Live.Checkstatus", "checkChatStatus")
                .params("uid", uid)
                .params("token", token)
                .params("touid", touid)
                .params("sign", md5);
        get.execute(callback);
    }

    /**
     * Forwards the tag to the shared HttpClient; this class keeps no record of its own requests.
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * Signs liveuid in place of touid; because keys are joined alphabetically liveuid comes first,
     * e.g. "liveuid=9&token=<token>&type=1&uid=5&" plus the key. offset again travels unsigned as
     * is_match.
     */
    public static void chatAudToAncStart(String liveuid, int type, int offset, HttpCallback callback) {
        String uid = UserManager.getInstance().getUid();
        String token = UserManager.getInstance().getToken();
        String md5 = Md5Util.getMD5(StringUtils.contact("liveuid=", liveuid,
                "&token=", token,
                "&type=", String.valueOf(type),
                "&uid=", uid, "&", "SIGN_KEY_PLACEHOLDER"));
        GetRequest get = HttpClient.getInstance().get("Live.Checklive", "chatAudToAncStart")
                .params("uid", uid)
                .params("token", token)
                .params("is_match", offset)
                .params("liveuid", liveuid)
                .params("type", type)
                .params("sign", md5)
                .params("is_match", offset);
        get.execute(callback);
    }

    /**
     * 关注
     */
    public static void audSubscribeAnc(String liveuid, int type) {
        String uid = UserManager.getInstance().getUid();
        String token = UserManager.getInstance().getToken();
        String md5 = Md5Util.getMD5(StringUtils.contact("liveuid=", liveuid,
                "&token=", token,
                "&type=", String.valueOf(type),
                "&uid=", uid, "&", "SIGN_KEY_PLACEHOLDER"));
        GetRequest get = HttpClient.getInstance().get("Subscribe.SetSubscribe", "audSubscribeAnc")
                .params("uid", uid)
                .params("token", token)
                .params("liveuid", liveuid)
                .params("type", type)
                .params("sign", md5);
        get.execute(CommonHttpUtil.NO_CALLBACK);
    }

    /**
     * Convenience overload that passes 0 as offset, so is_match goes out as 0.
     */
    public static void chatAudToAncStart(String liveuid, int type, HttpCallback callback) {
        chatAudToAncStart(liveuid, type, 0, callback);
    }

    /**
     * Convenience overload that passes 0 as offset, so is_match goes out as 0.
     */
    public static void chatAncToAudStart2(String touid, int type, HttpCallback callback) {
        chatAncToAudStart2(touid, type, 0, callback);
    }

    /**
     * @desc 充值IM
     */
    public static void chargeSendIm(HttpCallback callback) {
        GetRequest get = HttpClient.getInstance().get("Im.BuyIm", "chargeSendIm")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken());
        get.execute(callback);
    }

    /**
     * @desc 获取通话
     */
    public static void getCalling(String toUid,String showId,HttpCallback callback) {
        GetRequest get = HttpClient.getInstance().get("Live.checkcExisConversation", "Live.checkcExisConversation")
                .params("uid", UserManager.getInstance().getUid())
                .params("touid", toUid)
                .params("showid", showId)
                .params("token", UserManager.getInstance().getToken());
        get.execute(callback);
    }

    /**
     * page goes out unchanged as p, with no range check.
     */
    public static void getSystemMessageList(int page, HttpCallback httpCallback) {
        GetRequest get = HttpClient.getInstance().get("Im.GetSysNotice", "getSystemMessageList")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken())
                .params("p", page);
        get.execute(httpCallback);
    }

    /**
     * Sends no text parameter; the overload below adds the message text to the same Im.Check
     * action.
     */
    public static void checkIm(String toUid, HttpCallback callback) {
        GetRequest get = HttpClient.getInstance().get("Im.Check", "checkIm")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken())
                .params("touid", toUid);
        get.execute(callback);
    }

    public static void checkIm(String toUid,String text, HttpCallback callback) {
        GetRequest get = HttpClient.getInstance().get("Im.Check", "checkIm")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken())
                .params("touid", toUid)
                .params("text", text);
        get.execute(callback);
    }
    /**
     * @desc 获取agent list
     */
    public static void getAgentList(int p, HttpCallback callback) {
        GetRequest get = HttpClient.getInstance().get("agent.getAgentList", "agent.getAgentList")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken())
                .params("p", p);
        get.execute(callback);
    }

    /**
     * @desc 获取礼物列表
     */
    public static void getGiftList(HttpCallback callback) {
        GetRequest get = HttpClient.getInstance().get("Gift.getGiftList", "getGiftList")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken());
        get.execute(callback);
    }

    /**
     * uids is sent as one string, so callers must already join multiple ids into the form the
     * server expects.
     */
    public static void getImUserInfo(String uids, HttpCallback httpCallback) {
        GetRequest get = HttpClient.getInstance().get("Im.GetMultiInfo", "getImUserInfo")
                .params("uid", UserManager.getInstance().getUid())
                .params("uids", uids)
                .params("token", UserManager.getInstance().getToken());
        get.execute(httpCallback);
    }

    public static void getBeckoningList(int page, HttpCallback callback) {
        GetRequest get = HttpClient.getInstance().get("Fans.GetBeckoningList", "Fans.GetBeckoningList")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken())
                .params("p", page);
        get.execute(callback);
    }

    /**
     * @desc 赠送礼物
     */
    public static void sendGift(String liveuid, String showid, int giftId, String nums, HttpCallback callback) {
        GetRequest get = HttpClient.getInstance().get("Gift.SendGift", "sendGift")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken())
                .params("liveuid", liveuid)
                .params("showid", showid)
                .params("giftid", giftId)
                .params("nums", nums);
        get.execute(callback);
    }

    /**
     * @desc 视频记录
     */
    public static void getVideoRecording(int page,  HttpCallback callback) {
        String uid = UserManager.getInstance().getUid();
        String token = UserManager.getInstance().getToken();
        GetRequest get = HttpClient.getInstance().get("Live.VideoRecording", "Live.VideoRecording")
                .params("uid", uid)
                .params("token", token)
                .params("p", page);
        get.execute(callback);
    }


    /**
     * @desc 粉丝列表
     */
    public static void getFansList(int page,  HttpCallback callback) {
        String uid = UserManager.getInstance().getUid();
        String token = UserManager.getInstance().getToken();
        GetRequest get = HttpClient.getInstance().get("Fans.GetFansList","Fans.GetFansList")
                .params("uid", uid)
                .params("token", token)
                .params("p", page);
        get.execute(callback);
    }


    /**
     * Sends only the session credentials; the rule content comes entirely from the response.
     */
    public static void getLotteryRule(HttpCallback httpCallback) {
        GetRequest get = HttpClient.getInstance().get("Lottery.LotteryRule", "Lottery.LotteryRule")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken());
        get.execute(httpCallback);
    }


    /**
     * The first-charge offer (FirstChargeBean).
     */
    public static void getImInitialCharge(HttpCallback callback) {
        GetRequest get = HttpClient.getInstance().get("im.initialCharge", "im.initialCharge")
                .params("uid", UserManager.getInstance().getUid())
                .params("token", UserManager.getInstance().getToken());
        get.execute(callback);
    }

}
