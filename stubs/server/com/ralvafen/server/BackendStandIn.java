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
import java.util.List;
import java.util.Map;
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

    private boolean signedIn(Map<String, String> p) {
        String token = sessions.get(p.get("uid"));
        return token != null && token.equals(p.get("token"));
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
