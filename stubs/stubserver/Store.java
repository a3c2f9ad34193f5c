/*
 * Stand-in for the app's backend REST API (https://api.social-app.example), which can't be had:
 * everything the server keeps, in memory. Callers hold the Store's lock (StubServer does).
 */
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final long DAY = 86_400_000L;
    static final long SERVICE_USER = 9999;

    /** User statuses as the app routes them: 1 needs profile, 2 blocked, 3 disabled, 4 must pay the join fee, 0 normal. */
    static final int NORMAL = 0, NEEDS_PROFILE = 1, BLOCKED = 2, DISABLED = 3, MUST_JOIN = 4;

    static final class User {
        long id;
        String phone;
        String nick = "", avatar = "", gender = "", province = "", city = "", occupation = "", intro = "";
        String qq = "", wechat = "", purpose, school, income, coupleAttitude, sexAttitude, emotion;
        Integer height, weight, smoking, drinking, driving;
        List<String> tag = new ArrayList<>(), skill = new ArrayList<>();
        long birthday;
        int status = NEEDS_PROFILE;
        int level;
        Long expireTime;
        boolean real;
        int goddess;
        Double longitude, latitude;
        long createTime, lastActive;
    }

    static final class Feed {
        long id, userId, createTime;
        Long topicId;
        String content;
        List<String> medium = new ArrayList<>();
        boolean secret;
        final Map<Long, Long> thumbs = new LinkedHashMap<>(); // liker -> time
    }

    static final class Comment {
        long id, feedId, userId, createTime;
        Long to;
        String content;
    }

    static final class Topic {
        long id;
        String title, content, cover;
        final Set<Long> followers = new HashSet<>();
    }

    static final class Product {
        final long id;
        final String name, description;
        final boolean recommend;
        final Integer duration; // days of VIP, null for the join fee
        final float price, salePrice;

        Product(long id, String name, String description, boolean recommend, Integer duration, float price, float salePrice) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.recommend = recommend;
            this.duration = duration;
            this.price = price;
            this.salePrice = salePrice;
        }
    }

    static final class Order {
        String id;
        long userId, product, createTime;
        int method;
        boolean paid;
    }

    static final class SignIn {
        long id, userId, time;
        int level;
    }

    static final class Cert {
        int type, status; // status 0 review, 1 passed, 2 rejected
        List<String> medium = new ArrayList<>();
        String extra;
    }

    static final class PhotoCert {
        long id, userId;
        String photo, code;
        int status;
    }

    static final class Verify {
        long userId;
        String cover;
        boolean passed;
    }

    static final class FileItem {
        byte[] bytes;
        String type, name;
    }

    // Products: 1 is the join fee (Config.productJoin), 4/5/6 the VIP month/quarter/year plans VipActivity pays for
    // (at the prices it shows: 99, 169, 249).
    static final long JOIN_PRODUCT = 1;
    final Map<Long, Product> products = new LinkedHashMap<>();

    final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> phones = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> pendingSms = new HashMap<>();   // phone -> code still valid
    final Map<String, String> smsOutbox = new HashMap<>();    // phone -> last code sent
    final Map<Long, Feed> feeds = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, Topic> topics = new LinkedHashMap<>();
    // Relations: actor -> (target -> time)
    final Map<Long, Map<Long, Long>> follows = new HashMap<>();
    final Map<Long, Map<Long, Long>> blocks = new HashMap<>();
    final Map<Long, Map<Long, Long>> shields = new HashMap<>();
    final Map<Long, Map<Long, Long>> visits = new HashMap<>();  // visited -> (visitor -> time)
    final Map<Long, Map<Long, String>> greetings = new HashMap<>(); // sender -> (receiver -> content)
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<SignIn> signIns = new ArrayList<>();
    final Set<String> draws = new HashSet<>();                  // userId + ":" + yyyy-MM
    final Map<String, Integer> slides = new HashMap<>();        // userId + ":" + date -> count
    final Map<Long, Map<Integer, Cert>> certs = new HashMap<>();
    final Map<Long, PhotoCert> photoCerts = new HashMap<>();
    final Map<Long, String> photoCodes = new HashMap<>();
    final Map<String, Verify> verifies = new HashMap<>();
    final Map<Long, String> lastVerify = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> advice = new ArrayList<>();
    final List<Map<String, Object>> answers = new ArrayList<>();
    final Map<String, FileItem> files = new HashMap<>();

    private long nextUser = 10000, nextFeed = 1, nextComment = 1, nextTopic = 1, nextSign = 1, nextPhotoCert = 1, nextFile = 1, nextOrder = 1;

    Store() {
        seed();
    }

    /**
     * Forgets everything stored and seeds again (ids keep counting, so nothing from before is
     * reused; the seeded topics start from 1 again).
     */
    void reset() {
        users.clear();
        phones.clear();
        tokens.clear();
        pendingSms.clear();
        smsOutbox.clear();
        feeds.clear();
        comments.clear();
        topics.clear();
        follows.clear();
        blocks.clear();
        shields.clear();
        visits.clear();
        greetings.clear();
        orders.clear();
        signIns.clear();
        draws.clear();
        slides.clear();
        certs.clear();
        photoCerts.clear();
        photoCodes.clear();
        verifies.clear();
        lastVerify.clear();
        reports.clear();
        advice.clear();
        answers.clear();
        files.clear();
        products.clear();
        nextTopic = 1;
        seed();
    }

    private void seed() {
        products.put(JOIN_PRODUCT, new Product(JOIN_PRODUCT, "入会费", "激活会员资格", false, null, 99f, 49f));
        products.put(4L, new Product(4, "月度会员", "30天VIP", false, 30, 128f, 99f));
        products.put(5L, new Product(5, "季度会员", "90天VIP", true, 90, 268f, 169f));
        products.put(6L, new Product(6, "年度会员", "365天VIP", false, 365, 498f, 249f));
        // The support account the app looks up as user 9999.
        User service = new User();
        service.id = SERVICE_USER;
        service.nick = "客服";
        service.avatar = "files/service";
        service.status = NORMAL;
        service.createTime = System.currentTimeMillis();
        users.put(service.id, service);
        addTopic("今日穿搭", "晒出你的今日穿搭", "");
        addTopic("周末去哪儿", "分享周末好去处", "");
        addTopic("美食日记", "记录每一顿好吃的", "");
    }

    long addTopic(String title, String content, String cover) {
        Topic t = new Topic();
        t.id = nextTopic++;
        t.title = title;
        t.content = content;
        t.cover = cover == null ? "" : cover;
        topics.put(t.id, t);
        return t.id;
    }

    // ---- users and tokens

    User newUser(String phone) {
        User u = new User();
        u.id = nextUser++;
        u.phone = phone;
        u.createTime = System.currentTimeMillis();
        users.put(u.id, u);
        phones.put(phone, u.id);
        return u;
    }

    String newToken(long userId) {
        String t = hex(16);
        tokens.put(t, userId);
        return t;
    }

    Long userForToken(String token) {
        if (token == null) return null;
        Long id = tokens.get(token);
        if (id == null || !users.containsKey(id)) return null;
        users.get(id).lastActive = System.currentTimeMillis();
        return id;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw new Req.Fail(404, "用户不存在");
        return u;
    }

    /** How a member is named in the notices sent about them. */
    String nick(long id) {
        User u = users.get(id);
        return u == null || u.nick.isEmpty() ? "有人" : u.nick;
    }

    /** VIP level, 0 once the membership has expired. */
    int level(User u) {
        return u.expireTime != null && u.expireTime > System.currentTimeMillis() ? u.level : 0;
    }

    boolean listed(User u) {
        return u.status == NORMAL || u.status == 5 || u.status == 6;
    }

    /** The caller must have a finished, paid-up, unbanned account for social actions. */
    User active(long id) {
        User u = user(id);
        switch (u.status) {
            case NEEDS_PROFILE: throw new Req.Fail(403, "请先完善资料");
            case MUST_JOIN: throw new Req.Fail(403, "请先激活会员资格");
            case BLOCKED: throw new Req.Fail(403, "账号已被封禁");
            case DISABLED: throw new Req.Fail(403, "账号已被禁用");
            default: return u;
        }
    }

    void removeUser(long id) {
        User u = users.remove(id);
        if (u == null) return;
        phones.remove(u.phone);
        tokens.values().removeIf(v -> v == id);
        feeds.values().removeIf(f -> f.userId == id);
        comments.values().removeIf(c -> c.userId == id || !feeds.containsKey(c.feedId));
        for (Feed f : feeds.values()) f.thumbs.remove(id);
        for (Map<Long, Map<Long, Long>> rel : List.of(follows, blocks, shields, visits)) {
            rel.remove(id);
            for (Map<Long, Long> m : rel.values()) m.remove(id);
        }
        greetings.remove(id);
        for (Topic t : topics.values()) t.followers.remove(id);
    }

    // ---- relations

    static Map<Long, Long> of(Map<Long, Map<Long, Long>> rel, long actor) {
        return rel.computeIfAbsent(actor, k -> new LinkedHashMap<>());
    }

    static boolean has(Map<Long, Map<Long, Long>> rel, Long actor, long target) {
        if (actor == null) return false;
        Map<Long, Long> m = rel.get(actor);
        return m != null && m.containsKey(target);
    }

    boolean follows(Long a, long b) {
        return has(follows, a, b);
    }

    boolean friends(Long a, long b) {
        return a != null && follows(a, b) && follows(b, a);
    }

    /** Either side has blocked the other. */
    boolean blockedEither(Long a, long b) {
        return a != null && (has(blocks, a, b) || has(blocks, b, a));
    }

    /** Hidden from the viewer: blocked either way or shielded by the viewer. */
    boolean hidden(Long viewer, long other) {
        return viewer != null && viewer != other && (blockedEither(viewer, other) || has(shields, viewer, other));
    }

    int countTo(Map<Long, Map<Long, Long>> rel, long target) {
        int n = 0;
        for (Map<Long, Long> m : rel.values()) if (m.containsKey(target)) n++;
        return n;
    }

    // ---- helpers

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    long newFeedId() { return nextFeed++; }
    long newCommentId() { return nextComment++; }
    long newSignId() { return nextSign++; }
    long newPhotoCertId() { return nextPhotoCert++; }
    String newFileId() { return Long.toString(nextFile++); }
    String newOrderId() { return "O" + System.currentTimeMillis() + "-" + (nextOrder++); }

    static LocalDate date(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Distance in km between two points given as longitude/latitude, rounded to 0.1. */
    static Double distance(Double lon1, Double lat1, Double lon2, Double lat2) {
        if (lon1 == null || lat1 == null || lon2 == null || lat2 == null) return null;
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) size = 20;
        int from = Math.max(0, page) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
