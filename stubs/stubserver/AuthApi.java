/*
 * Stand-in for the app's backend REST API (https://api.social-app.example), which can't be had:
 * config, SMS codes and sign-in.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AuthApi {
    private final Store s;
    private final Views v;
    private final StubServer server;

    AuthApi(Store s, Views v, StubServer server) {
        this.s = s;
        this.v = v;
        this.server = server;
    }

    // GET config
    JsonElement config(Req r) {
        return v.config(server.baseUrl());
    }

    private static String phone(Req r) {
        String phone = r.groups.get(0);
        if (!phone.matches("1[345789]\\d{9}")) throw new Req.Fail(400, "手机号格式不正确");
        return phone;
    }

    // GET auth/{phone}/sms: makes a 4-digit code, "sends" it to the outbox and the console.
    JsonElement sms(Req r) {
        String phone = phone(r);
        String code = s.digits(4);
        s.pendingSms.put(phone, code);
        s.smsOutbox.put(phone, code);
        System.out.println("[stubserver] SMS to " + phone + ": 验证码 " + code);
        return null;
    }

    // GET auth/{phone}?sms=: checks the code; a new phone gets a new user that must fill in a profile.
    JsonElement auth(Req r) {
        String phone = phone(r);
        String code = r.need("sms");
        String expected = s.pendingSms.get(phone);
        if (expected == null || !expected.equals(code.trim())) throw new Req.Fail(400, "验证码错误");
        s.pendingSms.remove(phone);
        Long id = s.phones.get(phone);
        Store.User u = id != null ? s.users.get(id) : s.newUser(phone);
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("token", s.newToken(u.id));
        o.addProperty("tokenIM", s.hex(16));
        return o;
    }
}
