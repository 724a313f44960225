// The backend stand-in: an in-memory replacement for the app's own backend (the net/api paths) and for
// the Aliyun OSS image store, on 127.0.0.1. Seeded from backend-data.json; tests call start().
package com.collection.hobbist.standin;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Runs a loopback HTTP server that plays two roles: the app's JSON API and an object store for a
 * single bucket, both served from one mutable `Data` graph. That graph is parsed from the bundled
 * JSON resource, with `{base}` replaced by the server's own URL, and its PNG paths are filled with
 * generated images. `handle` is synchronized on the class, so requests run one at a time. It sends
 * a PUT under the bucket prefix to `putObject`, a path matching a stored file to those raw bytes,
 * and anything else to `api`. For `api` it merges the query string and the body (form or JSON),
 * resolves the caller from a bearer token, and wraps the result in a code/msg/data envelope.
 * `start` must run before `data()` or any request, because `data` and `base` stay null until then.
 */
public final class Backend {
    public static class User { public String uid, nickname, avatar, mobile = "", login, present = "", createTime; }
    public static class Type { public String item_type, desc; public int col_num; public double img_ratio; public List<Option> options = new ArrayList<>(); }
    public static class Option { public String row, desc; public int input_type, optional; public List<String> options; }
    public static class Cls { public String item_type, cover_url; @SerializedName("class") public String cls; }
    public static class Item {
        public String id, item_type, tab = "", item_name = "", release_year = "", type_tag = "", cover = "", item_desc = "", uid, create_dt;
        @SerializedName("class") public String cls = "";
        public int verified;
        public List<Map<String, String>> more_info = new ArrayList<>();
    }
    public static class Img { public String img_url, width, height; }
    public static class Post { public String id, uid, item_id, content = "", create_dt, verified = "1"; public int share_num; public List<Img> imgs = new ArrayList<>(); }
    public static class Like { public String post_id, uid, dt; }
    public static class Comment { public String id, post_id, uid, content, dt; }
    public static class Notice { public String post_id, uid, dt; public int type; public boolean read; }
    public static class Block { public String id, uid, block_uid, dt; }
    public static class Report { public String id, post_id, uid, dt; public int report_type; }
    public static class Version { public String version; @SerializedName("package") public String url; }
    public static class Data {
        public List<User> users = new ArrayList<>();
        public List<Type> types = new ArrayList<>();
        public List<Cls> classes = new ArrayList<>();
        public List<Item> items = new ArrayList<>();
        public List<Post> posts = new ArrayList<>();
        public List<Like> likes = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        public List<Block> blocks = new ArrayList<>();
        public List<Report> reports = new ArrayList<>();
        public Map<String, Version> version = new HashMap<>();
        public Map<String, String> oss = new HashMap<>();
        public Map<String, String> tokens = new HashMap<>();
        public Set<String> ossKeys = new HashSet<>();
        public Map<String, byte[]> files = new HashMap<>();
        public Map<String, String> fileTypes = new HashMap<>();
    }

