// Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that
// computes the answers to every request of com.norlevo.api.APIInterface from its JSON data in
// /stubdata/ (config, account, categories, movie lists, search, details, views, parse, captcha,
// report, GCM id, start/stop view, stream error), and serves the subtitle files, the YouTube v3
// search answer, thumbnails, stream redirects and media bytes. The app reaches it through
// -Dhttp.proxyHost/Port (useAsProxy), so its placeholder hosts under .example arrive here.
package com.norlevo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

public class StubServer {
    public static final String PACKAGE = "com.norlevo.hd";
    public static final int PAGE_SIZE = 12;

    /** One recorded request: type is report, gcm, start, stop or error. */
    public static final class Record {
        public final String type;
        public final Map<String, String> fields;

        Record(String type, Map<String, String> fields) {
            this.type = type;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return type + fields;
        }
    }

    private static final class User {
        int id;
        String key;
        int views;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final JsonArray categories;
    private final List<JsonObject> movies = new ArrayList<>();
    private final JsonObject qualities;
    private final JsonObject subtitles;
    private final JsonArray videos;
    private final Map<String, User> usersByDevice = new HashMap<>();
    private final Map<String, Integer> captchas = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private HttpServer server;

    private StubServer() {
        for (Map.Entry<String, JsonElement> e : load("config").entrySet()) {
            if (!e.getKey().startsWith("_")) {
                config.put(e.getKey(), e.getValue().getAsString());
            }
        }
        categories = load("categories").getAsJsonArray("categories");
        JsonObject data = load("movies");
        for (JsonElement e : data.getAsJsonArray("movies")) {
            movies.add(e.getAsJsonObject());
        }
        qualities = data.getAsJsonObject("qualities");
        subtitles = load("subtitles").getAsJsonObject("files");
        videos = load("youtube").getAsJsonArray("videos");
    }

    public static StubServer start() throws IOException {
        StubServer stub = new StubServer();
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's plain-HTTP proxy at the server, so every .example host reaches it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    public synchronized List<Record> records() {
        return new ArrayList<>(records);
    }

    /** The views count of the user with this id, or -1 when there is none. */
    public synchronized int views(int userId) {
        for (User u : usersByDevice.values()) {
            if (u.id == userId) {
                return u.views;
            }
        }
        return -1;
    }

    /** The movie's TotalView, or -1 for an unknown movie. */
    public synchronized int totalView(String movieId) {
        JsonObject m = movie(movieId);
        return m == null ? -1 : m.get("TotalView").getAsInt();
    }

