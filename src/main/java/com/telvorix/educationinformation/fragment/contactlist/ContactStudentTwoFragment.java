/*
 * Shows a teacher's class groups as an expandable list of student contacts, with a slide-up panel
 * of often-used contacts read from a local cache. initData requests the groups, and
 * EduunitCallback builds a StudentGroupAdapter whose item list starts with group rows only, each
 * with a null contact entry and its own ExpandState. Tapping a group either fetches its students
 * through loadStudents and AddressListCallback, which insert them below the group row with
 * expandGroup, or removes them with collapseGroup; groups over 500 students go through the thread
 * pool and RefreshHandler. The adapter's item list, contact map and expand states are shared by
 * every one of these paths. onResume and onRetry reload the often-used list from the cache.
 */
package com.telvorix.educationinformation.fragment.contactlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mancj.slideup.SlideUp;
import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.contactlist.ContactSearchActivity;
import com.telvorix.educationinformation.activity.contactlist.ContactStudentInfoActivity;
import com.telvorix.educationinformation.adapter.sub.ContactRecyclerAdapter;
import com.telvorix.educationinformation.adapter.sub.StudentGroupAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.data.AddressListAppData;
import com.telvorix.educationinformation.bean.data.EduunitAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DataCache;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

public class ContactStudentTwoFragment extends BaseFragment {

    private LinearLayout oftenPanel;
    private RecyclerView levelTwoList;
    private RelativeLayout searchLayout;
    private SlideUp slideUp;
    private FloatingActionButton floatingButton;
    /**
     * Coordinates of the last down and up touches made while the list's last row is visible; only
     * the vertical values decide whether the floating button hides or shows.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    /**
     * Null until the group list loads with return code 10000 and at least one group; a new adapter
     * is built on each such load.
     */
    private StudentGroupAdapter contactAdapter;
    private boolean initialized;
    private DataCache cacheManager;
    private RecyclerView oftenList;
    /**
     * Maps a teacher id to that teacher's often-used contact list; it is read again from DataCache
     * on every refreshOftenList call.
     */
    private HashMap<Integer, Object> studentCache;
    private ContactRecyclerAdapter oftenAdapter;
    private FrameLayout oftenGroupLayout;
    /**
     * Comma-joined group ids, built on the first search tap when empty and then reused by later
     * taps.
     */
    private String classIds;
    /**
     * Created lazily on a pool thread in collapseGroup and bound to the main looper, so everything
     * it runs touches the views on the main thread.
     */
    private RefreshHandler handler;
    /**
     * Used only when a large group collapses; the removal itself runs on the main thread.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Groups from the last successful load, used only to build classIds for the search.
     */
    private List<EduunitData> eduunits;
    private ModuleButtonDao dataStorage;
    private int selectedSchoolId;
    //记录学生通讯滚动事件
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only when the list is at its end: with 30 rows, the last visible position must
            // be 29.
            RecyclerView.LayoutManager manager = levelTwoList.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                int lastpositon = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                contactAdapter.getItemCount();

