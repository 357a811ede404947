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

            // edit profile, verification, dynamics, album, wall (issues 6, 10)

            // wallet, coins, VIP, points, withdrawal (issue 7)

            // tasks, invitations, sign-in, Me tab, settings, blacklist, greetings, fees (issues 8, 9)

            // calls, matching, beauty (issue 11)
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
                return signedIn(p) ? calls(service, p) : code(700, "登录状态失效，请重新登录");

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

    // edit profile, verification, dynamics, album, wall (issues 6, 10)

    // wallet, coins, VIP, points, withdrawal (issue 7)

    // tasks, invitations, sign-in, Me tab, settings, blacklist, greetings, fees (issues 8, 9)

    // calls, matching, beauty (issue 11)
    /**
     * Call sessions by showid: caller, anchor (the host, who is paid) and audience (who pays), type
     * (1 video, 2 voice), price a minute, status (0 ringing, 1 answered, 2 ended). The random-match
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
                if (!hosts.containsKey(p.get("liveuid"))) {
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
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("p", "1")));
                JSONArray result = new JSONArray();
                for (int i = (page - 1) * 20; i < Math.min(speedQueue.size(), page * 20); i++) {
                    JSONObject waiting = (JSONObject) speedQueue.get(i);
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
        session.put("total", hosts.getJSONObject(anchor).getString("1".equals(type) ? "video" : "voice"));
        session.put("status", 0);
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
        com.tencent.imsdk.v2.V2TIMManager.serverSendC2CCustomMessage(from, to, signal.toJSONString());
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
                    && users.get(uid).getIntValue("coin") < hosts.getJSONObject(host).getIntValue("1".equals(type) ? "video" : "voice")) {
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

    private JSONObject seenBy(String uid, String touid) {
        return (JSONObject) ((Object[]) profile(uid, touid).getJSONObject("data").get("info"))[0];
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
