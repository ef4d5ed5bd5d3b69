/*
 * Lets the user pick classes from the school's address list, shown as a checkable list with a
 * select-all row. initData hides the select-all row, shows loading and starts the request. On
 * success ClassListCallback keeps only entries of type 5, builds the adapter through setupAdapter
 * and then shows the row. The adapter maps each entry's item id, as a string, to its checked
 * state. A list tap toggles one entry and the select-all row toggles all of them; both keep the
 * select-all box in step with that map. getSelectedItems reads the checked values back from the
 * adapter, or returns null before it exists.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.CheckBoxHolder;
import com.telvorix.educationinformation.adapter.common.CheckableListAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.data.AddressListAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The no-argument constructor leaves selectedNames null until initData swaps in an empty list. The
 * three-argument one passes context and id to the base fragment and keeps the initial key list.
 */
public class SelectClassFragment extends BaseFragment
{
    private ListView classListView;

    private CheckBox selectAllBox;
    private RelativeLayout selectAllLayout;

    private ClassAdapter classAdapter;

    /**
     * Holds the entries of type 5 from the latest successful response. Each such response replaces
     * it with a new list, which setupAdapter hands to the adapter.
     */
    private List<AddressListItemData> classes;

    /**
     * Holds the item ids, as strings, that start out checked. The adapter receives this list as
     * its keys, and initCheckedItems marks an entry checked when its id string is in it.
     */
    private ArrayList<String> selectedNames;

    public SelectClassFragment()
    {

    }

    public SelectClassFragment(Context context, Integer id, ArrayList<String> names)
    {
        super(context, id);
        selectedNames = names;
    }

    @Override protected void initView(View parent)
    {
        super.initView(parent);
        bindViews(parent);
        selectAllBox = (CheckBox) parent.findViewById(R.id.choose_class_select_all);
        classListView = (ListView) parent.findViewById(R.id.choose_class_list);
        selectAllLayout = (RelativeLayout) parent.findViewById(R.id.choose_class_select_all_rl);
    }

    @Override protected void initData()
    {
        super.initData();

        // Kept hidden until the callback has built the adapter and attached the select-all
        // listener; the callback then makes it visible.
        selectAllLayout.setVisibility(View.GONE);

        // A null list from either constructor becomes empty, so the adapter's keys.contains checks
        // never run on null.
        if (selectedNames == null)
            selectedNames = new ArrayList<String>();

        // loadClasses returns at once. The callback later hides loading on success or replaces it
        // with an error state.
        showLoading();
        loadClasses();
    }

    @Override protected void initListener()
    {
        super.initListener();
    }

    public void setupAdapter()
    {
        // Must run after classes has been filled. The adapter is built from that list and from the
        // selectedNames keys, and initCheckedItems turns those keys into checked states.
        classAdapter = new ClassAdapter(context, classes, R.layout.sub_chooseclass_list_item,
                                        R.id.choose_class_checked, selectedNames);
        classListView.setAdapter(classAdapter);

        // hasUnchecked always returns the opposite of isAllChecked, so exactly one of these two
        // calls sets the box. With an empty class list, isAllChecked is true and the box starts
        // checked.
        if (classAdapter.isAllChecked())
            selectAllBox.setChecked(true);
        if (classAdapter.hasUnchecked())
            selectAllBox.setChecked(false);

        // The adapter itself handles row taps. The shared click handler is attached only to the
        // select-all row.
        classListView.setOnItemClickListener(classAdapter);
        selectAllLayout.setOnClickListener(selectAllClickListener);
    }

    public void loadClasses()
    {
        // The school id goes in as itemId and type is fixed at "3". Narrowing to type-5 entries
        // happens in the callback, not in the request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("itemId", schoolId + "");
        params.put("type", "3");
        retrofit.create(EducationApi.class)
                .getStudentAddressList(params)
                .enqueue(new ClassListCallback());
    }

