package com.ralvafen.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
            // issue 8
            case "Task.GetTask":
                return signedIn(p) ? tasks(p.get("uid")) : code(700, "登录状态失效，请重新登录");
            case "Agent.GetAgent":
                return signedIn(p) ? agent(p.get("uid")) : code(700, "登录状态失效，请重新登录");
            case "agent.getAgentList":
                return signedIn(p) ? invitedPage(p.get("uid"), Integer.parseInt(p.getOrDefault("p", "1"))) : code(700, "登录状态失效，请重新登录");
            case "User.GetSignInList":
                return signedIn(p) ? signInDays(p.get("uid")) : code(700, "登录状态失效，请重新登录");
            case "User.SignIn":
                return signedIn(p) ? signInToday(p.get("uid")) : code(700, "登录状态失效，请重新登录");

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
    // issue 8
    /**
     * The tasks whose reward was given ("uid>path"), how many days each user has signed in on
     * and the day of their last sign-in.
     */
    private final Set<String> rewarded = new HashSet<>();
    private final Map<String, Integer> signedDays = new HashMap<>();
    private final Map<String, LocalDate> lastSignIn = new HashMap<>();

    private JSONObject tasks8() {
        return seed.getJSONObject("tasks").getJSONObject("tasks8");
    }

    /**
     * The seeded task groups with each task's state as the server sees it: "head" is done once the
     * user has an avatar, "auth" once verified, "follow" once they follow someone. A task seen done
     * the first time gives its reward to the user's coin.
     */
    private JSONObject tasks(String uid) {
        JSONObject user = users.get(uid);
        JSONArray groups = JSON.parseArray(tasks8().getJSONArray("tasks").toJSONString());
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
        JSONObject agent = tasks8().getJSONObject("agent");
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
        JSONArray seeded = tasks8().getJSONObject("agent").getJSONObject("invitees").getJSONArray(code);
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
        List<Object> invited = invitees(users.get(uid).getString("invite_code"));
        int from = Math.min(invited.size(), (page - 1) * 20);
        return ok("", invited.subList(from, Math.min(invited.size(), from + 20)).toArray());
    }

    private int signIns(String uid) {
        return signedDays.computeIfAbsent(uid, k -> tasks8().getJSONObject("signin").getJSONObject("signed").getIntValue(k));
    }

    /**
     * The seeded seven days: the days signed in on so far in the week are received, today is the
     * next one (or the last one signed when that was today).
     */
    private JSONObject signInDays(String uid) {
        JSONObject signIn = tasks8().getJSONObject("signin");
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
        JSONObject day = tasks8().getJSONObject("signin").getJSONArray("days").getJSONObject(signIns(uid) % 7);
        signedDays.put(uid, signIns(uid) + 1);
        lastSignIn.put(uid, LocalDate.now());
        credit(users.get(uid), day.getIntValue("coin"));
        return ok("签到成功，获得" + day.getString("reward"));
    }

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
