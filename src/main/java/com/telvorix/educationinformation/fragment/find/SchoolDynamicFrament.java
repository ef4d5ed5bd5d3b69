/*
 * Shows a paged feed of school posts for one class in a pull-to-refresh list and handles what
 * users do on each post. A DynamicPresenter loads pages by page number and class id and hands them
 * back through showDynamics, which either replaces the adapter's rows (page 0) or appends them.
 * Adapter callbacks open detail, profile, share and menu screens, or send Retrofit requests to
 * give a red flower, delete, hide, or look up a post's audience. Three bus subscriptions made in
 * initData let other screens trigger a reload, a flower mark or a row removal; onDestroyView
 * releases them. Several handlers subtract one from incoming positions to get the index into the
 * adapter's data.
 */
package com.telvorix.educationinformation.fragment.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.ReleaseStatusWithVideoActivity;
import com.telvorix.educationinformation.activity.find.SchoolDynamicDetailActivity;
import com.telvorix.educationinformation.activity.find.SelectedClassActivity;
import com.telvorix.educationinformation.activity.find.TopicProductionDetailActivity;
import com.telvorix.educationinformation.activity.main.AddGrowUpPhotoActivity;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.adapter.sub.CircleContentAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.CSendFlowerBean;
import com.telvorix.educationinformation.bean.find.CheckRangeAndroidData;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.bean.requestbean.SendRedFlowerBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.ShareDialog;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.DynamicPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.DynamicListView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SchoolDynamicFrament extends BaseListMvpFrament implements CircleContentAdapter.CircleEventListener, DynamicListView {

    /**
     * Null until the first non-empty page 0 arrives in showDynamics and reused after that; the
     * flower, delete and result handlers read it without a null check, so they rely on a list
     * having been shown.
     */
    private CircleContentAdapter adapter;
    /**
     * Holds the most recent delete or hide confirmation dialog so that its own click handler can
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * Page index sent to the presenter. Zero means the next result replaces the list, and any
     * higher value means it is appended; onLoadMore raises it before loading and the refresh paths
     * reset it to 0.
     */
    private int dynamicPage = 0;
    private FloatingActionButton floatingButton;
    private int classId = 0;
    /**
     * Gate so that only one flower request is in flight. onItemClick clears it before sending, and
     * both SendFlowerCallback paths set it again.
     */
    private boolean canSendFlower = true;
    /**
     * Subjects returned by the bus for the three tags registered in initData; kept so
     * onDestroyView can unregister the same instances.
     */
    private Observable<String> classCircleRefreshSub;
    private Observable<Integer> flowerRefreshSub;
    private Observable<Integer> deleteRefreshSub;
    /**
     * Post last handed to the album screen by onDeleteClick; onActivityResult marks it when that
     * screen reports success.
     */
    private ClassCircleContentBean pendingBean;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The button is kept in a field only, and classId is also stored in the arguments bundle.
     */
    public static SchoolDynamicFrament newInstance(FloatingActionButton floatingButton, int classId) {
        Bundle args = new Bundle();
        args.putInt("classId", classId);
        SchoolDynamicFrament fragment = new SchoolDynamicFrament();
        fragment.floatingButton = floatingButton;
        fragment.classId = classId;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the presenter that createPresenter returns; it is bound to this fragment's context.
     */
    public DynamicPresenter newPresenter() {
        return new DynamicPresenter(context);
    }

    @Override
    protected void initData() {
        super.initData();
        // The arguments bundle overrides the field; if the key is missing, the value set by
        // newInstance (or 0) is kept.
        if (getArguments() != null) classId = getArguments().getInt("classId", classId);
        // Empty state text reads "No posts yet, come and post one!", and its "Post" button opens
        // the same release screen as the floating button.
        setEmptyInfo(null, "暂无动态，快来发布吧！", 0, false);
        setButton("发布动态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReleaseStatusWithVideoActivity.class);
                startActivity(intent);
            }
        });
        // The first load always asks for page 0 of the current classId.
        showLoading();
        ((DynamicPresenter) getPresenter()).loadSchoolDynamics(dynamicPage, classId);
        setPullRefreshEnabled(true);
        setLoadMoreEnabled(true);
        // Scrolling starts disabled; in this file only refreshAll(true) turns it back on.
        setScrollEnabled(false);

        // Any CLASS_CIRCLE_REFRESH event reloads from page 0; its string payload is ignored.
        classCircleRefreshSub = RxBus.get().register("CLASS_CIRCLE_REFRESH", String.class);
        classCircleRefreshSub.subscribe(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                onClassCircleRefresh(o);
            }

            // Resetting dynamicPage first makes showDynamics replace the list instead of appending
            // to it.
            public void onClassCircleRefresh(String type) {
                // 重置页码为0并重新加载数据
                dynamicPage = 0;
                ((DynamicPresenter) getPresenter()).loadSchoolDynamics(dynamicPage, classId);
            }
        });

        flowerRefreshSub = RxBus.get().register("SCHOOL_DY_FLOWER_REFRESH", Integer.class);
        flowerRefreshSub.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer o) throws Exception {
                onFlowerRefresh(o);
            }

            // Positions of 0 or null are ignored; a position p marks row p - 1 as flowered by the
            // current teacher, so 3 updates index 2.
            public void onFlowerRefresh(Integer position) {
                if (position != null && position > 0) {
                    addSelfFlower(position - 1);
                }
            }
        });

        deleteRefreshSub = RxBus.get().register("SCHOOL_DY_DELETE_REFRESH", Integer.class);
        deleteRefreshSub.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer o) throws Exception {
                onDeleteRefresh(o);
            }

            public void onDeleteRefresh(Integer position) {
                if (position != null && position > 0) {
                    // Range guard: with 5 rows, position 5 removes index 4, while position 6 fails
                    // the size check and nothing happens.
                    if (adapter != null && adapter.getData().size() >= position) {
                        adapter.getData().remove(position - 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The button is only set by newInstance, so a fragment built any other way skips these
        // listeners.
        if (floatingButton == null) return;
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReleaseStatusWithVideoActivity.class);
                startActivity(intent);
            }
        });
        // Links the button to the list's scrolling through the floating-action-button library.
        floatingButton.attachToRecyclerView(recyclerView);
    }

    /**
     * Page 0 with rows replaces the list and page 0 with no rows shows the error state. A later
     * page with rows is appended, and a page shorter than 20 rows ends paging.
     */
    @Override
    public void showDynamics(List<ClassCircleContentBean> data) {
        if (dynamicPage == 0) {
            if (data != null && data.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // On the first data the adapter is created with the rows and this fragment is made
                // its event listener. Later page-0 results clear and refill it and end the
                // pull-refresh indicator.
                if (adapter == null) {
                    adapter = new CircleContentAdapter(context, data, 0, classId);
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(this);
                } else {
                    adapter.clear();
                    adapter.addData(data);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // Twenty is the page size these checks assume: a first page of 12 rows marks the
                // list as complete and shows the "all data loaded" toast.
                if (data.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            } else {
                // An empty first page shows the error state with code 10002 instead of a list.
                showErrorState(10002);
            }
        } else {
            if (data != null && data.size() > 0) {
                // A full page of 20 only ends the load-more spinner so more can be fetched; 19 or
                // fewer marks the end.
                if (data.size() >= 20) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
                adapter.addData(data);
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page shows the end toast, but dynamicPage keeps the value
                // onLoadMore gave it.
                recyclerView.setNoMore(true);
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
        // Runs after every result once an adapter exists, passing the current classId.
        if (adapter != null) adapter.setMediaCount(classId);
    }

    /**
     * Switches the feed to another class and reloads from page 0. The new id is stored first, so
     * later paging and refreshes use it.
     */
    public void reloadForClass(int classId) {
        dynamicPage = 0;
        this.classId = classId;
        ((DynamicPresenter) getPresenter()).loadSchoolDynamics(dynamicPage, classId);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 0.
        dynamicPage = 0;
        ((DynamicPresenter) getPresenter()).loadSchoolDynamics(dynamicPage, classId);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so showDynamics sees a non-zero page and appends; for
        // example, after pages 0 and 1 this asks for page 2.
        dynamicPage++;
        ((DynamicPresenter) getPresenter()).loadSchoolDynamics(dynamicPage, classId);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retrying from the error state restarts from page 0 after the base class handles its own
        // retry.
        dynamicPage = 0;
        ((DynamicPresenter) getPresenter()).loadSchoolDynamics(dynamicPage, classId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dynamicPage = 0;
        // Each tag must match the one used in initData, or that subscription stays registered
        // after the view is gone.
        RxBus.get().unregister("CLASS_CIRCLE_REFRESH", classCircleRefreshSub);
        RxBus.get().unregister("SCHOOL_DY_FLOWER_REFRESH", flowerRefreshSub);
        RxBus.get().unregister("SCHOOL_DY_DELETE_REFRESH", deleteRefreshSub);
    }

    /**
     * Enables or disables focus, scrolling and pull-to-refresh together, then jumps to the top of
     * the list.
     */
    public void refreshAll(boolean enabled) {
        setRecyclerFocusable(enabled);
        setScrollEnabled(enabled);
        setPullRefreshEnabled(enabled);
        scrollToPosition(0);
    }

    @Override
    public void onItemClick(View view, final ClassCircleContentBean bean, int pos) {
        // Taps are ignored while a previous flower request has not returned.
        if (canSendFlower) {
            // Flowers cannot go to the teacher's own post or to a post already marked sent (send
            // == 1); both cases only show a toast.
            if (bean.getSenderId() == loginTeacher.getTeacherid()) {
                CommonUtils.showShortToast(context, "不能送给自己小红花哦！");
            } else if (bean.getSend() == 1) {
                CommonUtils.showShortToast(context, "已经送过小红花啦！");
            } else {
                // Cleared before the request so a second tap cannot send a duplicate;
                // SendFlowerCallback sets it again in both outcomes.
                canSendFlower = false;
                SendRedFlowerBean sendBean = new SendRedFlowerBean();
                sendBean.setDynamicid(bean.getDynamicid());
                sendBean.setReceiverid(bean.getSenderId());
                sendBean.setUsersid(loginTeacher.getTeacherid());
                sendBean.setLoginId(loginTeacher.getUsersid());
                sendBean.setSchoolId(loginTeacher.getSchoolid());
                sendBean.setUsertype(bean.getSenderUserType());
                sendBean.setStudentId(bean.getSenderRefId());
                sendBean.setDynContent(bean.getContent() == null ? "" : bean.getContent());
                // The cover is the first media item's thumbnail, or null when the post has no
                // media; null content is sent as an empty string.
                sendBean.setDynCover(bean.getRes() == null || bean.getRes().isEmpty() || bean.getRes().size() <= 0 ? null : bean.getRes().get(0).getThumbpath());
                // The callback gets pos - 1, the index into the adapter's data, along with the
                // tapped view to animate.
                retrofit.create(ClassCircleApi.class).insertFlowerDynamic(sendBean).enqueue(new SendFlowerCallback(view, pos - 1, bean));
            }
        }
    }

    /**
     * Updates the row at data index pos locally after a flower is given: marks it sent, puts the
     * current teacher first in the sender list and adds one to the count.
     */
    private void addSelfFlower(int pos) {
        ClassCircleContentBean dataBean = adapter.getData().get(pos);
        dataBean.setSend(1);
        // The teacher's photo path becomes the entry text and the teacher id its value. Existing
        // senders [A, B] become [self, A, B], and a count of 2 becomes 3.
        List<CSendFlowerBean> sendFlowerBeenList = new ArrayList<>();
        CSendFlowerBean sendFlowerBean = new CSendFlowerBean();
        sendFlowerBean.setText(loginTeacher.getPhotopath());
        sendFlowerBean.setValue(loginTeacher.getTeacherid());
        sendFlowerBeenList.add(sendFlowerBean);
        if (dataBean.getSendFlowerUser() != null && dataBean.getSendFlowerUser().size() > 0) {
            for (CSendFlowerBean bean : dataBean.getSendFlowerUser()) {
                sendFlowerBeenList.add(bean);
            }
        }
        dataBean.setSendFlowerUser(sendFlowerBeenList);
        dataBean.setSendFlowerUserNum(dataBean.getSendFlowerUserNum() + 1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the flower reply for one row; position is already a data index and flowerView is the
     * tapped view, cast to TextView.
     */
    private class SendFlowerCallback extends AppResponseCallback<AppData> {

        private int position;
        private TextView flowerView;
        private ClassCircleContentBean bean;

        public SendFlowerCallback(View view, int pos, ClassCircleContentBean bean) {
            position = pos;
            flowerView = (TextView) view;
            this.bean = bean;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData countData = response.body();
                if (countData != null) {
                    // Any other return code shows the failure toast.
                    if (countData.getRtnCode() == 10000) {
                        // Element 1 below zero shows the "no flowers left today" toast. Otherwise
                        // element 0 equal to zero shows "already sent", and any other value
                        // updates the row, animates it and shows the remaining-count dialog with
                        // element 1.
                        if (((Number) countData.getRtnData().get(1)).intValue() >= 0) {
                            if (((Number) countData.getRtnData().get(0)).intValue() == 0) {
                                CommonUtils.showShortToast(context, "已经送过小红花啦！");
                            } else {
                                CommonUtils.showShortToast(context, "赠送成功");
                                addSelfFlower(position);
                                playFlowerAnimation(flowerView, adapter.getData().get(position).getSendFlowerUserNum() + ((Number) countData.getRtnData().get(0)).intValue());
                                showFlowerDialog(bean, ((Number) countData.getRtnData().get(1)).intValue());
                            }
                        } else {
                            CommonUtils.showShortToast(context, "今日小红花已送完，请明天再来");
                        }
                    } else {
                        CommonUtils.showShortToast(context, "赠送小红花失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "赠送小红花失败");
                }
            }
            // Reached after every branch, including a null response, so the send gate always
            // reopens.
            canSendFlower = true;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            canSendFlower = true;
            CommonUtils.showShortToast(context, "赠送小红花失败");
        }
    }

    /**
     * Fades the view from opaque to clear while scaling it to 120% about its centre. Both run for
     * 400 ms; the set is built with false so each animation keeps its own interpolator.
     */
    private void playFlowerAnimation(TextView textView, int num) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(400);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        sa.setDuration(400);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(sa);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textView.startAnimation(animationSet);
    }

    @Override
    public void onAvatarClick(ClassCircleContentBean bean) {
        Intent intent;
        intent = new Intent(this.context, HomePageActivity.class);
        intent.putExtra("name", bean.getSender());
        intent.putExtra("photo", bean.getSenderPhoto());
        intent.putExtra("type", 1);
        intent.putExtra("userid", bean.getSenderId());
        startActivity(intent);
    }

    @Override
    public void onLikeClick(ClassCircleContentBean bean) {
        List<CPhotoBean> list = bean.getRes();
        String photo = "";
        // Uses the first media item's thumbnail if there is one, preferring the getThumbPath value
        // and falling back to getThumbpath when that is empty.
        if (CommonUtils.isNotEmpty(list)) {
            CPhotoBean cPhotoBean = list.get(0);
            if (cPhotoBean != null) photo = StringUtil.isEmpty(cPhotoBean.getThumbPath()) ? cPhotoBean.getThumbpath() : cPhotoBean.getThumbPath();
        }
        // The share base address depends on whether the configured API base URL contains the
        // marker "tyy".
        String shareUrl = AppConfig.apiBaseUrl.contains("tyy") ? "http://www.school-portal.example/dynamic/" : "http://192.168.32.208:6044/lbt-front/dynamic/";
        // The link is the base plus the post id and ".jhtml", with the current time as a query
        // value, so each share produces a different link.
        shareUrl = shareUrl + bean.getDynamicid() + ".jhtml" + "?t=" + System.currentTimeMillis();
        // Shares the link with the sender's name in the title and the first thumbnail as the
        // image; the dialog can be dismissed by cancel or an outside tap.
        new ShareDialog(context, shareUrl, bean.getSender() + "的动态", "我刚在童忆园校园动态里发布了一条时光分享动态，大家快来围观吧!", photo, null, loginTeacher).setToggle(true).build().setCancelable(true).setCanceledOnTouchOutside(true).setCallback(null).show();
    }

    @Override
    public void onContentClick(ClassCircleContentBean bean, int pos) {
        // Opens the post detail screen with the raw adapter position (not reduced by one) and
        // originType 1.
        Intent intent = new Intent(context, SchoolDynamicDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicId", bean.getDynamicid());
        bundle.putInt("originType", 1);
        bundle.putInt("position", pos);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCommentClick(ClassCircleContentBean bean) {
    }

    /**
     * Shows the remaining-flower dialog at four fifths of the screen width. A count of 0 or more
     * shows how many flowers can still be sent today; a negative count says none are left and
     * hides the only button.
     */
    public void showFlowerDialog(final ClassCircleContentBean bean, int count) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog flowerDialog = new Dialog(context, R.style.custom_window_dialog);
        View dialogContent = inflater.inflate(R.layout.comm_sendflower_dialog, null);
        TextView flowerRule = (TextView) dialogContent.findViewById(R.id.content_rule);
        TextView titleContent = (TextView) dialogContent.findViewById(R.id.content);
        Button btnSure = (Button) dialogContent.findViewById(R.id.btnSure);
        Button btnCounter = (Button) dialogContent.findViewById(R.id.btnCancle);
        flowerRule.setVisibility(View.VISIBLE);
        if (count >= 0) {
            titleContent.setText("今日还可以送出" + count + "朵鲜花哦~");
        } else {
            btnCounter.setVisibility(View.GONE);
            titleContent.setText("今日的小红花已经送完啦！");
        }
        // The confirm button is always hidden; the other button, relabelled "Got it", just closes
        // the dialog.
        btnSure.setVisibility(View.GONE);
        btnCounter.setText("知道了");
        btnCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("知道了知道了知道了知道了");
                flowerDialog.dismiss();
            }
        });

        // The rules link opens a web page built from the API base URL, with a zoom transition,
        // then closes the dialog.
        flowerRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", AppConfig.apiBaseUrl + "/EducationInformation/mobile/flowerRules.jhtml");
                intent.putExtra("title", "小红花规则");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                flowerDialog.dismiss();
            }
        });

        //调整dialog背景大小
        flowerDialog.addContentView(dialogContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flowerDialog.setContentView(dialogContent);
        flowerDialog.show();

        // Width is set after show() on the window attributes; for example, a display 1080 pixels
        // wide gives a dialog 864 pixels wide. The context must be an Activity for this cast.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = flowerDialog.getWindow().getAttributes();
        lp.width = display.getWidth() * 4 / 5; // 设置宽度
        flowerDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onLikeLongClick(final ClassCircleContentBean bean, final int position) {
        ArrayList<String> strArr = new ArrayList<String>();
        if (bean.getSenderId() == loginTeacher.getTeacherid()) {//自己新建的动态
            strArr.add("删除");
            strArr.add("发布范围");
        } else {
            if (bean.getSenderUserType() == 3) {
                boolean isManager = false;
                // Scans every unit without stopping early; a single match is enough to set
                // isManager.
                if (loginTeacher.getUnits() != null && loginTeacher.getUnits().size() > 0) {
                    for (EduunitData data : loginTeacher.getUnits()) {
                        if (data.getEduunitid().equals(bean.getEduUnitId())) {
                            isManager = true;
                        }
                    }
                }
                if (isManager) {
                    strArr.add("屏蔽");
                }
            }
        }
        strArr.add("详情");
        // The popup is anchored to the bottom of the list, and the chosen entry is matched by its
        // text ending rather than by index.
        StringPopup stringPopup = new StringPopup(context, strArr);
        stringPopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> args, int pos) {
                String item = args.get(pos);
                if (item.endsWith("删除")) {
                    dialog = CommonUtils.createMoreDialog(context, null, "确定删除选择的项？", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Map<String, String> paramsMap = new HashMap<String, String>();
                            paramsMap.put("dynamicId", bean.getDynamicid() + "");
                            paramsMap.put("schoolid", loginTeacher.getSchoolid() + "");
                            paramsMap.put("usersid", loginTeacher.getTeacherid() + "");
                            paramsMap.put("type", bean.getType() + "");
                            // Delete request; OperationCallback type 1 receives the raw position
                            // and removes that row on success.
                            retrofit.create(ClassCircleApi.class).deleteDynamic(paramsMap).enqueue(new OperationCallback(1, position));
                            dialog.dismiss();
                        }
                    }, true, false, false, null, null);

                } else if (item.endsWith("发布范围")) {
                    queryReleaseRange(bean);
                } else if (item.endsWith("屏蔽")) {
                    dialog = CommonUtils.createMoreDialog(context, null, "确定屏蔽选择的项？", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Map<String, String> paramsMap = new HashMap<String, String>();
                            paramsMap.put("dynamicId", bean.getDynamicid() + "");
                            paramsMap.put("schoolid", loginTeacher.getSchoolid() + "");
                            paramsMap.put("usersid", loginTeacher.getTeacherid() + "");
                            paramsMap.put("type", bean.getType() + "");
                            // Hide request uses the same parameters as delete, with type 2; on
                            // success the row is removed the same way.
                            retrofit.create(ClassCircleApi.class).hideDynamic(paramsMap).enqueue(new OperationCallback(2, position));
                            dialog.dismiss();
                        }
                    }, true, false, false, null, null);
                } else if (item.endsWith("打赏")) {
                } else if (item.endsWith("详情")) {
                    Intent intent = new Intent(context, SchoolDynamicDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("dynamicId", bean.getDynamicid());
                    bundle.putInt("originType", 1);
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Asks the server for a post's audience using its id and receiver type; RangeQueryCallback
     * handles the reply.
     */
    public void queryReleaseRange(ClassCircleContentBean bean) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dynamicid", bean.getDynamicid() + "");
        params.put("receiverType", bean.getReceiverType() + "");
        retrofit.create(ClassCircleApi.class).selectLookRange(params).enqueue(new RangeQueryCallback());
    }

    private class RangeQueryCallback extends AppResponseCallback<CheckRangeAndroidData> {

        @Override
        public void handleResponse(Call<CheckRangeAndroidData> call, Response<CheckRangeAndroidData> response) {
            if (response != null && response.body() != null) {
                CheckRangeAndroidData countData = response.body();
                if (countData != null) {
                    if (countData.getRtnCode() == 10000) {
                        // A success reply with an empty or missing list only shows a "no audience"
                        // toast; return codes other than 10000 show nothing.
                        if (countData.getRtnData() != null && countData.getRtnData().size() > 0) {
                            openSelectedClass(countData.getRtnData());
                        } else {
                            CommonUtils.showShortToast(context, "没有发布范围");
                        }
                    }
                } else {
                    CommonUtils.showShortToast(context, "查询发布范围失败");
                }
            } else {
                CommonUtils.showShortToast(context, "查询发布范围失败");
            }
        }

        @Override
        public void handleFailure(Call<CheckRangeAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(context, "查询发布范围失败");
        }
    }

    /**
     * Turns the audience list into comma-joined ids and names for the class picker screen.
     */
    private void openSelectedClass(List<CSendFlowerBean> ls) {
        Boolean isSelectTeacher = false;
        StringBuilder sValue = new StringBuilder();
        StringBuilder sText = new StringBuilder();
        for (CSendFlowerBean bean : ls) {
            // Entries with value 0 only set the teacher flag and are left out of both strings. For
            // example, [(0, T), (12, A), (15, B)] gives ids "12,15", names "A,B" and the teacher
            // flag true.
            if (bean.getValue() == 0) {
                isSelectTeacher = true;
                continue;
            }
            if (sValue.length() == 0) {
                sValue.append(String.valueOf(bean.getValue()));
            } else {
                sValue.append("," + bean.getValue());
            }

            if (sText.length() == 0) {
                sText.append(bean.getText());
            } else {
                sText.append("," + bean.getText());
            }
        }
        String ischeckclassids = sValue.toString();
        String ischeckclassnames = sText.toString();

        Intent intent = new Intent(context, SelectedClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ischeckclassnames", ischeckclassnames);
        bundle.putString("ischeckclassids", ischeckclassids);
        // The picker opens in range mode for a post (isDynamic 1), with "all classes" unchecked.
        bundle.putBoolean("isCheckedAllclass", false);
        bundle.putBoolean("isSelectteacher", isSelectTeacher);
        bundle.putBoolean("ischeckRegion", true);
        bundle.putInt("isDynamic", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCommentLongClick(ClassCircleContentBean bean, int position) {
        // Opens the topic production detail for the post's refId, with topicId -1, originType 3
        // and the raw position.
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", bean.getRefId());
        intent.putExtra("topicId", -1);
        intent.putExtra("originType", 3);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onDeleteLongClick(ClassCircleContentBean bean, int position) {
        // Opens the same detail screen as onContentClick, with the same extras.
        Intent intent = new Intent(context, SchoolDynamicDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicId", bean.getDynamicid());
        bundle.putInt("originType", 1);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onMoreClick(ClassCircleContentBean bean, int position) {
        // Opens the list of users who sent flowers, passing the whole post as a Serializable along
        // with the raw position.
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("key_title", "送小红花的人");
        intent.putExtra("key_fragment", "REDFLOWERCONTRIBUTION_FRAGMENT");
        intent.putExtra("originType", 1);
        intent.putExtra("position", position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ClassCircleContentBean", bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onDeleteClick(ClassCircleContentBean bean) {
        // The post is stored so onActivityResult knows which row to update when the album screen
        // returns.
        pendingBean = bean;
        Intent intent = new Intent(context, AddGrowUpPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("eduunitId", "" + classId);
        bundle.putSerializable("classCircle", bean);
        intent.putExtras(bundle);
        // Request code 200 must match the check in onActivityResult.
        startActivityForResult(intent, 200);
    }

    @Override
    public void showAllLoaded() {
        recyclerView.setNoMore(true);
        CommonUtils.showShortToast(context, "数据加载完毕");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 200 for request 200 marks the stored post's album flag and redraws
        // the list.
        if (requestCode == 200 && resultCode == 200) {
            pendingBean.setGrowUpAlbum(1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles delete (type 1) and hide (type 2) replies in the same way; position is the raw
     * adapter position.
     */
    private class OperationCallback extends AppResponseCallback<AppData> {

        private int type;
        private int position;
        public OperationCallback(int type ,int pos) {
            this.type=type;
            this.position =pos;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData countData = response.body();
                if (countData != null) {
                    if (countData.getRtnCode() == 10000) {
                        // Converts the raw position to a data index, so position 4 removes index
                        // 3.
                        adapter.getData().remove(position - 1);
                        adapter.notifyDataSetChanged();
                        CommonUtils.showShortToast(context, "操作成功");
                    } else {
                        CommonUtils.showShortToast(context, "操作失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "操作失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // Network failure only shows the "operation failed" toast; the list is not changed.
            CommonUtils.showShortToast(context, "操作失败");
        }
    }
}
