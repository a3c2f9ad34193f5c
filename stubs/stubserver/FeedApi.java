/*
 * Stand-in for the app's backend REST API (https://api.social-app.example), which can't be had:
 * posts, likes, comments and topics.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class FeedApi {
    private final Store s;
    private final Views v;

    FeedApi(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    private Store.Feed feed(long id) {
        Store.Feed f = s.feeds.get(id);
        if (f == null) throw new Req.Fail(404, "动态不存在");
        return f;
    }

    private Store.Topic topic(long id) {
        Store.Topic t = s.topics.get(id);
        if (t == null) throw new Req.Fail(404, "话题不存在");
        return t;
    }

    /** Feeds a viewer may see: not by hidden or banned authors. */
    private boolean visible(Store.Feed f, Long viewer) {
        Store.User a = s.users.get(f.userId);
        return a != null && a.status != Store.BLOCKED && a.status != Store.DISABLED && !s.hidden(viewer, a.id);
    }

    private JsonArray feeds(List<Store.Feed> list, Long viewer, Double lon, Double lat) {
        JsonArray a = new JsonArray();
        for (Store.Feed f : list) a.add(v.feed(f, viewer, lon, lat));
        return a;
    }

    private static final Comparator<Store.Feed> NEWEST = Comparator.comparingLong((Store.Feed f) -> -f.createTime).thenComparingLong(f -> -f.id);

    // GET feed: type 0 all (newest first), 1 from people I follow, 2 nearest authors first; who= one user's posts.
    JsonElement list(Req r) {
        Long me = r.viewer();
        int type = r.intOr("type", 0);
        Long who = r.optLong("who");
        String gender = r.str("gender");
        Double lon = r.optDouble("longitude"), lat = r.optDouble("latitude");
        List<Store.Feed> out = new ArrayList<>();
        for (Store.Feed f : s.feeds.values()) {
            if (!visible(f, me)) continue;
            if (who != null) {
                if (f.userId != who) continue;
            } else {
                if (type == 1 && !s.follows(me, f.userId)) continue;
                if (gender != null && !gender.isBlank() && !gender.equals(s.users.get(f.userId).gender)) continue;
            }
            out.add(f);
        }
        out.sort(NEWEST);
        if (who == null && type == 2 && lon != null && lat != null) {
            out.sort(Comparator.comparingDouble(f -> {
                Store.User a = s.users.get(f.userId);
                Double d = Store.distance(lon, lat, a.longitude, a.latitude);
                return d == null ? Double.MAX_VALUE : d;
            }));
        }
        return feeds(Store.page(out, r.intOr("page", 0), r.intOr("size", 20)), me, lon, lat);
    }

    // GET feed/topic: type 0 newest, otherwise most liked first.
    JsonElement topicFeeds(Req r) {
        Long me = r.viewer();
        long topicId = topic(r.needLong("topicId")).id;
        List<Store.Feed> out = new ArrayList<>();
        for (Store.Feed f : s.feeds.values()) {
            if (f.topicId != null && f.topicId == topicId && visible(f, me)) out.add(f);
        }
        out.sort(NEWEST);
        if (r.intOr("type", 0) != 0) out.sort(Comparator.comparingInt(f -> -f.thumbs.size()));
        return feeds(Store.page(out, r.intOr("page", 0), r.intOr("size", 20)), me, null, null);
    }

    // PUT feed (FeedModel body)
    JsonElement add(Req r) {
        Store.User me = s.active(r.me());
        JsonObject b = r.json();
        Store.Feed f = new Store.Feed();
        f.content = b.has("content") && !b.get("content").isJsonNull() ? b.get("content").getAsString() : null;
        if (b.has("medium") && b.get("medium").isJsonArray()) {
            for (JsonElement m : b.getAsJsonArray("medium")) if (!m.isJsonNull()) f.medium.add(m.getAsString());
        }
        if ((f.content == null || f.content.isBlank()) && f.medium.isEmpty()) throw new Req.Fail(400, "内容不能为空");
        if (f.medium.size() > 9) throw new Req.Fail(400, "最多9张图片");
        f.secret = b.has("secret") && !b.get("secret").isJsonNull() && b.get("secret").getAsBoolean();
        if (b.has("topicId") && !b.get("topicId").isJsonNull()) f.topicId = topic(b.get("topicId").getAsLong()).id;
        f.id = s.newFeedId();
        f.userId = me.id;
        f.createTime = System.currentTimeMillis();
        s.feeds.put(f.id, f);
        return null;
    }

    // DELETE feed/{id}: own posts only.
    JsonElement delete(Req r) {
        long me = r.me();
        Store.Feed f = feed(r.pathId(0));
        if (f.userId != me) throw new Req.Fail(403, "只能删除自己的动态");
        s.feeds.remove(f.id);
        s.comments.values().removeIf(c -> c.feedId == f.id);
        return null;
    }

    // PUT feed/{id}/thumb
    JsonElement thumb(Req r) {
        long me = s.active(r.me()).id;
        Store.Feed f = feed(r.pathId(0));
        if (s.hidden(me, f.userId)) throw new Req.Fail(403, "你们之间存在拉黑关系");
        if (f.thumbs.putIfAbsent(me, System.currentTimeMillis()) == null && f.userId != me) {
            Notices.send("thumb", f.userId, s.nick(me) + " 赞了你的动态");
        }
        return null;
    }

    // DELETE feed/{id}/thumb
    JsonElement unthumb(Req r) {
        long me = r.me();
        feed(r.pathId(0)).thumbs.remove(me);
        return null;
    }

    // GET feed/thumb: likes others gave my posts (FeedLikeDto), newest first.
    JsonElement likedMine(Req r) {
        long me = r.me();
        List<long[]> likes = new ArrayList<>(); // feedId, liker, time
        for (Store.Feed f : s.feeds.values()) {
            if (f.userId != me) continue;
            for (Map.Entry<Long, Long> e : f.thumbs.entrySet()) {
                if (e.getKey() != me && s.users.containsKey(e.getKey())) likes.add(new long[]{f.id, e.getKey(), e.getValue()});
            }
        }
        likes.sort(Comparator.comparingLong(x -> -x[2]));
        JsonArray a = new JsonArray();
        for (long[] x : Store.page(likes, r.intOr("page", 0), r.intOr("size", 20))) {
            JsonObject o = new JsonObject();
            o.add("user", v.user(x[1], me));
            o.add("feed", v.feed(s.feeds.get(x[0]), me, null, null));
            o.addProperty("createTime", x[2]);
            a.add(o);
        }
        return a;
    }

    // PUT feed/{id}/comment content= to=
    JsonElement comment(Req r) {
        long me = s.active(r.me()).id;
        Store.Feed f = feed(r.pathId(0));
        if (s.hidden(me, f.userId)) throw new Req.Fail(403, "你们之间存在拉黑关系");
        Store.Comment c = new Store.Comment();
        c.content = r.need("content");
        c.to = r.optLong("to");
        if (c.to != null) s.user(c.to);
        c.id = s.newCommentId();
        c.feedId = f.id;
        c.userId = me;
        c.createTime = System.currentTimeMillis();
        s.comments.put(c.id, c);
        if (f.userId != me) Notices.send("comment", f.userId, s.nick(me) + " 评论了你的动态：" + c.content);
        if (c.to != null && c.to != me && c.to != f.userId) Notices.send("comment", c.to, s.nick(me) + " 回复了你：" + c.content);
        return null;
    }

    // GET feed/{id}/comment: newest first.
    JsonElement comments(Req r) {
        Long me = r.viewer();
        long id = feed(r.pathId(0)).id;
        List<Store.Comment> out = new ArrayList<>();
        for (Store.Comment c : s.comments.values()) if (c.feedId == id && !s.hidden(me, c.userId)) out.add(c);
        out.sort(Comparator.comparingLong((Store.Comment c) -> -c.createTime).thenComparingLong(c -> -c.id));
        JsonArray a = new JsonArray();
        for (Store.Comment c : Store.page(out, r.intOr("page", 0), r.intOr("size", 20))) a.add(v.comment(c, me));
        return a;
    }

    // DELETE feed/{feedId}/comment/{commentId}: the comment's author or the post's author.
    JsonElement deleteComment(Req r) {
        long me = r.me();
        Store.Feed f = feed(r.pathId(0));
        Store.Comment c = s.comments.get(r.pathId(1));
        if (c == null || c.feedId != f.id) throw new Req.Fail(404, "评论不存在");
        if (c.userId != me && f.userId != me) throw new Req.Fail(403, "无权删除");
        s.comments.remove(c.id);
        return null;
    }

    // GET user/{who}/commented: comments by others on my posts or replying to me, newest first.
    JsonElement commentedMine(Req r) {
        long me = r.self(r.pathId(0));
        List<Store.Comment> out = new ArrayList<>();
        for (Store.Comment c : s.comments.values()) {
            if (c.userId == me || s.hidden(me, c.userId)) continue;
            if (s.feeds.get(c.feedId).userId == me || (c.to != null && c.to == me)) out.add(c);
        }
        out.sort(Comparator.comparingLong((Store.Comment c) -> -c.createTime).thenComparingLong(c -> -c.id));
        JsonArray a = new JsonArray();
        for (Store.Comment c : Store.page(out, r.intOr("page", 0), r.intOr("size", 20))) a.add(v.comment(c, me));
        return a;
    }

    // ---- topics

    // GET topic/{id}
    JsonElement topicGet(Req r) {
        return v.topic(topic(r.pathId(0)), r.viewer());
    }

    // GET topic?title=
    JsonElement topics(Req r) {
        String title = r.str("title");
        List<Store.Topic> out = new ArrayList<>();
        for (Store.Topic t : s.topics.values()) {
            if (title == null || title.isBlank() || t.title.contains(title.trim())) out.add(t);
        }
        JsonArray a = new JsonArray();
        for (Store.Topic t : Store.page(out, r.intOr("page", 0), r.intOr("size", 20))) a.add(v.topic(t, r.viewer()));
        return a;
    }

    // GET concern: topics I follow.
    JsonElement followedTopics(Req r) {
        long me = r.me();
        List<Store.Topic> out = new ArrayList<>();
        for (Store.Topic t : s.topics.values()) if (t.followers.contains(me)) out.add(t);
        JsonArray a = new JsonArray();
        for (Store.Topic t : Store.page(out, r.intOr("page", 0), r.intOr("size", 20))) a.add(v.topic(t, me));
        return a;
    }

    // PUT concern topicId=
    JsonElement followTopic(Req r) {
        long me = r.me();
        topic(r.needLong("topicId")).followers.add(me);
        return null;
    }

    // DELETE concern topicId= who=
    JsonElement unfollowTopic(Req r) {
        long me = r.me();
        Long who = r.optLong("who");
        if (who != null && who != me) throw new Req.Fail(403, "无权操作");
        topic(r.needLong("topicId")).followers.remove(me);
        return null;
    }
}
