// Stands in for the hotel's server (for tests and local runs): answers the app's calls from
// stubs/server/data (hotel.txt, PDFs, pictures) and keeps guests and chat messages in memory.
// JDK only, listens on 127.0.0.1. Run alone: java stubs/server/com/belvovio/server/HotelServer.java 8080
package com.belvovio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's HTTP calls on the loopback address. The constructor loads the pipe-separated
 * rows of hotel.txt into sections keyed by their first field; then handle logs each request URI,
 * splits path from query, and route picks a handler by path, turning any runtime error into a 500
 * reply. Lists go back as XML arrays of escaped string elements. Guests, chat messages and the
 * request log live only in memory and are read or changed under the instance lock, which the
 * public accessors share. Message times come from nextTime, which keeps them strictly increasing,
 * so a chat poll with lt gets only messages newer than that time.
 */
public class HotelServer {
    static final String CHAT_KEY = "CHAT_KEY_PLACEHOLDER";
    static final String NOTIFICATION_KEY = "NOTIFICATION_KEY_PLACEHOLDER";
    static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    static final Pattern PDF = Pattern.compile("\\.?/+container/\\d+/([\\w.-]+\\.pdf)");
    static final Pattern IMG = Pattern.compile("/img/([\\w-]+\\.png)");

    public static class Guest {
        public String uuid, name = "", guestId = "", room = "", email = "";
        public boolean away;
        public long dndEnd; // ms, 0 = none
        public String notification1 = "1", notification2 = "1";
    }

    public static class Message {
        public String gid, uuid, type = "", text, sender, dnd = "";
        public long time;
    }

