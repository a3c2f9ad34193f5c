/*
 * Stand-in for the app's backend REST API (https://api.social-app.example), which can't be had:
 * one parsed request, with the caller resolved from its token.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {
    /** A refusal: becomes {"code": code, "message": message} with HTTP 200, as the app reads codes from the body. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final String method;
    final String path;
    final HttpExchange ex;
    final byte[] body;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> form = new HashMap<>();
    List<String> groups = List.of();
    private final Store store;
    private final Long caller;

    Req(HttpExchange ex, Store store) throws IOException {
        this.ex = ex;
        this.store = store;
        method = ex.getRequestMethod().toUpperCase();
        String p = ex.getRequestURI().getRawPath();
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        path = decode(p);
        parse(ex.getRequestURI().getRawQuery(), query);
        body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), form);
        }
        caller = store.userForToken(token());
    }

    private String token() {
        String t = ex.getRequestHeaders().getFirst("Authorization");
        if (t == null || t.isBlank()) t = ex.getRequestHeaders().getFirst("token");
        if (t == null) return null;
        t = t.trim();
        return t.startsWith("Bearer ") ? t.substring(7).trim() : t;
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The signed-in caller, or a 401 refusal. */
    long me() {
        if (caller == null) throw new Fail(401, "请先登录");
        return caller;
    }

    /** The caller if signed in (guests browse too). */
    Long viewer() {
        return caller;
    }

    /** The path id must be the caller's own. */
    long self(long id) {
        long me = me();
        if (me != id) throw new Fail(403, "无权操作");
        return me;
    }

    long pathId(int i) {
        return Long.parseLong(groups.get(i));
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A query parameter, else a form field. */
    String str(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }

    String need(String name) {
        String v = str(name);
        if (v == null || v.isBlank()) throw new Fail(400, "缺少参数 " + name);
        return v;
    }

    long needLong(String name) {
        try {
            return Long.parseLong(need(name).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误 " + name);
        }
    }

    Long optLong(String name) {
        String v = str(name);
        if (v == null || v.isBlank()) return null;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误 " + name);
        }
    }

    Double optDouble(String name) {
        String v = str(name);
        if (v == null || v.isBlank()) return null;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    int intOr(String name, int def) {
        Long v = optLong(name);
        return v == null ? def : v.intValue();
    }

    boolean flag(String name) {
        String v = str(name);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
    }

    JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new Fail(400, "请求体不是 JSON 对象");
    }
}
