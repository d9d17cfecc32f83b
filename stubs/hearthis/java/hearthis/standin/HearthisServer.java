// Stand-in for the hearthis.at web API (https://api-v2.hearthis.at/), used by the app's tests and example.
// A small in-process HTTP server that answers from a JSON catalogue and makes artwork and audio on the fly.
package hearthis.standin;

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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HearthisServer {
    private record Category(String id, String name) {}

    private record Track(String id, String title, String user, int duration, String genre,
                         String date, boolean downloadable, long plays) {}

    private static final Color[] PALETTE = {
        new Color(0x2E86DE), new Color(0xE67E22), new Color(0xC0392B),
        new Color(0x8E44AD), new Color(0x16A085), new Color(0xF1C40F)
    };

    /** Newest first, then lower id first. */
    private static final Comparator<Track> NEWEST =
        Comparator.comparing(Track::date).reversed().thenComparing(HearthisServer::idOrder);
    /** Most played first, then lower id first. */
    private static final Comparator<Track> POPULAR =
        Comparator.comparingLong(Track::plays).reversed().thenComparing(HearthisServer::idOrder);

    private final List<Category> categories = new ArrayList<>();
    private final List<Track> tracks = new ArrayList<>();
    private final Map<String, Track> byId = new HashMap<>();
    private final byte[] wav = makeWav();
    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;

    private HearthisServer(int port, String catalogueJson) throws IOException {
        try {
            JSONObject root = new JSONObject(catalogueJson);
            JSONArray cats = root.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = cats.getJSONObject(i);
                categories.add(new Category(String.valueOf(c.get("id")), c.getString("name")));
            }
            JSONArray ts = root.getJSONArray("tracks");
            for (int i = 0; i < ts.length(); i++) {
                JSONObject t = ts.getJSONObject(i);
                Track track = new Track(String.valueOf(t.get("id")), t.getString("title"), t.getString("username"),
                    t.getInt("duration"), String.valueOf(t.get("genre")), t.getString("release_date"),
                    t.optBoolean("downloadable", false), t.optLong("playback_count", 0));
                tracks.add(track);
                byId.put(track.id(), track);
            }
        } catch (JSONException e) {
            throw new IOException("bad catalogue: " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "hearthis-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.start();
    }

    public static HearthisServer start(int port) throws IOException {
        try (InputStream in = HearthisServer.class.getResourceAsStream("/hearthis/catalogue.json")) {
            if (in == null) throw new IOException("/hearthis/catalogue.json not on the class path");
            return start(port, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static HearthisServer start(int port, String catalogueJson) throws IOException {
        return new HearthisServer(port, catalogueJson);
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        HearthisServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println(s.baseUrl());
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            String first = parts[0];
            String rest = parts.length == 2 ? parts[1] : null;
            if (parts.length == 1 && first.equals("feed")) {
                boolean popular = "popular".equals(q.get("type"));
                json(ex, page(sorted(tracks, popular ? POPULAR : NEWEST), q));
            } else if (parts.length == 1 && first.equals("search")) {
                json(ex, page(sorted(search(q.getOrDefault("t", "")), NEWEST), q));
            } else if (parts.length == 1 && first.equals("categories")) {
                JSONArray a = new JSONArray();
                for (Category c : categories) {
                    a.put(new JSONObject().put("id", c.id()).put("name", c.name())
                        .put("url", base + "categories/" + c.id()));
                }
                json(ex, a);
            } else if (rest != null && first.equals("categories")) {
                List<Track> list = new ArrayList<>();
                for (Track t : tracks) if (t.genre().equals(rest)) list.add(t);
                json(ex, page(sorted(list, NEWEST), q));
            } else if (rest != null && first.equals("artwork") && rest.endsWith(".png") && track(rest, ".png") != null) {
                // Artwork is a flat 64 by 64 square in a colour picked by the track's genre, not
                // the track's own picture that hearthis.at serves.
                send(ex, 200, "image/png", png(track(rest, ".png")));
            } else if (rest != null && (first.equals("stream") || first.equals("files"))
                && rest.endsWith(".wav") && track(rest, ".wav") != null) {
                // Every stream and file is the same one-second WAV tone, whatever the track's
                // duration says, whereas hearthis.at serves each track's own recording.
                send(ex, 200, "audio/wav", wav);
            } else if (rest != null && first.equals("download") && byId.containsKey(rest) && byId.get(rest).downloadable()) {
                ex.getResponseHeaders().set("Location", base + "files/" + rest + ".wav");
                send(ex, 302, "text/plain", new byte[0]);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) { // JSONException is checked on Android, unchecked in json.org
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // headers were already sent; nothing more to do
            }
        } finally {
            ex.close();
        }
    }

    private Track track(String file, String suffix) {
        return file.endsWith(suffix) ? byId.get(file.substring(0, file.length() - suffix.length())) : null;
    }

    private List<Track> search(String text) {
        String[] words = text.trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<Track> hits = new ArrayList<>();
        if (text.isBlank()) return hits;
        for (Track t : tracks) {
            String hay = (t.title() + " " + t.user() + " " + genreName(t.genre())).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= hay.contains(w);
            if (all) hits.add(t);
        }
        return hits;
    }

    private static List<Track> sorted(List<Track> list, Comparator<Track> order) {
        List<Track> copy = new ArrayList<>(list);
        copy.sort(order);
        return copy;
    }

    /** Page P (1-based, P <= 1 means the first) of size C (default 20). */
    private JSONArray page(List<Track> list, Map<String, String> q) throws JSONException {
        int count = number(q.get("count"), 20);
        if (count <= 0) count = 20;
        int page = Math.max(1, number(q.get("page"), 1));
        JSONArray a = new JSONArray();
        long from = (long) (page - 1) * count;
        for (long i = from; i < list.size() && i < from + count; i++) a.put(toJson(list.get((int) i)));
        return a;
    }

    private JSONObject toJson(Track t) throws JSONException {
        JSONObject o = new JSONObject()
            .put("id", t.id())
            .put("title", t.title())
            .put("user", new JSONObject().put("username", t.user()))
            .put("duration", t.duration())
            .put("genre", genreName(t.genre()))
            .put("release_date", t.date())
            .put("artwork_url", base + "artwork/" + t.id() + ".png")
            .put("stream_url", base + "stream/" + t.id() + ".wav")
            .put("downloadable", t.downloadable() ? "1" : "0")
            .put("playback_count", t.plays());
        if (t.downloadable()) o.put("download_url", base + "download/" + t.id());
        return o;
    }

    private String genreName(String id) {
        for (Category c : categories) if (c.id().equals(id)) return c.name();
        return id;
    }

    private static Integer idOrder(Track t) {
        try {
            return Integer.parseInt(t.id());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                q.put(k, v);
            }
        }
        return q;
    }

    // ---- responses and generated files ----

    private static void json(HttpExchange ex, JSONArray a) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", a.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private byte[] png(Track t) throws IOException {
        int index = 0;
        for (int i = 0; i < categories.size(); i++) if (categories.get(i).id().equals(t.genre())) index = i;
        int rgb = PALETTE[index % PALETTE.length].getRGB();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One second of a quiet 440 Hz tone: PCM 16-bit mono 8000 Hz. */
    private static byte[] makeWav() {
        int rate = 8000, samples = rate, dataLen = samples * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataLen).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen)
            .put("WAVE".getBytes(StandardCharsets.US_ASCII))
            .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
            .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
            .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (1000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return b.array();
    }
}
