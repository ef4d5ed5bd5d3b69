/*
 * Shows the students recorded on one school-bus trip and lets the teacher refresh, add missed
 * records or end the trip. initData reads the SchoolBusBean from the launching Intent, and
 * updateBusInfo fills the header, runs the first loadBusRecords and starts a one-second timer. A
 * reload runs when the timer reaches 60 seconds, when the update text is tapped, or when the
 * manual sign screen returns (request code 102). Each of these sends message 1 to the handler. The
 * canRefresh flag is shared by the handler, the network callbacks and the lifecycle methods, and
 * it keeps a new load from starting while one is pending or the screen is stopped.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.SchoolBusBean;
import com.telvorix.educationinformation.bean.park.SchoolBusDetailBean;
import com.telvorix.educationinformation.bean.park.SchoolBusDetailData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 校车上车签到详情
 */
public class SchoolBusDetailActivity extends BaseBussActivity implements View.OnClickListener, XRecyclerView.LoadListener {

    private TextView typeText;      //上下学
    private TextView nameText;      //线路名
    private TextView numberText;    //已上下车人数
    private TextView updateText;    //更新
    private TextView signText;      //补签到
    private TextView overText;      //结束本趟校车
    private XRecyclerView recyclerView;

    private BusDetailAdapter adapter;

    private LinearLayout emptyLayout;
    private Dialog loadingDialog;

    /**
     * Confirmation dialog for ending the trip; it is stored in a field so its confirm listener can
     * dismiss it.
     */
    private Dialog endBusDialog; //结束
    /**
     * The trip being shown, read from the Intent extra "SchoolBusBean"; every request and header
     * label uses it.
     */
    private SchoolBusBean bus;
    /**
     * The timer and its task are created together in startTimer and cleared together in stopTimer,
     * so a null timer means no countdown is running.
     */
    private Timer timer;
    private CountdownTask timerTask = null;

    /**
     * Seconds since the last reload request. The timer thread and the main-thread handler both use
     * it, so they lock on the activity when touching it.
     */
    private int countSeconds = 0;
    /**
     * True only while no load is pending and the activity is not stopped. The load callbacks and
     * onResume set it, and the handler, onStop and onDestroy clear it.
     */
    private boolean canRefresh = false;

    /**
     * Created in a field initializer with no Looper argument, so messages are handled on the
     * thread that builds the activity, normally the main thread. This lets the timer thread post a
     * reload safely.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The counter is reset even when no reload happens, so a skipped tick waits
                    // another full 60 seconds.
                    synchronized (SchoolBusDetailActivity.this) {
                        countSeconds = 0;
                    }
                    if(!canRefresh){
                        return ;
                    }else{
                        loadingDialog.show();
                        // Clearing the flag and greying the update text blocks taps and timer
                        // ticks until DetailCallback turns them back on.
                        canRefresh = false;
                        updateText.setTextColor(getResources().getColor(R.color.font_1));
                        loadBusRecords();
                    }
                    break;
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);

        setContentView(R.layout.activity_school_bus_detail);
    }

    @Override
    public void findViews() {
        super.findViews();
        typeText = (TextView)findViewById(R.id.school_bus_detail_type);
        nameText = (TextView)findViewById(R.id.school_bus_detail_name);
        numberText = (TextView)findViewById(R.id.school_bus_detail_number);
        updateText = (TextView)findViewById(R.id.school_bus_detail_updata);
        signText = (TextView)findViewById(R.id.school_bus_detail_sign);
        overText = (TextView)findViewById(R.id.school_bus_detail_over);
        emptyLayout = (LinearLayout)findViewById(R.id.bus_detail_empty);
        recyclerView = (XRecyclerView)findViewById(R.id.school_bus_detail_view);
        initToastViews();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
        recyclerView.setLoadingMoreEnabled(false);//禁用加载更多
        signText.setOnClickListener(this);
        overText.setOnClickListener(this);
        updateText.setOnClickListener(this);
    }

    /**
     * Sends an analytics event tagged with the first role's name, so the teacher must have at
     * least one role. It then sets up the list and reads the trip from the Intent, whose extras
     * must hold a SchoolBusBean.
     */
    @Override
    public void initData() {
        super.initData();
        HashMap map = new HashMap();
        map.put("role",""+teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "gartenbus_detail_enter", map);

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        titleText.setText("智能校车");
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        // A two-column grid replaces the vertical manager set just above, so the records show two
        // per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity,2));

        bus = (SchoolBusBean)getIntent().getExtras().getSerializable("SchoolBusBean");

        updateBusInfo();
    }

