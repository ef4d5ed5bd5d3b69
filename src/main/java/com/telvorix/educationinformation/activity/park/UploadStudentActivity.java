/*
 * Lets a user pick who receives a message from two lists: staff groups, shown only when sms_type
 * is 5 and a department list exists, and the teacher's classes. Each group becomes a ComboxData
 * row drawn by a GroupAdapter. Tapping a row fetches its members through loadStudents, and
 * StudentListCallback re-ticks members picked earlier before the row expands into a nested
 * StudentAdapter. Earlier picks arrive as intent extras, split into whole groups and per-group
 * member maps. The title-bar button rebuilds those same structures from the rows and returns them
 * with setResult. Row checks, selected counts and both all-select flags are kept in step through
 * refreshAllChecked.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.ComboxData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.SchoolDeptData;
import com.telvorix.educationinformation.bean.data.SchoolDeptResponse;
import com.telvorix.educationinformation.bean.park.SelectOrdBean;
import com.telvorix.educationinformation.bean.park.SelectOrdData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class UploadStudentActivity extends BaseBussActivity {

    private RelativeLayout teachLayout,classLayout;
    private XRecyclerView teachRecycler,classRecycler;
    private LinearLayout teachAllLayout,classAllLayout;
    private ImageView teachAllIcon,classAllIcon;
    private TextView teachText,classText;

    /**
     * Mirrors whether every class row is checked. refreshAllChecked(0) keeps it current, and the
     * class all-select click reads it to decide whether that click selects or clears every class.
     */
    private boolean classAllChecked = false;//全选按钮是否被点击
    /**
     * Same flag for the staff rows, kept by refreshAllChecked(1) and read by the staff all-select
     * click.
     */
    private boolean teachAllChecked = false;

    /**
     * Staff groups to show. It comes from teacherData's cached list or, when that is empty, from
     * the reply handled by DeptListCallback.
     */
    private List<SchoolDeptData> deptList;
    /**
     * Row models built by setupTeachList and setupClassList and handed to the two GroupAdapters.
     * The click handlers change these objects and then call notifyDataSetChanged to redraw.
     */
    private List<ComboxData> teachItems;
    private List<ComboxData> classItems;

    private GroupAdapter teachAdapter;
    private GroupAdapter classAdapter;

    /**
     * Holds only the nested member adapter of the most recently bound expanded row.
     * GroupAdapter.convert replaces it on each such bind, so calling notifyDataSetChanged on it
     * refreshes one member list, not all of them.
     */
    private StudentAdapter studentAdapter;

    /**
     * Keys of selectedTeachMap, i.e. staff groups that came in with only some members picked.
     * setupTeachList fetches their members at once.
     */
    private ArrayList<Integer> selectedDeptIds;//从上一个页面带进来的已经选择的部门，园分组

    /**
     * Keys of selectedStudentMap, i.e. classes that came in with only some students picked.
     * setupClassList fetches their members at once.
     */
    private ArrayList<Integer> selectedUnitIds;//从上一个页面带进来的已经选择的班级ID

    /**
     * Cleared when sms_type is not 5 or no departments exist. While false, the staff rows are left
     * out of the returned result.
     */
    private boolean deptMode=true;//是否是部门模式，园分组
    private HashMap<Integer, HashMap<Integer,String>> selectedTeachMap;//上一个页面带进来的选择园分组里面的员工，key是园分组的ID，v(key=用户ID,v=名字)

    private HashMap<Integer, HashMap<Integer,String>> selectedStudentMap;//上一个页面带进来的选择班级里面的学生，key是班级的ID，v(key=用户ID,v=名字)
    private List<EduunitData> selectedClasses;//上一个页面带进来的已经选择的班级分组
    private List<SchoolDeptData> selectedDepts;//上一个页面带进来的园分组
    /**
     * Stays 5 when the extra is missing, and 5 is the only value that shows the staff section.
     */
    private int smsType=5;//发送类型

    /**
     * Checked member beans gathered when the user finishes, returned as teachBeans and classBeans.
     * Whole-group picks add no beans here; they go to selectedDepts and selectedClasses instead.
     */
    private List<SelectOrdBean> selectedTeachBeans;
    private List<SelectOrdBean> selectedClassBeans;
    @Override
    public void initLayout() {
        // Toast setup is not done automatically here; findViews calls initToastViews itself.
        super.initLayout();
        setContentView(R.layout.sub_upload_student_layout);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        teachRecycler=(XRecyclerView) findViewById(R.id.upload_student_teach_recycler);
        teachLayout=(RelativeLayout)findViewById(R.id.upload_student_teach_layout);
        teachAllLayout=(LinearLayout)findViewById(R.id.upload_student_teach_all_layout);
        teachAllIcon=(ImageView)findViewById(R.id.upload_student_teach_all_icon);
        teachText=(TextView) findViewById(R.id.upload_student_teach_text);

        classRecycler=(XRecyclerView) findViewById(R.id.upload_student_class_recycler);
        classLayout=(RelativeLayout)findViewById(R.id.upload_student_class_layout);
        classAllLayout=(LinearLayout)findViewById(R.id.upload_student_class_all_layout);
        classAllIcon=(ImageView)findViewById(R.id.upload_student_class_all_icon);
        classText=(TextView) findViewById(R.id.upload_student_class_text);
    }

    @Override
    public void initData() {
        // Reads earlier picks, then builds the staff section and then the class section. Both
        // setup methods and StudentListCallback read selectedTeachMap and selectedStudentMap, so
        // those must be set before the setup calls run.
        super.initData();
        // Defaults for when no extras arrive. The extras below replace them, and getSerializable
        // yields null for a missing key, so these can end up null.
        selectedStudentMap = new HashMap<>();
        selectedClasses=new ArrayList<>();

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            // Unchecked casts. The caller must supply a HashMap keyed by group ID whose inner maps
            // go from user ID to name, and a list of whole-group picks.
            selectedTeachMap = (HashMap<Integer, HashMap<Integer, String>>) getIntent().getExtras().getSerializable("teachSelectMap");
            selectedDepts = (List<SchoolDeptData>) getIntent().getExtras().getSerializable("selectAllTeach");

            selectedStudentMap= (HashMap<Integer, HashMap<Integer, String>>) getIntent().getExtras().getSerializable("studentSelectMap");
            selectedClasses= (List<EduunitData>) getIntent().getExtras().getSerializable("selectAllClass");

            smsType=getIntent().getIntExtra("sms_type",5);
        }

        titleText.setText("选择发送范围");

        setToast("","您的账号未配置班级",0,false);//默认给一个吐司

        if(smsType==5){
            deptMode=true;
            deptList=teacherData.getDeptList();
            //获取已经选择的部门
            if(selectedTeachMap!=null&&selectedTeachMap.size()>0&&!selectedTeachMap.values().isEmpty()){
                // Every key of the incoming map is a group with a partial member pick.
                selectedDeptIds = new ArrayList<>();
                selectedDeptIds.addAll(selectedTeachMap.keySet());
            }
            // A cached department list is used at once. Otherwise it is fetched, and
            // DeptListCallback calls setupTeachList on every outcome.
            if(deptList!=null&&deptList.size()>0){
                setupTeachList();
            }else{
                requestDeptList();
            }
        }else{
            // Any other sms_type hides the staff section, so only classes can be chosen.
            deptMode=false;
             teachLayout.setVisibility(View.GONE);
            teachRecycler.setVisibility(View.GONE);
          }
        hideLoading();
        // The class section depends only on teacherData.getUnits(). With no units it is hidden,
        // and when staff mode is also off at this point the empty state view is shown.
        if(teacherData.getUnits()!=null&&teacherData.getUnits().size()>0){
            //获取已经选择的班级ID
            if(selectedStudentMap!=null&&selectedStudentMap.size()>0&&!selectedStudentMap.values().isEmpty()){
                // Classes that came in with only some students picked; their members are fetched
                // while the rows are built.
                selectedUnitIds = new ArrayList<>();
                selectedUnitIds.addAll(selectedStudentMap.keySet());
            }
            //展示班级列表
            setupClassList();
        }else{
            if(deptMode){
                classLayout.setVisibility(View.GONE);
                classRecycler.setVisibility(View.GONE);
            }else{
                classLayout.setVisibility(View.GONE);
                classRecycler.setVisibility(View.GONE);
                showStateView(STATE_NULL);
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Both lists are filled once from fixed data, so pull-to-refresh and load-more are turned
        // off for each of them.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        teachRecycler.setLayoutManager(layoutManager1);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        classRecycler.setLayoutManager(layoutManager2);
        teachRecycler.setPullRefreshEnabled(false); //设置下拉刷新
        teachRecycler.setLoadingMoreEnabled(false);//设置加载更多
        classRecycler.setPullRefreshEnabled(false); //设置下拉刷新
        classRecycler.setLoadingMoreEnabled(false);//设置加载更多
        rightButton.setOnClickListener(clickListener);
        teachAllLayout.setOnClickListener(clickListener);
        classAllLayout.setOnClickListener(clickListener);
    }

    //点击监听器
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Handles three views. The title-bar button builds and returns the result, and the two
        // all-select rows toggle every row in their own section.
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Rebuilds all six result structures from the current rows. The incoming member
                // maps are copied first, because the live maps are cleared next and keepChosen
                // still needs the old entries for groups whose members never loaded.
                case R.id.common_title_tv_btn:
                    //将选择的结果返回
                    if(selectedClasses==null){
                        selectedClasses=new ArrayList<>();
                    }else{
                        selectedClasses.clear();
                    }

                    // Copies only the outer map. The inner member maps stay shared, so clearing
                    // the outer map afterwards leaves the copy's entries intact.
                    HashMap<Integer, HashMap<Integer,String>> lastStudentMap=selectedStudentMap==null?null:new HashMap<>(selectedStudentMap);
                    if(selectedStudentMap==null){
                        selectedStudentMap=new HashMap<>();
                    }else{
                        selectedStudentMap.clear();
                    }

                    if(selectedDepts==null){
                        selectedDepts=new ArrayList<>();
                    }else{
                        selectedDepts.clear();
                     }

                    HashMap<Integer, HashMap<Integer,String>> lastTeachMap=selectedTeachMap==null?null:new HashMap<>(selectedTeachMap);
                    if(selectedTeachMap==null){
                        selectedTeachMap=new HashMap<>();
                    }else{
                        selectedTeachMap.clear();
                     }
                    if(selectedTeachBeans==null){
                        selectedTeachBeans=new ArrayList<>();
                    }else{
                        selectedTeachBeans.clear();
                    }
                    if(selectedClassBeans==null){
                        selectedClassBeans=new ArrayList<>();
                    }else{
                        selectedClassBeans.clear();
                    }
                    // Staff rows count only in deptMode. A fully checked group becomes a
                    // SchoolDeptData carrying its head count. Otherwise the checked members of a
                    // loaded list go into selectedTeachMap, and an unloaded list keeps its
                    // incoming members.
                    if(deptMode&&teachItems!=null){
                        //选择部门
                        for(ComboxData data:teachItems){
                            //是否选择整个园分组
                            if(data.isCheckState()){
                                // V_real_value holds the numeric group ID set in setupTeachList,
                                // which is why parseInt is used to read it back.
                                SchoolDeptData groupData=new SchoolDeptData(Integer.parseInt(data.getV_real_value()),data.getV_display_value(),data.getPeoplenum());
                                selectedDepts.add(groupData);
                            }else{
                                //是否选择了部分
                                if(data.getSelectStudentInfoBeans()!=null&&data.getSelectStudentInfoBeans().size()>0){
                                    // A loaded group with no member checked still gets an entry
                                    // here, holding an empty map.
                                    HashMap<Integer,String> teachMap=new HashMap<>();
                                    for(SelectOrdBean studentInfoBean:data.getSelectStudentInfoBeans()){
                                        if(studentInfoBean.ischecked()){
                                            teachMap.put(studentInfoBean.getUserId(),studentInfoBean.getName());
                                            selectedTeachBeans.add(studentInfoBean);
                                         }
                                    }
                                    if(selectedTeachMap==null){
                                        selectedTeachMap=new HashMap<>();
                                    }else{
                                        selectedTeachMap.put(Integer.parseInt(data.getV_real_value()),teachMap);
                                    }
                                }else{
                                    // No member list is present, either because the fetch has not
                                    // finished or because it failed or came back empty.
                                    keepChosen(data,lastTeachMap,selectedTeachMap,selectedTeachBeans);
                                }
                            }
                        }
                    }

                    //添加班级，判断是整班还是部分
                    if(classItems!=null&&classItems.size()>0){
                        // Class rows are collected in both modes, using the same whole-or-partial
                        // rule as the staff rows.
                        for(ComboxData data:classItems){
                            //是否选择整个班级
                            if(data.isCheckState()){
                                // Whole-class picks carry only the ID and the name.
                                EduunitData groupData=new EduunitData(Integer.parseInt(data.getV_real_value()),data.getV_display_value());
                                selectedClasses.add(groupData);
                            }else{
                                //是否选择了部分
                                if(data.getSelectStudentInfoBeans()!=null&&data.getSelectStudentInfoBeans().size()>0){
                                    // For example, a class with 30 loaded students and 3 ticked
                                    // stores a map of those 3 user IDs to names and adds 3 beans.
                                    HashMap<Integer,String> studentMap=new HashMap<>();
                                    for(SelectOrdBean studentInfoBean:data.getSelectStudentInfoBeans()){
                                        if(studentInfoBean.ischecked()){
                                            studentMap.put(studentInfoBean.getUserId(),studentInfoBean.getName());
                                            selectedClassBeans.add(studentInfoBean);
                                         }
                                    }
                                    if(selectedStudentMap==null){
                                        selectedStudentMap=new HashMap<>();
                                    }else{
                                        selectedStudentMap.put(Integer.parseInt(data.getV_real_value()),studentMap);
                                    }
                                }else{
                                    keepChosen(data,lastStudentMap,selectedStudentMap,selectedClassBeans);
                                }
                            }
                        }
                    }

                    // The first four keys match the ones read in initData, so the caller can pass
                    // this bundle back on its next launch to restore the picks.
                    Intent intent=new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("teachSelectMap",selectedTeachMap);
                    mBundle.putSerializable("selectAllTeach", (Serializable) selectedDepts);
                    mBundle.putSerializable("studentSelectMap",selectedStudentMap);
                    mBundle.putSerializable("selectAllClass", (Serializable) selectedClasses);

                    mBundle.putSerializable("teachBeans", (Serializable) selectedTeachBeans);
                    mBundle.putSerializable("classBeans", (Serializable) selectedClassBeans);
                    intent.putExtras(mBundle);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                 // Toggles every class row based on the stored flag. Each row's count is set to
                 // its head count or to 0, and any loaded members are ticked or unticked to match.
                 // For example, a row showing 12/30 reads 30/30 after select-all and 0/30 after
                 // clear-all.
                 case R.id.upload_student_class_all_layout:
                     if (!classAllChecked) {
                            for (ComboxData data : classItems) {
                                data.setCheckState(true);
                                data.setSelectpeople(data.getPeoplenum());
                                if (data.getSelectStudentInfoBeans() != null && data.getSelectStudentInfoBeans().size() > 0) {
                                    for (SelectOrdBean bean : data.getSelectStudentInfoBeans()) {
                                        bean.setIschecked(true);
                                     }
                                    if (studentAdapter != null)
                                        studentAdapter.notifyDataSetChanged();
                                }
                            }
                            classAllChecked = true;
                            classAllIcon.setImageResource(R.drawable.add_tick_btn_green);
                        } else {
                            for (ComboxData data : classItems) {
                                data.setCheckState(false);
                                data.setSelectpeople(0);
                                if (data.getSelectStudentInfoBeans() != null && data.getSelectStudentInfoBeans().size() > 0) {
                                    for (SelectOrdBean bean : data.getSelectStudentInfoBeans()) {
                                        bean.setIschecked(false);
                                    }
                                     if (studentAdapter != null)
                                        studentAdapter.notifyDataSetChanged();
                                }
                            }
                            classAllChecked = false;
                            classAllIcon.setImageResource(R.drawable.add_circle_btn_gray);
                        }
                        classAdapter.notifyDataSetChanged();
                        break;
                 case R.id.upload_student_teach_all_layout:
                     // There are no staff rows when the section was never built, so nothing is
                     // toggled.
                     if (teachItems == null) break;
                     if (!teachAllChecked) {
                            for (ComboxData data : teachItems) {
                                data.setCheckState(true);
                                data.setSelectpeople(data.getPeoplenum());
                                if (data.getSelectStudentInfoBeans() != null && data.getSelectStudentInfoBeans().size() > 0) {
                                    for (SelectOrdBean bean : data.getSelectStudentInfoBeans()) {
                                        bean.setIschecked(true);
                                     }
                                     if (studentAdapter != null)
                                        studentAdapter.notifyDataSetChanged();
                                }
                            }
                            teachAllChecked = true;
                            teachAllIcon.setImageResource(R.drawable.add_tick_btn_green);
                        } else {
                            for (ComboxData data : teachItems) {
                                data.setCheckState(false);
                                data.setSelectpeople(0);
                                if (data.getSelectStudentInfoBeans() != null && data.getSelectStudentInfoBeans().size() > 0) {
                                    for (SelectOrdBean bean : data.getSelectStudentInfoBeans()) {
                                        bean.setIschecked(false);
                                     }
                                    if (studentAdapter != null)
                                        studentAdapter.notifyDataSetChanged();
                                }
                            }
                            teachAllChecked = false;
                            teachAllIcon.setImageResource(R.drawable.add_circle_btn_gray);
                        }
                        // Redraws the rows. Expanded rows rebuild their nested list in convert, so
                        // the member ticks are refreshed too.
                        teachAdapter.notifyDataSetChanged();
                        break;
            }
        }
    };

    //成员还未取回时，保留带进来的选择
    private void keepChosen(ComboxData data,HashMap<Integer,HashMap<Integer,String>> lastMap,HashMap<Integer,HashMap<Integer,String>> selectedMap,List<SelectOrdBean> selectedBeans){
        // Restores a group's incoming members when its list is not available. It does nothing when
        // the count is 0, meaning the user cleared the group, or when no earlier map exists. For
        // example, group 7 came in with two members, its fetch never finished, and its count is
        // still 2: both members are put back under 7 and two checked beans are added.
        if(data.getSelectpeople()<=0||lastMap==null){
            return;
        }
        // Map keys are Integer, so the parsed ID is autoboxed for the lookup.
        int groupId=Integer.parseInt(data.getV_real_value());
        HashMap<Integer,String> members=lastMap.get(groupId);
        if(members==null){
            return;
        }
        // The same inner map object from the copy is reused rather than rebuilt.
        selectedMap.put(groupId,members);
        for(Map.Entry<Integer,String> member:members.entrySet()){
            SelectOrdBean bean=new SelectOrdBean();
            bean.setUserId(member.getKey());
            bean.setName(member.getValue());
            bean.setIschecked(true);
            selectedBeans.add(bean);
        }
    }

    /**
     * Sends schoolId and deptId as strings. DeptListCallback handles the reply.
     */
    public void requestDeptList(){
        Map<String,String> params=new HashMap<>();
        params.put("schoolId",""+teacherData.getSchoolid());
        params.put("deptId",""+teacherData.getDeptId());
        retrofit.create(MainApi.class).selectDeptsBySchool(params).enqueue(new DeptListCallback());
    }

    /**
     * Every reply path, the failure path included, ends in setupTeachList, so the staff section is
     * either built or hidden. Only rtnCode 10000 with a non-empty list replaces deptList and the
     * copy cached in teacherData.
     */
    private class DeptListCallback extends AppResponseCallback<SchoolDeptResponse>{
        @Override
        public void handleResponse(Call<SchoolDeptResponse> call, Response<SchoolDeptResponse> response) {
            if (response != null && response.body() != null) {
                SchoolDeptResponse deptResponse=response.body();
                if(deptResponse!=null&&deptResponse.getRtnCode()==10000){
                    if(deptResponse.getRtnData()!=null&&!deptResponse.getRtnData().isEmpty()){
                        teacherData.setDeptList(deptResponse.getRtnData());
                        deptList=deptResponse.getRtnData();
                    }
                    setupTeachList();
                }else{
                    setupTeachList();
                 }
            }else{
                setupTeachList();
            }
        }

        @Override
        public void handleFailure(Call<SchoolDeptResponse> call, Throwable t) {
            // deptList is still empty on this path, so setupTeachList then hides the staff
            // section.
            CommonUtils.showShortToast(activity,"获取部门失败");
            setupTeachList();
         }
     }

    /**
     * Turns each department into a row with isClass 1 and applies earlier picks. It then installs
     * the adapter and syncs the all-select icon. With no departments it turns deptMode off, which
     * also leaves staff out of the returned result.
     */
    private void setupTeachList() {
        if(deptList==null||deptList.size()==0){
            //没有部门,不展示这一区间
            deptMode=false;
            teachLayout.setVisibility(View.GONE);
            teachRecycler.setVisibility(View.GONE);
              return;
        }
        teachItems = new ArrayList<>();
        for (SchoolDeptData deptData : deptList) {
            ComboxData cb=new ComboxData();//适配用的对象
            cb.setV_display_value(deptData.getName());
            cb.setV_real_value(deptData.getItemId()+"");//部门ID
            // The department's remark value is used as its head count, shown as the total in the
            // count text.
            cb.setPeoplenum(deptData.getRemark());//部门总人数
            cb.setSelectpeople(0);//选择的人数默认为零，之后处理默认选择的部门
            cb.setIsClass(1);//0 班级，1部门
            cb.setExpend(false);//是否展开员工列表，默认不展开
            cb.setCheckState(false);//是否是已经选择的
            //判断部门内是否有已经选择的员工
            if(selectedDeptIds!=null&&selectedDeptIds.size()>0){
                // A group with a partial pick starts with the count carried in, for example 2 of
                // 15. Its members are fetched now so that they appear ticked once the row expands.
                for(Integer id:selectedDeptIds){
                    if(deptData.getItemId()==id){
                        // The lookup cannot return null, because every entry in selectedDeptIds
                        // was taken from this map's keys.
                        cb.setSelectpeople(selectedTeachMap.get(id).size());
                        loadStudents(cb);
                    }
                }
            }
            //判断本身是否被全选
            if(selectedDepts!=null&&selectedDepts.size()>0){
                // A whole-group pick sets the full head count. Because it runs after the partial
                // check, it wins if a group appears in both.
                for(SchoolDeptData dept:selectedDepts){
                    if(deptData.getItemId()==dept.getItemId()){
                        cb.setCheckState(true);
                        cb.setSelectpeople(deptData.getRemark());
                    }
                }
            }
            teachItems.add(cb);
        }
        teachAdapter = new GroupAdapter(this, R.layout.condition_choose_student_item, teachItems);
        teachRecycler.setAdapter(teachAdapter);
        teachAdapter.setOnItemClickListener(new GroupClickListener(teachItems));
        // Syncs the staff all-select icon. For example, if every department came in as a whole
        // pick, the icon starts ticked.
        refreshAllChecked(1);
    }

    /**
     * Same steps as setupTeachList, for the teacher's classes with isClass 0. It is called only
     * when getUnits() is non-empty, so there is no empty check here.
     */
    private void setupClassList() {
        classItems = new ArrayList<>();
        for (EduunitData eduunitData : teacherData.getUnits()) {
            ComboxData cb=new ComboxData();
            cb.setV_display_value(eduunitData.getEduunitname());
            cb.setV_real_value(eduunitData.getEduunitid()+"");//班级ID
            cb.setPeoplenum(eduunitData.getStuNum());//班级总人数
            cb.setIsClass(0);//0 班级，1部门
            cb.setSelectpeople(0);//选择的班级默认选择人数为零，之后处理默认选择的班级
            cb.setExpend(false);//是否展开班级学生列表，默认不展开
            //判断本身是否是被选中的
            if(selectedUnitIds!=null&&selectedUnitIds.size()>0){
                for(Integer id:selectedUnitIds){
                    // The ID is an object, so equals is used rather than ==.
                    if(eduunitData.getEduunitid().equals(id)){
                        cb.setSelectpeople(selectedStudentMap.get(id).size());
                        loadStudents(cb);
                    }
                }
            }
            //判断班级本身是否被全选
            if(selectedClasses!=null&&selectedClasses.size()>0){
                for(EduunitData eduunitData1:selectedClasses){
                    if(eduunitData.getEduunitid().equals(eduunitData1.getEduunitid())){
                        cb.setCheckState(true);
                        cb.setSelectpeople(eduunitData.getStuNum());
                    }
                }
             }
            classItems.add(cb);
        }
        // Both sections share the same row layout; isClass on each row decides which adapter gets
        // redrawn later.
        classAdapter = new GroupAdapter(this, R.layout.condition_choose_student_item, classItems);
        classRecycler.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener(new GroupClickListener(classItems));
        refreshAllChecked(0);
     }

    /**
     * Draws one group row: the name, the selected/total count, the check icon, a loading area
     * while members are fetched, and, when the row is expanded, a nested member list that does not
     * scroll.
     */
    public class GroupAdapter extends BaseRecyclerAdapter<ComboxData> {
        List<ComboxData> groupItems;
        private Context context;
        public GroupAdapter(Context context, int layoutResId, List<ComboxData> datas) {
            super(context, layoutResId, datas);
            this.context=context;
            groupItems=datas;

        }

        /**
         * Runs on every bind, so it both draws the row and re-attaches the icon click handler and
         * the nested adapter.
         */
        @Override
        protected void convert(final RecyclerViewHolder holder, final ComboxData item, int position) {

            holder.setText(R.id.condition_name, item.getV_display_value());
            holder.setVisible(R.id.condition_num,true);
            // For example, 12 of 30 selected shows as 12/30.
            holder.setText(R.id.condition_num, item.getSelectpeople() + "/" + item.getPeoplenum());
            holder.setVisible(R.id.is_select_img, true);
            // A checked row ticks all its loaded members on every bind, so a whole-group pick
            // always shows every member ticked.
            if (item.isCheckState()) {
                holder.setImageResource(R.id.is_select_img, R.drawable.add_tick_btn_green);
                if (item.getSelectStudentInfoBeans() != null && item.getSelectStudentInfoBeans().size() > 0) {
                    for (SelectOrdBean bean : item.getSelectStudentInfoBeans()) {
                        bean.setIschecked(true);
                     }
                    if (studentAdapter != null)
                        studentAdapter.notifyDataSetChanged();
                }
            } else {
                holder.setImageResource(R.id.is_select_img, R.drawable.add_circle_btn_gray);
             }
            // isgetData is true between the request made in GroupClickListener and the reply in
            // StudentListCallback, and it shows the loading area.
            if (item.isgetData()) {
                holder.setVisible(R.id.ll_pr_get_scinfo, true);
            } else {
                holder.setVisible(R.id.ll_pr_get_scinfo, false);
            }
            if (item.isExpend()) {
                holder.setImageResource(R.id.icon_select_arrow, R.drawable.common_expand_expand);
                holder.setVisible(R.id.ll_student_info, true);
                // A new StudentAdapter is made on each bind of an expanded row and stored in the
                // shared field. With two rows expanded, the field points at whichever row was
                // bound last.
                XRecyclerView recyclerView = holder.getView(R.id.rv_student_info);
                CustomLinearLayoutManager groupLayoutManager = new CustomLinearLayoutManager(context);
                // Scrolling is turned off so the member list does not scroll on its own inside the
                // outer list.
                groupLayoutManager.setScrollEnabled(false);
                recyclerView.setLayoutManager(groupLayoutManager);
                studentAdapter = new StudentAdapter(context,R.layout.item_select_student, item.getSelectStudentInfoBeans());
                recyclerView.setAdapter(studentAdapter);
                recyclerView.setLoadingMoreEnabled(false);//设置加载更多
                recyclerView.setPullRefreshEnabled(false); //设置下拉刷新
                studentAdapter.setOnItemClickListener(new StudentClickListener(item));
            } else {
                holder.setImageResource(R.id.icon_select_arrow, R.drawable.common_expand_cos);
                holder.setVisible(R.id.ll_student_info, false);
             }

            // Tapping the icon toggles the whole group. Clearing sets the count to 0 and unticks
            // members; checking sets the count to the head count, for example 30/30. Both branches
            // then recompute the section's all-select flag and redraw the section through its
            // adapter.
            holder.getView(R.id.is_select_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isCheckState()) {
                        item.setCheckState(false);
                        item.setSelectpeople(0);
                        holder.setImageResource(R.id.is_select_img, R.drawable.add_circle_btn_gray);

                        if (item.getSelectStudentInfoBeans() != null && item.getSelectStudentInfoBeans().size() > 0) {
                            for (SelectOrdBean bean : item.getSelectStudentInfoBeans()) {
                                bean.setIschecked(false);
                            }
                            if (studentAdapter != null)
                                studentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        item.setCheckState(true);
                        item.setSelectpeople(item.getPeoplenum());
                        // This text is redrawn in the plain count format when the section is
                        // notified below.
                        holder.setText(R.id.condition_num, "(" + item.getSelectpeople() + "/" + item.getPeoplenum() + ")");
                        holder.setImageResource(R.id.is_select_img, R.drawable.add_tick_btn_green);

                        if (item.getSelectStudentInfoBeans() != null && item.getSelectStudentInfoBeans().size() > 0) {
                            for (SelectOrdBean bean : item.getSelectStudentInfoBeans()) {
                                bean.setIschecked(true);
                            }
                        }
                        if (studentAdapter != null)
                            studentAdapter.notifyDataSetChanged();
                    }

                    //通过选择人数更新总是否被选中的状态
                    refreshAllChecked(item.getIsClass());
                    // isClass decides which section is redrawn: 1 is staff, 0 is classes.
                    if(item.getIsClass()==1){
                        teachAdapter.notifyDataSetChanged();
                     }else {
                        classAdapter.notifyDataSetChanged();
                     }
                }

            });
        }
    }

    /**
     * Expands or collapses a group row on tap. The first expansion of a row with no loaded members
     * shows the loading area and calls loadStudents, and StudentListCallback expands the row once
     * members arrive. Later taps only flip isExpend.
     */
    private class GroupClickListener implements ItemEventListener.OnItemClickListener{
        private List<ComboxData> groups;
        public GroupClickListener(List<ComboxData> items){
            groups=items;
        }
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            if (position >= 0) {
                // The listener's position is one higher than the list index, so position 1 maps to
                // groups.get(0).
                ComboxData cbd = groups.get(position -1);
                //判断是否已经显示展开
                if (!cbd.isExpend()) {
                    // An empty reply leaves the member list unset and the row collapsed, so
                    // tapping again sends the request again.
                    if (cbd.getSelectStudentInfoBeans() == null ||cbd.getSelectStudentInfoBeans().size() == 0) {//获取班级学生
                        cbd.setIsgetData(true);
                        if(cbd.getIsClass()==1){
                            teachAdapter.notifyDataSetChanged();
                        }else {
                            classAdapter.notifyDataSetChanged();
                         }
                        loadStudents(cbd);
                    } else {//展开学生列表
                        cbd.setExpend(true);
                        if(cbd.getIsClass()==1){
                            teachAdapter.notifyDataSetChanged();
                        }else {
                            classAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    cbd.setExpend(false);
                     if(cbd.getIsClass()==1){
                            teachAdapter.notifyDataSetChanged();
                     }else {
                            classAdapter.notifyDataSetChanged();
                     }
                }
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            return false;
        }

    }

    /**
     * Draws one member row with its tick. getOrd() equal to 1 hides the order label; any other
     * value shows 未订购. The tick stays enabled in both cases.
     */
    public class StudentAdapter extends BaseRecyclerAdapter<SelectOrdBean> {

        public StudentAdapter(Context mContext, int layoutResId, List<SelectOrdBean> data) {
            super(mContext, layoutResId, data);

        }

        @Override
        protected void convert(RecyclerViewHolder holder, SelectOrdBean item, int position) {
            holder.setText(R.id.condition_name, item.getName());
            holder.setChecked(R.id.is_select_img, item.ischecked());
            if (item.getOrd() == 1) {
                holder.setVisible(R.id.condition_odrer, false);
                holder.setEnabled(R.id.is_select_img, true);
                holder.setText(R.id.condition_odrer, "");
            } else {
                holder.setVisible(R.id.condition_odrer, true);
                holder.setEnabled(R.id.is_select_img, true);
                holder.setText(R.id.condition_odrer, "未订购");
            }
        }
    }

    /**
     * Receives one row's members. With rtnCode 10000 and a non-empty list, the row expands, its
     * head count becomes the list size, and, if it came in with a partial pick, members whose user
     * ID is in that group's incoming map are ticked. The list is then stored on the row. Other
     * replies only show a toast. Every path clears isgetData and redraws the section.
     */
    private class StudentListCallback extends AppResponseCallback<SelectOrdData>{
        private ComboxData data;
        public StudentListCallback(ComboxData cbd){
            data=cbd;
        }
        @Override
        public void handleResponse(Call<SelectOrdData> call, Response<SelectOrdData> response) {
            if (response != null && response.body() != null) {
                SelectOrdData getScData = response.body();
                if (getScData != null&&getScData.getRtnCode() == 10000 &&getScData.getRtnData().size()>0) {
                    data.setExpend(true);
                    if (getScData.getRtnData()!=null&&getScData.getRtnData().size()>0){
                        // The reply's size replaces the stored total. For example, a class listed
                        // as 30 whose reply holds 28 members now shows x/28.
                        data.setPeoplenum(getScData.getRtnData().size());
                        // Only rows with a nonzero count are matched. Whole-group rows also pass
                        // this test, but convert ticks all their members anyway.
                        if(data.getSelectpeople()>0){
                            //更新学生选择
                            if(data.getIsClass()==1&&selectedTeachMap!=null&&selectedTeachMap.size()>0){
                                HashMap<Integer,String> teachMap=selectedTeachMap.get(Integer.parseInt(data.getV_real_value()));
                                if(teachMap!=null&&teachMap.size()>0){
                                    Set<Integer> idSet=teachMap.keySet();
                                    for(SelectOrdBean studentInfoBean:getScData.getRtnData()){
                                        for(Integer id:idSet){
                                            if(id==studentInfoBean.getUserId()){
                                                studentInfoBean.setIschecked(true);
                                            }
                                        }
                                    }
                                }
                            }else{
                                if(selectedStudentMap!=null&&selectedStudentMap.size()>0){
                                    HashMap<Integer,String> studentMap=selectedStudentMap.get(Integer.parseInt(data.getV_real_value()));
                                    if(studentMap!=null&&studentMap.size()>0){
                                        Set<Integer> idSet=studentMap.keySet();
                                        for(SelectOrdBean studentInfoBean:getScData.getRtnData()){
                                            for(Integer id:idSet){
                                                if(id==studentInfoBean.getUserId()){
                                                    studentInfoBean.setIschecked(true);
                                                }
                                            }
                                        }
                                    }
                                }
                             }
                         }
                     }
                    // This stored list is the one the nested adapter shows and that the finish
                    // handler later scans for ticks.
                    data.setSelectStudentInfoBeans(getScData.getRtnData());
                } else if(getScData!=null&&getScData.getRtnCode() == 10000 &&getScData.getRtnData().size()==0){
                        if(data.getIsClass()==1){
                             CommonUtils.showShortToast(activity, "该园分组内无教师");
                        }else {
                            CommonUtils.showShortToast(activity, "该班级下没有学生");
                         }
                } else if(getScData!=null&&getScData.getRtnCode() == 10002) {
                        if (data.getIsClass() == 1) {
                            CommonUtils.showShortToast(activity, "该园分组内无教师");
                        } else {
                            CommonUtils.showShortToast(activity, "该班级下没有学生");
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "请求失败,请重试");

                }
            }
            // Runs on every response path so the loading area is hidden even after an error toast.
            data.setIsgetData(false);
            if(data.getIsClass()==1){
                teachAdapter.notifyDataSetChanged();
            }else{
                classAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void handleFailure(Call<SelectOrdData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "请求失败,请重试");
            // Clears the loading state after a network failure; the member list stays unset, so
            // another tap retries.
            data.setIsgetData(false);
            if(data.getIsClass()==1){
                teachAdapter.notifyDataSetChanged();
            }else{
                classAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Staff rows call getOrdTeachersByDept with deptid and the teacher's ID. Class rows call
     * getOrdStudentsByEduunit with eduunitid. Both parse V_real_value as an int.
     */
    private  void loadStudents(ComboxData cbd) {
        SchoolApi api=retrofit.create(SchoolApi.class);
        Map<String,Object> params=new HashMap<>();
        Call<SelectOrdData> studentCall;
        if(cbd.getIsClass()==1){
            params.put("deptid", Integer.parseInt(cbd.getV_real_value()));
            params.put("userId",teacherData.getTeacherid());
            studentCall=api.getOrdTeachersByDept(params);
        }else{
            params.put("eduunitid", Integer.parseInt(cbd.getV_real_value()));
            studentCall= api.getOrdStudentsByEduunit(params);
        }
        studentCall.enqueue(new StudentListCallback(cbd));
     }

    //刷新班级全选,1部门，0班级
    private void refreshAllChecked(int type) {
        //部门的选择
        if(type==1&&teachAdapter!=null&&teachAdapter.getData()!=null){
            // type 1 checks staff rows and type 0 checks class rows. The flag is true only if
            // every row is checked, so an empty list counts as all checked. The icon is reset only
            // when the flag changes. For example, three class rows with two checked give false and
            // the grey icon.
            boolean teacherAllChecked = true;
            for (ComboxData item : teachAdapter.getData()) {
                if (!item.isCheckState()) {
                    teacherAllChecked = false;
                    break;
                }
            }
            if (teacherAllChecked != teachAllChecked) {
                teachAllChecked = teacherAllChecked;
                if (teachAllChecked) {
                    teachAllIcon.setImageResource(R.drawable.add_tick_btn_green);
                } else {
                    teachAllIcon.setImageResource(R.drawable.add_circle_btn_gray);
                }
            }
            return;
        }
        //班级的选择
        if(type==0&&classAdapter!=null&&classAdapter.getData()!=null){
            // This local hides the field of the same name, so the field is reached through this.
            boolean classAllChecked = true;
            for (ComboxData item : classAdapter.getData()) {
                if (!item.isCheckState()) {
                    classAllChecked = false;
                    break;
                }
            }
            if (classAllChecked != this.classAllChecked) {
                this.classAllChecked = classAllChecked;
                if (classAllChecked) {
                    classAllIcon.setImageResource(R.drawable.add_tick_btn_green);
                } else {
                    classAllIcon.setImageResource(R.drawable.add_circle_btn_gray);
                }
            }
            return;
        }
    }

    //班级展开后，学生列表设置
    private class StudentClickListener implements  ItemEventListener.OnItemClickListener{
        /**
         * The group whose expanded member list this listener serves; its member beans and counts
         * are updated on each tap.
         */
        private ComboxData group;
        public StudentClickListener(ComboxData data){
            this.group=data;
        }
        /**
         * Toggles one member and redraws the nested list. It then recounts the group's ticked
         * members on an io thread and applies the result on the main thread: the group is checked
         * only when every member is ticked, its count becomes the number ticked, and the section's
         * flag and rows are refreshed. For example, with 30 members and 29 ticked, ticking the
         * last one gives a count of 30 and checks the group.
         */
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            if (position >= 0) {
                // The same off-by-one position mapping as in GroupClickListener.
                SelectOrdBean ztData = group.getSelectStudentInfoBeans().get(position-1);
                //切换选中状态
                if (ztData.ischecked()) {
                    ztData.setIschecked(false);
                } else {
                    ztData.setIschecked(true);
                }
                // studentAdapter is the nested adapter of the last bound expanded row.
                studentAdapter.notifyDataSetChanged();
                Observable.just(group.getSelectStudentInfoBeans())
                        .map(new Function<List<SelectOrdBean>, Boolean>() {
                             // A new Function is created on each click, so these start again at
                             // true and 0 every time.
                             boolean isChecked=true;
                            int  checkedStudents=0;
                            @Override
                            public Boolean apply(List<SelectOrdBean> dataBeen) throws Exception {
                                for (SelectOrdBean d : group.getSelectStudentInfoBeans()) {
                                    if (!d.ischecked()){
                                        isChecked = false;
                                    } else {
                                        checkedStudents++;
                                    }
                                }
                                // The count is written on the io thread before the main-thread
                                // step redraws the row.
                                group.setSelectpeople(checkedStudents);
                                return isChecked;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean supplier) throws Exception {
                                // A single unticked member clears the group check, so the finish
                                // handler then returns the ticked members instead of the whole
                                // group.
                                group.setCheckState(supplier);
                                refreshAllChecked(group.getIsClass());
                                if(group.getIsClass()==1){
                                    teachAdapter.notifyDataSetChanged();
                                }else {
                                    classAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            return false;
        }
    }

    /**
     * A vertical layout manager whose scrolling can be switched off. GroupAdapter switches it off
     * for nested member lists.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {

        private boolean scrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        /**
         * Scrolls only while enabled, and only when the base manager would scroll anyway.
         */
        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return scrollEnabled && super.canScrollVertically();
        }
    }
}