    /** The answer of the captcha with this key (as sent in CaptraObj.k), or -1 when unknown. */
    public synchronized int captchaAnswer(String key) {
        Integer answer = captchas.get(key);
        return answer == null ? -1 : answer;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String media = path.endsWith("/Stream") ? streamMedia(query) : null;
            if (path.endsWith("/Report/Api")) {
                sendJson(ex, report(ex.getRequestHeaders().getFirst("Accept-Token"), form(body(ex))));
            } else if (path.endsWith("/Api")) {
                sendJson(ex, api(ex.getRequestHeaders().getFirst("Accept-Token"), form(body(ex))));
            } else if (path.endsWith("/File") && subtitles.has(str(query.get("path")))) {
                send(ex, 200, "text/plain; charset=utf-8", subtitles.get(query.get("path")).getAsString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/Thumb")) {
                send(ex, 200, "image/png", png(thumb(parseInt(query.get("id")))));
            } else if (path.endsWith("/v3/search")) {
                sendJson(ex, youtubeSearch(str(query.get("q"))));
            } else if (media != null) {
                ex.getResponseHeaders().set("Location", media);
                send(ex, 302, "text/plain", new byte[0]);
            } else if (path.startsWith("/Media")) {
                send(ex, 200, "video/mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject api(String token, Map<String, String> form) {
        if (!tokenOk(token)) {
            return status(0);
        }
        String raw = str(form.get("parameters"));
        boolean linkCodec = false;
        String text = StubCodec.decodevalue(raw);
        if (!isPairs(text)) {
            text = StubCodec.decodelink(raw);
            linkCodec = true;
        }
        Map<String, String> p = pairs(text);
        int type = parseInt(form.get("requestType"));
        if (type == 28) {
            return config(p);
        }
        if (type == 22) {
            return account(p);
        }
        User user = user(p.get("userID"), p.get("userKey"));
        if (user == null) {
            return status(0);
        }
        switch (type) {
            case 12:
                JsonObject cats = status(1);
                cats.add("Data", categories.deepCopy());
                return cats;
            case 9:
                return page(byCategory(str(p.get("category"))), p.get("page"));
            case 11:
                return page(byTitle(str(p.get("key"))), p.get("page"));
            case 10:
                return details(movie(p.get("movieId")), linkCodec);
            case 16:
                JsonObject m = movie(p.get("movieId"));
                if (m == null) {
                    return status(0);
                }
                m.addProperty("TotalView", m.get("TotalView").getAsInt() + 1);
                return status(1);
            case 6:
                int change = parseInt(p.get("viewNumber"), Integer.MIN_VALUE);
                if (change == Integer.MIN_VALUE) {
                    return status(0);
                }
                user.views += change;
                JsonObject views = status(1);
                views.addProperty("data", user.views);
                return views;
            case 27:
                return parse(p, str(form.get("extra")));
            case 29:
                return captcha();
            case 19:
                record("gcm", "userID", String.valueOf(user.id), "key", form.get("key"));
                return status(1);
            case 30:
            case 31:
            case 32:
                record(type == 30 ? "start" : type == 31 ? "stop" : "error", "userID", String.valueOf(user.id),
                        "mid", p.get("mid"), "lid", p.get("lid"), "lind", p.get("lind"), "err", p.get("err"));
                return status(1);
            default:
                return status(0);
        }
    }

    private JsonObject config(Map<String, String> p) {
        if (!p.containsKey("entries")) {
            return status(0);
        }
        JsonArray data = new JsonArray();
        for (String key : p.get("entries").split("---")) {
            if (config.containsKey(key)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("Key", key);
                entry.addProperty("StrValue", config.get(key));
                data.add(entry);
            }
        }
        JsonObject answer = status(1);
        answer.add("Data", data);
        return answer;
    }

    private JsonObject account(Map<String, String> p) {
        String device = str(p.get("deviceID"));
        if (device.isEmpty()) {
            return status(0);
        }
        User user = usersByDevice.get(device);
        if (user == null) {
            user = new User();
            user.id = 1001 + usersByDevice.size();
            user.key = String.format("%016x", random.nextLong());
            user.views = parseInt(config.get("hd.start.view"));
            usersByDevice.put(device, user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("UserID", user.id);
        data.addProperty("UserKey", user.key);
        data.addProperty("NumberView", user.views);
        JsonObject answer = status(1);
        answer.add("data", data);
        return answer;
    }

    private User user(String id, String key) {
        for (User u : usersByDevice.values()) {
            if (String.valueOf(u.id).equals(id) && u.key.equals(key)) {
                return u;
            }
        }
        return null;
    }

    private List<JsonObject> byCategory(String category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : movies) {
            if (("," + m.get("CatIds").getAsString() + ",").contains("," + category + ",")) {
                list.add(m);
            }
        }
        return list;
    }

    private List<JsonObject> byTitle(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : movies) {
            if (m.get("Title").getAsString().toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                list.add(m);
            }
        }
        return list;
    }

    private JsonObject page(List<JsonObject> list, String pageText) {
        int page = parseInt(pageText);
        if (page < 0) {
            return status(0);
        }
        JsonArray data = new JsonArray();
        for (int i = page * PAGE_SIZE; i < list.size() && i < (page + 1) * PAGE_SIZE; i++) {
            JsonObject m = list.get(i).deepCopy();
            m.remove("Description");
            m.remove("Servers");
            data.add(m);
        }
        JsonObject answer = status(1);
        answer.add("Data", data);
        return answer;
    }

    private JsonObject details(JsonObject movie, boolean linkCodec) {
        if (movie == null) {
            return status(0);
        }
        JsonArray servers = new JsonArray();
        for (JsonElement e : movie.getAsJsonArray("Servers")) {
            JsonObject s = e.getAsJsonObject();
            List<String> chapters = new ArrayList<>();
            for (JsonElement c : s.getAsJsonArray("chapters")) {
                String title = c.getAsJsonArray().get(0).getAsString();
                chapters.add(String.format("%-5.5s", title) + c.getAsJsonArray().get(1).getAsString());
            }
            List<String> subs = new ArrayList<>();
            if (s.has("subs")) {
                for (JsonElement pair : s.getAsJsonArray("subs")) {
                    JsonArray files = pair.getAsJsonArray();
                    subs.add(String.format("S%02d", subs.size() + 1) + files.get(0).getAsString() + "," + files.get(1).getAsString());
                }
            }
            String sub = String.join(" ", subs);
            JsonObject server = new JsonObject();
            server.addProperty("provider", s.get("provider").getAsString());
            server.addProperty("url", StubCodec.encodelink(String.join("<n>", chapters)));
            server.addProperty("sub", sub.isEmpty() ? "" : linkCodec ? StubCodec.encodelink(sub) : StubCodec.encodevalue(sub));
            servers.add(server);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Description", movie.get("Description").getAsString());
        data.add("Servers", servers);
        JsonObject answer = status(1);
        answer.add("Data", data);
        return answer;
    }

    private JsonObject parse(Map<String, String> p, String extra) {
        if (parseInt(config.get("verify-capcha")) > 0) {
            Integer answer = captchas.remove(extra.startsWith("ck=") ? extra.substring(3) : "");
            if (answer == null || answer != parseInt(p.get("cd"))) {
                return status(0);
            }
        }
        // "path-provider", or under the old system the encoded "path;provider"
        String url = str(p.get("url"));
        int cut = url.lastIndexOf('-');
        if (cut < 0) {
            url = StubCodec.decodelink(url).isEmpty() ? StubCodec.decodevalue(url) : StubCodec.decodelink(url);
            cut = url.lastIndexOf(';');
        }
        String path = cut < 0 ? "" : url.substring(0, cut);
        if (!qualities.has(path)) {
            return status(0);
        }
        JsonArray data = new JsonArray();
        JsonArray list = qualities.getAsJsonArray(path);
        for (int i = 0; i < list.size(); i++) {
            JsonObject q = list.get(i).getAsJsonObject();
            String stream = "http://stream.example/Stream?id=" + urlEncode(path) + "&q=" + i;
            JsonObject item = new JsonObject();
            item.addProperty("url", "aes".equals(config.get("url-encode-type")) ? StubCodec.encodelink(stream) : aresLink(stream));
            item.addProperty("width", q.get("width").getAsString());
            item.addProperty("quality", q.get("quality").getAsString());
            data.add(item);
        }
        JsonObject answer = status(1);
        answer.add("Data", data);
        return answer;
    }

    // What Ares.decodeLinkStream reads: 16 random characters, then Base64 of the link with letter
    // case swapped, digits mirrored (0<->9, 1<->8, ...) and the '=' padding replaced by its count.
    private String aresLink(String link) {
        String b64 = Base64.getEncoder().encodeToString(link.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < 16; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        int padding = 0;
        for (char c : b64.toCharArray()) {
            if (c == '=') {
                padding++;
            } else if (Character.isLowerCase(c)) {
                sb.append(Character.toUpperCase(c));
            } else if (Character.isUpperCase(c)) {
                sb.append(Character.toLowerCase(c));
            } else if (Character.isDigit(c)) {
                sb.append((char) ('9' - c + '0'));
            } else {
                sb.append(c);
            }
        }
        return sb.append(padding).toString();
    }

    private JsonObject captcha() {
        int answer = 10 + random.nextInt(990);
        String key = String.format("%08x", random.nextInt());
        while (captchas.containsKey(key)) {
            key = String.format("%08x", random.nextInt());
        }
        captchas.put(key, answer);
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.drawString(String.valueOf(answer), 18, 36);
        g.dispose();
        JsonObject data = new JsonObject();
        data.addProperty("p", Base64.getEncoder().encodeToString(png(img)));
        data.addProperty("k", key);
        JsonObject result = status(1);
        result.add("Data", data);
        return result;
    }

    private synchronized JsonObject report(String token, Map<String, String> form) {
        if (!tokenOk(token) || str(form.get("comment")).isEmpty()) {
            return status(0);
        }
        record("report", "movieId", form.get("movieId"), "server", form.get("server"), "episode", form.get("episode"),
                "type", form.get("type"), "comment", form.get("comment"));
        return status(1);
    }

    private synchronized JsonObject youtubeSearch(String q) {
        JsonArray items = new JsonArray();
        for (JsonElement e : videos) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                JsonObject id = new JsonObject();
                id.addProperty("videoId", v.get("videoId").getAsString());
                JsonObject snippet = new JsonObject();
                snippet.addProperty("title", v.get("title").getAsString());
                snippet.addProperty("description", v.get("description").getAsString());
                JsonObject item = new JsonObject();
                item.add("id", id);
                item.add("snippet", snippet);
                items.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private synchronized String streamMedia(Map<String, String> query) {
        JsonArray list = qualities.getAsJsonArray(str(query.get("id")));
        int q = parseInt(query.get("q"));
        return list == null || q < 0 || q >= list.size() ? null : list.get(q).getAsJsonObject().get("media").getAsString();
    }

    private BufferedImage thumb(int id) {
        BufferedImage img = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 37 % 360) / 360f, 0.5f, 0.8f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        return img;
    }

    private boolean tokenOk(String token) {
        int dot = token == null ? -1 : token.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String t = token.substring(0, dot);
        return token.equals(StubCodec.getToken(PACKAGE, t)) || token.equals(StubCodec.getTokenValue(PACKAGE, t));
    }

    private JsonObject movie(String id) {
        for (JsonObject m : movies) {
            if (m.get("Id").getAsString().equals(id)) {
                return m;
            }
        }
        return null;
    }

    private void record(String type, String... keyValues) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                fields.put(keyValues[i], keyValues[i + 1]);
            }
        }
        records.add(new Record(type, Collections.unmodifiableMap(fields)));
    }

    private static JsonObject status(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static boolean isPairs(String text) {
        if (text.isEmpty()) {
            return false;
        }
        for (String part : text.split(";")) {
            if (!part.contains("=")) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new HashMap<>();
        for (String part : text.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return map;
    }

    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private void sendJson(HttpExchange ex, JsonObject answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject load(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name + ".json");
        if (in == null) {
            throw new IllegalStateException("missing /stubdata/" + name + ".json");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String s) {
        return parseInt(s, -1);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(str(s).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