    record Reply(int status, String type, byte[] body) {
        static Reply of(int status, String type, String body) {
            return new Reply(status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataDir;
    private final Map<String, List<String[]>> data = new HashMap<>();
    private final Map<String, Guest> guests = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int nextGuestId = 101;
    private long lastTime;

    public static HotelServer start(int port) throws IOException {
        return new HotelServer(port);
    }

    private HotelServer(int port) throws IOException {
        dataDir = Path.of(System.getProperty("hotel.data", "stubs/server/data"));
        Path file = dataDir.resolve("hotel.txt");
        if (!Files.isRegularFile(file)) throw new IOException("no " + file.toAbsolutePath() + " (run from the repo root)");
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hotel-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- state, as the tests see it ----

    public synchronized Guest guest(String uuid) {
        return guests.computeIfAbsent(uuid, u -> {
            Guest g = new Guest();
            g.uuid = u;
            return g;
        });
    }

    public synchronized Guest register(String uuid, String name, String room) {
        Guest g = guest(uuid);
        g.name = name;
        g.room = room;
        if (g.guestId.isEmpty()) g.guestId = String.valueOf(nextGuestId++);
        return g;
    }

    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    public synchronized Message reply(String gid, String text) {
        Message m = new Message();
        m.gid = gid;
        m.uuid = "";
        for (Guest g : guests.values()) if (g.guestId.equals(gid)) m.uuid = g.uuid;
        m.text = text;
        m.sender = "b";
        m.time = nextTime();
        messages.add(m);
        return m;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized long nextTime() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis() / 1000);
        return lastTime;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().toString();
            synchronized (this) {
                requests.add(raw);
            }
            int q = raw.indexOf('?');
            String path = (q < 0 ? raw : raw.substring(0, q)).replaceFirst("^/+", "/");
            Map<String, String> p = query(q < 0 ? "" : raw.substring(q + 1));
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + http.getAddress().getPort();
            Reply r;
            try {
                r = route(path, p, "http://" + host + "/");
            } catch (RuntimeException e) {
                r = Reply.of(500, "text/plain", "error: " + e);
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            if (r.body().length > 0) ex.getResponseBody().write(r.body());
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : q.split("&")) {
            if (part.isEmpty()) continue;
            int e = part.indexOf('=');
            m.put(e < 0 ? part : part.substring(0, e), e < 0 ? "" : urlDecode(part.substring(e + 1)));
        }
        return m;
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Reply route(String path, Map<String, String> p, String base) throws IOException {
        Matcher m;
        if (path.equals("/index.php")) return index(p, base);
        if (path.equals("/index.android.php")) return android(p, base);
        if (path.equals("/chat2.xml.php")) return chat(p);
        if ((m = PDF.matcher(path)).matches()) return file(m.group(1), "application/pdf");
        if ((m = IMG.matcher(path)).matches()) return file(m.group(1), "image/png");
        return notFound();
    }

    private Reply file(String name, String type) throws IOException {
        Path f = dataDir.resolve(name);
        if (!Files.isRegularFile(f)) return notFound();
        return new Reply(200, type, Files.readAllBytes(f));
    }

    static Reply notFound() {
        return Reply.of(404, "text/plain", "not found");
    }

    private Reply index(Map<String, String> p, String base) throws IOException {
        String lng = p.getOrDefault("lng", "");
        if (lng.isEmpty()) lng = "eng";
        if (p.containsKey("emailnotification")) return notification(p.get("emailnotification"), true);
        if (p.containsKey("emailnotification2")) return notification(p.get("emailnotification2"), false);
        if (p.containsKey("pdf")) return pdfPage(p.get("pdf"), base);
        if (p.containsKey("address")) return address(p.get("address"));
        if (p.containsKey("information")) return information(p.get("information"), lng);
        String uuid = p.getOrDefault("uuid", "");
        if (p.containsKey("registration")) {
            synchronized (this) {
                Guest g = register(uuid, p.getOrDefault("name", ""), p.getOrDefault("roomnum", ""));
                String email = p.getOrDefault("email", "");
                if (!email.isEmpty()) g.email = email;
            }
            return xml(List.of());
        }
        if (p.containsKey("personal_info")) {
            List<String> row;
            synchronized (this) {
                Guest g = guest(uuid);
                long left = g.dndEnd == 0 ? 0 : Math.max(0, (g.dndEnd - System.currentTimeMillis()) / 1000);
                row = List.of(g.uuid, g.name, g.guestId, g.away ? "outside" : "inside", g.room, String.valueOf(left));
            }
            return xml(List.of(row));
        }
        List<List<String>> rows = new ArrayList<>();
        if (p.containsKey("coupon")) {
            rows.add(List.of("title", "text"));
            for (String[] f : rows("coupon")) rows.add(List.of(f[1], f[2]));
        } else if (p.containsKey("table_reservation") || p.containsKey("pictures")) {
            rows.add(List.of("name", "-", "detail", "image"));
            for (String[] f : rows(p.containsKey("pictures") ? "picture" : "place"))
                rows.add(List.of(f[1], "-", f[2], img(base, f[3])));
        } else if (p.containsKey("flower")) {
            rows.add(List.of("name", "price", "-", "image"));
            for (String[] f : rows("flower")) rows.add(List.of(f[1], f[2], "-", img(base, f[3])));
        } else if (p.containsKey("roomservice")) {
            String category = p.getOrDefault("category", "");
            rows.add(List.of("name", "price", "-", "-", "group"));
            for (String[] f : rows("food"))
                if (category.isEmpty() || f[4].equals(category)) rows.add(List.of(f[1], f[2], "-", "-", f[3]));
        } else if (p.containsKey("members")) {
            rows.add(List.of("name", "title", "detail", "image"));
            for (String[] f : rows("member"))
                if (f[1].equalsIgnoreCase(p.get("members").trim())) rows.add(List.of(f[1], f[2], f[3], img(base, f[4])));
        } else if (p.containsKey("massagetype")) {
            List<String> types = new ArrayList<>();
            for (String[] f : rows("massage")) types.add(f[1]);
            rows.add(types);
        } else {
            return notFound();
        }
        return xml(rows);
    }

    private List<String[]> rows(String section) {
        return data.getOrDefault(section, List.of());
    }

    static String img(String base, String name) {
        return base + "img/" + name + ".png";
    }

    private String page(String name, String lng) {
        String eng = null;
        for (String[] f : rows("page")) {
            if (!f[1].equals(name)) continue;
            if (f[2].equals(lng)) return f[3];
            if (f[2].equals("eng")) eng = f[3];
        }
        return eng;
    }

    private Reply information(String name, String lng) {
        String body = page(name, lng);
        if (name.endsWith("_content")) return body == null ? notFound() : Reply.of(200, "text/plain", body);
        if (body == null) body = "<h2>" + esc(name) + "</h2><p>"
                + (lng.equals("hun") ? "Ez az oldal még készül." : "This page is not written yet.") + "</p>";
        return html(name, body);
    }

    static Reply html(String title, String body) {
        return Reply.of(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>");
    }

    private Reply pdfPage(String pdf, String base) {
        Matcher m = PDF.matcher(pdf);
        if (!m.matches() || !Files.isRegularFile(dataDir.resolve(m.group(1)))) return notFound();
        String url = base + "container/4/" + m.group(1);
        return html(m.group(1), "<p><a href=\"" + esc(url) + "\">" + esc(m.group(1)) + "</a></p>");
    }

    private Reply address(String latlng) {
        String best = "";
        try {
            String[] ll = latlng.split(",");
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
            double bestDist = Double.MAX_VALUE, cos = Math.cos(Math.toRadians(lat));
            for (String[] f : rows("address")) {
                double dy = Double.parseDouble(f[1]) - lat, dx = (Double.parseDouble(f[2]) - lng) * cos;
                if (dx * dx + dy * dy < bestDist) {
                    bestDist = dx * dx + dy * dy;
                    best = f[3];
                }
            }
        } catch (RuntimeException e) {
            best = "";
        }
        return xml(List.of(List.of("address"), List.of(best)));
    }

    // key XOR-ed, UTF-8, Base64 (MIME); urlDecode null = only when the text is not the plain a|||b form
    static String decode(String enc, String key, Boolean urlDecode) {
        byte[] bytes = Base64.getMimeDecoder().decode(enc.replace(' ', '+'));
        String x = new String(bytes, StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < x.length(); i++) sb.append((char) (x.charAt(i) ^ key.charAt(i % key.length())));
        String s = sb.toString();
        boolean decode = urlDecode != null ? urlDecode : !s.contains("|||");
        return decode ? urlDecode(s) : s;
    }

    private Reply notification(String enc, boolean first) {
        String[] f;
        try {
            f = decode(enc, NOTIFICATION_KEY, null).split("\\|\\|\\|", -1);
        } catch (IllegalArgumentException e) {
            f = new String[0];
        }
        if (f.length < 3 || f[0].isEmpty()) return Reply.of(400, "text/plain", "bad notification");
        String flag = f[2].trim().equals("1") ? "1" : "0";
        synchronized (this) {
            Guest g = guest(f[0]);
            if (!f[1].isEmpty()) g.email = f[1];
            if (first) g.notification1 = flag;
            else g.notification2 = flag;
        }
        return xml(List.of());
    }

    private Reply android(Map<String, String> p, String base) {
        if (p.containsKey("getsettings")) {
            Guest g = guest(p.getOrDefault("uuid", ""));
            synchronized (this) {
                return xml(List.of(List.of("notification2", "notification1"), List.of(g.notification2, g.notification1)));
            }
        }
        String kind = p.containsKey("events") ? "events" : p.containsKey("training") ? "training" : null;
        if (kind == null) return notFound();
        String pw = null;
        for (String[] f : rows("password")) if (f[1].equals(kind)) pw = f[2];
        StringBuilder sb = new StringBuilder(XML_HEAD).append("<arrays>");
        if (pw == null || !pw.equals(p.get(kind))) {
            sb.append("<program_detail>");
            for (int i = 0; i < 8; i++) str(sb, "");
            str(sb, "error");
            return Reply.of(200, "text/xml", sb.append("</program_detail></arrays>").toString());
        }
        long hour = System.currentTimeMillis() / 3_600_000L * 3600L; // now, whole hours, Unix seconds
        StringBuilder programs = new StringBuilder();
        for (String[] d : rows("day")) {
            if (!d[1].equals(kind)) continue;
            long start = Long.MAX_VALUE, end = 0;
            programs.append("<program>");
            for (String[] e : rows("event")) {
                if (!e[1].equals(kind) || !e[2].equals(d[2])) continue;
                long s = hour + Long.parseLong(e[3]) * 3600, t = hour + Long.parseLong(e[4]) * 3600;
                start = Math.min(start, s);
                end = Math.max(end, t);
                String file = e[10].equals("data") ? base + "data" : base + "container/4/" + e[10];
                programs.append("<event>");
                for (String v : new String[]{"" + s, e[5], e[6], e[7], e[8], e[9], file, "" + t}) str(programs, v);
                programs.append("</event>");
            }
            programs.append("</program>");
            sb.append("<program_detail>");
            String[] v = {d[3], d[4], d[5], img(base, d[6]), d[7],
                    start == Long.MAX_VALUE ? "" : "" + start, end == 0 ? "" : "" + end, "", ""};
            for (String s : v) str(sb, s);
            sb.append("</program_detail>");
        }
        return Reply.of(200, "text/xml", sb.append(programs).append("</arrays>").toString());
    }

    private Reply chat(Map<String, String> p) {
        String gid = p.getOrDefault("gid", "");
        if (p.containsKey("s")) {
            String text;
            try {
                text = decode(p.get("s"), CHAT_KEY, true);
            } catch (IllegalArgumentException e) {
                return Reply.of(400, "text/plain", "bad message");
            }
            synchronized (this) {
                Message m = new Message();
                m.gid = gid;
                m.uuid = p.getOrDefault("uuid", "");
                m.type = p.getOrDefault("t", "");
                m.text = text;
                m.sender = "a";
                m.dnd = p.getOrDefault("dnd", "");
                m.time = nextTime();
                messages.add(m);
                if (!m.dnd.isEmpty()) {
                    Guest g = null;
                    if (!m.uuid.isEmpty()) g = guest(m.uuid);
                    else for (Guest x : guests.values()) if (x.guestId.equals(gid) && !gid.isEmpty()) g = x;
                    try {
                        long sec = Long.parseLong(m.dnd.trim());
                        if (g != null) g.dndEnd = sec > 0 ? System.currentTimeMillis() + sec * 1000 : 0;
                    } catch (NumberFormatException ignored) {
                        // a bad dnd value changes nothing
                    }
                }
            }
            return xml(List.of());
        }
        long last;
        try {
            last = Long.parseLong(p.getOrDefault("lt", "0").trim());
        } catch (NumberFormatException e) {
            last = 0;
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<List<String>> rows = new ArrayList<>();
        rows.add(List.of("text", "sender", "time", "date"));
        for (Message m : messages())
            if (m.gid.equals(gid) && m.time > last)
                rows.add(List.of(m.text, m.sender, String.valueOf(m.time), fmt.format(new Date(m.time * 1000))));
        return xml(rows);
    }

    // ---- XML ----

    static Reply xml(List<List<String>> rows) {
        StringBuilder sb = new StringBuilder(XML_HEAD).append("<arrays>");
        for (List<String> row : rows) {
            sb.append("<array>");
            for (String s : row) str(sb, s);
            sb.append("</array>");
        }
        return Reply.of(200, "text/xml", sb.append("</arrays>").toString());
    }

    static void str(StringBuilder sb, String s) {
        if (s == null || s.isEmpty()) sb.append("<string/>");
        else sb.append("<string>").append(esc(s)).append("</string>");
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&' -> sb.append("&amp;");
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '"' -> sb.append("&quot;");
                default -> {
                    if (c >= 0x20 || c == '\n' || c == '\t') sb.append(c);
                    else if (c == '\r') sb.append("&#13;");
                }
            }
        }
        return sb.toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HotelServer s = start(port);
        System.out.println("Hotel stand-in server at " + s.url() + " (data: " + s.dataDir.toAbsolutePath() + ")");
        System.out.println("Ctrl-C stops it.");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }
}
