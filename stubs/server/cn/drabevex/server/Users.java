package cn.drabevex.server;

import cn.drabevex.server.StandInServer.Call;
import cn.drabevex.server.StandInServer.Fail;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts and sessions: login gives a token, which the app sends back in its "token" cookie.
 * Accounts are made by the phone sign-up page, so this server starts with two seeded ones.
 */
public class Users {
    /** Has a bound phone: logs in. */
    public static final String ACCOUNT = "13800138000";
    /** Has no bound phone: login answers 11003 (bind a phone first). */
    public static final String ACCOUNT_NO_PHONE = "coupon_fan";
    public static final String PASSWORD = "abcd1234";

    private final StandInServer server;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();

    Users(StandInServer server) {
        this.server = server;
        seed(ACCOUNT, "10001", ACCOUNT);
        seed(ACCOUNT_NO_PHONE, "10002", "");
        server.on("/api/user/login", this::login);
        server.on("/api/user/tokenLogin", call -> call.ok("", withToken(current(call), call.cookie("token"))));
        server.on("/api/user/logout", this::logout);
        server.on("/api/user/update", this::update);
        server.on("/api/user/uploadAvatarV2", this::uploadAvatar);
    }

    private void seed(String account, String userId, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("nickName", "用户" + userId);
        user.addProperty("avatar", "");
        user.addProperty("gender", 0);
        user.addProperty("phone", phone);
        user.addProperty("signature", "");
        user.addProperty("lpwd", "1");
        user.addProperty("masterId", "0");
        user.addProperty("redMoney", 0.0);
        passwords.put(account, PASSWORD);
        accounts.put(account, user);
    }

    /** The user of the "token" cookie: 11001 without one, 11002 for a token that is not (or no longer) given out. */
    JsonObject current(Call call) {
        String token = call.cookie("token");
        if (token.isEmpty()) throw new Fail(11001, "请先登录");
        JsonObject user = sessions.get(token);
        if (user == null) throw new Fail(11002, "登录已过期，请重新登录");
        return user;
    }

    private static JsonObject withToken(JsonObject user, String token) {
        JsonObject data = user.deepCopy();
        data.addProperty("token", token);
        return data;
    }

    private void login(Call call) throws IOException {
        String account = call.param("act");
        JsonObject user = accounts.get(account);
        if (user == null || !passwords.get(account).equals(call.param("pwd"))) {
            throw new Fail(41000, "账号或密码错误");
        }
        if (user.get("phone").getAsString().isEmpty()) {
            call.answer(11003, "请先绑定手机号", user, null);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        call.ok("登录成功", withToken(user, token));
    }

    private void logout(Call call) throws IOException {
        current(call);
        sessions.remove(call.cookie("token"));
        call.ok("已退出登录", null);
    }

    // the app changes only the gender here (1 or 2)
    private void update(Call call) throws IOException {
        JsonObject user = current(call);
        String gender = call.param("gender");
        if (!gender.equals("1") && !gender.equals("2")) throw new Fail(40000, "参数错误");
        user.addProperty("gender", Integer.parseInt(gender));
        call.ok("修改成功", withToken(user, call.cookie("token")));
    }

    private void uploadAvatar(Call call) throws IOException {
        JsonObject user = current(call);
        if (!server.oss.has(call.param("avatar"))) throw new Fail(40000, "头像文件不存在");
        user.addProperty("avatar", call.param("avatar"));
        call.ok("头像已更新", withToken(user, call.cookie("token")));
    }
}
