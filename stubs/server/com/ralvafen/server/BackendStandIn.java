package com.ralvafen.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's own server, which cannot be had: an HTTP server on loopback answering
 * the services the app calls ("/api/public/?service=Class.Method"), from stubs/server/seed.json
 * and from what earlier calls stored. Every answer has the app's shape:
 * {"ret":200,"data":{"code":0,"msg":"","info":[...]}}.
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
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/public/", this::handle);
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

    private JSONObject answer(String service, Map<String, String> p) {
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
                return signedIn(p) ? ok("", users.get(p.get("uid"))) : code(700, "登录状态失效，请重新登录");
            case "Upload.UploadFile":
                return signedIn(p) ? upload(p) : code(700, "登录状态失效，请重新登录");
            case "User.GetUserInfo":
                return signedIn(p) ? profile(p.get("uid"), p.get("touid")) : code(700, "登录状态失效，请重新登录");
            case "User.SetAttent":
                return signedIn(p) ? toggle(follows, p, "isattent") : code(700, "登录状态失效，请重新登录");
            case "User.SetBlack":
                return signedIn(p) ? toggle(blocks, p, "isblack") : code(700, "登录状态失效，请重新登录");
            case "Im.SetRemarks":
                if (!signedIn(p)) {
                    return code(700, "登录状态失效，请重新登录");
                }
                remarks.put(p.get("uid") + ">" + p.get("touid"), p.getOrDefault("remarks", ""));
                return ok("备注成功");
            // chat, messages, gifts, lottery (issue 5)
            case "Im.Check":
                return signedIn(p) ? checkIm(p) : code(700, "登录状态失效，请重新登录");
            case "Im.GetMultiInfo":
                return signedIn(p) ? multiInfo(p) : code(700, "登录状态失效，请重新登录");
            case "Im.GetSysNotice":
                return signedIn(p) ? notices(Integer.parseInt(p.getOrDefault("p", "1"))) : code(700, "登录状态失效，请重新登录");
            case "Gift.getGiftList":
                return signedIn(p) ? giftList(p.get("uid")) : code(700, "登录状态失效，请重新登录");
            case "Gift.SendGift":
                return signedIn(p) ? sendGift(p) : code(700, "登录状态失效，请重新登录");
            case "Lottery.LotteryRule":
                return signedIn(p) ? ok("", chat().getJSONObject("lottery")) : code(700, "登录状态失效，请重新登录");
            case "Lottery.GoLottery":
                return signedIn(p) ? draw(p.get("uid"), Integer.parseInt(p.getOrDefault("num", "1"))) : code(700, "登录状态失效，请重新登录");
            case "im.initialCharge":
                return ok("");
            case "Dynamic.getReport":
                return signedIn(p) ? reportReasons() : code(700, "登录状态失效，请重新登录");
            case "Im.GoReport":
                if (!signedIn(p)) {
                    return code(700, "登录状态失效，请重新登录");
                }
                if (!users.containsKey(p.get("touid"))) {
                    return code(1005, "用户不存在");
                }
                reports.add(p);
                return ok("举报成功，我们会尽快处理", new JSONObject());

            // edit profile, verification, dynamics, album, wall (issues 6, 10)

            // wallet, coins, VIP, points, withdrawal (issue 7)

            // tasks, invitations, sign-in, Me tab, settings, blacklist, greetings, fees (issues 8, 9)

            // calls, matching, beauty (issue 11)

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
        users.put(id, user);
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
        JSONObject user = users.get(touid);
        if (user == null) {
            return code(1005, "用户不存在");
        }
        JSONObject seen = new JSONObject(new LinkedHashMap<>(user));
        seen.remove("mobile");
        seen.put("attent", follows.getOrDefault(uid, Set.of()).contains(touid) ? 1 : 0);
        seen.put("isblack", blocks.getOrDefault(uid, Set.of()).contains(touid) ? 1 : 0);
        seen.put("remarks", remarks.getOrDefault(uid + ">" + touid, ""));
        seen.put("text", seed.getJSONObject("chat").getJSONArray("phrases"));
        seen.put("is_open_lottery", seed.getJSONObject("chat").getJSONObject("lottery").getBooleanValue("openLottery") ? 1 : 0);
        return ok("", seen);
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
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        for (String part : body.split("--" + type.substring(b + 9))) {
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

    // chat, messages, gifts, lottery (issue 5)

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
     * A chat message to touid costs touid's price per message ("num").
     */
    private JSONObject checkIm(Map<String, String> p) {
        JSONObject to = users.get(p.get("touid"));
        if (to == null) {
            return code(1005, "用户不存在");
        }
        return pay(p.get("uid"), to.getIntValue("num")) ? ok("") : code(900, "金币不足，充值后才能继续聊天");
    }

    /**
     * The users of the conversations (as User.GetUserInfo shows them), the banner and the notices.
     */
    private JSONObject multiInfo(Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (String touid : p.getOrDefault("uids", "").split(",")) {
            if (users.containsKey(touid)) {
                list.add(((Object[]) profile(p.get("uid"), touid).getJSONObject("data").get("info"))[0]);
            }
        }
        JSONObject info = new JSONObject();
        info.put("slide", chat().getJSONArray("slide"));
        info.put("notice", chat().getJSONArray("notices"));
        info.put("list", list);
        return ok("", info);
    }

    /**
     * The system notices, newest first, 20 a page.
     */
    private JSONObject notices(int page) {
        JSONArray all = chat().getJSONArray("notices");
        int from = Math.min(all.size(), Math.max(0, page - 1) * 20);
        return ok("", all.subList(from, Math.min(all.size(), from + 20)).toArray());
    }

    private JSONObject giftList(String uid) {
        JSONObject info = new JSONObject();
        info.put("coin", users.get(uid).getString("coin"));
        info.put("gifts", chat().getJSONArray("gifts"));
        return ok("", info);
    }

    /**
     * nums of gift giftid for liveuid, paid from the sender's coins.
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
        if (!pay(p.get("uid"), gift.getIntValue("needcoin") * Integer.parseInt(p.getOrDefault("nums", "1")))) {
            return code(1001, "金币不足");
        }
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

    private JSONObject reportReasons() {
        JSONArray reasons = new JSONArray();
        for (Object name : chat().getJSONArray("report_reasons")) {
            JSONObject reason = new JSONObject();
            reason.put("name", name);
            reasons.add(reason);
        }
        return ok("", reasons.toArray());
    }

    // edit profile, verification, dynamics, album, wall (issues 6, 10)

    // wallet, coins, VIP, points, withdrawal (issue 7)

    // tasks, invitations, sign-in, Me tab, settings, blacklist, greetings, fees (issues 8, 9)

    // calls, matching, beauty (issue 11)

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
