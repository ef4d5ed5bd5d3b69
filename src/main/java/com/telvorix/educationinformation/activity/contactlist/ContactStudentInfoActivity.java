/*
 * Builds the student detail screen: initData reads the student id from the intent and enqueues a
 * detail request, and StudentInfoCallback fills the header views from the first returned record.
 * For each relation in that record, the callback adds a divider and a row with call and message
 * actions to studentInfoView. The call action adds a type-2 entry to a per-teacher recent-contact
 * list kept in DataCache under "STUDENT_CONTACT_CACHE_MAP" before opening the dialer. initData
 * styles views bound in findViews, so findViews must run first. Rows exist only after the callback
 * has set student, which their handlers read.
 */
package com.telvorix.educationinformation.activity.contactlist;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.AddressListApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.StudentAppData;
import com.telvorix.educationinformation.bean.StudentData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DataCache;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Detail screen for one student, looked up by the "studentId" extra. It lists the student's
 * relations, each with a call action and, unless imSwitch is 0, a message action. Dialing a
 * relation records the student in a per-teacher recent-contact list.
 */
public class ContactStudentInfoActivity extends BaseBussActivity {

    private View commonTitleLayout;
    private View commonTitleLine;
    private Button teacherInfoButton;
    private LinearLayout studentInfoView;
    private CircleImageView headImage;
    private TextView name1View;
    private TextView ageView;
    private TextView name2View;
    private TextView classView;

    /**
     * Defaults to 0 when the intent lacks the extra; it is sent as the "studentid" string
     * parameter and reused as the item id of recent entries and in the message session id.
     */
    private int studentId;

    /**
     * Set only by the success branch of StudentInfoCallback, before any relation row is built, so
     * the row click handlers can read it.
     */
    private StudentData student;

