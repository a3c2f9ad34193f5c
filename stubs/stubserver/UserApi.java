/*
 * Stand-in for the app's backend REST API (https://api.social-app.example), which can't be had:
 * users, profiles, follows, blocks, shields, visitors, greetings and the chat / swipe / shake gates.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class UserApi {
    static final int FREE_SLIDES_PER_DAY = 20;

    private final Store s;
    private final Views v;

    UserApi(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    private JsonArray users(List<Store.User> list, Long viewer, Double lon, Double lat) {
        JsonArray a = new JsonArray();
        for (Store.User u : list) a.add(v.user(u, viewer, lon, lat));
        return a;
    }

    /** Users from a relation map (target -> time), newest first, with the time as visitTime. */
    private JsonArray related(Map<Long, Long> rel, Long viewer, int page, int size) {
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(rel.entrySet());
        entries.removeIf(e -> !s.users.containsKey(e.getKey()));
        entries.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        JsonArray a = new JsonArray();
        for (Map.Entry<Long, Long> e : Store.page(entries, page, size)) {
            JsonObject u = v.user(s.users.get(e.getKey()), viewer, null, null);
            u.addProperty("visitTime", e.getValue());
            a.add(u);
        }
        return a;
    }

    private static int[] range(String value) {
        if (value == null || value.isBlank()) return null;
        String[] p = value.split(",");
        try {
            return new int[]{Integer.parseInt(p[0].trim()), Integer.parseInt(p[p.length - 1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer leadingNumber(String s) {
        if (s == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(s);
        return m.find() ? Integer.valueOf(m.group()) : null;
    }

    private static boolean in(int[] range, Integer value) {
        return range == null || value == null || (value >= range[0] && value <= range[1]);
    }

    private static boolean given(String s) {
        return s != null && !s.isBlank() && !s.equals("不限");
    }

    private boolean certified(long userId, int type) {
        Store.Cert c = s.certs.getOrDefault(userId, Map.of()).get(type);
        return c != null && c.status == 1;
    }

    // GET user: order 0 recommended, 1 the people I follow, 2 nearby; ids= fetches given users.
    JsonElement list(Req r) {
        Long me = r.viewer();
        Double lon = r.optDouble("longitude"), lat = r.optDouble("latitude");
        String ids = r.str("ids");
        if (ids != null && !ids.isBlank()) {
            List<Store.User> found = new ArrayList<>();
            for (String id : ids.split(",")) {
                try {
                    Store.User u = s.users.get(Long.parseLong(id.trim()));
                    if (u != null) found.add(u);
                } catch (NumberFormatException ignored) {
                }
            }
            return users(found, me, lon, lat);
        }
        int order = r.intOr("order", 0);
        String gender = r.str("gender");
        int[] age = range(r.str("age")), height = range(r.str("height")), income = range(r.str("income"));
        String province = r.str("province"), city = r.str("city"), phone = r.str("phone");
        boolean occ = r.flag("occ"), edu = r.flag("edu"), car = r.flag("car"), vid = r.flag("vid"), real = r.flag("real");
        if (me != null && (lon == null || lat == null)) {
            lon = s.users.get(me).longitude;
            lat = s.users.get(me).latitude;
        }
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (!s.listed(u) || u.id == Store.SERVICE_USER || (me != null && u.id == me) || s.hidden(me, u.id)) continue;
            if (order == 1 && !s.follows(me, u.id)) continue;
            if (order == 2 && (u.longitude == null || u.latitude == null)) continue;
            if (given(gender) && !gender.equals(u.gender)) continue;
            if (given(phone) && !phone.equals(u.phone) && !phone.equals(Long.toString(u.id))) continue;
            if (given(province) && !province.equals(u.province)) continue;
            if (given(city) && !city.equals(u.city)) continue;
            if (!in(age, u.birthday == 0 ? null : Views.age(u.birthday)) || !in(height, u.height) || !in(income, leadingNumber(u.income))) continue;
            if ((occ && !certified(u.id, 0)) || (edu && !certified(u.id, 1)) || (car && !certified(u.id, 2)) || (vid && !certified(u.id, 3))) continue;
            if (real && !u.real) continue;
            out.add(u);
        }
        if (order == 2 && lon != null && lat != null) {
            final Double fLon = lon, fLat = lat;
            out.sort(Comparator.comparingDouble(u -> Store.distance(fLon, fLat, u.longitude, u.latitude)));
        } else {
            // VIPs first, then the most recently active.
            out.sort(Comparator.comparingInt((Store.User u) -> -s.level(u)).thenComparingLong(u -> -Math.max(u.lastActive, u.createTime)));
        }
        JsonArray a = users(Store.page(out, r.intOr("page", 0), r.intOr("size", 20)), me, lon, lat);
        // In a list, "friend" marks who already likes the viewer: liking them back makes the match.
        for (JsonElement e : a) e.getAsJsonObject().addProperty("friend", me != null && s.follows(e.getAsJsonObject().get("id").getAsLong(), me));
        return a;
    }

    // GET user/{id}
    JsonElement get(Req r) {
        return v.user(s.user(r.pathId(0)), r.viewer(), null, null);
    }

    // GET user/random: a few random listed users (the phone-credit ticker).
    JsonElement random(Req r) {
        Long me = r.viewer();
        List<Store.User> all = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (s.listed(u) && u.id != Store.SERVICE_USER && (me == null || u.id != me)) all.add(u);
        }
        java.util.Collections.shuffle(all, s.random);
        return users(Store.page(all, 0, 10), me, null, null);
    }

    // GET user/new/match: shake; a VIP gets a random user of the other gender, others 400.
    JsonElement match(Req r) {
        Store.User me = s.active(r.me());
        if (s.level(me) <= 0) throw new Req.Fail(400, "开通会员后即可摇一摇");
        List<Store.User> all = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (!s.listed(u) || u.id == me.id || u.id == Store.SERVICE_USER || s.hidden(me.id, u.id)) continue;
            if (!me.gender.isEmpty() && me.gender.equals(u.gender)) continue;
            all.add(u);
        }
        if (all.isEmpty()) throw new Req.Fail(204, "暂时没有找到合适的人");
        return v.user(all.get(s.random.nextInt(all.size())), me.id, null, null);
    }

    // GET /user/number: members by gender (UserExtra).
    JsonElement number(Req r) {
        int women = 0, man = 0, betterWomen = 0, betterMan = 0;
        for (Store.User u : s.users.values()) {
            if (!s.listed(u) || u.id == Store.SERVICE_USER) continue;
            boolean vip = s.level(u) > 0;
            if ("女".equals(u.gender)) {
                betterWomen++;
                if (vip) women++;
            } else if ("男".equals(u.gender)) {
                betterMan++;
                if (vip) man++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("women", women);
        o.addProperty("better_women", betterWomen);
        o.addProperty("man", man);
        o.addProperty("better_man", betterMan);
        return o;
    }

    // ---- own profile

    private static String text(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Integer number(JsonObject b, String k) {
        String t = text(b, k);
        return t == null ? null : leadingNumber(t);
    }

    private static List<String> list(JsonObject b, String k) {
        JsonElement e = b.get(k);
        if (e == null || e.isJsonNull()) return null;
        List<String> out = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        } else {
            for (String x : e.getAsString().split(",")) if (!x.isBlank()) out.add(x.trim());
        }
        return out;
    }

    /** Copies the profile fields a user may set; id, phone, status, level and expiry stay the server's. */
    private static void copyProfile(Store.User u, JsonObject b) {
        String t;
        if ((t = text(b, "nick")) != null) u.nick = t;
        if ((t = text(b, "avatar")) != null) u.avatar = t;
        if ((t = text(b, "gender")) != null && u.gender.isEmpty()) u.gender = t;
        if ((t = text(b, "birthday")) != null) {
            try {
                long bd = Long.parseLong(t);
                if (bd != 0) u.birthday = bd;
            } catch (NumberFormatException ignored) {
            }
        }
        if ((t = text(b, "province")) != null) u.province = t;
        if ((t = text(b, "city")) != null) u.city = t;
        if ((t = text(b, "occupation")) != null) u.occupation = t;
        if ((t = text(b, "intro")) != null) u.intro = t;
        if ((t = text(b, "income")) != null) u.income = t;
        if ((t = text(b, "coupleAttitude")) != null) u.coupleAttitude = t;
        if ((t = text(b, "sexAttitude")) != null) u.sexAttitude = t;
        if ((t = text(b, "emotion")) != null) u.emotion = t;
        if ((t = text(b, "qq")) != null) u.qq = t;
        if ((t = text(b, "wechat")) != null) u.wechat = t;
        Integer n;
        if ((n = number(b, "height")) != null) u.height = n;
        if ((n = number(b, "weight")) != null) u.weight = n;
        if ((n = number(b, "smoking")) != null) u.smoking = n;
        if ((n = number(b, "drinking")) != null) u.drinking = n;
        if ((n = number(b, "driving")) != null) u.driving = n;
        List<String> l;
        if ((l = list(b, "tag")) != null) u.tag = l;
        if ((l = list(b, "skill")) != null) u.skill = l;
    }

    // PUT user/{id}: first profile; a finished profile moves status 1 to 4 (join fee due).
    JsonElement init(Req r) {
        Store.User u = s.user(r.self(r.pathId(0)));
        JsonObject b = r.json();
        String nick = text(b, "nick");
        if ((nick == null || nick.isBlank()) && u.nick.isBlank()) throw new Req.Fail(400, "请填写昵称");
        copyProfile(u, b);
        if (u.gender.isEmpty()) throw new Req.Fail(400, "请选择性别");
        if (u.status == Store.NEEDS_PROFILE) u.status = Store.MUST_JOIN;
        return null;
    }

    // POST user/{id}: edit the profile.
    JsonElement edit(Req r) {
        Store.User u = s.user(r.self(r.pathId(0)));
        copyProfile(u, r.json());
        return null;
    }

    // POST /user/{id}/gender?gender=: set once, while the profile is being made.
    JsonElement gender(Req r) {
        Store.User u = s.user(r.self(r.pathId(0)));
        String g = r.need("gender");
        if (!g.equals("男") && !g.equals("女")) throw new Req.Fail(400, "性别只能是男或女");
        if (!u.gender.isEmpty() && !u.gender.equals(g) && u.status != Store.NEEDS_PROFILE) {
            throw new Req.Fail(400, "性别设置后不可修改");
        }
        u.gender = g;
        return v.user(u, u.id, null, null);
    }

    // POST /user/{id}/info
    JsonElement info(Req r) {
        Store.User u = s.user(r.self(r.pathId(0)));
        String t;
        if ((t = r.str("wechat")) != null) u.wechat = t;
        if ((t = r.str("qq")) != null) u.qq = t;
        if ((t = r.str("purpose")) != null) u.purpose = t;
        if ((t = r.str("intro")) != null) u.intro = t;
        if ((t = r.str("school")) != null) u.school = t;
        if ((t = r.str("tag")) != null) {
            List<String> tags = new ArrayList<>();
            for (String x : t.split(",")) if (!x.isBlank()) tags.add(x.trim());
            u.tag = tags;
        }
        return null;
    }

    // GET /user/{id}/tag: the tags that user can choose from, by gender.
    JsonElement tags(Req r) {
        Store.User u = s.user(r.pathId(0));
        return Views.strings("男".equals(u.gender) ? Views.TAG_MALE : Views.TAG_FEMALE);
    }

    // PUT /user/location
    JsonElement location(Req r) {
        Store.User u = s.user(r.me());
        if (r.str("province") != null) u.province = r.str("province");
        if (r.str("city") != null) u.city = r.str("city");
        Double lon = r.optDouble("longitude"), lat = r.optDouble("latitude");
        if (lon != null && lat != null) {
            u.longitude = lon;
            u.latitude = lat;
        }
        return null;
    }

    // POST /user/{id}/questionnaire
    JsonElement questionnaire(Req r) {
        long me = r.self(r.pathId(0));
        s.answers.add(Map.of("userId", me, "question", r.need("question"), "answer", r.need("answer"), "time", System.currentTimeMillis()));
        return null;
    }

    // DELETE /user/{who}: close the account.
    JsonElement delete(Req r) {
        long me = r.self(r.pathId(0));
        s.removeUser(me);
        return null;
    }

    // ---- relations

    private long target(Req r, String field, long me) {
        String w = r.need(field).split(",")[0].trim();
        long id;
        try {
            id = Long.parseLong(w);
        } catch (NumberFormatException e) {
            throw new Req.Fail(400, "参数错误 " + field);
        }
        s.user(id);
        if (id == me) throw new Req.Fail(400, "不能对自己操作");
        return id;
    }

    // PUT user/{id}/following which=
    JsonElement follow(Req r) {
        long me = s.active(r.self(r.pathId(0))).id;
        long which = target(r, "which", me);
        if (s.blockedEither(me, which)) throw new Req.Fail(400, "你们之间存在拉黑关系");
        if (Store.of(s.follows, me).putIfAbsent(which, System.currentTimeMillis()) == null) {
            Notices.send("follow", which, s.nick(me) + " 关注了你");
        }
        return null;
    }

    // DELETE user/{id}/following which=
    JsonElement unfollow(Req r) {
        long me = r.self(r.pathId(0));
        Store.of(s.follows, me).remove(target(r, "which", me));
        return null;
    }

    // GET user/{id}/follower
    JsonElement followers(Req r) {
        long id = r.pathId(0);
        s.user(id);
        Map<Long, Long> rel = new java.util.HashMap<>();
        for (Map.Entry<Long, Map<Long, Long>> e : s.follows.entrySet()) {
            Long t = e.getValue().get(id);
            if (t != null) rel.put(e.getKey(), t);
        }
        return related(rel, r.viewer(), r.intOr("page", 0), r.intOr("size", 20));
    }

    // GET user/{id}/following
    JsonElement following(Req r) {
        long id = r.pathId(0);
        s.user(id);
        return related(s.follows.getOrDefault(id, Map.of()), r.viewer(), r.intOr("page", 0), r.intOr("size", 20));
    }

    // PUT user/{id}/visiting which=: the caller visited which.
    JsonElement visiting(Req r) {
        long me = r.self(r.pathId(0));
        long which = target(r, "which", me);
        Store.of(s.visits, which).put(me, System.currentTimeMillis());
        Notices.send("visitor", which, s.nick(me) + " 看过你");
        return null;
    }

    // GET user/{id}/visitor/new: SettingItem {user, visitTime}, newest first.
    JsonElement visitors(Req r) {
        long me = r.self(r.pathId(0));
        JsonArray out = new JsonArray();
        for (JsonElement e : related(s.visits.getOrDefault(me, Map.of()), me, r.intOr("page", 0), r.intOr("size", 20))) {
            JsonObject item = new JsonObject();
            item.add("user", e);
            item.add("visitTime", e.getAsJsonObject().get("visitTime"));
            out.add(item);
        }
        return out;
    }

    // PUT /user/{who}/block which=: blocking also ends follows both ways.
    JsonElement block(Req r) {
        long me = r.self(r.pathId(0));
        long which = target(r, "which", me);
        Store.of(s.blocks, me).putIfAbsent(which, System.currentTimeMillis());
        Store.of(s.follows, me).remove(which);
        Store.of(s.follows, which).remove(me);
        return null;
    }

    // DELETE user/{id}/block which=
    JsonElement unblock(Req r) {
        long me = r.self(r.pathId(0));
        Store.of(s.blocks, me).remove(target(r, "which", me));
        return null;
    }

    // GET user/{id}/block
    JsonElement blockList(Req r) {
        long me = r.self(r.pathId(0));
        return related(s.blocks.getOrDefault(me, Map.of()), me, r.intOr("page", 0), r.intOr("size", 20));
    }

    private long shieldOwner(Req r) {
        String h = r.header("userId");
        long me = r.me();
        if (h != null && !h.isBlank() && !h.trim().equals(Long.toString(me))) throw new Req.Fail(403, "无权操作");
        return me;
    }

    // GET /user/shield (header userId)
    JsonElement shieldList(Req r) {
        long me = shieldOwner(r);
        return related(s.shields.getOrDefault(me, Map.of()), me, r.intOr("page", 0), r.intOr("size", 20));
    }

    // POST /user/shield/add who= (hides that user's posts and profile from me)
    JsonElement shieldAdd(Req r) {
        long me = shieldOwner(r);
        Store.of(s.shields, me).putIfAbsent(target(r, "who", me), System.currentTimeMillis());
        return null;
    }

    // POST /user/shield/delete who=
    JsonElement shieldDelete(Req r) {
        long me = shieldOwner(r);
        Store.of(s.shields, me).remove(target(r, "who", me));
        return null;
    }

    // PUT user/{id}/hi to= content=
    JsonElement hi(Req r) {
        long me = s.active(r.self(r.pathId(0))).id;
        long to = target(r, "to", me);
        if (s.blockedEither(me, to)) throw new Req.Fail(403, "你们之间存在拉黑关系");
        s.greetings.computeIfAbsent(me, k -> new java.util.LinkedHashMap<>()).put(to, r.need("content"));
        Notices.send("hi", to, s.nick(me) + " 向你打了招呼");
        return null;
    }

    // POST /chat who= content=: 200 lets the message go; 403 for a non-VIP writing to a non-friend
    // (anyone may write to the support account), or across a block.
    JsonElement chat(Req r) {
        Store.User me = s.active(r.me());
        long who = target(r, "who", me.id);
        if (s.blockedEither(me.id, who)) throw new Req.Fail(403, "你们之间存在拉黑关系");
        if (s.level(me) <= 0 && who != Store.SERVICE_USER && !s.friends(me.id, who)) throw new Req.Fail(403, "对方还不是您的好友");
        return null;
    }

    // POST user/slide which=: -1 for VIPs (no limit), else the free swipes left today; 400 when none are left.
    JsonElement slide(Req r) {
        Store.User me = s.active(r.me());
        r.need("which");
        if (s.level(me) > 0) return new com.google.gson.JsonPrimitive(-1);
        String key = me.id + ":" + Store.date(System.currentTimeMillis());
        int used = s.slides.getOrDefault(key, 0);
        if (used >= FREE_SLIDES_PER_DAY) throw new Req.Fail(400, "今日免费次数已用完，开通会员无限滑动");
        s.slides.put(key, used + 1);
        return new com.google.gson.JsonPrimitive(FREE_SLIDES_PER_DAY - used - 1);
    }
}
