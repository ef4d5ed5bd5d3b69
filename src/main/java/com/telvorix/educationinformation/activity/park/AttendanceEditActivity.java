/*
 * Lets the current teacher enter, replace or unbind an attendance card number. initData reads
 * "card_id" and "card_no" from the intent, fills the input field and wires the clear, save and
 * unbind controls. Save goes through submitCard, which creates a new card when cardId is "0" and
 * otherwise updates the existing one. The unbind confirmation runs unbindCard. Both request paths
 * share loadingDialog, which is shown before the call is enqueued and dismissed first in every
 * callback branch. A server code of 10000 returns RESULT_OK and closes the screen, and any other
 * outcome shows a toast and leaves the screen open.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class AttendanceEditActivity extends BaseBussActivity {
    private Dialog loadingDialog;
    private EditText editCardNo;
    private ImageView deleteIcon;
    private Button saveButton;
    /**
     * Both fields are replaced in initData by the intent extras, which can be null when absent.
     */
    private String cardId = "";
    private String cardNo = "";
    private Dialog unbindDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);

        setAutoInitToast(false);

        setContentView(R.layout.sub_attendance_edit_layout);
    }

    @Override
    public void findViews() {
        super.findViews();

        editCardNo = (EditText) findViewById(R.id.nc_edt);
        deleteIcon = (ImageView) findViewById(R.id.delete_search_icon);
        saveButton = (Button) findViewById(R.id.attend_edit_save_button);

    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText("编辑卡号");

        Intent intent = getIntent();

        cardId = intent.getStringExtra("card_id");
        cardNo = intent.getStringExtra("card_no");

        editCardNo.setText(cardNo);

        // The dialog is created here, so submitCard and unbindCard must only run after initData.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");

        // A non-empty card number means a card is already bound. It shows the clear icon and turns
        // the title bar's right text into the "解绑" (unbind) action. Otherwise the icon is
        // INVISIBLE, so it still takes up its layout space.
        if (!StringUtil.isEmpty(cardNo)) {
            deleteIcon.setVisibility(View.VISIBLE);
            rightButtonText.setText("解绑");
            rightButtonText.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.INVISIBLE);
        }

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field text is cleared. cardNo keeps the original number, so unbinding
                // still targets the card the screen opened with.
                editCardNo.setText("");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(editCardNo.getText().toString())) {
                    submitCard();
                } else {
                    CommonUtils.showShortToast(activity, "请输入卡号");
                }
            }
        });

        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so its own confirm listener can dismiss it after
                // starting the unbind request. The confirmation message embeds the original
                // cardNo.
                unbindDialog = CommonUtils.createMoreDialog(activity, null,
                        "解绑后卡号为【" + cardNo + "】的考勤卡将无法使用！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unbindCard();
                                unbindDialog.dismiss();
                            }
                        }, true, false, false, null, null);
            }
        });
    }

    private void submitCard() {
        loadingDialog.show();
        HashMap<String, Object> map = new HashMap<>();

        map.put("i_user_id", teacherData.getTeacherid());

        // Example: card_id "0" with field text "A123" sends i_user_id and v_card_no to
        // saveAttendanceCard. card_id "57" sends the same keys plus i_before_id "57" to
        // updateAttendanceCard.
        if (cardId.contentEquals("0")) {
            map.put("v_card_no", editCardNo.getText().toString());
            retrofit.create(SchoolApi.class).saveAttendanceCard(map).enqueue(
                    new EditCallback());
        } else {
            map.put("v_card_no", editCardNo.getText().toString());
            map.put("i_before_id", cardId);
            retrofit.create(SchoolApi.class).updateAttendanceCard(map).enqueue(
                    new EditCallback());
        }
    }

    /**
     * Handles the result of both the save and the update requests.
     */
    private class EditCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            // A missing response or body counts as failure. The dialog has already been dismissed
            // at this point.
            if (response == null || response.body() == null) {
                CommonUtils.showShortToast(activity, "编辑失败");
                return;
            }
            AppData data = response.body();
            // Only code 10000 counts as success. Any other code shows the server's message, or a
            // generic failure text when that message is empty.
            switch (data.getRtnCode()) {
                default:
                    if (StringUtil.isEmpty(data.getMessage()))
                        CommonUtils.showShortToast(activity, "编辑失败");
                    else
                        CommonUtils.showShortToast(activity, data.getMessage() + "");
                    break;
                case 10000:
                    Intent intent = new Intent();

                    // An empty intent with RESULT_OK tells the caller the card changed. The
                    // success toast uses the activity context after finish has been called.
                    setResult(RESULT_OK, intent);
                    finish();
                    transitionBack();
                    CommonUtils.showShortToast(activity, "编辑成功");
                    break;
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "编辑失败");
        }
    }

    /**
     * Sends cardNo from the intent, not the field text, so edits made in the field do not affect
     * which card is unbound.
     */
    private void unbindCard() {
        loadingDialog.show();
        HashMap<String, Object> map = new HashMap<>();

        map.put("i_user_id", teacherData.getTeacherid());
        map.put("v_card_no", cardNo);

        retrofit.create(SchoolApi.class).removeBadingAttendanceCard(map).enqueue(
                new UnbindCallback());
    }

    /**
     * Follows the same flow as EditCallback and differs only in its unbind wording.
     */
    private class UnbindCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                CommonUtils.showShortToast(activity, "解绑失败");
                return;
            }
            AppData data = response.body();
            switch (data.getRtnCode()) {
                default:
                    if (StringUtil.isEmpty(data.getMessage()))
                        CommonUtils.showShortToast(activity, "解绑失败");
                    else
                        CommonUtils.showShortToast(activity, data.getMessage() + "");
                    break;
                case 10000:
                    Intent intent = new Intent();

                    setResult(RESULT_OK, intent);
                    finish();
                    transitionBack();
                    CommonUtils.showShortToast(activity, "解绑成功！");
                    break;
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // Network or conversion failures dismiss the dialog and keep the screen open, so the
            // user can try again.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "解绑失败");
        }
    }
}
