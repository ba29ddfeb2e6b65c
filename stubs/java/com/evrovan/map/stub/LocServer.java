/*
 * Stand-in for the location server that 001_loc posts to (Consts.serverUrl), and for the endpoint
 * that takes DataUploader's collection uploads. A small JDK HTTP server on loopback.
 *
 * A locate request is the form ver/data/state: data is the URL-safe base64 (no padding) of an
 * 8-byte header ('S' 'G' 2 0, int time) and the body that RequestEncoder writes, encrypted by the
 * encryptor stand-in (stubs/native/enc/enc.c, undone here by decrypt). The server reads the cells
 * and access points in the body, looks them up in a data file of known ones, and answers their
 * signal-weighted mean position as JSON: e 0 with x/y (WGS84 longitude/latitude degrees), r
 * (metres), unid, r1/r2/r3/a (region and address names of the strongest known point), l
 * (confidence 1..3) and s (state, echoed by the client as "state"); e 2 when the request has no
 * app key, e 1 when nothing in it is known. A form with an "info" field is a collection upload:
 * its fields (query and form) are kept in memory, see uploads().
 *
 * Data file lines: kind id lon lat range [r1 r2 r3 address...], kind "wifi" with a MAC id
 * (aa:bb:cc:dd:ee:ff) or "cell" with a lac:cid id; '#' starts a comment line.
 *
 * By hand, from the project root: java stubs/java/com/evrovan/map/stub/LocServer.java port [datafile]
 */
