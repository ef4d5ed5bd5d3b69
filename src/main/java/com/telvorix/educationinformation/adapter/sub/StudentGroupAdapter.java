/*
 * Drives a two-level student contact list in a RecyclerView whose flat item list mixes EduunitData
 * group headers with AddressListItemData contacts, both drawn in one row layout by toggling a
 * group panel or a personal panel. Group rows take their expand arrow and loading spinner from the
 * shared expandStates map. The adapter never changes its items or maps itself; whoever handles the
 * position reported by the optional listener must insert or remove rows, update the maps, and
 * notify the adapter. Dialing or texting a contact also records it in a recent-contacts list held
 * in DataCache under unitId.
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
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.component.CircleImageView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DataCache;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class StudentGroupAdapter extends RecyclerView.Adapter<StudentGroupAdapter.GroupViewHolder> {

    private Context context;
    /**
     * Each element must be either EduunitData or AddressListItemData, because any element that is
     * not a group header is cast to a contact.
     */
    private List<Object> items;
    /**
     * Key of this adapter's recent-contact list inside the shared cache map.
     */
    private Integer unitId;
    /**
     * Held only for its getter; binding reads rows from items alone.
     */
    private HashMap<EduunitData, List<AddressListItemData>> contactsByUnit;
    /**
     * Needs an entry for every EduunitData in items, since binding reads expanded and visible from
     * it without a null check.
     */
    private HashMap<EduunitData, ExpandState> expandStates;
    private OnItemClickListener listener;
    private DataCache dataCache;
    /**
     * Reloaded from DataCache on every save.
     */
    private HashMap<Integer, Object> contactCache;

    public interface OnItemClickListener {
        public void onClick(int position);
    }

    /**
     * Per-group flags: expanded picks the arrow image and visible shows the loading spinner.
     */
    public static class ExpandState {
        public boolean expanded;
        public boolean visible;

        public ExpandState(boolean expanded, boolean visible) {
            this.expanded = expanded;
            this.visible = visible;
        }
    }

    public StudentGroupAdapter(Context context, List<Object> items, Integer unitId, HashMap<EduunitData, List<AddressListItemData>> contactsByUnit, HashMap<EduunitData, ExpandState> expandStates) {
        this.context = context;
        this.items = items;
        this.unitId = unitId;
        this.contactsByUnit = contactsByUnit;
        this.expandStates = expandStates;
        // Fetched once and reused by every saveRecentContact call.
        dataCache = DataCache.getInstance(context);

    }

    @Override
    public StudentGroupAdapter.GroupViewHolder onCreateViewHolder(ViewGroup p, int viewType) {
        // One layout serves both kinds of item; viewType is ignored and the panels are toggled at
        // bind time.
        View v = LayoutInflater.from(context).inflate(R.layout.fm_recyler_sub_contact_level_two_item, p, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StudentGroupAdapter.GroupViewHolder holder, int position) {
        // Captured at bind time, so after rows shift the adapter must be notified for the reported
        // position to match the row again.
        final int pos = position;
        final GroupViewHolder viewHolder = (GroupViewHolder) holder;
        Object item = items.get(position);
        // Headers and contacts share one holder type, so every bind must set both panels'
        // visibility.
        if (item instanceof EduunitData) {
            viewHolder.groupPanel.setVisibility(View.VISIBLE);
            viewHolder.personalPanel.setVisibility(View.GONE);
            EduunitData eduunit = (EduunitData) item;
            viewHolder.titleText.setText(StringUtil.isEmpty(eduunit.getEduunitname()) ? "" : eduunit.getEduunitname());
            int expand_state = (Integer) viewHolder.expandIcon.getTag();
            // Expanded shows the expand drawable; collapsed shows the other arrow.
            if (expandStates.get(eduunit).expanded) {
                viewHolder.expandIcon.setImageResource(R.drawable.common_expand_expand);
            } else {
                viewHolder.expandIcon.setImageResource(R.drawable.common_expand_cos);
            }
            // The visible flag shows the spinner while that group's contacts load.
            if (expandStates.get(eduunit).visible) {
                viewHolder.loadingView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.loadingView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.groupPanel.setVisibility(View.GONE);
            viewHolder.personalPanel.setVisibility(View.VISIBLE);
            final AddressListItemData contact = (AddressListItemData) item;
            // The default head serves as both placeholder and error image.
            GlideImageLoader.loadCenterCropImage(context, viewHolder.headImage, contact.getPhoto(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            viewHolder.contactName.setText(StringUtil.isEmpty(contact.getName()) ? "" : contact.getName());
            viewHolder.phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtil.isEmpty(contact.getPhone())) {
                        // Saved only when a number exists and before the dialer starts, so a
                        // contact without a phone never enters the recent list.
                        saveRecentContact(contact);
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhone()));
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
                        // Texting records the contact the same way dialing does.
                        saveRecentContact(contact);
                        Uri uri = Uri.parse("smsto:" + contact.getPhone());
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        context.startActivity(intent);
                    } else {
                        CommonUtils.showShortToast(context, "电话号码为空");
                    }
                }
            });
        }
        // The tap target is groupView for both kinds of row; since it is set only when a listener
        // exists, rows bound before setListener get no tap handler until they are rebound.
        if (listener != null) {
            holder.groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Takes effect only for rows bound after this call.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, so callers can insert or remove rows and then notify.
     */
    public List<Object> getItems() {
        return items;
    }

    public HashMap<EduunitData, List<AddressListItemData>> getContactsByUnit() {
        return contactsByUnit;
    }

    public HashMap<EduunitData, ExpandState> getExpandStates() {
        return expandStates;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView expandIcon;
        public TextView titleText;
        public View groupView;
        public CircularProgressView loadingView;
        public CircleImageView headImage;
        public TextView contactName;
        public ImageView phoneButton;
        public ImageView messageButton;
        public View groupPanel;
        public View personalPanel;

        public GroupViewHolder(View holderView) {
            super(holderView);
            expandIcon = (ImageView) holderView.findViewById(R.id.fm_sub_contact_level_two_group_item_pos);
            // Starts at 0; binding reads the tag back as an Integer.
            expandIcon.setTag(0);
            titleText = (TextView) holderView.findViewById(R.id.fm_sub_contact_level_two_group_item_name);
            groupView = (View) holderView.findViewById(R.id.fm_sub_contact_level_two_group_item_view);
            loadingView = (CircularProgressView) holderView.findViewById(R.id.ivLoad);
            headImage = (CircleImageView) holderView.findViewById(R.id.fm_sub_contact_common_child_item_head);
            contactName = (TextView) holderView.findViewById(R.id.fm_sub_contact_common_child_item_name);
            phoneButton = (ImageView) holderView.findViewById(R.id.fm_sub_contact_common_child_item_phone);
            messageButton = (ImageView) holderView.findViewById(R.id.fm_sub_contact_common_child_item_message);
            groupPanel = (View) holderView.findViewById(R.id.fm_sub_contact_level_two_group_item_panel);
            personalPanel = (View) holderView.findViewById(R.id.fm_sub_contact_level_two_group_item_personal_panel);
        }
    }

    // 记录最近联系人，每个分组最多保留10个
    private void saveRecentContact(AddressListItemData contact) {
        // The map is read fresh from DataCache on every save, which keeps the lists stored there
        // for other units, and it must already exist because it is used without a null check.
        contactCache = (HashMap<Integer, Object>) dataCache.getObject("STUDENT_CONTACT_CACHE_MAP");
        LinkedList<AddressListItemData> contactRecentList;
        // A unit with no stored list yet starts an empty one.
        if (contactCache.get(unitId) != null) {
            contactRecentList = (LinkedList<AddressListItemData>) contactCache.get(unitId);
        } else {
            contactRecentList = new LinkedList<AddressListItemData>();
        }
        // The duplicate check uses AddressListItemData equality; a contact already in the list
        // keeps its place and is not moved to the end.
        if (!contactRecentList.contains(contact)) {
            // Capped at 10, first in first out: with ten entries the head is dropped before
            // appending, so contacts A to J plus K leaves B to K.
            if (contactRecentList.size() == 10) {
                contactRecentList.poll();
            }
            contactRecentList.offer(contact);
        }
        // Put back and saved again so that a newly created list is stored and DataCache keeps the
        // change.
        contactCache.put(unitId, contactRecentList);
        dataCache.putObject("STUDENT_CONTACT_CACHE_MAP", contactCache);
    }

}