    /**
     * Scene 1 is the trip to school, so the counts are boardings. Any other scene is the trip
     * home, where the counts are drop-offs. The header count starts at 0 until the first response
     * arrives.
     */
    private void updateBusInfo(){
        if(bus.getScene() == 1){
            typeText.setText("上学");
            signText.setText("补签到上车");
        }else{
            typeText.setText("放学");
            signText.setText("补签退下车");
        }

        String numbers = "";
        if(bus.getScene()==1){
            numbers = "路途已上车:<font color='#00CC99'>  0  </font'>人";
        }else{
            numbers = "路途已下车:<font color='#00CC99'>  0  </font'>人";
        }
        numberText.setText(Html.fromHtml(numbers));
        nameText.setText(bus.getLineName());

        loadingDialog.show();
        loadBusRecords();
        // startTimer creates the timer only once, so later calls to this method would not add a
        // second countdown.
        startTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.school_bus_detail_updata:
                // Taps are ignored while a load is pending or the screen is stopped; the handler
                // does the reset and the reload.
                if(canRefresh){
                    handler.sendEmptyMessage(1);
                }
                break;
            case R.id.school_bus_detail_sign:
                Intent signIntent = new Intent(activity, SchoolBusSignActivity.class);
                Bundle signBundle = new Bundle();
                signBundle.putSerializable("SchoolBusBean", bus);
                signIntent.putExtras(signBundle);
                // Request code 102 is matched in onActivityResultData, which reloads the list
                // after the sign screen closes.
                activity.startActivityForResult(signIntent, 102);
                transitionForward();
                break;
            case R.id.school_bus_detail_over:
                // Confirming logs an analytics event, shows the loading dialog and calls
                // submitEndBus; EndBusCallback closes the screen on success.
                endBusDialog = CommonUtils.createMoreDialog(activity, "老师一路辛苦了！", "确认要结束本趟校车吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap map = new HashMap();
                        map.put("role",""+teacherData.getRoles().get(0).getRolename());
                        MobclickAgent.onEvent(activity, "gartenbus_detail_endbus_continue", map);

                        endBusDialog.dismiss();
                        loadingDialog.show();
                        submitEndBus();
                    }
                }, true, false, false, "", "");
                break;
            default:
                break;
        }
    }

    /**
     * 刷新数据
     */
    public void loadBusRecords(){
        // Asks for all records of the trip in one page. The request sends the bus id, machine code
        // and scene as "state", plus historyId when the trip has one. DetailCallback handles the
        // reply.
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("busId", bus.getBusID());
        hashMap.put("machineCode", bus.getMachineCode());
        hashMap.put("state", bus.getScene());
        if(bus.getHistoryId() != null){
            hashMap.put("historyId", bus.getHistoryId());
        }
        // Page 0 with size 3000 fetches everything at once, which is why load-more is turned off
        // in initListeners.
        hashMap.put("page", 0);
        hashMap.put("size", 3000);

        Call<SchoolBusDetailData> call = retrofit.create(SchoolApi.class).getBusAttendanceDetail(hashMap);
        call.enqueue(new DetailCallback());
    }

    /**
     * An empty or null list switches to the base class's null state. Otherwise the adapter is
     * built on the first call; on later calls its data is cleared and refilled, so the list shows
     * only the latest response.
     */
    private void showRecords(List<SchoolBusDetailBean> list){
        if(list == null || list.size() <= 0){
            showStateView(STATE_NULL);
        }else{
            hideLoading();
            if(adapter == null){
                adapter = new BusDetailAdapter(activity,R.layout.item_school_bus_detail_type,list);
                recyclerView.setAdapter(adapter);
            }else{
                adapter.clear();
                adapter.addData(list);
                adapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
            }
        }
    }

    /**
     * Pull-to-refresh calls the server directly, without the canRefresh check or the loading
     * dialog; DetailCallback ends the pull animation.
     */
    @Override
    public void onRefresh() {
        loadBusRecords();
    }

    /**
     * Left empty because load-more is disabled and every record comes in the first page.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadBusRecords();
    }


    /**
     * Binds each record card. Tapping a card opens a menu: the attendance history comes first,
     * followed by one call entry per parent.
     */
    public class BusDetailAdapter extends BaseRecyclerAdapter<SchoolBusDetailBean> {

        public BusDetailAdapter(Context context, int layoutResId, List<SchoolBusDetailBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final SchoolBusDetailBean item, int position) {
            holder.setImageUrl(R.id.bus_detail_head,item.getPhotoPath(),false,R.drawable.default_image,R.drawable.default_image);
            holder.setText(R.id.bus_detail_name,item.getName());
            holder.setText(R.id.bus_detail_class,item.getEduUnitName());
            // Shows only the hour and minute of the card time. A value with hour 07 and minute 45
            // shows as "07:45".
            String time = DateUtils2.formatDate(DateUtils2.parseDate(item.getCardTime(), "yyyy-MM-dd HH:mm:ss"),"HH:mm");
            holder.setText(R.id.bus_detail_time,time);
            //补录标记
            if(item.getRetroactive() == 1){
                holder.setVisible(R.id.bus_detail_retroactive,true);
            }else{
                holder.setVisible(R.id.bus_detail_retroactive,false);
            }

            holder.setOnClickListener(R.id.school_bus_detail_layout,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A student with no parents gets no menu at all, so the attendance-history
                    // entry is only offered when there is someone to call.
                    if(item.getParents() == null || item.getParents().size() <= 0){
                        return ;
                    }
                    final ArrayList<String> menus = new ArrayList<String>();
                    menus.add("查看考勤明细");
                    for (SchoolBusDetailBean.ParentsBean parent : item.getParents()) {
                        menus.add(parent.getText()+"(电话: "+parent.getValue()+")");
                    }
                    StringPopup popup = new StringPopup(activity,menus);
                    popup.showAtLocation(titleText, Gravity.BOTTOM,0,0);
                    popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(ArrayList<String> resultList, int position) {
                            // The menu index is shifted by one: position 0 is the history entry
                            // and position n dials parent n-1. With two parents, position 2 calls
                            // parents.get(1).
                            if (position == 0) { // 考勤明细
                                Intent intent = new Intent();
                                intent.putExtra("userId", ""+item.getUserId());
                                // The history screen opens on today's date in yyyy-MM-dd form, for
                                // the student's id and name.
                                String dateString = DateUtils2.formatDate(new Date(), "yyyy-MM-dd");
                                intent.putExtra("dateString", dateString);
                                intent.putExtra("name", item.getName());
                                intent.setClass(SchoolBusDetailActivity.this, StudentAttendanceDetailActivity.class);
                                SchoolBusDetailActivity.this.startActivity(intent);
                            } else{ // 联系电话
                                // From API 23 the call permission is checked when the call is
                                // made. If it is missing, the permission is requested with code
                                // 300 and nothing is dialled, so the teacher has to pick the entry
                                // again.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    String[] perms = {"android.permission.CALL_PHONE"};
                                    if (!EasyPermissions.hasPermissions(activity, perms)) {
                                        EasyPermissions.requestPermissions(SchoolBusDetailActivity.this, "拨打电话需要您授权拨打电话权限",
                                                300, perms);
                                        return;
                                    }
                                }
                                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + item.getParents().get(position-1).getValue()));
                                startActivity(intent);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Handles the record load. It first re-enables refreshing, turns the update text green and
     * stops the dialog and pull animation, whatever the result. Only rtnCode 10000 updates the
     * header total and the list; any other code shows the empty layout.
     */
    private class DetailCallback extends AppResponseCallback<SchoolBusDetailData>{
        @Override
        public void handleResponse(Call<SchoolBusDetailData> call, Response<SchoolBusDetailData> response) {
            canRefresh = true;
            updateText.setTextColor(getResources().getColor(R.color.green_1));
            loadingDialog.dismiss();
            recyclerView.refreshComplete();
            // A missing response body returns early, leaving the current list and count on screen.
            if(response == null || response.body() == null){
                return ;
            }
            SchoolBusDetailData data = response.body();
            if(data == null){
                showEmpty();
                return ;
            }
            switch (data.getRtnCode()){
                case 10000:
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    String numbers = "";
                    if(bus.getScene()==1){
                        numbers = "路途已上车:<font color='#00CC99'>  "+data.getTotal()+"  </font'>人";
                    }else{
                        numbers = "路途已下车:<font color='#00CC99'>  "+data.getTotal()+"  </font'>人";
                    }
                    numberText.setText(Html.fromHtml(numbers));
                    showRecords(data.getRtnData());
                    break;
                default:
                    showEmpty();
                    break;
            }
        }

        /**
         * A network failure re-enables refreshing like a response does, but swaps the list for the
         * empty layout.
         */
        @Override
        public void handleFailure(Call<SchoolBusDetailData> call, Throwable t) {
            canRefresh = true;
            updateText.setTextColor(getResources().getColor(R.color.green_1));
            loadingDialog.dismiss();
            recyclerView.refreshComplete();
            showEmpty();
        }
    }

    /**
     * 结束本趟校车
     */
    public void submitEndBus(){
        // Ends the trip for the current bus and scene, recording the teacher id as operator and
        // adding historyId when the trip has one.
        HashMap<String,Object> modelHashMap = new HashMap<>();
        modelHashMap.put("busId",bus.getBusID());
        modelHashMap.put("scene",bus.getScene());
        modelHashMap.put("operator",teacherData.getTeacherid());
        if(bus.getHistoryId() != null){
            modelHashMap.put("historyId", bus.getHistoryId());
        }

        Call<AppData> call = retrofit.create(SchoolApi.class).endBusRun(modelHashMap);
        call.enqueue(new EndBusCallback(1));
    }
    /**
     * Handles the end-trip reply. The action passed to the constructor picks what happens on
     * success; submitEndBus passes 1.
     */
    private class EndBusCallback extends AppResponseCallback<AppData> {

        private int action = 0;

        public EndBusCallback(int action) {
            this.action = action;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                return;
            }

            AppData data = response.body();
            if (data == null) {
                return;
            }

            switch (data.getRtnCode()) {
                case 10000:
                    // With action 1 and rtnCode 10000, the screen returns RESULT_OK to its caller
                    // and closes. Any other outcome only dismisses the dialog and leaves the
                    // screen open.
                    if (action == 1) {
                        Intent busDetailIntent = new Intent();
                        SchoolBusDetailActivity.this.setResult(Activity.RESULT_OK, busDetailIntent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Uses a daemon Timer, so the timer thread does not keep the process alive. The first tick
     * comes after 1 second and later ticks come every second.
     */
    public void startTimer(){
        if(timer == null){
            timer = new Timer(true);
            timerTask = new CountdownTask();
            //1秒之后开始，每秒执行一次
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Cancels both the timer and its task and clears them, so startTimer could start a fresh
     * countdown.
     */
    public void stopTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Runs on the timer thread once a second and only counts. It posts message 1 when the count
     * reaches exactly 60. The handler resets the count to 0, so a reload is asked for about once a
     * minute.
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            int seconds;
            // Reading the incremented value inside the lock lets the check below use a stable
            // number while the handler may reset the field.
            synchronized (SchoolBusDetailActivity.this) {
                seconds = ++countSeconds;
            }
            LogUtils.logError("qp bus  "+seconds);
            if(seconds == 60){
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Any result from the sign screen (request 102) triggers a reload through the handler; other
     * request codes are ignored.
     */
    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle extras) {
        super.onActivityResultData(requestCode, data, extras);
        switch (requestCode) {
            case 102:
                handler.sendEmptyMessage(1);
                break;
            default:
                break;
        }
    }

    /**
     * Re-allows reloads when the screen comes back; a pending timer tick or a tap can then load
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        canRefresh = true;
        LogUtils.logError("qp onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logError("qp onPause");
    }

    /**
     * Blocks timer-driven reloads while the screen is not visible; the timer keeps counting.
     */
    @Override
    protected void onStop() {
        super.onStop();
        canRefresh = false;
        LogUtils.logError("qp onStop");
    }

    /**
     * Stops the timer so its thread no longer posts to this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        canRefresh = false;
        stopTimer();
        LogUtils.logError("qp onDestroy");
    }

    /**
     * Used for empty or failed responses; the list stays hidden until a later response with
     * rtnCode 10000 shows it again.
     */
    public void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
