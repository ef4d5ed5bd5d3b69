/*
 * A screen for creating or editing a scene, which has a name, a set of selected weekdays and a set
 * of selected classes. initData reads the intent extras, marks the weekdays already saved on the
 * scene, joins the local class ids into one string and sends it to the server. ClassListCallback
 * then builds class tags from the ids the server returns, but only for ids that also appear in the
 * local class list. The week and class adapters flip the select flag on the shared weekFlags and
 * classFlags beans. The "完成" handler reads those flags back, checks them and sends an add or an
 * edit request; SaveSceneCallback handles the reply.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.SecFlagBean;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.data.PureHouseSceneBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.taglayout.FlowLayout;
import com.telvorix.educationinformation.component.taglayout.TagAdapter;
import com.telvorix.educationinformation.component.taglayout.TagFlowLayout;
import com.telvorix.educationinformation.component.xrecycleview.GridSpaceItemDecoration;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The base class is expected to call initLayout, findViews, initData and initListeners in that
 * order, because initData uses the views found in findViews.
 */
public class PureHouseAddSceneActivity extends BaseBussActivity {

    private EditText sceneNameEdit;
    private RecyclerView weekRecyclerView;
    private TagFlowLayout classFlowLayout;
    private TextView selectAllButton;
    private TextView noClassHint;