                //已经滚动到底部
                if (contactAdapter != null && lastpositon == contactAdapter.getItemCount() - 1) {
                    switch (event.getAction()) {
                        //手指按下
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        //手指抬起
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upY = event.getY();
                            // A finger moving up by more than 50 pixels hides the button, and
                            // moving down by more than 50 shows it; from 400 to 320 is 80, so the
                            // button hides, while moves of 50 or less change nothing.
                            if ((downY - upY) > 50f) {
                                floatingButton.hide();
                            } else if ((upY - downY) > 50) {
                                floatingButton.show();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Returning false leaves the event unconsumed so the RecyclerView still scrolls
            // normally.
            return false;
        }
    };


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Null rows are ignored; otherwise the row's item id is sent to the detail screen as
            // studentId.
            if (parent.getItemAtPosition(position) != null) {
                AddressListItemData itemData = (AddressListItemData) parent.getItemAtPosition(position);

                Intent intent = new Intent(context, ContactStudentInfoActivity.class);
                intent.putExtra("studentId", itemData.getItemId());

                startActivity(intent);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm_sub_contact_level_one_search:
                    // Opens the search screen with type 0 and the school id this fragment was
                    // created with.
                    Intent intent = new Intent(context, ContactSearchActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("selectSchoolId", selectedSchoolId);
                    // For roles other than 1 and 2 the search is narrowed to the teacher's classes
                    // through classIds; roles 1 and 2 get no such extra.
                    if (roleId != 1 && roleId != 2) {
                        if (!StringUtil.isEmpty(classIds)) {
                            intent.putExtra("classIds", classIds);
                        } else {
                            if (eduunits != null && !eduunits.isEmpty()) {
                                // Joins the ids with no leading comma, so groups 11, 12 and 15
                                // give "11,12,15"; the result is stored in classIds so later taps
                                // skip this loop.
                                StringBuffer buffer = new StringBuffer();
                                for (int i = 0; i < eduunits.size(); i++) {
                                    EduunitData eduunitData = eduunits.get(i);
                                    if (i == 0) {
                                        buffer.append("" + eduunitData.getEduunitid());
                                    } else {
                                        buffer.append("," + eduunitData.getEduunitid());
                                    }
                                }
                                classIds = buffer.toString();
                                if (!StringUtil.isEmpty(classIds)) {
                                    intent.putExtra("classIds", classIds);
                                }
                            }
                        }
                    }
                    startActivity(intent);
                    break;
                case R.id.fm_sub_contact_level_one_open:
                    // The button stays hidden while the panel is open; the slide listener shows it
                    // again once the panel becomes GONE.
                    floatingButton.hide();
                    slideUp.animateIn();
                    break;
                default:
                    break;
            }
        }
    };


