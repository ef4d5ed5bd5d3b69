package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stands in for the account side of the app's server: login by phone and password, SMS codes,
 * registration, binding and passwords. Users are rows of "users" (usersid, phone, password, ...);
 * the schools a user works at are rows of "teachers" (LoginBindTeacherData: usersid, teacherid,
 * schoolid, roles, ...). Codes as the app's callbacks read them: 10000 done, 10006 bad phone,
 * 10008 phone already registered, 10101 wrong password or code, 10104 account frozen, 10105 phone
 * not registered, 10002 no such user.
 */
public final class Account {
    private static final Random random = new Random();

    private Account() {
    }

    /** login/loginVerifying.do: phone, password. */
    public static JsonObject login(Request req, Store store) {
        JsonObject refused = refuse(req.param("phone"), store);
        if (refused != null) return refused;
        JsonObject user = store.first("users", "phone", req.param("phone"));
        if (!Store.text(user.get("password")).equals(req.param("password"))) return Route.envelope(10101, "密码错误");
        return loggedIn(user, store);
    }

    /** login/weiXinBind.do: phone and password of an account, bound to a WeChat id (thirdParty, nickName). */
    public static JsonObject bindWeiXin(Request req, Store store) {
        JsonObject answer = login(req, store);
        if (Store.text(answer.get("rtnCode")).equals("10000")) {
            bindThirdParty(store.first("users", "phone", req.param("phone")), req);
            answer.addProperty("isWXBinding", 1);
            answer.addProperty("wxNickName", req.param("nickName"));
        }
        return answer;
    }

    /** user/sendSMSCode.do: phone, type (1 registration). The code is kept in "smsCodes". */
    public static JsonObject sendCode(Request req, Store store) {
        String phone = req.param("phone");
        if (!phone.matches("1\\d{10}")) return Route.envelope(10006, "请输入正确的手机号");
        if ("1".equals(req.param("type")) && store.first("users", "phone", phone) != null) return Route.envelope(10008, "该手机号已注册");
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("type", req.param("type"));
        sms.addProperty("code", String.format("%04d", random.nextInt(10000)));
        synchronized (store) {
            store.rows("smsCodes").removeAll(store.find("smsCodes", "phone", phone));
            store.insert("smsCodes", "id", sms);
        }
        return Route.envelope(10000, "验证码已发送");
    }

    /** user/validateSMSCode.do: phone, code. */
    public static JsonObject checkCode(Request req, Store store) {
        return codeOk(req, store) ? Route.envelope(10000, "成功") : Route.envelope(10101, "验证码错误");
    }

    /** login/valiRegCode.do and login/valiWeiXinRegCode.do: phone, password, code (+ thirdParty): a new account, logged in. */
    public static JsonObject registerWithCode(Request req, Store store) {
        if (!codeOk(req, store)) return Route.envelope(10101, "验证码错误");
        if (store.first("users", "phone", req.param("phone")) != null) return Route.envelope(10008, "该手机号已注册");
        JsonObject user = newUser(req, store);
        bindThirdParty(user, req);
        return loggedIn(user, store);
    }

    /** login/valiChangePassCode.do: phone, password, code: the password becomes the account's (a new account if none). */
    public static JsonObject setPasswordWithCode(Request req, Store store) {
        if (!codeOk(req, store)) return Route.envelope(10101, "验证码错误");
        JsonObject user = store.first("users", "phone", req.param("phone"));
        if (user == null) user = newUser(req, store);
        user.addProperty("password", req.param("password"));
        bindThirdParty(user, req);
        return loggedIn(user, store);
    }

    /**
     * user/insertRegisterUser.do: phone, password. A new account; with thirdParty the account (new,
     * or existing with this password) is bound to it and logged in.
     */
    public static JsonObject register(Request req, Store store) {
        String phone = req.param("phone");
        if (!phone.matches("1\\d{10}")) return Route.envelope(10006, "请输入正确的手机号");
        JsonObject user = store.first("users", "phone", phone);
        boolean binding = !req.param("thirdParty").isEmpty();
        if (user != null && !binding) return Route.envelope(10008, "该手机号已注册");
        if (user != null && !Store.text(user.get("password")).equals(req.param("password"))) return Route.envelope(10101, "用户名或密码验证错误");
        if (user == null) user = newUser(req, store);
        bindThirdParty(user, req);
        return loggedIn(user, store);
    }

