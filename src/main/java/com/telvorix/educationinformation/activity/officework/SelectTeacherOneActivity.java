/*
 * Lists schools from the local SchoolDao and lets the user open each one to pick roles or
 * teachers. The per-school outcome is kept in three maps keyed by the school's item id: a
 * whole-school flag, the chosen roles and the chosen teachers. Tapping a row sends that school's
 * entries to SelectedTeacherTwoActivity with request code 100. The returned bundle updates the
 * maps, and the row labels are redrawn from them. The maps can arrive from the launching intent,
 * which restores an earlier selection, and the finish button returns all three under the same
 * keys.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.dao.SchoolDao;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择教师
 * */
public class SelectTeacherOneActivity extends BaseBussActivity {
    private ArrayList<AddressListItemData> items;
    private XListView listView;
    private TeacherListAdapter teacherAdapter;
    private SchoolDao schoolDao; // 数据加载类
    private HashMap<Integer, Boolean> schoolSelectMap;
    /**
     * Item id to the roles or teachers chosen inside that school. A missing key, a null list and
     * an empty list are all treated alike by the adapter.
     */
    private HashMap<Integer, ArrayList<AddressListItemData>> roleSelectedMap;
    private HashMap<Integer, ArrayList<AddressListItemData>> teaSelectedMap;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.common_list);
        setShowTitleBar(true);
        setAutoInitToast(true);
    }

    @Override
    public void findViews() {
        super.findViews();
        listView = (XListView) findViewById(R.id.pull_list);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("接收对象");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        schoolDao = new SchoolDao(activity);

        // The other two maps are read only when schoolSelectMap is present; any map still null is
        // created empty in loadTeachers.
        if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().getSerializable("schoolSelectMap")!=null){
            schoolSelectMap=(HashMap<Integer, Boolean>)getIntent().getExtras().getSerializable("schoolSelectMap");
            roleSelectedMap=(HashMap<Integer, ArrayList<AddressListItemData>>)getIntent().getExtras().getSerializable("roleSelectedMap");
            teaSelectedMap=(HashMap<Integer, ArrayList<AddressListItemData>>)getIntent().getExtras().getSerializable("teaSelectedMap");
        }


        loadTeachers();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        listView.setOnItemClickListener(itemClickListener);
        rightButton.setOnClickListener(confirmClickListener);
    }

    /**
     * 加载学校列表
     * */
    private void loadTeachers() {
        // The id 1 is passed as is. A null or empty result shows state view 10002 and returns
        // before the maps are set up.
        items = schoolDao.getSchoolBySchoolId(1);
        if (items == null || items.isEmpty()) {
            showStateView(10002);
            return;
        }

        if(roleSelectedMap==null){
            roleSelectedMap=new HashMap<Integer, ArrayList<AddressListItemData>>();
        }

        if(teaSelectedMap==null){
            teaSelectedMap=new HashMap<Integer, ArrayList<AddressListItemData>>();
        }


        // Seeding every school with false lets the adapter and the click handler read the flag
        // without a missing key; a map restored from the intent is used as given.
        if(schoolSelectMap==null){
            schoolSelectMap=new HashMap<Integer, Boolean>();
            for(AddressListItemData bean:items){
                schoolSelectMap.put(bean.getItemId(),false);
            }
        }


        // The adapter reads the three maps on every bind, so later map changes appear after
        // notifyDataSetChanged.
        teacherAdapter = new TeacherListAdapter(activity, items,
                R.layout.sub_select_teacher_one_list_item);
        listView.setAdapter(teacherAdapter);
        hideLoading();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry repeats the whole local load and rebuilds the adapter.
        loadTeachers();
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data,Bundle b) {
        super.onActivityResultData(requestCode, data,b);
        // Only the result for request code 100, the code used when opening a school, is handled.
        if(requestCode==100){
            AddressListItemData schoolBean=(AddressListItemData)b.getSerializable("selectedSchoolBean");
            boolean isCheckedAll=b.getBoolean("isCheckedAllSchool");

            // The flag is always written back, and a true result leaves the school's role and
            // teacher lists untouched.
            if(isCheckedAll){
               schoolSelectMap.put(schoolBean.getItemId(),isCheckedAll);
            }else{
               // Example: school 7 returns not-all, with roleSelectedList [r1] and no teacher
               // list. Its flag becomes false, its roles become [r1], and its previous teacher
               // list is kept.
               schoolSelectMap.put(schoolBean.getItemId(),false);

                if(b.getSerializable("roleSelectedList")!=null){
                    roleSelectedMap.put(schoolBean.getItemId(),(ArrayList<AddressListItemData>)b.getSerializable("roleSelectedList"));
                }

                if(b.getSerializable("teaSelectedList")!=null){
                    teaSelectedMap.put(schoolBean.getItemId(),(ArrayList<AddressListItemData>)b.getSerializable("teaSelectedList"));
                }
            }
            // Redraw so the school's label switches among 已全选, 已选 and blank.
            teacherAdapter.notifyDataSetChanged();

        }
    }




    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            if (adapterView.getItemAtPosition(position) == null)
                return;
            AddressListItemData bean = (AddressListItemData) adapterView
                    .getItemAtPosition(position);
            Intent intent = new Intent(activity,SelectedTeacherTwoActivity.class);

            Bundle b=new Bundle();
            // This school's three values are handed over; a missing role or teacher list is sent
            // as null, which the next screen replaces with an empty list.
            b.putBoolean("isCheckedAll",schoolSelectMap.get(bean.getItemId()));
            b.putSerializable("roleSelectedList",roleSelectedMap.get(bean.getItemId()));
            b.putSerializable("teaSelectedList",teaSelectedMap.get(bean.getItemId()));
            b.putSerializable("schoolData",bean);
            intent.putExtras(b);
            startActivityForResult(intent, 100);
        }
    };



    /**
     * Binds each school row to its name and to a selection label derived from the three shared
     * maps.
     */
    private class TeacherListAdapter extends
            BaseListAdapter<AddressListItemData> {


        public TeacherListAdapter(Context context,
                                  List<AddressListItemData> datas, int layoutId) {
            super(context, datas, layoutId);

        }

        @Override
        public View bindItemView(Context context, List<AddressListItemData> data,
                                 int itemLayoutId, int position, View convertView) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId,
                    null);
            TextView nameView = (TextView) convertView
                    .findViewById(R.id.fm_sub_contact_level_one_list_item_name);
            TextView tv_value = (TextView) convertView
                    .findViewById(R.id.fm_sub_contact_level_one_list_item_value);
            final AddressListItemData item = getItem(position);
            String name = item.getName();
            int key=item.getItemId();

            if (!StringUtil.isEmpty(name)) {
                nameView.setText(name);
            } else {
                nameView.setText("");
            }
            //判断是否是 全选
            if(schoolSelectMap.get(item.getItemId())){
                // The whole-school flag takes precedence; otherwise a non-empty role or teacher
                // list shows 已选. Example: flag false, roles {7:[r1]}, no teacher key gives 已选 for
                // school 7.
                tv_value.setText("已全选");
            }else if((roleSelectedMap.containsKey(key) && roleSelectedMap.get(key)!=null && !roleSelectedMap.get(key).isEmpty()) ||
                    (teaSelectedMap.containsKey(key) && teaSelectedMap.get(key)!=null && !teaSelectedMap.get(key).isEmpty())){
                tv_value.setText("已选");
            }else{
                tv_value.setText("");
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The row id is the school's item id rather than its position.
            return items.get(position).getItemId();
        }
    }


    private View.OnClickListener confirmClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            Bundle b=new Bundle();
            // The maps go back under the same keys this screen reads from its intent, so passing
            // them into the next launch restores the state.
            b.putSerializable("schoolSelectMap",schoolSelectMap);
            b.putSerializable("roleSelectedMap",roleSelectedMap);
            b.putSerializable("teaSelectedMap",teaSelectedMap);
            intent.putExtras(b);
            SelectTeacherOneActivity.this.setResult(RESULT_OK,intent);
            SelectTeacherOneActivity.this.finish();
        }
    };
}
