/*
 * Stand-in for the app's backend: a small HTTP server (com.sun.net.httpserver) on 127.0.0.1 that
 * answers the Dangtu commands (/dangtu), the JSON endpoints (/api/..., /json/..., /car/...), the
 * uploads (/upload) and serves images (/images/<name>.png) and message pages (/pages/<n>.html).
 * All state is in memory, seeded from seed.json beside this class.
 *
 * Alone: java -cp <classes>:<gson jar>:<dir holding com/alvatix/backend/seed.json> com.alvatix.backend.BackendServer [port]
 * (default port 18080).
 *
 * For tests (same JVM):
 *   BackendServer.startOnce(int port)  starts the server once per JVM and returns the running one
 *                                      (a later call with another port still returns it)
 *   reset()                            puts the state back to the seed
 *   db()                               the live state itself (a JsonObject, seed.json plus
 *                                      "codes" {phone: last code}, "reports" [], "signups" [],
 *                                      "uploads" [{id, name, action, size}]); users, tasks etc. are
 *                                      changed in place by the requests
 *   uploadedFile(String id)            the bytes of an uploaded file
 *   lastRequestUri()                   the path and query of the newest request
 */
package com.alvatix.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer implements HttpHandler {

    private static final String EXPIRED = "登录已失效，请重新登录";
    private static final int PAGE_SIZE = 10;
    private static final int MAX_UPLOAD = 5 * 1024 * 1024;
    // 215 head: the user field shown at each position (null -> "")
    private static final String[] PROFILE = {"name", "displayName", "avatar", null, "unitId", null, "points", null,
            "amount", null, "rank", null, "profilePhone", null, null, null, null, "unit", "department", "profileId"};
    private static final String[] USER = {"phone", "password", "key", "name", "displayName", "avatar", "unitId",
            "points", "amount", "rank", "profilePhone", "unit", "department", "profileId", "openid", "headimgurl",
            "nickname", "peoplecode", "type", "province", "city", "region", "categoryId"};
    // 210 long body after the code
    private static final String[] REGIST = {"name", "type", "province", "city", "region", "unit", "department", "categoryId"};
    private static final String[] REPORT = {"name", "phone", "content", "videoIds", "position", "type", "caseId",
            "imageIds", "soundId"};
    private static final String[] SIGNUP = {"name", "cardId", "phone", "company", "positions", "specialty", "school",
            "degree", "political", "workDate", "address", "station", "photoIds"};

    private static BackendServer instance;

    private final HttpServer server;
    private final JsonObject seed;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, byte[]> files = new HashMap<>();
    private String lastRequestUri;
    private JsonObject db;
    private int seq;

    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    private BackendServer(int port) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static synchronized BackendServer startOnce(int port) {
        if (instance == null) {
            try {
                instance = new BackendServer(port);
            } catch (IOException e) {
                throw new RuntimeException("BackendServer cannot listen on port " + port, e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        startOnce(port);
        System.out.println("BackendServer on http://127.0.0.1:" + port);
    }

    public synchronized void reset() {
        db = seed.deepCopy();
        db.add("codes", new JsonObject());
        db.add("reports", new JsonArray());
        db.add("signups", new JsonArray());
        db.add("uploads", new JsonArray());
        files.clear();
        seq = 1000;
    }

    public synchronized JsonObject db() {
        return db;
    }

    public synchronized String lastRequestUri() {
        return lastRequestUri;
    }

    public synchronized byte[] uploadedFile(String id) {
        return files.get(id);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] in = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                lastRequestUri = ex.getRequestURI().toString();
                route(ex, path, q, in);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, err("result", 1, "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q, byte[] in) throws IOException {
        switch (path) {
            case "/dangtu":
                if (ex.getRequestMethod().equals("POST")) q.putAll(query(new String(in, StandardCharsets.UTF_8)));
                json(ex, 200, dangtu(q));
                return;
            case "/upload":
                upload(ex, q, in);
                return;
            case "/api/AppCategories/GetRegUserCategories":
                json(ex, 200, items(0, db.get("regUserCategories")));
                return;
            case "/json/ProvinceCityRegion.json":
                json(ex, 200, items("0", db.get("provinces")));
                return;
            case "/api/GetCategories":
                json(ex, 200, db.get("categories"));
                return;
            case "/api/GetAeraList": {
                JsonElement areas = db.getAsJsonObject("areas").get(str(q, "reginId"));
                json(ex, 200, areas == null ? err("result", "1", "该地区暂无分局信息") : items("0", areas));
                return;
            }
            case "/api/GetLogicProfilesTaskList": {
                JsonArray list = new JsonArray();
                for (JsonObject t : all("tasks", "ProfileID", str(q, "ProfileID"))) {
                    list.add(pick(t, "TaskId", "TaskTitle", "TaskProfile", "TaskStatus", "CreateTime"));
                }
                json(ex, 200, items(0, list));
                return;
            }
            case "/api/GetLogicProfilesTaskInfo": {
                JsonObject t = find("tasks", "TaskId", str(q, "TaskId"));
                json(ex, 200, t == null ? err("result", 1, "任务不存在") : items(0,
                        pick(t, "TaskTitle", "CreateTime", "TaskContent", "ReportType", "ReportContent", "ReportRemark")));
                return;
            }
            case "/api/AddLogicProfilesTaskReport":
                json(ex, 200, taskReport(q));
                return;
            case "/car/vehicle/findCarInfoByPhone": {
                JsonArray data = new JsonArray();
                for (JsonObject c : all("cars", "phone", str(q, "phone"))) {
                    data.add(pick(c, "cardId", "plateCode", "brandName", "colorName"));
                }
                json(ex, 200, data.size() == 0 ? err("code", 1, "未查询到车辆信息") : items("code", 0, "data", data));
                return;
            }
            case "/car/vehicle/findCarHistory":
                json(ex, 200, carHistory(q));
                return;
            default:
        }
        if (path.matches("/images/\\w+\\.png")) {
            InputStream is = BackendServer.class.getResourceAsStream(path.substring(1));
            if (is != null) {
                send(ex, 200, "image/png", is.readAllBytes());
                is.close();
                return;
            }
        } else if (path.matches("/pages/\\w+\\.html")) {
            JsonElement page = db.getAsJsonObject("pages").get(path.substring(7, path.length() - 5));
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        json(ex, 404, err("result", 1, "接口不存在"));
    }

    // ---- Dangtu commands ----

    private JsonObject dangtu(Map<String, String> q) {
        String cmd = str(q, "commandid"), phone = str(q, "username"), pass = str(q, "password"), body = str(q, "body");
        String[] b = body.split("\t", -1);
        try {
            switch (cmd) {
                case "200":
                case "201": {
                    checkPhone(phone);
                    boolean registered = user(phone) != null;
                    if (cmd.equals("200") && registered) throw new Fail("该手机号已注册");
                    if (cmd.equals("201") && !registered) throw new Fail("该手机号未注册");
                    String code = String.format("%06d", random.nextInt(1000000));
                    db.getAsJsonObject("codes").addProperty(phone, code);
                    return ok(); // the code goes to the phone only, and 210/212 check it
                }
                case "210": {
                    checkPhone(phone);
                    checkCode(phone, b[0]);
                    if (user(phone) != null) throw new Fail("该手机号已注册");
                    JsonObject u = newUser(phone, pass);
                    for (int i = 0; i < REGIST.length; i++) {
                        u.addProperty(REGIST[i], f(b, i + 1));
                    }
                    u.addProperty("displayName", f(b, 1));
                    return ok(s(u, "key"));
                }
                case "211": {
                    JsonObject u = login(phone, pass, "原密码错误");
                    if (!f(b, 1).equals(s(u, "key"))) throw new Fail(EXPIRED);
                    u.addProperty("password", f(b, 0));
                    return ok();
                }
                case "212": {
                    JsonObject u = user(phone);
                    if (u == null) throw new Fail("该手机号未注册");
                    checkCode(phone, b[0]);
                    u.addProperty("password", pass);
                    return ok();
                }
                case "213": {
                    JsonObject u = login(phone, pass, "密码错误");
                    return ok(s(u, "key"), s(u, "openid"));
                }
                case "214": {
                    JsonObject u = login(phone, pass, "密码错误");
                    u.addProperty("openid", f(b, 0));
                    u.addProperty("headimgurl", f(b, 2));
                    u.addProperty("nickname", f(b, 3));
                    return ok(s(u, "key"));
                }
                case "215": {
                    JsonObject u = me(q);
                    String[] head = new String[PROFILE.length];
                    for (int i = 0; i < head.length; i++) {
                        head[i] = PROFILE[i] == null ? "" : s(u, PROFILE[i]);
                    }
                    return ok(head);
                }
                case "216": {
                    JsonObject u = me(q), m = jsonBody(body, "操作失败: 数据格式错误");
                    if (s(m, "displayname").isEmpty()) throw new Fail("操作失败: 姓名不能为空");
                    if (!isPhone(s(m, "phonemobile"))) throw new Fail("操作失败: 手机号格式不正确");
                    u.addProperty("name", s(m, "displayname"));
                    u.addProperty("profilePhone", s(m, "phonemobile"));
                    if (!s(m, "areaid").isEmpty()) u.addProperty("unitId", s(m, "areaid"));
                    u.addProperty("peoplecode", s(m, "peoplecode"));
                    return ok();
                }
                case "217": {
                    if (phone.isEmpty()) throw new Fail("unionid不能为空");
                    JsonObject m = jsonBody(body, "数据格式错误"), u = find("users", "openid", phone);
                    if (u == null) {
                        u = newUser("", "");
                        u.addProperty("openid", phone);
                        u.addProperty("name", s(m, "avatar"));
                        u.addProperty("displayName", s(m, "avatar"));
                        u.addProperty("nickname", s(m, "avatar"));
                        u.addProperty("avatar", s(m, "photourl"));
                        u.addProperty("headimgurl", s(m, "photourl"));
                    }
                    return ok(s(u, "key"), s(u, "phone"));
                }
                case "220":
                    return ok(store("reports", REPORT, b, me(q)));
                case "230":
                    return ok(store("signups", SIGNUP, b, me(q)));
                case "221": {
                    me(q);
                    List<JsonObject> cases = all("cases", "category", f(b, 0));
                    List<String[]> rows = new ArrayList<>();
                    int page = page(f(b, 4));
                    for (int i = (page - 1) * PAGE_SIZE; i < Math.min(cases.size(), page * PAGE_SIZE); i++) {
                        String[] row = caseRow(cases.get(i));
                        rows.add(i == 0 ? prepend(String.valueOf(cases.size()), row) : row);
                    }
                    return reply(new String[0], rows);
                }
                case "222": {
                    me(q);
                    JsonObject c = find("cases", "id", f(b, 0));
                    if (c == null) throw new Fail("案件不存在");
                    return ok(caseRow(c));
                }
                case "242": {
                    me(q);
                    JsonArray msgs = db.getAsJsonArray("messages");
                    List<String[]> rows = new ArrayList<>();
                    int page = page(f(b, 0));
                    for (int i = (page - 1) * PAGE_SIZE; i < Math.min(msgs.size(), page * PAGE_SIZE); i++) {
                        JsonObject m = msgs.get(i).getAsJsonObject();
                        rows.add(prepend(String.valueOf(msgs.size()), row(m, "title", "kind", "html", "url", "time")));
                    }
                    return reply(new String[0], rows);
                }
                default:
                    throw new Fail("未知命令");
            }
        } catch (Fail e) {
            JsonObject o = reply(new String[0], new ArrayList<String[]>());
            o.addProperty("result", "1");
            o.addProperty("msg", e.getMessage());
            return o;
        }
    }

    private JsonObject ok(String... head) {
        return reply(head, new ArrayList<String[]>());
    }

    private JsonObject reply(String[] head, List<String[]> rows) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "0");
        o.addProperty("msg", "");
        o.add("head", gson.toJsonTree(head));
        o.add("body", gson.toJsonTree(rows));
        return o;
    }

    private JsonObject me(Map<String, String> q) {
        JsonObject u = str(q, "key").isEmpty() ? null : find("users", "key", str(q, "key"));
        if (u == null) throw new Fail(EXPIRED);
        return u;
    }

    private JsonObject user(String phone) {
        return phone.isEmpty() ? null : find("users", "phone", phone);
    }

    private JsonObject login(String phone, String pass, String wrongPassword) {
        JsonObject u = user(phone);
        if (u == null) throw new Fail("用户不存在");
        if (!s(u, "password").equals(pass)) throw new Fail(wrongPassword);
        return u;
    }

    private JsonObject newUser(String phone, String pass) {
        JsonObject u = new JsonObject();
        for (String k : USER) {
            u.addProperty(k, "");
        }
        u.addProperty("phone", phone);
        u.addProperty("password", pass);
        u.addProperty("key", UUID.randomUUID().toString());
        u.addProperty("profilePhone", phone);
        u.addProperty("points", "0");
        u.addProperty("amount", "0");
        db.getAsJsonArray("users").add(u);
        return u;
    }

    private void checkPhone(String phone) {
        if (!isPhone(phone)) throw new Fail("手机号格式不正确");
    }

    private boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private void checkCode(String phone, String code) {
        JsonElement last = db.getAsJsonObject("codes").get(phone);
        if (last == null || !last.getAsString().equals(code)) throw new Fail("验证码错误");
    }

    private JsonObject jsonBody(String body, String msg) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(msg);
        }
    }

    private int page(String s) {
        try {
            int page = Integer.parseInt(s);
            if (page >= 1) return page;
        } catch (NumberFormatException e) {
            // falls through
        }
        throw new Fail("页码错误");
    }

    private String store(String list, String[] names, String[] b, JsonObject u) {
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(++seq));
        r.addProperty("userKey", s(u, "key"));
        for (int i = 0; i < names.length; i++) {
            r.addProperty(names[i], f(b, i));
        }
        db.getAsJsonArray(list).add(r);
        return s(r, "id");
    }

    private String[] caseRow(JsonObject c) {
        return row(c, "id", "title", "tag", "content", "image", "category", "type", "time");
    }

    // ---- JSON endpoints ----

    private JsonObject taskReport(Map<String, String> q) {
        JsonObject t = find("tasks", "TaskId", str(q, "TaskId"));
        if (t == null) return err("result", 1, "任务不存在");
        int type;
        try {
            type = Integer.parseInt(str(q, "ReportType"));
        } catch (NumberFormatException e) {
            return err("result", 1, "上报类型错误");
        }
        t.addProperty("TaskStatus", "1");
        t.addProperty("ReportType", type);
        t.addProperty("ReportContent", str(q, "ReportContent"));
        t.addProperty("ReportRemark", str(q, "ReportRemark"));
        t.add("report", gson.toJsonTree(q));
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        return o;
    }

    private JsonObject carHistory(Map<String, String> q) {
        JsonObject car = find("cars", "cardId", str(q, "id"));
        if (car == null) return err("code", 1, "车辆不存在");
        String start, end;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            start = f.format(f.parse(str(q, "startTime")));
            end = f.format(f.parse(str(q, "endTime")));
        } catch (ParseException e) {
            return err("code", 1, "日期格式错误");
        }
        if (start.compareTo(end) > 0) return err("code", 1, "开始时间不能晚于结束时间");
        JsonArray data = new JsonArray();
        for (JsonElement e : car.getAsJsonArray("positions")) {
            String day = s(e.getAsJsonObject(), "time").substring(0, 10);
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) data.add(e);
        }
        return items("code", 0, "data", data);
    }

    private void upload(HttpExchange ex, Map<String, String> q, byte[] in) throws IOException {
        String action = str(q, "action");
        if (!action.equals("image") && !action.equals("video")) {
            json(ex, 400, err("result", 1, "不支持的上传类型"));
            return;
        }
        // multipart/form-data: find the part named "file"
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        String name = null;
        byte[] data = null;
        if (bm.find()) {
            String all = new String(in, StandardCharsets.ISO_8859_1), boundary = "--" + bm.group(1);
            int p = all.indexOf(boundary);
            while (p >= 0 && data == null) {
                int next = all.indexOf("\r\n" + boundary, p + boundary.length());
                int headEnd = all.indexOf("\r\n\r\n", p);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(all.substring(p, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if (Pattern.compile("[;\\s]name=\"file\"").matcher(head).find()) {
                    Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                    name = fm.find() ? fm.group(1) : "";
                    data = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                }
                p = next + 2;
            }
        }
        if (data == null) {
            json(ex, 400, err("result", 1, "缺少文件"));
            return;
        }
        if (data.length > MAX_UPLOAD) {
            json(ex, 413, err("result", 1, "文件超过5MB"));
            return;
        }
        String id = String.valueOf(++seq);
        files.put(id, data);
        JsonObject rec = new JsonObject();
        rec.addProperty("id", id);
        rec.addProperty("name", name);
        rec.addProperty("action", action);
        rec.addProperty("size", data.length);
        db.getAsJsonArray("uploads").add(rec);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("HeFeiGongAnAES16".getBytes(StandardCharsets.UTF_8), "AES"));
            String enc = Base64.getEncoder().encodeToString(c.doFinal(gson.toJson(o).getBytes(StandardCharsets.UTF_8)));
            send(ex, 200, "text/plain; charset=utf-8", enc.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- small helpers ----

    private JsonObject find(String list, String field, String value) {
        List<JsonObject> found = all(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> all(String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(list)) {
            if (s(e.getAsJsonObject(), field).equals(value)) found.add(e.getAsJsonObject());
        }
        return found;
    }

    private static JsonObject pick(JsonObject o, String... fields) {
        JsonObject r = new JsonObject();
        for (String f : fields) {
            r.add(f, o.get(f));
        }
        return r;
    }

    private static String[] row(JsonObject o, String... fields) {
        String[] r = new String[fields.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = s(o, fields[i]);
        }
        return r;
    }

    private static String[] prepend(String first, String[] row) {
        String[] r = new String[row.length + 1];
        r[0] = first;
        System.arraycopy(row, 0, r, 1, row.length);
        return r;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String f(String[] b, int i) {
        return i < b.length ? b[i] : "";
    }

    private static String str(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null ? "" : v;
    }

    private JsonObject items(Object result, JsonElement items) {
        return items("result", result, "items", items);
    }

    private JsonObject items(String resultName, Object result, String listName, JsonElement list) {
        JsonObject o = new JsonObject();
        o.add(resultName, gson.toJsonTree(result));
        o.add(listName, list);
        return o;
    }

    private JsonObject err(String resultName, Object result, String msg) {
        JsonObject o = new JsonObject();
        o.add(resultName, gson.toJsonTree(result));
        o.addProperty("msg", msg);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private void json(HttpExchange ex, int status, JsonElement e) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }
}
