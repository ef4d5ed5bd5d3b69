/*
 * Shows a paged list of SMS notices for one list type and one notice kind (smsType). Pages are
 * requested through a NoticePresenter and come back through showList. initData builds the unit id
 * string, logs an analytics event and shows or hides the release button by permission. It loads
 * the first page at once only when this fragment's tab matches its list type, and subscribes to
 * two RxBus topics that reload or trim the list after changes made on other screens. Long-press
 * actions call SchoolApi directly, and OperationCallback removes the row when a delete or cancel
 * succeeds. Voice records are cached locally, then played while a Handler loop cycles a
 * three-frame animation on the playing row.
 */
package com.telvorix.educationinformation.fragment.park;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.ReleaseSmsActivity;
import com.telvorix.educationinformation.activity.park.SmsNoticeDetailActivity;
import com.telvorix.educationinformation.activity.park.SmsSendObjectActivity;
import com.telvorix.educationinformation.adapter.sub.SmsNoticeAdapter;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.RoleModuleButtonBean;
import com.telvorix.educationinformation.bean.park.SmsNoticeBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.DownloadAPI;
import com.telvorix.educationinformation.component.AudioPlayer;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.NoticePresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.FileUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.NoticeView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SmsNoticeFragment extends BaseListMvpFrament implements SmsNoticeAdapter.OnItemActionListener, NoticeView {

    private FloatingActionButton releaseButton;
    private SmsNoticeAdapter adapter;
    private int listType = 1; // 1:我的发布/2:我的接收/3:全校发布
    /**
     * Comma-joined ids of the teacher's units, built in initData (for example units 4 and 7 give
     * "4,7"), and sent with list type 2 requests. It stays empty when the teacher has no units.
     */
    private String unitIds = "";
    /**
     * Adapter position of the row whose record is playing, or -1 before any play. It also serves
     * as the Handler message code, so ticks posted for another row are ignored.
     */
    private int playingPosition = -1;
    private AudioPlayer audioPlayer;
    /**
     * Keeps the animation loop in animHandler alive. Clearing it makes the next tick stop instead
     * of reposting.
     */
    private boolean playing = false;
    private int frameIndex = 0; // 索引帧 0 1 2 三帧图交替显示
    private AnimationDrawable recordAnimation;
    /**
     * The subscribed RxBus streams are kept so onDestroyView can unregister them by topic.
     */
    private Observable<String> myListSubscription;
    private Observable<String> deleteSubscription;
    /**
     * Makes loadInitial request the first page only once per initData.
     */
    private boolean loaded = false;
    /**
     * Stored one higher than the pager tab by newInstance, so it can be compared directly with the
     * 1-based listType.
     */
    private int tabIndex = 0;
    private Dialog dialog;
    /**
     * Notice kind. The values 9, 10 and 13 pick their own permission codes and analytics events in
     * initData, and any other value takes the default branch. Only 5, together with list type 2,
     * makes loadInitial also load app info.
     */
    private int smsType = 5;
    /**
     * Permission entries that CommonUtils.hasChildPermission checks to decide whether the release
     * button is visible.
     */
    private List<RoleModuleButtonBean> moduleButtons;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static SmsNoticeFragment newInstance(int listType, int tabIndex, int smsType, List<RoleModuleButtonBean> moduleButtons) {
        // The bundle stays empty; all values go straight into fields.
        Bundle args = new Bundle();
        SmsNoticeFragment fragment = new SmsNoticeFragment();
        fragment.listType = listType;
        fragment.smsType = smsType;
        fragment.moduleButtons = moduleButtons;
        // For example, tab 0 becomes 1, which equals list type 1, so that fragment loads eagerly
        // in initData.
        fragment.tabIndex = tabIndex + 1;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_common_recyclelist_float;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        releaseButton = (FloatingActionButton) rootView.findViewById(R.id.release_action_button);

    }

    /**
     * The presenter is created here and later cast back from getPresenter() for every load call.
     */
    public NoticePresenter newPresenter() {
        return new NoticePresenter(context);
    }

    @Override
    protected void initData() {
        super.initData();
        // Joins the unit ids: the first unit starts the string and each later one appends ",id".
        // For example, ids 3, 8 and 12 give "3,8,12".
        if (loginTeacher.getUnits() != null && loginTeacher.getUnits().size() > 0) {
            boolean satrt = false;
            for (EduunitData data : loginTeacher.getUnits()) {
                if (satrt) {
                    unitIds += "," + data.getEduunitid();
                } else {
                    satrt = true;
                    unitIds = "" + data.getEduunitid();
                }
            }
        }
        HashMap values = new HashMap<String, String>();
        // The analytics attribute uses the first role's name, so the teacher is expected to have
        // at least one role.
        values.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
        String buttonCode = "";
        String menuCode = "";
        // Each notice kind sets the menu and button codes used in the permission check below and
        // picks the event name. Only the default branch tells list type 2 apart from 3.
        if (smsType == 9) {
            buttonCode = "FZY";
            menuCode = "BJZY";
            if (listType == 1) {
                MobclickAgent.onEvent(context, "class_homework_mysend_enter", values);
            } else {
                MobclickAgent.onEvent(context, "class_homework_allteacher_enter", values);
            }
        } else if (smsType == 10) {
            buttonCode = "FSP";
            menuCode = "YSSP";
            if (listType == 1) {
                MobclickAgent.onEvent(context, "garten_recipe_mysend_enter", values);
            } else {
                MobclickAgent.onEvent(context, "garten_recipe_allteacher_enter", values);
            }
        } else if (smsType == 13) {
            buttonCode = "FGH";
            menuCode = "YRGH";
            if (listType == 1) {
                MobclickAgent.onEvent(context, "child_care_mysend_enter", values);
            } else {
                MobclickAgent.onEvent(context, "child_care_allteacher_enter", values);
            }
        } else {
            buttonCode = "FTZ";
            menuCode = "YSTZ";
            if (listType == 1) {
                MobclickAgent.onEvent(context, "garten_notice_mysend_enter", values);
            } else if (listType == 2) {
                MobclickAgent.onEvent(context, "garten_notice_myreceive_enter", values);
            } else {
                MobclickAgent.onEvent(context, "garten_notice_allteacher_enter", values);
            }
        }

        // The release button is shown only when the teacher holds the button permission under
        // "JYHD" and the chosen menu code.
        if (CommonUtils.hasChildPermission("JYHD", menuCode, buttonCode, moduleButtons)) {
            releaseButton.setVisibility(View.VISIBLE);
        } else {
            releaseButton.setVisibility(View.GONE);
        }
        audioPlayer = AudioPlayer.getInstance(context);
        // Reset so that a rebuilt view loads again.
        loaded = false;
        // Only the fragment of the current tab loads now. For example, newInstance(2, 1, ...)
        // gives tabIndex 2, equal to listType 2, so it loads; the others wait for loadInitial.
        if (tabIndex == listType) {
            loadInitial();
        }
        // Only the list of type 1 reacts to this topic; the posted string is ignored.
        myListSubscription = RxBus.get().register("SMS_MY_LIST_REFRESH", String.class);
        myListSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                reloadFirstPage((String) o);
            }

            public void reloadFirstPage(String data) {
                if (listType == 1) {
                    // Setting pageIndex to 0 first makes showList replace the current rows instead
                    // of appending to them.
                    pageIndex = 0;
                    showLoading();
                    loadPage(pageIndex);
                }
            }
        });

        // The payload is parsed as a list type and a position. The row is removed only when the
        // type equals this fragment's listType.
        deleteSubscription = RxBus.get().register("SMS_DETAIL_DELETE_REFRESH", String.class);
        deleteSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                removeDeletedItem((String) o);
            }

            // result 格式为 "列表类型,位置"
            public void removeDeletedItem(String result) {
                if (!StringUtil.isEmpty(result)) {
                    try {
                        String[] params = result.split(",");
                        if (params.length == 2) {
                            int type = Integer.parseInt(params[0]);
                            if (type == listType) {
                                int index = Integer.parseInt(params[1]);
                                // The position is treated as 1-based. For example, 3 removes list
                                // index 2, while 0, or a value above the list size, removes
                                // nothing. Parse errors fall into the empty catch and are ignored.
                                if (index > 0 && adapter != null && adapter.getData().size() >= index) {
                                    adapter.getData().remove(index - 1);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing requires a school id above 0. The notice kind is forwarded so the
                // release screen knows what to create.
                if (loginTeacher.getSchoolid() > 0) {
                    Intent intent = new Intent(context, ReleaseSmsActivity.class);
                    intent.putExtra("sms_type", smsType);
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                }
            }
        });
        // Links the floating button to this list's scrolling.
        releaseButton.attachToRecyclerView(recyclerView);
    }

    /**
     * Public so the host can start the first load when this tab becomes visible. Because of the
     * loaded flag, repeat calls do nothing.
     */
    public void loadInitial() {
        if (!loaded) {
            loaded = true;
            showLoading();
            if (listType == 2 && smsType == 5) {
                ((NoticePresenter) getPresenter()).loadAppInfo();
            }
            loadPage(pageIndex);
        }
    }

    /**
     * Chooses the request by list type: own, by unit ids, or school-wide. A list type outside 1 to
     * 3 sends no request. The parameter hides the pageIndex field.
     */
    private void loadPage(int pageIndex) {
        switch (listType) {
            case 1:
                ((NoticePresenter) getPresenter()).loadNotices(pageIndex, smsType);
                break;
            case 2:
                ((NoticePresenter) getPresenter()).loadNoticesByUnit(pageIndex, unitIds, smsType);
                break;
            case 3:
                ((NoticePresenter) getPresenter()).loadSchoolNotices(pageIndex, smsType);
                break;
        }
    }

    @Override
    public void showList(List<SmsNoticeBean> records) {
        // The pageIndex field decides the path: 0 replaces the rows, anything else appends them. A
        // page with fewer than 20 items is read as the last one.
        if (pageIndex == 0) {
            if (records != null && records.size() > 0) {

                List<SmsNoticeBean> beans = extractRecords(records);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter is created on the first non-empty page and set back to null in
                // onDestroyView, so a rebuilt view creates a fresh one.
                if (adapter == null) {
                    adapter = new SmsNoticeAdapter(context, R.layout.item_sms_notice_type, beans);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemActionListener(this);
                } else {
                    adapter.clear();
                    adapter.addData(beans);
                    adapter.notifyDataSetChanged();
                    // Only the replace path ends the pull-to-refresh indicator.
                    recyclerView.refreshComplete();
                }
                if (beans.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            } else {
                // An empty first page shows error state 10002, which hides the list.
                showErrorState(10002);
            }
        } else {
            if (records != null && records.size() > 0) {
                List<SmsNoticeBean> beans = extractRecords(records);
                // For example, a later page of 12 items marks the end. A full page of 20 only ends
                // the load-more spinner, so another page can be requested.
                if (beans.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                } else {
                    recyclerView.loadMoreComplete();
                }
                // Appending relies on the adapter built by an earlier first page.
                adapter.addData(beans);
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page only shows a toast; the no-more flag is not set here.
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
    }

    /**
     * Changes each bean in place. When the first resource has resType 3, it is moved into the
     * record slot and removed from res, and recordNum is set to 0. onRecordPlay later reads that
     * record's path. Beans without a resource, or with another first type, are left unchanged.
     */
    private List<SmsNoticeBean> extractRecords(List<SmsNoticeBean> beans) {
        for (SmsNoticeBean bean : beans) {
            if (bean.getRes() != null && bean.getRes().size() > 0 && bean.getRes().get(0).getResType() == 3) {
                bean.setRecordNum(0);
                bean.setRecord(bean.getRes().get(0));
                bean.getRes().remove(0);
            }
        }
        return beans;
    }

    @Override
    public void showAllLoaded() {
        recyclerView.setNoMore(true);
        CommonUtils.showShortToast(context, "数据加载完毕");
    }

    @Override
    public void onItemLongClick(SmsNoticeBean bean, int position) {
        ArrayList<String> menuList = new ArrayList<>();
        // List types 1 and 3 add cancel when getIsCancelTimingSms() is 1, and delete otherwise;
        // type 2 gets no removal entry. Every list type gets collect.
        if (listType == 1 || listType == 3) {
            if (bean.getIsCancelTimingSms() == 1) {
                menuList.add("撤销");
            } else {
                menuList.add("删除");
            }
        }
        menuList.add("收藏");
        StringPopup typePop = new StringPopup(context, menuList);
        typePop.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        typePop.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(final ArrayList<String> popupList, int p) {
                // The choice is matched by the end of its label, so these strings must stay the
                // same as the entries added above.
                if (popupList.get(p).endsWith("删除")) {
                    dialog = CommonUtils.createMoreDialog(context, null, "确定删除选择的项？", new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View dv) {
                            HashMap<String, String> values = new HashMap<String, String>();
                            values.put("dynamicId", "" + bean.getDynamicid());
                            values.put("smsSendId", "" + bean.getIsSms());
                            values.put("usersid", "" + bean.getSenderId());
                            values.put("type", "" + bean.getType());
                            // Operation 1 with the row position, so a successful reply removes the
                            // row.
                            retrofit.create(SchoolApi.class).deleteSmsNotice(values).enqueue(new OperationCallback(1,
                                    position));
                            dialog.dismiss();
                        }
                    }, true, false, false, null, null);
                } else if (popupList.get(p).endsWith("撤销")) {
                    dialog = CommonUtils.createMoreDialog(context, null, "确定撤销选择的项？", new View.OnClickListener() {
                        @Override
                        public void onClick(View dv) {
                            HashMap<String, String> values = new HashMap<String, String>();
                            values.put("dynamicId", "" + bean.getDynamicid());
                            values.put("usersid", "" + bean.getSenderId());
                            values.put("type", "" + bean.getType());
                            values.put("smsSendId", "" + bean.getIsSms());
                            // Cancelling also sends the scheduled send time.
                            values.put("sendTime", "" + bean.getStime());

                            retrofit.create(SchoolApi.class).cancelTimingSms(values).enqueue(new OperationCallback(2,
                                    position));
                            dialog.dismiss();
                        }
                    }, true, false, false, null, null);
                } else if (popupList.get(p).endsWith("收藏")) {
                    HashMap<String, String> values = new HashMap<String, String>();
                    values.put("userId", "" + loginTeacher.getTeacherid());
                    values.put("content", "" + bean.getContent());
                    // Collect runs without a confirmation dialog, and as operation 3 it never
                    // removes a row.
                    retrofit.create(SchoolApi.class).addSmsCollect(values).enqueue(new OperationCallback(3, position));
                }
            }
        });
    }

    @Override
    public void onItemSwipe(SmsNoticeBean bean, int position) {

    }

    @Override
    public void onItemClick(SmsNoticeBean bean, int position) {
        Intent intent = new Intent(context, SmsNoticeDetailActivity.class);
        // List type and position are passed along, the same two values the delete topic handler
        // compares.
        intent.putExtra("type", listType);
        intent.putExtra("position", position);
        Bundle bm = new Bundle();
        bm.putSerializable("SmsNoticeBean", bean);
        intent.putExtras(bm);
        startActivity(intent);
    }

    @Override
    public void onSendObjectClick(SmsNoticeBean bean, int position) {
        Intent intent = new Intent(context, SmsSendObjectActivity.class);
        intent.putExtra("dynamicId", bean.getDynamicid());
        intent.putExtra("smssendid", bean.getIsSms());
        // The notice kind is passed to the send-object screen under the key "mode".
        intent.putExtra("mode", smsType);
        startActivity(intent);
    }

    @Override
    public void onRecordPlay(View view, final SmsNoticeBean bean, final int position) {

        // Any playback in progress is stopped first, and the tapped row becomes the playing
        // position. The cache path is the record dir plus the record's file name plus ".amr". A
        // cached file plays at once; otherwise it is downloaded first. Setting playing to false
        // ends the previous row's animation loop.
        if (audioPlayer != null) {
            audioPlayer = AudioPlayer.getInstance(context);
        }
        LogUtils.logError("recordNum 22  " + playingPosition + "   " + frameIndex);

        if (this.audioPlayer.isPlaying()) {
            this.audioPlayer.stop();
        }
        this.playingPosition = position;
        final String filePath = AppConfig.recordDir + FileUtils.getFileName(bean.getRecord().getPath()) + ".amr";
        final AnimationDrawable animation = recordAnimation;
        playing = false;
        if (FileUtils.exists(filePath)) {
            playRecord(animation, position, filePath);
        } else {
            downloadRecord(bean, position, filePath, animation);
        }
    }

    private void downloadRecord(final SmsNoticeBean bean, final int position, final String filePath, final
    AnimationDrawable animation) {
        // The base URL passed to DownloadAPI is derived from the record path itself.
        final String path = bean.getRecord().getPath();
        final String baseUrl = StringUtil.getBaseUrl(path);
        File file = new File(filePath);
        // A leftover file is deleted before downloading, and the parent directory is created. A
        // failed download only shows a toast.
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        DownloadAPI api = new DownloadAPI(baseUrl, null);
        api.downloadApk(path, file, new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CommonUtils.showShortToast(context, "下载录音失败");
            }

            @Override
            public void onComplete() {
                // Playing starts only after the download completes. If another row was tapped in
                // the meantime, playingPosition no longer matches and playRecord does nothing.
                playRecord(animation, position, filePath);
            }
        });
    }

    private void playRecord(AnimationDrawable animation, int position, String filePath) {
        // Only the row that is still current plays. Its first animation tick is posted 300 ms
        // later, using the position as the message code, before play is called.
        if (playingPosition == position) {
            if (audioPlayer.isPlaying()) {
                resetFrame();
                audioPlayer.stop();
            }
            playing = true;
            frameIndex = 0;
            // Removing pending ticks for this position keeps a replay from running two loops on
            // the same row.
            animHandler.removeMessages(playingPosition);
            animHandler.sendEmptyMessageDelayed(playingPosition, 300);
            audioPlayer.setListener(new AudioPlayer.AudioPlayerListener() {
                @Override
                public void onProgress(long duration, String code) {
                }

                @Override
                public void onComplete() {
                    // A completion from a row that is no longer current leaves the new row's
                    // animation running.
                    if (playingPosition == position) {
                        playing = false;
                        resetFrame();
                    }
                }

                @Override
                public void onBuffer(long arg1, String type) {
                }
            });
            audioPlayer.play(filePath);
        }

    }

    private Handler animHandler = new Handler() {
        // Each tick moves the animation on one frame and reposts itself 300 ms later. It does this
        // only while playing is true and the message belongs to the current row. Once either check
        // fails, nothing reposts and the loop ends.
        public void handleMessage(Message msg) {
            if (playing && msg.what == playingPosition) {
                nextFrame();
                animHandler.sendEmptyMessageDelayed(playingPosition, 300);

            }
        }
    };

    private void nextFrame() {
        if (adapter != null) {
            // The frames cycle 0, 1, 2, 0. Each step tells the adapter the frame for the playing
            // row and redraws the whole list.
            frameIndex = (frameIndex + 1) % 3;
            LogUtils.logError("recordNum   " + playingPosition + "   " + frameIndex);
            adapter.setFrame(playingPosition, frameIndex);
            adapter.notifyDataSetChanged();
        }

    }

    private void resetFrame() {
        if (adapter != null) {
            // Puts the playing row back on frame 0, the idle image.
            frameIndex = 0;
            LogUtils.logError("recordNum   " + playingPosition + "   " + frameIndex);
            adapter.setFrame(playingPosition, 0);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh() {
        // Refresh starts again from page 0. List type 2 reloads app info whatever the notice kind,
        // unlike loadInitial, which requires kind 5.
        pageIndex = 0;
        if (listType == 2) {
            ((NoticePresenter) getPresenter()).loadAppInfo();
        }
        loadPage(pageIndex);

    }

    @Override
    public void onLoadMore() {
        // pageIndex is increased before the request, so showList sees a non-zero index and
        // appends.
        pageIndex++;
        loadPage(pageIndex);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        pageIndex = 0;
        if (listType == 2) {
            ((NoticePresenter) getPresenter()).loadAppInfo();
        }
        loadPage(pageIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
        // Unregistering both topics stops their handlers from touching this fragment after its
        // view is gone.
        RxBus.get().unregister("SMS_MY_LIST_REFRESH", myListSubscription);
        RxBus.get().unregister("SMS_DETAIL_DELETE_REFRESH", deleteSubscription);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback and sets the row back to its idle frame.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            playing = false;
            resetFrame();
            audioPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer = null;
        }
    }

    @Override
    public void showErrorState(int errorCode) {
        super.showErrorState(errorCode);

        // 10002 (no data) hides the list. 10001 and 10003 keep the list visible and show a toast.
        // Other codes get only the base class handling.
        switch (errorCode) {
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "请求失败");
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "接口响应失败");
                break;
        }

    }

    /**
     * Remembers which action (see operationType) and which row a request belongs to. A response
     * code of 10000 is success: delete and cancel then remove position - 1, the same 1-based rule
     * as the delete topic handler. 10008 reports the item as already collected. 10001 shows the
     * server's result text when there is one. Any other code shows a generic failure.
     */
    private class OperationCallback extends AppResponseCallback<AppData> {
        private int operationType; //1:删除/2:撤销/3:收藏
        private int position;

        public OperationCallback(int operationType, int position) {
            this.operationType = operationType;
            this.position = position;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // A missing response or body shows no toast at all.
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        if ((operationType == 1 || operationType == 2) && adapter != null) {
                            adapter.getData().remove(position - 1);
                            adapter.notifyDataSetChanged();
                        }
                        CommonUtils.showShortToast(context, "操作成功");
                    } else if (data.getRtnCode() == 10008) {
                        CommonUtils.showShortToast(context, "该短信已收藏");
                    } else if (data.getRtnCode() == 10001) {
                        if (StringUtil.isEmpty(data.getResult())) {
                            CommonUtils.showShortToast(context, "操作失败");
                        } else {
                            CommonUtils.showShortToast(context, data.getResult() + "");
                        }

                    } else {
                        CommonUtils.showShortToast(context, "操作失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "操作失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable error) {
            // A network or conversion failure shows only the generic failure toast; the list is
            // left as it is.
            CommonUtils.showShortToast(context, "操作失败");
        }
    }
}
