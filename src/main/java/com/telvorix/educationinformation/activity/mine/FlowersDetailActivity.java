/*
 * Shows the current user's red-flower page: the flower total, a seven-slot sign-in strip, a daily
 * task list, a weekly challenge list and an advert banner. initData shows the loading view and
 * starts two parallel requests, loadAdvert and loadTaskIndex, and onResume repeats the task
 * request. Each accepted task-index answer replaces taskData, and bindTaskData rebuilds the views
 * and both TaskAdapter instances from it. Signing in always ends in a full reload. Claiming a task
 * changes taskData and the adapters' rows in place, and a reload happens only when the server
 * reports zero flowers. A task row's button either claims the reward through finishTask or leaves
 * for another screen, depending on the row's counts.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.find.HomeTopicActivity;
import com.telvorix.educationinformation.activity.find.ReleaseStatusWithVideoActivity;
import com.telvorix.educationinformation.activity.find.ReleaseTopicVideoActivity;
import com.telvorix.educationinformation.activity.find.SchoolDynamicActivity;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.officework.ChildMallActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageActivity;
import com.telvorix.educationinformation.activity.officework.childorder.ChildOrderStatisticsActivity;
import com.telvorix.educationinformation.activity.park.ReleaseLiveActivity;
import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.RoleModuleButtonBean;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.data.TcData;
import com.telvorix.educationinformation.bean.requestbean.FlowerTaskBean;
import com.telvorix.educationinformation.bean.requestbean.FlowerTaskData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.Base64Utils;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.view.TipDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 小红花
 */
public class FlowersDetailActivity extends BaseBussActivity implements OnClickListener {

    /**
     * View fields are set in findViews, and initListeners and every callback use them, so
     * findViews must run before those. The seven sign images form the sign-in strip, and
     * updateSignInImages sets them.
     */
    private CircleImageView headImage;       //头像
    private TextView flowerNumText;          //总小红花个数
    private TextView nameText;               //名字文本
    private TextView signText;               //签到文本
    private ImageView signOneImage;
    private ImageView signTwoImage;
    private ImageView signThreeImage;
    private ImageView signFourImage;
    private ImageView signFiveImage;
    private ImageView signSixImage;
    private ImageView signSevenImage;
    private ImageView advertImage;          //广告图
    private TextView rankingText;           //排名文本
    private RelativeLayout challengeLayout; //挑战任务布局
    private TextView challengeText;         //挑战任务
    private XRecyclerView recyclerView;
    private XRecyclerView challengeRecycler;

    /**
     * Null until the first accepted task-index response, which is why onClick checks it before
     * signing in. TaskCallback changes its counters in place after a successful claim, and the
     * next accepted reload replaces the whole object.
     */
    private FlowerTaskData taskData;
    /**
     * Holds the rtnData entries from index 1 onward. Entry 0 is the sign-in record, which drives
     * signText and the strip and never appears as a row.
     */
    private List<FlowerTaskBean> taskList;  //任务列表
    private TaskAdapter rankAdapter;        //普通任务适配器
    private TaskAdapter challengeAdapter;   //挑战任务适配器
    /**
     * Role modules from the application object. Tasks 103 and 104 pass this list to
     * CommonUtils.hasChildPermission before opening a publish screen.
     */
    private List<RoleModuleButtonBean> roleButtons; //权限列表
    /**
     * Indexed by taskId - 98, so its 15 entries cover ids 98 to 112. For example, taskId 103 gives
     * index 5, flowers_live_icon. Ids 97, 116 and 117 are matched before this list is used.
     */
    private List<Integer> iconIds = Arrays.asList(R.drawable.flowers_activation_icon, R.drawable.flowers_order_icon,
            R.drawable.sign_topic_icon, R.drawable.flowers_buy_icon, R.drawable.flowers_pc_icon,
            R.drawable.flowers_live_icon, R.drawable.flowers_photo_icon,
            R.drawable.flowers_dynamic_icon, R.drawable.flowers_topic_icon,
            R.drawable.flowers_interactive_icon, R.drawable.flowers_approval_icon,
            R.drawable.flowers_security_icon, R.drawable.flowers_parents_icon,
            R.drawable.flowers_interactive_icon, R.drawable.flowers_praise_icon);

    /**
     * Empty until AdvertCallback receives at least two entries. After that it holds entry 1, which
     * the advert tap passes as the "Url" extra.
     */
    private String advertUrl = "";
    /**
     * Read once in initData. When false, the "超过 … 同事" ranking clause is left out of the summary
     * line, both in bindTaskData and in TaskCallback.
     */
    private boolean hasSchool = false;
    /** Counts loadTaskIndex's requests: an answer to any but the last one is out of date (onCreate and onResume both ask; a sign-in asks again). */
    private int taskIndexAsked;


