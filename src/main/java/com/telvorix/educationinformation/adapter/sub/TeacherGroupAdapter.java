/*
 * Drives a two-level teacher contact list in a RecyclerView whose flat item list mixes DeptData
 * department headers with AddressListItemData contacts, both drawn in one row layout by showing
 * either a group panel or a personal panel. Header rows take their arrow image and loading spinner
 * from the shared expandStates map. The adapter never edits items or its maps; code reacting to
 * the position reported by the optional listener must add or remove contact rows, update the maps
 * and notify the adapter. Dialing or texting a contact also appends it to a recent-contacts list
 * kept in DataCache under deptId.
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
import com.telvorix.educationinformation.bean.DeptData;
import com.telvorix.educationinformation.component.CircleImageView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DataCache;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TeacherGroupAdapter extends RecyclerView.Adapter<TeacherGroupAdapter.GroupViewHolder> {

    private Context context;
    /**
     * Elements must be DeptData headers or AddressListItemData contacts; anything that is not a
     * header is cast to a contact.
     */
    private List<Object> items;
    /**
     * Autoboxed to Integer whenever it keys the shared cache map.
     */
    private int deptId;
    /**
     * Only exposed through its getter; binding reads rows from items.
     */
    private HashMap<DeptData, List<AddressListItemData>> contactsByDept;
    /**
     * Every DeptData in items needs an entry here, since binding reads both flags without a null
     * check.
     */
    private HashMap<DeptData, ExpandState> expandStates;
    private OnItemClickListener listener;
    private DataCache dataCache;
    /**
     * Read again from DataCache on each save.
     */
    private HashMap<Integer, Object> contactCache;

    public interface OnItemClickListener {
        public void onClick(int position);
    }

    /**
     * Per-department flags: expanded chooses the arrow drawable and visible shows the spinner.
     */
    public static class ExpandState {
        public boolean expanded;
        public boolean visible;

        public ExpandState(boolean expanded, boolean visible) {
            this.expanded = expanded;
            this.visible = visible;
        }
    }

    public TeacherGroupAdapter(Context context, List<Object> items, int deptId, HashMap<DeptData, List<AddressListItemData>> contactsByDept, HashMap<DeptData, ExpandState> expandStates) {
        this.context = context;
        this.items = items;
        this.deptId = deptId;
        this.contactsByDept = contactsByDept;
        this.expandStates = expandStates;
        // Looked up once and reused for every recent-contact save.
        dataCache = DataCache.getInstance(context);
    }

    @Override
    public TeacherGroupAdapter.GroupViewHolder onCreateViewHolder(ViewGroup p, int viewType) {
        // Headers and contacts share this layout; viewType is ignored and the panels decide what
        // shows.
        View v = LayoutInflater.from(context).inflate(R.layout.fm_recyler_sub_contact_level_two_item, p, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TeacherGroupAdapter.GroupViewHolder holder, int position) {
        // Fixed when the row binds, so the reported position stays accurate only if the adapter is
        // notified after rows move.
        final int pos = position;
        final GroupViewHolder viewHolder = (GroupViewHolder) holder;
        Object item = items.get(position);
        // Both panels get an explicit visibility on every bind because one holder type is reused
        // for both row kinds.
        if (item instanceof DeptData) {
            viewHolder.groupPanel.setVisibility(View.VISIBLE);
            viewHolder.personalPanel.setVisibility(View.GONE);
            DeptData dept = (DeptData) item;
            viewHolder.titleText.setText(StringUtil.isEmpty(dept.getName()) ? "" : dept.getName());
            int expand_state = (Integer) viewHolder.expandIcon.getTag();
            // An expanded department shows the expand drawable, a collapsed one the other arrow.
            if (expandStates.get(dept).expanded) {
                viewHolder.expandIcon.setImageResource(R.drawable.common_expand_expand);
            } else {
                viewHolder.expandIcon.setImageResource(R.drawable.common_expand_cos);
            }
            // Visible keeps the spinner on while that department's contacts are fetched.
            if (expandStates.get(dept).visible) {
                viewHolder.loadingView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.loadingView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.groupPanel.setVisibility(View.GONE);
            viewHolder.personalPanel.setVisibility(View.VISIBLE);
            final AddressListItemData contact = (AddressListItemData) item;
            // The default head is used when the photo is missing or fails to load.
            GlideImageLoader.loadCenterCropImage(context, viewHolder.headImage, contact.getPhoto(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            viewHolder.contactName.setText(StringUtil.isEmpty(contact.getName()) ? "" : contact.getName());
            viewHolder.phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtil.isEmpty(contact.getPhone())) {
                        // Recorded only when a number exists and before the dialer opens, so
                        // contacts without a phone are never saved as recent.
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
                        // A text message records the contact just as a call does.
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
        // Both kinds of row use groupView as the tap target; with no listener set at bind time,
        // the row gets no tap handler until it is bound again.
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
     * Applies only to rows bound after it is set.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The live list, so callers can change rows and then notify.
     */
    public List<Object> getItems() {
        return items;
    }

    public HashMap<DeptData, List<AddressListItemData>> getContactsByDept() {
        return contactsByDept;
    }

    public HashMap<DeptData, ExpandState> getExpandStates() {
        return expandStates;
    }

    // 记录最近联系人，每个部门最多保留10个
    private void saveRecentContact(AddressListItemData contact) {
        // Loaded again from DataCache on each save, which keeps other departments' lists, and
        // assumed to exist already because it is dereferenced without a null check.
        contactCache = (HashMap<Integer, Object>) dataCache.getObject("TEACHER_CONTACT_CACHE_MAP");
        LinkedList<AddressListItemData> contactRecentList;
        // A department with no stored list starts an empty one.
        if (contactCache.get(deptId) != null) {
            contactRecentList = (LinkedList<AddressListItemData>) contactCache.get(deptId);
        } else {
            contactRecentList = new LinkedList<AddressListItemData>();
        }
        // Equality of AddressListItemData decides duplicates; a contact already in the list stays
        // where it is.
        if (!contactRecentList.contains(contact)) {
            // At ten entries the oldest head entry is dropped before the new one is appended, e.g.
            // A to J plus K gives B to K.
            if (contactRecentList.size() == 10) {
                contactRecentList.poll();
            }
            contactRecentList.offer(contact);
        }
        // Stored back and saved so that a new list is kept and DataCache holds the update.
        contactCache.put(deptId, contactRecentList);
        dataCache.putObject("TEACHER_CONTACT_CACHE_MAP", contactCache);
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
            // Starts at 0 so binding can read the tag back as an Integer.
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
}
