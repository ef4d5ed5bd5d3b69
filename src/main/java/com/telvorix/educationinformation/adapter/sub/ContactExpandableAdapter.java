/*
 * Backs an expandable contact list whose groups are known up front and whose children start empty.
 * The constructor gives every group an empty child list and a false loading flag, both keyed by
 * group index. Outside code fills these through getChildren and getGroupState and then refreshes
 * the adapter. Group rows show an expand or collapse arrow, plus a spinner while their flag is
 * true. Child rows show a photo and a name, with a right arrow in place of the message icon.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.component.CircleImageView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<AddressListItemData> groups;
    // 分组加载状态
    private HashMap<Integer, Boolean> groupState;
    // 分组列表
    private List<List<AddressListItemData>> children;

    /**
     * groups must not be null. The index-keyed flags and child lists are built to its size here,
     * so groups added to that list later have no entry in either.
     */
    public ContactExpandableAdapter(Context context, List<AddressListItemData> groups) {
        this.context = context;
        this.groups = groups;
        groupState = new HashMap<Integer, Boolean>();
        children = new ArrayList<List<AddressListItemData>>();
        for (int i = 0; i < groups.size(); i++) {
            groupState.put(i, false);
            children.add(i, new ArrayList<AddressListItemData>());
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Stays at zero for a group until outside code adds children to the matching list returned
        // by getChildren.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View groupView, final ViewGroup parent) {
        // The groupView passed in is not reused; a new row is inflated on each call, so every
        // setting below is applied from scratch.
        View view = LayoutInflater.from(context).inflate(R.layout.fm_sub_contact_level_two_group_item, null);

        ImageView pos = (ImageView) view.findViewById(R.id.fm_sub_contact_level_two_group_item_pos);
        TextView name = (TextView) view.findViewById(R.id.fm_sub_contact_level_two_group_item_name);

        View layout = view.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_ll);
        layout.setVisibility(View.GONE);
        final CircularProgressView progress = (CircularProgressView) view.findViewById(R.id.ivLoad);

        final AddressListItemData groupData = groups.get(groupPosition);

        // A null or empty name is shown as an empty string.
        name.setText(StringUtil.isEmpty(groupData.getName()) ? "" : groupData.getName());

        if (isExpanded) {
            pos.setImageResource(R.drawable.common_expand_expand);
        } else {
            pos.setImageResource(R.drawable.common_expand_cos);
        }

        // get is unboxed directly, so an entry must exist for this index; the constructor puts one
        // for each group. While the flag is true the spinner is shown and animated, otherwise it
        // is removed.
        if (groupState.get(groupPosition)) {
            progress.setVisibility(View.VISIBLE);
            progress.startAnimation();
        } else {
            progress.setVisibility(View.GONE);
        }
        return view;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View childView, ViewGroup parent) {
        // Child rows are also inflated fresh on each call, ignoring childView.
        View view = LayoutInflater.from(context).inflate(R.layout.fm_sub_contact_common_child_item, null);
        CircleImageView headImg = (CircleImageView) view.findViewById(R.id.fm_sub_contact_common_child_item_head);
        TextView name = (TextView) view.findViewById(R.id.fm_sub_contact_common_child_item_name);

        View layout = view.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_ll);
        layout.setVisibility(View.GONE);
        ImageView phoneLayout = (ImageView) view.findViewById(R.id.fm_sub_contact_common_child_item_phone);
        ImageView chatLayout = (ImageView) view.findViewById(R.id.fm_sub_contact_common_child_item_message);
        phoneLayout.setVisibility(View.GONE);
        // The phone icon is removed and the message icon is replaced by a right arrow, so a child
        // row shows only photo, name and arrow.
        chatLayout.setImageResource(R.drawable.icon_right);

        final AddressListItemData data = children.get(groupPosition).get(childPosition);

        // The default head image is passed for both drawable arguments of the center-crop load.
        GlideImageLoader.loadCenterCropImage(context, headImg,
                data.getPhoto(),
                R.drawable.user_head_img_default,
                R.drawable.user_head_img_default);
        name.setText(StringUtil.isEmpty(data.getName()) ? "" : data.getName());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the live list of child lists, so adding to them changes what the adapter shows after
     * the next refresh.
     */
    public List<List<AddressListItemData>> getChildren() {
        return children;
    }

    /**
     * Returns the live flag map; setting an index to true makes that group show its spinner on the
     * next redraw.
     */
    public HashMap<Integer, Boolean> getGroupState() {
        return groupState;
    }
}