    private DataCache cacheManager;
    /**
     * Maps a logged-in teacher id to a LinkedList of recent AddressListItemData entries;
     * cacheRecentContact reloads it before each write.
     */
    private HashMap<Integer, Object> contactCacheMap;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_contact_student_info);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        commonTitleLayout = (View) findViewById(R.id.common_title_layout);
        commonTitleLine = (View) findViewById(R.id.common_title_line);
        teacherInfoButton = (Button) findViewById(R.id.sub_contact_teacher_info_btn);
        studentInfoView = (LinearLayout) findViewById(R.id.sub_contact_student_info_view);
        headImage = (CircleImageView) findViewById(R.id.sub_contact_student_info_head);
        name1View = (TextView) findViewById(R.id.sub_contact_student_info_name1);
        ageView = (TextView) findViewById(R.id.sub_contact_student_info_age);
        name2View = (TextView) findViewById(R.id.sub_contact_student_info_name2);
        classView = (TextView) findViewById(R.id.sub_contact_student_info_class);
    }

    @Override
    public void initData() {
        super.initData();
        titleProgress.setColor(getResources().getColor(R.color.white));
        titleProgress.setThickness(4);
        commonTitleLayout.setBackgroundColor(getResources().getColor(R.color.green_1));
        leftImage.setImageResource(R.drawable.btn_back_sel);
        commonTitleLine.setVisibility(View.GONE);
        HashMap<String, String> map = new HashMap<String, String>();
        // Takes the first role of teacherData, so teacherData must hold at least one role here or
        // List.get(0) throws.
        map.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "address_book_detail_enter", map);
        // The cache lookup and the network request run only when an intent is present; otherwise
        // the screen stays empty.
        if (getIntent() != null) {
            cacheManager = DataCache.getInstance(activity);
            contactCacheMap = (HashMap<Integer, Object>) cacheManager.getObject("STUDENT_CONTACT_CACHE_MAP");
            studentId = getIntent().getIntExtra("studentId", 0);
            // The progress indicator stays visible until StudentInfoCallback hides it on a handled
            // reply or on failure.
            titleProgress.setVisibility(View.VISIBLE);
            requestStudentInfo();
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        teacherInfoButton.setOnClickListener(archivesClickListener);
    }

    /**
     * Sends the id as a string in a parameter map and enqueues the call, so the result arrives
     * later in StudentInfoCallback rather than being returned here.
     */
    private void requestStudentInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("studentid", studentId + "");
        AddressListApi api = retrofit.create(AddressListApi.class);
        Call<StudentAppData> call = api.getStudentAddressDetail(map);
        call.enqueue(new StudentInfoCallback());
    }

    /**
     * Inflates one relation row with no parent and wires its call and message actions to that
     * relation's phone and item id; the caller adds the row to studentInfoView.
     */
    public View createPhoneItemView(AddressListItemData data) {
        final View phoneInfoView = LayoutInflater.from(activity).inflate(R.layout.sub_contact_student_phone_info_view,
                null);
        TextView nameView = (TextView) phoneInfoView.findViewById(R.id.sub_contact_student_phone_info_view_name);
        TextView titleView = (TextView) phoneInfoView.findViewById(R.id.sub_contact_student_phone_info_view_title);
        LinearLayout phoneCallLayout = (LinearLayout) phoneInfoView
                .findViewById(R.id.sub_contact_student_phone_info_view_phone);
        LinearLayout messageLayout = (LinearLayout) phoneInfoView
                .findViewById(R.id.sub_contact_student_phone_info_view_message);
        MainApplication application = (MainApplication) getApplication();
        // The message action is hidden when imSwitch is 0 and shown for any other value.
        if (MainApplication.imSwitch == 0) {
            messageLayout.setVisibility(View.GONE);
        } else {
            messageLayout.setVisibility(View.VISIBLE);
        }
        final String phone = data.getPhone();
        // Captured as final so the click handlers below can use them; the item id becomes its
        // decimal string, e.g. 7 gives "7".
        final String itemId = data.getItemId() + "";
        nameView.setText(StringUtil.isEmpty(data.getName()) ? "" : data.getName());
        titleView.setText(StringUtil.isEmpty(data.getRemark()) ? "" : data.getRemark());
        phoneCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone only shows a toast; otherwise the student, not the relation, is
                // recorded as the recent contact before the dialer opens.
                if (!StringUtil.isEmpty(phone)) {
                    AddressListItemData data = new AddressListItemData();
                    // The entry carries the student's id, name and photo with this relation's
                    // phone, so two relations of one student give entries that differ only in
                    // phone.
                    data.setItemId(studentId);
                    data.setName(student.getName());
                    data.setPhoto(student.getPhoto());
                    data.setPhone(phone);
                    data.setType(2);
                    cacheRecentContact(data);
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(activity, "该联系人没有电话号码");
                }
            }
        });
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen sets the application's initialized flag to true before opening the
                // session, where the teacher screen sets it to false.
                ContactStudentInfoActivity.this.application.initialized = true;
                // The session id joins the relation's item id and the student id with an
                // underscore, e.g. item 7 and student 42 give "7_42".
                NimUIKit.startP2PSession(activity, itemId + "_" + studentId);
            }
        });
        return phoneInfoView;
    }

    /**
     * Returns a full-width view, one dp tall and filled with main_color, that separates relation
     * rows.
     */
    public View createDividerView() {
        View dividerView = new View(activity);
        dividerView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(activity, 1)));
        dividerView.setBackgroundColor(getResources().getColor(R.color.main_color));
        return dividerView;
    }

    /**
     * 将最近联系人写入缓存
     */
    private void cacheRecentContact(AddressListItemData data) {
        // Rereads the stored map rather than using the copy from initData, so each write starts
        // from the latest stored state.
        contactCacheMap = (HashMap<Integer, Object>) cacheManager.getObject("STUDENT_CONTACT_CACHE_MAP");
        LinkedList<AddressListItemData> linkedList;
        // Each logged-in teacher has a separate list; a new empty list is used when none is stored
        // for this teacher.
        if (contactCacheMap.get(teacherData.getTeacherid()) != null) {
            linkedList = (LinkedList<AddressListItemData>) contactCacheMap.get(teacherData.getTeacherid());
        } else {
            linkedList = new LinkedList<AddressListItemData>();
        }
        // contains depends on AddressListItemData.equals; an entry already present is neither
        // added again nor moved.
        if (!linkedList.contains(data)) {
            // Caps the list at 10: when full, poll drops the oldest head and offer appends at the
            // tail, e.g. entries A to J plus K leave B to K.
            if (linkedList.size() == 10) {
                linkedList.poll();
            }
            linkedList.offer(data);
        }
        // The whole map is put back and persisted on every call, including when the entry was
        // already present.
        contactCacheMap.put(teacherData.getTeacherid(), linkedList);
        cacheManager.putObject("STUDENT_CONTACT_CACHE_MAP", contactCacheMap);
    }

    private class StudentInfoCallback extends AppResponseCallback<StudentAppData> {
        @Override
        public void handleResponse(Call<StudentAppData> call, Response<StudentAppData> response) {
            // A missing response or body returns at once, with no toast.
            if (response == null || response.body() == null) {
                return;
            }
            StudentAppData data = response.body();
            if (data != null) {
                // Only return code 10000 counts as success; any other code shows the failure
                // toast.
                switch (data.getRtnCode()) {
                case 10000:
                    // Needs a non-empty record list and uses only its first element; an empty or
                    // missing list shows the failure toast.
                    if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                        student = data.getRtnData().get(0);
                        String photo = student.getPhoto();
                        String name = student.getName();
                        String age = student.getAge();
                        String cls = student.getEduUnitName();
                        int sex = student.getSex();
                        List<AddressListItemData> relations = student.getRelations();
                        Drawable drawable;
                        // Sex 0 selects the female icon and any other value the male icon.
                        if (sex == 0) {
                            drawable = getResources().getDrawable(R.drawable.icon_female_white);
                        } else {
                            drawable = getResources().getDrawable(R.drawable.icon_male_white);
                        }
                        // setCompoundDrawables draws only drawables that already have bounds, so
                        // the bounds are set to the icon's minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        name1View.setCompoundDrawables(null, null, drawable, null);
                        // The default head image serves as both placeholder and error image for
                        // the photo.
                        GlideImageLoader.loadCenterCropImage(activity, headImage, photo, R.drawable.user_head_img_default,
                                R.drawable.user_head_img_default);
                        // An empty name shows the same placeholder text in both name views, while
                        // an empty age leaves the age view blank.
                        name1View.setText(StringUtil.isEmpty(name) ? "无" : name);
                        ageView.setText(StringUtil.isEmpty(age) ? "" : age);
                        name2View.setText(StringUtil.isEmpty(name) ? "无" : name);
                        classView.setText(StringUtil.isEmpty(cls) ? "无" : cls);
                        if (relations != null && !relations.isEmpty()) {
                            // Each relation adds a divider then its row, so the list starts with a
                            // divider and has one divider per row.
                            for (AddressListItemData studentInfoItemData : relations) {
                                studentInfoView.addView(createDividerView());
                                studentInfoView.addView(createPhoneItemView(studentInfoItemData));
                            }
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "请求失败");
                    }
                    break;
                default:
                    CommonUtils.showShortToast(activity, "请求失败");
                    break;
                }
            } else {
                CommonUtils.showShortToast(activity, "请求失败");
            }
            // Hides the progress indicator after every branch that reaches this point.
            titleProgress.setVisibility(View.GONE);
        }

        @Override
        public void handleFailure(Call<StudentAppData> call, Throwable t) {
            // A failed call shows the failure toast and hides the progress indicator.
            CommonUtils.showShortToast(activity, "请求失败");
            titleProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the archives screen with no extras.
     */
    private View.OnClickListener archivesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, ContactTeacherInfoArchivesActivity.class);
            startActivity(intent);
        }
    };

}
