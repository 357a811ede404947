package com.ralvafen.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.v2.V2TIMManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server, which cannot be had: an HTTP server on loopback answering
 * the services the app calls ("/api/public/?service=Class.Method"), from stubs/server/seed.json
 * and from what earlier calls stored. Every answer has the app's shape:
 * {"ret":200,"data":{"code":0,"msg":"","info":[...]}}. It also serves the files and pages whose
 * addresses it hands out (see serve), and gives the IM server the users' nicknames.
 */
public final class BackendStandIn {

    private final HttpServer server;
    private final JSONObject seed;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> codeSentAt = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> registrations = new HashMap<>();
    /**
     * The install and registration reports received, in order.
     */
    public final List<Map<String, String>> backhauls = new ArrayList<>();
    private int nextId = 20001;
    /**
     * Who follows whom and who blocked whom (uid to the other users' ids, in order), the remark a
     * user gave another ("uid>touid"), and the files uploaded, by the name they were stored under.
     */
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, Set<String>> blocks = new HashMap<>();
    private final Map<String, String> remarks = new HashMap<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    private BackendStandIn() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        JSONArray seededUsers = seed.getJSONArray("users");
        for (int i = 0; i < seededUsers.size(); i++) {
            JSONObject user = seededUsers.getJSONObject(i);
            users.put(user.getString("id"), user);
            V2TIMManager.serverSetNickName(user.getString("id"), user.getString("user_nickname"));
        }
        JSONObject assistant = seed.getJSONObject("chat").getJSONObject("assistant");
        V2TIMManager.serverSetNickName(assistant.getString("id"), assistant.getString("user_nickname"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/public/", this::handle);
        server.createContext("/", this::serve);
    }

    public static BackendStandIn start() throws IOException {
        BackendStandIn standIn = new BackendStandIn();
        standIn.server.start();
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            readForm(exchange, params);
        }
        JSONObject reply = answer(params.getOrDefault("service", ""), params);
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The services answered without a session: the config, the install report, sign-in, and the
     * payment notices that come from the payment provider.
     */
    private static final Set<String> OPEN_SERVICES = Set.of("Home.GetConfig", "Home.Backhaul", "Login.GetCode",
            "Login.UserLogin", "Login.OneClickLogin", "Login.Enroll", "im.initialCharge", "Charge.NotifyAli",
            "Charge.NotifyWx", "Vip.NotifyAli", "Vip.NotifyWx");

    private JSONObject answer(String service, Map<String, String> p) {
        if (!OPEN_SERVICES.contains(service) && !signedIn(p)) {
            return code(700, "登录状态失效，请重新登录");
        }
        switch (service) {
            case "Home.GetConfig":
                return ok("", seed.getJSONObject("config"));
            case "Home.Backhaul":
                backhauls.add(p);
                return ok("");
            case "Login.GetCode":
                return sendCode(p.get("mobile"));
            case "Login.UserLogin":
                return login(p.get("user_login"), p.get("code"));
            case "Login.OneClickLogin":
                return oneClickLogin(p.get("token"));
            case "Login.Enroll":
                return enroll(p);
            case "User.GetBaseInfo":
                return ok("", withCounts(p.get("uid")));
            case "Upload.UploadFile":
                return upload(p);
            case "User.GetUserInfo":
                return profile(p.get("uid"), p.get("touid"));
            case "User.SetAttent":
                return toggle(follows, p, "isattent");
            case "User.SetBlack":
                return toggle(blocks, p, "isblack");
            case "Im.SetRemarks":
                remarks.put(p.get("uid") + ">" + p.get("touid"), p.getOrDefault("remarks", ""));
                return ok("备注成功");
            // chat, messages, gifts, lottery
            case "Im.GetMultiInfo":
                return messagesHead(p.get("uid"), p.getOrDefault("uids", ""));
            case "Fans.GetFansList":
                return closeFriends(p.get("uid"), page(p));
            case "User.GetFansList":
                return fans(p.get("uid"), p.get("touid"), page(p));
            case "User.GetFollowsList":
                return ok("", listed(p.get("uid"), new ArrayList<>(follows(p.get("touid"))), page(p)).toArray());
            case "Live.VideoRecording":
                return callRecords(p.get("uid"), page(p));
            case "Im.Check":
                return checkIm(p);
            case "Im.GetSysNotice":
                return notices(page(p));
            case "Gift.getGiftList":
                return giftList(p.get("uid"));
            case "Gift.SendGift":
                return sendGift(p);
            case "Lottery.LotteryRule":
                return ok("", chat().getJSONObject("lottery"));
            case "Lottery.GoLottery":
                return draw(p.get("uid"), Integer.parseInt(p.getOrDefault("num", "1")));
            case "im.initialCharge":
                return charged(p.get("uid")) ? code(1001, "已完成首充") : ok("", chat().getJSONObject("first_charge"));
            case "Im.GoReport":
                if (!users.containsKey(p.get("touid"))) {
                    return code(1005, "用户不存在");
                }
                reports.add(p);
                return ok("举报成功，我们会尽快处理", new JSONObject());

            // edit profile, verification, dynamics, album, wall
            case "User.GetUserInfos":
            case "User.SetUserInfos":
            case "User.FaceContrast":
            case "Home.GetAuthData":
            case "Home.AuthIsPossible":
            case "Home.SetIaiSignArr":
            case "Home.FaceImages":
            case "Dynamic.GetUserDynamics":
            case "Dynamic.SetDynamic":
            case "Dynamic.AddLike":
            case "Dynamic.Del":
            case "Dynamic.getReport":
            case "Dynamic.Report":
            case "Photo.GetMyPhotos":
            case "Photo.SetPhotos":
            case "Photo.DelPhoto":
            case "Wall.GetMyWall":
            case "Wall.SetWall":
            case "Wall.DelWall":
                return profileService(service, p);

            // wallet, coins, VIP, points, withdrawal
            case "User.GetBalance":
            case "User.GetWalletRecords":
            case "Charge.getAliOrder":
            case "Charge.getWxOrder":
            case "Vip.GetAliOrder":
            case "Vip.GetWxOrder":
            case "Charge.CheckOrder":
            case "Vip.GetMyVip":
            case "Vip.BuyVip":
            case "User.GetProfit":
            case "Cash.GetYzh":
            case "Cash.GetWithdrawalCode":
            case "Cash.SetCash":
            case "Cash.ExchangeCoin":
            case "User.GetUserAccountList":
            case "User.SetUserAccount":
            case "User.DelUserAccount":
            case "User.BindWechat":
                return wallet(service, p, users.get(p.get("uid")));
            case "Charge.NotifyAli":
            case "Charge.NotifyWx":
            case "Vip.NotifyAli":
            case "Vip.NotifyWx":
                return paid(p.get("out_trade_no"));

            // tasks, invitations, sign-in, Me tab, settings, blacklist, greetings, fees
            case "Home.SetFeedback":
            case "User.SetUserLogout":
            case "User.GetBlackList":
            case "User.ObtainFeeConfig":
            case "User.SetVideoSwitch":
            case "User.SetVoiceSwitch":
            case "User.SetDisturbSwitch":
            case "User.SetVideoPrice":
            case "User.SetVoicePrice":
            case "User.SetTextPrice":
            case "User.GreetingList":
            case "User.GreetingText":
            case "User.GreetingImage":
            case "User.DeleteGreeting":
                return settingsService(service, p);
            case "Task.GetTask":
                return tasks(p.get("uid"));
            case "Agent.GetAgent":
                return agent(p.get("uid"));
            case "agent.getAgentList":
                return invitedPage(p.get("uid"), page(p));
            case "User.GetSignInList":
                return signInDays(p.get("uid"));
            case "User.SignIn":
                return signInToday(p.get("uid"));

            // calls, matching, beauty
            case "Live.Checkstatus":
            case "Live.AnchorLaunch":
            case "Live.Checklive":
            case "Live.checkcExisConversation":
            case "Live.AudienceAccept":
            case "Live.AnchorHang":
            case "Live.AudienceHang":
            case "Live.TimeCharge":
            case "Match.GetMatchingIntroduction":
            case "Match.NewGoMatch":
            case "Match.FemaleUserAnswerList":
            case "Statistics.ChatAncToAudCancel":
            case "Statistics.ChatAncToAudStart":
            case "Statistics.ChatAudienceAccept":
                return calls(service, p);

            // home tab, who liked me
            case "Home.GetNear":
                return nearby(p);
            case "Home.GetNew":
                return newcomers(p.get("uid"), page(p));
            case "Fans.SetBeckoning":
                return beckon(p.get("uid"), p.get("touid"));
            case "Fans.GetBeckoningList":
                return beckoners(p.get("uid"), page(p));
            case "Match.getMatchStatus":
                return ok("", seed.getJSONObject("home").getJSONObject("match_status"));

            // profile page, impressions
            case "User.GetUserHome":
                return userHome(p.get("uid"), p.get("touid"));
            case "User.GetImpress":
                return impressions(p.get("touid"));
            case "User.GetEvaluate":
                return evaluations(p.get("uid"), p.get("touid"));

            // help centre, gift cabinet
            case "Home.GetArticleList":
                return ok("", seed.getJSONObject("help"));
            case "User.GetGiftCab":
                return giftCab(p.get("touid"));

            default:
                JSONObject unknown = new JSONObject();
                unknown.put("ret", 400);
                unknown.put("msg", "unknown service " + service);
                return unknown;
        }
    }

    private JSONObject sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return code(1001, "手机号码错误");
        }
        Long sentAt = codeSentAt.get(mobile);
        if (sentAt != null && System.currentTimeMillis() - sentAt < 60_000) {
            return code(10022, "验证码已发送，请稍后再试");
        }
        String code = seed.getString("sms_test_code");
        codes.put(mobile, code);
        codeSentAt.put(mobile, System.currentTimeMillis());
        return ok("测试环境验证码：" + code);
    }

    private JSONObject login(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            return code(1002, "验证码错误");
        }
        codes.remove(mobile);
        return session(mobile);
    }

    private JSONObject oneClickLogin(String carrierToken) {
        String mobile;
        try {
            mobile = new String(Base64.getUrlDecoder().decode(carrierToken), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | NullPointerException e) {
            mobile = "";
        }
        return mobile.matches("1\\d{10}") ? session(mobile) : code(1003, "一键登录失败，请使用验证码登录");
    }

    /**
     * A known number signs in; an unknown one gets a registration token for Login.Enroll.
     */
    private JSONObject session(String mobile) {
        for (JSONObject user : users.values()) {
            if (mobile.equals(user.getString("mobile"))) {
                return signIn(user, 0);
            }
        }
        String token = UUID.randomUUID().toString();
        registrations.put(token, mobile);
        JSONObject reg = new JSONObject();
        reg.put("isNewreg", 1);
        reg.put("token", token);
        JSONObject info = new JSONObject();
        info.put("reg", reg);
        return ok("", info);
    }

    private JSONObject enroll(Map<String, String> p) {
        String mobile = registrations.remove(p.get("token"));
        if (mobile == null) {
            return code(1004, "注册信息已失效，请重新登录");
        }
        String id = String.valueOf(nextId++);
        JSONObject user = new JSONObject(new LinkedHashMap<>());
        user.put("id", id);
        user.put("mobile", mobile);
        user.put("user_nickname", "用户" + id);
        user.put("sex", Integer.parseInt(p.getOrDefault("sex", "1")));
        user.put("birthday", p.get("birthday"));
        user.put("inviter_code", p.getOrDefault("invite_code", ""));
        user.put("addtime", LocalDate.now().toString());
        users.put(id, user);
        V2TIMManager.serverSetNickName(id, user.getString("user_nickname"));
        return signIn(user, 1);
    }

    private JSONObject signIn(JSONObject user, int isreg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(user.getString("id"), token);
        JSONObject userinfo = new JSONObject();
        userinfo.put("id", user.getString("id"));
        userinfo.put("token", token);
        userinfo.put("isreg", isreg);
        userinfo.put("usersig", UUID.randomUUID().toString());
        JSONObject reg = new JSONObject();
        reg.put("isNewreg", 0);
        JSONObject info = new JSONObject();
        info.put("reg", reg);
        info.put("userinfo", userinfo);
        return ok("", info);
    }

    /**
     * Another user as the signed-in one sees them: their profile with the follow and block state
     * and the remark this user gave them.
     */
    private JSONObject profile(String uid, String touid) {
        JSONObject seen = seenBy(uid, touid);
        return seen == null ? code(1005, "用户不存在") : ok("", seen);
    }

    private JSONObject seenBy(String uid, String touid) {
        JSONObject user = users.get(touid);
        if (user == null) {
            return null;
        }
        JSONObject seen = new JSONObject(new LinkedHashMap<>(user));
        seen.remove("mobile");
        seen.put("avatar_thumb", user.getString("avatar"));
        seen.put("attent", follows(uid).contains(touid) ? 1 : 0);
        seen.put("isblack", blocks(uid).contains(touid) ? 1 : 0);
        seen.put("remarks", remarks.getOrDefault(uid + ">" + touid, ""));
        seen.put("text", seed.getJSONObject("chat").getJSONArray("phrases"));
        seen.put("is_open_lottery", seed.getJSONObject("chat").getJSONObject("lottery").getBooleanValue("openLottery") ? 1 : 0);
        return seen;
    }

    /**
     * Follows or blocks touid, or undoes it when already so; answers the new state under key.
     */
    private JSONObject toggle(Map<String, Set<String>> relation, Map<String, String> p, String key) {
        String touid = p.get("touid");
        if (!users.containsKey(touid)) {
            return code(1005, "用户不存在");
        }
        Set<String> others = relation.computeIfAbsent(p.get("uid"), k -> new LinkedHashSet<>());
        boolean on = others.add(touid) || !others.remove(touid);
        JSONObject info = new JSONObject();
        info.put(key, on ? 1 : 0);
        return ok(on ? "操作成功" : "已取消", info);
    }

    public Set<String> follows(String uid) {
        return follows.getOrDefault(uid, Set.of());
    }

    public Set<String> blocks(String uid) {
        return blocks.getOrDefault(uid, Set.of());
    }

    /**
     * Keeps an uploaded file under a new name, which the app then sends with the service that uses it.
     */
    private JSONObject upload(Map<String, String> p) {
        String name = p.getOrDefault("filename", "");
        String stored = "upload/" + (uploads.size() + 1) + "_" + name.substring(name.lastIndexOf('/') + 1);
        String file = p.getOrDefault("file", "");
        uploads.put(stored, "1".equals(p.get("base64")) ? Base64.getMimeDecoder().decode(file) : file.getBytes(StandardCharsets.ISO_8859_1));
        JSONObject info = new JSONObject();
        info.put("filename", stored);
        return ok("", info);
    }

    /**
     * The fields of a multipart form body (a file part's bytes as ISO-8859-1 text).
     */
    private static void readForm(HttpExchange exchange, Map<String, String> params) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int boundaryAt = type == null ? -1 : type.indexOf("boundary=");
        if (boundaryAt < 0) {
            return;
        }
        for (String part : body.split("--" + type.substring(boundaryAt + 9))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headEnd + 4, part.length() - 2);
            params.put(name, name.equals("file") ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private boolean signedIn(Map<String, String> p) {
        String token = sessions.get(p.get("uid"));
        return token != null && token.equals(p.get("token"));
    }

    // chat, messages, gifts, lottery
    /**
     * The messages tab's head: the banner and the system notices of the seed, and the users of the
     * comma-joined uids as the signed-in user sees them (unknown ids left out).
     */
    private JSONObject messagesHead(String uid, String uids) {
        JSONObject chat = seed.getJSONObject("chat");
        JSONObject info = new JSONObject();
        info.put("slide", withUrls(chat.getJSONArray("slide"), "imageUrl"));
        info.put("notice", chat.getJSONArray("notices"));
        info.put("list", listed(uid, List.of(uids.split(",")), 1));
        return ok("", info);
    }

    /**
     * Close friends: the users the signed-in user follows who follow back.
     */
    private JSONObject closeFriends(String uid, int page) {
        List<String> mutual = new ArrayList<>();
        for (String other : follows(uid)) {
            if (follows(other).contains(uid)) {
                mutual.add(other);
            }
        }
        JSONObject info = new JSONObject();
        info.put("list", listed(uid, mutual, page));
        return ok("", info);
    }

    /**
     * The users who follow touid; is_hufen tells whether the signed-in user follows them.
     */
    private JSONObject fans(String uid, String touid, int page) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(touid)) {
                fans.add(e.getKey());
            }
        }
        JSONArray list = listed(uid, fans, page);
        for (int i = 0; i < list.size(); i++) {
            list.getJSONObject(i).put("is_hufen", list.getJSONObject(i).getIntValue("attent"));
        }
        return ok("", list.toArray());
    }

    /**
     * The calls of the signed-in user, newest first: the seeded records, then the call sessions
     * held here, those the user started or answered (an answered call has a length); each the
     * other party with the call's length and time.
     */
    private JSONObject callRecords(String uid, int page) {
        List<JSONObject> records = new ArrayList<>(seed.getJSONObject("chat").getJSONArray("call_records").toJavaList(JSONObject.class));
        records.addAll(callSessions.values());
        List<String> others = new ArrayList<>();
        List<JSONObject> mine = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject record = records.get(i);
            String other = uid.equals(record.getString("caller")) ? record.getString("callee")
                    : uid.equals(record.getString("callee")) && record.containsKey("length") ? record.getString("caller") : null;
            if (users.containsKey(other)) {
                others.add(other);
                mine.add(record);
            }
        }
        JSONArray list = listed(uid, others, page);
        for (int i = 0; i < list.size(); i++) {
            JSONObject record = mine.get((page - 1) * 20 + i);
            list.getJSONObject(i).put("length", record.getOrDefault("length", "00:00"));
            list.getJSONObject(i).put("addtime", record.getString("addtime"));
        }
        return ok("", list.toArray());
    }

    /**
     * Page p (20 a page) of the known users among ids, as uid sees them: no mobile, with the
     * follow and block state and uid's remark.
     */
    private JSONArray listed(String uid, List<String> ids, int page) {
        JSONArray list = new JSONArray();
        for (String id : pageOf(ids, page)) {
            JSONObject seen = seenBy(uid, id);
            if (seen != null) {
                list.add(seen);
            }
        }
        return list;
    }

    /**
     * The signed-in user's own record with the number of users they follow and of their fans.
     */
    private JSONObject withCounts(String uid) {
        JSONObject user = new JSONObject(new LinkedHashMap<>(users.get(uid)));
        user.put("follows", String.valueOf(follows(uid).size()));
        user.put("fans", String.valueOf(follows.values().stream().filter(f -> f.contains(uid)).count()));
        return user;
    }

    private static int page(Map<String, String> p) {
        return Math.max(1, Integer.parseInt(p.getOrDefault("p", "1")));
    }

    /**
     * Page page (from 1, 20 a page) of all.
     */
    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), Math.max(0, page - 1) * 20);
        return all.subList(from, Math.min(all.size(), from + 20));
    }


    /**
     * The reports received (the app's parameters), and the lottery draws made so far: each draw
     * stops at the next sector of the wheel.
     */
    public final List<Map<String, String>> reports = new ArrayList<>();
    private int draws;

    private JSONObject chat() {
        return seed.getJSONObject("chat");
    }

    /**
     * Takes amount coins from uid's balance; false (and nothing taken) when it does not cover it.
     */
    private boolean pay(String uid, int amount) {
        JSONObject user = users.get(uid);
        int coin = user.getIntValue("coin");
        if (coin < amount) {
            return false;
        }
        user.put("coin", String.valueOf(coin - amount));
        return true;
    }

    /**
     * A chat message to touid costs touid's price per message ("num", set by User.SetTextPrice).
     */
    private JSONObject checkIm(Map<String, String> p) {
        JSONObject to = users.get(p.get("touid"));
        if (to == null) {
            return code(1005, "用户不存在");
        }
        return pay(p.get("uid"), to.getIntValue("num")) ? ok("") : code(900, "金币不足，充值后才能继续聊天");
    }

    /**
     * The system notices, newest first, 20 a page.
     */
    private JSONObject notices(int page) {
        return ok("", pageOf(chat().getJSONArray("notices"), page).toArray());
    }

    private JSONObject giftList(String uid) {
        JSONObject info = new JSONObject();
        info.put("coin", users.get(uid).getString("coin"));
        info.put("gifts", withUrls(chat().getJSONArray("gifts"), "gifticon"));
        return ok("", info);
    }

    /**
     * nums of gift giftid for liveuid, paid from the sender's coins and kept in liveuid's cabinet
     * (from the chat and from a call alike).
     */
    private JSONObject sendGift(Map<String, String> p) {
        JSONObject gift = null;
        for (Object g : chat().getJSONArray("gifts")) {
            if (((JSONObject) g).getString("id").equals(p.get("giftid"))) {
                gift = (JSONObject) g;
            }
        }
        if (gift == null || !users.containsKey(p.get("liveuid"))) {
            return code(1002, "礼物信息错误");
        }
        int nums = Integer.parseInt(p.getOrDefault("nums", "1"));
        if (!pay(p.get("uid"), gift.getIntValue("needcoin") * nums)) {
            return code(1001, "金币不足");
        }
        giftsReceived.computeIfAbsent(p.get("liveuid"), k -> new LinkedHashMap<>()).merge(gift, nums, Integer::sum);
        JSONObject info = new JSONObject();
        info.put("coin", users.get(p.get("uid")).getString("coin"));
        return ok("赠送成功", info);
    }

    /**
     * num draws at the wheel's price each; coin prizes go to the balance at once.
     */
    private JSONObject draw(String uid, int num) {
        JSONObject lottery = chat().getJSONObject("lottery");
        if (!lottery.getBooleanValue("openLottery")) {
            return code(1001, lottery.getString("errorMsg"));
        }
        if (!pay(uid, lottery.getIntValue("price") * num)) {
            return code(1001, "金币不足");
        }
        JSONArray rules = lottery.getJSONArray("ruleList");
        JSONArray prize = new JSONArray();
        JSONObject rule = null;
        for (int i = 0; i < num; i++) {
            rule = rules.getJSONObject(draws++ % rules.size());
            pay(uid, -rule.getIntValue("coin"));
            JSONObject won = new JSONObject();
            won.put("type", rule.getIntValue("type"));
            won.put("text", rule.getString("name"));
            prize.add(won);
        }
        JSONObject info = new JSONObject();
        info.put("pr_id", rule == null ? "" : rule.getString("id"));
        info.put("prize", prize);
        return ok("", info);
    }

    // edit profile, verification, dynamics, album, wall

    static {
        // User.FaceContrast sends a Base64 JPEG in its GET query; the JDK server refuses a request
        // head over 384 KB unless told otherwise (read once, when its first server starts).
        System.setProperty("sun.net.httpserver.maxReqHeaderSize", String.valueOf(8 << 20));
    }

    /**
     * Dynamics (newest first), album photos and wall entries of every user, each with its "uid",
     * filled from the seed on first use; the order number and sign issued per uid for a face
     * verification ("order|sign"); the dynamic reports received.
     */
    private final List<JSONObject> dynamics = new ArrayList<>();
    private final List<JSONObject> photos = new ArrayList<>();
    private final List<JSONObject> walls = new ArrayList<>();
    private final Map<String, String> faceOrders = new HashMap<>();
    public final List<Map<String, String>> dynamicReports = new ArrayList<>();
    private int nextItemId = 1001;
    private JSONObject profileSeed;

    private JSONObject profileService(String service, Map<String, String> p) {
        seedProfile();
        String uid = p.get("uid");
        JSONObject user = users.get(uid);
        switch (service) {
            case "User.GetUserInfos":
                return userInfos(user);
            case "User.SetUserInfos":
                return setUserInfos(user, p);
            case "User.FaceContrast":
                return user.getIntValue("auth") != 0 && !p.getOrDefault("image", "").isEmpty() ? ok("比对成功") : code(1001, "人脸比对未通过");
            case "Home.GetAuthData":
                JSONObject authData = JSON.parseObject(profileSeed.getJSONObject("auth_data").toJSONString());
                authData.put("example1", url(authData.getString("example1")));
                authData.put("example2", withUrls(authData.getJSONArray("example2"), "img"));
                return ok("", authData);
            case "Home.AuthIsPossible":
                return user.getIntValue("auth") == 0 ? ok("") : code(1001, "已认证");
            case "Home.SetIaiSignArr":
                JSONObject face = new JSONObject(new LinkedHashMap<>(profileSeed.getJSONObject("face")));
                face.put("order_no", "order" + nextItemId++);
                face.put("sign", UUID.randomUUID().toString().replace("-", ""));
                face.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                face.put("faceid", "face" + uid);
                faceOrders.put(uid, face.getString("order_no") + "|" + face.getString("sign"));
                return ok("", face);
            case "Home.FaceImages":
                if (!(p.get("order_no") + "|" + p.get("sign")).equals(faceOrders.remove(uid))) {
                    return code(1001, "认证失败，请重试");
                }
                user.put("auth", 1);
                return ok("认证成功");
            case "Dynamic.GetUserDynamics":
                return dynamicsOf(p);
            case "Dynamic.SetDynamic":
                String thumbs = urls(p.getOrDefault("thumbs", ""));
                if (p.getOrDefault("content", "").trim().isEmpty() && thumbs.isEmpty()) {
                    return code(1001, "请输入内容或选择图片");
                }
                dynamics.add(0, item(uid, "content", p.getOrDefault("content", "").trim(), "thumbs", thumbs, "likers", new JSONArray(),
                        "addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
                return ok("发布成功");
            case "Dynamic.AddLike":
                JSONObject target = find(dynamics, null, p.get("dynamicid"));
                if (target == null) {
                    return code(1001, "动态不存在");
                }
                JSONArray likers = target.getJSONArray("likers");
                boolean liked = !likers.remove(uid) && likers.add(uid);
                JSONObject like = new JSONObject();
                like.put("islike", liked ? 1 : 0);
                like.put("likes", likers.size());
                return ok("", like);
            case "Dynamic.Del":
                return remove(dynamics, uid, p.get("dynamicid"));
            case "Dynamic.getReport":
                return ok("", profileSeed.getJSONArray("report_reasons").toArray());
            case "Dynamic.Report":
                if (find(dynamics, null, p.get("dynamicid")) == null) {
                    return code(1001, "动态不存在");
                }
                dynamicReports.add(p);
                return ok("举报成功");
            case "Photo.GetMyPhotos":
                return ok("", own(photos, uid).toArray());
            case "Photo.SetPhotos":
                for (String thumb : urls(p.getOrDefault("thumbs", "")).split(",")) {
                    if (!thumb.isEmpty()) {
                        photos.add(item(uid, "thumb", thumb, "status", 0, "isprivate", 0));
                    }
                }
                return ok("上传成功，等待审核");
            case "Photo.DelPhoto":
                return remove(photos, uid, p.get("photoid"));
            case "Wall.GetMyWall":
                return ok("", own(walls, uid).toArray());
            case "Wall.SetWall":
                JSONObject wall = item(uid, "type", Integer.parseInt(p.getOrDefault("type", "0")),
                        "thumb", url(p.get("thumb")), "href", url(p.get("href")));
                if (!"1".equals(p.get("action"))) {
                    walls.add(wall);
                    return ok("添加成功");
                }
                JSONObject old = find(walls, uid, p.get("oldid"));
                if (old == null) {
                    return code(1001, "内容不存在");
                }
                walls.set(walls.indexOf(old), wall);
                return ok("替换成功");
            default: // Wall.DelWall
                return remove(walls, uid, p.get("wallid"));
        }
    }

    private void seedProfile() {
        if (profileSeed == null) {
            profileSeed = seed.getJSONObject("profile");
            seedItems("dynamics", "thumbs", dynamics);
            seedItems("photos", "thumb", photos);
            seedItems("walls", "thumb", walls);
        }
    }

    /**
     * The seeded items under key, their file names under thumbKey as urls.
     */
    private void seedItems(String key, String thumbKey, List<JSONObject> into) {
        for (Object item : profileSeed.getJSONArray(key)) {
            JSONObject copy = new JSONObject(new LinkedHashMap<>((JSONObject) item));
            copy.put(thumbKey, urls(copy.getString(thumbKey)));
            into.add(copy);
        }
    }

    /**
     * A stored file name as the url it is served under; a url stays as it is.
     */
    private String url(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) {
            return name == null ? "" : name;
        }
        return baseUrl() + "/" + name;
    }

    /**
     * A copy of the seeded items, the file name under key as its url.
     */
    private JSONArray withUrls(JSONArray items, String key) {
        JSONArray copy = JSON.parseArray(items.toJSONString());
        for (int i = 0; i < copy.size(); i++) {
            copy.getJSONObject(i).put(key, url(copy.getJSONObject(i).getString(key)));
        }
        return copy;
    }

    private String urls(String names) {
        List<String> list = new ArrayList<>();
        for (String name : names.split(",")) {
            if (!name.isEmpty()) {
                list.add(url(name));
            }
        }
        return String.join(",", list);
    }

    private static final String[] PROFILE_FIELDS = {"user_nickname", "birthday", "height", "weight", "position",
            "yueshouru", "xueli", "ganqinggaikuang", "signature", "hobby", "province", "city", "district"};

    private JSONObject userInfos(JSONObject user) {
        JSONObject info = new JSONObject(new LinkedHashMap<>());
        for (String field : PROFILE_FIELDS) {
            info.put(field, user.getOrDefault(field, ""));
        }
        info.put("sex", user.getIntValue("sex"));
        info.put("user_login", user.getString("mobile"));
        info.put("avatar", url(user.getString("avatar")));
        info.put("example", url(profileSeed.getString("example")));
        info.put("isauth", user.getIntValue("auth"));
        return ok("", info);
    }

    /**
     * Stores only the fields sent; the avatar (an uploaded file name) as its url, which
     * User.GetBaseInfo then answers too.
     */
    private JSONObject setUserInfos(JSONObject user, Map<String, String> p) {
        if (p.containsKey("user_nickname") && p.get("user_nickname").trim().isEmpty()) {
            return code(1001, "昵称不能为空");
        }
        for (String field : PROFILE_FIELDS) {
            if (p.containsKey(field)) {
                user.put(field, p.get(field));
            }
        }
        if (p.containsKey("avatar")) {
            user.put("avatar", url(p.get("avatar")));
        }
        return ok("保存成功");
    }

    /**
     * Page p (from 1, 20 a page) of touid's dynamics as the caller sees them.
     */
    private JSONObject dynamicsOf(Map<String, String> p) {
        List<JSONObject> list = own(dynamics, p.get("touid"));
        List<Object> page = new ArrayList<>();
        for (JSONObject dynamic : pageOf(list, page(p))) {
            JSONObject seen = new JSONObject(new LinkedHashMap<>(dynamic));
            JSONObject author = users.get(dynamic.getString("uid"));
            JSONArray likers = (JSONArray) seen.remove("likers");
            seen.put("user_nickname", author.getString("user_nickname"));
            seen.put("avatar", url(author.getString("avatar")));
            seen.put("likes", likers.size());
            seen.put("islike", likers.contains(p.get("uid")) ? 1 : 0);
            page.add(seen);
        }
        return ok("", page.toArray());
    }

    private static List<JSONObject> own(List<JSONObject> items, String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : items) {
            if (item.getString("uid").equals(uid)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The item with this id, of uid (or of anybody when uid is null).
     */
    private static JSONObject find(List<JSONObject> items, String uid, String id) {
        for (JSONObject item : items) {
            if (item.getString("id").equals(id) && (uid == null || item.getString("uid").equals(uid))) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject remove(List<JSONObject> items, String uid, String id) {
        return items.remove(find(items, uid, id)) ? ok("删除成功") : code(1001, "内容不存在");
    }

    /**
     * A new item of uid with the next id and the given keys and values.
     */
    private JSONObject item(String uid, Object... pairs) {
        JSONObject item = new JSONObject(new LinkedHashMap<>());
        item.put("id", String.valueOf(nextItemId++));
        item.put("uid", uid);
        for (int i = 0; i < pairs.length; i += 2) {
            item.put((String) pairs[i], pairs[i + 1]);
        }
        return item;
    }

    // wallet, coins, VIP, points, withdrawal
    /**
     * The payment orders by number ({uid, kind charge|vip, item: the package or plan, paid}), the
     * coin records ({uid, type 0 spent | 1 came in, id, title, coin, addtime}, oldest first, from
     * the seed on), the points by user, who signed the withdrawal agreement and the withdrawal
     * accounts by user.
     */
    private final Map<String, JSONObject> orders = new HashMap<>();
    private List<JSONObject> coinRecords;
    private final Map<String, Integer> points = new HashMap<>();
    private final Set<String> signing = new LinkedHashSet<>();
    private final Map<String, List<JSONObject>> cashAccounts = new HashMap<>();
    private int nextWalletId = 1;

    private JSONObject wallet(String service, Map<String, String> p, JSONObject user) {
        JSONObject walletSeed = seed.getJSONObject("wallet");
        String uid = user.getString("id");
        JSONObject info = new JSONObject(new LinkedHashMap<>());
        switch (service) {
            case "User.GetBalance":
                info.put("coin", user.getString("coin"));
                info.put("wx_appid", walletSeed.getString("wx_appid"));
                info.put("rules", chargeRules(uid));
                info.put("paylist", walletSeed.getJSONArray("paylist"));
                return ok("", info);
            case "User.GetWalletRecords": {
                List<JSONObject> mine = new ArrayList<>();
                for (int i = records().size() - 1; i >= 0; i--) {
                    JSONObject r = records().get(i);
                    if (uid.equals(r.getString("uid")) && r.getString("type").equals(p.get("type"))) {
                        mine.add(r);
                    }
                }
                return ok("", pageOf(mine, page(p)).toArray());
            }
            case "Charge.getAliOrder":
            case "Charge.getWxOrder":
            case "Vip.GetAliOrder":
            case "Vip.GetWxOrder": {
                boolean vip = service.startsWith("Vip.");
                JSONObject item = findBy(vip ? walletSeed.getJSONArray("vip") : chargeRules(uid), "id", p.get(vip ? "vipid" : "changeid"));
                if (item == null) {
                    return code(1001, vip ? "会员套餐不存在" : "充值套餐不存在");
                }
                String orderid = (vip ? "VIP" : "CZ") + System.currentTimeMillis() + (nextWalletId++);
                JSONObject order = new JSONObject();
                order.put("uid", uid);
                order.put("kind", vip ? "vip" : "charge");
                order.put("item", item);
                orders.put(orderid, order);
                String notify = service.endsWith("AliOrder") ? p.getOrDefault("notify_url", "")
                        : baseUrl() + "/api/public/?service=" + (vip ? "Vip" : "Charge") + ".NotifyWx";
                info.put("orderid", orderid);
                info.put("orderinfo", "out_trade_no=" + orderid + "&total_amount=" + encode(item.getString("money"))
                        + "&subject=" + encode(p.getOrDefault("subject", "")) + "&notify_url=" + encode(notify));
                return ok("", info);
            }
            case "Charge.CheckOrder": {
                JSONObject order = orders.get(p.get("orderid"));
                if (order == null || !uid.equals(order.getString("uid"))) {
                    return code(1001, "订单不存在");
                }
                info.put("status", order.getBooleanValue("paid") ? 1 : 0);
                info.put("coin", user.getString("coin"));
                return ok(order.getBooleanValue("paid") ? "充值成功" : "订单未支付", info);
            }
            case "Vip.GetMyVip":
                info.put("isvip", user.getIntValue("isvip"));
                info.put("endtime", user.getIntValue("isvip") == 1 ? "会员到期时间：" + user.getString("vip_endtime") : "暂未开通会员");
                info.put("wx_appid", walletSeed.getString("wx_appid"));
                info.put("list", walletSeed.getJSONArray("vip"));
                info.put("paylist", walletSeed.getJSONArray("paylist"));
                info.put("privilege_list", walletSeed.getJSONArray("privileges"));
                return ok("", info);
            case "Vip.BuyVip": {
                JSONObject plan = findBy(walletSeed.getJSONArray("vip"), "id", p.get("vipid"));
                if (plan == null) {
                    return code(1001, "会员套餐不存在");
                }
                long coin = Long.parseLong(user.getString("coin"));
                if (coin < plan.getLongValue("coin")) {
                    return code(1002, "余额不足，请先充值");
                }
                user.put("coin", String.valueOf(coin - plan.getLongValue("coin")));
                coinRecord(uid, 0, "购买" + plan.getString("name") + "会员", "-" + plan.getString("coin"));
                makeVip(user, plan);
                info.put("coin", user.getString("coin"));
                return ok("购买成功", info);
            }
            case "User.GetProfit": {
                info.put("votes", String.valueOf(points(uid)));
                info.put("tips", walletSeed.getString("tips"));
                for (String list : new String[]{"integral_list", "exchange_list"}) {
                    JSONArray options = new JSONArray();
                    for (Object o : walletSeed.getJSONArray(list)) {
                        JSONObject option = new JSONObject(new LinkedHashMap<>((JSONObject) o));
                        option.put("show_vip", option.getIntValue("is_vip") == 1 && user.getIntValue("isvip") != 1 ? 0 : 1);
                        options.add(option);
                    }
                    info.put(list, options);
                }
                return ok("", info);
            }
            case "Cash.GetYzh":
                info.putAll(walletSeed.getJSONObject("yzh"));
                info.put("signing", signing.contains(uid) ? 1 : 0);
                return ok("", info);
            case "Cash.GetWithdrawalCode":
                return ok("验证码已发送");
            case "Cash.SetCash":
            case "Cash.ExchangeCoin": {
                boolean cash = service.equals("Cash.SetCash");
                int integral = Integer.parseInt(p.getOrDefault("integral", "0"));
                JSONObject option = findBy(walletSeed.getJSONArray(cash ? "integral_list" : "exchange_list"), "integral", String.valueOf(integral));
                if (option == null) {
                    return code(1001, cash ? "提现选项不存在" : "兑换项不存在");
                }
                if (cash && findBy(cashAccounts.getOrDefault(uid, List.of()), "id", p.get("accountid")) == null) {
                    return code(1003, "请选择提现账户");
                }
                if (points(uid) < integral) {
                    return code(1004, "积分不足");
                }
                points.put(uid, points(uid) - integral);
                if (cash) {
                    if (!p.getOrDefault("name", "").isEmpty() && !p.getOrDefault("cardno", "").isEmpty()) {
                        signing.add(uid);
                    }
                    return ok("提现申请已提交");
                }
                user.put("coin", String.valueOf(Long.parseLong(user.getString("coin")) + option.getLongValue("coin")));
                coinRecord(uid, 1, "积分兑换", "+" + option.getString("coin"));
                return ok("兑换成功");
            }
            case "User.GetUserAccountList":
                return ok("", cashAccounts.getOrDefault(uid, List.of()).toArray());
            case "User.SetUserAccount":
                info.put("id", String.valueOf(nextWalletId++));
                info.put("type", Integer.parseInt(p.getOrDefault("type", "1")));
                info.put("account", p.getOrDefault("account", ""));
                info.put("name", p.getOrDefault("name", ""));
                info.put("account_bank", p.getOrDefault("account_bank", ""));
                cashAccounts.computeIfAbsent(uid, k -> new ArrayList<>()).add(info);
                return ok("添加成功", info);
            case "User.DelUserAccount":
                return cashAccounts.getOrDefault(uid, new ArrayList<>()).removeIf(a -> a.getString("id").equals(p.get("id")))
                        ? ok("删除成功") : code(1001, "账户不存在");
            default: // User.BindWechat: the account WeChat's login code stands for
                info.put("openid", "wxopenid_" + p.getOrDefault("code", ""));
                info.put("username", "微信用户" + p.getOrDefault("code", ""));
                return ok("", info);
        }
    }

    /**
     * The payment platform's notification: marks the order paid once; a charge credits the
     * package's coins, a VIP order makes its user VIP.
     */
    private JSONObject paid(String orderid) {
        JSONObject order = orders.get(orderid);
        if (order == null) {
            return code(1001, "订单不存在");
        }
        if (!order.getBooleanValue("paid")) {
            order.put("paid", true);
            JSONObject user = users.get(order.getString("uid"));
            JSONObject item = order.getJSONObject("item");
            if (order.getString("kind").equals("vip")) {
                makeVip(user, item);
            } else {
                user.put("coin", String.valueOf(Long.parseLong(user.getString("coin")) + item.getLongValue("coin")));
                coinRecord(user.getString("id"), 1, "充值" + item.getString("name"), "+" + item.getString("coin"));
            }
        }
        return ok("");
    }

    /**
     * The recharge packages for uid: the first-charge offer first while uid has paid no charge.
     */
    private JSONArray chargeRules(String uid) {
        JSONArray rules = new JSONArray(new ArrayList<>(seed.getJSONObject("wallet").getJSONArray("rules")));
        if (!charged(uid)) {
            rules.add(0, chat().getJSONObject("first_charge"));
        }
        return rules;
    }

    private boolean charged(String uid) {
        return records().stream().anyMatch(r -> r.getString("uid").equals(uid) && r.getString("title").startsWith("充值"));
    }

    private void makeVip(JSONObject user, JSONObject plan) {
        LocalDate from = user.getIntValue("isvip") == 1 ? LocalDate.parse(user.getString("vip_endtime")) : LocalDate.now();
        user.put("isvip", 1);
        user.put("vip_endtime", from.plusDays(plan.getIntValue("days")).toString());
    }

    private void coinRecord(String uid, int type, String title, String coin) {
        JSONObject r = new JSONObject(new LinkedHashMap<>());
        r.put("uid", uid);
        r.put("type", String.valueOf(type));
        r.put("id", String.valueOf(nextWalletId++));
        r.put("title", title);
        r.put("coin", coin);
        r.put("addtime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        records().add(r);
    }

    private List<JSONObject> records() {
        if (coinRecords == null) {
            coinRecords = seed.getJSONObject("wallet").getJSONArray("records").toJavaList(JSONObject.class);
        }
        return coinRecords;
    }

    private int points(String uid) {
        return points.computeIfAbsent(uid, k -> seed.getJSONObject("wallet").getJSONObject("points").getIntValue(k));
    }

    private static JSONObject findBy(List<?> items, String key, String value) {
        for (Object o : items) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String encode(String value) {
        return java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    // tasks, invitations, sign-in, Me tab, settings, blacklist, greetings, fees
    /**
     * What users sent from the settings: feedback texts and account cancellation reasons (uid to
     * the texts, in order), the switches ("uid>User.SetVideoSwitch" to isopen), the call prices
     * chosen ("uid>video"; a text price is the user's "num"), and each user's greetings ({text:
     * [...], image: [...]}, from the seed at first use).
     */
    public final Map<String, List<String>> feedbacks = new HashMap<>();
    public final Map<String, List<String>> cancellations = new HashMap<>();
    public final Map<String, String> switches = new HashMap<>();
    private final Map<String, String> prices = new HashMap<>();
    private final Map<String, JSONObject> greetings = new HashMap<>();
    private int nextGreetingId = 1;

    private JSONObject settingsService(String service, Map<String, String> p) {
        String uid = p.get("uid");
        JSONObject seeded = seed.getJSONObject("tasks").getJSONObject("settings");
        switch (service) {
            case "Home.SetFeedback":
                feedbacks.computeIfAbsent(uid, k -> new ArrayList<>()).add(p.getOrDefault("content", ""));
                return ok("反馈成功");
            case "User.SetUserLogout":
                cancellations.computeIfAbsent(uid, k -> new ArrayList<>()).add(p.getOrDefault("reason", ""));
                return ok("已提交，等待审核");
            case "User.GetBlackList": {
                List<String> blocked = new ArrayList<>(blocks(uid));
                List<Object> page = new ArrayList<>();
                for (String touid : pageOf(blocked, page(p))) {
                    JSONObject row = new JSONObject();
                    row.put("id", touid);
                    row.put("user_nickname", users.get(touid).getString("user_nickname"));
                    row.put("avatar", users.get(touid).getString("avatar"));
                    page.add(row);
                }
                return ok("", page.toArray());
            }
            case "User.ObtainFeeConfig": {
                JSONObject fees = JSON.parseObject(seeded.getJSONObject("fees").toJSONString());
                JSONObject hosts = seed.getJSONObject("calls").getJSONObject("hosts");
                for (String kind : fees.keySet()) {
                    JSONObject fee = fees.getJSONObject(kind);
                    // a host's call price is the one calls charge, a user's text price ("num") the one a message costs
                    fee.put("price", kind.equals("text") ? users.get(uid).getOrDefault("num", fee.getString("price")).toString()
                            : hosts.containsKey(uid) ? price(uid, kind.equals("video") ? "1" : "2", hosts)
                            : prices.getOrDefault(uid + ">" + kind, fee.getString("price")));
                }
                return ok("", fees);
            }
            case "User.SetVideoPrice":
            case "User.SetVoicePrice":
                // "User.SetVoicePrice" sets the "voice" fee
                prices.put(uid + ">" + service.substring(8, service.length() - 5).toLowerCase(), p.get("price"));
                return ok("设置成功");
            case "User.SetTextPrice":
                users.get(uid).put("num", Integer.parseInt(p.get("price")));
                return ok("设置成功");
            case "User.GreetingList": {
                JSONObject list = JSON.parseObject(myGreetings(uid, seeded).toJSONString());
                list.put("textshow", seeded.getIntValue("textshow"));
                list.put("imageshow", seeded.getIntValue("imageshow"));
                return ok("", list);
            }
            case "User.GreetingText":
                addGreeting(myGreetings(uid, seeded).getJSONArray("text"), p.get("text"));
                return ok("提交成功，等待审核");
            case "User.GreetingImage":
                for (String name : p.getOrDefault("image", "").split(",")) {
                    if (!uploads.containsKey(name)) {
                        return code(1007, "图片未上传");
                    }
                    addGreeting(myGreetings(uid, seeded).getJSONArray("image"), url(name));
                }
                return ok("提交成功，等待审核");
            case "User.DeleteGreeting":
                for (String kind : new String[]{"text", "image"}) {
                    if (myGreetings(uid, seeded).getJSONArray(kind).removeIf(g -> ((JSONObject) g).getString("id").equals(p.get("id")))) {
                        return ok("删除成功");
                    }
                }
                return code(1008, "招呼不存在");
            default:
                switches.put(uid + ">" + service, p.get("isopen"));
                return ok("设置成功");
        }
    }

    private JSONObject myGreetings(String uid, JSONObject seeded) {
        return greetings.computeIfAbsent(uid, k -> {
            JSONObject own = seeded.getJSONObject("greetings").getJSONObject(uid);
            JSONObject mine = JSON.parseObject(own == null ? "{\"text\":[],\"image\":[]}" : own.toJSONString());
            mine.put("image", withUrls(mine.getJSONArray("image"), "content"));
            return mine;
        });
    }

    private void addGreeting(JSONArray list, String content) {
        JSONObject greeting = new JSONObject();
        greeting.put("id", "g" + nextGreetingId++);
        greeting.put("content", content);
        greeting.put("status", 0);
        list.add(greeting);
    }

    /**
     * The tasks whose reward was given ("uid>path"), how many days each user has signed in on
     * and the day of their last sign-in.
     */
    private final Set<String> rewarded = new HashSet<>();
    private final Map<String, Integer> signedDays = new HashMap<>();
    private final Map<String, LocalDate> lastSignIn = new HashMap<>();

    private JSONObject taskSeed() {
        return seed.getJSONObject("tasks").getJSONObject("center");
    }

    /**
     * The seeded task groups with each task's state as the server sees it: "head" is done once the
     * user has an avatar, "auth" once verified, "follow" once they follow someone. A task seen done
     * the first time gives its reward to the user's coin.
     */
    private JSONObject tasks(String uid) {
        JSONObject user = users.get(uid);
        JSONArray groups = JSON.parseArray(taskSeed().getJSONArray("tasks").toJSONString());
        for (int g = 0; g < groups.size(); g++) {
            groups.getJSONObject(g).put("isauth", user.getIntValue("auth"));
            JSONArray list = groups.getJSONObject(g).getJSONArray("list");
            for (int i = 0; i < list.size(); i++) {
                JSONObject task = list.getJSONObject(i);
                String path = task.getString("path");
                String avatar = user.getString("avatar");
                boolean done = "head".equals(path) ? avatar != null && !avatar.isEmpty()
                        : "auth".equals(path) ? user.getIntValue("auth") != 0
                        : "follow".equals(path) && !follows(uid).isEmpty();
                if (done && rewarded.add(uid + ">" + path)) {
                    credit(user, task.getIntValue("reward"));
                }
                task.put("status", done);
            }
        }
        return ok("", groups.toArray());
    }

    private static void credit(JSONObject user, int coins) {
        user.put("coin", new BigDecimal(user.getOrDefault("coin", "0").toString()).add(BigDecimal.valueOf(coins)).toPlainString());
    }

    /**
     * The user's invitation code and link, the seeded texts, income and ranking, and the number of
     * people who signed up with the code.
     */
    private JSONObject agent(String uid) {
        JSONObject agent = taskSeed().getJSONObject("agent");
        String code = users.get(uid).getString("invite_code");
        JSONObject info = new JSONObject();
        info.put("code", code);
        info.put("link_url", baseUrl() + agent.getString("link_path") + code);
        info.put("reward_rules", agent.getString("reward_rules"));
        info.put("rule_description", agent.getString("rule_description"));
        info.put("total_income", agent.getJSONObject("income").getOrDefault(uid, "0"));
        info.put("invite_num", String.valueOf(invitees(code).size()));
        info.put("profit_arr", agent.getJSONArray("ranking"));
        return ok("", info);
    }

    /**
     * The people invited with the code: those seeded, then the users who signed up with it.
     */
    private List<Object> invitees(String code) {
        JSONArray seeded = taskSeed().getJSONObject("agent").getJSONObject("invitees").getJSONArray(code);
        List<Object> all = new ArrayList<>(seeded == null ? List.of() : seeded);
        for (JSONObject user : users.values()) {
            if (code != null && code.equals(user.getString("inviter_code"))) {
                JSONObject seen = new JSONObject(new LinkedHashMap<>(user));
                seen.remove("mobile");
                all.add(seen);
            }
        }
        return all;
    }

    /**
     * The page (from 1) of the people invited by the user, 20 a page.
     */
    private JSONObject invitedPage(String uid, int page) {
        return ok("", pageOf(invitees(users.get(uid).getString("invite_code")), page).toArray());
    }

    private int signIns(String uid) {
        return signedDays.computeIfAbsent(uid, k -> taskSeed().getJSONObject("signin").getJSONObject("signed").getIntValue(k));
    }

    /**
     * The seeded seven days: the days signed in on so far in the week are received, today is the
     * next one (or the last one signed when that was today).
     */
    private JSONObject signInDays(String uid) {
        JSONObject signIn = taskSeed().getJSONObject("signin");
        boolean signedToday = LocalDate.now().equals(lastSignIn.get(uid));
        int today = (signedToday ? signIns(uid) - 1 : signIns(uid)) % 7;
        JSONArray days = JSON.parseArray(signIn.getJSONArray("days").toJSONString());
        for (int i = 0; i < days.size(); i++) {
            days.getJSONObject(i).put("is_today", i == today ? 1 : 0);
            days.getJSONObject(i).put("is_receive", i < today || signedToday && i == today ? 1 : 0);
        }
        JSONObject info = new JSONObject();
        info.put("title", signIn.getString("title"));
        info.put("issign", signedToday ? 1 : 0);
        info.put("list", days);
        return ok("", info);
    }

    private JSONObject signInToday(String uid) {
        if (LocalDate.now().equals(lastSignIn.get(uid))) {
            return code(1001, "今天已经签到过了");
        }
        JSONObject day = taskSeed().getJSONObject("signin").getJSONArray("days").getJSONObject(signIns(uid) % 7);
        signedDays.put(uid, signIns(uid) + 1);
        lastSignIn.put(uid, LocalDate.now());
        credit(users.get(uid), day.getIntValue("coin"));
        return ok("签到成功，获得" + day.getString("reward"));
    }

    // calls, matching, beauty
    /**
     * Call sessions by showid: caller, anchor (the host, who is paid) and audience (who pays), type
     * (1 video, 2 voice), price a minute, status (0 ringing, 1 answered, 2 ended), addtime, and once
     * answered the time it was (answered) and its length. The random-match
     * queue by type, the matches found but not yet told to the other side, the rounds each user
     * has waited, and the speed-matching queue (users waiting for a host to call them).
     */
    public final Map<String, JSONObject> callSessions = new LinkedHashMap<>();
    private final Map<String, Set<String>> matchQueue = new HashMap<>();
    private final Map<String, String> matchesFound = new HashMap<>();
    private final Map<String, Integer> matchRounds = new HashMap<>();
    private List<Object> speedQueue;

    private JSONObject calls(String service, Map<String, String> p) {
        String uid = p.get("uid");
        JSONObject calls = seed.getJSONObject("calls");
        JSONObject hosts = calls.getJSONObject("hosts");
        if (speedQueue == null) {
            speedQueue = new ArrayList<>(calls.getJSONArray("speed_queue"));
        }
        JSONObject session = callSessions.get(p.getOrDefault("showid", ""));
        JSONObject info = new JSONObject();
        switch (service) {
            case "Live.Checkstatus":
                info.put("status", hosts.containsKey(uid) ? 1 : 0);
                return ok("", info);
            case "Live.AnchorLaunch":
                if (!users.containsKey(p.get("touid"))) {
                    return code(1005, "用户不存在");
                }
                if (!hosts.containsKey(uid)) {
                    return code(1006, "你还不能发起通话");
                }
                if ("1".equals(p.get("is_match"))) {
                    speedQueue.removeIf(waiting -> p.get("touid").equals(((JSONObject) waiting).getString("id")));
                }
                return startCall(uid, p.get("touid"), true, p.get("type"), hosts);
            case "Live.Checklive":
                String answering = switches.get(p.get("liveuid") + ">User.Set" + ("1".equals(p.get("type")) ? "Video" : "Voice") + "Switch");
                if (!hosts.containsKey(p.get("liveuid")) || "0".equals(answering)) {
                    return code(800, "对方暂时无法接听");
                }
                return startCall(uid, p.get("liveuid"), false, p.get("type"), hosts);
            case "Live.checkcExisConversation":
                info.put("status", session != null && session.getIntValue("status") == 0 ? 0 : 1);
                return ok("", info);
            case "Live.AudienceAccept":
                if (session == null || session.getIntValue("status") != 0 || !uid.equals(session.getString("callee"))) {
                    return code(1010, "通话已结束");
                }
                session.put("status", 1);
                session.put("answered", System.currentTimeMillis());
                session.put("length", "00:00");
                callSignal(uid, session.getString("caller"), session, 15);
                info.put("showid", session.getString("showid"));
                return ok("", info);
            case "Live.AnchorHang":
            case "Live.AudienceHang":
                if (session == null || session.getIntValue("status") == 2) {
                    return code(1010, "通话已结束");
                }
                int action = service.equals("Live.AudienceHang") ? 8 : session.getIntValue("status") == 0 ? 1 : 9;
                session.put("status", 2);
                if (session.containsKey("answered")) {
                    long seconds = (System.currentTimeMillis() - session.getLongValue("answered")) / 1000;
                    session.put("length", String.format("%02d:%02d", seconds / 60, seconds % 60));
                }
                callSignal(uid, p.get("touid"), session, action);
                return ok("");
            case "Live.TimeCharge":
                if (session == null || session.getIntValue("status") != 1 || !uid.equals(session.getString("audience"))) {
                    return code(1010, "通话已结束");
                }
                JSONObject payer = users.get(uid);
                int coin = payer.getIntValue("coin");
                int price = session.getIntValue("total");
                if (coin < price) {
                    return code(1008, "余额不足，通话已结束");
                }
                payer.put("coin", String.valueOf(coin - price));
                info.put("level", payer.getIntValue("level"));
                info.put("coin", payer.getString("coin"));
                info.put("istips", coin - price < price ? 1 : 0);
                info.put("tips", "余额不足一分钟，请及时充值");
                return ok("", info);
            case "Match.GetMatchingIntroduction":
                return ok("", calls.getJSONObject("introduction").getJSONObject(p.get("type")));
            case "Match.NewGoMatch":
                return goMatch(uid, p.get("type"), hosts);
            case "Match.FemaleUserAnswerList":
                JSONArray result = new JSONArray();
                for (Object queued : pageOf(speedQueue, page(p))) {
                    JSONObject waiting = (JSONObject) queued;
                    JSONObject row = seenBy(uid, waiting.getString("id"));
                    row.put("type", waiting.getIntValue("type"));
                    result.add(row);
                }
                info.put("result", result);
                return ok("", info);
            default:
                // Statistics.*: reports with nothing to answer
                return ok("");
        }
    }

    /**
     * caller rings callee in a new session where the host of the two (the anchor) is paid by the
     * other (the audience) at the host's price for the type; the callee hears the invitation
     * (action 0) over the IM.
     */
    private JSONObject startCall(String caller, String callee, boolean callerIsAnchor, String type, JSONObject hosts) {
        String anchor = callerIsAnchor ? caller : callee;
        JSONObject session = new JSONObject();
        session.put("showid", Long.toString(System.nanoTime()));
        session.put("caller", caller);
        session.put("callee", callee);
        session.put("anchor", anchor);
        session.put("audience", callerIsAnchor ? callee : caller);
        session.put("type", Integer.parseInt(type));
        session.put("total", price(anchor, type, hosts));
        session.put("status", 0);
        session.put("addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        callSessions.put(session.getString("showid"), session);
        callSignal(caller, callee, session, 0);
        JSONObject info = new JSONObject();
        info.put("type", session.getIntValue("type"));
        info.put("showid", session.getString("showid"));
        info.put("total", session.getString("total"));
        return ok("", info);
    }

    /**
     * The IM notice of a call: from tells to what happened to the session (action 0 invites, with
     * anchor 1 when to is the host).
     */
    private void callSignal(String from, String to, JSONObject session, int action) {
        JSONObject signal = new JSONObject();
        signal.put("method", "call");
        signal.put("action", action);
        signal.put("senderId", from);
        signal.put("showid", session.getString("showid"));
        signal.put("type", session.getIntValue("type"));
        signal.put("anchor", to.equals(session.getString("anchor")) ? 1 : 0);
        signal.put("avatar", users.get(from).getString("avatar"));
        signal.put("name", users.get(from).getString("user_nickname"));
        signal.put("total", session.getString("total"));
        V2TIMManager.serverSendC2CCustomMessage(from, to, signal.toJSONString());
    }

    /**
     * One round of random matching: a host is matched with a waiting user who is no host and the
     * other way round. Who waits alone is told 300 a few rounds, then that nobody is there; who is
     * no host needs the coins for a minute with the host found.
     */
    private JSONObject goMatch(String uid, String type, JSONObject hosts) {
        String found = matchesFound.remove(uid);
        Set<String> queue = matchQueue.computeIfAbsent(type, k -> new LinkedHashSet<>());
        if (found == null) {
            for (String waiting : queue) {
                if (!waiting.equals(uid) && hosts.containsKey(waiting) != hosts.containsKey(uid)) {
                    found = waiting;
                    break;
                }
            }
            String host = hosts.containsKey(uid) ? uid : found;
            if (found != null && !hosts.containsKey(uid)
                    && users.get(uid).getIntValue("coin") < Integer.parseInt(price(host, type, hosts))) {
                return code(400, "金币不足，请先充值");
            }
            if (found != null) {
                queue.remove(found);
                matchesFound.put(found, uid);
            }
        }
        if (found == null) {
            queue.add(uid);
            int rounds = matchRounds.merge(uid, 1, Integer::sum);
            if (rounds <= 3) {
                return code(300, "匹配中");
            }
            queue.remove(uid);
            matchRounds.remove(uid);
            return code(1, "暂时没有合适的人，请稍后再试");
        }
        queue.remove(uid);
        matchRounds.remove(uid);
        JSONObject info = new JSONObject();
        info.put("anchor", hosts.containsKey(uid) ? 1 : 0);
        info.put("touser", seenBy(uid, found));
        return ok("", info);
    }

    // home tab, who liked me
    /**
     * The hearts sent: "uid>touid" to the time it was sent, in the order sent.
     */
    public final Map<String, String> beckons = new LinkedHashMap<>();

    /**
     * The other users, of the sex and chat type asked for (sex 1 or 2; type 1 video, 2 voice;
     * 0 any).
     */
    private JSONObject nearby(Map<String, String> p) {
        int sex = Integer.parseInt(p.getOrDefault("sex", "0"));
        int type = Integer.parseInt(p.getOrDefault("type", "0"));
        List<String> ids = new ArrayList<>();
        for (JSONObject user : users.values()) {
            if (!user.getString("id").equals(p.get("uid")) && (sex == 0 || sex == user.getIntValue("sex"))
                    && (type == 0 || (type == 1) == (user.getIntValue("type") == 1))) {
                ids.add(user.getString("id"));
            }
        }
        return grid(p.get("uid"), ids, page(p));
    }

    /**
     * The other users, the last to join first.
     */
    private JSONObject newcomers(String uid, int page) {
        List<String> ids = new ArrayList<>();
        for (String id : users.keySet()) {
            if (!id.equals(uid)) {
                ids.add(0, id);
            }
        }
        return grid(uid, ids, page);
    }

    /**
     * A page of ids as uid sees them, each with whether uid sent them a heart.
     */
    private JSONObject grid(String uid, List<String> ids, int page) {
        JSONArray list = listed(uid, ids, page);
        for (int i = 0; i < list.size(); i++) {
            list.getJSONObject(i).put("is_beckoning", beckons.containsKey(uid + ">" + list.getJSONObject(i).getString("id")) ? 1 : 0);
        }
        return ok("", list.toArray());
    }

    private JSONObject beckon(String uid, String touid) {
        if (!users.containsKey(touid)) {
            return code(1005, "用户不存在");
        }
        beckons.putIfAbsent(uid + ">" + touid, java.time.LocalDateTime.now().toString().substring(0, 16).replace('T', ' '));
        return ok("已心动");
    }

    /**
     * The users who sent uid a heart, the latest first, with the time they sent it.
     */
    private JSONObject beckoners(String uid, int page) {
        List<String> ids = new ArrayList<>();
        List<String> times = new ArrayList<>();
        for (Map.Entry<String, String> beckon : beckons.entrySet()) {
            if (beckon.getKey().endsWith(">" + uid)) {
                ids.add(0, beckon.getKey().substring(0, beckon.getKey().indexOf('>')));
                times.add(0, beckon.getValue());
            }
        }
        JSONArray list = listed(uid, ids, page);
        for (int i = 0; i < list.size(); i++) {
            list.getJSONObject(i).put("createtime", times.get((page - 1) * 20 + i));
        }
        return ok("", list.toArray());
    }

    // profile page, impressions
    /**
     * touid's home page as uid sees them: the profile with the follow state (isattent), the wall
     * (photos_list), the pictures of their dynamics, newest first (new_dynamics), and the album
     * (photo).
     */
    private JSONObject userHome(String uid, String touid) {
        JSONObject home = seenBy(uid, touid);
        if (home == null) {
            return code(1005, "用户不存在");
        }
        seedProfile();
        home.put("isattent", home.getIntValue("attent"));
        home.put("photos_list", own(walls, touid));
        List<String> pictures = new ArrayList<>();
        for (JSONObject dynamic : own(dynamics, touid)) {
            for (String thumb : dynamic.getString("thumbs").split(",")) {
                if (!thumb.isEmpty()) {
                    pictures.add(thumb);
                }
            }
        }
        home.put("new_dynamics", pictures);
        home.put("photo", own(photos, touid));
        return ok("", home);
    }

    /**
     * The impressions the seeded evaluations of touid chose, each with how many chose it.
     */
    private JSONObject impressions(String touid) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Object e : seed.getJSONArray("evaluations")) {
            JSONObject evaluation = (JSONObject) e;
            if (evaluation.getString("touid").equals(touid)) {
                for (Object impress : evaluation.getJSONArray("eva_list")) {
                    counts.merge(((JSONObject) impress).getString("name"), 1, Integer::sum);
                }
            }
        }
        List<Object> list = new ArrayList<>();
        counts.forEach((name, nums) -> {
            JSONObject impress = new JSONObject();
            impress.put("name", name);
            impress.put("nums", nums);
            list.add(impress);
        });
        return ok("", list.toArray());
    }

    /**
     * The seeded evaluations of touid, newest first, each with its giver as uid sees them.
     */
    private JSONObject evaluations(String uid, String touid) {
        JSONArray all = seed.getJSONArray("evaluations");
        List<Object> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject evaluation = all.getJSONObject(i);
            JSONObject giver = seenBy(uid, evaluation.getString("uid"));
            if (evaluation.getString("touid").equals(touid) && giver != null) {
                giver.putAll(evaluation);
                list.add(giver);
            }
        }
        return ok("", list.toArray());
    }

    // help centre, gift cabinet
    /**
     * The gifts each user received: the receiver's uid to each gift (of the seed) and how many of
     * it, in the order first received.
     */
    private final Map<String, Map<JSONObject, Integer>> giftsReceived = new HashMap<>();

    private JSONObject giftCab(String touid) {
        List<JSONObject> cabinet = new ArrayList<>();
        giftsReceived.getOrDefault(touid, Map.of()).forEach((gift, num) -> {
            JSONObject row = new JSONObject();
            row.put("thumb", url(gift.getString("gifticon")));
            row.put("name", gift.getString("giftname"));
            row.put("num", String.valueOf(num));
            cabinet.add(row);
        });
        return ok("", cabinet.toArray());
    }

    /**
     * A host's price a minute for the call type (1 video): the fee set in the chat settings, else
     * the seeded one.
     */
    private String price(String anchor, String type, JSONObject hosts) {
        String kind = "1".equals(type) ? "video" : "voice";
        return prices.getOrDefault(anchor + ">" + kind, hosts.getJSONObject(anchor).getString(kind));
    }

    /**
     * What is not a service: an uploaded file under the address url() gives it, a seed picture as
     * a plain grey image, and the app's web pages (/portal/page/index?id=..., the invitation link)
     * as plain pages with their seeded title.
     */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        byte[] body = uploads.get(path);
        String type = URLConnection.guessContentTypeFromName(path);
        if (path.startsWith("seed/")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) {
                image.setRGB(i % 64, i / 64, 0xCCCCCC);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
            type = "image/png";
        }
        String title = path.equals("portal/page/index") ? seed.getJSONObject("pages").getString(query.replaceFirst("^id=", "")) : null;
        for (JSONObject user : users.values()) {
            if (path.equals("portal/invite/index") && query.equals("code=" + user.getString("invite_code"))) {
                title = "邀请码：" + user.getString("invite_code");
            }
        }
        if (title != null) {
            body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body == null ? new byte[0] : body);
        }
    }

    private static JSONObject ok(String msg, Object... info) {
        return reply(0, msg, info);
    }

    private static JSONObject code(int code, String msg) {
        return reply(code, msg);
    }

    private static JSONObject reply(int code, String msg, Object... info) {
        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("msg", msg);
        data.put("info", info);
        JSONObject reply = new JSONObject();
        reply.put("ret", 200);
        reply.put("data", data);
        return reply;
    }
}
