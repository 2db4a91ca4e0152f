// Stand-in (not the real services): the video portal, account and billing service and feedback server that the app calls.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN, not the real services. One small HTTP server on 127.0.0.1:80 for the three hosts that
 * the app names (stubs/hosts points them here):
 * <ul>
 * <li>phone.videoportal.example: the video portal (home, channel lists, search, hot words, category
 * lists, video detail, play-address resolution, version check and update file, pictures),
 * answered from the data in stubs/data;</li>
 * <li>app.portal.example: the account and billing service. Sign-in and billing are not rebuilt:
 * login and password change check the users of users.json, queryplay answers unpaid unless a test
 * has put the uid into {@link #paidUsers}, and rechargeconsume always refuses;</li>
 * <li>app.vendor.example: feedback (kept in {@link #feedbackReceived}) and the system-info page.</li>
 * </ul>
 * Run on its own with {@code mvn -q test-compile exec:exec@server}; the tests and the start
 * command start it in-process with {@link #start()}.
 */
public class StubServer {
    public static final String PORTAL = "phone.videoportal.example";
    public static final String ACCOUNT = "app.portal.example";
    public static final String VENDOR = "app.vendor.example";
    private static final String BASE = "http://" + PORTAL;

    private static StubServer running;

    /** The version code that the portal offers; version.txt holds it at start. */
    public volatile int versionCode;
    /** Users whose queryplay answers paid. Empty: only a test puts a uid here. */
    public final Set<String> paidUsers = ConcurrentHashMap.newKeySet();
    /** Every feedback form received, in order. */
    public final List<Map<String, String>> feedbackReceived = new CopyOnWriteArrayList<>();

    private final List<JSONObject> videos = new ArrayList<>();
    private final JSONObject categories;
    private final JSONObject home;
    private final JSONArray hotWords;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final String newFeature;
    private final String sysInfo;

    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on 127.0.0.1:80 for " + PORTAL + ", " + ACCOUNT + ", " + VENDOR);
        Thread.currentThread().join();
    }

    private StubServer() throws IOException {
        try {
            JSONArray list = new JSONArray(data("videos.json"));
            for (int i = 0; i < list.length(); i++) {
                videos.add(list.getJSONObject(i));
            }
            categories = new JSONObject(data("categories.json"));
            home = new JSONObject(data("home.json"));
            hotWords = new JSONArray(data("hotwords.json"));
            JSONArray userList = new JSONArray(data("users.json"));
            for (int i = 0; i < userList.length(); i++) {
                users.put(userList.getJSONObject(i).getString("uid"), userList.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("bad stand-in data", e);
        }
        versionCode = Integer.parseInt(data("version.txt").trim());
        newFeature = data("newfeature.txt");
        sysInfo = data("sysinfo.html");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    private static String data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) {
                throw new IOException("missing stand-in data " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            if (PORTAL.equals(host)) {
                portal(ex, path.substring(1).split("/"));
            } else if (ACCOUNT.equals(host) && path.equals("/ppup/index.php")) {
                send(ex, 200, "application/json", account(query(ex.getRequestURI().getRawQuery())).toString());
            } else if (VENDOR.equals(host) && path.equals("/android/feedback.php")) {
                feedbackReceived.add(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true));
                // Any feedback body is accepted and answered with result 1. No field is checked,
                // so a test sees a success here even for an empty or malformed form, and can only
                // judge what was sent by reading feedbackReceived.
                send(ex, 200, "application/json", new JSONObject().put("result", "1").toString());
            } else if (VENDOR.equals(host) && path.equals("/ppup/static/client/sysinfo.html")) {
                send(ex, 200, "text/html; charset=utf-8", sysInfo);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---------------------------------------------------------------- video portal

    private void portal(HttpExchange ex, String[] p) throws Exception {
        if (p.length == 3 && p[0].equals("version") && p[1].equals("android")) {
            if (p[2].equals("index_hisense.html")) {
                send(ex, 200, "text/plain", String.valueOf(versionCode));
                return;
            } else if (p[2].equals("newfeature_hisense.html")) {
                send(ex, 200, "text/plain; charset=utf-8", newFeature);
                return;
            } else if (p[2].matches("appAndroidClient_partner\\d+\\.apk")) {
                // An update file that is not an installable package signed like the app.
                sendBytes(ex, 200, "application/vnd.android.package-archive", ("update " + p[2]).getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (p.length == 2 && p[0].equals("pic")) {
            sendBytes(ex, 200, "image/png", picture(p[1]));
            return;
        }
        String json = p.length > 1 && p[0].equals("hisense") ? portalJson(p) : null;
        if (json != null) {
            send(ex, 200, "application/json; charset=utf-8", json);
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private String portalJson(String[] p) throws Exception {
        Map<String, String> a = pairs(p, 1);
        switch (p[1]) {
            case "home":
                return home().toString();
            case "channel":
                if ("type".equals(p[2]) && "alllist".equals(p[3])) {
                    return categories.toString();
                }
                if ("86".equals(p[2]) && a.containsKey("xid")) {
                    return page(filter("86", "xid", a.get("xid")), "id".equals(a.get("order")) ? "id" : "playcount",
                            a).toString();
                }
                List<JSONObject> found = filter(p[2], "cate", a.get("type"));
                found.retainAll(filter(p[2], "area", a.get("area")));
                found.retainAll(filter(p[2], "year", a.get("year")));
                return page(found, a.get("sort"), a).toString();
            case "so":
                if ("hotkeywords".equals(p[2])) {
                    JSONArray words = new JSONArray();
                    for (int i = 0; i < hotWords.length() && i < Integer.parseInt(a.get("num")); i++) {
                        words.put(new JSONObject().put("keyword", hotWords.getString(i)));
                    }
                    return words.toString();
                }
                return search(URLDecoder.decode(a.get("keyword"), "UTF-8"), a);
            case "videodetail": {
                JSONObject v = video(p[3]);
                boolean www = "2".equals(v == null ? null : v.getString("type"));
                return v == null || www != "www".equals(p[2]) ? null : detail(v).toString();
            }
            case "play":
                return new JSONObject().put("location", BASE + "/media/" + p[2] + "/" + p[3] + "/" + p[4] + ".mp4").toString();
            default:
                return null;
        }
    }

    private JSONObject home() throws JSONException {
        JSONObject out = new JSONObject();
        JSONArray focus = home.getJSONArray("focus_pic");
        JSONArray pics = new JSONArray();
        for (int i = 0; i < focus.length(); i++) {
            pics.put(iconItem(video(focus.getString(i))));
        }
        out.put("focus_pic", pics);
        JSONArray columns = home.getJSONArray("columns");
        for (int c = 0; c < columns.length(); c++) {
            JSONArray ids = columns.getJSONObject(c).getJSONArray("video");
            JSONArray items = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                items.put(iconItem(video(ids.getString(i))));
            }
            out.put(String.valueOf(c), new JSONObject().put("cname", columns.getJSONObject(c).getString("cname")).put("video", items));
        }
        return out;
    }

    /** Videos of a channel whose field equals the value; "-1000" (all) or no value keeps every video. */
    private List<JSONObject> filter(String cid, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : videos) {
            if (v.optString("cid").equals(cid) && (value == null || "-1000".equals(value) || value.equals(v.optString(field)))) {
                out.add(v);
            }
        }
        return out;
    }

    /** Sorted descending by ctime (newest), rate (score), date (release), id or playcount, then paged. */
    private JSONObject page(List<JSONObject> found, String sort, Map<String, String> a) throws JSONException {
        final String key = "rate".equals(sort) ? "score" : sort == null ? "ctime" : sort;
        Comparator<JSONObject> order = key.equals("date") ? Comparator.comparing(v -> v.optString(key))
                : Comparator.comparingDouble(v -> v.optDouble(key, 0));
        List<JSONObject> sorted = new ArrayList<>(found);
        sorted.sort(order.reversed());
        int start = Integer.parseInt(a.get("start"));
        int num = Integer.parseInt(a.get("num"));
        JSONArray data = new JSONArray();
        for (int i = Math.max(0, start); i < sorted.size() && i < start + num; i++) {
            data.put(listItem(sorted.get(i)));
        }
        return new JSONObject().put("total", String.valueOf(sorted.size())).put("data", data);
    }

    private String search(String keyword, Map<String, String> a) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        Map<String, Integer> perChannel = new LinkedHashMap<>();
        for (JSONObject v : videos) {
            if (!keyword.isEmpty() && (v.optString("title").contains(keyword) || v.optString("actor").contains(keyword)
                    || v.optString("director").contains(keyword))) {
                all.add(v);
                perChannel.merge(v.getString("cid"), 1, Integer::sum);
            }
        }
        JSONObject subNav = new JSONObject();
        for (Map.Entry<String, Integer> e : perChannel.entrySet()) {
            String name = categories.getJSONObject("cate").getJSONObject(e.getKey()).getString("name");
            subNav.put(e.getKey(), new JSONObject().put("cname", name).put("num", String.valueOf(e.getValue())).put("show", "1"));
        }
        subNav.put("-1", new JSONObject().put("cname", "全部").put("num", String.valueOf(all.size())).put("show", "1"));
        String cate = a.get("cate");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : all) {
            if ("-1".equals(cate) || v.getString("cid").equals(cate)) {
                found.add(v);
            }
        }
        return page(found, "ctime", a).put("subNav", subNav).toString();
    }

    private JSONObject detail(JSONObject v) throws JSONException {
        JSONObject d = iconItem(v);
        String id = v.getString("id");
        int free = v.getInt("free");
        int paid = v.getInt("paid");
        JSONObject plist = new JSONObject();
        plist.put("free", episodes(id, "free", free));
        plist.put("v800", episodes(id, "v800", paid));
        plist.put("v1300k", episodes(id, "v1300k", paid));
        plist.put("v720p", episodes(id, "v720p", paid));
        plist.put("v1080p", episodes(id, "v1080p", 0));
        d.put("p_list", plist);
        List<JSONObject> like = new ArrayList<>();
        List<JSONObject> byDirector = new ArrayList<>();
        List<JSONObject> byActor = new ArrayList<>();
        for (JSONObject o : videos) {
            if (o == v) {
                continue;
            }
            if (o.getString("cid").equals(v.getString("cid")) && group(o).equals(group(v))) {
                like.add(o);
            }
            if (!v.optString("director").isEmpty() && o.optString("director").equals(v.optString("director"))) {
                byDirector.add(o);
            }
            for (String actor : v.optString("actor").split(",")) {
                if (!actor.isEmpty() && o.optString("actor").contains(actor)) {
                    byActor.add(o);
                    break;
                }
            }
        }
        d.put("l_list", related(like));
        d.put("d_list", related(byDirector));
        d.put("a_list", related(byActor));
        return d;
    }

    /** The category a video is listed under: its yule category in channel 86, else its type. */
    private static String group(JSONObject v) {
        return v.has("xid") ? v.optString("xid") : v.optString("cate");
    }

    private JSONArray episodes(String id, String quality, int count) throws JSONException {
        JSONArray list = new JSONArray();
        for (int n = 1; n <= count; n++) {
            list.put(new JSONObject().put("url", BASE + "/hisense/play/" + id + "/" + quality + "/" + n));
        }
        return list;
    }

    private JSONArray related(List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.size() && i < 10; i++) {
            JSONObject o = list.get(i);
            out.put(new JSONObject().put("id", o.getString("id")).put("title", o.getString("title"))
                    .put("pic", pic(o)).put("type", o.getString("type")));
        }
        return out;
    }

    private JSONObject listItem(JSONObject v) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"id", "title", "intro", "time_length", "director", "actor", "score", "count", "year", "tags", "type", "cid"}) {
            o.put(k, v.optString(k));
        }
        return o.put("pic", pic(v));
    }

    /** A list item whose picture is named icon, as the home items and the detail carry it. */
    private JSONObject iconItem(JSONObject v) throws JSONException {
        JSONObject o = listItem(v);
        return o.put("icon", o.remove("pic"));
    }

    private JSONObject video(String id) {
        for (JSONObject v : videos) {
            if (v.optString("id").equals(id)) {
                return v;
            }
        }
        return null;
    }

    private static String pic(JSONObject v) {
        return BASE + "/pic/" + v.optString("id") + ".png";
    }

    /** A plain picture for each address, at the size a TV shows a banner picture: one colour taken from the address. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.7f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- account and billing service

    private JSONObject account(Map<String, String> q) throws JSONException {
        String ctl = q.get("ctl");
        String uid = unbase64(q.get("uid"));
        JSONObject out = new JSONObject();
        switch (String.valueOf(ctl)) {
            case "login": {
                String[] pair = decodeCode(uid + unbase64(q.get("pwd")));
                JSONObject user = pair == null ? null : users.get(pair[0]);
                if (user != null && user.getString("pwd").equals(pair[1])) {
                    return out.put("result", "1").put("uid", pair[0]).put("info", "登录成功");
                }
                return out.put("result", "0").put("info", "用户名或密码错误");
            }
            case "logout":
                return users.containsKey(uid) ? out.put("result", "1").put("uid", uid).put("info", "注销成功")
                        : out.put("result", "0").put("info", "用户不存在");
            case "modifypwd": {
                String[] pair = decodeCode(unbase64(q.get("pwd")) + unbase64(q.get("newpwd")));
                JSONObject user = users.get(uid);
                if (user != null && pair != null && user.getString("pwd").equals(pair[0]) && !pair[1].isEmpty()) {
                    user.put("pwd", pair[1]);
                    return out.put("result", "1").put("uid", uid).put("info", "密码修改成功");
                }
                return out.put("result", "0").put("info", "原密码错误");
            }
            case "querypay": {
                JSONObject user = users.get(uid);
                JSONArray records = new JSONArray();
                JSONArray own = user == null ? new JSONArray() : user.getJSONArray("records");
                for (int i = 0; i < own.length(); i++) {
                    records.put(new JSONObject(own.getJSONObject(i).toString()).put("uid", uid));
                }
                return out.put("data", records);
            }
            case "queryplay":
                if (paidUsers.contains(uid)) {
                    // A paid user gets the same fixed expiry date every time. The date is not read
                    // from users.json or from the user's records, so a test cannot vary it.
                    return out.put("result", "1").put("uid", uid).put("expireddate", "2013-12-31").put("info", "可以播放");
                }
                return out.put("result", "0").put("uid", uid).put("info", "您的账户未激活或已到期");
            case "rechargeconsume":
                return out.put("result", "0").put("uid", uid).put("info", "卡号或密码无效，激活失败");
            default:
                // Any ctl not handled above, including no ctl at all (String.valueOf turns null
                // into "null"), gets result c3.
                return out.put("result", "c3").put("info", "未知请求");
        }
    }

    /**
     * The client's transfer encoding of two values: as many random digits as the first value has
     * characters, "n", the two values interleaved character by character (the shorter padded with
     * random characters), "n", as many random digits as the second value has characters.
     */
    static String[] decodeCode(String code) {
        int first = code.indexOf('n');
        if (first < 0) {
            return null;
        }
        for (int second = 0; second <= code.length(); second++) {
            int longer = Math.max(first, second);
            int end = first + 1 + 2 * longer;
            if (end + 1 + second == code.length() && code.charAt(end) == 'n') {
                StringBuilder a = new StringBuilder();
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < longer; i++) {
                    if (i < first) {
                        a.append(code.charAt(first + 1 + 2 * i));
                    }
                    if (i < second) {
                        b.append(code.charAt(first + 2 + 2 * i));
                    }
                }
                return new String[] {a.toString(), b.toString()};
            }
        }
        return null;
    }

    private static String unbase64(String value) {
        try {
            return value == null ? "" : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- plumbing

    /** Path pairs name/value/name/value... from index from. */
    private static Map<String, String> pairs(String[] p, int from) {
        Map<String, String> out = new HashMap<>();
        for (int i = from; i + 1 < p.length; i++) {
            out.put(p[i], p[i + 1]);
        }
        return out;
    }

    private static Map<String, String> query(String raw) {
        return query(raw, false);
    }

    private static Map<String, String> query(String raw, boolean form) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) {
            return out;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            out.put(key, form ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
        }
        return Collections.unmodifiableMap(out);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        sendBytes(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
