/*
 * Backs an expandable teacher picker where whole groups and single teachers can be ticked.
 * Per-group state lives in index-aligned lists built in the constructor: children (empty until
 * filled through getChildren), a loading flag, checkedGroups and checkedChildren. Taps on a row's
 * layout flip these ticks and update the group tick, then redraw every row with
 * notifyDataSetChanged. The context must be a SelectedTeacherTwoActivity; it is cast to read and
 * set that activity's select-all state.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.SelectedTeacherTwoActivity;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.component.CircleImageView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class TeacherSelectExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<AddressListItemData> groups;

    /**
     * Teachers already chosen. When the ticks are first set they are matched against groups, not
     * children.
     */
    private ArrayList<AddressListItemData> selectedTeachers;

    // 分组列表
    private List<List<AddressListItemData>> children;

    // 分组加载状态
    private HashMap<Integer, Boolean> groupCheckedState;

    /**
     * One tick flag per group index. getGroupView reads it for the group checkbox, and both click
     * handlers rewrite it.
     */
    private ArrayList<Boolean> checkedGroups;

    /**
     * One map per group from child to ticked state. Every slot starts as null, and for a group
     * with a null slot only the group's own tick can be toggled.
     */
    private ArrayList<HashMap<AddressListItemData, Boolean>> checkedChildren;


    /**
     * groups sets the size of every per-group list: the children and loading flags are sized here,
     * then initChecked sizes the tick lists.
     */
    public TeacherSelectExpandableAdapter(Context context, List<AddressListItemData> groups, ArrayList<AddressListItemData> selectedTeachers) {
        this.context = context;
        this.groups = groups;
        this.selectedTeachers = selectedTeachers;
        groupCheckedState = new HashMap<Integer, Boolean>();
        children = new ArrayList<List<AddressListItemData>>();
        for (int i = 0; i < groups.size(); i++) {
            groupCheckedState.put(i, false);
            children.add(i, new ArrayList<AddressListItemData>());
        }
        initChecked();
    }

    private void initChecked() {
        checkedGroups = new ArrayList<>();
        // The cast ties this adapter to that activity as context. When the activity reports
        // select-all, every group starts ticked regardless of selectedTeachers.
        if (((SelectedTeacherTwoActivity) context).isCheckedAll()) {
            for (int i = 0; i < groups.size(); i++) {
                checkedGroups.add(i, true);
            }
        } else {
            if (selectedTeachers != null && !selectedTeachers.isEmpty()) {
                for (int i = 0; i < groups.size(); i++) {
                    // contains uses AddressListItemData's equals, so a group is pre-ticked only
                    // when an equal object is in selectedTeachers.
                    if (selectedTeachers.contains(groups.get(i))) {
                        checkedGroups.add(i, true);
                    } else {
                        checkedGroups.add(i, false);
                    }
                }
            } else {
                for (int i = 0; i < groups.size(); i++) {
                    checkedGroups.add(i, false);
                }
            }
        }
        // Each group's slot is set to null here. A map has to be stored at that index through
        // getCheckedChildren before the group's children are drawn, because getChildView reads the
        // map without a null check.
        checkedChildren = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            List<AddressListItemData> childs = children.get(i);
            checkedChildren.add(i, null);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View groupView,
                             final ViewGroup parent) {
        // A new row is inflated on every call, so the checkbox and spinner are rebuilt from the
        // lists each time instead of being kept in the view.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.sub_select_contact_teacher_level_two_group_item, null);

        ImageView pos = (ImageView) view.findViewById(R.id.fm_sub_contact_level_two_group_item_pos);
        TextView name = (TextView) view.findViewById(R.id.fm_sub_contact_level_two_group_item_name);

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.fm_sub_contact_level_two_group_item_checked);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_ll);

        final CircularProgressView progress = (CircularProgressView) view.findViewById(R.id.ivLoad);

        final AddressListItemData groupData = groups.get(groupPosition);

        // While this flag, set from outside through getGroupCheckedState, is true, a running
        // spinner replaces the expand arrow. Unboxing needs an entry for the index, which the
        // constructor provides.
        if (groupCheckedState.get(groupPosition)) {
            progress.setVisibility(View.VISIBLE);
            pos.setVisibility(View.GONE);
            progress.startAnimation();
        } else {
            progress.setVisibility(View.GONE);
            pos.setVisibility(View.VISIBLE);
        }

        checkBox.setChecked(checkedGroups.get(groupPosition));

        name.setText(StringUtil.isEmpty(groupData.getName()) ? "" : groupData.getName());

        if (isExpanded) {
            pos.setImageResource(R.drawable.common_expand_expand);
        } else {
            pos.setImageResource(R.drawable.common_expand_cos);
        }

        // The tap lands on the row's layout, not the checkbox, and the checkbox's current tick
        // decides the new state. A ticked group unticks itself and all its children; an unticked
        // one ticks them. With no child map, only the group flag flips.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<AddressListItemData, Boolean> map = checkedChildren.get(groupPosition);
                if (map != null) {
                    List<AddressListItemData> childList = children.get(groupPosition);
                    for (AddressListItemData child : childList) {
                        if (checkBox.isChecked()) {
                            map.put(child, false);
                        } else {
                            map.put(child, true);
                        }
                    }
                    if (checkBox.isChecked()) {
                        checkedGroups.set(groupPosition, false);
                    } else {
                        checkedGroups.set(groupPosition, true);
                    }
                } else {
                    if (checkBox.isChecked()) {
                        checkedGroups.set(groupPosition, false);
                    } else {
                        checkedGroups.set(groupPosition, true);
                    }
                }
                // Redrawing rebuilds every row from the lists, so the checkbox is never set
                // directly here. The activity's select-all flag is then recomputed from its own
                // check.
                notifyDataSetChanged();
                SelectedTeacherTwoActivity activity = (SelectedTeacherTwoActivity) context;
                activity.setCheckedAll(activity.isAllChildrenChecked());
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View childView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.fm_sub_contact_common_child_item,
                null);
        CircleImageView headImg = (CircleImageView) view.findViewById(R.id.fm_sub_contact_common_child_item_head);
        TextView name = (TextView) view.findViewById(R.id.fm_sub_contact_common_child_item_name);
        ImageView phoneLayout = (ImageView) view.findViewById(R.id.fm_sub_contact_common_child_item_phone);
        ImageView chatLayout = (ImageView) view.findViewById(R.id.fm_sub_contact_common_child_item_message);

        phoneLayout.setVisibility(View.GONE);
        chatLayout.setVisibility(View.GONE);

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.fm_sub_contact_common_child_item_checked);
        LinearLayout click = (LinearLayout) view.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_ll);
        final AddressListItemData child = children.get(groupPosition).get(childPosition);
        final HashMap<AddressListItemData, Boolean> map = checkedChildren.get(groupPosition);
        checkBox.setVisibility(View.VISIBLE);
        // A child with no entry in the map yet shows as unticked.
        if (map.get(child) != null) {
            checkBox.setChecked(map.get(child));
        } else {
            checkBox.setChecked(false);
        }

        // Toggles this child's tick on screen and in the map, then recounts the map so the group
        // is ticked only when every entry is true. For a map of 3 children with 2 ticked, tapping
        // the third gives 3 of 3 and ticks the group; tapping any one again gives 2 of 3 and
        // unticks it.
        click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<AddressListItemData, Boolean> childMap = checkedChildren.get(groupPosition);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    childMap.put(child, false);
                } else {
                    checkBox.setChecked(true);
                    childMap.put(child, true);
                }
                checkedChildren.set(groupPosition, childMap);
                int finsh = 0;
                Collection<Boolean> list = childMap.values();
                for (Boolean boo : list) {
                    if (boo) {
                        finsh++;
                    }
                }
                // This is the same list object as checkedGroups, so the sets below change it
                // directly.
                ArrayList<Boolean> group = checkedGroups;
                // Only entries already in the map are counted, so children never put in it do not
                // keep the group from being ticked.
                if (finsh == childMap.size()) {
                    group.set(groupPosition, true);
                } else {
                    group.set(groupPosition, false);
                }

                checkedGroups = group;
                notifyDataSetChanged();
            }
        });

        GlideImageLoader.loadCenterCropImage(context, headImg,
                child.getPhoto(),
                R.drawable.user_head_img_default,
                R.drawable.user_head_img_default);
        name.setText(StringUtil.isEmpty(child.getName()) ? "" : child.getName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<List<AddressListItemData>> getChildren() {
        return children;
    }

    public ArrayList<Boolean> getCheckedGroups() {
        return checkedGroups;
    }

    /**
     * Callers store each group's child map through this live list; getChildView and both click
     * handlers read it by group index.
     */
    public ArrayList<HashMap<AddressListItemData, Boolean>> getCheckedChildren() {
        return checkedChildren;
    }

    /**
     * Returns the live loading flags; setting one to true shows that group's spinner on the next
     * redraw.
     */
    public HashMap<Integer, Boolean> getGroupCheckedState() {
        return groupCheckedState;
    }
}
