/*
 * Stand-in for the app's backend REST API (https://api.social-app.example), which can't be had:
 * renders stored records as the JSON the app's models (app.model.filter.User, app.feed.model.Feed,
 * app.feed.Topic, app.config.Config ...) parse, as seen by one viewer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;

final class Views {
    private final Store s;

    Views(Store s) {
        this.s = s;
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        if (list != null) for (String x : list) a.add(x);
        return a;
    }

    /** An unset ("") text field is left out, as the app tests unset fields for null. */
    static void text(JsonObject o, String key, String value) {
        if (value != null && !value.isEmpty()) o.addProperty(key, value);
    }

    /** A user as viewer sees them; lon/lat are the viewer's position if the request gave one. */
    JsonObject user(Store.User u, Long viewer, Double lon, Double lat) {
        JsonObject o = new JsonObject();
        boolean self = viewer != null && viewer == u.id;
        o.addProperty("id", u.id);
        text(o, "nick", u.nick);
        text(o, "avatar", u.avatar);
        text(o, "gender", u.gender);
        o.addProperty("level", s.level(u));
        o.addProperty("status", u.status);
        if (u.birthday != 0) {
            o.addProperty("birthday", u.birthday);
            o.addProperty("age", age(u.birthday));
            o.addProperty("constellation", constellation(u.birthday));
        }
        text(o, "province", u.province);
        text(o, "city", u.city);
        text(o, "occupation", u.occupation);
        text(o, "intro", u.intro);
        o.addProperty("income", u.income);
        o.addProperty("height", u.height);
        o.addProperty("weight", u.weight);
        o.addProperty("coupleAttitude", u.coupleAttitude);
        o.addProperty("sexAttitude", u.sexAttitude);
        o.addProperty("emotion", u.emotion);
        o.addProperty("smoking", u.smoking);
        o.addProperty("drinking", u.drinking);
        o.addProperty("driving", u.driving);
        o.add("tag", strings(u.tag));
        o.add("skill", strings(u.skill));
        o.addProperty("qq", u.qq);
        o.addProperty("wechat", u.wechat);
        o.addProperty("purpose", u.purpose);
        o.addProperty("school", u.school);
        if (self) o.addProperty("phone", u.phone);
        o.addProperty("follow", s.follows(viewer, u.id));
        o.addProperty("friend", s.friends(viewer, u.id));
        o.addProperty("hi", viewer != null && s.greetings.getOrDefault(viewer, java.util.Map.of()).containsKey(u.id));
        o.addProperty("followerCount", s.countTo(s.follows, u.id));
        o.addProperty("followingCount", s.follows.getOrDefault(u.id, java.util.Map.of()).size());
        o.addProperty("visitorCount", s.visits.getOrDefault(u.id, java.util.Map.of()).size());
        o.addProperty("expireTime", u.expireTime);
        o.addProperty("real", u.real);
        o.addProperty("goddess", u.goddess);
        o.addProperty("line", System.currentTimeMillis() - u.lastActive < 10 * 60_000L ? "Online" : "Offline");
        o.addProperty("socialStatus", !u.wechat.isEmpty() || !u.qq.isEmpty());
        Store.Cert vid = s.certs.getOrDefault(u.id, java.util.Map.of()).get(3);
        boolean vidPassed = vid != null && vid.status == 1;
        o.addProperty("vidPassed", vidPassed);
        if (vidPassed && !vid.medium.isEmpty()) o.addProperty("vidExtra", vid.medium.get(0));
        if (viewer != null && (lon == null || lat == null)) {
            Store.User me = s.users.get(viewer);
            if (me != null) {
                lon = me.longitude;
                lat = me.latitude;
            }
        }
        if (!self) o.addProperty("distance", Store.distance(lon, lat, u.longitude, u.latitude));
        o.addProperty("createTime", u.createTime);
        return o;
    }

    JsonObject user(long id, Long viewer) {
        return user(s.user(id), viewer, null, null);
    }

    static int age(long birthday) {
        if (birthday == 0) return 0;
        return Math.max(0, Period.between(Store.date(birthday), LocalDate.now()).getYears());
    }

    static String constellation(long birthday) {
        if (birthday == 0) return "";
        LocalDate d = Store.date(birthday);
        int md = d.getMonthValue() * 100 + d.getDayOfMonth();
        int[] starts = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
        String[] names = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        for (int i = starts.length - 1; i >= 0; i--) if (md >= starts[i]) return names[i];
        return "摩羯座";
    }

    JsonObject topic(Store.Topic t, Long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("title", t.title);
        o.addProperty("content", t.content);
        o.addProperty("photos", t.cover);
        o.addProperty("concern", viewer != null && t.followers.contains(viewer));
        o.addProperty("concernCount", t.followers.size());
        o.addProperty("takeCount", s.feeds.values().stream().filter(f -> f.topicId != null && f.topicId == t.id).count());
        return o;
    }

    JsonObject feed(Store.Feed f, Long viewer, Double lon, Double lat) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.add("user", user(s.user(f.userId), viewer, lon, lat));
        Store.Topic t = f.topicId == null ? null : s.topics.get(f.topicId);
        if (t != null) o.add("topic", topic(t, viewer));
        o.addProperty("content", f.content);
        o.add("medium", strings(f.medium));
        o.addProperty("secret", f.secret);
        o.addProperty("thumb", viewer != null && f.thumbs.containsKey(viewer));
        o.addProperty("thumbCount", f.thumbs.size());
        o.addProperty("commentCount", s.comments.values().stream().filter(c -> c.feedId == f.id).count());
        o.addProperty("createTime", f.createTime);
        o.addProperty("isFrame", false);
        return o;
    }

    JsonObject comment(Store.Comment c, Long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("content", c.content);
        o.add("user", user(c.userId, viewer));
        if (c.to != null && s.users.containsKey(c.to)) o.add("to", user(c.to, viewer));
        o.add("feed", feed(s.feeds.get(c.feedId), viewer, null, null));
        o.addProperty("createTime", c.createTime);
        o.addProperty("type", 1); // the app's notice lists read 0 as a like
        return o;
    }

    JsonObject product(Store.Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("description", p.description);
        o.addProperty("recommend", p.recommend);
        o.addProperty("duration", p.duration);
        o.addProperty("price", p.price);
        o.addProperty("salePrice", p.salePrice);
        return o;
    }

    /** app.config.Config; the app also reads a copy of it from its asset config.json. */
    JsonObject config(String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("review", false);
        o.addProperty("host", baseUrl);
        JsonObject im = new JsonObject();
        for (String k : new String[]{"hi", "feed_infomation", "notification", "visitor", "follow", "attender", "attending", "comment", "thumb", "publishFeed"}) {
            im.addProperty(k, "sys_" + k);
        }
        im.add("service", strings(List.of("XY" + Store.SERVICE_USER)));
        o.add("im", im);
        JsonObject html = new JsonObject();
        html.addProperty("help", "https://cdn.example/public/static/help.html");
        html.addProperty("term", "https://cdn.example/public/static/user_agreement.html");
        html.addProperty("privacy", "https://cdn.example/public/static/privacy.html");
        html.addProperty("member", "https://cdn.example/public/static/member.html");
        o.add("html", html);
        o.add("option", options());
        JsonArray vip = new JsonArray();
        for (Store.Product p : s.products.values()) if (p.duration != null) vip.add(product(p));
        o.add("productMale", vip);
        o.add("productFemale", vip.deepCopy());
        o.add("productJoin", product(s.products.get(Store.JOIN_PRODUCT)));
        return o;
    }

    static final List<String> TAG_MALE = List.of("阳光", "幽默", "运动达人", "上进", "顾家", "稳重");
    static final List<String> TAG_FEMALE = List.of("温柔", "可爱", "文艺", "吃货", "独立", "爱旅行");

    private static JsonObject options() {
        JsonObject o = new JsonObject();
        o.add("occupationMale", strings(List.of("IT", "金融", "教师", "医生", "销售", "自由职业")));
        o.add("occupationFemale", strings(List.of("IT", "金融", "教师", "护士", "设计", "自由职业")));
        o.add("tagMale", strings(TAG_MALE));
        o.add("tagFemale", strings(TAG_FEMALE));
        o.add("hiMale", strings(List.of("你好，很高兴认识你", "嗨，可以交个朋友吗")));
        o.add("hiFemale", strings(List.of("你好呀", "嗨，在吗")));
        o.add("coupleAttitudeMale", strings(List.of("认真恋爱", "先交朋友")));
        o.add("coupleAttitudeFemale", strings(List.of("认真恋爱", "先交朋友")));
        o.add("income", strings(List.of("5万以下", "5-10万", "10-20万", "20-50万", "50万以上")));
        o.add("emotion", strings(List.of("单身", "离异", "保密")));
        o.add("sexAttitude", strings(List.of("保守", "开放", "保密")));
        o.add("skill", strings(List.of("唱歌", "跳舞", "摄影", "厨艺", "健身")));
        o.add("report", strings(List.of("色情低俗", "广告骚扰", "诈骗", "政治敏感", "其他")));
        return o;
    }
}