    /**
     * Sets the content layout, which findViews needs before it can locate any view. It also
     * assigns activity, which every callback, adapter and dialog here uses as its Context.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.fm_flowers_detail_info);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(true);
    }


    @Override
    public void findViews() {
        super.findViews();
        initToastViews();

        headImage = (CircleImageView) findViewById(R.id.flowers_detail_head);
        flowerNumText = (TextView) findViewById(R.id.flowers_detail_num_text);
        nameText = (TextView) findViewById(R.id.flowers_detail_name_text);
        signText = (TextView) findViewById(R.id.flowers_detail_sign_text);
        signOneImage = (ImageView) findViewById(R.id.flowers_detail_sign_one_image);
        signTwoImage = (ImageView) findViewById(R.id.flowers_detail_sign_two_image);
        signThreeImage = (ImageView) findViewById(R.id.flowers_detail_sign_three_image);
        signFourImage = (ImageView) findViewById(R.id.flowers_detail_sign_four_image);
        signFiveImage = (ImageView) findViewById(R.id.flowers_detail_sign_five_image);
        signSixImage = (ImageView) findViewById(R.id.flowers_detail_sign_six_image);
        signSevenImage = (ImageView) findViewById(R.id.flowers_detail_sign_seven_image);
        advertImage = (ImageView) findViewById(R.id.flowers_detail_advert_image);
        rankingText = (TextView) findViewById(R.id.flowers_detail_ranking_text);
        recyclerView = (XRecyclerView) findViewById(R.id.flowers_detail_recycler);
        challengeText = (TextView) findViewById(R.id.flowers_detail_challenge_text);
        challengeLayout = (RelativeLayout) findViewById(R.id.flowers_detail_challenge_layout);
        challengeRecycler = (XRecyclerView) findViewById(R.id.flowers_detail_challenge_recycler);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Both lists turn off pull-to-refresh and load-more, because bindTaskData hands each list
        // all of its rows at once.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        LinearLayoutManager challengeManager = new LinearLayoutManager(activity);
        challengeManager.setOrientation(LinearLayoutManager.VERTICAL);
        challengeRecycler.setLayoutManager(challengeManager);
        challengeRecycler.setPullRefreshEnabled(false);
        challengeRecycler.setLoadingMoreEnabled(false);

        // The flower count, name and avatar all share one onClick case that opens
        // FlowerListActivity.
        flowerNumText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        signText.setOnClickListener(this);
        advertImage.setOnClickListener(this);
        rightButtonText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //小红花说明
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The rules page lives on the same BASE_URL host as the API and opens in
                // WebViewActivity under the title "小红花说明".
                intent.putExtra("URL", AppConfig.BASE_URL + "/EducationInformation/mobile/flowerRules.jhtml");
                intent.putExtra("title", "小红花说明");
                startActivity(intent);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        hasSchool = CommonUtils.getBoolean(activity, "CFG_IS_HAVE_SCHOOL", false); //true:已加入学校
        // Sets an OK result with an empty Intent right at start-up, so the caller receives
        // RESULT_OK however the screen is closed.
        setResult(Activity.RESULT_OK, new Intent());
        titleText.setText("小红花");
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("规则");
        // Cached here because the adapter's click handler calls hasChildPermission with this list
        // for tasks 103 and 104.
        roleButtons = application.getRoleModules();

        // Both AdvertCallback and FlowerTaskCallback call hideLoading, so the loading view
        // disappears as soon as whichever request returns first has answered.
        showLoading();
        GlideImageLoader.loadCenterCropImage(activity, headImage, teacherData.getPhotopath(),
                R.drawable.default_image, R.drawable.default_image);
        nameText.setText(teacherData.getName() + "老师的小红花明细 >");

        // The two requests are independent. A failed advert only hides the banner, while a failed
        // task index shows the failure state.
        loadAdvert();
        loadTaskIndex();
    }


    /** 加载广告信息 */
    private void loadAdvert() {
        // The token is the Base64 of a query-like string. For example, schoolid 12, usersid 34 and
        // teacherid 56 give sys_id=12_34_1_56 after the sys_token value.
        Map<String, Object> params = new HashMap<>();
        String advertInfo = "sys_token=" + teacherData.getToken() + "&sys_id=" + teacherData.getSchoolid() + "_" +
                teacherData.getUsersid() + "_" + "1" + "_" + teacherData.getTeacherid();
        params.put("token", new String(Base64Utils.encode(advertInfo.getBytes())));
        retrofit.create(ActivityApi.class)
                .grandTurntableDraw(params)
                .enqueue(new AdvertCallback());
    }


    /**
     * userId here is usersid, whereas signIn and finishTask send teacherid as userId and usersid
     * as loginId. schoolId is sent only when it is positive, so users without a school omit it.
     */
    private void loadTaskIndex() {
        HashMap<String, Object> params = new HashMap<>();
        if (teacherData.getSchoolid() > 0) {
            params.put("schoolId", teacherData.getSchoolid());
        }
        params.put("userId", teacherData.getUsersid());
        params.put("isNew", 2);

        // The pre-increment gives the callback the new count, so only the newest request matches
        // the field. Example: initData sends 1 and onResume sends 2; if answer 1 arrives after
        // request 2 was sent, it sees 1 != 2 and is dropped.
        retrofit.create(ActivityApi.class).getFlowerTaskIndex(params).enqueue(new FlowerTaskCallback(++taskIndexAsked));
    }

