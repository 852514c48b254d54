// Stand-in for the app's three backend servers (CMS, pay, user centre), which can't be had here.
// One HTTP server on loopback only (127.0.0.1) serves them under /cms, /pay and /user, plus the
// update APK under /apk/<name>. The user centre keeps its users and SMS codes in memory.
package com.lanrivel.watchbar.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();
    // ApiService calls by answer type
    private static final Set<String> RESULT_STATE = set("addPlayCount", "collect", "getVerificationCode",
            "updatePhone", "register", "queryUserInfoByPhone", "forgotPassword", "updatePassword", "login",
            "createOrder", "addIndentInfo", "alertSendGoods", "addCredits", "updateOrder", "queryPayStatus",
            "queryH5Login");
    private static final Set<String> APK_BEAN = set("updateAPK", "updateVersion");
    private static final Set<String> EMPTY = set("getVrVodList", "getFirstPageData", "getFirstVODR",
            "getFirstVODL", "getSecondSortsList", "getVodList", "search", "hotSearch", "getCollection",
            "queryVODById", "getPayCode", "queryPayCode", "getIndentInfo", "queryGoods", "queryOrder",
            "getCreditsInfo", "getExpenseRecord", "getScoreRule", "getBuyVIPPayMsg", "getRecommendList",
            "loadWeather", "twoCodeLogin");
    private static final Set<String> PREFIXES = set("cms", "pay", "user");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final File apk;
    private final int versionCode;
    private final String versionName;
    private final String info;
    private final Random random = new Random();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    // user centre state, guarded by this
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> openCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public BackendStandIn(File apk, int versionCode, String versionName, String info) {
        this.apk = apk;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.info = info == null ? "" : info;
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                BackendStandIn.this.handle(ex);
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
        server = null;
    }

    public String url(String prefix) {
        return "http://127.0.0.1:" + port + "/" + prefix;
    }

    /** Every request so far, as "METHOD /path?query body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last code issued for phone (the "SMS"), or null. */
    public synchronized String codeFor(String phone) {
        return lastCodes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String body = new String(readAll(ex.getRequestBody()), UTF8);
            String range = ex.getRequestHeaders().getFirst("Range"); // header names are case-insensitive
            requests.add(method + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body)
                    + (range == null ? "" : " (Range: " + range + ")"));
            String[] parts = ex.getRequestURI().getPath().split("/");
            if (parts.length == 3 && parts[1].equals("apk") && apk != null && parts[2].equals(apk.getName())) {
                serveApk(ex, range);
            } else if (parts.length == 3 && PREFIXES.contains(parts[1]) && known(parts[2])) {
                send(ex, 200, answer(parts[2], parse(body)));
            } else {
                send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "{\"error\":\"internal\"}");
        } finally {
            ex.close();
        }
    }

    private static boolean known(String call) {
        return RESULT_STATE.contains(call) || APK_BEAN.contains(call) || EMPTY.contains(call);
    }

    // JSON answer of one ApiService call
    private String answer(String call, JsonObject req) {
        if (APK_BEAN.contains(call)) {
            JsonObject v = new JsonObject();
            v.addProperty("versioncode", String.valueOf(versionCode));
            v.addProperty("versionname", versionName);
            v.addProperty("cosUrl", apk == null ? "" : url("apk/" + apk.getName()));
            v.addProperty("wanxiangUrl", "");
            v.addProperty("appInfoName", "WatchBar");
            v.addProperty("modifyDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            v.addProperty("info", info);
            JsonObject data = new JsonObject();
            data.add("appversion", v);
            return wrap(data);
        }
        if (EMPTY.contains(call)) {
            return "{}";
        }
        String phone = str(req, "phone"), password = str(req, "password"), code = str(req, "code");
        switch (call) {
            case "getVerificationCode": return issueCode(phone);
            case "register": return register(phone, password, code);
            case "login": return login(phone, password);
            case "forgotPassword": return forgotPassword(phone, password, code);
            case "queryPayStatus": return state("1", "未支付"); // never reports a payment as made
            case "createOrder": case "updateOrder": case "addIndentInfo": return state("0", "订单已记录");
            default: return state("0", "ok");
        }
    }

    private synchronized String issueCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            return state("5", "手机号不能为空");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        openCodes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("verification code for " + phone + ": " + code); // stands in for the SMS
        return state("0", "验证码已发送");
    }

    private synchronized String register(String phone, String password, String code) {
        if (phone == null || code == null || !code.equals(openCodes.get(phone))) {
            return state("2", "验证码错误");
        }
        if (passwords.containsKey(phone)) {
            return state("3", "手机号已注册");
        }
        passwords.put(phone, password == null ? "" : password);
        openCodes.remove(phone);
        return state("0", "注册成功");
    }

    // the app sends md5(typed password)
    private synchronized String login(String phone, String password) {
        String stored = phone == null ? null : passwords.get(phone);
        if (stored == null || password == null || !password.equals(md5(stored))) {
            return state("1", "手机号或密码错误");
        }
        return state("0", "登录成功");
    }

    private synchronized String forgotPassword(String phone, String password, String code) {
        if (phone == null || !passwords.containsKey(phone)) {
            return state("4", "手机号未注册");
        }
        if (code == null || !code.equals(openCodes.get(phone))) {
            return state("2", "验证码错误");
        }
        passwords.put(phone, password == null ? "" : password);
        openCodes.remove(phone);
        return state("0", "密码已重置");
    }

    // GET /apk/<name>, honouring "Range: bytes=N-"
    private void serveApk(HttpExchange ex, String range) throws IOException {
        long len = apk.length(), from = 0;
        int status = 200;
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (len - 1) + "/" + len);
        }
        long count = len - from;
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (RandomAccessFile f = new RandomAccessFile(apk, "r"); OutputStream out = ex.getResponseBody()) {
            f.seek(from);
            byte[] buf = new byte[8192];
            while (count > 0) {
                int n = f.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    // ResultState: {"data":{"retCode":..,"retMsg":..}}
    private static String state(String retCode, String retMsg) {
        JsonObject data = new JsonObject();
        data.addProperty("retCode", retCode);
        data.addProperty("retMsg", retMsg);
        return wrap(data);
    }

    private static String wrap(JsonObject data) {
        JsonObject root = new JsonObject();
        root.add("data", data);
        return GSON.toJson(root);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = GSON.fromJson(body, JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    /** Args: port apkPath versionCode versionName [info]. */
    public static void main(String[] args) throws IOException {
        if (args.length < 4) {
            System.err.println("usage: BackendStandIn port apkPath versionCode versionName [info]");
            System.exit(2);
        }
        BackendStandIn s = new BackendStandIn(new File(args[1]), Integer.parseInt(args[2]), args[3],
                args.length > 4 ? args[4] : "");
        s.start(Integer.parseInt(args[0]));
        String cms = s.url("cms"), pay = s.url("pay"), user = s.url("user");
        System.out.println("cms:  " + cms + "\npay:  " + pay + "\nuser: " + user);
        System.out.println("-Dwatchbar.host.cms=" + cms + " -Dwatchbar.host.pay=" + pay
                + " -Dwatchbar.host.user=" + user);
    }
}