    /**
     * Branches on the clicked view's id; here it is registered only on the select-all row.
     */
    private View.OnClickListener selectAllClickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.common_title_btnSure:
                    if (classAdapter.getCheckedValues() != null &&
                        !classAdapter.getCheckedValues().isEmpty())
                    {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("select", classAdapter.getCheckedValues());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                    }
                    else
                    {
                        CommonUtils.showShortToast(context, "你还没有选择班级喔！");
                    }
                    break;
                case R.id.choose_class_select_all_rl:
                    // Flips the box first and then applies the same state to every entry through
                    // the adapter. The box therefore shows the action just taken, not a recount of
                    // the items.
                    if (selectAllBox.isChecked())
                    {
                        selectAllBox.setChecked(false);
                        classAdapter.deselectAll();
                    }
                    else
                    {
                        selectAllBox.setChecked(true);
                        classAdapter.selectAll();
                    }
                    break;
            }
        }
    };

    /**
     * Returns null until a successful load has built the adapter.
     */
    public HashMap<String, String> getSelectedItems()
    {
        if (classAdapter != null)
            return classAdapter.getCheckedValues();
        else
            return null;
    }

    /**
     * Sends the same request again. A successful response replaces classes and rebuilds the
     * adapter, reading selectedNames afresh.
     */
    @Override public void onRetry()
    {
        super.onRetry();
        loadClasses();
    }

    public ClassAdapter getAdapter()
    {
        return classAdapter;
    }

    /**
     * Checkable list over the class entries. Its state lives in checkedItems, keyed by each
     * entry's item id as a string, and it also serves as the ListView's item-click listener.
     */
    public class ClassAdapter extends CheckableListAdapter<AddressListItemData>
            implements AdapterView.OnItemClickListener
    {
        public ClassAdapter(Context context, List<AddressListItemData> data, int layoutId,
                            int checkboxId, ArrayList<String> keys)
        {
            super(context, data, layoutId, checkboxId, keys);
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // A tap only has an effect when the entry's id is in checkedItems. initCheckedItems
            // adds every item, so each row loaded with the adapter toggles.
            AddressListItemData entry = getItem(position);

            if (checkedItems.containsKey(entry.getItemId() + "")) //如果这个项目存在条目中
            {
                CheckItem checkItem = checkedItems.get(entry.getItemId() + "");

                //切换checkbox状态
                if (checkItem.getChecked())
                    checkItem.setChecked(false);
                else
                    checkItem.setChecked(true);

                // Re-putting the same object leaves the mapping as it was. notifyDataSetChanged
                // then rebinds the rows so each checkbox shows the toggled state.
                checkedItems.put(entry.getItemId() + "", checkItem);
                classAdapter.notifyDataSetChanged();

                // Re-syncs the select-all box after each toggle. For example, with three classes
                // all checked, unchecking one makes hasUnchecked true and clears the box.
                if (isAllChecked())
                    selectAllBox.setChecked(true);
                if (hasUnchecked())
                    selectAllBox.setChecked(false);
            }
        }

        /**
         * Returns false at the first mapped entry that is unchecked. Items with no map entry are
         * skipped, so an empty list, or one with no mapped items, gives true.
         */
        public boolean isAllChecked()
        {
            for (AddressListItemData data : items)
            {
                if (checkedItems.containsKey(data.getItemId() + ""))
                {
                    if (!checkedItems.get(data.getItemId() + "").getChecked())
                        return false;
                }
            }
            return true;
        }

        /**
         * Same scan as isAllChecked with the result inverted: returns true at the first mapped
         * entry that is unchecked.
         */
        public boolean hasUnchecked()
        {
            for (AddressListItemData data : items)
            {
                if (checkedItems.containsKey(data.getItemId() + ""))
                {
                    if (!checkedItems.get(data.getItemId() + "").getChecked())
                        return true;
                }
            }
            return false;
        }

        /**
         * Rebuilds the map from scratch for the current items, so every item gets an entry. For
         * example, with keys ["12"] and items with ids 12 and 15, id 12 starts checked and id 15
         * unchecked.
         */
        @Override protected void initCheckedItems()
        {
            checkedItems = new HashMap<String, CheckItem>();
            String key;
            for (AddressListItemData data : items)
            {
                //将AddressListItemData的id作为key
                key = data.getItemId() + "";
                if (keys.contains(key)) //如果已经选择了，则将其checked值设为true
                    checkedItems.put(key, new CheckItem(true, data.getName()));
                else
                    checkedItems.put(key, new CheckItem(false, data.getName()));
            }
        }

        /**
         * Returns the holder subclass that also looks up the name text view.
         */
        @Override protected CheckBoxHolder createHolder()
        {
            return new ClassNameHolder();
        }

        /**
         * Sets the checkbox from the map, not from whatever state a recycled row view carried, so
         * a reused row never shows the previous row's check.
         */
        @Override public void bindHolder(CheckBoxHolder holder, int position, View convertView)
        {
            ClassNameHolder classNameHolder = (ClassNameHolder) holder;
            AddressListItemData data = items.get(position);

            if (checkedItems.containsKey(data.getItemId() + ""))
            {
                if (checkedItems.get(data.getItemId() + "").getChecked())
                    classNameHolder.checkBox.setChecked(true);
                else
                    classNameHolder.checkBox.setChecked(false);
            }
            else //如果map中还没有该项目，则默认checkbox为未选中状态
            {
                classNameHolder.checkBox.setChecked(false);
            }
            // The name goes in as the single extra that ClassNameHolder.handleExtras reads at
            // index 0.
            classNameHolder.handleExtras(new String[]{data.getName()});
        }

        /**
         * Extends the base checkbox holder with the class-name text view from the same row layout.
         */
        private class ClassNameHolder extends CheckBoxHolder
        {
            private TextView nameView;

            @Override public void findViews(View view, int position)
            {
                super.findViews(view, position);
                nameView = (TextView) view.findViewById(R.id.choose_class_name);
            }

            @Override public void handleExtras(Object[] extras)
            {
                // A null or empty name clears the text view.
                nameView.setText(extras[0] == null ? "" : extras[0].toString());
            }
        }

    }

    /**
     * Only code 10000 with a non-empty data list builds the UI. Other outcomes go to an error
     * state.
     */
    private class ClassListCallback extends AppResponseCallback<AddressListAppData>
    {
        @Override public void handleResponse(Call<AddressListAppData> call,
                                             Response<AddressListAppData> response)
        {
            if (response != null && response.body() != null)
            {
                AddressListAppData data = response.body();
                if (data != null)
                {
                    switch (data.getRtnCode())
                    {
                        case 10000:
                            // A 10000 response whose data is null or empty is shown as error state
                            // 10002, the same as code 10002.
                            if (data.getRtnData() != null && !data.getRtnData().isEmpty())
                            {
                                classes = new ArrayList<>();
                                for (AddressListItemData itemData : data.getRtnData())
                                {
                                    // Only type-5 entries are kept. If none match, the adapter is
                                    // still built on an empty list and the select-all row is
                                    // shown.
                                    if (itemData.getType() == 5)
                                        classes.add(itemData);
                                }
                                // setupAdapter needs classes to be filled first. The select-all
                                // row becomes visible only after the adapter and its click
                                // listener exist.
                                setupAdapter();
                                selectAllLayout.setVisibility(View.VISIBLE);
                                hideLoading();
                            }
                            else
                                showErrorState(10002);
                            break;
                        case 10002:
                            showErrorState(10002);
                            break;
                        case 10003:
                            showErrorState(10003);
                            break;
                        // Any code other than the three handled ones shows error state 10001.
                        default:
                            showErrorState(10001);
                            break;
                    }
                }
                else
                    showErrorState(10001);
            }
        }

        /**
         * A failed call shows the same error state as an unknown code.
         */
        @Override public void handleFailure(Call<AddressListAppData> call, Throwable t)
        {
            showErrorState(10001);
        }
    }
}
