/*
 * Shows the departments of one school as expandable groups in a RecyclerView, with a slide-up
 * panel of frequent contacts and a floating button that opens that panel. initData requests the
 * departments (type "3"). DeptCallback then builds a flat item list that starts with only DeptData
 * headers, along with a TeacherGroupAdapter holding a per-department member map and per-department
 * ExpandState flags. Tapping a header either inserts cached members after it or marks the header
 * busy and requests them (type "4"). AddressListCallback then finds the header's current index and
 * expandDept inserts and caches the members. Tapping an expanded header removes its members,
 * either directly or, above 500 members, through the pool thread and the main-looper
 * RefreshHandler. The item list, member map and flags are shared state, changed only through the
 * adapter's getters.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mancj.slideup.SlideUp;
import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.contactlist.ContactSearchActivity;
import com.telvorix.educationinformation.activity.contactlist.ContactTeacherInfoActivity;
import com.telvorix.educationinformation.adapter.sub.ContactListAdapter;
import com.telvorix.educationinformation.adapter.sub.TeacherGroupAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.DeptData;
import com.telvorix.educationinformation.bean.data.AddressListAppData;
import com.telvorix.educationinformation.bean.data.DeptAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.DataCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

public class ContactTeacherTwoFragment extends BaseFragment {

    /**
     * Sent as both schoolId and itemId when requesting departments, as schoolId with member
     * requests, and as "selectSchoolId" to the search screen.
     */
    private int schoolId;
    /**
     * In this class it is only written, set to false when the view is destroyed.
     */
    private boolean loaded;
    private DataCache dataCache;

    /**
     * 线程池
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);
    private RecyclerView deptRecyclerView;

    public ContactTeacherTwoFragment() {
    }

    public ContactTeacherTwoFragment(Context context, Integer moduleId,
                                     int schoolId) {
        super(context, moduleId);
        this.schoolId = schoolId;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        deptRecyclerView = (RecyclerView) view.findViewById(R.id.fm_sub_contact_level_two_list);
        searchLayout = (RelativeLayout) view
                .findViewById(R.id.fm_sub_contact_level_one_search);
        // The panel holding the frequent-contact list. SlideUp animates it in and out over the
        // department list.
        oftenPanel = (LinearLayout) view.findViewById(R.id.fm_sub_contact_level_two_often_panel);
        fab = (FloatingActionButton) view.findViewById(R.id.fm_sub_contact_level_one_open);
        oftenRecyclerView = (RecyclerView) view.findViewById(R.id.fm_sub_contact_level_two_often_list);
    }

    @Override
    protected void initData() {
        super.initData();
        dataCache = DataCache.getInstance(context);
        // Read here once. refreshContactList reads the cache again on every resume and retry.
        contactCache = (HashMap<Integer, Object>) dataCache
                .getObject("TEACHER_CONTACT_CACHE_MAP");
        slideUp = new SlideUp(oftenPanel);
        // Links the floating button to the department list, so the library shows and hides it as
        // that list scrolls.
        fab.attachToRecyclerView(deptRecyclerView);
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("role",
                loginTeacher.getRoles().get(0).getRolename() + "");

        MobclickAgent.onEvent(context, "teachers_address_book_enter", eventMap);

        // The request is asynchronous, and the list stays behind the loading view until
        // DeptCallback calls hideLoading.
        loadDepartments();
    }

    /**
     * Notifies the adapter on the looper it was built with. collapseDept builds it on the main
     * looper because large collapses post their edit of the item list from a pool thread.
     */
    private class RefreshHandler extends Handler {

        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored. Any message makes the whole list redraw, if an
            // adapter exists.
            super.handleMessage(msg);
            if (teacherGroupAdapter != null) {
                teacherGroupAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the Y values decide anything. The X values are recorded but never compared.
     */
    private float downX;
    private float upX;
    private float downY;
    private float upY;

    /**
     * RecyclerView 的 Touch 方法
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RecyclerView.LayoutManager layoutManager = deptRecyclerView.getLayoutManager();

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayout = (LinearLayoutManager) layoutManager;
                // The gesture check runs only when the last visible row is the adapter's last
                // item, that is, when the list is scrolled to its end. There a normal scroll no
                // longer moves the list, so the button is toggled by hand.
                int lastItem = linearLayout.findLastVisibleItemPosition();

                teacherGroupAdapter.getItemCount();

                if (teacherGroupAdapter != null
                        && lastItem == teacherGroupAdapter.getItemCount() - 1) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();

                            break;

                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upY = event.getY();
                            // Example: down at y=400 and up at y=320 gives 80 > 50, so an upward
                            // swipe hides the button. Down at 300 and up at 380 shows it. Movement
                            // of 50 pixels or less changes nothing.
                            if ((downY - upY) > 50) {
                                fab.hide();
                            } else if ((upY - downY) > 50) {
                                fab.show();
                            }
                            break;

                    }
                }
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
            // normally.
            return false;
        }
    };

    /**
     * 联系人列表条目点击事件
     */
    private AdapterView.OnItemClickListener contactItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Positions with no item are ignored. Any other item must be an AddressListItemData
            // for the cast to work.
            if (parent.getItemAtPosition(position) != null) {
                AddressListItemData teacher = (AddressListItemData) parent
                        .getItemAtPosition(position);

                Intent intent = new Intent(context,
                        ContactTeacherInfoActivity.class);
                intent.putExtra("teacherId", teacher.getItemId());
                startActivity(intent);
            }

        }
    };

    @Override
    protected void initListener() {
        super.initListener();
        searchLayout.setOnClickListener(buttonClickListener);
        slideUp.setSlideListener(new SlideUp.SlideListener() {

            @Override
            public void onSlideDown(float percent) {
                // The slide percent is scaled to an alpha, so 50 fades the department list to 0.5.
                deptRecyclerView.setAlpha(percent / 100);
            }

            @Override
            public void onVisibilityChanged(int visibility) {
                // The button is hidden while the panel is open (see buttonClickListener), and
                // comes back only once the panel is fully gone.
                if (visibility == View.GONE) {
                    fab.show();
                }
            }
        });
        fab.setOnClickListener(buttonClickListener);
        deptRecyclerView.setOnTouchListener(onTouchListener);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm_sub_contact_level_one_search:
                    Intent intent = new Intent(context, ContactSearchActivity.class);
                    intent.putExtra("type", 1);
                    // Passes this school's id along with type 1, using the key "selectSchoolId".
                    intent.putExtra("selectSchoolId", schoolId);
                    startActivity(intent);
                    break;
                case R.id.fm_sub_contact_level_one_open:
                    // The button is hidden before the panel animates in. onVisibilityChanged shows
                    // it again when the panel becomes GONE.
                    fab.hide();
                    slideUp.animateIn();
                    break;
                default:
                    break;
            }

        }
    };

    private class DeptCallback extends AppResponseCallback<DeptAppData> {

        @Override
        public void handleResponse(Call<DeptAppData> call,
                                   Response<DeptAppData> response) {
            // A null response or body falls through with no branch taken, so the screen is left as
            // it was.
            if (response != null && response.body() != null) {

                DeptAppData appData = response.body();

                if (appData != null) {

                    switch (appData.getRtnCode()) {
                        case 10000:
                            if (appData.getRtnData() != null
                                    && !appData.getRtnData().isEmpty()) {

                                deptList = appData.getRtnData();

                                // A separate list of Object is built so that AddressListItemData
                                // members can later be inserted between the DeptData headers in
                                // the same list.
                                ArrayList<Object> deptAddressList = new ArrayList<>();

                                deptAddressList.addAll(appData.getRtnData());

                                HashMap<DeptData, List<AddressListItemData>> contactsByDept = new HashMap<>();

                                HashMap<DeptData, TeacherGroupAdapter.ExpandState> expandStates = new HashMap<>();

                                // Each department starts with a null member list, meaning not
                                // fetched yet, and an ExpandState built from two false values.
                                // Departments are used as map keys, so lookups rely on DeptData
                                // equality.
                                for (DeptData dept : appData.getRtnData()) {
                                    contactsByDept.put(dept, null);
                                    expandStates.put(dept, new TeacherGroupAdapter.ExpandState(false,
                                            false));
                                }

                                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                deptRecyclerView.setLayoutManager(layoutManager);

                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                                teacherGroupAdapter = new TeacherGroupAdapter(context, deptAddressList,
                                        loginTeacher.getTeacherid(), contactsByDept, expandStates);

                                ((SimpleItemAnimator) deptRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                                // Change animations are turned off and move and remove durations
                                // set to zero. Redrawing a header then shows no crossfade, and
                                // inserting or removing hundreds of member rows happens at once
                                // rather than animating.
                                deptRecyclerView.getItemAnimator().setMoveDuration(0);
                                deptRecyclerView.getItemAnimator().setRemoveDuration(0);
                                deptRecyclerView.setAdapter(teacherGroupAdapter);
                                // The click listener is attached only now, so header taps cannot
                                // reach groupItemClickListener before the adapter and its maps
                                // exist.
                                teacherGroupAdapter.setListener(groupItemClickListener);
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
                } else {

                    showErrorState(10001);
                }

            }
        }

        @Override
        public void handleFailure(Call<DeptAppData> call,
                                  Throwable t) {
            showErrorState(10001);
            // When the department request fails, the frequent-contact panel is hidden together
            // with the error state.
            oftenPanel.setVisibility(View.GONE);
        }
    }


    /**
     * 加载部门列表
     */
    public void loadDepartments() {
        HashMap<String, String> params = new HashMap<>();
        // Type "3" requests departments. The school id is sent both as schoolId and as itemId.
        params.put("type", "3");
        params.put("schoolId", schoolId + "");
        params.put("itemId", schoolId + "");

        Call<DeptAppData> deptCall = retrofit.create(EducationApi.class).getDepartmentAddressList(params);
        deptCall.enqueue(new DeptCallback());
    }


    /**
     * 展开/收起部门
     */
    private TeacherGroupAdapter.OnItemClickListener groupItemClickListener = new TeacherGroupAdapter.OnItemClickListener() {

        @Override
        public void onClick(int position) {

            // The tapped item is either a DeptData header or a member row. Headers toggle, and
            // members open their info screen.
            if (teacherGroupAdapter.getItems() != null
                    && teacherGroupAdapter.getItems().get(position) != null) {
                Object data = teacherGroupAdapter.getItems().get(position);
                if (data instanceof DeptData) {
                    DeptData dept = (DeptData) data;
                    // visible works as a busy flag. While a member request or a large collapse is
                    // pending, taps on that header do nothing.
                    if (!teacherGroupAdapter.getExpandStates().get(dept).visible) {
                        if (!teacherGroupAdapter.getExpandStates().get(dept).expanded) {// 展开部门
                            if (teacherGroupAdapter.getContactsByDept() != null
                                    && teacherGroupAdapter
                                    .getContactsByDept().get(dept) != null) {
                                // A copy is inserted, so later edits to the item list cannot
                                // change the cached member list in contactsByDept.
                                ArrayList<AddressListItemData> tempList = new ArrayList<AddressListItemData>(
                                        teacherGroupAdapter
                                                .getContactsByDept().get(dept));
                                // Example: a header at index 3 with 4 cached members puts them at
                                // indices 4 to 7 and moves every later header down by 4.
                                teacherGroupAdapter.getItems().addAll(
                                        position + 1, tempList);
                                teacherGroupAdapter.notifyDataSetChanged();

                                teacherGroupAdapter.getExpandStates().get(dept).expanded = true;
                            } else {
                                 // No cached members, so the header is marked busy and redrawn
                                 // before the request starts. AddressListCallback clears the flag
                                 // again.
                                 teacherGroupAdapter.getExpandStates().get(dept).visible = true;
                                 teacherGroupAdapter.notifyItemChanged(position);
                                 loadDeptTeachers(dept.getItemId(), position, dept);
                            }

                        } else {
                            // expanded is cleared straight away, even when removal is deferred.
                            // The busy flag set in collapseDept still blocks taps until the posted
                            // removal has run.
                            collapseDept(position, dept);
                             teacherGroupAdapter.getExpandStates().get(dept).expanded = false;
                        }
                    }
                } else {
                    // Any item that is not a DeptData is treated as a member row, so the list must
                    // hold only these two types.
                    AddressListItemData teacher = (AddressListItemData) data;

                    Intent intent = new Intent(context,
                            ContactTeacherInfoActivity.class);
                    intent.putExtra("teacherId", teacher.getItemId());
                    startActivity(intent);

                }
            }

        }
    };

    /**
     * 展开部门
     */
    private synchronized void expandDept(int position,
                                         List<AddressListItemData> list, DeptData dept) {
        // A null list is stored as an empty list. A later tap then finds a cached entry and
        // inserts nothing, without asking the server again.
        teacherGroupAdapter.notifyItemChanged(position);
        if (teacherGroupAdapter != null
                && teacherGroupAdapter.getContactsByDept() != null) {
            if (list == null) {
                list = new ArrayList<>();
            }
            // After this, the cached-members check in groupItemClickListener passes for this
            // department, so collapsing and expanding again needs no network call.
            teacherGroupAdapter.getContactsByDept().put(dept, list);

            ArrayList<AddressListItemData> tempList = new ArrayList<>(
                    list);

            if (list != null) {
                teacherGroupAdapter.getItems().addAll(
                        position + 1, tempList);

                teacherGroupAdapter.notifyDataSetChanged();
            } else {
                teacherGroupAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * 收起部门
     */
    private synchronized void collapseDept(final int position, final DeptData dept) {

        if (teacherGroupAdapter != null
                && teacherGroupAdapter.getContactsByDept() != null) {
            int count = ((List) teacherGroupAdapter.getContactsByDept().get(dept)).size();

            if (teacherGroupAdapter.getContactsByDept().get(dept) != null
                    && count > 0) {
                // Removing more than 500 members is handed through the pool thread to
                // refreshHandler, so the item list is changed only on the main thread. The
                // department stays busy until then, and the redraw goes through refreshHandler.
                if (((List) teacherGroupAdapter.getContactsByDept().get(dept)).size() > 500) {
                    // Marking the header busy stops a second tap from expanding it again before
                    // the deferred removal has run.
                    teacherGroupAdapter.getExpandStates().get(dept).visible = true;
                    executorService.execute(new Runnable() {

                        @Override
                        public void run() {
                            // The handler is created lazily on the first large collapse, always on
                            // the main looper, and then reused.
                            if (refreshHandler == null) {
                                refreshHandler = new RefreshHandler(context.getMainLooper());
                            }
                            refreshHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // This removes every item equal to any member in the cached
                                    // list. Because it runs on the main looper, it cannot overlap
                                    // with a redraw of the list.
                                    teacherGroupAdapter.getItems().removeAll(
                                            teacherGroupAdapter.getContactsByDept().get(dept));
                                    // The message is queued after this runnable, so the full
                                    // redraw happens once the removal is done. The busy flag is
                                    // cleared inside the same runnable.
                                    refreshHandler.sendEmptyMessage(1);
                                    teacherGroupAdapter.getExpandStates().get(dept).visible = false;
                                }
                            });
                        }
                    });
                } else {
                     // At 500 members or fewer, removal and the full redraw happen right here on
                     // the calling thread.
                     teacherGroupAdapter.getItems().removeAll(
                              teacherGroupAdapter.getContactsByDept().get(dept));
                    teacherGroupAdapter.notifyDataSetChanged();
                }
            } else {
                 // A department with no cached members has nothing to remove, so only its header
                 // is redrawn.
                 teacherGroupAdapter.notifyItemChanged(position);
            }

        } else {
             teacherGroupAdapter.notifyItemChanged(position);
        }

    }

    /**
     * Null until a department response with data arrives. The touch and refresh code checks it
     * before use.
     */
    private TeacherGroupAdapter teacherGroupAdapter;

    /**
     * position is captured when the request starts; when the response arrives the department's
     * current index is looked up and used as the insert point.
     */
    public void loadDeptTeachers(final int itemId, final int position, final DeptData dept) {

        HashMap<String, String> params = new HashMap<>();
        // Type "4" requests the members of the department whose id is sent as itemId.
        params.put("itemId", itemId + "");
        params.put("type", "4");
        params.put("schoolId", schoolId + "");

        Call<AddressListAppData> teacherListCall = retrofit.create(EducationApi.class).getTeacherAddressList(params);
        teacherListCall.enqueue(new AddressListCallback(position, dept));
    }

    /**
     * Every response clears the busy flag. Code 10000 and code 10002 both mark the
     * department expanded, and 10002 is treated as having no members. Other codes redraw only the
     * header, so a later click fetches again.
     */
    private class AddressListCallback extends
            AppResponseCallback<AddressListAppData> {

        private DeptData dept;
        private int position;

        public AddressListCallback(int position, DeptData dept) {
            this.position = position;
            this.dept = dept;
        }

        @Override
        public void handleResponse(Call<AddressListAppData> call,
                                   Response<AddressListAppData> response) {
            // Example: the department was at index 5 when the request started. If another header
            // above it has since gained 3 members, indexOf now returns 8, and the members go after
            // 8.
            position = teacherGroupAdapter.getItems().indexOf(dept);
            if (response != null && response.body() != null) {

                AddressListAppData appData = response.body();

                 // The busy flag is cleared before the return code is checked, so every non-empty
                 // body releases the header.
                 teacherGroupAdapter.getExpandStates().get(dept).visible = false;

                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {

                         teacherGroupAdapter.getExpandStates().get(dept).expanded = true;

                        if (appData.getRtnData() != null
                                && !appData.getRtnData().isEmpty()) {
                            // The cast expects the parsed list to actually be an ArrayList at
                            // runtime.
                            ArrayList<AddressListItemData> tempList = (ArrayList<AddressListItemData>) appData
                                    .getRtnData();
                            expandDept(position, tempList, dept);
                        } else {
                            // An empty or missing member list still counts as expanded. expandDept
                            // caches it as an empty list.
                            expandDept(position, null, dept);
                        }

                    } else if (appData.getRtnCode() == 10002) {
                         teacherGroupAdapter.getExpandStates().get(dept).expanded = true;
                        expandDept(position, null, dept);
                    } else {
                         // Other codes leave expanded false and cache nothing, so the next tap
                         // sends the request again.
                         teacherGroupAdapter.notifyItemChanged(position);
                    }
                } else {
                     teacherGroupAdapter.notifyItemChanged(position);
                }
            } else {
                 teacherGroupAdapter.getExpandStates().get(dept).visible = false;
                 teacherGroupAdapter.notifyItemChanged(position);
            }
        }

        @Override
        public void handleFailure(Call<AddressListAppData> call, Throwable t) {
            // On failure the header's current index is looked up again before it is redrawn
            // without the busy flag.
            position = teacherGroupAdapter.getItems().indexOf(dept);
             teacherGroupAdapter.getExpandStates().get(dept).visible = false;

             teacherGroupAdapter.notifyItemChanged(position);
        }
    }

    private List<DeptData> deptList;
    private SlideUp slideUp;
    private LinearLayout oftenPanel;
    private FloatingActionButton fab;
    private HashMap<Integer, Object> contactCache;
    private ContactListAdapter contactListAdapter;
    /**
     * Null until the first collapse of more than 500 members creates it.
     */
    private RefreshHandler refreshHandler;
    private RecyclerView oftenRecyclerView;
    private RelativeLayout searchLayout;

    @Override
    public void onResume() {
        super.onResume();
        refreshContactList();

    }

    public void refreshContactList() {
        contactCache = (HashMap<Integer, Object>) dataCache.getObject("TEACHER_CONTACT_CACHE_MAP");
        // An absent entry for the logged-in teacher leaves the frequent list as it was.
        if (contactCache.get(loginTeacher.getTeacherid()) != null) {
            List<AddressListItemData> cacheList = (List<AddressListItemData>) contactCache.get(loginTeacher.getTeacherid());
            // The layout manager and animator settings are applied once, when the adapter is first
            // created. Later calls refill the same adapter's items in place.
            if (contactListAdapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                oftenRecyclerView.setLayoutManager(layoutManager);

                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                ((SimpleItemAnimator) oftenRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                oftenRecyclerView.getItemAnimator().setMoveDuration(0);
                oftenRecyclerView.getItemAnimator().setRemoveDuration(0);
                contactListAdapter = new ContactListAdapter(context, cacheList);
                oftenRecyclerView.setAdapter(contactListAdapter);

            } else {
                contactListAdapter.getItems().clear();
                contactListAdapter.getItems().addAll(cacheList);
                contactListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A new department request makes DeptCallback build a fresh adapter and maps, so earlier
        // expansions and cached members are dropped.
        loadDepartments();
        refreshContactList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view so it reads as not loaded when the view is created again.
        loaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks already submitted still run, but the pool accepts no new ones. It is a field of
        // this fragment instance and is not recreated.
        executorService.shutdown();
    }
}
