// Stand-in for the app's backend HTTP API (My_interface/APiService): a small server on the JDK's
// com.sun.net.httpserver and Gson, bound to 127.0.0.1, all state in memory. Read-only content
// (areas, about texts, news) and a few accounts come from seed.json beside this file; uploads are
// kept and served back under /uploads/.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    static final int PAGE = 10;
    static final String KEY = "api.base_url";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Starts the server once per JVM on a free loopback port, sets api.base_url and returns it. */
    public static synchronized String startOnce() {
        // Guarded by system properties, not static fields, so a second class loader (Robolectric's
        // sandbox) finds the server that is already running.
        synchronized (System.getProperties()) {
            return start();
        }
    }

    static String start() {
        String running = System.getProperty("backend.url");
        if (running != null) {
            System.setProperty(KEY, running);
            return running;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            BackendServer b = new BackendServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            b.seed(new String(Files.readAllBytes(Paths.get("stubs/server/backend/seed.json")), StandardCharsets.UTF_8));
            server.createContext("/", b::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            String url = b.host + "api/";
            System.setProperty("backend.url", url);
            System.setProperty(KEY, url);
            return url;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    // ---- state ----
    final String host;
    final List<U> users = new ArrayList<>();
    final List<P> products = new ArrayList<>();
    final List<O> orders = new ArrayList<>();
    final List<C> consults = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    JsonArray areas = new JsonArray(), news = new JsonArray();
    JsonObject about = new JsonObject();
    int seq;
    /** Test control: path under /api/ -> HTTP code that its requests get until cleared; 0 drops the connection. */
    final Map<String, Integer> faults = new HashMap<>();

    BackendServer(String host) {
        this.host = host;
    }

    /** Every stored thing has an id from one sequence. */
    static class E {
        int id;
    }

    static class U extends E {
        int role, areaId, membership, approved;
        String name, email, pass, token, phone, company, membershipNumber, flagNumber, mainImage;
        List<Img> images = new ArrayList<>();
    }

    static class Img extends E {
        String file;
    }

    static class P extends E {
        int categoryId, isInfo;
        Integer quantity, price; // price null: info only
        U user;
        String title, description, video, createdAt;
        List<Img> images = new ArrayList<>();
    }

    static class O extends E {
        int status;
        U buyer, seller;
        String createdAt;
        List<P> items = new ArrayList<>();
        List<int[]> amounts = new ArrayList<>(); // {price, quantity} per item
    }

    static class C extends E {
        int status, read;
        U user;
        String title, createdAt;
        List<M> messages = new ArrayList<>();
    }

    static class M extends E {
        int userId;
        String text, createdAt;
    }

    /** A refused request: HTTP code plus a failed status body. */
    static class Fail extends Exception {
        final int code;
        final Object body;

        Fail(int code, String message) {
            this(code, message, null);
        }

        Fail(int code, String message, Object body) {
            super(message);
            this.code = code;
            this.body = body;
        }
    }

    /** One request: effective method ("_method" wins), path under /api/, fields and file parts. */
    static class Req {
        String method, path;
        Map<String, List<String>> params = new LinkedHashMap<>();
        List<Object[]> parts = new ArrayList<>(); // {field name, file name, bytes}

        String get(String k) {
            List<String> v = params.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String k) {
            List<String> v = params.get(k);
            return v == null ? Collections.<String>emptyList() : v;
        }
    }

    // ---- HTTP plumbing ----
    void handle(HttpExchange ex) {
        int code = 200;
        Object body;
        try {
            String p = ex.getRequestURI().getPath();
            if (p.startsWith("/uploads/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(p.substring(9));
                }
                send(ex, data == null ? 404 : 200, type(p), data == null ? new byte[0] : data);
                return;
            }
            Req r = new Req();
            r.path = p.startsWith("/api/") ? p.substring(5) : p.substring(1);
            parse(ex.getRequestURI().getRawQuery(), r.params);
            byte[] in = read(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) multipart(in, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0], r);
            else if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parse(new String(in, StandardCharsets.UTF_8), r.params);
            String override = r.get("_method");
            r.method = (override != null ? override : ex.getRequestMethod()).toUpperCase();
            Integer fault;
            synchronized (this) {
                if (r.path.equals("test/fault")) {
                    String c = r.get("code");
                    if (c == null) faults.remove(r.get("path"));
                    else faults.put(r.get("path"), Integer.valueOf(c));
                }
                fault = faults.get(r.path);
            }
            if (fault != null && fault == 0) {
                ex.close();
                return;
            }
            if (fault != null) throw new Fail(fault, "fault set by a test");
            synchronized (this) {
                body = r.path.equals("test/fault") ? status("succ", null) : route(r);
            }
        } catch (Fail f) {
            code = f.code;
            body = f.body != null ? f.body : status("fail", f.getMessage());
        } catch (Exception e) {
            code = 500;
            body = status("fail", String.valueOf(e));
        }
        try {
            send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }

    static String type(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parse(String q, Map<String, List<String>> to) throws java.io.UnsupportedEncodingException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            add(to, k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void add(Map<String, List<String>> to, String k, String v) {
        List<String> l = to.get(k);
        if (l == null) to.put(k, l = new ArrayList<>());
        l.add(v);
    }

    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body: text fields join the params, files become parts. */
    static void multipart(byte[] b, String boundary, Req r) {
        byte[] dash = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = find(b, dash, 0);
        while (i >= 0 && i + dash.length + 1 < b.length && b[i + dash.length] != '-') {
            int h = find(b, blank, i);
            int next = h < 0 ? -1 : find(b, dash, h + 4);
            if (next < 0) return;
            String head = new String(b, i + dash.length + 2, h - i - dash.length - 2, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, h + 4, next - 2);
            Matcher n = NAME.matcher(head), f = FILE.matcher(head);
            String name = n.find() ? n.group(1) : "";
            if (f.find()) r.parts.add(new Object[]{name, f.group(1), data});
            else add(r.params, name, new String(data, StandardCharsets.UTF_8));
            i = next;
        }
    }

    static int find(byte[] b, byte[] x, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers ----
    static JsonObject status(String s, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", s);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static void need(Req r, String... methods) throws Fail {
        for (String m : methods) if (m.equals(r.method)) return;
        throw new Fail(405, "method " + r.method + " not allowed on " + r.path);
    }

    static String required(Req r, String k) throws Fail {
        String v = r.get(k);
        if (v == null || v.trim().isEmpty()) throw new Fail(422, k + " is required");
        return v;
    }

    static String opt(Req r, String k) {
        String v = r.get(k);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    static int num(String v, int def) throws Fail {
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(422, "not a number: " + v);
        }
    }

    static <T> List<T> page(List<T> all, Req r) throws Fail {
        int p = Math.max(num(r.get("page"), 1), 1);
        int from = Math.min((p - 1) * PAGE, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + PAGE, all.size())));
    }

    static <T> List<T> newestFirst(List<T> l) {
        List<T> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    U auth(Req r) throws Fail {
        String t = r.get("api_token");
        for (U u : users) if (t != null && t.equals(u.token)) return u;
        throw new Fail(401, "unknown api_token");
    }

    U userByEmail(String email) {
        for (U u : users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    static <T extends E> T byId(List<T> l, String id, String what) throws Fail {
        int n = num(id, -1);
        for (T t : l) if (t.id == n) return t;
        throw new Fail(404, what + " " + id + " not found");
    }

    JsonObject area(int id) {
        for (JsonElement e : areas) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    String url(String file) {
        return file == null ? null : file.startsWith("http") ? file : host + "uploads/" + file;
    }

    /** Keeps an uploaded file under a fresh name and returns that name. */
    String store(Object[] part) {
        String original = (String) part[1];
        String name = (++seq) + "-" + original.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, (byte[]) part[2]);
        return name;
    }

    Img img(String file) {
        Img i = new Img();
        i.id = ++seq;
        i.file = file;
        return i;
    }

    // ---- routes ----
    Object route(Req r) throws Fail {
        String[] seg = r.path.split("/");
        String id = seg.length > 1 && seg[seg.length - 1].matches("\\d+") ? seg[seg.length - 1] : null;
        String key = id == null ? r.path : r.path.substring(0, r.path.length() - id.length()) + "{id}";
        switch (key) {
            case "post/register": need(r, "POST"); return register(r);
            case "post/login": need(r, "POST"); return login(r);
            case "check/status": need(r, "GET"); return userData(auth(r), "succ");
            case "update/info": need(r, "PATCH"); return updateInfo(r);
            case "user/info": need(r, "GET"); return userInfo(auth(r));
            case "user/info/{id}": need(r, "GET"); return userInfo(byId(users, id, "user"));
            case "app/forget/password": need(r, "POST"); return forget(r);
            case "areas/all": need(r, "GET"); return areas;
            case "about": need(r, "GET"); return about;
            case "news": need(r, "GET"); return news;
            case "post/product": need(r, "POST"); return postProduct(r);
            case "update/product/{id}": need(r, "PATCH", "PUT"); return updateProduct(r, id);
            case "delete/product/{id}": need(r, "DELETE"); products.remove(byId(products, id, "product")); return status("succ", null);
            case "delete/product/image/{id}": need(r, "DELETE"); return deleteImage(id);
            case "products/all": need(r, "GET"); return productList(products, r, -1);
            case "products/all/{id}": need(r, "GET"); return productList(products, r, num(id, 0));
            case "myproducts": need(r, "GET"); return productList(products, r, auth(r).id);
            case "myfavorite": need(r, "GET"); return favourites(r);
            case "search": need(r, "GET"); return search(r);
            case "post/order": need(r, "POST"); return postOrder(r);
            case "my-sold-order": need(r, "GET"); return orderList(r, true);
            case "my-purchsed-order": need(r, "GET"); return orderList(r, false);
            case "complete/order/{id}": need(r, "PATCH", "PUT"); return completeOrder(id);
            case "open/consult": need(r, "POST"); return openConsult(r);
            case "consult-inbox": need(r, "GET"); return inbox(r);
            case "send/consult/{id}": need(r, "POST"); return sendConsult(r, id);
            case "is-read-consult/{id}": need(r, "POST"); return readConsult(r, id);
            default: throw new Fail(404, "no endpoint " + r.path);
        }
    }
    // ---- accounts ----
    static final Pattern EMAIL = Pattern.compile("^[\\w.-]+@([\\w-]+\\.)+[A-Za-z]{2,}$");

    Object register(Req r) throws Fail {
        String email = required(r, "email").trim();
        if (!EMAIL.matcher(email).matches()) throw new Fail(422, "invalid email");
        if (userByEmail(email) != null) throw new Fail(422, "email already registered");
        U u = new U();
        u.id = ++seq;
        u.name = required(r, "name");
        u.email = email;
        u.pass = required(r, "password");
        u.token = UUID.randomUUID().toString().replace("-", "");
        // An association member may sell and consult (1), a farmer may sell (2), others buy (3).
        u.membership = "1".equals(r.get("membership")) ? 1 : 0;
        u.role = u.membership == 1 ? 1 : "1".equals(r.get("farmer")) ? 2 : 3;
        u.membershipNumber = opt(r, "membership_number");
        u.areaId = num(r.get("area_id"), 0);
        u.phone = opt(r, "phone_number");
        u.company = opt(r, "company");
        u.flagNumber = opt(r, "flag_number");
        users.add(u);
        return userData(u, "succ");
    }

    Object login(Req r) throws Fail {
        U u = userByEmail(required(r, "email"));
        if (u == null || !u.pass.equals(r.get("password"))) return status("fail", "wrong email or password");
        return userData(u, "succ");
    }

    Object forget(Req r) throws Fail {
        String email = required(r, "email");
        if (userByEmail(email) == null) throw new Fail(404, "unknown email", "البريد الإلكتروني غير مسجل");
        return "تم إرسال رابط استعادة كلمة المرور إلى " + email.trim();
    }

    Object updateInfo(Req r) throws Fail {
        U u = auth(r);
        String old = r.get("oldPassword"), fresh = r.get("newPassword");
        if (old != null || fresh != null) {
            if (!u.pass.equals(old)) throw new Fail(422, "wrong old password");
            u.pass = required(r, "newPassword");
            return userData(u, "succ");
        }
        String email = r.get("email");
        if (email != null) {
            U other = userByEmail(email);
            if (!EMAIL.matcher(email.trim()).matches() || other != null && other != u) throw new Fail(422, "email invalid or taken");
            u.email = email.trim();
        }
        if (r.get("name") != null) u.name = required(r, "name");
        // Fields that were sent replace the stored ones; sent empty clears them.
        if (r.get("company") != null) u.company = opt(r, "company");
        if (r.get("area_id") != null) u.areaId = num(r.get("area_id"), u.areaId);
        if (r.get("membership") != null) u.membership = num(r.get("membership"), u.membership);
        if (r.get("membership_number") != null) u.membershipNumber = opt(r, "membership_number");
        if (r.get("phone_number") != null) u.phone = opt(r, "phone_number");
        // A single file part is the farm's logo; list parts ("...[]") are added to its images.
        for (Object[] part : r.parts) {
            if (((String) part[0]).endsWith("[]")) u.images.add(img(store(part)));
            else u.mainImage = store(part);
        }
        return userData(u, "succ");
    }

    static JsonObject userData(U u, String status) {
        JsonObject o = status(status, null);
        o.addProperty("api_token", u.token);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("phone_number", u.phone);
        o.addProperty("role", String.valueOf(u.role));
        return o;
    }

    JsonObject info(U u) {
        JsonObject o = new JsonObject();
        o.addProperty("company", u.company);
        o.addProperty("main_image", url(u.mainImage));
        o.addProperty("phone_number", u.phone);
        o.addProperty("flag_number", u.flagNumber);
        o.addProperty("approved", u.approved);
        o.addProperty("membership", u.membership);
        return o;
    }

    /** {area, city} of a user: its area_id names either an area (parent 1) or a city in one. */
    JsonObject[] place(U u) {
        JsonObject a = area(u.areaId);
        if (a == null || a.get("parent_id").getAsInt() <= 1) return new JsonObject[]{a, null};
        return new JsonObject[]{area(a.get("parent_id").getAsInt()), a};
    }

    static String name(JsonObject area) {
        return area == null ? null : area.get("name").getAsString();
    }

    JsonObject userInfo(U u) {
        JsonObject o = new JsonObject();
        JsonObject[] place = place(u);
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("area_name", name(place[0]));
        o.addProperty("city_name", name(place[1]));
        o.add("info", info(u));
        o.add("images", images(u.images));
        return o;
    }

    JsonArray images(List<Img> l) {
        JsonArray a = new JsonArray();
        for (Img i : l) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i.id);
            o.addProperty("image", url(i.file));
            a.add(o);
        }
        return a;
    }

    /** Farms are the sellers (roles 1 and 2), filtered by area, city and company text; a given city takes priority over the area. */
    Object search(Req r) throws Fail {
        int areaId = num(r.get("area_id"), -1), cityId = num(r.get("city_id"), -1);
        String company = r.get("company");
        List<U> found = new ArrayList<>();
        for (U u : users) {
            if (u.role != 1 && u.role != 2) continue;
            JsonObject[] place = place(u);
            if (cityId < 0 && areaId >= 0 && (place[0] == null || place[0].get("id").getAsInt() != areaId)) continue;
            if (cityId >= 0 && (place[1] == null || place[1].get("id").getAsInt() != cityId)) continue;
            if (company != null && (u.company == null || !u.company.toLowerCase().contains(company.trim().toLowerCase()))) continue;
            found.add(u);
        }
        JsonArray a = new JsonArray();
        for (U u : page(found, r)) a.add(userInfo(u));
        return a;
    }

    // ---- products ----
    JsonObject product(P p) {
        JsonObject o = new JsonObject();
        JsonObject[] place = place(p.user);
        o.addProperty("id", p.id);
        o.addProperty("user_id", p.user.id);
        o.addProperty("title", p.title);
        o.addProperty("description", p.description);
        o.addProperty("price", p.price);
        o.addProperty("quantity", p.quantity);
        o.addProperty("is_info", p.isInfo);
        o.addProperty("area", name(place[0]));
        o.addProperty("city", name(place[1]));
        JsonObject user = new JsonObject();
        user.addProperty("name", p.user.name);
        user.add("user_info", info(p.user));
        o.add("user", user);
        if (p.video != null) {
            JsonObject v = new JsonObject();
            v.addProperty("video", url(p.video));
            o.add("video", v);
        }
        o.add("images", images(p.images));
        return o;
    }

    JsonObject saved(P p) {
        JsonObject o = product(p);
        o.addProperty("status", "succ");
        return o;
    }

    Object postProduct(Req r) throws Fail {
        U u = auth(r);
        if (u.role != 1 && u.role != 2) throw new Fail(403, "only farmers and members may sell");
        P p = new P();
        p.user = u;
        p.title = required(r, "title");
        p.description = required(r, "description");
        p.createdAt = now();
        fill(p, r);
        if (p.images.isEmpty()) throw new Fail(422, "an image is required");
        if (p.isInfo != 1 && p.price == null) throw new Fail(422, "price is required");
        p.id = ++seq;
        products.add(p);
        return saved(p);
    }

    Object updateProduct(Req r, String id) throws Fail {
        U u = auth(r);
        P p = byId(products, id, "product");
        if (p.user != u) throw new Fail(403, "not your product");
        if (r.get("title") != null) p.title = required(r, "title");
        if (r.get("description") != null) p.description = required(r, "description");
        fill(p, r);
        return saved(p);
    }

    /** Numbers that were sent, then files: "video..." parts, a single "image" first, lists after. */
    void fill(P p, Req r) throws Fail {
        p.categoryId = num(r.get("category_id"), p.categoryId);
        p.isInfo = num(r.get("is_info"), p.isInfo);
        if (r.get("quantity") != null) p.quantity = num(r.get("quantity"), 0);
        if (r.get("price") != null) p.price = num(r.get("price"), 0);
        if (p.isInfo == 1) p.price = p.quantity = null;
        for (Object[] part : r.parts) {
            String field = (String) part[0];
            if (field.startsWith("video")) p.video = store(part);
            else if (field.equals("image")) p.images.add(0, img(store(part)));
            else p.images.add(img(store(part)));
        }
    }

    Object deleteImage(String id) throws Fail {
        int n = num(id, -1);
        List<List<Img>> lists = new ArrayList<>();
        for (P p : products) lists.add(p.images);
        for (U u : users) lists.add(u.images);
        for (List<Img> l : lists)
            for (Img i : l)
                if (i.id == n) {
                    l.remove(i);
                    return status("succ", null);
                }
        throw new Fail(404, "image " + id + " not found");
    }

    /** Newest first; owner -1 means every seller's products. */
    JsonArray productList(List<P> from, Req r, int owner) throws Fail {
        List<P> l = new ArrayList<>();
        for (P p : newestFirst(from)) if (owner < 0 || p.user.id == owner) l.add(p);
        JsonArray a = new JsonArray();
        for (P p : page(l, r)) a.add(product(p));
        return a;
    }

    /** The ids come comma-wrapped as the app stores them (",4,17,"), kept in that order. */
    Object favourites(Req r) throws Fail {
        List<P> l = new ArrayList<>();
        for (String s : String.valueOf(r.get("id")).split(",")) {
            if (s.trim().isEmpty() || s.equals("null")) continue;
            int n = num(s, -1);
            for (P p : products) if (p.id == n && !l.contains(p)) l.add(p);
        }
        JsonArray a = new JsonArray();
        for (P p : page(l, r)) a.add(product(p));
        return a;
    }

    // ---- orders ----
    /** Splits the cart into one pending order per seller. */
    Object postOrder(Req r) throws Fail {
        U buyer = auth(r);
        List<String> ids = r.all("product_id[]"), sellers = r.all("seller_id[]"), prices = r.all("price[]"), qs = r.all("quantity[]");
        if (ids.isEmpty() || sellers.size() != ids.size() || prices.size() != ids.size() || qs.size() != ids.size())
            throw new Fail(422, "product_id[], seller_id[], price[] and quantity[] must match and not be empty");
        Map<U, O> bySeller = new LinkedHashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            P p = byId(products, ids.get(i), "product");
            U seller = byId(users, sellers.get(i), "seller");
            int q = num(qs.get(i), 0);
            if (p.user != seller) throw new Fail(422, "product " + p.id + " is not sold by " + seller.id);
            if (q < 1) throw new Fail(422, "quantity must be at least 1");
            O o = bySeller.get(seller);
            if (o == null) {
                bySeller.put(seller, o = new O());
                o.buyer = buyer;
                o.seller = seller;
                o.createdAt = now();
            }
            o.items.add(p);
            o.amounts.add(new int[]{num(prices.get(i), 0), q});
        }
        for (O o : bySeller.values()) {
            o.id = ++seq;
            orders.add(o);
        }
        return status("succ", bySeller.size() + " order(s) sent");
    }

    /** Orders sold by (or bought by) the token's user, in state "pending" or "complete". */
    Object orderList(Req r, boolean sold) throws Fail {
        U u = auth(r);
        String s = r.get("status");
        if (s != null && !s.equals("pending") && !s.equals("complete")) throw new Fail(422, "status is pending or complete");
        List<O> l = new ArrayList<>();
        for (O o : newestFirst(orders))
            if ((sold ? o.seller : o.buyer) == u && (s == null || o.status == (s.equals("complete") ? 1 : 0))) l.add(o);
        JsonArray a = new JsonArray();
        for (O o : page(l, r)) {
            JsonObject j = new JsonObject();
            j.addProperty("id", o.id);
            j.addProperty("status", o.status);
            j.addProperty("created_at", o.createdAt);
            JsonArray lines = new JsonArray();
            for (int i = 0; i < o.items.size(); i++) {
                JsonObject line = new JsonObject();
                line.addProperty("price", o.amounts.get(i)[0]);
                line.addProperty("quantity", o.amounts.get(i)[1]);
                line.add("product", product(o.items.get(i)));
                lines.add(line);
            }
            j.add("products", lines);
            a.add(j);
        }
        return a;
    }

    Object completeOrder(String id) throws Fail {
        O o = byId(orders, id, "order");
        if (o.status == 1) throw new Fail(422, "order " + id + " is already complete");
        o.status = 1;
        return status("succ", null);
    }

    // ---- consultations ----
    JsonObject consult(C c) {
        JsonObject o = new JsonObject();
        o.addProperty("title", c.title);
        o.addProperty("created_at", c.createdAt);
        o.addProperty("status", c.status);
        o.addProperty("is_read", c.read);
        JsonArray a = new JsonArray();
        for (M m : c.messages) {
            JsonObject j = new JsonObject();
            j.addProperty("user_id", m.userId);
            j.addProperty("consult_id", c.id);
            j.addProperty("text", m.text);
            j.addProperty("created_at", m.createdAt);
            a.add(j);
        }
        o.add("messages", a);
        return o;
    }

    M message(int userId, String text) {
        M m = new M();
        m.id = ++seq;
        m.userId = userId;
        m.text = text;
        m.createdAt = now();
        return m;
    }

    /** Consultations are open to association members (role 1); the title is the first message. */
    Object openConsult(Req r) throws Fail {
        U u = auth(r);
        if (u.role != 1) throw new Fail(403, "consultations are for association members");
        C c = new C();
        c.id = ++seq;
        c.user = u;
        c.title = required(r, "title");
        c.createdAt = now();
        c.messages.add(message(u.id, c.title));
        consults.add(c);
        return consult(c);
    }

    Object inbox(Req r) throws Fail {
        U u = auth(r);
        List<C> l = new ArrayList<>();
        for (C c : newestFirst(consults)) if (c.user == u) l.add(c);
        JsonArray a = new JsonArray();
        for (C c : page(l, r)) a.add(consult(c));
        return a;
    }

    C own(Req r, String id) throws Fail {
        U u = auth(r);
        C c = byId(consults, id, "consult");
        if (c.user != u) throw new Fail(403, "not your consultation");
        return c;
    }

    Object sendConsult(Req r, String id) throws Fail {
        C c = own(r, id);
        if (c.status == 1) throw new Fail(422, "consultation is closed");
        c.messages.add(message(c.user.id, required(r, "message")));
        return consult(c);
    }

    Object readConsult(Req r, String id) throws Fail {
        C c = own(r, id);
        c.read = 1;
        return consult(c);
    }

    // ---- seed ----
    void seed(String text) throws Fail {
        JsonObject s = GSON.fromJson(text, JsonObject.class);
        for (Map.Entry<String, JsonElement> f : s.getAsJsonObject("files").entrySet())
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        areas = s.getAsJsonArray("areas");
        about = s.getAsJsonObject("about");
        news = s.getAsJsonArray("news");
        for (JsonElement e : news) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("image", url(n.get("image").getAsString()));
        }
        for (JsonElement e : s.getAsJsonArray("users")) {
            JsonObject j = e.getAsJsonObject();
            U u = new U();
            u.id = ++seq;
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.name = str(j, "name");
            u.email = str(j, "email");
            u.pass = str(j, "password");
            u.role = j.get("role").getAsInt();
            u.phone = str(j, "phone_number");
            u.company = str(j, "company");
            u.areaId = j.get("area_id").getAsInt();
            u.membership = j.get("membership").getAsInt();
            u.approved = j.get("approved").getAsInt();
            u.membershipNumber = str(j, "membership_number");
            u.flagNumber = str(j, "flag_number");
            u.mainImage = str(j, "main_image");
            for (JsonElement i : j.getAsJsonArray("images")) u.images.add(img(i.getAsString()));
            users.add(u);
            for (JsonElement pe : j.getAsJsonArray("products")) {
                JsonObject pj = pe.getAsJsonObject();
                P p = new P();
                p.id = ++seq;
                p.user = u;
                p.title = str(pj, "title");
                p.description = str(pj, "description");
                p.isInfo = pj.get("is_info").getAsInt();
                p.price = p.isInfo == 1 ? null : (Integer) pj.get("price").getAsInt();
                p.quantity = p.isInfo == 1 ? null : (Integer) pj.get("quantity").getAsInt();
                p.categoryId = 1;
                p.createdAt = now();
                for (JsonElement i : pj.getAsJsonArray("images")) p.images.add(img(i.getAsString()));
                products.add(p);
            }
            for (JsonElement ce : j.getAsJsonArray("consults")) {
                JsonObject cj = ce.getAsJsonObject();
                C c = new C();
                c.id = ++seq;
                c.user = u;
                c.title = str(cj, "title");
                c.status = cj.get("status").getAsInt();
                c.createdAt = now();
                // Seeded replies marked "admin" are the association's (user id 0).
                for (JsonElement me : cj.getAsJsonArray("messages"))
                    c.messages.add(message(me.getAsJsonObject().has("admin") ? 0 : u.id, str(me.getAsJsonObject(), "text")));
                consults.add(c);
            }
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