    private StudentGroupAdapter.OnItemClickListener groupClickListener = new StudentGroupAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position) {
            // The position indexes the adapter's mixed item list, where group rows are EduunitData
            // and student rows are AddressListItemData.
            if (contactAdapter.getItems() != null && contactAdapter.getItems().get(position) != null) {
                Object object = contactAdapter.getItems().get(position);
                //点击的是分组
                if (object instanceof EduunitData) {
                    final EduunitData eduunit = (EduunitData) object;
                    //分组正在加载时不可点击
                    if (contactAdapter.getExpandStates().get(eduunit).visible) return;
                    if (contactAdapter.getExpandStates().get(eduunit).expanded) {
                        collapseGroup(position, eduunit);
                        // Expanded is cleared as soon as the collapse starts; for large groups the
                        // removal is still pending, and the visible flag set there blocks taps
                        // until it finishes.
                        contactAdapter.getExpandStates().get(eduunit).expanded = false;
                    } else {
                        // With no cached students the row shows its loading state and a request
                        // goes out; otherwise the cached list is inserted at once without a
                        // request.
                        if (contactAdapter.getContactsByUnit() == null || contactAdapter.getContactsByUnit().get(eduunit) == null) {
                            contactAdapter.getExpandStates().get(eduunit).visible = true;
                            contactAdapter.notifyItemChanged(position);
                            loadStudents(eduunit.getEduunitid(), position, eduunit);
                        } else {
                            // A copy is inserted so the item list and the cached list are separate
                            // lists; collapseGroup later removes by matching elements, not by list
                            // identity.
                            ArrayList<AddressListItemData> list = new ArrayList<>(contactAdapter.getContactsByUnit().get(eduunit));
                            contactAdapter.getItems().addAll(position + 1, list);
                            contactAdapter.notifyDataSetChanged();
                            contactAdapter.getExpandStates().get(eduunit).expanded = true;
                        }
                    }
                } else {
                    //点击的是子列表
                    AddressListItemData itemData = (AddressListItemData) object;
                    Intent intent = new Intent(context, ContactStudentInfoActivity.class);
                    intent.putExtra("studentId", itemData.getItemId());
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * selectedSchoolId is sent with the group request and the search; with the no-argument constructor it
     * stays 0.
     */
    public ContactStudentTwoFragment(Context context, Integer roleId, int id) {
        super(context, roleId);
        selectedSchoolId = id;
    }

    public ContactStudentTwoFragment() {
        super();
    }


    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        bindViews(contentView);
        levelTwoList = (RecyclerView) contentView.findViewById(R.id.fm_sub_contact_level_two_list);
        searchLayout = (RelativeLayout) contentView.findViewById(R.id.fm_sub_contact_level_one_search);
        oftenPanel = (LinearLayout) contentView.findViewById(R.id.fm_sub_contact_level_two_often_panel);
        floatingButton = (FloatingActionButton) contentView.findViewById(R.id.fm_sub_contact_level_one_open);
        oftenList = (RecyclerView) contentView.findViewById(R.id.fm_sub_contact_level_two_often_list);
        oftenGroupLayout = (FrameLayout) contentView.findViewById(R.id.fm_sub_contact_level_two_often_group);
    }

    @Override
    protected void initData() {
        super.initData();

        cacheManager = DataCache.getInstance(context);
        // The cached map may be null when nothing has been saved yet; refreshOftenList checks for
        // that before use.
        studentCache = (HashMap<Integer, Object>) cacheManager.getObject("STUDENT_CONTACT_CACHE_MAP");
        // The panel is driven by SlideUp, and attaching the button to the list lets it react to
        // the list's scrolling.
        slideUp = new SlideUp(oftenPanel);
        floatingButton.attachToRecyclerView(levelTwoList);
        dataStorage = new ModuleButtonDao(context);

        HashMap<String, String> map = new HashMap<>();
        // The first role's name is sent with the analytics event, so the teacher must have at
        // least one role here.
        map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(context, "Students_address_book_enter", map);

        // contactAdapter stays null until this request answers successfully.
        loadEduunits();
    }


    @Override
    protected void initListener() {
        super.initListener();
        searchLayout.setOnClickListener(clickListener);

        slideUp.setSlideListener(new SlideUp.SlideListener() {
            @Override
            public void onSlideDown(float percent) {
                // The slide percent runs from 0 to 100 and fades the student list to match: at 40
                // percent the list's alpha is 0.4.
                levelTwoList.setAlpha(percent / 100f);
            }

            @Override
            public void onVisibilityChanged(int visibility) {
                // Only the change to GONE brings the button back, pairing with the hide done when
                // the panel is opened.
                if (visibility == View.GONE) {
                    floatingButton.show();
                }
            }
        });

        floatingButton.setOnClickListener(clickListener);

        levelTwoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        levelTwoList.setOnTouchListener(touchListener);

    }


    /**
     * Asks for the group's students with itemId set to the group id and type 5; the row position
     * given to the callback is looked up again when the answer arrives.
     */
    public void loadStudents(int eduunitId, final int position, final EduunitData data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("itemId", "" + eduunitId);
        map.put("type", "" + 5);

        retrofit.create(EducationApi.class).getStudentAddressList(map).enqueue(new AddressListCallback(position, data));
    }

    /**
     * Stores the group's students in the adapter's contact map so the next expand is served from
     * the cache, then inserts a copy of them directly after the group row.
     */
    private synchronized void expandGroup(final int position, List<AddressListItemData> eduUnits, final EduunitData eduunit) {
        contactAdapter.notifyItemChanged(position);
        if (contactAdapter != null && contactAdapter.getContactsByUnit() != null) {

            // Turning null into an empty list keeps the map entry non-null, so later taps take the
            // cached branch and collapseGroup sees a size of 0.
            if (eduUnits == null) {
                eduUnits = new ArrayList<>();
            }
            contactAdapter.getContactsByUnit().put(eduunit, eduUnits);

            final ArrayList<AddressListItemData> list = new ArrayList<>(eduUnits);
            if (eduUnits != null) {
                contactAdapter.getItems().addAll(position + 1, list);
                contactAdapter.notifyDataSetChanged();
            } else {
                contactAdapter.notifyItemChanged(position);
            }
        }

    }


    /**
     * Removes a group's student rows from the item list in one of three ways: a plain redraw when
     * there are none, a main-thread post via the pool above 500, and a direct removal otherwise.
     */
    private synchronized void collapseGroup(final int position, final EduunitData data) {
        if (contactAdapter != null && contactAdapter.getContactsByUnit() != null) {

            int childCount = contactAdapter.getContactsByUnit().get(data).size();

            // Large groups go through the pool, which posts the list change back to the main thread.
            if (contactAdapter.getContactsByUnit().get(data) == null || childCount <= 0) {
                // With no students only the group row is redrawn, since nothing was inserted under
                // it.
                contactAdapter.notifyItemChanged(position);
            } else if (contactAdapter.getContactsByUnit().get(data).size() > 500) {
                // Marking the group as busy makes taps on it ignored until the posted removal
                // clears the flag.
                contactAdapter.getExpandStates().get(data).visible = true;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (handler == null) {
                            handler = new RefreshHandler(context.getMainLooper());
                        }

                        // The post and the empty message go to the same main-looper queue in this
                        // order, so the rows are removed before handleMessage calls
                        // notifyDataSetChanged.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                contactAdapter.getItems().removeAll(contactAdapter.getContactsByUnit().get(data));
                                contactAdapter.getExpandStates().get(data).visible = false;
                            }
                        });

                        handler.sendEmptyMessage(1);
                    }
                });
            } else {
                contactAdapter.getItems().removeAll(contactAdapter.getContactsByUnit().get(data));
                contactAdapter.notifyDataSetChanged();
            }

        } else {
            contactAdapter.notifyItemChanged(position);
        }
    }


    /**
     * Holds the group; its row index is looked up again when the answer arrives.
     */
    private class AddressListCallback extends AppResponseCallback<AddressListAppData> {

        private int position;
        private EduunitData eduunit;

        public AddressListCallback(int position, EduunitData data) {
            this.position = position;
            this.eduunit = data;
        }


        @Override
        public void handleResponse(Call<AddressListAppData> call, Response<AddressListAppData> response) {
            // Rows may have shifted while the request ran: a group asked for at position 5 sits at
            // 8 if a group above it gained three students meanwhile.
            position = contactAdapter.getItems().indexOf(eduunit);
            // A missing body clears the loading flag and redraws the row; expanded stays false and
            // nothing is cached, so the next tap sends the request again.
            if (response == null || response.body() == null) {
                contactAdapter.getExpandStates().get(eduunit).visible = false;
                contactAdapter.notifyItemChanged(position);
                return;
            }
            AddressListAppData appData = response.body();
            contactAdapter.getExpandStates().get(eduunit).visible = false;

            if (appData == null) {
                contactAdapter.notifyItemChanged(position);
            } else if (appData.getRtnCode() == 10000) {
                contactAdapter.getExpandStates().get(eduunit).expanded = true;
                if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
                    // The cast requires the returned list to be an ArrayList.
                    ArrayList<AddressListItemData> list = (ArrayList<AddressListItemData>) appData.getRtnData();
                    expandGroup(position, list, eduunit);
                } else {
                    //没有班级成员
                    expandGroup(position, null, eduunit);
                }
            } else if (appData.getRtnCode() == 10002) {
                contactAdapter.getExpandStates().get(eduunit).expanded = true;
                //没有班级成员
                expandGroup(position, null, eduunit);
            } else {
                contactAdapter.notifyItemChanged(position);
            }
        }

        @Override
        public void handleFailure(Call<AddressListAppData> call, Throwable e) {
            // A failed request is handled like a missing body: loading cleared, row redrawn, group
            // still unexpanded and uncached.
            position = contactAdapter.getItems().indexOf(eduunit);
            contactAdapter.getExpandStates().get(eduunit).visible = false;
            contactAdapter.notifyItemChanged(position);
        }
    }


    /**
     * Requests the groups for this teacher and role in the selected school, sending platform 17
     * with the app version and device details.
     */
    public void loadEduunits() {
        HashMap<String, String> map = new HashMap<>();
        map.put("roleid", "" + roleId);
        map.put("teacherid", "" + loginTeacher.getTeacherid());
        map.put("roleName", "" + loginTeacher.getRoles().get(0).getRolename());
        map.put("schoolid", "" + selectedSchoolId);
        map.put("groupid", "" + loginTeacher.getUsersid());
        map.put("platform", "" + 17);
        map.put("appver", "" + CommonUtils2.getVersionCode(context));
        map.put("phonemodel", CommonUtils2.getDeviceModel());
        map.put("sysver", CommonUtils2.getSystemVersion());
        // A null device key is sent as an empty string so the map holds no null value.
        map.put("imsi", CommonUtils2.getDeviceKey(context) == null ? "" : CommonUtils2.getDeviceKey(context));

        retrofit.create(MainApi.class).getEduunitByTeacherAndRole(map).enqueue(new ContactStudentTwoFragment.EduunitCallback());

    }

    private class EduunitCallback extends AppResponseCallback<EduunitAppData> {

        @Override
        public void handleResponse(Call<EduunitAppData> call, Response<EduunitAppData> response) {
            // A missing body returns silently: neither hideLoading nor showErrorState is called.
            if (response == null || response.body() == null) return;
            EduunitAppData appData = response.body();

            if (appData == null) {
                showErrorState(10001);
            } else {
                switch (appData.getRtnCode()) {
                    case 10000:
                        // A list is shown only for code 10000 with at least one group; code 10000
                        // with an empty list gets the same error state as 10002.
                        if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
                            eduunits = appData.getRtnData();

                            ArrayList<Object> levels = new ArrayList<>();
                            levels.addAll(appData.getRtnData());
                            // Each group starts with a null contact entry, meaning not yet loaded,
                            // and an ExpandState built with (false, false).
                            HashMap<EduunitData, List<AddressListItemData>> eduUnits = new HashMap<>();
                            HashMap<EduunitData, StudentGroupAdapter.ExpandState> expandStates = new HashMap<>();
                            for (EduunitData data : appData.getRtnData()) {
                                eduUnits.put(data, null);
                                expandStates.put(data, new StudentGroupAdapter.ExpandState(false, false));
                            }

                            LinearLayoutManager manager = new LinearLayoutManager(context);
                            levelTwoList.setLayoutManager(manager);
                            manager.setOrientation(LinearLayoutManager.VERTICAL);
                            contactAdapter = new StudentGroupAdapter(context, levels, loginTeacher.getTeacherid(), eduUnits, expandStates);
                            ((SimpleItemAnimator) levelTwoList.getItemAnimator()).setSupportsChangeAnimations(false);
                            levelTwoList.getItemAnimator().setMoveDuration(0);
                            levelTwoList.getItemAnimator().setRemoveDuration(0);
                            levelTwoList.setAdapter(contactAdapter);
                            contactAdapter.setListener(groupClickListener);
                            hideLoading();

                        } else {
                            showErrorState(10002);
                        }
                        break;
                    case 10002:
                        showErrorState(10002);
                        break;
                    case 10003:
                        showErrorState(10003);
                        break;
                    default:
                        showErrorState(10001);
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<EduunitAppData> call, Throwable e) {
            // On failure the often-used panel is hidden too, not just the list replaced by the
            // error state.
            showErrorState(10001);
            oftenPanel.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshOftenList();
    }

    /**
     * Reads the cache again each time so contacts saved elsewhere appear on resume; the entry is
     * keyed by the current teacher id.
     */
    public void refreshOftenList() {
        if (cacheManager != null) {
            studentCache = (HashMap<Integer, Object>) cacheManager.getObject("STUDENT_CONTACT_CACHE_MAP");
        }
        if (studentCache != null && studentCache.get(loginTeacher.getTeacherid()) != null) {
            List<AddressListItemData> list = (List<AddressListItemData>) studentCache.get(loginTeacher.getTeacherid());

            // The adapter and its list setup are made once; later calls replace its items in place
            // and refresh the whole list.
            if (oftenAdapter == null) {
                LinearLayoutManager manager = new LinearLayoutManager(context);
                oftenList.setLayoutManager(manager);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                ((SimpleItemAnimator) oftenList.getItemAnimator()).setSupportsChangeAnimations(false);
                oftenList.getItemAnimator().setMoveDuration(0);
                oftenList.getItemAnimator().setRemoveDuration(0);

                oftenAdapter = new ContactRecyclerAdapter(context, list);
                oftenList.setAdapter(oftenAdapter);

            } else {
                oftenAdapter.getItems().clear();
                oftenAdapter.getItems().addAll(list);
                oftenAdapter.notifyDataSetChanged();
            }
        }

    }


    @Override
    public void onRetry() {
        super.onRetry();
        // Retry reloads the groups, which builds a new adapter with every group collapsed again,
        // and refreshes the often-used list.
        loadEduunits();
        refreshOftenList();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown, collapse tasks already queued still run, but any new execute call is
        // rejected.
        executor.shutdown();
    }

    /**
     * Runs on the main looper; every message, whatever its code, refreshes the whole group list if
     * the adapter exists.
     */
    private class RefreshHandler extends Handler {

        public RefreshHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (contactAdapter != null) {
                contactAdapter.notifyDataSetChanged();
            }


        }
    }

}
