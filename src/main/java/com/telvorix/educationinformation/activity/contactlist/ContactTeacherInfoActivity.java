/*
 * Builds the teacher detail screen: initData reads the teacher id from the intent and enqueues a
 * detail request, and TeacherInfoCallback fills the views from the first returned record. The
 * callback stores teacher and phone in fields and only then attaches the shared clickListener to
 * the call and message rows, so those rows do nothing until a successful reply. clickListener
 * dispatches by view id. The call action adds a type-1 entry to a per-teacher recent-contact list
 * in DataCache under "TEACHER_CONTACT_CACHE_MAP" and opens the dialer, and the message action
 * opens an IM session. initData styles views bound in findViews, so findViews must run first.
 */
package com.telvorix.educationinformation.activity.contactlist;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.AddressListApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.TeacherAppData;
import com.telvorix.educationinformation.bean.TeacherData;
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

import retrofit2.Call;
import retrofit2.Response;

public class ContactTeacherInfoActivity extends BaseBussActivity {

    private View commonTitleLayout;
    private View commonTitleLine;
    private Button teacherInfoButton;
    private TextView nameView;
    private TextView roleView;
    private TextView name2View;
    private TextView classView;
    private TextView phoneView;
    private CircleImageView headImage;
    private LinearLayout phoneCallLayout;
    private LinearLayout messageLayout;

    /**
     * Defaults to 0 when the intent lacks the "teacherId" extra and is sent as a string request
     * parameter.
     */
    private int teacherId;
    /**
     * Set by the success branch of TeacherInfoCallback; the call and message handlers read it,
     * which is safe because those handlers are attached in the same branch.
     */
    private TeacherData teacher;
    private String phone;