    private static final Gson GSON = new Gson();
    private static final int PAGE = 10;
    private static HttpServer server;
    private static String base;
    private static Data data;
    private static int seq = 1000;

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts the stand-in once per JVM, points the app's address properties at it and returns its base URL. */
    public static String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        if (server != null) return base;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", Backend::handle);
        server.start();
        for (String p : new String[]{"test", "share_test", "test_one", "origin", "version_check"}) System.setProperty("hobbist.url." + p, base);
        System.setProperty("hobbist.oss.endpoint", "http://127.0.0.1:" + server.getAddress().getPort());
        return base;
    }

    /** The live state, for tests' assertions. */
    public static Data data() {
        return data;
    }

    private static void load() throws IOException {
        String json = new String(read(Backend.class.getResourceAsStream("backend-data.json")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\\{base\\}([^\"]*\\.png)").matcher(json);
        Data d = GSON.fromJson(json.replace("{base}", base), Data.class);
        data = d;
        while (m.find()) store(m.group(1), png(160, 160, m.group(1).hashCode(), null));
        for (Like l : d.likes) notify(l.post_id, l.uid, 1, l.dt);
        for (Comment c : d.comments) notify(c.post_id, c.uid, 2, c.dt);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1), host = ex.getRequestHeaders().getFirst("Host"), bucket = data.oss.get("bucket");
            if (host != null && host.startsWith(bucket + ".")) path = bucket + "/" + path;
            if ("PUT".equals(ex.getRequestMethod()) && path.startsWith(bucket + "/")) {
                putObject(ex, path);
            } else if (data.files.containsKey(path)) {
                send(ex, 200, data.fileTypes.get(path), data.files.get(path));
            } else {
                Map<String, String> q = params(ex.getRequestURI().getRawQuery());
                q.putAll(body(read(ex.getRequestBody())));
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                User me = auth == null ? null : user(data.tokens.get(auth.replaceFirst("^Bearer[- ]", "")));
                Map<String, Object> out = api(path, q, me);
                if (out == null) out = env(404, "no such path: " + path, null);
                send(ex, "404".equals(String.valueOf(out.get("code"))) ? 404 : 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(env(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> api(String path, Map<String, String> q, User me) throws IOException {
        String uid = q.getOrDefault("uid", "");
        Post p = post(q.get("post_id"));
        User u = user(uid);
        List<Object> rows = new ArrayList<>();
        switch (path.startsWith("api_admin/user/upUser/") ? "api_admin/user/upUser" : path) {
            case "version_check": {
                Version v = data.version.get(q.getOrDefault("platform", "android"));
                boolean newer = v != null && compare(v.version, q.getOrDefault("version", "")) > 0;
                return ok(map("available", newer ? 1 : 0, "package", newer ? v.url : "", "version", v == null ? "" : v.version), newer ? "new version available" : "up to date");
            }
            case "get_collection_list":
                for (Type t : data.types) {
                    List<Object> tiles = new ArrayList<>();
                    for (Cls c : data.classes) if (c.item_type.equals(t.item_type)) tiles.add(map("class", c.cls, "cover_url", c.cover_url, "count", catalogue(t.item_type, c.cls, "").size()));
                    rows.add(map("desc", t.desc, "item_type", t.item_type, "type_count", catalogue(t.item_type, null, "").size(), "col_num", t.col_num, "img_ratio", t.img_ratio, "list", tiles));
                }
                return ok(rows, "ok");
            case "get_type_tab_list": {
                Map<String, Integer> tabs = new LinkedHashMap<>();
                for (Item i : catalogue(q.get("item_type"), q.get("item_class"), "")) if (!i.tab.isEmpty()) tabs.merge(i.tab, 1, Integer::sum);
                for (Map.Entry<String, Integer> e : tabs.entrySet()) rows.add(map("tab_name", e.getKey(), "count_num", e.getValue()));
                return ok(rows, "ok");
            }
            case "get_class_dim_list": {
                Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
                for (Item i : catalogue(q.get("item_type"), q.get("item_class"), q.getOrDefault("item_tab", ""))) {
                    Map<String, Object> g = groups.computeIfAbsent(i.release_year.isEmpty() ? "t" + i.type_tag : "y" + i.release_year,
                            k -> map("release_year", i.release_year, "type_tag", i.type_tag, "list", new ArrayList<>()));
                    ((List<Object>) g.get("list")).add(map("id", i.id, "item_name", i.item_name, "cover_img", i.cover));
                }
                return ok(new ArrayList<>(groups.values()), "ok");
            }
            case "post_list":
                for (Post x : page(visible(uid, null, q.get("item_id")), q)) rows.add(postJson(x, uid));
                return ok(rows, "ok");
            case "get_post_info":
                return p == null ? fail("post not found") : ok(postJson(p, uid), "ok");
            case "send_post": {
                Item i = item(q.get("item_id"));
                if (u == null) return fail("please log in");
                if (i == null) return fail("item not found");
                Post n = new Post();
                n.id = id(); n.uid = uid; n.item_id = i.id; n.content = q.getOrDefault("content", ""); n.create_dt = now();
                String imgs = q.getOrDefault("oss_url", "");
                if (!imgs.isEmpty()) n.imgs = GSON.fromJson(imgs, new TypeToken<List<Img>>() { }.getType());
                if (n.content.trim().isEmpty() && n.imgs.isEmpty()) return fail("nothing to post");
                data.posts.add(n);
                return ok(map("post_id", n.id), "posted");
            }
            case "delete_post":
                if (me == null) return env(401, "please log in", null);
                if (p == null) return fail("post not found");
                if (!p.uid.equals(me.uid)) return fail("not your post");
                data.posts.remove(p);
                data.likes.removeIf(l -> l.post_id.equals(p.id));
                data.comments.removeIf(c -> c.post_id.equals(p.id));
                data.notices.removeIf(n -> n.post_id.equals(p.id));
                return ok(null, "deleted");
            case "like_post": {
                if (u == null) return fail("please log in");
                if (p == null) return fail("post not found");
                Like have = first(data.likes, l -> l.post_id.equals(p.id) && l.uid.equals(uid));
                boolean like = q.containsKey("unlike") ? !"1".equals(q.get("unlike")) : have == null;
                if (like && have == null) {
                    Like l = new Like();
                    l.post_id = p.id; l.uid = uid; l.dt = now();
                    data.likes.add(l);
                    notify(p.id, uid, 1, l.dt);
                } else if (!like && have != null) {
                    data.likes.remove(have);
                    data.notices.removeIf(n -> !n.read && n.type == 1 && n.post_id.equals(p.id) && n.uid.equals(uid));
                }
                return ok(rows, like ? "liked" : "like removed");
            }
            case "comment_post": {
                if (u == null) return fail("please log in");
                if (p == null) return fail("post not found");
                if (q.getOrDefault("content", "").trim().isEmpty()) return fail("empty comment");
                Comment c = new Comment();
                c.id = id(); c.post_id = p.id; c.uid = uid; c.content = q.get("content"); c.dt = now();
                data.comments.add(c);
                notify(p.id, uid, 2, c.dt);
                return ok(rows, "comment posted");
            }
            case "get_like_list":
                for (Like l : reversed(data.likes)) if (l.post_id.equals(q.get("post_id"))) rows.add(person(map("id", l.uid, "uid", l.uid, "post_id", l.post_id, "dt", l.dt), l.uid));
                return ok(rows, "ok");
            case "get_comment_list":
                for (Comment c : reversed(data.comments)) if (c.post_id.equals(q.get("post_id"))) rows.add(person(map("id", c.id, "uid", c.uid, "post_id", c.post_id, "dt", c.dt, "content", c.content), c.uid));
                return ok(rows, "ok");
            case "get_notification_list": {
                Map<String, List<Notice>> groups = new LinkedHashMap<>();
                for (Notice n : reversed(data.notices)) if (post(n.post_id).uid.equals(uid)) groups.computeIfAbsent(n.post_id + "/" + n.type, k -> new ArrayList<>()).add(n);
                for (List<Notice> g : groups.values()) {
                    Notice last = g.get(0);
                    Post x = post(last.post_id);
                    Set<String> senders = new LinkedHashSet<>();
                    int unread = 0;
                    for (Notice n : g) { senders.add(n.uid); if (!n.read) unread++; }
                    rows.add(map("message_type", last.type, "post_id", last.post_id, "t_nickname", user(last.uid).nickname, "send_uid", String.valueOf(senders.size() - 1),
                            "oss_url", x.imgs.isEmpty() ? user(last.uid).avatar : x.imgs.get(0).img_url, "dt", last.dt,
                            "is_read", unread > 0 ? 0 : 1, "msg_num", String.valueOf(unread), "num", unread, "formatedTitle", ""));
                }
                return ok(page(rows, q), "ok");
            }
            case "get_notification_nums": {
                int unread = 0;
                for (Notice n : data.notices) if (!n.read && post(n.post_id).uid.equals(uid)) unread++;
                rows.add(map("num", unread));
                return ok(rows, "ok");
            }
            case "clear_notifications": {
                String type = q.getOrDefault("m_type", "");
                for (Notice n : data.notices)
                    if (n.post_id.equals(q.get("post_id")) && (type.isEmpty() || type.equals(String.valueOf(n.type))) && post(n.post_id).uid.equals(uid)) n.read = true;
                return ok(null, "cleared");
            }
            case "get_oss_access": {
                if (!"temp_password".equals(q.get("password"))) return fail("access denied");
                String key = "STS.standin" + id();
                data.ossKeys.add(key);
                String expiration = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).format(new Date(System.currentTimeMillis() + 3600_000L));
                return ok(map("AccessKeyId", key, "AccessKeySecret", UUID.randomUUID().toString(), "SecurityToken", UUID.randomUUID().toString(),
                        "Expiration", expiration, "region", data.oss.get("region"), "bucket_path", data.oss.get("bucket") + "/" + data.oss.get("prefix")), "ok");
            }
            case "create_item": {
                Type t = first(data.types, x -> x.item_type.equals(q.get("item_type")));
                if (u == null) return fail("please log in");
                if (t == null) return fail("unknown collection type");
                Item i = new Item();
                i.id = id(); i.item_type = t.item_type; i.uid = uid; i.create_dt = now();
                for (Map.Entry<String, String> e : q.entrySet()) {
                    String k = e.getKey(), v = e.getValue();
                    switch (k) {
                        case "item_type": case "uid": break;
                        case "item_class": i.cls = v; break;
                        case "item_name": i.item_name = v; break;
                        case "release_year": i.release_year = v; break;
                        case "type_tag": i.type_tag = v; break;
                        case "type_tab": case "item_tab": i.tab = v; break;
                        case "item_desc": i.item_desc = v; break;
                        default:
                            if (v.startsWith("[") && v.contains("img_url")) {
                                List<Img> imgs = GSON.fromJson(v, new TypeToken<List<Img>>() { }.getType());
                                if (!imgs.isEmpty() && i.cover.isEmpty()) i.cover = imgs.get(0).img_url;
                            } else {
                                Option o = first(t.options, x -> k.equals(x.row));
                                Map<String, String> info = new LinkedHashMap<>();
                                info.put("key", k);
                                info.put("title", o == null ? k : o.desc);
                                info.put("value", v);
                                i.more_info.add(info);
                            }
                    }
                }
                data.items.add(i);
                return ok(map("item_id", i.id), "submitted for review");
            }
            case "share_img_gen": {
                if (p == null) return fail("post not found");
                BufferedImage pic = null;
                if (!p.imgs.isEmpty() && p.imgs.get(0).img_url.startsWith(base)) {
                    byte[] b = data.files.get(p.imgs.get(0).img_url.substring(base.length()));
                    if (b != null) pic = ImageIO.read(new ByteArrayInputStream(b));
                }
                String key = data.oss.get("bucket") + "/share/post-" + p.id + ".png";
                store(key, png(360, 480, p.id.hashCode() * 31 + p.content.hashCode(), pic));
                return ok(map("img_url", base + key, "width", "360", "height", "480", "post_id", p.id), "ok");
            }
            case "api_admin/user/auth/login": {
                String cred = q.containsKey("tokenAliyun") ? q.get("tokenAliyun") : q.getOrDefault("code", "");
                if (cred.isEmpty()) return admin(fail("missing login token"));
                User n = first(data.users, x -> cred.equals(x.login));
                if (n == null) {
                    n = new User();
                    n.uid = id(); n.nickname = "Collector " + n.uid; n.login = cred; n.createTime = now();
                    String key = data.oss.get("bucket") + "/avatar/" + n.uid + ".png";
                    store(key, png(160, 160, cred.hashCode(), null));
                    n.avatar = base + key;
                    data.users.add(n);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                data.tokens.put(token, n.uid);
                Map<String, Object> m = userJson(n);
                m.put("jwtToken", token);
                return admin(ok(m, "login success"));
            }
            case "api_admin/user/infoFull": {
                User n = user(q.get("userId"));
                return admin(n == null ? fail("no such user") : ok(userJson(n), "ok"));
            }
            case "api_admin/user/loginInfo":
                return admin(me == null ? env(401, "please log in", null) : ok(userJson(me), "ok"));
            case "api_admin/user/upUser": {
                Map<String, Object> r;
                if (me == null || !path.endsWith("/" + me.uid)) {
                    r = admin(fail("not allowed"));
                } else {
                    if (!q.getOrDefault("avatar", "").isEmpty()) me.avatar = q.get("avatar");
                    if (!q.getOrDefault("nickname", "").trim().isEmpty()) me.nickname = q.get("nickname").trim();
                    me.present = q.getOrDefault("present", me.present);
                    r = admin(ok("ok", "ok"));
                }
                r.put("result", r.get("msg"));
                return r;
            }
            case "get_create_options": {
                Type t = first(data.types, x -> x.item_type.equals(q.get("item_type")));
                if (t == null) return fail("unknown collection type");
                if ("1".equals(q.get("is_new_class"))) rows.add(map("row", "item_class", "desc", "Class", "input_type", 1, "optional", 0));
                rows.addAll(t.options);
                return ok(rows, "ok");
            }
            case "get_item_info": {
                Item i = item(q.get("item_id"));
                if (i == null) return fail("item not found");
                User c = user(i.uid);
                List<Post> posts = visible(uid, null, i.id);
                if (!i.cover.isEmpty()) rows.add(map("item_id", i.id, "oss_url", i.cover, "width", 800, "height", 800));
                for (Post x : posts) for (Img m : x.imgs) if (rows.size() < 9) rows.add(map("item_id", i.id, "post_id", x.id, "oss_url", m.img_url, "width", m.width, "height", m.height));
                List<Object> list = new ArrayList<>();
                for (Post x : page(posts, q)) list.add(postJson(x, uid));
                return ok(map("detail", map("item_name", i.item_name, "item_class", i.cls, "item_type", i.item_type, "type_tag", i.type_tag, "type_tab", i.tab,
                        "create_user", c == null ? "" : c.nickname, "create_dt", i.create_dt, "item_desc", i.item_desc, "more_info", i.more_info),
                        "banner", rows, "post_list", list), "ok");
            }
            case "block_user": {
                User b = user(q.get("block_uid"));
                if (u == null) return fail("please log in");
                if (b == null) return fail("no such user");
                if (b == u) return fail("you cannot block yourself");
                boolean unblock = "1".equals(q.get("unblock"));
                data.blocks.removeIf(x -> x.uid.equals(uid) && x.block_uid.equals(b.uid));
                if (!unblock) {
                    Block x = new Block();
                    x.id = id(); x.uid = uid; x.block_uid = b.uid; x.dt = now();
                    data.blocks.add(x);
                }
                return ok(null, unblock ? "unblocked" : "blocked");
            }
            case "block_list":
                for (Block b : reversed(data.blocks)) if (b.uid.equals(uid)) rows.add(person(map("id", b.id, "uid", b.uid, "block_uid", b.block_uid, "dt", b.dt), b.block_uid));
                return ok(rows, "ok");
            case "report_post": {
                if (u == null) return fail("please log in");
                if (p == null) return fail("post not found");
                Report r = new Report();
                r.id = id(); r.post_id = p.id; r.uid = uid; r.dt = now(); r.report_type = Integer.parseInt(q.getOrDefault("report_type", "0"));
                data.reports.add(r);
                return ok(null, "report received");
            }
            case "get_my_creations":
                for (Item i : reversed(data.items)) if (uid.equals(i.uid)) rows.add(map("item_id", i.id, "item_name", i.item_name, "item_type", i.item_type, "class", i.cls, "oss_url", i.cover, "verified", i.verified));
                return ok(page(rows, q), "ok");
            case "user_page": {
                User owner = user(q.get("page_uid"));
                if (owner == null) return fail("no such user");
                for (Post x : page(visible(uid, owner.uid, null), q)) rows.add(postJson(x, uid));
                return ok(map("user_info", Collections.singletonList(userJson(owner)), "post", rows), "ok");
            }
            default:
                return null;
        }
    }

    private static void putObject(HttpExchange ex, String key) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String id = auth == null || !auth.startsWith("OSS ") ? "" : auth.substring(4, Math.max(4, auth.indexOf(':')));
        // Only the access key ID before the colon is checked, and only against IDs handed out by
        // `get_oss_access`. The signature after the colon, any security token and any expiry are
        // never verified, and issued IDs stay valid for as long as the server runs. Real OSS
        // rejects a request with a mismatched signature (`SignatureDoesNotMatch`) and rejects
        // expired temporary credentials.
        if (!data.ossKeys.contains(id)) {
            send(ex, 403, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code><Message>unknown access key</Message></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] b = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        data.files.put(key, b);
        data.fileTypes.put(key, type == null ? "application/octet-stream" : type);
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) md5.append(String.format("%02X", x));
            ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ex.getResponseHeaders().set("x-oss-request-id", id());
        send(ex, 200, null, new byte[0]);
    }

    private static Map<String, Object> postJson(Post p, String viewer) {
        Item i = item(p.item_id);
        int likes = 0, comments = 0, liked = 0;
        for (Like l : data.likes) if (l.post_id.equals(p.id)) { likes++; if (l.uid.equals(viewer)) liked = 1; }
        for (Comment c : data.comments) if (c.post_id.equals(p.id)) comments++;
        return person(map("id", p.id, "uid", p.uid, "item_id", p.item_id, "item_type", i == null ? "" : i.item_type, "item_name", i == null ? "" : i.item_name,
                "class", i == null ? "" : i.cls, "content", p.content, "liked", liked, "post_type", "1", "share_num", p.share_num, "create_dt", p.create_dt,
                "thumb_img", p.imgs, "detail_img", p.imgs, "like_num", likes, "comment_num", comments, "verified", p.verified), p.uid);
    }

    private static Map<String, Object> userJson(User u) {
        return map("userId", u.uid, "uid", u.uid, "loginName", u.nickname, "t_nickname", u.nickname, "avatar", u.avatar, "t_avatar", u.avatar,
                "mobile", u.mobile, "present", u.present, "state", 0, "createTime", u.createTime);
    }

    private static Map<String, Object> person(Map<String, Object> m, String uid) {
        User u = user(uid);
        m.put("t_nickname", u == null ? "" : u.nickname);
        m.put("t_avatar", u == null ? "" : u.avatar);
        return m;
    }

    private static List<Post> visible(String viewer, String author, String itemId) {
        List<Post> out = new ArrayList<>();
        for (Post p : reversed(data.posts))
            if ((author == null || author.equals(p.uid)) && (itemId == null || itemId.isEmpty() || "0".equals(itemId) || itemId.equals(p.item_id))
                    && first(data.blocks, b -> b.uid.equals(viewer) && b.block_uid.equals(p.uid)) == null) out.add(p);
        return out;
    }

    private static List<Item> catalogue(String type, String cls, String tab) {
        List<Item> out = new ArrayList<>();
        for (Item i : data.items)
            if (i.verified == 1 && i.item_type.equals(type) && (cls == null || cls.equals(i.cls)) && (tab == null || tab.isEmpty() || tab.equals(i.tab))) out.add(i);
        return out;
    }

    private static void notify(String postId, String from, int type, String dt) {
        Post p = post(postId);
        if (p == null || p.uid.equals(from)) return;
        Notice n = new Notice();
        n.post_id = postId; n.uid = from; n.type = type; n.dt = dt;
        data.notices.add(n);
    }

    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int from = (Math.max(1, Integer.parseInt(q.getOrDefault("page_num", "1"))) - 1) * PAGE;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
    }

    private static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    private static <T> T first(List<T> l, Predicate<T> f) {
        for (T t : l) if (f.test(t)) return t;
        return null;
    }

    private static User user(String uid) {
        return uid == null ? null : first(data.users, u -> u.uid.equals(uid));
    }

    private static Post post(String id) {
        return id == null ? null : first(data.posts, p -> p.id.equals(id));
    }

    private static Item item(String id) {
        return id == null ? null : first(data.items, i -> i.id.equals(id));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int c = Integer.compare(k < x.length && !x[k].isEmpty() ? Integer.parseInt(x[k]) : 0, k < y.length && !y[k].isEmpty() ? Integer.parseInt(y[k]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static Map<String, Object> env(int code, String msg, Object d) {
        Map<String, Object> m = map("code", code, "msg", msg);
        if (d != null) m.put("data", d);
        return m;
    }

    private static Map<String, Object> ok(Object d, String msg) {
        return env(0, msg, d);
    }

    private static Map<String, Object> fail(String msg) {
        return env(1, msg, null);
    }

    private static Map<String, Object> admin(Map<String, Object> m) {
        m.put("resultCode", m.get("code"));
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static String id() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        try {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return m;
    }

    private static Map<String, String> body(byte[] b) {
        String s = new String(b, StandardCharsets.UTF_8).trim();
        if (!s.startsWith("{")) return params(s);
        Map<String, String> m = new HashMap<>();
        Map<String, Object> json = GSON.fromJson(s, new TypeToken<Map<String, Object>>() { }.getType());
        for (Map.Entry<String, Object> e : json.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = String.valueOf(((Double) v).longValue());
            if (v != null) m.put(e.getKey(), v instanceof String ? (String) v : v instanceof Map || v instanceof List ? GSON.toJson(v) : String.valueOf(v));
        }
        return m;
    }

    private static void store(String key, byte[] png) {
        data.files.put(key, png);
        data.fileTypes.put(key, "image/png");
    }

    private static byte[] png(int w, int h, int seed, BufferedImage inset) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((seed & 0xfff) / 4096f, 0.45f, 0.92f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(((seed >> 12) & 0xfff) / 4096f, 0.6f, 0.6f));
        g.fillOval(w / 4, h / 4, w / 2, w / 2);
        if (inset != null) g.drawImage(inset, w / 18, w / 18, w - w / 9, w - w / 9, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
        ex.close();
    }
}