    /**
     * Needs taskData to be set with a non-empty rtnData, which FlowerTaskCallback checks before
     * calling this. Every call builds new adapters instead of updating the old ones.
     */
    private void bindTaskData() {
        flowerNumText.setText(taskData.getTotalFlowerNum() + "");
        // percentRank is inserted as-is between red font tags, and the clause starts with two
        // spaces so it sits after the count sentence.
        String rankCol = hasSchool ? ("  超过<font color='#F44336'>" + taskData.getPercentRank() + "</font'>同事") : "";
        // Html.fromHtml renders the three numbers in red. For example, getNum 3 and overplus 7
        // read "今日已赚3朵, 还可领取7朵".
        String rankingStr = "今日已赚<font color='#F44336'>" + taskData.getGetNum() + "</font'>朵,  还可领取<font color='#F44336'>" + taskData.getOverplus() + "</font'>朵" + rankCol;
        rankingText.setText(Html.fromHtml(rankingStr));

        // At least two entries are needed: the sign-in record and one task. If only the sign-in
        // entry is present, the task list is hidden and signText and the strip keep their previous
        // state.
        if (taskData.getRtnData() != null && taskData.getRtnData().size() > 1) {
            recyclerView.setVisibility(View.VISIBLE);
            FlowerTaskBean flowerTask = taskData.getRtnData().get(0);
            // State 1 means today's sign-in is done. Any other value shows the yellow "马上签到"
            // button, although onClick only acts on state 0.
            if (flowerTask.getState() == 1) {
                signText.setText("已签到");
                signText.setBackgroundResource(R.drawable.box_white_bg1);
            } else {
                signText.setText("马上签到");
                signText.setBackgroundResource(R.drawable.box_yellow_bg2);
            }
            updateSignInImages();

            // Copies entries 1 to size-1. For example, 5 entries give 4 rows, with entry 1 as the
            // first row.
            taskList = new ArrayList<>();
            int i = 1;
            while (i < taskData.getRtnData().size()) {
                taskList.add(taskData.getRtnData().get(i));
                i++;
            }
            // A new adapter per bind. TaskCallback reads rankAdapter.getData, so it always edits
            // the rows of the latest bind.
            rankAdapter = new TaskAdapter(activity, R.layout.week_rank_list_item, taskList);
            recyclerView.setAdapter(rankAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        // Challenges come from weekTasks instead of rtnData. The heading and the list are shown or
        // hidden together.
        if (taskData.getWeekTasks() != null && taskData.getWeekTasks().size() > 0) {
            challengeText.setVisibility(View.VISIBLE);
            challengeLayout.setVisibility(View.VISIBLE);
            challengeAdapter = new TaskAdapter(activity, R.layout.week_rank_list_item, taskData.getWeekTasks());
            challengeRecycler.setAdapter(challengeAdapter);
        } else {
            challengeText.setVisibility(View.GONE);
            challengeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the taskCount of the sign-in record as the streak length, and each slot n lights up
     * when count >= n. For example, count 4 lights slots 1 to 4 and greys out 5 to 7. A count
     * above 7 lights all seven, and 0 or less lights none. Slots 3, 5 and 7 share one image pair,
     * while slots 1, 2, 4 and 6 each have their own.
     */
    private void updateSignInImages() {
        int count = taskData.getRtnData().get(0).getTaskCount();

        if (count >= 7) {
            signSevenImage.setImageResource(R.drawable.signin_bag_yellow);
        } else {
            signSevenImage.setImageResource(R.drawable.signin_bag_grey);
        }
        if (count >= 6) {
            signSixImage.setImageResource(R.drawable.signin_twelve_red);
        } else {
            signSixImage.setImageResource(R.drawable.signin_twelve_grey);
        }
        if (count >= 5) {
            signFiveImage.setImageResource(R.drawable.signin_bag_yellow);
        } else {
            signFiveImage.setImageResource(R.drawable.signin_bag_grey);
        }
        if (count >= 4) {
            signFourImage.setImageResource(R.drawable.signin_eight_red);
        } else {
            signFourImage.setImageResource(R.drawable.signin_eight_grey);
        }
        if (count >= 3) {
            signThreeImage.setImageResource(R.drawable.signin_bag_yellow);
        } else {
            signThreeImage.setImageResource(R.drawable.signin_bag_grey);
        }
        if (count >= 2) {
            signTwoImage.setImageResource(R.drawable.signin_four_red);
        } else {
            signTwoImage.setImageResource(R.drawable.signin_four_grey);
        }
        if (count >= 1) {
            signOneImage.setImageResource(R.drawable.signin_two_red);
        } else {
            signOneImage.setImageResource(R.drawable.signin_two_grey);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks from the strip images and the list rows never reach this method. Rows use their
        // own listener in TaskAdapter.
        switch (v.getId()) {
            case R.id.flowers_detail_num_text:       //总小红花
            case R.id.flowers_detail_name_text:      //明细
            case R.id.flowers_detail_head:           //头像
                //小红花列表
                startActivityOf(FlowerListActivity.class);
                transitionForward();
                break;
            case R.id.flowers_detail_sign_text:      //签到
                // Signing in is sent only when the task index has loaded and the sign-in record
                // has state 0. Before loading, or after signing, the tap is silently ignored.
                if (taskData != null && taskData.getRtnData() != null
                        && taskData.getRtnData().size() > 0 && taskData.getRtnData().get(0).getState() == 0) {
                    // 友盟 小红花模块事件
                    HashMap<String, String> map4 = new HashMap<>();
                    // The first role's name is the "role" attribute of the analytics event, and
                    // the appended "" turns a null name into the text "null".
                    map4.put("role", teacherData.getRoles().get(0).getRolename() + "");
                    MobclickAgent.onEvent(activity, "garten_news_attendence_continue", map4);
                    //签到
                    signIn();
                }
                break;
            case R.id.flowers_detail_advert_image:  //广告
                // The grand-draw screen receives whatever advertUrl holds at tap time.
                Intent intent = new Intent(activity, FlowersGrandActivity.class);
                intent.putExtra("Url", advertUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                break;
        }
    }


    /**
     * The 1 passed to SignInCallback becomes the signType for showRewardDialog, which selects the
     * sign-in title frame.
     */
    private void signIn() {
        HashMap<String, Object> params = new HashMap<>();
        if (teacherData.getSchoolid() > 0) {
            params.put("schoolId", teacherData.getSchoolid());
        }
        params.put("userId", teacherData.getTeacherid());
        params.put("loginId", teacherData.getUsersid());
        retrofit.create(ActivityApi.class)
                .signIn(params)
                .enqueue(new SignInCallback(1));
    }


    /**
     * type is 1 for task ids above 100, which are the daily rows, and 2 for the rest, including
     * 100. For example, 104 sends type 1 and 99 sends type 2. TaskCallback makes the same split at
     * 100 to choose which list to update.
     */
    private void finishTask(int taskType) {
        HashMap<String, Object> params = new HashMap<>();
        if (teacherData.getSchoolid() > 0) {
            params.put("schoolId", teacherData.getSchoolid());
        }
        params.put("userId", teacherData.getTeacherid());
        params.put("loginId", teacherData.getUsersid());
        params.put("taskType", taskType);
        if (taskType > 100) {
            params.put("type", 1);
        } else {
            params.put("type", 2);
        }

        retrofit.create(ActivityApi.class)
                .finishTheTask(params)
                .enqueue(new TaskCallback(taskType));
    }


    /**
     * signType 1 uses the sign-in title frame, and any other value uses the completion frame. Only
     * image2, the flower, stays visible, and the dialog can be closed by its close icon, by an
     * outside touch or by the timer.
     */
    private void showRewardDialog(int flowerNum, int signType, String title) {
        final Dialog dialog;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new Dialog(activity, R.style.custom_window_dialog);
        View view = inflater.inflate(R.layout.comm_flower_reward_dialog, null);
        ((TextView) view.findViewById(R.id.tv_reward_beidou_num)).setText("+" + flowerNum);
        ImageView titleImage = (ImageView) view.findViewById(R.id.comm_receivereward_title_image);
        ImageView image1 = (ImageView) view.findViewById(R.id.comm_receivereward_image1);
        ImageView image2 = (ImageView) view.findViewById(R.id.comm_receivereward_image2);
        ImageView image3 = (ImageView) view.findViewById(R.id.comm_receivereward_image3);
        ImageView closeImage = (ImageView) view.findViewById(R.id.comm_receivereward_close);
        TextView titleText = (TextView) view.findViewById(R.id.comm_receivereward_title);
        titleText.setText("" + title);
        if (signType == 1) {
            titleImage.setImageResource(R.drawable.pop_sign_frame);
        } else {
            titleImage.setImageResource(R.drawable.pop_complete_frame);
        }
        image1.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);
        image2.setImageResource(R.drawable.pop_sign_flower);
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);
        Display d = activity.getWindowManager().getDefaultDisplay();
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The dialog is 4/5 of the display width, so a 1080-pixel-wide display gives 864.
        p.width = d.getWidth() * 4 / 5;
        dialog.getWindow().setAttributes(p);
        dialog.show();

        //延迟2s后关闭弹窗
        final Timer timer = new Timer();
        // The Timer's one task dismisses the dialog after 2000 ms and then cancels the Timer,
        // which ends its thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer.cancel();
            }
        }, 2000);
    }


    /** 加载套餐信息 */
    public void loadTcList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("schoolId", "" + teacherData.getSchoolid());
        retrofit.create(EducationApi.class)
                .getTcList(params)
                .enqueue(new TcCallback());
    }

