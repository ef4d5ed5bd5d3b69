/*
 * Shows frequently used contacts as rows with an avatar, a name and buttons to dial or text the
 * contact's phone. bindItemView reads the item, loads the avatar and attaches new click listeners
 * on every bind, so a recycled row always acts on the contact it currently shows. Both buttons
 * show a short toast instead when the phone is empty.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class ContactCommonAdapter extends BaseListAdapter<AddressListItemData> {
    /**
     * 常用联系人列表适配器
     * constructor
     */
    public ContactCommonAdapter(final Context context,
                                final List<AddressListItemData> items, final int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public View bindItemView(final Context context, final List<AddressListItemData> items,
                             final int layoutId, final int position, View convertView) {
        final ContactCommonViewHolder holder;
        if (convertView == null) {
            holder = new ContactCommonViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);

            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactCommonViewHolder) convertView.getTag();
        }
        final AddressListItemData item = getItem(position);
        // name and phone are captured as finals for the listeners created below.
        final String name = item.getName();

        //电话号码
        final String phone = item.getPhone();

        //图片
        String photo = item.getPhoto();
        GlideImageLoader.loadCenterCropImage(context, holder.avatarView, photo,
                R.drawable.user_head_img_default, R.drawable.user_head_img_default);

        //拨打电话
        holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(phone)) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself. FLAG_ACTIVITY_NEW_TASK lets it start from a context that is
                    // not an Activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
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
                if (!StringUtil.isEmpty(phone)) {
                    // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to this
                    // number.
                    Uri uri = Uri.parse("smsto:" + phone);
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    context.startActivity(it);
                } else {
                    CommonUtils.showShortToast(context, "电话号码为空");
                }
            }
        });

        // The name is wrapped in a one-element array because bind reads only index 0; a name that
        // StringUtil.isEmpty reports as empty is shown as "无".
        holder.bind(new String[]{name});
        return convertView;
    }

    private class ContactCommonViewHolder {
        private TextView nameView;
        private CircleImageView avatarView;
        private ImageView phoneIcon;
        private ImageView messageIcon;

        public void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.fm_sub_contact_common_child_item_name);
            avatarView = (CircleImageView) view.findViewById(R.id.fm_sub_contact_common_child_item_head);
            phoneIcon = (ImageView) view.findViewById(R.id.fm_sub_contact_common_child_item_phone);
            messageIcon = (ImageView) view.findViewById(R.id.fm_sub_contact_common_child_item_message);

            //隐藏分组布局
            View groupView = view.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_ll);
            groupView.setVisibility(View.GONE);
        }

        public void bind(String[] names) {
            if (!StringUtil.isEmpty(names[0])) {
                nameView.setText(names[0]);
            } else {
                nameView.setText("无");
            }
        }
    }
}
