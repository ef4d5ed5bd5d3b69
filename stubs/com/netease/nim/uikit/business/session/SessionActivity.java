// Stand-in for the NIM UI kit's chat session screen: the messages of one session, kept in this process.
package com.netease.nim.uikit.business.session;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;

public class SessionActivity extends Activity {

    public static final String EXTRA_ID = "session_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecentContactsFragment.Contact contact = RecentContactsFragment.Contact.find(getIntent().getStringExtra(EXTRA_ID));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(contact == null ? "" : contact.id);
        root.addView(title);
        ListView list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        final EditText input = new EditText(this);
        root.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        root.addView(send);
        setContentView(root);
        if (contact == null) {
            return;
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, contact.messages);
        list.setAdapter(adapter);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) {
                    return;
                }
                // Sent text stays in this process only and reaches no one else, unlike the
                // library's session, which sends it through the IM service.
                contact.messages.add(text);
                NimUIKit.getRecentContacts().remove(contact);
                NimUIKit.getRecentContacts().add(0, contact);
                input.setText("");
                adapter.notifyDataSetChanged();
            }
        });
    }
}
