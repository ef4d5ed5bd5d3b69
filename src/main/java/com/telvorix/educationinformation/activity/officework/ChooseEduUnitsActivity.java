/*
 * Lets the user pick education units from a list passed in the intent and returns the chosen ids
 * and names to the caller. The selection lives on the EduUnitsBean objects themselves: initData
 * marks those whose id is in the comma-separated "selectId" extra, then binds the list to a
 * TagFlowLayout through EduUnitTagAdapter. Tapping a tag flips that bean's flag and restyles the
 * tag in place, while the select-all row flips every bean and redraws all tags. The title-bar
 * button joins the selected ids and names into the result and closes the screen.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.EduUnitsBean;
import com.telvorix.educationinformation.component.taglayout.FlowLayout;
import com.telvorix.educationinformation.component.taglayout.TagAdapter;
import com.telvorix.educationinformation.component.taglayout.TagFlowLayout;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class ChooseEduUnitsActivity extends BaseBussActivity implements OnClickListener {

    /**
     * selectedIds holds the incoming comma-separated preselection; deptIds and deptNames are
     * rebuilt on submit and sent back as the result.
     */
    private String selectedIds, deptIds = "", deptNames;
    private TagFlowLayout tagLayout;
    private LinearLayout selectAllLayout;
    private ImageView selectAllIcon;
    private ChooseEduUnitsActivity.EduUnitTagAdapter adapter;
    /**
     * Changed only by the select-all row, so single tag taps do not change which way the next
     * select-all press goes.
     */
    private boolean allSelected = false;
    private List<EduUnitsBean> eduUnits;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_choose_edu);
    }

    @Override
    public void findViews() {
        super.findViews();
        selectAllLayout = (LinearLayout) findViewById(R.id.tv_teacher_select_all_layout);
        selectAllIcon = (ImageView) findViewById(R.id.tv_teacher_select_all_icon);
        tagLayout = (TagFlowLayout) findViewById(R.id.teacher_recyclerview);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // The list comes from the caller; setting flags on these beans is what the adapter and
            // submit step read later.
            eduUnits = (List<EduUnitsBean>) intent.getSerializableExtra("eduUnits");
            selectedIds = intent.getStringExtra("selectId");

            if (!StringUtil.isEmpty(selectedIds) && eduUnits != null) {
                // Ids are matched exactly, with no trimming: "3,5" marks units with ids 3 and 5,
                // but a " 5" after a space matches nothing.
                String ids[] = selectedIds.split(",");
                if (ids != null && ids.length > 0) {
                    for (String str : ids) {
                        for (EduUnitsBean eduUnit : eduUnits) {
                            if (str.equals(eduUnit.getEduunitid())) {
                                eduUnit.setSelect(true);
                            }
                        }
                    }
                }
            }

            // The adapter is made only for a non-empty list, so select-all does nothing when no
            // units were passed.
            if (eduUnits != null && eduUnits.size() > 0) {
                adapter = new ChooseEduUnitsActivity.EduUnitTagAdapter(eduUnits, 1);
                tagLayout.setAdapter(adapter);
            }
        }

        titleText.setText("选择班级");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        selectAllLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_teacher_select_all_layout:
                if (adapter != null && eduUnits != null && eduUnits.size() > 0) {
                    // Select-all toggles: with allSelected false, every bean is selected and the
                    // icon shows checked; the next press clears every bean.
                    if (allSelected) {
                        for (EduUnitsBean eduUnits : eduUnits) {
                            eduUnits.setSelect(false);
                        }
                        adapter.notifyDataChanged();
                        allSelected = false;
                        selectAllIcon.setBackgroundResource(R.drawable.common_select_nor);
                    } else {
                        for (EduUnitsBean eduUnits : eduUnits) {
                            eduUnits.setSelect(true);
                        }
                        adapter.notifyDataChanged();
                        allSelected = true;
                        selectAllIcon.setBackgroundResource(R.drawable.common_select);
                    }
                }
                break;
            case R.id.common_title_tv_btn:
                // Nothing is returned and the screen stays open when the unit list is null or
                // empty.
                if (eduUnits != null && eduUnits.size() > 0) {
                    deptIds = "";
                    deptNames = "";
                    int index = 0;
                    for (EduUnitsBean eduUnit : eduUnits) {
                        if (eduUnit.isSelect()) {
                            // index only records that a first selected unit was found: ids are
                            // joined with "," and names with "、", so selected units 3 and 5 named
                            // A and B give "3,5" and "A、B".
                            if (index != 0) {
                                deptIds = deptIds + "," + eduUnit.getEduunitid();
                                deptNames = deptNames + "、" + eduUnit.getEduunitname();
                            } else {
                                deptIds = eduUnit.getEduunitid();
                                deptNames = eduUnit.getEduunitname();
                                ++index;
                            }
                        }
                    }
                    // With no unit selected, deptIds and deptNames are returned as empty strings
                    // with RESULT_OK.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("deptIds", deptIds);
                    bundle.putString("deptNames", deptNames);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    private class EduUnitTagAdapter extends TagAdapter<EduUnitsBean> {

        private int mode = 0;

        public EduUnitTagAdapter(List<EduUnitsBean> datas, int mode) {
            super(datas);
            this.mode = mode;
        }

        /**
         * Builds one tag per unit, styled from the bean's flag; selected tags get the green_1
         * color and filled background.
         */
        @Override
        public View getView(FlowLayout parent, int position, final EduUnitsBean unit) {
            View v = LayoutInflater.from(activity).inflate(R.layout.flag_tag_item, tagLayout, false);
            final TextView tagText = (TextView) v.findViewById(R.id.flag_tag_tv);
            tagText.setText(unit.getEduunitname());
            if (unit.isSelect()) {
                int drawableW = ChooseEduUnitsActivity.this.subtitleView.getResources()
                        .getColor(R.color.green_1);
                tagText.setTextColor(drawableW);
                tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg);
            } else {
                int drawableW = ChooseEduUnitsActivity.this.subtitleView.getResources()
                        .getColor(R.color.black_1);
                tagText.setTextColor(drawableW);
                tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg_nor);
            }
            tagText.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // Each tap flips the bean's flag and restyles only this tag, so the result
                    // reflects it without redrawing the layout.
                    if (unit.isSelect()) {
                        unit.setSelect(false);
                        int tvColor = ChooseEduUnitsActivity.this.subtitleView.getResources()
                                .getColor(R.color.black);
                        tagText.setTextColor(tvColor);
                        tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg_nor);
                    } else {
                        unit.setSelect(true);
                        int tvColor = ChooseEduUnitsActivity.this.subtitleView.getResources()
                                .getColor(R.color.green_1);
                        tagText.setTextColor(tvColor);
                        tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg);
                    }

                }
            });

            return v;
        }

    }
}
