package server;

import com.google.gson.JsonObject;

/**
 * Stands in for the app server's account cancellation (main-account part): with the SMS code sent
 * to the account's phone, the user (loginId) and the schools he works at are removed.
 */
public final class MainAccount {
    private MainAccount() {
    }

    /** user/cancelUser.do: phone, code, loginId. */
    public static JsonObject cancelUser(Request req, Store store) {
        JsonObject sms = store.first("smsCodes", "phone", req.param("phone"));
        if (sms == null || !Store.text(sms.get("code")).equals(req.param("code"))) return Route.envelope(10101, "验证码错误");
        synchronized (store) {
            store.rows("users").removeAll(store.find("users", "usersid", req.param("loginId")));
            store.rows("teachers").removeAll(store.find("teachers", "usersid", req.param("loginId")));
        }
        return Route.envelope(10000, "注销成功");
    }
}