    private DataCache cacheManager;
    /**
     * Maps the logged-in teacher's id to a LinkedList of recent teacher entries.
     */
    private HashMap<Integer, Object> contactCacheMap;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_contact_teacher_info);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        commonTitleLayout = (View) findViewById(R.id.common_title_layout);
        commonTitleLine = (View) findViewById(R.id.common_title_line);
        teacherInfoButton = (Button) findViewById(R.id.sub_contact_teacher_info_btn);
        nameView = (TextView) findViewById(R.id.sub_contact_teacher_info_name1);
        roleView = (TextView) findViewById(R.id.sub_contact_teacher_info_role);
        name2View = (TextView) findViewById(R.id.sub_contact_teacher_info_name2);
        classView = (TextView) findViewById(R.id.sub_contact_teacher_info_class);
        phoneView = (TextView) findViewById(R.id.sub_contact_teacher_info_phone);
        headImage = (CircleImageView) findViewById(R.id.sub_contact_teacher_info_head);
        phoneCallLayout = (LinearLayout) findViewById(R.id.sub_contact_teacher_info_phone_call);
        messageLayout = (LinearLayout) findViewById(R.id.sub_contact_teacher_info_message);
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
        // The first role of teacherData is sent with the analytics event, so at least one role
        // must exist here.
        map.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "address_book_detail_enter", map);
        if (getIntent() != null) {
            cacheManager = DataCache.getInstance(activity);
            contactCacheMap = (HashMap<Integer, Object>) cacheManager.getObject("TEACHER_CONTACT_CACHE_MAP");
            teacherId = getIntent().getIntExtra("teacherId", 0);
            // The progress indicator stays visible until TeacherInfoCallback hides it.
            titleProgress.setVisibility(View.VISIBLE);
            requestTeacherInfo();
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        teacherInfoButton.setOnClickListener(clickListener);
    }

    private void requestTeacherInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("teacherId", teacherId + "");
        new TeacherInfoCallback();
        AddressListApi api = null;
        Call<TeacherAppData> call = null;
        api = retrofit.create(AddressListApi.class);
        call = api.getTeacherAddressDetail(map);
        // The reply is handled asynchronously by the TeacherInfoCallback passed to enqueue.
        call.enqueue(new TeacherInfoCallback());
    }

    /**
     * 将最近联系人写入缓存
     */
    private void cacheRecentContact(AddressListItemData data) {
        // Reloads the stored map before each write so the update builds on the latest stored copy.
        contactCacheMap = (HashMap<Integer, Object>) cacheManager.getObject("TEACHER_CONTACT_CACHE_MAP");
        LinkedList<AddressListItemData> linkedList;
        if (contactCacheMap.get(teacherData.getTeacherid()) != null) {
            linkedList = (LinkedList<AddressListItemData>) contactCacheMap.get(teacherData.getTeacherid());
        } else {
            linkedList = new LinkedList<AddressListItemData>();
        }
        // An entry already in the list, by AddressListItemData.equals, is left in place; otherwise
        // a full list of 10 first drops its oldest entry, e.g. A to J plus K leaves B to K.
        if (!linkedList.contains(data)) {
            if (linkedList.size() == 10) {
                linkedList.poll();
            }
            linkedList.offer(data);
        }
        contactCacheMap.put(teacherData.getTeacherid(), linkedList);
        // Writes the whole map back on every call, even when nothing was added.
        cacheManager.putObject("TEACHER_CONTACT_CACHE_MAP", contactCacheMap);
    }

    private class TeacherInfoCallback extends AppResponseCallback<TeacherAppData> {
        @Override
        public void handleResponse(Call<TeacherAppData> call, Response<TeacherAppData> response) {
            // A missing response or body returns at once, with no toast.
            if (response == null || response.body() == null) {
                return;
            }
            TeacherAppData data = response.body();
            if (data != null) {
                switch (data.getRtnCode()) {
                // Return code 10000 is the only success case; the first record is used as the
                // teacher.
                case 10000:
                    teacher = data.getRtnData().get(0);
                    Drawable drawable;
                    String photo = teacher.getPhoto();
                    String realName = teacher.getName();
                    int sex = teacher.getSex();
                    String roleName = teacher.getRoleNames();
                    String className = teacher.getEduUnitNames();
                    // Kept in a field because the call handler reads it later.
                    phone = teacher.getPhone();
                    GlideImageLoader.loadCenterCropImage(activity, headImage, photo, R.drawable.user_head_img_default,
                            R.drawable.user_head_img_default);
                    // The top name view goes blank on an empty name, while the detail fields show
                    // a placeholder.
                    nameView.setText(StringUtil.isEmpty(realName) ? "" : realName);
                    name2View.setText(StringUtil.isEmpty(realName) ? "无" : realName);
                    roleView.setText(StringUtil.isEmpty(roleName) ? "无" : roleName);
                    classView.setText(StringUtil.isEmpty(className) ? "无" : className);
                    phoneView.setText(StringUtil.isEmpty(phone) ? "无" : phone);
                    // Sex 0 selects the female icon and any other value the male icon.
                    if (sex == 0) {
                        drawable = getResources().getDrawable(R.drawable.icon_female_white);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.icon_male_white);
                    }
                    // Bounds must be set before setCompoundDrawables, which does not size the
                    // drawable itself.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nameView.setCompoundDrawables(null, null, drawable, null);
                    // Listeners are attached only here, so on failure or a non-success code the
                    // call and message rows stay inactive.
                    phoneCallLayout.setOnClickListener(clickListener);
                    messageLayout.setOnClickListener(clickListener);
                    MainApplication application = (MainApplication) getApplication();
                    // The message row is hidden when imSwitch is 0 and shown for any other value.
                    if (MainApplication.imSwitch == 0) {
                        messageLayout.setVisibility(View.GONE);
                    } else {
                        messageLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    // Any return code other than 10000 shows the failure toast.
                    CommonUtils.showShortToast(activity, "请求失败");
                    break;
                }
            } else {
                CommonUtils.showShortToast(activity, "请求失败");
            }
            // Hides the progress indicator after each branch that reaches this point.
            titleProgress.setVisibility(View.GONE);
        }

        @Override
        public void handleFailure(Call<TeacherAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "请求失败");
            titleProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Shared listener that chooses the action from the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.sub_contact_teacher_info_phone_call:
                // With a phone, records the teacher as a type-1 recent entry and opens the dialer
                // with the number filled in; an empty phone only shows a toast.
                if (!StringUtil.isEmpty(phone)) {
                    AddressListItemData data = new AddressListItemData();
                    data.setItemId(teacher.getItemId());
                    data.setName(teacher.getName());
                    data.setPhone(phone);
                    data.setPhoto(teacher.getPhoto());
                    data.setType(1);
                    cacheRecentContact(data);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(activity, "电话号码为空");
                }
                break;
            case R.id.sub_contact_teacher_info_message:
                // This screen sets the application's initialized flag to false before opening the
                // session, where the student screen sets it to true.
                application.initialized = false;
                // The session id is the teacher's item id alone as a string, e.g. 15 gives "15".
                NimUIKit.startP2PSession(activity, teacher.getItemId() + "");
                break;
            }
        }
    };

}