    /** user/resetUserPassWord.do: phone, password. */
    public static JsonObject resetPassword(Request req, Store store) {
        JsonObject user = store.first("users", "phone", req.param("phone"));
        if (user == null) return Route.envelope(10002, "该手机号未注册");
        user.addProperty("password", req.param("password"));
        return Route.envelope(10000, "成功");
    }

    /** user/changeUsersPhone.do: oldPhone, newPhone, code (sent to newPhone); the user's school accounts (teachers) take the new phone too. */
    public static JsonObject changePhone(Request req, Store store) {
        req.put("phone", req.param("newPhone"));
        if (!codeOk(req, store)) return Route.envelope(10101, "验证码错误");
        if (store.first("users", "phone", req.param("newPhone")) != null) return Route.envelope(10008, "该手机号已注册");
        JsonObject user = store.first("users", "phone", req.param("oldPhone"));
        if (user == null) return Route.envelope(10002, "该手机号未注册");
        user.addProperty("phone", req.param("newPhone"));
        for (JsonObject teacher : store.find("teachers", "usersid", Store.text(user.get("usersid")))) teacher.addProperty("phone", req.param("newPhone"));
        return Route.envelope(10000, "成功");
    }

    private static JsonObject refuse(String phone, Store store) {
        if (!phone.matches("1\\d{10}")) return Route.envelope(10006, "手机号格式错误或不存在");
        JsonObject user = store.first("users", "phone", phone);
        if (user == null) return Route.envelope(10105, "手机号未注册");
        if ("1".equals(Store.text(user.get("locked")))) return Route.envelope(10104, "该账号存在安全风险，已冻结，如有疑问请拨打客服热线。");
        return null;
    }

    private static boolean codeOk(Request req, Store store) {
        JsonObject sms = store.first("smsCodes", "phone", req.param("phone"));
        return sms != null && Store.text(sms.get("code")).equals(req.param("code"));
    }

    private static JsonObject newUser(Request req, Store store) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", req.param("phone"));
        user.addProperty("password", req.param("password"));
        user.addProperty("nickName", req.param("nickName").isEmpty() ? req.param("phone") : req.param("nickName"));
        user.addProperty("groupid", 0);
        return store.insert("users", "usersid", user);
    }

    private static void bindThirdParty(JsonObject user, Request req) {
        if (req.param("thirdParty").isEmpty()) return;
        user.addProperty("thirdParty", req.param("thirdParty"));
        user.addProperty("isWXBinding", 1);
        user.addProperty("wxNickName", req.param("nickName"));
    }

    /**
     * The login answer (LoginTeacherAppData): a new token for the user (older tokens are refused
     * from now on: forced logout), loginData = the user with the first school he works at,
     * staticBasePath = the stand-in's base of static pages (MainApplication.staticBasePath).
     */
    private static JsonObject loggedIn(JsonObject user, Store store) {
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("password")) data.add(e.getKey(), e.getValue());
        }
        List<JsonObject> teachers = store.find("teachers", "usersid", Store.text(user.get("usersid")));
        if (!teachers.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : teachers.get(0).entrySet()) {
                if (!data.has(e.getKey())) data.add(e.getKey(), e.getValue());
            }
        }
        if (!data.has("teacherid")) data.addProperty("teacherid", 0);
        JsonObject answer = Route.envelope(10000, "登录成功");
        answer.add("loginData", data);
        answer.addProperty("staticBasePath", StubServer.start() + "static/");
        answer.addProperty("isWXBinding", Store.text(user.get("isWXBinding")).isEmpty() ? "0" : Store.text(user.get("isWXBinding")));
        answer.addProperty("wxNickName", Store.text(user.get("wxNickName")));
        return answer;
    }
}
