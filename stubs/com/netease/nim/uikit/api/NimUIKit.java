// Stand-in for the NIM UI kit's entry point (com.netease.nim.uikit.api.NimUIKit): IM login and chat sessions kept in this process.
package com.netease.nim.uikit.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.business.session.SessionActivity;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NimUIKit {

    /** Answer code of a login whose account or token is empty. */
    public static final int CODE_BAD_LOGIN = 302;

    private static String account;
    /** The account whose chats recentContacts holds; a logout leaves them to it. */
    private static String contactsAccount;
    private static final List<RecentContactsFragment.Contact> recentContacts = new CopyOnWriteArrayList<>();

    /** Logs the IM account in; the answer comes on the main thread, as the IM service's does. */
    public static void login(final LoginInfo info, final RequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                    callback.onFailed(CODE_BAD_LOGIN);
                    return;
                }
                if (!info.getAccount().equals(contactsAccount)) {
                    recentContacts.clear();
                }
                account = contactsAccount = info.getAccount();
                callback.onSuccess(info);
            }
        });
    }

    public static void setAccount(String ac) {
        account = ac;
    }

    public static String getAccount() {
        return account;
    }

    public static List<RecentContactsFragment.Contact> getRecentContacts() {
        return recentContacts;
    }

    public static void startP2PSession(Context context, String contactId) {
        startSession(context, contactId, false);
    }

    public static void startTeamSession(Context context, String teamId) {
        startSession(context, teamId, true);
    }

    private static void startSession(Context context, String id, boolean team) {
        RecentContactsFragment.Contact contact = RecentContactsFragment.Contact.find(id);
        if (contact == null) {
            contact = new RecentContactsFragment.Contact(id, team);
            recentContacts.add(0, contact);
        }
        contact.unreadCount = 0;
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(SessionActivity.EXTRA_ID, id);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
