/*
 * Lets the user pick at most one of the teacher's classes as the publish scope and sends that
 * choice back to the caller. initData reads the current classIds and classNames from the intent
 * and builds one tag for each unit in teacherData. If there are no units, the class section is
 * hidden instead. Tapping a tag selects it, or clears the choice if it was already selected, and
 * the adapter redraws every tag. The right title button returns the current classIds and
 * classNames with RESULT_OK and closes the screen.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.SecFlagBean;
import com.telvorix.educationinformation.component.taglayout.FlowLayout;
import com.telvorix.educationinformation.component.taglayout.TagAdapter;
import com.telvorix.educationinformation.component.taglayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ManageSendTargetActivity extends BaseBussActivity implements View.OnClickListener {

    private LinearLayout classLayout;

    private TagFlowLayout classFlowLayout;

    private List<SecFlagBean> flags;

    private SecFlagTagAdapter adapter;

    /**
     * "0" means no class is chosen; initData overwrites this with the intent extra, which is null
     * when the extra is missing.
     */
    private String classIds="0";//选中的班级ID

    private String classNames;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_manage_send_target);
    }

    @Override
    public void findViews() {
        super.findViews();
        classLayout = findViewById(R.id.class_layout);
        classFlowLayout = findViewById(R.id.class_recyclerview);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent= getIntent();
        if(intent!=null){
            classIds = intent.getStringExtra("classIds");
            classNames = intent.getStringExtra("classNames");
        }
        titleText.setText("选择发布范围");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        flags = new ArrayList<SecFlagBean>();
        fillClassTags();
    }


    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(this);
    }

    private void fillClassTags() {
        // teacherData comes from the base class. Each unit's id is stored as a string so that it
        // can be compared directly with classIds.
        if (teacherData.getUnits() != null && teacherData.getUnits().size() > 0) {
            for (EduunitData classBean : teacherData.getUnits()
                    ) {
                SecFlagBean flagBean = new SecFlagBean();
                flagBean.setFlagId(classBean.getEduunitid() + "");
                flagBean.setFlagname(classBean.getEduunitname());
                flags.add(flagBean);
            }
            adapter = new SecFlagTagAdapter(flags, 2);
            classFlowLayout.setAdapter(adapter);
        } else {
            classLayout.setVisibility(View.GONE);
        }
    }

    /**
     * rightButton is the only view given this listener, so only the title button case is handled.
     * The result carries the selection even when the user changed nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tv_btn:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("classIds", classIds);
                bundle.putString("classNames", classNames);
                intent.putExtras(bundle);
                // The result is set before finish() so that the calling screen receives it in
                // onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
                transitionBack();
                break;
        }
    }

    /**
     * Draws one tag per class. The single selected tag is highlighted by comparing its id with the
     * activity's classIds field, which the click handlers change.
     */
    private class SecFlagTagAdapter extends TagAdapter<SecFlagBean> {
        private int type;

        public SecFlagTagAdapter(List<SecFlagBean> datas, int type) {
            super(datas);
            this.type = type;
        }

        @Override
        public View getView(FlowLayout parent, int position, SecFlagBean flag) {
            LayoutInflater mInflater = LayoutInflater.from(activity);
            View flagTag = mInflater.inflate(R.layout.flag_tag_item, classFlowLayout, false);
            TextView flagTextView = flagTag.findViewById(R.id.flag_tag_tv);
            flagTextView.setText(flag.getFlagname());
            // classIds + "" turns a null classIds into "null", so the comparison cannot throw and
            // no tag is highlighted.
            if (flag.getFlagId().contentEquals(classIds + "")) {
                flagTextView.setTextColor(activity.getResources().getColor(R.color.green_1));
                flagTextView.setBackgroundResource(R.drawable.flag_shape_rectangle_bg);
            } else {
                flagTextView.setTextColor(activity.getResources().getColor(R.color.black_1));
                flagTextView.setBackgroundResource(R.drawable.flag_shape_rectangle_bg_nor);
            }
            flagTextView.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // This works as a toggle. With classIds "12", tapping tag "12" resets the
                    // choice to "0" and an empty name, and tapping tag "15" replaces it with "15".
                    // notifyDataChanged runs getView again for every tag, so only one tag stays
                    // highlighted.
                    if (flag.getFlagId().contentEquals(classIds + "")) {
                        classIds = "0";
                        classNames = "";
                        adapter.notifyDataChanged();
                    } else {
                        classIds = flag.getFlagId();
                        classNames = flag.getFlagname();
                        adapter.notifyDataChanged();
                    }

                }
            });
            return flagTag;
        }
    }
}