    /**
     * Both adapters hold the same SecFlagBean lists as these fields, so toggling a tag changes the
     * bean that the submit handler reads later.
     */
    private WeekFlagAdapter weekAdapter;
    private List<SecFlagBean> weekFlags;
    private List<SecFlagBean> classFlags;
    private ClassTagAdapter classTagAdapter;
    private ArrayList<EduunitData> classList; //班级列表
    /**
     * Starts as an empty string, so if there are no local classes the request in requestClassList
     * sends "eduUnitIds" as "".
     */
    private String classIds = "";  //班级id组合，用','隔开
    /**
     * Set only by the select-all button; a single class tag clears it when that tag is deselected,
     * but selecting every tag by hand never sets it.
     */
    private boolean allSelected = false;
    /**
     * Only the value 1 means edit mode; any other value, including a missing extra, is treated as
     * adding a scene.
     */
    private int editFlag = -1; //-1=添加场景，1=编辑场景
    /**
     * Read from the "secenelist" extra; in add mode it may be null and is only used behind
     * editFlag == 1 checks.
     */
    private PureHouseSceneBean sceneBean;
    private ImageView selectAllIcon;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        // Must run before findViews, which looks the views up in this layout.
        setContentView(R.layout.sub_purehouse_addsence);
    }

    @Override
    public void findViews() {
        super.findViews();
        selectAllIcon = (ImageView) findViewById(R.id.iv_gou);
        sceneNameEdit = (EditText) findViewById(R.id.et_purehouse_scene);
        weekRecyclerView = (RecyclerView) findViewById(R.id.week_recyclerview);
        classFlowLayout = (TagFlowLayout) findViewById(R.id.class_recyclerview);
        selectAllButton = (TextView) findViewById(R.id.tv_select_all);
        noClassHint = (TextView) findViewById(R.id.tv_noclass_havemachine);
    }

    /**
     * The title and button texts use titleText, rightButtonText and leftButtonText from the base
     * class, so the base findViews must already have run.
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The key is spelled "secenelist", and the caller must put the bean under exactly
                // this key.
                sceneBean = (PureHouseSceneBean) bundle.getSerializable("secenelist");
                editFlag = bundle.getInt("flag", -1);
            }
        }
        if (editFlag == 1) {
            titleText.setText("编辑场景");
            if (sceneBean != null && sceneBean.getScenename() != null) {
                sceneNameEdit.setText(sceneBean.getScenename());
            }
        } else {
            titleText.setText("添加场景");
        }

        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("完成");
        leftButtonText.setText("取消");
        leftButtonText.setVisibility(View.VISIBLE);
        // Hides the back arrow, so the "取消" text is the only way back through the title bar.
        leftImage.setVisibility(View.GONE);

        // The week beans come from DateUtils; in add mode their starting select state is whatever
        // that method sets.
        weekFlags = DateUtils.getWeekFlags();

        // Weekdays are stored as a comma-separated string of flag ids. For example "1,3,5" selects
        // exactly the beans whose flagId is "1", "3" or "5" and clears every other bean.
        if (sceneBean != null && sceneBean.getWeekdays() != null && editFlag == 1) {
            // The pieces are not trimmed, so a saved value such as "1, 3" would give " 3", which
            // does not match the flag id "3".
            List<String> flags = Arrays.asList(sceneBean.getWeekdays().split(","));
            for (SecFlagBean bean : weekFlags) {
                if (flags.contains(bean.getFlagId())) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
            }
        }

        // Filled later in bindClassFlags, after the server replies; until then the select-all
        // button finds classTagAdapter null and does nothing.
        classFlags = new ArrayList<>();
        ClassDao classDao = new ClassDao(activity);
        classList = classDao.getClassList();

        if (classList != null && classList.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            // With local ids 12, 15 and 20 this gives "12,15,20": the first id is added on its own
            // and each later id gets a leading comma.
            buffer.append(classList.get(0).getEduunitid() + "");
            for (int i = 1; i < classList.size(); i++) {
                buffer.append("," + classList.get(i).getEduunitid());
            }
            classIds = buffer.toString();
            LogUtils.logDebug("mClassId : " + classIds);
        }

        weekAdapter = new WeekFlagAdapter(activity, R.layout.flag_children_pop_item, weekFlags);
        // Four columns, so the seven weekdays take two rows.
        weekRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        weekRecyclerView.setAdapter(weekAdapter);
        weekRecyclerView.addItemDecoration(new GridSpaceItemDecoration(4,
                ScreenUtils.dip2px(this, 5), ScreenUtils.dip2px(this, 10), false));

        // Asynchronous; the class tags appear only when ClassListCallback runs.
        requestClassList();
    }

    /**
     * 请求班级列表
     */
    private void requestClassList() {
        // The server gets every local class id and replies with a list of id strings, which
        // bindClassFlags turns into tags.
        Map<String, Object> params = new HashMap<>();
        params.put("eduUnitIds", classIds);

        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<StringAppData> call = educationApi.getEduAirDevices(params);
        call.enqueue(new ClassListCallback());
    }

    //绑定班级标签布局
    private void bindClassFlags(List<String> classIds) {
        // Keeps the order the server returns the ids in. An id with no matching local class is
        // dropped, and each id is parsed as an int to compare it with getEduunitid.
        for (String classId : classIds) {
            for (EduunitData data : classList) {
                if (data.getEduunitid() == Integer.parseInt(classId)) {
                    SecFlagBean flagBean = new SecFlagBean();
                    flagBean.setFlagId(classId);
                    flagBean.setFlagname(data.getEduunitname());
                    classFlags.add(flagBean);
                }
            }
        }

        // In edit mode a class tag starts selected when its id equals the value of any entry in
        // the scene's eduUnitRange; the comparison is a string comparison.
        if (editFlag == 1) {
            List<PureHouseSceneBean.EduUnitRangeBean> eduUnitRange = sceneBean.getEduUnitRange();
            if (eduUnitRange != null) {
                for (SecFlagBean bean : classFlags) {
                    for (PureHouseSceneBean.EduUnitRangeBean rangeBean : eduUnitRange) {
                        if (bean.getFlagId().equals(rangeBean.getValue())) {
                            bean.setSelect(true);
                        }
                    }
                }
            }
        }

        // A new adapter is made each time this method runs, and it wraps the shared classFlags
        // list.
        classTagAdapter = new ClassTagAdapter(classFlags);
        classFlowLayout.setAdapter(classTagAdapter);
    }

    /**
     * 班级接口回调
     */
    private class ClassListCallback extends AppResponseCallback<StringAppData> {
        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            // A reply with no body is ignored silently: no tag list, no hint and no toast.
            if (response == null || response.body() == null) {
                return;
            }
            StringAppData data = response.body();
            switch (data.getRtnCode()) {
                // 10000 with a non-empty list shows the tags; 10000 with an empty list behaves
                // like 10002 and shows the no-class hint.
                case 10000:
                    if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                        classFlowLayout.setVisibility(View.VISIBLE);
                        bindClassFlags(data.getRtnData());
                    } else {
                        noClassHint.setVisibility(View.VISIBLE);
                        classFlowLayout.setVisibility(View.GONE);
                    }
                    break;
                case 10002:
                    noClassHint.setVisibility(View.VISIBLE);
                    classFlowLayout.setVisibility(View.GONE);
                    break;
                // Any other code only shows a toast and leaves both the tag layout and the hint in
                // their layout-default visibility.
                default:
                    CommonUtils.showShortToast(activity, "该角色下暂无班级，不能设置场景");
                    break;
            }
        }

        /**
         * A network failure only shows a toast; the request is not retried.
         */
        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "班级请求失败，请检查网络");
            LogUtils.logError("请求空气净化器班级失败");
        }
    }


    /**
     * A single listener serves the select-all text, the right title button (submit) and the left
     * title button (cancel), and it switches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_select_all:
                    if (classTagAdapter != null) {
                        // Select-all works as a toggle. It sets every class bean to the same state
                        // and then redraws all tags through notifyDataChanged, because the tag
                        // views are built from the beans only when they are redrawn.
                        if (!allSelected) {
                            for (SecFlagBean bean : classFlags) {
                                bean.setSelect(true);
                            }
                            classTagAdapter.notifyDataChanged();
                            allSelected = true;
                            selectAllIcon.setVisibility(View.VISIBLE);
                        } else {
                            for (SecFlagBean bean : classFlags) {
                                bean.setSelect(false);
                            }
                            classTagAdapter.notifyDataChanged();
                            allSelected = false;
                            selectAllIcon.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Submit checks, in this order, the name, then the weekdays, then the classes, and
                // stops at the first failure with a toast.
                case R.id.common_title_tv_btn:
                    String name = sceneNameEdit.getText().toString().trim();
                    if (StringUtil.isEmpty(name)) {
                        CommonUtils.showShortToast(activity, "场景名称不可为空");
                        return;
                    }
                    // After trimming, names shorter than 2 characters are rejected; for example "
                    // A " becomes "A" and fails.
                    if (name.length() < 2) {
                        CommonUtils.showShortToast(activity, "场景名称应在2~12个字之间");
                        return;
                    }
                    // Joins the selected week ids in list order. For example, if the beans with
                    // flagId "2" and "4" are selected, the result is "2,4".
                    StringBuilder week = new StringBuilder();
                    for (SecFlagBean flagBean : weekFlags) {
                        if (flagBean.isSelect()) {
                            if (week.length() == 0) {
                                week.append(flagBean.getFlagId());
                            } else {
                                week.append("," + flagBean.getFlagId());
                            }
                        }
                    }
                    if (StringUtil.isEmpty(week.toString().trim())) {
                        CommonUtils.showShortToast(activity, "请选择重复星期！");
                        return;
                    }
                    // Built the same way as the weekdays, so it only holds classes the server
                    // returned and the user left selected.
                    StringBuilder eduUnitIds = new StringBuilder();
                    for (SecFlagBean flagBean : classFlags) {
                        if (flagBean.isSelect()) {
                            if (eduUnitIds.length() == 0) {
                                eduUnitIds.append(flagBean.getFlagId());
                            } else {
                                eduUnitIds.append("," + flagBean.getFlagId());
                            }
                        }
                    }
                    if (StringUtil.isEmpty(eduUnitIds.toString().trim())) {
                        CommonUtils.showShortToast(activity, "请选择使用班级！");
                        return;
                    }
                    EducationApi educationApi = retrofit.create(EducationApi.class);
                    Map<String, Object> params = new HashMap<>();
                    params.put("scenename", name);
                    // teacherData comes from the base class and gives the school and the teacher
                    // who adds the scene.
                    params.put("schoolid", teacherData.getSchoolid());
                    params.put("weekdays", week.toString().trim());
                    params.put("addby", teacherData.getTeacherid());
                    params.put("eduUnitIds", eduUnitIds.toString().trim());

                    Call<AppData> call = null;
                    // The add and edit requests share all parameters except "sceneid", which is
                    // sent only when editing, taken from the bean passed in.
                    if (editFlag == 1) {
                        params.put("sceneid", sceneBean.getSceneid());
                        call = educationApi.editScene(params);
                    } else {
                        call = educationApi.addScene(params);
                    }
                    // The reply is handled asynchronously in SaveSceneCallback, and the screen
                    // stays open until then.
                    call.enqueue(new SaveSceneCallback());
                    break;
                // Cancel closes the screen without setting a result.
                case R.id.common_title_left_btn:
                    finish();
                    break;
            }
        }
    };

    /**
     * 保存场景回调
     */
    private class SaveSceneCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // As with the class list, a reply with no body gives the user no feedback.
            if (response == null || response.body() == null) {
                return;
            }
            AppData appData = response.body();
            if (appData.getRtnCode() == 10000) {
                // An edit returns RESULT_OK with an empty intent, so the caller has to reload the
                // scene itself.
                if (editFlag == 1) {
                    CommonUtils.showShortToast(activity, "编辑成功 ");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    transitionBack();
                } else {
                    // An add posts a refresh event for any RxBus subscribers, then opens the
                    // detail screen for the new scene and closes this one.
                    RxBus.get().post("REFRESH_PUREHOUSE_SCENE", "");
                    CommonUtils.showShortToast(activity, "添加成功 ");
                    Intent intent = new Intent(activity, PureHouseSceneDetailActivity.class);
                    // The new scene's id is taken from the first element of rtnData, as the int
                    // the detail screen reads with getIntExtra.
                    intent.putExtra("sceneId", ((Number) appData.getRtnData().get(0)).intValue());
                    // An empty name is passed to the detail screen here.
                    intent.putExtra("scenename", "");
                    startActivity(intent);
                    finish();
                }
            } else {
                // Any code other than 10000 counts as a failure, and the toast depends only on the
                // mode.
                if (editFlag == 1) {
                    CommonUtils.showShortToast(activity, "编辑失败");
                } else {
                    CommonUtils.showShortToast(activity, "添加失败");
                }
            }
        }

        /**
         * A failed network call gives the same mode-based message as a rejected request.
         */
        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            if (editFlag == 1) {
                CommonUtils.showShortToast(activity, "编辑失败");
            } else {
                CommonUtils.showShortToast(activity, "添加失败");
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The two title buttons and the select-all text share clickListener; the week and class
        // tags set their own listeners in the adapters.
        rightButtonText.setOnClickListener(clickListener);
        leftButtonText.setOnClickListener(clickListener);
        selectAllButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle b) {
        super.onActivityResultData(requestCode, data, b);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 周标签Adapter
     */
    private class WeekFlagAdapter extends
            com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter<SecFlagBean> {

        /**
         * Takes the shared weekFlags list, so the flags changed here are the ones the submit
         * handler reads.
         */
        public WeekFlagAdapter(Context context, int layoutResId, List<SecFlagBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(final RecyclerViewHolder holder, final SecFlagBean flag, int position) {
            holder.setText(R.id.flag_checked_tv, flag.getFlagname());

            if (flag.isSelect()) {
                holder.setTextColor(R.id.flag_checked_tv, mContext.getResources().getColor(R.color.green_1));
                holder.setBackgroundRes(R.id.flag_checked_tv, R.drawable.flag_shape_rectangle_bg);
            } else {
                holder.setTextColor(R.id.flag_checked_tv, mContext.getResources().getColor(R.color.black));
                holder.setBackgroundRes(R.id.flag_checked_tv, R.drawable.flag_shape_rectangle_bg_nor);
            }

            // A tap flips the bean's flag and colors the cell at once; the notifyDataSetChanged
            // that follows binds every cell again from the beans.
            holder.setOnClickListener(R.id.flag_checked_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag.isSelect()) {
                        flag.setSelect(false);
                        holder.setTextColor(R.id.flag_checked_tv, mContext.getResources().getColor(R.color.black_1));
                        holder.setBackgroundRes(R.id.flag_checked_tv, R.drawable.flag_shape_rectangle_bg_nor);
                    } else {
                        flag.setSelect(true);
                        holder.setTextColor(R.id.flag_checked_tv, mContext.getResources().getColor(R.color.green_1));
                        holder.setBackgroundRes(R.id.flag_checked_tv, R.drawable.flag_shape_rectangle_bg);
                    }
                    weekAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 班级标签Adapter
     */
    private class ClassTagAdapter extends TagAdapter<SecFlagBean> {

        public ClassTagAdapter(List<SecFlagBean> datas) {
            // Takes the shared classFlags list, so the flags changed by taps are the ones the
            // submit handler reads.
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, final int position, final SecFlagBean flag) {
            // Inflated with attachToRoot false, so the TagFlowLayout adds the view itself.
            View view = LayoutInflater.from(activity).inflate(R.layout.flag_tag_item,
                    classFlowLayout, false);
            final TextView tagText = (TextView) view.findViewById(R.id.flag_tag_tv);
            tagText.setText(flag.getFlagname());

            if (flag.isSelect()) {
                tagText.setTextColor(activity.getResources().getColor(R.color.green_1));
                tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg);
            } else {
                tagText.setTextColor(activity.getResources().getColor(R.color.black_1));
                tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg_nor);
            }

            // Unlike the week grid, a tap here recolors only this tag and does not ask the layout
            // to redraw.
            tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag.isSelect()) {
                        flag.setSelect(false);
                        // Deselecting any one class clears the select-all state and hides its
                        // check icon, so the next select-all press selects every class again.
                        allSelected = false;
                        tagText.setTextColor(activity.getResources().getColor(R.color.black));
                        tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg_nor);
                        selectAllIcon.setVisibility(View.GONE);
                    } else {
                        flag.setSelect(true);
                        tagText.setTextColor(activity.getResources().getColor(R.color.green_1));
                        tagText.setBackgroundResource(R.drawable.flag_shape_rectangle_bg);
                    }
                }
            });

            return view;
        }
    }

}
