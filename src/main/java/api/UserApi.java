package api;

import static com.ralvafen.common.http.CommonHttpUtil.request;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.http.HttpClient;
import com.ralvafen.common.interfaces.CommonCallback;

import app.config.UserManager;

/**
 * The user services of the app server. The second argument of get is the tag cancel matches.
 */
public final class UserApi {

    /**
     * Not instantiable; every call is static and builds its own request.
     */
    private UserApi() {
    }

    public static void cancel(String tag) {
        // Stops every pending request with this tag. Tags are shared by name, so
        // cancel("getBaseInfo") stops the profile requests of both getBaseInfo overloads.
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * Sends a login code by SMS.
     */
    public static void getLoginCode(String phone, HttpCallback callback) {
        HttpClient.getInstance().get("Login.GetCode", "getLoginCode")
                .params("mobile", phone)
                .execute(callback);
    }

    /**
     * The phone number is sent as user_login, and code is the SMS code sent by getLoginCode.
     */
    public static void logins(String phone, String code, HttpCallback callback) {
        HttpClient.getInstance().get("Login.UserLogin", "userLogin")
                .params("user_login", phone)
                .params("code", code)
                .execute(callback);
    }

    /**
     * Exchanges the carrier's one-click token for a session.
     */
    public static void OneClickLogin(String token, String accessToken, HttpCallback callback) {
        // Tagged "loginByThird", so that tag is what cancel needs to stop it.
        HttpClient.getInstance().get("Login.OneClickLogin", "loginByThird")
                .params("token", token)
                .params("access_token", accessToken)
                .execute(callback);
    }

    /**
     * Registers the new user behind a registration token from a login answer.
     */
    public static void enroll(String token, int gender, String invitationCode, String birthday, HttpCallback callback) {
        // gender is sent as "sex" and invitationCode as "invite_code".
        HttpClient.getInstance().get("Login.Enroll", "setLoginInfo")
                .params("token", token)
                .params("sex", gender)
                .params("invite_code", invitationCode)
                .params("birthday", birthday)
                .execute(callback);
    }

    /**
     * Reads the uid and token from UserManager at call time. Use the other overload to send an
     * explicit session.
     */
    public static void getBaseInfo(CommonCallback<UserBean> callback) {
        getBaseInfo(UserManager.getInstance().getUid(), UserManager.getInstance().getToken(), callback);
    }

    /**
     * The user's profile, kept in UserManager; the callback gets null when the session is not
     * valid or the request failed.
     */
    public static void getBaseInfo(String uid, String token, CommonCallback<UserBean> callback) {
        // Both overloads use the tag "getBaseInfo".
        HttpClient.getInstance().get("User.GetBaseInfo", "getBaseInfo")
                .params("uid", uid)
                .params("token", token)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Success needs code 0 and at least one info entry, and info[0] holds the
                        // profile JSON. A nonzero code, empty info, or JSON that parses to null
                        // all give null.
                        UserBean bean = code == 0 && info.length > 0 ? JSON.parseObject(info[0], UserBean.class) : null;
                        if (bean != null) {
                            // Only a parsed profile replaces the cached one. On any failure, the
                            // UserBean already in UserManager stays.
                            UserManager.getInstance().setUserBean(bean);
                        }
                        // Every outcome reaches callback, so it must not be null.
                        callback.callback(bean);
                    }

                    @Override
                    public void onError() {
                        // A failed request reads the same to the caller as an invalid session:
                        // null.
                        callback.callback(null);
                    }
                });
    }

    /**
     * The examples and rules of the real-person authentication page.
     */
    public static void getAuthData(HttpCallback callback) {
        request("Home.GetAuthData", "home.getAuthData").execute(callback);
    }

    /**
     * The user's withdrawal accounts, one per info entry.
     */
    public static void getCashAccountList(HttpCallback callback) {
        request("User.GetUserAccountList", "GetUserAccountList").execute(callback);
    }

    public static void deleteCashAccount(String id, HttpCallback callback) {
        request("User.DelUserAccount", "deleteCashAccount")
                .params("id", id)
                .execute(callback);
    }

    /**
     * type 1 Alipay (account, realName), 2 WeChat (account = openid, bankName = WeChat name),
     * 3 bank card (account, realName = holder, bankName).
     */
    public static void addCashAccount(String account, String realName, String bankName, int type, HttpCallback callback) {
        // realName goes as "name" and bankName as "account_bank". For WeChat, account_bank holds
        // the WeChat name, which CashAccountAdapter shows instead of the openid.
        request("User.SetUserAccount", "addCashAccount")
                .params("account", account)
                .params("name", realName)
                .params("account_bank", bankName)
                .params("type", type)
                .execute(callback);
    }

    /**
     * Exchanges a WeChat login code for the WeChat account (openid, username) to withdraw to.
     */
    public static void bindWechatAccount(String code, HttpCallback callback) {
        request("User.BindWechat", "bindWechatAccount")
                .params("code", code)
                .execute(callback);
    }

    /**
     * Page p of the fans of user touid.
     */
    public static void getFansList(String touid, int p, HttpCallback callback) {
        request("User.GetFansList", "getFansList")
                .params("touid", touid)
                .params("p", p)
                .execute(callback);
    }

    /**
     * Page p of the users that user touid follows.
     */
    public static void getFollowList(String touid, int p, HttpCallback callback) {
        request("User.GetFollowsList", "getFollowList")
                .params("touid", touid)
                .params("p", p)
                .execute(callback);
    }

    /**
     * The user's text and image greetings.
     */
    public static void GreetingList(HttpCallback callback) {
        request("User.GreetingList", "GreetingList").execute(callback);
    }

    public static void GreetingText(String text, HttpCallback callback) {
        request("User.GreetingText", "GreetingText")
                .params("text", text)
                .execute(callback);
    }

    /**
     * Adds image greetings; ids are the uploaded file names joined with ",".
     */
    public static void GreetingImage(String ids, HttpCallback callback) {
        request("User.GreetingImage", "GreetingImage")
                .params("image", ids)
                .execute(callback);
    }

    public static void DeleteGreeting(String id, HttpCallback callback) {
        request("User.DeleteGreeting", "DeleteGreeting")
                .params("id", id)
                .execute(callback);
    }

    /**
     * The invitation page: code, rules, income and invited counts.
     */
    public static void getGetAgent(HttpCallback callback) {
        request("Agent.GetAgent", "getGetAgent").execute(callback);
    }

    /**
     * VIP plans, payment methods, privileges and the user's VIP state.
     */
    public static void getMyVip(HttpCallback callback) {
        request("Vip.GetMyVip", "getMyVip").execute(callback);
    }

    /**
     * Buys VIP plan vipId with the coin balance.
     */
    public static void buyVipWithCoin(String vipId, HttpCallback callback) {
        request("Vip.BuyVip", "buyVipWithCoin")
                .params("vipid", vipId)
                .execute(callback);
    }

    /**
     * The points balance and the withdrawal and redemption options.
     */
    public static void getProfit(HttpCallback callback) {
        request("User.GetProfit", "getProfit").execute(callback);
    }

    /**
     * Sends the withdrawal verification code by SMS.
     */
    public static void getWithdrawalCode(HttpCallback callback) {
        request("Cash.GetWithdrawalCode", "getWithdrawalCode").execute(callback);
    }

    /**
     * The withdrawal signing state and agreement.
     */
    public static void getYzh(HttpCallback callback) {
        request("Cash.GetYzh", "getYzh").execute(callback);
    }

    /**
     * isMoney withdraws integral points as money to account cashAccountId; otherwise they are
     * redeemed for coins. realName and idNumber are empty when the server holds them.
     */
    public static void doCash(boolean isMoney, String integral, String cashAccountId, String realName, String idNumber, HttpCallback callback) {
        // Both branches send the same four params and only the endpoint differs. The tags differ
        // too: cancel("doCash") stops only money withdrawals, and cancel("Cash.ExchangeCoin")
        // stops only coin redemptions.
        request(isMoney ? "Cash.SetCash" : "Cash.ExchangeCoin", isMoney ? "doCash" : "Cash.ExchangeCoin")
                .params("integral", integral)
                .params("accountid", cashAccountId)
                .params("name", realName)
                .params("cardno", idNumber)
                .execute(callback);
    }

    /**
     * Removes an item of the user's background wall.
     */
    public static void deleteWall(String wallId, HttpCallback callback) {
        request("Wall.DelWall", "deleteWall")
                .params("wallid", wallId)
                .execute(callback);
    }

    /**
     * The video, voice and text fee settings.
     */
    public static void getObtainFeeConfig(HttpCallback callback) {
        request("User.ObtainFeeConfig", "User.ObtainFeeConfig").execute(callback);
    }

    /**
     * Whether the user answers video calls.
     */
    public static void setVideoSwitch(boolean open, HttpCallback callback) {
        // The flag goes as 1 or 0, not as a boolean; the voice and disturb switches below do the
        // same.
        request("User.SetVideoSwitch", "setVideoSwitch")
                .params("isopen", open ? 1 : 0)
                .execute(callback);
    }

    /**
     * Whether the user answers voice calls.
     */
    public static void setVoiceSwitch(boolean open, HttpCallback callback) {
        request("User.SetVoiceSwitch", "setVoiceSwitch")
                .params("isopen", open ? 1 : 0)
                .execute(callback);
    }

    /**
     * Do-not-disturb on or off.
     */
    public static void setDisturbSwitch(boolean open, HttpCallback callback) {
        request("User.SetDisturbSwitch", "setDisturbSwitch")
                .params("isopen", open ? 1 : 0)
                .execute(callback);
    }

    /**
     * The task center's tasks, one group per info entry.
     */
    public static void getTask(HttpCallback callback) {
        request("Task.GetTask", "getTask").execute(callback);
    }

    /**
     * The daily sign-in days and whether today is signed.
     */
    public static void getSignInList(HttpCallback callback) {
        request("User.GetSignInList", "getSignInList").execute(callback);
    }

    /**
     * Compares the face in a new avatar (Base64 JPEG) with the verified face.
     */
    public static void goFaceContrast(String base64, HttpCallback callback) {
        // The whole Base64 image travels as a single request parameter.
        request("User.FaceContrast", "goFaceContrast")
                .params("image", base64)
                .execute(callback);
    }

    /**
     * Page page of the users waiting for a speed-matching answer.
     */
    public static void FemaleUserAnswerList(int page, HttpCallback callback) {
        // Here the tag equals the service name, so cancel needs "Match.FemaleUserAnswerList".
        request("Match.FemaleUserAnswerList", "Match.FemaleUserAnswerList")
                .params("p", page)
                .execute(callback);
    }

    /**
     * The coin balance, recharge packages and pay ways.
     */
    public static void getBalance(HttpCallback callback) {
        request("User.GetBalance", "getBalance").execute(callback);
    }

    /**
     * Page page of the account records of kind type.
     */
    public static void getWalletRecords(int type, int page, HttpCallback callback) {
        request("User.GetWalletRecords", "getWalletRecords")
                .params("type", type)
                .params("p", page)
                .execute(callback);
    }

    /**
     * Page p of the users the signed-in user has blocked.
     */
    public static void getBlackList(int p, HttpCallback callback) {
        request("User.GetBlackList", "getBlackList")
                .params("p", p)
                .execute(callback);
    }

    /**
     * The price is sent as given, with no parsing or range check here. The voice and text prices
     * below work the same way.
     */
    public static void setVideoPrice(String price, HttpCallback callback) {
        request("User.SetVideoPrice", "setVideoPrice")
                .params("price", price)
                .execute(callback);
    }

    public static void setVoicePrice(String price, HttpCallback callback) {
        request("User.SetVoicePrice", "setVoicePrice")
                .params("price", price)
                .execute(callback);
    }

    public static void setTextPrice(String price, HttpCallback callback) {
        request("User.SetTextPrice", "setTextPrice")
                .params("price", price)
                .execute(callback);
    }

    /**
     * User touid's home page as the signed-in user sees it: the profile, the wall pictures
     * (photos_list), the latest dynamics' pictures (new_dynamics) and the album (photo).
     */
    public static void getUserHome(String touid, HttpCallback callback) {
        request("User.GetUserHome", "getUserHome")
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * The impressions user touid was given, each with how many evaluations gave it.
     */
    public static void getImpress(String touid, HttpCallback callback) {
        request("User.GetImpress", "getImpress")
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * The evaluations user touid received, newest first: who gave each, when, and its impressions.
     */
    public static void getEvaluate(String touid, HttpCallback callback) {
        request("User.GetEvaluate", "getEvaluate")
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * The gifts user touid has received.
     */
    public static void getGiftCab(String touid, HttpCallback callback) {
        request("User.GetGiftCab", "getGiftCab")
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * The help centre: its articles by section, and the customer-service contacts.
     */
    public static void getArticleList(HttpCallback callback) {
        request("Home.GetArticleList", "getArticleList").execute(callback);
    }

    /**
     * The signed-in user's background wall.
     */
    public static void getMyWall(HttpCallback callback) {
        request("Wall.GetMyWall", "getMyWall").execute(callback);
    }

    /**
     * The signed-in user's album photos.
     */
    public static void getMyPhotos(HttpCallback callback) {
        request("Photo.GetMyPhotos", "getMyPhotos").execute(callback);
    }

    /**
     * Adds album photos; thumbs are the uploaded file names joined with ",".
     */
    public static void setPhotos(String thumbs, HttpCallback callback) {
        request("Photo.SetPhotos", "setPhotos")
                .params("thumbs", thumbs)
                .execute(callback);
    }

    public static void delPhoto(String photoId, HttpCallback callback) {
        request("Photo.DelPhoto", "delPhoto")
                .params("photoid", photoId)
                .execute(callback);
    }

    /**
     * Adds (action 0) or replaces (action 1, oldWallId) a background wall item: type 0 an image
     * (thumb), 1 a video (href, with thumb as its cover).
     */
    public static void setWall(int action, String oldWallId, int type, String thumb, String href, HttpCallback callback) {
        // Every param is always sent: oldid even when action is 0, and href even for an image.
        request("Wall.SetWall", "setWall")
                .params("action", action)
                .params("oldid", oldWallId)
                .params("type", type)
                .params("thumb", thumb)
                .params("href", href)
                .execute(callback);
    }

    /**
     * Page page of the users near the signed-in user, of sex sex and chat type chatType (0 for
     * any).
     */
    public static void getNear(int page, byte sex, byte chatType, HttpCallback callback) {
        // Tagged "getHot", so cancel("getHot") is what stops this request. sex and chatType go as
        // small integers, and chatType 0 means any.
        request("Home.GetNear", "getHot")
                .params("p", page)
                .params("sex", sex)
                .params("type", chatType)
                .execute(callback);
    }

    /**
     * Page page of the newcomers, newest first.
     */
    public static void getNew(int page, HttpCallback callback) {
        request("Home.GetNew", "getNew")
                .params("p", page)
                .execute(callback);
    }

    /**
     * Sends touid a heart; touid then finds the signed-in user among those who liked them.
     */
    public static void setBeckoning(String touid, HttpCallback callback) {
        request("Fans.SetBeckoning", "setBeckoning")
                .params("touid", touid)
                .execute(callback);
    }
}
