// Stand-in for the app's backend, for the start command and the tests: a small in-memory
// HTTP server (JDK HttpServer + Gson) that answers the app's main.php actions from
// stubs/backend-data.json. The app reaches it as an HTTP proxy (http.proxyHost/proxyPort).
// It is not the real server; device state lives in memory per instance.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    private static final int PAGE_SIZE = 15;
    private static final Pattern IMAGE_PATH = Pattern.compile("/deal_images/(\\d+)\\.png");
    private static final String[] POST_KEYS = {"post_id", "post_name", "employer", "salary_range",
            "contact_person", "mobile", "landline", "email_id", "qualification", "address", "no_of_vacancy",
            "job_type", "industries", "feature_list", "min_consult_fee", "latitude", "longitude"};
    private static final String[] DEAL_KEYS = {"deal_cat_id", "deal_id", "deal_title", "brand_name",
            "deal_description", "deal_code", "deal_exp_date", "address", "latitude", "longitude",
            "show_distance", "show_date"};
    private static final String[] PROFILE_KEYS = {"user_name", "user_phone_no", "gender", "education",
            "location", "latitude", "longitude", "age", "sub_cat_id"};
    private static final String[] FILTERS = {"job_type", "industries", "feature_list"};

    private static final class Device {
        String token = "";
        boolean referralSet;
        String referralCode = "";
        final JsonObject profile = new JsonObject();
        final List<JsonObject> notifications = new ArrayList<>();
    }

    private final Path dataFile;
    private final HttpServer server;
    private final ExecutorService executor;
    private final AtomicInteger inFlight = new AtomicInteger();
    private final AtomicInteger handled = new AtomicInteger();
    private final List<JsonObject> requests = new ArrayList<>();
    private final Map<String, Device> devices = new HashMap<>();
    private volatile boolean failing;
    private JsonObject data;
    private int nextNotificationId;

    private Backend(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.data = load(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static Backend start(Path dataFile) throws IOException {
        Backend b = new Backend(dataFile);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int requestsInFlight() { return inFlight.get(); }

    public int requestCount() { return handled.get(); }

    public synchronized List<JsonObject> requests() { return new ArrayList<>(requests); }

    public void setFailing(boolean failing) { this.failing = failing; }

    public synchronized JsonObject data() { return data; }

    /** Reloads the data file, forgets devices and recorded requests, and turns failing off. */
    public synchronized void reset() throws IOException {
        data = load(dataFile);
        devices.clear();
        requests.clear();
        nextNotificationId = 0;
        failing = false;
    }

    private static JsonObject load(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            Matcher image = IMAGE_PATH.matcher(path == null ? "" : path);
            if (path != null && path.endsWith("/main.php")) {
                JsonObject req = parseRequest(ex);
                if (req != null) synchronized (this) { requests.add(req); }
                if (failing) {
                    ex.sendResponseHeaders(500, -1);
                } else {
                    JsonObject reply;
                    synchronized (this) { reply = req == null ? fail("Invalid request.") : dispatch(req, ex); }
                    send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (failing) {
                ex.sendResponseHeaders(500, -1);
            } else if (image.matches()) {
                send(ex, 200, "image/png", placeholderPng(Long.parseLong(image.group(1))));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
            handled.incrementAndGet();
            inFlight.decrementAndGet();
        }
    }

    private static JsonObject parseRequest(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0 || !"json".equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) continue;
            try {
                JsonElement e = JsonParser.parseString(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException bad) {
                return null;
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static byte[] placeholderPng(long id) throws IOException {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((id * 0.137f) % 1f, 0.5f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JsonObject dispatch(JsonObject req, HttpExchange ex) {
        switch (str(req, "action")) {
            case "create_user_check": return createUserCheck(req);
            case "set_reffrel": {
                Device d = device(str(req, "device_id"), "");
                d.referralCode = str(req, "reffrel_code");
                d.referralSet = true;
                return ok("Referral code saved.");
            }
            case "get_category_listing": return categoryListing(str(req, "category_id"));
            case "get_deal_category_listing": {
                JsonObject r = ok("");
                JsonArray out = new JsonArray();
                for (JsonObject c : objects(data.get("deal_categories"))) out.add(pick(c, "deal_cat_id", "cat_name"));
                r.add("data", out);
                return r;
            }
            case "get_job_category": {
                JsonObject r = categoryListing("1");
                r.remove("category_id");
                return r;
            }
            case "get_post_by_category": return posts(req);
            case "get_deal_post_by_category": return deals(req, ex);
            case "get_profile": {
                Device d = device(str(req, "device_id"), "");
                JsonObject r = ok("");
                JsonArray arr = new JsonArray();
                arr.add(pick(d.profile, PROFILE_KEYS));
                r.add("data", arr);
                return r;
            }
            case "update_profile": {
                Device d = device(str(req, "device_id"), "");
                for (String k : PROFILE_KEYS) d.profile.addProperty(k, str(req, k));
                return ok("Profile updated.");
            }
            case "get_notification": {
                Device d = device(str(req, "device_id"), "");
                JsonObject r = ok("");
                JsonArray arr = new JsonArray();
                d.notifications.stream().filter(n -> !n.get("deleted").getAsBoolean())
                        .sorted(Comparator.comparingLong((JsonObject n) -> num(str(n, "notification_date")))
                                .thenComparingLong(n -> num(str(n, "notification_id"))).reversed())
                        .forEach(n -> arr.add(pick(n, "notification_id", "notification_text", "notification_date")));
                r.add("data", arr);
                return r;
            }
            case "delete_notification": {
                Device d = device(str(req, "device_id"), "");
                String id = str(req, "notification_id");
                for (JsonObject n : d.notifications) {
                    if (str(n, "notification_id").equals(id) && !n.get("deleted").getAsBoolean()) {
                        n.addProperty("deleted", true);
                        return ok("Notification deleted.");
                    }
                }
                return fail("Notification not found.");
            }
            default: return fail("Unknown action");
        }
    }

    private JsonObject createUserCheck(JsonObject req) {
        String id = str(req, "device_id");
        JsonObject r;
        if (id.isEmpty()) {
            r = fail("Device id is required.");
            r.addProperty("notification_count", "0");
            r.addProperty("isset_reffrelcode", "0");
            r.addProperty("refrel_code", "");
        } else {
            Device d = device(id, str(req, "device_token"));
            r = ok("");
            long count = d.notifications.stream().filter(n -> !n.get("deleted").getAsBoolean()).count();
            r.addProperty("notification_count", Long.toString(count));
            r.addProperty("isset_reffrelcode", d.referralSet ? "1" : "0");
            r.addProperty("refrel_code", d.referralCode);
        }
        r.add("data", new JsonArray());
        return r;
    }

    private Device device(String id, String token) {
        Device d = devices.get(id);
        if (d == null) {
            d = new Device();
            for (String k : PROFILE_KEYS) d.profile.addProperty(k, "");
            long now = System.currentTimeMillis() / 1000;
            for (JsonObject t : objects(data.get("notifications"))) {
                JsonObject n = new JsonObject();
                n.addProperty("notification_id", Integer.toString(++nextNotificationId));
                n.addProperty("notification_text", str(t, "text"));
                n.addProperty("notification_date", Long.toString(now - num(str(t, "seconds_ago"))));
                n.addProperty("deleted", false);
                d.notifications.add(n);
            }
            devices.put(id, d);
        }
        if (!token.isEmpty()) d.token = token;
        return d;
    }

    private JsonObject categoryListing(String categoryId) {
        JsonArray out = new JsonArray();
        JsonObject cats = data.has("categories") ? data.getAsJsonObject("categories") : new JsonObject();
        for (JsonObject s : objects(cats.get(categoryId))) {
            JsonObject o = pick(s, "sub_cat_id");
            o.addProperty("cat_id", categoryId);
            o.addProperty("sub_category", str(s, "sub_category"));
            out.add(o);
        }
        JsonObject r = out.size() == 0 ? fail("No data found.") : ok("");
        r.addProperty("category_id", categoryId);
        r.add("data", out);
        return r;
    }

    private JsonObject posts(JsonObject req) {
        String subCat = str(req, "sub_cat_id");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : objects(data.get("posts"))) if (str(p, "sub_cat_id").equals(subCat)) all.add(p);
        JsonObject filterData = new JsonObject();
        for (String f : FILTERS) {
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject p : all) seen.addAll(split(str(p, f)));
            JsonArray arr = new JsonArray();
            seen.forEach(arr::add);
            filterData.add(f, arr);
        }
        List<JsonObject> matching = new ArrayList<>();
        outer:
        for (JsonObject p : all) {
            for (String f : FILTERS) {
                List<String> wanted = split(str(req, f));
                if (!wanted.isEmpty() && split(str(p, f)).stream().noneMatch(wanted::contains)) continue outer;
            }
            matching.add(p);
        }
        JsonObject r = ok("");
        r.add("data", page(req, matching, "post_id", p -> {
            JsonObject o = pick(p, POST_KEYS);
            o.addProperty("distance", distance(req, p));
            return o;
        }, r));
        r.add("filter_data", filterData);
        return r;
    }

    private JsonObject deals(JsonObject req, HttpExchange ex) {
        String catId = str(req, "deal_cat_id");
        String catName = "";
        for (JsonObject c : objects(data.get("deal_categories"))) if (str(c, "deal_cat_id").equals(catId)) catName = str(c, "cat_name");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject d : objects(data.get("deals"))) if (str(d, "deal_cat_id").equals(catId)) matching.add(d);
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = ex.getRequestURI().getAuthority();
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
        String imageBase = "http://" + host + "/deal_images/";
        String name = catName;
        JsonObject r = ok("");
        r.add("data", page(req, matching, "deal_id", d -> {
            JsonObject o = pick(d, DEAL_KEYS);
            o.addProperty("deal_category", name);
            o.addProperty("cat_name", name);
            boolean hasImage = d.has("has_image") && d.get("has_image").getAsBoolean();
            o.addProperty("deal_image", hasImage ? imageBase + str(d, "deal_id") + ".png" : "");
            o.addProperty("distance", distance(req, d));
            return o;
        }, r));
        return r;
    }

    private static JsonArray page(JsonObject req, List<JsonObject> items, String idKey,
                                  Function<JsonObject, JsonObject> render, JsonObject reply) {
        items.sort(Comparator.comparingLong((JsonObject o) -> num(str(o, idKey))).reversed());
        long last = num(str(req, "last_post_id"));
        List<JsonObject> window = new ArrayList<>();
        if (last == 0) {
            window.addAll(items);
            reply.addProperty("last_post_id", items.isEmpty() ? "0" : str(items.get(0), idKey));
        } else {
            for (JsonObject o : items) if (num(str(o, idKey)) <= last) window.add(o);
            reply.addProperty("last_post_id", str(req, "last_post_id"));
        }
        long pageNo = Math.max(0, num(str(req, "page_no")));
        JsonArray out = new JsonArray();
        for (long i = pageNo * PAGE_SIZE; i < Math.min(window.size(), pageNo * PAGE_SIZE + PAGE_SIZE); i++) {
            out.add(render.apply(window.get((int) i)));
        }
        return out;
    }

    private static String distance(JsonObject req, JsonObject item) {
        Double lat1 = dbl(str(req, "latitude")), lon1 = dbl(str(req, "longitude"));
        Double lat2 = dbl(str(item, "latitude")), lon2 = dbl(str(item, "longitude"));
        if (lat1 == null || lon1 == null || lat2 == null || lon2 == null) return "";
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return BigDecimal.valueOf(km).toPlainString();
    }

    private static JsonObject ok(String message) { return reply("1", message); }

    private static JsonObject fail(String message) { return reply("0", message); }

    private static JsonObject reply(String status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(src, k));
        return o;
    }

    private static List<JsonObject> objects(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String part : s.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    private static long num(String s) {
        try { return Long.parseLong(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static Double dbl(String s) {
        try { return s.trim().isEmpty() ? null : Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }
}
