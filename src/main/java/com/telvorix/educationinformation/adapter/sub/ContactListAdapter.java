/*
 * Binds a list of contact entries to RecyclerView rows, each showing an avatar and a name, with
 * buttons to dial or text the contact and a row tap that opens a teacher detail screen. The
 * adapter reads directly from the list passed in, so a caller that changes that list, including
 * through getItems, must notify the adapter itself. Each bind captures that row's contact in fresh
 * click listeners, so a recycled row never acts on the contact it showed before.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.contactlist.ContactTeacherInfoActivity;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ChildViewHolder> {

    /**
     * Used both to inflate rows and to start activities from the click handlers.
     */
    private Context context;
    /**
     * Held by reference, not copied; list order is row order.
     */
    private List<AddressListItemData> items;

    public ContactListAdapter(Context context, List<AddressListItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ContactListAdapter.ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.fm_recyler_sub_contact_common_child_item, parent, false);
        return new ChildViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        ChildViewHolder viewHolder = (ChildViewHolder) holder;
        final AddressListItemData contact = items.get(position);
        // The same default drawable serves as placeholder and error image, so a row with a missing
        // or failing photo still shows a generic head.
        GlideImageLoader.loadCenterCropImage(context, viewHolder.headImage, contact.getPhoto(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        // Empty names become an empty string so a recycled row never keeps the previous contact's
        // name.
        viewHolder.nameText.setText(StringUtil.isEmpty(contact.getName()) ? "" : contact.getName());
        viewHolder.phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialer opens only when a number exists; otherwise a short toast says the
                // phone number is empty and nothing is started.
                if (!StringUtil.isEmpty(contact.getPhone())) {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call directly.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhone()));
                    // NEW_TASK lets startActivity work even when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context, "电话号码为空");
                }
            }
        });
        viewHolder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(contact.getPhone())) {
                    // The smsto scheme with ACTION_SENDTO addresses a messaging app to this
                    // number.
                    Uri uri = Uri.parse("smsto:" + contact.getPhone());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    context.startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context, "电话号码为空");
                }
            }
        });
        viewHolder.itemPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContactTeacherInfoActivity.class);
                // The item id is passed under the key "teacherId" for the detail screen to use.
                intent.putExtra("teacherId", contact.getItemId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<AddressListItemData> getItems() {
        return items;
    }

    /**
     * Looks up each row's child views once per inflated row so binding does not repeat
     * findViewById.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public CircleImageView headImage;
        public ImageView phoneButton;
        public ImageView messageButton;
        public View itemPanel;

        public ChildViewHolder(View holderView) {
            super(holderView);
            nameText = (TextView) holderView.findViewById(R.id.fm_sub_contact_common_child_item_name);
            headImage = (CircleImageView) holderView.findViewById(R.id.fm_sub_contact_common_child_item_head);
            phoneButton = (ImageView) holderView.findViewById(R.id.fm_sub_contact_common_child_item_phone);
            messageButton = (ImageView) holderView.findViewById(R.id.fm_sub_contact_common_child_item_message);
            itemPanel = (View) holderView.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_view);
        }
    }

}