    private class TcCallback extends AppResponseCallback<TcData> {

        @Override
        public void handleResponse(Call<TcData> call, Response<TcData> response) {
            if (response == null || response.body() == null) {
                return;
            }
            TcData data = response.body();
            if (data != null) {
                switch (data.getRtnCode()) {
                    case 10000:
                        Intent intent = new Intent();
                        // The cast to Serializable means the list object in rtnData must implement
                        // it, or the cast throws a ClassCastException.
                        intent.putExtra("tcList", (Serializable) data.getRtnData());
                        intent.setClass(activity, ChildOrderStatisticsActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "学校套餐列表为空，请重试");
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<TcData> call, Throwable t) {
            // Unlike the success path, a transport failure also switches the page to its failure
            // state.
            showStateView(STATE_FAILURE);
            CommonUtils.showShortToast(activity, "学校套餐列表请求出错，请重试");
        }
    }


    /**
     * Reloads each time the screen comes back, for example after a task screen started from a row,
     * so counts and states match the server. The counter in loadTaskIndex makes only the newest of
     * overlapping answers count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        loadTaskIndex();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(Activity.RESULT_OK, new Intent());
    }


    /**
     * rtnData entry 0 is loaded as the banner image and entry 1 is kept as the tap target. Fewer
     * than two entries, another code or a failure hides the banner.
     */
    private class AdvertCallback extends AppResponseCallback<StringAppData> {

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            // Also ends the shared loading view, possibly before the task index has arrived.
            hideLoading();

            if (response == null || response.body() == null) {
                advertImage.setVisibility(View.GONE);
                return;
            }
            StringAppData data = response.body();
            switch (data.getRtnCode()) {
                case 10000:
                    if (data.getRtnData() == null || data.getRtnData().size() <= 1) {
                        advertImage.setVisibility(View.GONE);
                        return;
                    }

                    // fitCenter keeps the whole banner visible, and the image is cached on disk at
                    // every stage with high request priority.
                    RequestOptions options = new RequestOptions()
                            .fitCenter()
                            .dontAnimate()
                            .placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image)
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(activity).load(data.getRtnData().get(0)).apply(options).into(advertImage);
                    advertImage.setVisibility(View.VISIBLE);
                    advertUrl = data.getRtnData().get(1);
                    break;
                default:
                    advertImage.setVisibility(View.GONE);
                    break;
            }

        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            advertImage.setVisibility(View.GONE);
        }
    }


