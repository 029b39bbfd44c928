/*
 * Each request reaches handle, which serves file/ paths from resources beside the class and
 * otherwise merges the body and query string into one form map for answer. answer is synchronized,
 * so the account, token, remind, code and oauth maps change for one request at a time. Its first
 * switch covers requests that need no account; the second runs only when the userid matched a
 * seeded or created account. Replies are built as insertion-ordered maps and written out by json
 * and quote.
 */
package com.weldario.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's own server, which cannot be had: accounts (login name, MD5 of the
 * password, userid, nickname, phone, email, head image), tokens, write reminders, the start notice
 * with its image, unread feedback counts, phone reset codes (printed here in place of a text
 * message), QQ/WeChat accounts and Tencent union ids. It keeps them in memory, seeded afresh at each
 * start from seed.properties beside this file, listens on loopback and answers each form request
 * with JSON: {"code":0,...} or {"code":1,"msg":reason}; GET file/NAME serves a file beside it.
 * Alone: java -cp stubs/server stubs/server/com/weldario/stub/ServerStandIn.java PORT (0 = any free port).
 */
public class ServerStandIn {

    /** The address to give the app, ending in "/". */
    public final String baseUrl;
    private final HttpServer http;
    private final Properties seed = new Properties();
    /** userid -> userid, login name, MD5 of the password, nickname, phone, email, head image */
    private final Map<String, String[]> accounts = new LinkedHashMap<>();
    /** reminds: userid -> bind|status|hour; oauth: type:openId -> userid; codes: phone -> code */
    private final Map<String, String> reminds = new HashMap<>(), feedback = new HashMap<>(),
            tokens = new HashMap<>(), codes = new HashMap<>(), oauth = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 5001;

    private ServerStandIn(int port) throws IOException {
        try (InputStream in = ServerStandIn.class.getResourceAsStream("seed.properties")) {
            seed.load(new InputStreamReader(in, UTF_8));
        }
        for (String key : seed.stringPropertyNames()) {
            String id = key.substring(key.indexOf('.') + 1), value = seed.getProperty(key);
            if (key.startsWith("account.")) {
                accounts.put(id, (id + "|" + value).split("\\|", -1));
            } else if (key.startsWith("remind.")) {
                reminds.put(id, value);
            } else if (key.startsWith("feedback.")) {
                feedback.put(id, value);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    /** Starts a server with a fresh copy of the seed data; port 0 takes any free port. */
    public static ServerStandIn start(int port) throws IOException {
        return new ServerStandIn(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** The code the last text message to this phone carried, or null. */
    public synchronized String resetCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        ServerStandIn server = start(Integer.parseInt(args[0]));
        System.out.println("ServerStandIn on port " + server.http.getAddress().getPort() + ": " + server.baseUrl);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body;
        if (path.startsWith("file/")) {
            String name = path.substring(5);
            try (InputStream in = name.matches("[\\w-]+\\.(png|html)") ? ServerStandIn.class.getResourceAsStream(name) : null) {
                if (in == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                body = in.readAllBytes();
            }
        } else {
            Map<String, String> form = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : (new String(ex.getRequestBody().readAllBytes(), UTF_8) + "&" + query).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
            body = json(answer(path, form)).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Map<String, Object> answer(String path, Map<String, String> q) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 0);
        String uid = q.getOrDefault("userid", "");
        String[] acc = accounts.get(uid);
        switch (path) {
            case "user/login":
                acc = find(1, q.get("loginname"));
                if (acc == null) {
                    return refuse("账号不存在");
                }
                return acc[2].equals(q.get("password")) ? account(r, acc) : refuse("密码错误");
            case "user/oauth":
                String openId = q.getOrDefault("openid", "");
                if (openId.isEmpty()) {
                    openId = field(q.get("params"), "code");
                }
                if (openId.isEmpty()) {
                    return refuse("授权失败");
                }
                String key = q.get("type") + ":" + openId;
                acc = accounts.get(oauth.getOrDefault(key, ""));
                if (acc == null) {
                    String nick = field(q.get("params"), "nickname");
                    acc = new String[]{"u" + nextId++, key, "", nick.isEmpty() ? key : nick, "", "", ""};
                    accounts.put(acc[0], acc);
                    oauth.put(key, acc[0]);
                }
                return account(r, acc);
            case "tencent/unionid":
                String token = q.getOrDefault("access_token", "");
                if (token.isEmpty()) {
                    return refuse("access_token 无效");
                }
                r.put("unionid", md5("union:" + token));
                return r;
            case "notice":
                if (!seed.getProperty("notice.package", "").equals(q.get("package"))) {
                    return refuse("没有公告");
                }
                String url = seed.getProperty("notice.url");
                r.put("img", baseUrl + "file/" + seed.getProperty("notice.img"));
                r.put("url", url.contains("://") ? url : baseUrl + url);
                return r;
            case "reset/code":
                acc = find(4, q.get("phone"));
                if (acc == null) {
                    return refuse("该手机号未注册");
                }
                codes.put(acc[4], String.format("%06d", random.nextInt(1000000)));
                System.out.println("reset code for " + acc[4] + ": " + codes.get(acc[4]));
                return r;
            case "reset/password":
                acc = find(4, q.get("phone"));
                if (acc == null || !q.getOrDefault("code", "").equals(codes.get(acc[4]))) {
                    return refuse("验证码错误");
                }
                codes.remove(acc[4]);
                acc[2] = q.getOrDefault("password", "");
                return r;
        }
        if (acc == null) {
            return refuse("账号不存在");
        }
        switch (path) {
            case "user/token":
                tokens.put(uid, UUID.randomUUID().toString());
                r.put("token", tokens.get(uid));
                return r;
            case "user/delete":
                accounts.remove(uid);
                tokens.remove(uid);
                reminds.remove(uid);
                oauth.values().remove(uid);
                return r;
            case "user/profile":
                r.put("nickname", acc[3]);
                r.put("headImg", acc[6].isEmpty() ? "" : baseUrl + "file/" + acc[6]);
                return r;
            case "remind/get":
                // an account that never set one has it unbound and off
                String[] v = reminds.getOrDefault(uid, "false|0|8").split("\\|", -1);
                r.put("bind", Boolean.parseBoolean(v[0]));
                r.put("remindstatus", v[1]);
                r.put("remindtime", v[2]);
                return r;
            case "remind/update":
                reminds.put(uid, reminds.getOrDefault(uid, "false|").split("\\|")[0] + "|"
                        + q.getOrDefault("remindstatus", "0") + "|" + q.getOrDefault("remindtime", ""));
                return r;
            case "feedback/unread":
                r.put("count", Integer.parseInt(feedback.getOrDefault(uid, "0")));
                return r;
        }
        return refuse("未知请求 " + path);
    }

    private String[] find(int column, String value) {
        for (String[] a : accounts.values()) {
            if (!a[column].isEmpty() && a[column].equals(value)) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> account(Map<String, Object> r, String[] a) {
        r.put("userid", a[0]);
        r.put("loginname", a[1]);
        r.put("nickname", a[3]);
        r.put("phone", a[4]);
        r.put("email", a[5]);
        return r;
    }

    private static Map<String, Object> refuse(String reason) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 1);
        r.put("msg", reason);
        return r;
    }

    /** The string value of key in a JSON text, or "". */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json == null ? "" : json);
        return m.find() ? m.group(1) : "";
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':');
            sb.append(e.getValue() instanceof String ? quote((String) e.getValue()) : e.getValue());
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }
}
