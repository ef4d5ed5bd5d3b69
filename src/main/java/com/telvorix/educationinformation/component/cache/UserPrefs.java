/*
 * Saves the account and token as strings in the private SharedPreferences file "Demo", reached
 * through Session's application context, so Session.init must have been called first.
 */
package com.telvorix.educationinformation.component.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {

    public static void setAccount(String account) {
        putString("account", account);
    }

    public static String getAccount() {
      return  getString("account");
    }

    public static void setToken(String token) {
        putString("token", token);
    }

    public static String getToken() {
        return getString("token");
    }

    /**
     * Preference storage（SharedPreferences）
     */
    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }
    private static String getString(String key) {
        SharedPreferences pref = getPreferences();
        // Returns null when the key was never stored.
        return pref.getString(key, null);
    }
    static SharedPreferences getPreferences() {
        return Session.getAppContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }

}
