/*
 * Binds contacts to RecyclerView rows, each with an avatar, a name, dial and text buttons, and a
 * tap area that opens the contact's detail screen. onCreateViewHolder delegates to inflateHolder,
 * and onBindViewHolder delegates to bindItem, which reads the item at the position from the list
 * given to the constructor. That list is held by reference and exposed by getItems, so changes to
 * it show only after the caller notifies the adapter.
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
import com.telvorix.educationinformation.activity.contactlist.ContactStudentInfoActivity;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

/**
 * 常用联系人列表适配器
 */
public class ContactRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AddressListItemData> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only what inflateHolder builds, a
        // ContactRecyclerViewHolder.
        bindItem((ContactRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ContactRecyclerAdapter(Context context, List<AddressListItemData> items) {
        this.context = context;
        this.items = items;
    }

    public ContactRecyclerViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the parent's layout parameters
        // to the row and leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(this.context).inflate(R.layout.fm_recyler_sub_contact_common_child_item, parent, false);
        ContactRecyclerViewHolder holder = new ContactRecyclerViewHolder(view);
        return holder;
    }

    public void bindItem(final ContactRecyclerViewHolder holder, int position) {
        final AddressListItemData item = items.get(position);
        final String name = item.getName();

        //图片
        String photo = item.getPhoto();
        GlideImageLoader.loadCenterCropImage(context, holder.avatarView, photo,
                R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        // An empty name is shown as blank text, clearing any name left on a recycled row.
        holder.nameView.setText(StringUtil.isEmpty(name) ? "" : name);

        //拨打电话
        holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read from the item when the button is pressed, not when the row is
                // bound.
                if (!StringUtil.isEmpty(item.getPhone())) {
                    // ACTION_DIAL only fills in the dialer, and FLAG_ACTIVITY_NEW_TASK lets it
                    // start from a context that is not an Activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context, "电话号码为空");
                }
            }
        });

        //发送短信
        holder.messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(item.getPhone())) {
                    Uri uri = Uri.parse("smsto:" + item.getPhone());
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    context.startActivity(it);
                } else {
                    CommonUtils.showShortToast(context, "电话号码为空");
                }
            }
        });

        //点击查看个人信息
        holder.groupItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item's id under the "studentId" extra to ContactStudentInfoActivity.
                Intent intent = new Intent(context, ContactStudentInfoActivity.class);
                intent.putExtra("studentId", item.getItemId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the size of the live list.
        return items.size();
    }

    public List<AddressListItemData> getItems() {
        return items;
    }

    public class ContactRecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CircleImageView avatarView;
        public ImageView phoneIcon;
        public ImageView messageIcon;
        public View groupItemView;

        public ContactRecyclerViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.fm_sub_contact_common_child_item_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.fm_sub_contact_common_child_item_head);
            phoneIcon = (ImageView) itemView.findViewById(R.id.fm_sub_contact_common_child_item_phone);
            messageIcon = (ImageView) itemView.findViewById(R.id.fm_sub_contact_common_child_item_message);

            groupItemView = (View) itemView.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_view);
        }
    }
}