package com.evrovan.map.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocServer {

    private final HttpServer http;
    private final Map<String, String[]> known = new HashMap<String, String[]>();
    private final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();
    private final AtomicInteger counter = new AtomicInteger();
    private PrintStream log;

    private LocServer(int port, File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.length() > 0 && !line.startsWith("#")) {
                String[] f = line.split("\\s+", 9);
                known.put(f[0] + " " + f[1].toLowerCase(Locale.ROOT), f);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on the port (0 for a free one) with stubs/locserver-data.txt. */
    public static LocServer start(int port) throws IOException {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null && !new File(dir, "stubs/locserver-data.txt").isFile()) {
            dir = dir.getParentFile();
        }
        return start(port, new File(dir, "stubs/locserver-data.txt"));
    }

    public static LocServer start(int port, File data) throws IOException {
        LocServer server = new LocServer(port, data);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        LocServer server = args.length > 1
                ? start(Integer.parseInt(args[0]), new File(args[1]))
                : start(Integer.parseInt(args[0]));
        server.log = System.out;
        System.out.println("listening on " + server.url());
    }

    /** Base URL, ending with "/"; any path under it is served. */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":"
                + http.getAddress().getPort() + "/";
    }

    /** The collection uploads received so far, each as its fields (query and form). */
    public synchronized List<Map<String, String>> uploads() {
        return new ArrayList<Map<String, String>>(uploads);
    }

    public void stop() {
        http.stop(0);
    }

    /** The key stream of enc.c, XORed over the content; it is its own inverse. */
    static byte[] decrypt(byte[] content, byte[] header) {
        int s = 0x811C9DC5;
        for (byte b : header) {
            s = (s ^ (b & 0xFF)) * 16777619;
        }
        byte[] out = new byte[content.length];
        for (int i = 0; i < content.length; i++) {
            s = s * 1103515245 + 12345;
            out[i] = (byte) (content[i] ^ (s >>> 24));
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1), form);
        String answer;
        if (form.containsKey("data")) {
            answer = locate(form.get("data"), form.get("state"));
        } else if (form.containsKey("info")) {
            synchronized (this) {
                uploads.add(form);
            }
            print("upload: " + form.get("info").length() + " chars of info");
            answer = "ok";
        } else {
            answer = null;
        }
        byte[] bytes = (answer == null ? "bad request" : answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 400 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String locate(String data, String state) {
        List<Object[]> seen = new ArrayList<Object[]>(); // {kind id, signal dBm or null}
        String appKey;
        try {
            byte[] raw = Base64.getUrlDecoder().decode(data);
            if (raw.length < 8 || raw[0] != 'S' || raw[1] != 'G') {
                return null;
            }
            byte[] header = new byte[8];
            System.arraycopy(raw, 0, header, 0, 8);
            byte[] body = new byte[raw.length - 8];
            System.arraycopy(raw, 8, body, 0, body.length);
            appKey = parse(ByteBuffer.wrap(decrypt(body, header)), seen);
        } catch (RuntimeException e) {
            return null;
        }
        if (appKey == null || appKey.trim().length() == 0) {
            print("locate: no app key");
            return "{\"e\":2}";
        }
        double sw = 0, x = 0, y = 0, r = 0, best = 0;
        int hits = 0, wifis = 0;
        String[] top = null;
        for (Object[] o : seen) {
            String[] k = known.get(o[0]);
            if (k == null) {
                continue;
            }
            double range = Double.parseDouble(k[4]);
            double w = Math.pow(10, (o[1] == null ? -100 : (Integer) o[1]) / 20.0) / range;
            sw += w;
            x += w * Double.parseDouble(k[2]);
            y += w * Double.parseDouble(k[3]);
            r += w * range;
            hits++;
            wifis += k[0].equals("wifi") ? 1 : 0;
            if (w > best) {
                best = w;
                top = k;
            }
        }
        print("locate: " + seen.size() + " seen, " + hits + " known");
        if (top == null) {
            return "{\"e\":1}";
        }
        String s = state == null || state.trim().length() == 0 ? "s" + counter.incrementAndGet() : state;
        String answer = String.format(Locale.ROOT,
                "{\"e\":0,\"x\":%.6f,\"y\":%.6f,\"r\":%.1f,\"unid\":%s,\"r1\":%s,\"r2\":%s,\"r3\":%s,"
                        + "\"a\":%s,\"l\":%d,\"s\":%s}",
                x / sw, y / sw, r / sw, quote("u" + counter.incrementAndGet()), quote(field(top, 5)),
                quote(field(top, 6)), quote(field(top, 7)), quote(field(top, 8)),
                wifis >= 2 ? 3 : wifis + 1, quote(s));
        print("locate: " + answer);
        return answer;
    }

    /** Reads the sections RequestEncoder writes, adding cells and access points; returns the app key. */
    private static String parse(ByteBuffer in, List<Object[]> seen) {
        String appKey = null;
        in.getShort();
        while (in.hasRemaining()) {
            int type = in.get() & 0xFF;
            if (type == 0) {
                break; // zero padding to 16 bytes
            }
            if (type == 7) { // hints: flag (0x80: another follows), lon, lat, accuracy, age
                while ((in.get() & 0x80) != 0) {
                    in.position(in.position() + 16);
                }
                in.position(in.position() + 16);
                continue;
            }
            int n = in.get() & 0xFF;
            switch (type) {
                case 1: case 2: case 8: case 9: // n sub-tags; 3 and 4 of sections 2, 9 are one byte
                    for (int i = 0; i < n; i++) {
                        int tag = in.get() & 0xFF;
                        if ((type == 2 || type == 9) && (tag == 3 || tag == 4)) {
                            in.get();
                            continue;
                        }
                        byte[] v = new byte[in.get() & 0xFF];
                        in.get(v);
                        if (type == 8 && tag == 6) {
                            appKey = new String(v, StandardCharsets.UTF_8);
                        }
                    }
                    break;
                case 3: // lac, cid, age
                    for (int i = 0; i < n; i++) {
                        seen.add(new Object[] {"cell " + in.getInt() + ":" + in.getInt(), null});
                        in.getInt();
                    }
                    break;
                case 4: // cid, lac, psc, signal, radio type, age
                    for (int i = 0; i < n; i++) {
                        int cid = in.getInt();
                        int lac = in.getInt();
                        in.getInt();
                        int signal = in.getInt();
                        in.getInt();
                        in.getInt();
                        Integer dbm = signal < 0 ? Integer.valueOf(signal)
                                : signal <= 31 ? Integer.valueOf(-113 + 2 * signal) : null; // dBm or GSM asu
                        seen.add(new Object[] {"cell " + lac + ":" + cid, dbm});
                    }
                    break;
                case 5: // top bit: connected one first; then ssid length, ssid, 6-byte MAC, level
                    int count = (n & 0x7F) + (n >> 7);
                    for (int i = 0; i < count; i++) {
                        int len = in.get() & 0xFF;
                        in.position(in.position() + len);
                        StringBuilder mac = new StringBuilder();
                        for (int j = 0; j < 6; j++) {
                            mac.append(j == 0 ? "" : ":").append(String.format("%02x", in.get() & 0xFF));
                        }
                        seen.add(new Object[] {"wifi " + mac, in.getInt()});
                    }
                    break;
                case 10: // n groups of cell records by kind
                    for (int i = 0; i < n; i++) {
                        int kind = in.get() & 0xFF;
                        if (kind != 3) {
                            in.getInt(); // two header shorts
                        }
                        int m = in.get() & 0xFF;
                        for (int j = 0; j < m; j++) {
                            if (kind == 1 || kind == 4) { // lac, cid
                                seen.add(new Object[] {"cell " + in.getInt() + ":" + in.getInt(), null});
                            } else {
                                in.position(in.position() + (kind == 3 ? 12 : 4));
                            }
                            in.getShort();
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException("section " + type);
            }
        }
        return appKey;
    }

    private static void parseForm(String text, Map<String, String> form) {
        if (text == null || text.length() == 0) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "GBK"),
                        eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "GBK"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return b.append('"').toString();
    }

    private void print(String line) {
        if (log != null) {
            log.println(line);
        }
    }
}
