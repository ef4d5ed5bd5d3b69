// Stand-in for the NIM SDK's login service (com.netease.nimlib.sdk.auth.AuthService).
package com.netease.nimlib.sdk.auth;

public interface AuthService {
    /** Logs the IM account out: no account is logged in afterwards. */
    void logout();
}
