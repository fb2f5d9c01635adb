// Stand-in for the app's cloud server (stubs/): a small replacement on 127.0.0.1 serving only the calls the app's clients make.
package cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HttpServer with one handler that routes by path. Answers are {"code":0,"msg":"ok","data":...}
 * unless the caller reads another shape (quota, languages, feedback, agreement cancel).
 */
public final class CloudServer {
    static final Gson GSON = new Gson();
    static final int PENDING = 1, DONE = 2, FAILED = 3;

    private final HttpServer server;
    private final ExecutorService workers = Executors.newFixedThreadPool(2);
    private final File dataDir;
    private final JsonObject config;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Integer>> used;

    /** A background job: conversion, table recognition or translation. */
    static final class Task {
        volatile int status = PENDING;
        volatile Object result;
        volatile File file;
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name, fileName;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "cloud-data");
        CloudServer s = start(port, dir);
        System.out.println("cloud stand-in on http://127.0.0.1:" + s.port() + "/ data " + dir.getAbsolutePath());
    }

    public static CloudServer start(int port, File dataDir) throws IOException {
        return new CloudServer(port, dataDir);
    }

    private CloudServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        File conf = new File(dataDir, "config.json");
        config = conf.exists() ? GSON.fromJson(Files.readString(conf.toPath()), JsonObject.class) : new JsonObject();
        File quota = new File(dataDir, "quota.json");
        Map<String, Map<String, Integer>> saved = quota.exists() ? GSON.fromJson(Files.readString(quota.toPath()),
                new TypeToken<Map<String, Map<String, Integer>>>() {}.getType()) : null;
        used = saved != null ? saved : new HashMap<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        workers.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            List<Part> parts = parts(ex);
            for (Part p : parts) if (p.fileName == null) q.putIfAbsent(p.name, p.text());
            String path = ex.getRequestURI().getPath();
            switch (path) {
                // document conversion and table (form) recognition: upload -> task id -> poll -> download
                case "/convert/upload" -> ok(ex, Map.of("url", submit(() -> convert(parts, q.get("type")))));
                case "/convert/result" -> ok(ex, convertState(ex, q.get("taskId")));
                case "/ocr/form/upload" -> ok(ex, Map.of("url", submit(() -> Ocr.form(upload(parts).get(0)))));
                case "/ocr/form/result" -> ok(ex, taskState(q.get("taskId"), "content"));
                case "/ocr/recognize" -> {
                    Object blocks = Ocr.lines(upload(parts).get(0), q.get("language"));
                    // the OCR job's recognition (type "general") uses one of the user's free OCR uses; a photo
                    // translation's reading (its own type) is not an OCR use: the app spends "trans" for it
                    if ("general".equals(q.get("type"))) consume(q.get("token"), "ocr");
                    ok(ex, Map.of("blocks", blocks));
                }
                // translation by apertium
                case "/translate/languages" -> send(ex, 200, Map.of("code", 0, "languages", Translator.languages()));
                case "/translate/task" -> ok(ex, Map.of("taskId",
                        submit(() -> Translator.translate(q.get("text"), q.get("from"), q.get("to")))));
                case "/translate/result" -> ok(ex, taskState(q.get("taskId"), "items"));
                // quotas and coupons
                case "/quota" -> send(ex, 200, Map.of("code", 0, "quota", quota(q.get("token"))));
                case "/quota/consume" -> ok(ex, consume(q.get("token"), q.get("category")));
                case "/coupons" -> ok(ex, config.get("coupons"));
                // billing: never paid
                case "/vip/info" -> ok(ex, Map.of("remainDays", 0, "expireDate", "", "level", 0));
                case "/vip/transfer" -> ok(ex, null);
                case "/order/create", "/order/createContinuous" ->
                        ok(ex, Map.of("orderNo", keep("orders", q), "payInfo", ""));
                case "/order/state" -> ok(ex, Map.of("code", 2));
                case "/daikou/cancel" -> text(ex, "no_agreement");
                case "/scan_member.html", "/zebra_scan_member.html" -> html(ex, "VIP", "<p>Membership purchase is not available on this server.</p>"
                        + "<button onclick=\"AndroidWebview.closePage()\">OK</button>");
                // plain pages: the feedback survey (its submit calls the page's bridge), legal texts, help
                case "/vj/YOUR_SURVEY_ID.aspx" -> html(ex, "Feedback", "<form onsubmit=\"AndroidWebview.submitFeedback(JSON.stringify("
                        + "{msg: this.msg.value, contact: this.contact.value}));return false\"><textarea name=\"msg\"></textarea>"
                        + "<input name=\"contact\" placeholder=\"Phone or QQ\"><button>Send</button></form>");
                case "/legal/privacy_statement.html" -> html(ex, "Privacy statement",
                        "<p>Your pages stay on your phone; the files you send for conversion, OCR or translation are kept on this server.</p>");
                case "/legal/user_license.html" -> html(ex, "User license", "<p>You may use this app to scan and convert your own documents.</p>");
                case "/help/usage.html" -> html(ex, "Using the scanner",
                        "<p>Choose a scan mode, take a photo, adjust the corners, then save, share or convert the document.</p>");
                // upgrade: the newest package in the data folder, when it is newer than the running version
                case "/upgrade/check" -> ok(ex, upgrade(ex, q.getOrDefault("version", "")));
                // reports kept in the data dir
                case "/feedback" -> { keep("feedback", q); send(ex, 200, Map.of("errno", "0", "errmsg", "")); }
                case "/report/newactive", "/vip/member/popup/callback" -> {
                    q.put("path", path);
                    ok(ex, Map.of("id", keep("reports", q)));
                }
                default -> {
                    if (path.startsWith("/files/")) file(ex, path.substring(7));
                    else if (path.startsWith("/upgrade/") && packages().containsKey(path.substring(9))) send(ex, new File(dataDir, path.substring(9)));
                    else send(ex, 404, Map.of("code", 404, "msg", "no such call: " + path));
                }
            }
        } catch (Exception e) {
            send(ex, 400, Map.of("code", 400, "msg", String.valueOf(e.getMessage())));
        }
    }

    // ---- tasks

    interface Job {
        Object run() throws Exception;
    }

    private String submit(Job job) {
        String id = UUID.randomUUID().toString().replace("-", "");
        Task t = new Task();
        tasks.put(id, t);
        workers.execute(() -> {
            try {
                Object r = job.run();
                if (r instanceof File f) t.file = f; else t.result = r;
                t.status = DONE;
            } catch (Exception e) {
                t.result = e.toString();
                t.status = FAILED;
            }
        });
        return id;
    }

    private Task task(String id) {
        Task t = id == null ? null : tasks.get(id);
        if (t == null) throw new IllegalArgumentException("unknown task " + id);
        return t;
    }

    private File convert(List<Part> parts, String type) throws Exception {
        List<File> in = upload(parts);
        File out = new File(in.get(0).getParentFile(), "result." + Converter.extension(type));
        Converter.convert(in, type, out);
        return out;
    }

    private Map<String, Object> convertState(HttpExchange ex, String id) {
        Task t = task(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", t.status);
        if (t.file != null) {
            String host = ex.getRequestHeaders().getFirst("Host");
            m.put("url", "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/files/" + id + "/" + t.file.getName());
        }
        return m;
    }

    /** A task's status, and once done its result under the key the client reads. */
    private Map<String, Object> taskState(String id, String resultKey) {
        Task t = task(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", t.status);
        if (t.status == DONE) m.put(resultKey, t.result);
        return m;
    }

    /** Saves the uploaded files of a request under files/<new id>/. */
    private List<File> upload(List<Part> parts) throws IOException {
        File dir = new File(dataDir, "files/" + UUID.randomUUID().toString().replace("-", ""));
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (Part p : parts) {
            if (p.fileName == null) continue;
            String name = new File(p.fileName).getName().replaceAll("[^\\w.\\-]", "_");
            File f = new File(dir, files.size() + "_" + (name.isEmpty() ? "upload" : name));
            Files.write(f.toPath(), p.data);
            files.add(f);
        }
        if (files.isEmpty()) throw new IllegalArgumentException("no file part");
        return files;
    }

    private void file(HttpExchange ex, String rest) throws IOException {
        String[] idName = rest.split("/", 2);
        Task t = tasks.get(idName[0]);
        if (t == null || t.file == null || idName.length < 2 || !t.file.getName().equals(idName[1])) {
            send(ex, 404, Map.of("code", 404, "msg", "no such file"));
            return;
        }
        send(ex, t.file);
    }

    private static void send(HttpExchange ex, File f) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream os = ex.getResponseBody()) {
            Files.copy(f.toPath(), os);
        }
    }

    // ---- upgrade: packages placed in the data folder as scanner-<version>.apk

    private Map<String, String> packages() {
        Map<String, String> m = new HashMap<>();
        String[] names = dataDir.list();
        if (names != null) for (String n : names) if (n.matches("scanner-[\\d.]+\\.apk")) m.put(n, n.substring(8, n.length() - 4));
        return m;
    }

    private Map<String, Object> upgrade(HttpExchange ex, String running) {
        String newest = running, name = null;
        for (Map.Entry<String, String> p : packages().entrySet()) {
            if (compareVersions(p.getValue(), newest) > 0) {
                newest = p.getValue();
                name = p.getKey();
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version", newest);
        m.put("newest", name == null);
        String host = ex.getRequestHeaders().getFirst("Host");
        if (name != null) m.put("url", "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/upgrade/" + name);
        return m;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0,
                    i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- quotas: each user (token) has FREE uses of each category

    private static final String[] CATEGORIES = {"ocr", "excel", "trans", "idcard"};
    static final int FREE = 3;

    private synchronized Map<String, Integer> quota(String token) {
        Map<String, Integer> u = used.getOrDefault(token == null ? "" : token, Map.of());
        Map<String, Integer> left = new HashMap<>();
        for (String c : CATEGORIES) left.put(c, Math.max(0, FREE - u.getOrDefault(c, 0)));
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("userCount", left.get("ocr"));
        m.put("excelCount", left.get("excel"));
        m.put("translationCount", left.get("trans"));
        m.put("idCardCount", left.get("idcard"));
        m.put("limitCount", 0); // uses unlocked by watching reward ads: there is no ad service here
        return m;
    }

    private synchronized Map<String, Integer> consume(String token, String category) throws IOException {
        if (category == null || category.isEmpty()) throw new IllegalArgumentException("category missing");
        used.computeIfAbsent(token == null ? "" : token, k -> new HashMap<>()).merge(category, 1, Integer::sum);
        Files.writeString(new File(dataDir, "quota.json").toPath(), GSON.toJson(used));
        return quota(token);
    }

    // ---- records kept as JSON lines in the data dir

    private synchronized String keep(String kind, Map<String, String> fields) throws IOException {
        String id = kind.charAt(0) + Long.toString(System.currentTimeMillis()) + (int) (Math.random() * 1000);
        Map<String, Object> line = new LinkedHashMap<>(fields);
        line.put("id", id);
        Files.writeString(new File(dataDir, kind + ".jsonl").toPath(), GSON.toJson(line) + "\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return id;
    }

    // ---- HTTP helpers

    private static void ok(HttpExchange ex, Object data) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "ok");
        m.put("data", data);
        send(ex, 200, m);
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        write(ex, status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void text(HttpExchange ex, String s) throws IOException {
        write(ex, 200, "text/plain; charset=utf-8", s);
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        write(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>");
    }

    private static void write(HttpExchange ex, int status, String type, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** Query string plus, for a urlencoded form, the form fields. */
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Reads the body: multipart parts, or urlencoded fields as parts without a file name. */
    private static List<Part> parts(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        List<Part> parts = new ArrayList<>();
        if (type == null || body.length == 0) return parts;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            query(new String(body, StandardCharsets.UTF_8)).forEach((k, v) -> {
                Part p = new Part();
                p.name = k;
                p.data = v.getBytes(StandardCharsets.UTF_8);
                parts.add(p);
            });
        } else if (type.startsWith("multipart/")) {
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            int start = indexOf(data, delim, 0);
            while (start >= 0) {
                int headStart = start + delim.length + 2;
                int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(data, delim, headStart);
                if (headEnd < 0 || next < 0) break;
                String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                Part p = new Part();
                p.name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                p.fileName = head.contains("filename=\"") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
                p.data = java.util.Arrays.copyOfRange(data, headEnd + 4, next);
                parts.add(p);
                start = next;
            }
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
