/*
 * Sends an invitation to join the teacher's school. The send button checks the phone field, builds
 * the request from both fields plus the logged-in teacher's school and teacher ids, and queues it
 * through MainApi. InviteCallback reports the result, and the screen closes only when the reply
 * carries rtnCode 10000; otherwise it stays open with the entered text intact.
 */
package com.telvorix.educationinformation.activity.main;

import android.view.View;
import android.widget.EditText;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.data.InvitationInfoData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 邀请加入：invites a user, by phone and name, to join the teacher's school.
 */
public class InvitationAddActivity extends BaseBussActivity {
    private EditText phoneEdit;
    private EditText nameEdit;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_invitation_add);
    }

    @Override
    public void findViews() {
        super.findViews();
        phoneEdit = (EditText) findViewById(R.id.invitation_phone);
        nameEdit = (EditText) findViewById(R.id.invitation_name);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("邀请加入");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        findViewById(R.id.invitation_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                // Only the length is checked: any 11 trimmed characters pass, digits or not, while
                // 10 or 12 stop here with a toast and no request is made.
                if (phone.length() != 11) {
                    CommonUtils.showShortToast(activity, "请输入正确的手机号");
                    return;
                }
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("phone", phone);
                // The name goes out trimmed and unchecked, so it may be empty.
                params.put("name", nameEdit.getText().toString().trim());
                params.put("schoolId", teacherData.getSchoolid());
                params.put("teacherId", teacherData.getTeacherid());
                retrofit.create(MainApi.class).inviteJoinSchool(params).enqueue(new InviteCallback());
            }
        });
    }

    private class InviteCallback extends AppResponseCallback<InvitationInfoData> {
        @Override
        public void handleResponse(Call<InvitationInfoData> call, Response<InvitationInfoData> response) {
            // A null response or null body counts as a failure, the same as any rtnCode other than
            // 10000.
            InvitationInfoData data = response != null ? response.body() : null;
            if (data != null && data.getRtnCode() == 10000) {
                CommonUtils.showShortToast(activity, "邀请已发送");
                finish();
            } else {
                CommonUtils.showShortToast(activity, "邀请失败");
            }
        }

        @Override
        public void handleFailure(Call<InvitationInfoData> call, Throwable t) {
            // Network and conversion failures show the same toast as a refused invitation.
            CommonUtils.showShortToast(activity, "邀请失败");
        }
    }
}
