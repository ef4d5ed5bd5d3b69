/*
 * Lets the user choose which classes, plus one staff entry, a post is published to, and returns
 * that choice to the caller. initData builds comboxItems: first a staff entry with real value
 * "-1", then one entry per class from ClassDao with the class id as its real value. It then
 * pre-checks entries from the extras passed in. Row clicks and the select-all row edit each
 * entry's check state and keep allChecked in step. Confirming returns allChecked and the whole
 * list with RESULT_OK. In region mode the buttons and the select-all row are hidden and row clicks
 * are ignored, so the list is only shown.
 */
package com.telvorix.educationinformation.activity.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.ComboxData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.component.xrecycleview.DividerItemDecoration;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectedClassActivity extends BaseBussActivity
        implements ItemEventListener.OnItemClickListener {
    private XRecyclerView recyclerView;
    private LinearLayout checkedContainer;
    private List<EduunitData> eduUnits;
    private List<ComboxData> comboxItems;
    private ClassDao classDao;
    private ClassSelectAdapter classAdapter;
    private boolean allChecked = false;
    /**
     * Only sets the initial check state of the staff entry.
     */
    private boolean selectTeacher = false;
    /**
     * A comma-separated list of real values whose entries start checked when allChecked is false.
     */
    private String checkedClassIds = "";
    private String checkedClassNames = "";
    private CheckBox selectAllBox;
    private boolean regionMode = false;
    private int dynamicType = 0;//1为同事圈

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_select_class);
        setShowTitleBar(true);
        setAutoInitToast(false);
        activity = this;
    }

    @Override
    public void findViews() {
        super.findViews();
        recyclerView = (XRecyclerView) findViewById(R.id.fm_sub_contact_level_two_list);
        checkedContainer = (LinearLayout) findViewById(R.id.sub_select_contact_level_two_checked_view);
        selectAllBox = (CheckBox) findViewById(R.id.sub_select_contact_level_two_checked);
    }

    @Override
    public void initData() {
        super.initData();
        // The back arrow is hidden and a cancel text is shown instead; region mode below reverses
        // this.
        leftImage.setVisibility(View.GONE);
        leftButtonText.setText("取消");
        leftButtonText.setTextColor(getResources().getColor(R.color.black_1));
        leftButtonText.setVisibility(View.VISIBLE);
        classDao = new ClassDao(activity);
        comboxItems = new ArrayList<>();
        eduUnits = classDao.getClassList();
        titleText.setText("发布范围");
        rightButtonText.setText("确定");
        rightButtonText.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 1, CommonUtils.dpToPx(activity
                , 1f)));
        // getBoolean and getInt fall back to false and 0 for missing keys, while getString returns
        // null, so checkedClassIds can be null here.
        if (getIntent() != null && getIntent().getExtras() != null) {
            allChecked = getIntent().getExtras().getBoolean("isCheckedAllclass");
            selectTeacher = getIntent().getExtras().getBoolean("isSelectteacher");
            checkedClassIds = getIntent().getExtras().getString("ischeckclassids");
            checkedClassNames = getIntent().getExtras().getString("ischeckclassnames");
            dynamicType = getIntent().getExtras().getInt("isDynamic", 0);
            selectAllBox.setChecked(allChecked);
            regionMode = getIntent().getExtras().getBoolean("ischeckRegion");
        } else {
            // Without extras the screen shows the empty state and hides the select-all row.
            showStateView(STATE_NULL);
            checkedContainer.setVisibility(View.GONE);
        }
        if (regionMode) {
            leftButtonText.setVisibility(View.GONE);
            rightButtonText.setVisibility(View.GONE);
            leftImage.setVisibility(View.VISIBLE);
            checkedContainer.setVisibility(View.GONE);
        }
        // The staff entry is always first in comboxItems with real value "-1", and its label
        // depends on dynamicType.
        ComboxData teacherData = new ComboxData();
        if(dynamicType==1){
            teacherData.setV_display_value("同事圈");
        }else{
            teacherData.setV_display_value("教职工");
        }

        teacherData.setV_real_value("-1");
        teacherData.setCheckState(selectTeacher);
        comboxItems.add(teacherData);
        for (EduunitData eduunitData : eduUnits) {
            ComboxData data = new ComboxData();
            data.setV_display_value(eduunitData.getEduunitname());
            data.setV_real_value(String.valueOf(eduunitData.getEduunitid()));
            comboxItems.add(data);
        }
        classAdapter = new ClassSelectAdapter(activity, R.layout.condition_choose_item, comboxItems);
        recyclerView.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener(this);
        String[] classids = null;
        if (!StringUtil.isEmpty(checkedClassIds)) {
            classids = checkedClassIds.split(",");
        }
        // Pre-checking only ever sets states to true, so the staff entry keeps the state from
        // selectTeacher unless "-1" is in the id list. For example, ids "12,15" check the entries
        // whose real values are "12" and "15" and leave the others as built.
        if (!allChecked) {
            if (classids != null && classids.length > 0) {
                for (ComboxData comboxData : comboxItems) {
                    for (String id : classids) {
                        if (id.equals(comboxData.getV_real_value())) {
                            comboxData.setCheckState(true);
                        }
                    }
                }
            }
        } else {
            // When everything was checked before, the id list is ignored and every entry,
            // including the staff one, is checked.
            for (ComboxData comboxData : comboxItems) {
                comboxData.setCheckState(true);
            }
        }

        classAdapter.notifyDataSetChanged();
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButtonText.setOnClickListener(clickListener);
        checkedContainer.setOnClickListener(clickListener);
        leftButtonText.setOnClickListener(clickListener);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        hideLoading();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Cancelling finishes without calling setResult, so the caller receives
                // RESULT_CANCELED and no data.
                case R.id.common_title_left_btn:
                    finish();
                    break;
                case R.id.sub_select_contact_level_two_checked_view:
                    // The whole list toggles together: every entry, including the staff entry,
                    // takes the new allChecked value, and the select-all box follows.
                    if (!allChecked) {
                        allChecked = true;
                        for (ComboxData comboxData : comboxItems) {
                            comboxData.setCheckState(true);
                        }
                        selectAllBox.setChecked(true);
                    } else {
                        allChecked = false;
                        for (ComboxData comboxData : comboxItems) {
                            comboxData.setCheckState(false);
                        }
                        selectAllBox.setChecked(false);
                    }
                    classAdapter.notifyDataSetChanged();
                    break;
                case R.id.common_title_tv_btn:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isCheckedAllclass", allChecked);
                    // comboxItems is an ArrayList, which implements Serializable, and the caller
                    // gets every entry with its check state rather than only the checked ones.
                    bundle.putSerializable("chenkedclass", (Serializable) comboxItems);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    public class ClassSelectAdapter extends BaseRecyclerAdapter<ComboxData> {

        public ClassSelectAdapter(Context context, int layoutId, List<ComboxData> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ComboxData item, int position) {
            holder.setText(R.id.condition_name, item.getV_display_value());
            // When dynamicType is 1, only the row at adapter position 1 is drawn green; every
            // other row is black, and when dynamicType is not 1 every row is black.
            if(position==1&&dynamicType==1){
                holder.setTextColor(R.id.condition_name,getResources().getColor(R.color.green_1));
            }else{
                holder.setTextColor(R.id.condition_name,getResources().getColor(R.color.black_1));
            }
            if (item.isCheckState()) {
                holder.setVisible(R.id.is_select_img, true);
            } else {
                holder.setVisible(R.id.is_select_img, false);
            }
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Clicks do nothing in region mode.
        if (!regionMode) {
            // Click positions are one ahead of comboxItems indices, so position 1 is the staff
            // entry.
            if (!comboxItems.get(position - 1).isCheckState()) {
                comboxItems.get(position - 1).setCheckState(true);
                // allChecked ends up true only if every entry is checked, because the loop stops
                // at the first unchecked one. For example, with three entries of which two are
                // checked, checking the third sets allChecked and ticks the select-all box.
                for (ComboxData data : comboxItems) {
                    if (data.isCheckState()) {
                        allChecked = true;
                    } else {
                        allChecked = false;
                        break;
                    }
                }
                selectAllBox.setChecked(allChecked);
            } else {
                // Unchecking any entry means the list is no longer complete, so allChecked and the
                // box are cleared without scanning.
                comboxItems.get(position - 1).setCheckState(false);
                allChecked = false;
                selectAllBox.setChecked(false);
            }
            classAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }
}