    /**
     * Stores the request number issued by loadTaskIndex so that an answer can be matched against
     * the newest request.
     */
    private class FlowerTaskCallback extends AppResponseCallback<FlowerTaskData> {
        private final int asked;

        FlowerTaskCallback(int asked) {
            this.asked = asked;
        }

        @Override
        public void handleResponse(Call<FlowerTaskData> call, Response<FlowerTaskData> response) {
            hideLoading();

            // A missing body shows the failure state but keeps any earlier taskData and views.
            if (response == null || response.body() == null) {
                showStateView(STATE_FAILURE);
                return;
            }
            FlowerTaskData data = response.body();
            switch (data.getRtnCode()) {
                case 10000:
                    // An empty task list, or an answer a later request overtook, keeps the previous
                    // taskData and views, and no error state is shown.
                    if (data.getRtnData() == null || data.getRtnData().isEmpty() || asked != taskIndexAsked) {
                        return;
                    }
                    // Replacing the whole object discards any in-place counter changes made by
                    // TaskCallback, in favour of the server values.
                    taskData = data;
                    bindTaskData();
                    break;
                default:
                    showStateView(STATE_FAILURE);
                    break;
            }
        }

        @Override
        public void handleFailure(Call<FlowerTaskData> call, Throwable t) {
            hideLoading();
            showStateView(STATE_FAILURE);
        }
    }


    /**
     * On success, rtnData entry 0 is the number of flowers awarded and entry 1 is the streak day
     * count. Both are read through Number, so they work whether the list holds integer or floating
     * values.
     */
    private class SignInCallback extends AppResponseCallback<AppData> {

        private int signType;

        public SignInCallback(int signType) {
            this.signType = signType;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // A missing body ends quietly with no toast, unlike a missing data object or a
            // failure.
            if (response == null || response.body() == null) {
                return;
            }

            AppData data = response.body();
            if (data == null) {
                CommonUtils.showShortToast(activity, "操作失败，请稍候重试");
                return;
            }

            switch (data.getRtnCode()) {
                case 10000:
                    //成功
                    if (data.getRtnData() == null || data.getRtnData().size() <= 1) {
                        CommonUtils.showShortToast(activity, "操作失败，请稍候重试");
                        return;
                    }
                    String title = "";
                    // Picks the dialog title from the streak day: 1 promises 4 flowers tomorrow;
                    // 2, 4 and 6 promise a big gift tomorrow; any other value, including 3, 5, 7
                    // and above, or 0, congratulates on N days. For example, day 3 gives
                    // "恭喜您连续签到3天获得大礼包".
                    switch (((Number) data.getRtnData().get(1)).intValue()) {
                        case 1:
                            title = "明天再来可获得4朵小红花";
                            break;
                        case 2:
                            title = "明天再来可获得大礼包";
                            break;
                        case 3:
                            title = "恭喜您连续签到" + String.valueOf(((Number) data.getRtnData().get(1)).intValue()) + "天获得大礼包";
                            break;
                        case 4:
                            title = "明天再来可获得大礼包";
                            break;
                        case 5:
                            title = "恭喜您连续签到" + String.valueOf(((Number) data.getRtnData().get(1)).intValue()) + "天获得大礼包";
                            break;
                        case 6:
                            title = "明天再来可获得大礼包";
                            break;
                        default:
                            title = "恭喜您连续签到" + String.valueOf(((Number) data.getRtnData().get(1)).intValue()) + "天获得大礼包";
                            break;
                    }
                    // After the reward dialog, a full reload brings the sign-in state and the
                    // strip up to date instead of patching them by hand.
                    showRewardDialog(((Number) data.getRtnData().get(0)).intValue(), 1, title);
                    //刷新数据
                    showLoading();
                    loadTaskIndex();
                    break;
                // 10008 means the server has already recorded today's sign-in. Only a toast is
                // shown and nothing reloads.
                case 10008:
                    //已签到
                    CommonUtils.showShortToast(activity, "已签到成功");
                    break;
                default:
                    CommonUtils.showShortToast(activity, "操作失败，请稍候重试");
                    break;
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "操作失败，请稍候重试");
        }
    }


