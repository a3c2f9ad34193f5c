/*
 * Stand-in for the app's backend REST API (https://api.social-app.example), which can't be had:
 * orders, daily sign-in and phone-credit draw, certifications, real-person check, reports and advice.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class MiscApi {
    private final Store s;
    private final Views v;

    MiscApi(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    // ---- orders

    // PUT order product= method=: an unpaid order; Order.param carries WeChat's pay request fields.
    JsonElement addOrder(Req r) {
        Store.User me = s.user(r.me());
        Store.Product p = s.products.get(r.needLong("product"));
        if (p == null) throw new Req.Fail(400, "商品不存在");
        if (p.id == Store.JOIN_PRODUCT && me.status != Store.MUST_JOIN) throw new Req.Fail(400, "无需支付入会费");
        if (p.id != Store.JOIN_PRODUCT && (me.status == Store.NEEDS_PROFILE || me.status == Store.MUST_JOIN)) {
            throw new Req.Fail(400, "请先激活会员资格");
        }
        Store.Order o = new Store.Order();
        o.id = s.newOrderId();
        o.userId = me.id;
        o.product = p.id;
        o.method = r.intOr("method", 0);
        o.createTime = System.currentTimeMillis();
        s.orders.put(o.id, o);
        // WeChat's pay request fields, as PaymentManager reads them (made up: nothing pays by itself)
        JsonObject param = new JsonObject();
        param.addProperty("appid", "wx0000000000000000");
        param.addProperty("partnerid", "1900000109");
        param.addProperty("prepayid", "wx" + o.id);
        param.addProperty("package", "Sign=WXPay");
        param.addProperty("noncestr", s.hex(16));
        param.addProperty("timestamp", Long.toString(o.createTime / 1000));
        param.addProperty("sign", s.hex(16).toUpperCase());
        JsonObject out = new JsonObject();
        out.addProperty("id", o.id);
        out.addProperty("param", param.toString());
        return out;
    }

    /** Payment confirmed by billing: the join fee moves status 4 to 0, a VIP plan adds its days. */
    boolean markPaid(String orderId) {
        Store.Order o = s.orders.get(orderId);
        if (o == null || o.paid) return false;
        Store.User u = s.users.get(o.userId);
        if (u == null) return false;
        o.paid = true;
        Store.Product p = s.products.get(o.product);
        if (p.duration == null) {
            if (u.status == Store.MUST_JOIN) u.status = Store.NORMAL;
        } else {
            long now = System.currentTimeMillis();
            long from = u.expireTime != null && u.expireTime > now ? u.expireTime : now;
            u.expireTime = from + p.duration * Store.DAY;
            u.level = Math.max(1, u.level);
        }
        return true;
    }

    // ---- sign-in and draw

    // POST user/sign: once a day.
    JsonElement sign(Req r) {
        Store.User me = s.active(r.me());
        LocalDate today = LocalDate.now();
        for (Store.SignIn x : s.signIns) {
            if (x.userId == me.id && Store.date(x.time).equals(today)) throw new Req.Fail(400, "今天已经签到过了");
        }
        Store.SignIn x = new Store.SignIn();
        x.id = s.newSignId();
        x.userId = me.id;
        x.level = s.level(me);
        x.time = System.currentTimeMillis();
        s.signIns.add(x);
        return null;
    }

    private static YearMonth month(String time) {
        if (time == null || time.isBlank()) return YearMonth.now();
        try {
            return YearMonth.from(LocalDate.parse(time.trim()));
        } catch (RuntimeException e) {
            try {
                return YearMonth.parse(time.trim());
            } catch (RuntimeException e2) {
                throw new Req.Fail(400, "参数错误 time");
            }
        }
    }

    // GET user/sign/record?time=yyyy-MM-dd: that month's sign-ins (SigninRecordDto), oldest first.
    JsonElement signRecord(Req r) {
        long me = r.me();
        YearMonth m = month(r.str("time"));
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        JsonArray list = new JsonArray();
        for (Store.SignIn x : s.signIns) {
            if (x.userId != me || !YearMonth.from(Store.date(x.time)).equals(m)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", x.id);
            o.addProperty("userId", x.userId);
            o.addProperty("level", x.level);
            // java.util.Date as Gson parses it by default (ISO 8601).
            o.addProperty("time", OffsetDateTime.ofInstant(java.time.Instant.ofEpochMilli(x.time), ZoneId.systemDefault()).format(iso));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("receive", s.draws.contains(me + ":" + m));
        out.add("signIn", list);
        return out;
    }

    // POST user/draw/cost: the monthly phone-credit draw, for VIPs who signed in today.
    JsonElement draw(Req r) {
        Store.User me = s.active(r.me());
        if (s.level(me) <= 0) throw new Req.Fail(400, "开通会员后才能领取话费");
        boolean signedToday = false;
        for (Store.SignIn x : s.signIns) {
            if (x.userId == me.id && Store.date(x.time).equals(LocalDate.now())) signedToday = true;
        }
        if (!signedToday) throw new Req.Fail(400, "请先签到");
        if (!s.draws.add(me.id + ":" + YearMonth.now())) throw new Req.Fail(400, "本月已领取");
        return null;
    }

    // ---- photo certification (FemaleCertActivity): status 0 review, 1 passed, 2 rejected

    // GET photo/certification: the caller's record, or none.
    JsonElement photoStatus(Req r) {
        Store.PhotoCert c = s.photoCerts.get(r.me());
        return c == null ? null : photoJson(c);
    }

    private static JsonObject photoJson(Store.PhotoCert c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("userId", c.userId);
        o.addProperty("photo", c.photo);
        o.addProperty("code", c.code);
        o.addProperty("status", c.status);
        return o;
    }

    // GET photo/code: the number the user holds up in the photo.
    JsonElement photoCode(Req r) {
        return new JsonPrimitive(s.photoCodes.computeIfAbsent(r.me(), k -> s.digits(4)));
    }

    // POST photo/certification photo=: goes to review.
    JsonElement photoCommit(Req r) {
        Store.User me = s.user(r.me());
        Store.PhotoCert old = s.photoCerts.get(me.id);
        if (old != null && old.status == 0) throw new Req.Fail(400, "审核中，请耐心等待");
        if (old != null && old.status == 1) throw new Req.Fail(400, "已通过认证");
        String code = s.photoCodes.remove(me.id);
        if (code == null) throw new Req.Fail(400, "请先获取认证码");
        Store.PhotoCert c = new Store.PhotoCert();
        c.id = s.newPhotoCertId();
        c.userId = me.id;
        c.photo = r.need("photo");
        c.code = code;
        s.photoCerts.put(me.id, c);
        return v.user(me, me.id, null, null);
    }

    boolean reviewPhoto(long userId, boolean pass) {
        Store.PhotoCert c = s.photoCerts.get(userId);
        if (c == null || c.status != 0) return false;
        c.status = pass ? 1 : 2;
        if (pass && s.users.containsKey(userId)) s.users.get(userId).goddess = 1;
        Notices.send("notification", userId, pass ? "你的照片认证已通过" : "你的照片认证未通过");
        return true;
    }

    // ---- certifications (CertActivity): type 0 occupation, 1 education, 2 car, 3 video

    // GET user/{id}/certification
    JsonElement certs(Req r) {
        long id = r.pathId(0);
        s.user(id);
        JsonArray a = new JsonArray();
        for (Store.Cert c : new TreeMap<>(s.certs.getOrDefault(id, Map.of())).values()) {
            JsonObject o = new JsonObject();
            o.addProperty("type", c.type);
            o.add("medium", Views.strings(c.medium));
            o.addProperty("extra", c.extra);
            o.addProperty("status", c.status);
            a.add(o);
        }
        return a;
    }

    // PUT user/{id}/certification (Certificate body): replaces that type's record, back to review.
    JsonElement certAdd(Req r) {
        long me = r.self(r.pathId(0));
        JsonObject b = r.json();
        int type = b.has("type") ? b.get("type").getAsInt() : -1;
        if (type < 0 || type > 3) throw new Req.Fail(400, "认证类型错误");
        List<String> medium = new ArrayList<>();
        if (b.has("medium") && b.get("medium").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("medium")) if (!e.isJsonNull()) medium.add(e.getAsString());
        }
        if (medium.isEmpty()) throw new Req.Fail(400, "请上传认证材料");
        Store.Cert old = s.certs.getOrDefault(me, Map.of()).get(type);
        if (old != null && old.status == 0) throw new Req.Fail(400, "审核中，请耐心等待");
        Store.Cert c = new Store.Cert();
        c.type = type;
        c.medium = medium;
        c.extra = b.has("extra") && !b.get("extra").isJsonNull() ? b.get("extra").getAsString() : null;
        s.certs.computeIfAbsent(me, k -> new java.util.HashMap<>()).put(type, c);
        return null;
    }

    boolean reviewCert(long userId, int type, boolean pass) {
        Store.Cert c = s.certs.getOrDefault(userId, Map.of()).get(type);
        if (c == null || c.status != 0) return false;
        c.status = pass ? 1 : 2;
        String name = new String[]{"职业", "学历", "车辆", "视频"}[type];
        Notices.send("notification", userId, "你的" + name + "认证" + (pass ? "已通过" : "未通过"));
        return true;
    }

    // ---- real-person verification (AuthCenterActivity -> UpTokenActivity -> CertificationResultActivity)

    // GET /user/real/{id}?cover=: a VerifyToken for the identity SDK (ProfileData).
    JsonElement realToken(Req r) {
        long me = r.self(r.pathId(0));
        Store.Verify x = new Store.Verify();
        x.userId = me;
        x.cover = r.need("cover");
        String token = s.hex(16);
        s.verifies.put(token, x);
        s.lastVerify.put(me, token);
        JsonObject o = new JsonObject();
        o.addProperty("VerifyToken", token);
        return o;
    }

    // POST /user/real/{id}: asks the identity service's verdict on the latest token; a pass marks the user real.
    JsonElement realCheck(Req r) {
        long me = r.self(r.pathId(0));
        String token = s.lastVerify.get(me);
        if (token == null) throw new Req.Fail(400, "请先上传认证照片");
        if (!s.verifies.get(token).passed) {
            Notices.send("notification", me, "实人认证未通过");
            throw new Req.Fail(400, "实人认证未通过");
        }
        s.user(me).real = true;
        Notices.send("notification", me, "实人认证已通过");
        return null;
    }

    // ---- reports, advice

    // PUT /report type= (0 user, 1 post) which= title= medium=
    JsonElement report(Req r) {
        long me = r.me();
        int type = r.intOr("type", -1);
        long which = r.needLong("which");
        if (type == 0) s.user(which);
        else if (type == 1) {
            if (!s.feeds.containsKey(which)) throw new Req.Fail(404, "动态不存在");
        } else throw new Req.Fail(400, "举报类型错误");
        String medium = r.str("medium");
        s.reports.add(Map.of("from", me, "type", type, "which", which, "title", r.need("title"),
                "medium", medium == null ? "" : medium, "time", System.currentTimeMillis()));
        return null;
    }

    // PUT advice content=
    JsonElement advice(Req r) {
        long me = r.me();
        s.advice.add(Map.of("from", me, "content", r.need("content"), "time", System.currentTimeMillis()));
        return null;
    }
}
