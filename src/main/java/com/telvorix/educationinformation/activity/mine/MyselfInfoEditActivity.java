/*
 * Lets the user edit one line of text, a nickname by default, and then either sends it to the
 * server or hands it back to the calling screen, depending on the "type" extra. The base class
 * calls initLayout, then findViews, then initData. initData reads the extras, sets up the title
 * bar and save button, and wires the listeners. On save, editType 0 shows the loading dialog and
 * calls submitNickname. NicknameCallback then dismisses the dialog and, on return code 10000,
 * finishes with result code 110. editType 1 instead returns the text at once with RESULT_OK.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.data.PersonalInfoBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MyselfInfoEditActivity extends BaseBussActivity {
    private EditText nicknameEdit;
    private ImageView clearIcon;
    private Dialog loadingDialog;
    // 0：修改昵称并提交，1：将输入内容返回给上一页
    private int editType = 0;
    private String title = "";
    private String hint = "";
    /**
     * Defaults to 8 and is overwritten by the "num" extra; in this class it only decides whether
     * the cursor is moved to the end of the prefilled text.
     */
    private int maxLength = 8;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_myself_info_edit);
    }

    @Override
    public void findViews() {
        super.findViews();
        nicknameEdit = (EditText) findViewById(R.id.nc_edt);
        clearIcon = (ImageView) findViewById(R.id.delete_search_icon);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // A type other than 0 or 1 makes the save button do nothing beyond the empty-text check.
        editType = intent.getIntExtra("type", 0);
        maxLength = intent.getIntExtra("num", 8);
        // getStringExtra returns null when the extra is absent, so both fields are checked with
        // StringUtil.isEmpty before use.
        title = intent.getStringExtra("title");
        hint = intent.getStringExtra("hint");
        if(StringUtil.isEmpty(title)) {
        	titleText.setText("修改昵称");
        } else {
        	titleText.setText(title);
        }
        if(!StringUtil.isEmpty(hint)) titleText.setHint(hint);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("保存");
        String editContent = getIntent().getStringExtra("nc_tv");
        if (!StringUtil.isEmpty(editContent)) {
            nicknameEdit.setText(editContent);
            // The cursor goes to the end only when the prefilled text fits maxLength; with
            // maxLength 8 and a 10-character text, setSelection is skipped.
            if (editContent.length() <= maxLength) {
                nicknameEdit.setSelection(editContent.length());
            }
        }
        // The dialog is created here, before the save listener exists, so submitNickname's caller
        // can show it and the callback can dismiss it.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        // The text watcher is added further down, after setText, so it never sees the prefilled
        // text; the clear icon's first state has to be set by hand here.
        if (TextUtils.isEmpty(nicknameEdit.getText().toString())) {
            clearIcon.setVisibility(View.INVISIBLE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(nicknameEdit.getText())) {
                    CommonUtils.showShortToast(activity, "您还未填写");
                } else {
                    if (editType == 0) {
                        loadingDialog.show();
                        submitNickname();
                    } else if (editType == 1) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Concatenating with "" turns the Editable into a String, which is stored
                        // under "nc" as a Serializable extra.
                        bundle.putSerializable("nc", nicknameEdit.getText() + "");
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        transitionBack();
                    }
                }
            }
        });
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clearIcon.setVisibility(View.INVISIBLE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides the clear icon.
                nicknameEdit.setText("");
            }
        });
    }

    /**
     * Builds the form map and enqueues updateUserInfo; userId and groupId both come from
     * getUsersid, and isFlower is passed through from the intent extra, possibly null.
     */
    public void submitNickname() {
        Map<String, String> args = new HashMap<>();
        args.put("userId", "" + teacherData.getUsersid());
        args.put("groupId", "" + teacherData.getUsersid());
        args.put("isFlower", getIntent().getStringExtra("isFlower"));
        args.put("nickName", "" + nicknameEdit.getText());
        retrofit.create(EducationApi.class).updateUserInfo(args).enqueue(new NicknameCallback());
    }

    private class NicknameCallback extends AppResponseCallback<PersonalInfoBean> {

        @Override
        public void handleResponse(Call<PersonalInfoBean> call, Response<PersonalInfoBean> response) {
            PersonalInfoBean result;
            // The dialog is dismissed before any check, so it closes whatever the response holds.
            loadingDialog.dismiss();
            if (response != null && (result = response.body()) != null) {
                if (result != null) {
                    // Only return code 10000 finishes the screen; any other code leaves it open
                    // with no message.
                    switch (result.getRtnCode()) {
                        case 10000:
                            Intent intent = new Intent();
                            intent.putExtra("nc", nicknameEdit.getText() + "");
                            if(result.getRtnData() != null && result.getRtnData().size() > 0) {
                            	// The first rtnData element is read through toString and
                            	// Integer.valueOf, so a non-numeric value throws
                            	// NumberFormatException before setResult is reached.
                            	intent.putExtra("num", Integer.valueOf(result.getRtnData().get(0).toString()).intValue());
                            }
                            // Result code 110 differs from the RESULT_OK used by editType 1, so
                            // the caller can tell a server update apart from a returned value.
                            setResult(110, intent);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Reached when the response or its body is null.
                CommonUtils.showShortToast(activity, "请求出错");
            }
        }

        @Override
        public void handleFailure(Call<PersonalInfoBean> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

}