    /**
     * On success, rtnData entry 0 is the flower count as text and entry 1 is the new percent rank.
     * Here the local state is changed instead of reloading, unless the count is not positive.
     */
    private class TaskCallback extends AppResponseCallback<StringAppData> {

        private int taskType;

        public TaskCallback(int taskType) {
            this.taskType = taskType;
        }

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response == null || response.body() == null) {
                return;
            }

            StringAppData data = response.body();
            if (data == null) {
                CommonUtils.showShortToast(activity, "操作失败，请稍候重试");
                return;
            }

            switch (data.getRtnCode()) {
                case 10000:
                    //成功
                    if (data.getRtnData() == null || data.getRtnData().size() <= 1) {
                        CommonUtils.showShortToast(activity, "操作失败，请稍候重试");
                        return;
                    }
                    // Integer.parseInt throws NumberFormatException on text that is not an
                    // integer, and nothing here catches it.
                    int flowerNum = Integer.parseInt(data.getRtnData().get(0));
                    if (flowerNum > 0) {
                        //可领取小红花
                        taskData.setTotalFlowerNum(taskData.getTotalFlowerNum() + flowerNum);
                        flowerNumText.setText(taskData.getTotalFlowerNum() + "");
                        taskData.setGetNum(taskData.getGetNum() + flowerNum);
                        taskData.setOverplus(taskData.getOverplus() - flowerNum);
                        taskData.setPercentRank(data.getRtnData().get(1));

                        //修改提示文字
                        String str = "今日已赚<font color='#F44336'>" + taskData.getGetNum() + "</font'>朵,  还可领取<font color='#F44336'>"
                                + taskData.getOverplus() + "</font'>朵"
                                + (hasSchool ? ("  超过<font color='#F44336'>" + taskData.getPercentRank() + "</font'>同事") : "");
                        rankingText.setText(Html.fromHtml(str));

                        // Ids above 100 are daily rows. The first row whose taskId matches is
                        // marked claimed, and the search stops there.
                        if (taskType > 100) {
                            //日常任务
                            List<FlowerTaskBean> list = rankAdapter.getData();
                            if (list != null && list.size() > 0) {
                                for (FlowerTaskBean task : list) {
                                    if (taskType == task.getTaskId()) {
                                        task.setState(1);
                                        break;
                                    }
                                }
                            }
                            rankAdapter.notifyDataSetChanged();
                            //领取了明天再来
                            showRewardDialog(flowerNum, 2, "明天再来可再次获得小红花噢");
                        } else {
                            // Task 99 is taken to be the first challenge row, and any other
                            // challenge id the last row. That row is marked claimed without
                            // checking its id.
                            if (taskType == 99){
                                challengeAdapter.getData().get(0).setState(1);
                            }else {
                                challengeAdapter.getData().get(challengeAdapter.getData().size() - 1).setState(1);
                            }
                            challengeAdapter.notifyDataSetChanged();
                            //挑战任务
                            showRewardDialog(flowerNum, 2, "恭喜您完成挑战任务");
                        }

                    } else {
                        //领取不了刷新页面
                        showLoading();
                        loadTaskIndex();
                        return;
                    }

                    break;
                // 10008 means the reward was already claimed, and the views are left unchanged.
                case 10008:
                    //已领取
                    CommonUtils.showShortToast(activity, "已领取成功");
                    break;
                default:
                    CommonUtils.showShortToast(activity, "操作失败，请稍候重试");
                    break;
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "操作失败，请稍候重试");
        }
    }


    /**
     * Serves both the daily list and the challenge list, and picks the name, icon, button label
     * and click action from each row's taskId and counts.
     */
    private class TaskAdapter extends BaseRecyclerAdapter<FlowerTaskBean> {

        public TaskAdapter(Context context, int layoutId, List<FlowerTaskBean> dataList) {
            super(context, layoutId, dataList);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final FlowerTaskBean task, int position) {
            // Ids below 100 show only the name. Ids of 100 and above add progress capped at the
            // total, so count 5 with total 3 shows "3/3".
            if (task.getTaskId() < 100) {
                holder.setText(R.id.week_rank_list_name_text, task.getTaskName());
            } else {
                if (task.getTaskCount() >= task.getTotalCount()) {
                    holder.setText(R.id.week_rank_list_name_text,
                            task.getTaskName() + "   " + task.getTotalCount() + "/" + task.getTotalCount());
                } else {
                    holder.setText(R.id.week_rank_list_name_text,
                            task.getTaskName() + "   " + task.getTaskCount() + "/" + task.getTotalCount());
                }
            }

            // The appended "" shows a null description as the text "null" instead of failing.
            holder.setText(R.id.week_rank_list_desc_text, task.getTaskDesc() + "");
            holder.setText(R.id.week_rank_list_flower_text, "+" + task.getTaskFlowerNum());

            // Ids 97, 116 and 117 have fixed icons. Other ids use iconIds when taskId - 98 is
            // within its last index, and otherwise no icon is set.
            if (task.getTaskId() == 97) {       //档案完善
                holder.setImageResource(R.id.week_rank_list_image, R.drawable.icon_dangan);
            } else if (task.getTaskId() == 116) {     //称赞/赞赏
                holder.setImageResource(R.id.week_rank_list_image, R.drawable.flowers_praise_icon);
            } else if (task.getTaskId() == 117) {     //技艺互动
                holder.setImageResource(R.id.week_rank_list_image, R.drawable.art_interactive_icon);
            } else if (iconIds.size() - 1 >= task.getTaskId() - 98) {
                holder.setImageResource(R.id.week_rank_list_image, iconIds.get(task.getTaskId() - 98));
            }

            // There are three states. State 1 or a total of 0 shows claimed. A count that has
            // reached the total shows "领取". Otherwise the row shows the go button, whose label
            // depends on the id, and ids missing from the switch keep "前往".
            if (task.getState() == 1 || task.getTotalCount() == 0) {
                //已领取
                holder.setText(R.id.week_rank_list_state_text, "已领取");
                holder.setBackgroundRes(R.id.week_rank_list_state_text, R.drawable.box_white_bg1);
            } else {
                if (task.getTaskCount() >= task.getTotalCount()) {
                    //可领取
                    holder.setText(R.id.week_rank_list_state_text, "领取");
                    holder.setBackgroundRes(R.id.week_rank_list_state_text, R.drawable.box_red_bg);
                } else {
                    //前往
                    holder.setText(R.id.week_rank_list_state_text, "前往");
                    holder.setBackgroundRes(R.id.week_rank_list_state_text, R.drawable.box_yellow_bg2);

                    switch (task.getTaskId()) {
                        case 97:
                            holder.setText(R.id.week_rank_list_state_text, "去完善");
                            break;
                        case 101:
                            holder.setText(R.id.week_rank_list_state_text, "去兑换");
                            break;
                        case 102:
                            holder.setText(R.id.week_rank_list_state_text, "去发布");
                            break;
                        case 103:
                            holder.setText(R.id.week_rank_list_state_text, "发直播");
                            break;
                        case 104:
                            holder.setText(R.id.week_rank_list_state_text, "发动态");
                            break;
                        case 105:
                            holder.setText(R.id.week_rank_list_state_text, "去互动");
                            break;
                        case 106:
                            holder.setText(R.id.week_rank_list_state_text, "发贴子");
                            break;
                        case 107:
                            holder.setText(R.id.week_rank_list_state_text, "去互动");
                            break;
                        case 108:
                            holder.setText(R.id.week_rank_list_state_text, "去申请");
                            break;
                        case 109:
                            holder.setText(R.id.week_rank_list_state_text, "去排查");
                            break;
                        case 110:
                            holder.setText(R.id.week_rank_list_state_text, "去沟通");
                            break;
                        case 116:
                            holder.setText(R.id.week_rank_list_state_text, "去鼓励");
                            break;
                        case 117:
                            holder.setText(R.id.week_rank_list_state_text, "去互动");
                            break;
                    }
                }
            }

            // Checks the same three states as the label code above, so a tap always does what the
            // button says.
            holder.setOnClickListener(R.id.week_rank_list_state_text, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task.getState() == 1 || task.getTotalCount() == 0) {
                        //已领取
                        return;
                    }
                    if (task.getTaskCount() >= task.getTotalCount()) {
                        //领取
                        finishTask(task.getTaskId());
                    } else {
                        //前往
                        switch (task.getTaskId()) {
                            case 97:
                                //完善档案
                                Intent dangIntent = new Intent(activity, MyselfInfoEdit1Activity.class);
                                dangIntent.putExtra("flag", "redFlower");
                                dangIntent.putExtra("taskType", 97);
                                startActivity(dangIntent);
                                transitionForward();
                                break;
                            case 98:
                                // Before returning to MainActivity, open instances of
                                // ChildMallActivity and SchoolDynamicActivity are finished and
                                // pendingWorkTab is cleared. Cases 98, 101, 102, 108, 116 and 117
                                // repeat this step.
                                if (ChildMallActivity.instance != null) {
                                    MainActivity.pendingWorkTab = false;
                                    ChildMallActivity.instance.finish();
                                }
                                if (SchoolDynamicActivity.instance != null) {
                                    MainActivity.pendingWorkTab = false;
                                    SchoolDynamicActivity.instance.finish();
                                }
                                // Returns to MainActivity with the advert turned off, closes this
                                // screen, posts FLOWERS_DETAIL_CLOSE_REFRESH and sends message 110
                                // to MainActivity's handler. Cases 102 and 108 do exactly the
                                // same.
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.putExtra("isShowAdvert", false);
                                startActivity(intent);
                                finish();
                                RxBus.get().post("FLOWERS_DETAIL_CLOSE_REFRESH", "");
                                MainActivity.getMainHandler().sendEmptyMessage(110);
                                break;
                            case 99:
                                // The flow continues in TcCallback, which opens
                                // ChildOrderStatisticsActivity only when the package list comes
                                // back with code 10000.
                                loadTcList();
                                break;
                            case 101:
                                //兑换礼品
                                if (ChildMallActivity.instance != null) {
                                    MainActivity.pendingWorkTab = false;
                                    ChildMallActivity.instance.finish();
                                }
                                if (SchoolDynamicActivity.instance != null) {
                                    MainActivity.pendingWorkTab = false;
                                    SchoolDynamicActivity.instance.finish();
                                }
                                // Unlike 98, this opens the mall directly on top of this screen,
                                // which stays open.
                                startActivityOf(ChildMallActivity.class);
                                transitionForward();
                                break;
                            case 102:
                                if (ChildMallActivity.instance != null) {
                                    MainActivity.pendingWorkTab = false;
                                    ChildMallActivity.instance.finish();
                                }
                                if (SchoolDynamicActivity.instance != null) {
                                    MainActivity.pendingWorkTab = false;
                                    SchoolDynamicActivity.instance.finish();
                                }
                                Intent intentBach = new Intent(activity, MainActivity.class);
                                intentBach.putExtra("isShowAdvert", false);
                                startActivity(intentBach);
                                finish();
                                RxBus.get().post("FLOWERS_DETAIL_CLOSE_REFRESH", "");
                                MainActivity.getMainHandler().sendEmptyMessage(110);
                                break;
                            case 103:
                                //发直播
                                if (teacherData != null && teacherData.getSchoolid() > 0) {
                                    if (CommonUtils.hasChildPermission("JYHD", "TYZB", "FZB", roleButtons)) {
                                        Intent intent2 = new Intent(activity, ReleaseLiveActivity.class);
                                        activity.startActivity(intent2);
                                        transitionForward();
                                    } else {
                                        CommonUtils.showShortToast(activity, "无发布权限");
                                    }
                                } else {
                                    CommonUtils.showShortToast(activity, "未加入学校，暂不能发布");
                                }
                                break;
                            case 104:
                                //发布状态
                                if (teacherData != null && teacherData.getSchoolid() > 0) {
                                    // Same gate as 103, checked against the JYHD/YSDT/FDT
                                    // permission triple.
                                    if (CommonUtils.hasChildPermission("JYHD", "YSDT", "FDT", roleButtons)) {
                                        Intent intent2 = new Intent(activity, ReleaseStatusWithVideoActivity.class);
                                        activity.startActivity(intent2);
                                        transitionForward();
                                    } else {
                                        CommonUtils.showShortToast(activity, "无发布权限");
                                    }
                                } else {
                                    CommonUtils.showShortToast(activity, "未加入学校，暂不能发布");
                                }
                                break;
                            case 105:
                                //园所动态
                                if (teacherData != null && teacherData.getSchoolid() > 0) {
                                    startActivityOf(SchoolDynamicActivity.class);
                                    transitionForward();
                                } else {
                                    CommonUtils.showShortToast(activity, "未加入学校，暂不能发布");
                                }
                                break;
                            case 106:
                                //发布帖子
                                startActivityOf(ReleaseTopicVideoActivity.class);
                                transitionForward();
                                break;
                            case 107:
                                //话题
                                startActivityOf(HomeTopicActivity.class);
                                transitionForward();
                                break;
                            case 108:
                                if (ChildMallActivity.instance != null) {
                                    MainActivity.pendingWorkTab = false;
                                    ChildMallActivity.instance.finish();
                                }
                                if (SchoolDynamicActivity.instance != null) {
                                    MainActivity.pendingWorkTab = false;
                                    SchoolDynamicActivity.instance.finish();
                                }
                                Intent intent2 = new Intent(activity, MainActivity.class);
                                intent2.putExtra("isShowAdvert", false);
                                startActivity(intent2);
                                finish();
                                RxBus.get().post("FLOWERS_DETAIL_CLOSE_REFRESH", "");
                                MainActivity.getMainHandler().sendEmptyMessage(110);
                                break;
                            case 109:
                                //安全排查
                                Intent inten = new Intent(activity, SafeManageActivity.class);
                                // SafeManageActivity receives its module name through the
                                // "moduleName" extra.
                                inten.putExtra("moduleName", "安全排查");
                                startActivity(inten);
                                transitionForward();
                                break;
                            case 110:
                                // Task 110 only shows a TipDialog and does not leave this screen.
                                new TipDialog(activity).show();
                                break;
                            case 116:
                            case 117:
                                // Like 98 and 102, but posts TO_COLLEGE before starting
                                // MainActivity and sends no handler message. Ids not in this
                                // switch do nothing on tap.
                                if (ChildMallActivity.instance != null) {
                                    MainActivity.pendingWorkTab = false;
                                    ChildMallActivity.instance.finish();
                                }
                                if (SchoolDynamicActivity.instance != null) {
                                    MainActivity.pendingWorkTab = false;
                                    SchoolDynamicActivity.instance.finish();
                                }
                                RxBus.get().post("FLOWERS_DETAIL_CLOSE_REFRESH", "");
                                RxBus.get().post("TO_COLLEGE", "");
                                Intent intent3 = new Intent(activity, MainActivity.class);
                                intent3.putExtra("isShowAdvert", false);
                                startActivity(intent3);
                                finish();
                                break;
                        }
                    }
                }
            });
        }
    }
}
