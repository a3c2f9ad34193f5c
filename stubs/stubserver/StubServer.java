/*
 * Stand-in for the app's backend REST API (https://api.social-app.example, see ApiClient and
 * ImRepository), which can't be had: a small in-memory server on the JDK HttpServer with one
 * handler per ImRepository endpoint, plus the media upload the app's MediaUploader posts to.
 * Every answer is {"code", "message", "data"} (app.config.Response) with HTTP 200; refusals carry
 * their code in the body, as the app reads it there. The caller is resolved from the token in the
 * "Authorization" header (or "token").
 *
 * Run: java -cp gson-2.10.1.jar:<classes> stubserver.StubServer 8080
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private interface Api {
        JsonElement call(Req r);
    }

    private record Route(String method, Pattern path, Api api) {
    }

    private final Store store = new Store();
    private final Views views = new Views(store);
    private final AuthApi auth = new AuthApi(store, views, this);
    private final UserApi users = new UserApi(store, views);
    private final FeedApi feeds = new FeedApi(store, views);
    private final MiscApi misc = new MiscApi(store, views);
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private ExecutorService pool;
    private volatile Pattern outage;

    private StubServer() {
        String id = "(\\d+)";
        // auth and config
        route("GET", "config", auth::config);
        route("GET", "auth/([^/]+)/sms", auth::sms);
        route("GET", "auth/([^/]+)", auth::auth);
        // users: fixed paths before user/{id}
        route("GET", "user", users::list);
        route("GET", "user/new/match", users::match);
        route("GET", "user/random", users::random);
        route("GET", "user/number", users::number);
        route("GET", "user/shield", users::shieldList);
        route("POST", "user/shield/add", users::shieldAdd);
        route("POST", "user/shield/delete", users::shieldDelete);
        route("PUT", "user/location", users::location);
        route("POST", "user/slide", users::slide);
        route("POST", "user/sign", misc::sign);
        route("GET", "user/sign/record", misc::signRecord);
        route("POST", "user/draw/cost", misc::draw);
        route("GET", "user/real/" + id, misc::realToken);
        route("POST", "user/real/" + id, misc::realCheck);
        route("GET", "user/" + id, users::get);
        route("PUT", "user/" + id, users::init);
        route("POST", "user/" + id, users::edit);
        route("DELETE", "user/" + id, users::delete);
        route("GET", "user/" + id + "/commented", feeds::commentedMine);
        route("GET", "user/" + id + "/follower", users::followers);
        route("GET", "user/" + id + "/following", users::following);
        route("PUT", "user/" + id + "/following", users::follow);
        route("DELETE", "user/" + id + "/following", users::unfollow);
        route("PUT", "user/" + id + "/visiting", users::visiting);
        route("GET", "user/" + id + "/visitor/new", users::visitors);
        route("GET", "user/" + id + "/block", users::blockList);
        route("PUT", "user/" + id + "/block", users::block);
        route("DELETE", "user/" + id + "/block", users::unblock);
        route("POST", "user/" + id + "/info", users::info);
        route("GET", "user/" + id + "/tag", users::tags);
        route("POST", "user/" + id + "/questionnaire", users::questionnaire);
        route("POST", "user/" + id + "/gender", users::gender);
        route("PUT", "user/" + id + "/hi", users::hi);
        route("GET", "user/" + id + "/certification", misc::certs);
        route("PUT", "user/" + id + "/certification", misc::certAdd);
        route("POST", "chat", users::chat);
        // feeds, comments, likes, topics
        route("GET", "feed", feeds::list);
        route("PUT", "feed", feeds::add);
        route("GET", "feed/thumb", feeds::likedMine);
        route("GET", "feed/topic", feeds::topicFeeds);
        route("DELETE", "feed/" + id, feeds::delete);
        route("PUT", "feed/" + id + "/thumb", feeds::thumb);
        route("DELETE", "feed/" + id + "/thumb", feeds::unthumb);
        route("GET", "feed/" + id + "/comment", feeds::comments);
        route("PUT", "feed/" + id + "/comment", feeds::comment);
        route("DELETE", "feed/" + id + "/comment/" + id, feeds::deleteComment);
        route("GET", "topic", feeds::topics);
        route("GET", "topic/" + id, feeds::topicGet);
        route("GET", "concern", feeds::followedTopics);
        route("PUT", "concern", feeds::followTopic);
        route("DELETE", "concern", feeds::unfollowTopic);
        // orders, certifications, reports, advice
        route("PUT", "order", misc::addOrder);
        route("GET", "photo/certification", misc::photoStatus);
        route("POST", "photo/certification", misc::photoCommit);
        route("GET", "photo/code", misc::photoCode);
        route("PUT", "report", misc::report);
        route("PUT", "advice", misc::advice);
    }

    private void route(String method, String path, Api api) {
        routes.add(new Route(method, Pattern.compile(path), api));
    }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks

    /** The last SMS code sent to phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsOutbox.get(phone);
        }
    }

    /** Test hook: forgets all stored data, so each test starts from the seeded backend. */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
        outage = null;
    }

    /**
     * Test hook: a server outage for requests whose "METHOD path" (path without its leading slash)
     * matches the regex: they get HTTP 503 until the next reset or a call with null.
     */
    public void failRequests(String methodAndPath) {
        outage = methodAndPath == null ? null : Pattern.compile(methodAndPath);
    }

    /** Test hook: the advice texts a user sent. */
    public List<String> adviceFrom(long userId) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Map<String, Object> a : store.advice) if (Long.valueOf(userId).equals(a.get("from"))) out.add((String) a.get("content"));
            return out;
        }
    }

    /** Id of the newest order the user created with PUT order, or null. */
    public String lastOrderId(long userId) {
        synchronized (store) {
            String last = null;
            for (Store.Order o : store.orders.values()) if (o.userId == userId) last = o.id;
            return last;
        }
    }

    /**
     * Billing confirms payment of an order made with PUT order: the join fee moves status 4 to 0,
     * a VIP plan sets level and extends expireTime. False if unknown or already paid.
     */
    public boolean markOrderPaid(String orderId) {
        synchronized (store) {
            return misc.markPaid(orderId);
        }
    }

    /** The VerifyToken last issued to the user by GET /user/real/{id}, or null. */
    public String lastVerifyToken(long userId) {
        synchronized (store) {
            return store.lastVerify.get(userId);
        }
    }

    /** The identity service's verdict "passed" for a VerifyToken; POST /user/real/{id} then marks the user real. */
    public boolean passRealVerify(String verifyToken) {
        synchronized (store) {
            Store.Verify v = store.verifies.get(verifyToken);
            if (v == null) return false;
            v.passed = true;
            return true;
        }
    }

    /** A reviewer decides a photo certification under review (status 0 -> 1 passed / 2 rejected). */
    public boolean reviewPhotoCert(long userId, boolean pass) {
        synchronized (store) {
            return misc.reviewPhoto(userId, pass);
        }
    }

    /** A reviewer decides a certification under review (type 0 occupation, 1 education, 2 car, 3 video). */
    public boolean reviewCertification(long userId, int type, boolean pass) {
        synchronized (store) {
            return misc.reviewCert(userId, type, pass);
        }
    }

    /** A sign-in of the user on that day of this month (POST user/sign signs today only). */
    public void addSignIn(long userId, int day) {
        synchronized (store) {
            Store.SignIn x = new Store.SignIn();
            x.id = store.newSignId();
            x.userId = userId;
            x.time = java.time.LocalDate.now().withDayOfMonth(day).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            store.signIns.add(x);
        }
    }

    /** The position PUT /user/location stored for the user, as {longitude, latitude}, or null. */
    public double[] location(long userId) {
        synchronized (store) {
            Store.User u = store.users.get(userId);
            return u == null || u.longitude == null ? null : new double[]{u.longitude, u.latitude};
        }
    }

    /** The user's last questionnaire answer (POST /user/{id}/questionnaire), or null. */
    public String lastAnswer(long userId) {
        synchronized (store) {
            String last = null;
            for (Map<String, Object> a : store.answers) if (a.get("userId").equals(userId)) last = (String) a.get("answer");
            return last;
        }
    }

    /** An operator bans an account: status 2 (blocked) or, with disable, 3 (disabled). */
    public boolean banUser(long userId, boolean disable) {
        synchronized (store) {
            Store.User u = store.users.get(userId);
            if (u == null) return false;
            u.status = disable ? Store.DISABLED : Store.BLOCKED;
            return true;
        }
    }

    /** An operator adds a topic; returns its id. */
    public long addTopic(String title, String content, String cover) {
        synchronized (store) {
            return store.addTopic(title, content, cover);
        }
    }

    /** Whether user me follows which. */
    public boolean follows(long me, long which) {
        synchronized (store) {
            return store.follows(me, which);
        }
    }

    /** Whether user me has blocked which (PUT /user/{me}/block). */
    public boolean blocks(long me, long which) {
        synchronized (store) {
            return Store.has(store.blocks, me, which);
        }
    }

    /** Whether visitor is in user's visitor list (PUT user/{visitor}/visiting which=user). */
    public boolean visited(long user, long visitor) {
        synchronized (store) {
            return Store.has(store.visits, user, visitor);
        }
    }

    /** The newest report made by a user (from, type, which, title, medium, time), or null. */
    public Map<String, Object> lastReport(long from) {
        synchronized (store) {
            Map<String, Object> last = null;
            for (Map<String, Object> r : store.reports) if (r.get("from").equals(from)) last = r;
            return last;
        }
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Pattern down = outage;
            if (down != null && down.matcher(ex.getRequestMethod() + " " + raw).matches()) {
                send(ex, 503, "text/plain; charset=utf-8", "outage".getBytes(StandardCharsets.UTF_8));
            } else if (raw.equals("upload") && ex.getRequestMethod().equalsIgnoreCase("POST")) {
                upload(ex);
            } else if (raw.startsWith("files/") && ex.getRequestMethod().equalsIgnoreCase("GET")) {
                file(ex, raw.substring(6));
            } else {
                api(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        synchronized (store) {
            Req r = new Req(ex, store);
            try {
                Route found = null;
                boolean pathKnown = false;
                for (Route route : routes) {
                    Matcher m = route.path.matcher(r.path);
                    if (!m.matches()) continue;
                    pathKnown = true;
                    if (!route.method.equals(r.method)) continue;
                    List<String> groups = new ArrayList<>();
                    for (int i = 1; i <= m.groupCount(); i++) groups.add(m.group(i));
                    r.groups = groups;
                    found = route;
                    break;
                }
                if (found == null) throw new Req.Fail(pathKnown ? 405 : 404, (pathKnown ? "不支持的方法 " : "接口不存在 ") + r.method + " /" + r.path);
                JsonElement data = found.api.call(r);
                out.addProperty("code", 200);
                out.addProperty("message", "success");
                if (data != null) out.add("data", data);
            } catch (Req.Fail f) {
                out.addProperty("code", f.code);
                out.addProperty("message", f.getMessage());
            }
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // POST /upload: multipart/form-data (each file part is stored) or a raw body with ?name=.
    // Answers {"url": first file's name, "urls": [...]}: names relative to this server, which the app
    // puts behind its image host (AppConfigStore.getCdnUrl, pointed here by cdn.base.url).
    private void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        List<Store.FileItem> items = new ArrayList<>();
        if (type != null && type.startsWith("multipart/")) {
            items.addAll(Multipart.files(body, type));
        } else {
            Store.FileItem f = new Store.FileItem();
            f.bytes = body;
            f.type = type == null ? "application/octet-stream" : type;
            f.name = "file";
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String pair : q.split("&")) {
                if (pair.startsWith("name=")) f.name = java.net.URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
            items.add(f);
        }
        JsonObject out = new JsonObject();
        if (items.isEmpty() || items.get(0).bytes.length == 0) {
            out.addProperty("error", "no file");
            send(ex, 400, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonArray urls = new JsonArray();
        synchronized (store) {
            for (Store.FileItem f : items) {
                String id = store.newFileId();
                store.files.put(id, f);
                urls.add("files/" + id);
            }
        }
        out.add("url", urls.get(0));
        out.add("urls", urls);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    // GET /files/<id>
    private void file(HttpExchange ex, String id) throws IOException {
        Store.FileItem f;
        synchronized (store) {
            f = store.files.get(id);
        }
        if (f == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, f.type, f.bytes);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("[stubserver] backend stand-in listening on " + s.baseUrl());
    }
}
