// Stand-in for the NIM UI kit's recent-contacts list (com.netease.nim.uikit.business.recent.RecentContactsFragment).
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sessions of this process, newest first. Argument "type" 1 lists the team (group)
 * sessions only. A tap on a team asks the host through CheckGroupClose, which opens the session
 * when the group is open; a tap on a person opens the chat.
 */
public class RecentContactsFragment extends Fragment {

    public interface CheckGroupClose {
        void checkGroupIsClose(String groupId);

        void checkChatPersonal(String groupId);
    }

    /** One session of the recent list. */
    public static class Contact {
        public final String id;
        public final boolean team;
        public int unreadCount;
        public final List<String> messages = new ArrayList<>();

        public Contact(String id, boolean team) {
            this.id = id;
            this.team = team;
        }

        public static Contact find(String id) {
            for (Contact contact : NimUIKit.getRecentContacts()) {
                if (contact.id.equals(id)) {
                    return contact;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            String last = messages.isEmpty() ? "" : "  " + messages.get(messages.size() - 1);
            return id + last + (unreadCount > 0 ? "  (" + unreadCount + ")" : "");
        }
    }

    private CheckGroupClose checkGroupClose;
    private ListView listView;
    private final List<Contact> shown = new ArrayList<>();

    public void setCheckGroupClose(CheckGroupClose checkGroupClose) {
        this.checkGroupClose = checkGroupClose;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = shown.get(position);
                if (contact.team) {
                    if (checkGroupClose != null) {
                        checkGroupClose.checkGroupIsClose(contact.id);
                    } else {
                        NimUIKit.startTeamSession(getActivity(), contact.id);
                    }
                } else {
                    if (checkGroupClose != null) {
                        checkGroupClose.checkChatPersonal(contact.id);
                    }
                    NimUIKit.startP2PSession(getActivity(), contact.id);
                }
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * The list is rebuilt only in onResume; the library's fragment also updates while shown, as
     * messages and contact changes arrive through the SDK's observers.
     */
    private void refresh() {
        boolean teamsOnly = getArguments() != null && getArguments().getInt("type") == 1;
        shown.clear();
        for (Contact contact : NimUIKit.getRecentContacts()) {
            if (!teamsOnly || contact.team) {
                shown.add(contact);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, shown));
    }
}
