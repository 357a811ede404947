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
                return signedIn(p) ? wallet(service, p, users.get(p.get("uid"))) : code(700, "登录状态失效，请重新登录");
            case "Charge.NotifyAli":
            case "Charge.NotifyWx":
            case "Vip.NotifyAli":
            case "Vip.NotifyWx":
                return paid(p.get("out_trade_no"));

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
        JSONObject w = seed.getJSONObject("wallet");
        String uid = user.getString("id");
        JSONObject info = new JSONObject(new LinkedHashMap<>());
        switch (service) {
            case "User.GetBalance":
                info.put("coin", user.getString("coin"));
                info.put("wx_appid", w.getString("wx_appid"));
                info.put("rules", w.getJSONArray("rules"));
                info.put("paylist", w.getJSONArray("paylist"));
                return ok("", info);
            case "User.GetWalletRecords": {
                List<JSONObject> mine = new ArrayList<>();
                for (int i = records().size() - 1; i >= 0; i--) {
                    JSONObject r = records().get(i);
                    if (uid.equals(r.getString("uid")) && r.getString("type").equals(p.get("type"))) {
                        mine.add(r);
                    }
                }
                int from = Math.max(0, Integer.parseInt(p.getOrDefault("p", "1")) - 1) * 20;
                return ok("", mine.subList(Math.min(from, mine.size()), Math.min(from + 20, mine.size())).toArray());
            }
            case "Charge.getAliOrder":
            case "Charge.getWxOrder":
            case "Vip.GetAliOrder":
            case "Vip.GetWxOrder": {
                boolean vip = service.startsWith("Vip.");
                JSONObject item = find(w.getJSONArray(vip ? "vip" : "rules"), "id", p.get(vip ? "vipid" : "changeid"));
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
                info.put("wx_appid", w.getString("wx_appid"));
                info.put("list", w.getJSONArray("vip"));
                info.put("paylist", w.getJSONArray("paylist"));
                info.put("privilege_list", w.getJSONArray("privileges"));
                return ok("", info);
            case "Vip.BuyVip": {
                JSONObject plan = find(w.getJSONArray("vip"), "id", p.get("vipid"));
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
                info.put("tips", w.getString("tips"));
                for (String list : new String[]{"integral_list", "exchange_list"}) {
                    JSONArray options = new JSONArray();
                    for (Object o : w.getJSONArray(list)) {
                        JSONObject option = new JSONObject(new LinkedHashMap<>((JSONObject) o));
                        option.put("show_vip", option.getIntValue("is_vip") == 1 && user.getIntValue("isvip") != 1 ? 0 : 1);
                        options.add(option);
                    }
                    info.put(list, options);
                }
                return ok("", info);
            }
            case "Cash.GetYzh":
                info.putAll(w.getJSONObject("yzh"));
                info.put("signing", signing.contains(uid) ? 1 : 0);
                return ok("", info);
            case "Cash.GetWithdrawalCode":
                return ok("验证码已发送");
            case "Cash.SetCash":
            case "Cash.ExchangeCoin": {
                boolean cash = service.equals("Cash.SetCash");
                int integral = Integer.parseInt(p.getOrDefault("integral", "0"));
                JSONObject option = find(w.getJSONArray(cash ? "integral_list" : "exchange_list"), "integral", String.valueOf(integral));
                if (option == null) {
                    return code(1001, cash ? "提现选项不存在" : "兑换项不存在");
                }
                if (cash && find(cashAccounts.getOrDefault(uid, List.of()), "id", p.get("accountid")) == null) {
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

    private void makeVip(JSONObject user, JSONObject plan) {
        java.time.LocalDate from = user.getIntValue("isvip") == 1 ? java.time.LocalDate.parse(user.getString("vip_endtime")) : java.time.LocalDate.now();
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

    private static JSONObject find(List<?> items, String key, String value) {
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
