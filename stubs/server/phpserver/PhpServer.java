// Stand-in for the app's PHP server, which can't be had here: a small HTTPS server on 127.0.0.1:443
// that answers the same URLs by their last path segment and keeps what it receives in memory.
// The host names the app uses resolve to 127.0.0.1 through stubs/hosts (-Djdk.net.hosts.file), and
// its certificate is target/stub-server.p12, made by the build with keytool.
package phpserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers each request by the last segment of its path, apart from /gambar_pju/ image fetches, and
 * keeps the rows it accepts in the public in-memory maps and lists so tests can read them back;
 * nothing is written to disk. start builds one instance per JVM, reading customers from the
 * stub.customers JSON file and serving HTTPS with the stub.keystore PKCS12 file. Routing runs
 * under the instance lock, so the collections change one request at a time. A sync call drops the
 * stored row for its kode, and the laporan endpoints build their JSON from the kept PJU multipart
 * forms.
 */
public class PhpServer {
    private static final Gson GSON = new Gson();
    private static PhpServer running;

    /** Rows received by kirimdata_survey.php and kirimdata_surveydetail.php, by kode. */
    public final Map<String, Map<String, String>> taging = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> tagingDetail = new LinkedHashMap<>();
    /** Kodes whose sync was asked for through the two ...Syn.php endpoints. */
    public final Set<String> synced = new LinkedHashSet<>();
    /** PJU surveys from tambah_pju_simpan.php, and their images by file name. */
    public final List<Map<String, String>> pjuSurveys = new ArrayList<>();
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    /** One line per answered request: its last path segment and the status sent. */
    public final List<String> log = new ArrayList<>();
    private final List<Map<String, Object>> customers;

    private PhpServer(String customersFile) throws IOException {
        customers = GSON.fromJson(Files.readString(Paths.get(customersFile)), List.class);
    }

    /** Starts the server once for this JVM and returns it. */
    public static synchronized PhpServer start() throws Exception {
        if (running == null) {
            PhpServer server = new PhpServer(System.getProperty("stub.customers", "stubs/pju.json"));
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(System.getProperty("stub.keystore", "target/stub-server.p12"))));
            https.createContext("/", server::handle);
            https.start();
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("PHP server stand-in listening on https://127.0.0.1:" + Integer.getInteger("stub.port", 443));
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.contains("/gambar_pju/")) {
                byte[] image = images.get(path.substring(path.lastIndexOf('/') + 1));
                send(ex, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            synchronized (this) {
                route(ex, name, query, body);
                log.add(name + " " + ex.getResponseCode());
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange ex, String name, Map<String, String> query, byte[] body) throws IOException {
        switch (name) {
            case "kirimdata_survey.php":
                keepRow(ex, taging, body);
                break;
            case "kirimdata_surveydetail.php":
                keepRow(ex, tagingDetail, body);
                break;
            case "kirimdata_surveySyn.php":
                sync(ex, taging, body);
                break;
            case "kirimdata_surveydetailSyn.php":
                sync(ex, tagingDetail, body);
                break;
            case "info_home.php":
                infoHome(ex, String.valueOf(query.get("username")));
                break;
            case "cari_pju.php":
                cariPju(ex, query.getOrDefault("kataKunci", "").toLowerCase(Locale.ROOT));
                break;
            case "tambah_pju_simpan.php":
                simpanPju(ex, body);
                break;
            case "laporan_pju.php":
                laporan(ex, "petugas", query.get("username"), false, null);
                break;
            case "laporan_pju_query.php":
                laporan(ex, "nama", query.getOrDefault("nama", ""), true, query.get("username"));
                break;
            case "laporan_pju_maps.php":
                laporan(ex, null, null, false, null);
                break;
            default:
                send(ex, 404, "text/plain", ("Not found: " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject data(byte[] body) {
        try {
            JsonObject data = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class).getAsJsonObject("data");
            return data != null && data.has("kode") ? data : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void keepRow(HttpExchange ex, Map<String, Map<String, String>> table, byte[] body) throws IOException {
        JsonObject data = data(body);
        if (data == null) {
            json(ex, 400, Map.of("message", "kode kosong"));
            return;
        }
        Map<String, String> row = new LinkedHashMap<>();
        data.entrySet().forEach(e -> row.put(e.getKey(), e.getValue().getAsString()));
        table.put(row.get("kode"), row);
        json(ex, 200, Map.of("message", "Data tersimpan"));
    }

    private void sync(HttpExchange ex, Map<String, Map<String, String>> table, byte[] body) throws IOException {
        JsonObject data = data(body);
        if (data == null) {
            json(ex, 400, Map.of("message", "kode kosong"));
            return;
        }
        String kode = data.get("kode").getAsString();
        synced.add(kode);
        // The app sends the full row again after a sync, so the old copy goes.
        table.remove(kode);
        json(ex, 200, Map.of("message", "Sinkronisasi " + kode));
    }

    private void infoHome(HttpExchange ex, String username) throws IOException {
        Set<String> surveys = new LinkedHashSet<>();
        int points = 0;
        for (Map<String, String> row : taging.values()) {
            if (username.equals(row.get("nama"))) {
                points++;
                surveys.add(row.get("idsurvey"));
            }
        }
        long items = tagingDetail.values().stream().filter(row -> surveys.contains(row.get("idsurvey"))).count();
        String html = "<html><body><h3>" + username + "</h3><p>Taging terkirim: " + points
                + "</p><p>Pekerjaan terkirim: " + items + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void cariPju(HttpExchange ex, String keyword) throws IOException {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : customers) {
            if (String.valueOf(c.get("idpel")).toLowerCase(Locale.ROOT).contains(keyword)
                    || String.valueOf(c.get("nama")).toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(c);
            }
        }
        json(ex, 200, found);
    }

    private void simpanPju(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        String boundary = type == null || !type.contains("boundary=") ? null : type.substring(type.indexOf("boundary=") + 9);
        if (boundary != null) {
            // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged.
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0 || !part.contains("name=\"")) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                String name = between(headers, "name=\"");
                if (headers.contains("filename=\"")) {
                    String fileName = between(headers, "filename=\"");
                    fields.put(name, fileName);
                    images.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        if (isBlank(fields.get("kode_uniq")) || isBlank(fields.get("nama"))) {
            json(ex, 400, Map.of("message", "Kode atau nama PJU kosong"));
            return;
        }
        pjuSurveys.add(fields);
        json(ex, 200, Map.of("message", "Data PJU " + fields.get("nama") + " berhasil disimpan"));
    }

    private void laporan(HttpExchange ex, String field, String value, boolean contains, String petugas) throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> s : pjuSurveys) {
            if (petugas != null && !petugas.equals(s.get("petugas"))) {
                continue;
            }
            String v = field == null ? null : String.valueOf(s.get(field));
            if (field != null && !(contains ? v.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT)) : v.equals(value))) {
                continue;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("nama", s.get("nama"));
            r.put("daya", s.get("daya_kontrak"));
            r.put("jenis", s.get("jenis_lampu"));
            r.put("foto", s.get("image"));
            r.put("latitude", Double.valueOf(s.get("latitude")));
            r.put("longitude", Double.valueOf(s.get("longitude")));
            out.add(r);
        }
        json(ex, 200, out);
    }

    private static String between(String text, String start) {
        int from = text.indexOf(start) + start.length();
        return text.substring(from, text.indexOf('"', from));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void json(HttpExchange ex, int status, Object value) throws IOException {
        send(ex, status, "application/json", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
