/*
 * Lets a teacher retroactively record a student getting on or off a school bus. It lists the
 * students the server reports as not yet recorded for the bus and scene passed in the intent, and
 * tapping a student starts a photo-backed submission. The chain is: tap a row, capture a photo
 * into photoPath, receive request code 10 in onActivityResultData, fetch an upload token, upload
 * to Qiniu, then UploadHandler message 5 calls submitSign, which on return code 10000 sets
 * RESULT_OK and finishes. signStuBean, photoPath and uploadToken carry state between these steps,
 * so each step relies on the one before having filled them.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.park.SchoolBusBean;
import com.telvorix.educationinformation.bean.park.SchoolBusSignBean;
import com.telvorix.educationinformation.bean.park.SchoolBusSignData;
import com.telvorix.educationinformation.bean.park.SchoolBusSignStuBean;
import com.telvorix.educationinformation.bean.park.SchoolBusSignStuData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.indexablerv.IndexableLayout;
import com.telvorix.educationinformation.component.indexablerv.IndexableAdapter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

//校车补签到学生列表

public class SchoolBusSignActivity extends BaseBussActivity implements View.OnClickListener {

    private IndexableLayout indexableLayout;
    private BusSignAdapter signAdapter;
    private SchoolBusBean busBean;
    /**
     * Gates the title-bar submit in onClick: the button submits only when this is positive.
     * initData resets it to 0.
     */
    private int selectedCount = 0;
    private Dialog loadingDialog;
    /**
     * Carries the upload outcome out of the Qiniu completion callback as message 4 (failure) or 5
     * (success), so the dismissal, toast and submitSign run on this handler's looper rather than
     * inside the callback.
     */
    private UploadHandler uploadHandler;
    /**
     * Record for the last tapped student. It is built in the row click, gets its photo key after
     * the upload, and is the only entry submitSign sends.
     */
    private SchoolBusSignStuBean signStuBean;
    /**
     * photoPath is the camera output file set on tap and read back in UploadTokenCallback.
     * uploadToken is the first entry of the token response data.
     */
    private String photoPath, uploadToken;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_school_bus_sign);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        indexableLayout = (IndexableLayout) findViewById(R.id.indexable_layout);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // onClick acts only for the view id common_title_tv_btn, which this title-bar text button
        // is expected to carry.
        rightButtonText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Created here, before any upload can start, so the Qiniu completion callback always has a
        // handler to post to.
        uploadHandler = new UploadHandler();
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.showAllLetter(false);
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        signAdapter = new BusSignAdapter(activity);
        indexableLayout.setAdapter(signAdapter);
        // The launching intent must carry a serializable SchoolBusBean under "SchoolBusBean". The
        // list request, the title and every record built on tap all read busBean.
        busBean = (SchoolBusBean) getIntent().getExtras().getSerializable("SchoolBusBean");
        // Scene 1 gets the boarding title and any other value gets the alighting title. The same
        // scene is sent as cardState in the list request and as state in each record, so the
        // title, the list and the submission agree.
        if (busBean.getScene() == 1) {
            titleText.setText("选择补签到上车学生");
        } else {
            titleText.setText("选择补签退下车学生");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // Tags the analytics event with the teacher's first role name. Appending "" turns a null
        // name into the text "null".
        map.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "gartenbus_detail_supplement_continue", map);
        // SignListCallback hides this loading view on both success and failure.
        showLoading();
        selectedCount = 0;
        loadSignList();
    }

    /**
     * Asks the server for this bus's students not yet recorded for the current scene. onRetry
     * calls this again to repeat the same query.
     */
    public void loadSignList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("busId", busBean.getBusID());
        map.put("cardState", busBean.getScene());
        retrofit.create(SchoolApi.class).getBusNotAttendedUsers(map).enqueue(new SignListCallback());
    }

    /**
     * A null or empty list shows the empty state. Otherwise the list goes to the adapter and the
     * index bar is shown in green.
     */
    private void showSignList(List<SchoolBusSignBean> beans) {
        if (beans != null && beans.size() > 0) {
            signAdapter.setData(beans);
            indexableLayout.setIndexTextColor(R.color.green_1);
            indexableLayout.setIndexBarVisibility(View.VISIBLE);
        } else {
            showStateView(STATE_NULL);
        }
    }


    /**
     * Sends only the current signStuBean, wrapped in a one-element list. Callers must show
     * loadingDialog first, because SignSubmitCallback dismisses it on every outcome.
     */
    public void submitSign() {
        List<SchoolBusSignStuBean> sList = new ArrayList<>();
        sList.add(signStuBean);
        SchoolBusSignStuData data = new SchoolBusSignStuData();
        data.setRetroactiveDatas(sList);
        retrofit.create(SchoolApi.class).retroactiveAttendance(data).enqueue(new SignSubmitCallback());
    }

    /**
     * Only return code 10000 closes the screen with RESULT_OK. Any other code, a null body or a
     * transport failure just dismisses the dialog and leaves the activity open with no message.
     */
    private class SignSubmitCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response == null || response.body() == null)
                return;
            AppData entity = response.body();
            if (entity == null)
                return;
            switch (entity.getRtnCode()) {
                case 10000:
                    /**返回*/
                    Intent intent = new Intent();
                    // The result intent carries no data; the caller gets only RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Maps return codes to the screen: 10000 shows the list, 10002 the empty view, 10003 the error
     * view, and any other code or a transport failure the failure view. A null body returns after
     * hiding the loading view without setting any state view.
     */
    private class SignListCallback extends AppResponseCallback<SchoolBusSignData> {
        @Override
        public void handleResponse(Call<SchoolBusSignData> call, Response<SchoolBusSignData> response) {
            hideLoading();
            if (response == null || response.body() == null)
                return;
            SchoolBusSignData entity = response.body();
            if (entity == null) {
                showStateView(STATE_FAILURE);
                return;
            }
            switch (entity.getRtnCode()) {
                case 10000:
                    showSignList(entity.getRtnData());
                    break;

                case 10002:
                    showStateView(STATE_NULL);
                    break;
                case 10003:
                    showStateView(STATE_ERROR);
                    break;
                default:
                    showStateView(STATE_FAILURE);
                    break;
            }
        }

        @Override
        public void handleFailure(Call<SchoolBusSignData> call, Throwable t) {
            hideLoading();
            showStateView(STATE_FAILURE);
        }
    }

    /**
     * Retries from the state view by repeating the list request for the same busBean.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        loadSignList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tv_btn:
                // With no selection counted, the user only gets a toast and nothing is sent.
                if (selectedCount > 0) {
                    loadingDialog.show();
                    submitSign();
                } else {
                    CommonUtils.showShortToast(activity, "请至少选择一个学生");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds SchoolBusSignBean rows into the indexable list. Headers show the group's index text;
     * items show name, class, avatar and a selection mark.
     */
    public class BusSignAdapter extends IndexableAdapter<SchoolBusSignBean> {

        private LayoutInflater inflater;
        private Context context;

        public BusSignAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.pinned_header_item, parent, false);
            return new HeaderViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.adapter_bus_sign_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder holder, String originField) {
            ((HeaderViewHolder) holder).titleText.setText(originField);
        }

        /**
         * Rebinds the mark and the click listener on every bind, so a recycled holder always
         * refers to the entity currently shown.
         */
        @Override
        public void bindItem(RecyclerView.ViewHolder holder, final SchoolBusSignBean entity) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.nameText.setText(entity.getName());
            itemHolder.classText.setText(entity.getEduUnitName());
            GlideImageLoader.loadCenterCropImage(context, itemHolder.headImg, entity.getPhotoPath(), R.drawable.img_my_head_default, R.drawable.img_my_head_default);
            // Only getIsChoice() == 1 shows the green tick; every other value, including 0, shows
            // the gray circle.
            if (entity.getIsChoice() != 1) {
                itemHolder.choiceImg.setImageResource(R.drawable.add_circle_btn_gray);
            } else {
                itemHolder.choiceImg.setImageResource(R.drawable.add_tick_btn_green);
            }
            // Tapping a row does not toggle selection. It builds the record and opens the camera,
            // so the photo step drives the submission.
            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Replaces any record from an earlier tap. The student fields come from the
                    // row, historyId, state and machine code from busBean, and school, operator
                    // and parent fields from the logged-in teacher.
                    signStuBean = new SchoolBusSignStuBean();
                    signStuBean.setSchoolid(teacherData.getSchoolid());
                    signStuBean.setEduunitid(entity.getEduUnitId());
                    signStuBean.setStudentid(entity.getUserId());
                    signStuBean.setHistoryId(busBean.getHistoryId());
                    signStuBean.setState(busBean.getScene());
                    signStuBean.setMachinecode(busBean.getMachineCode());
                    signStuBean.setStuName(entity.getName());
                    signStuBean.setOperaterId(teacherData.getTeacherid());
                    signStuBean.setParentname(teacherData.getName());
                    signStuBean.setParentphoto(teacherData.getPhotopath());

                    // Without mounted external storage, the tap only builds the record and no
                    // camera starts.
                    if (CommonUtils2.isExternalStorageMounted()) {
                        File file = null;
                        try {
                            long currentTimeMillis = System.currentTimeMillis();
                            // For teacher id 7 and millisecond time t, the path is <external
                            // root>/eduinformat/image/7/t. The timestamp name keeps each capture
                            // from overwriting an earlier one.
                            photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "eduinformat/image/" + teacherData.getTeacherid() + "/" + currentTimeMillis;
                            // The parent directory must exist before the camera app writes the
                            // output file into it.
                            File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "eduinformat/image/" + teacherData.getTeacherid());
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            file = new File(photoPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Uri imgUri = Uri.fromFile(file);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("orientation", 0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri contentUri = FileProvider.getUriForFile(activity, "com.telvorix.educationinformation.fileprovider", file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                        } else {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        }
                        // Request code 10 is what onActivityResultData matches to continue with
                        // the upload.
                        startActivityForResult(intent, 10);
                    }
                }
            });
        }

        /**
         * Holds the group title view that bindHeader fills with the index text.
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder {

            private TextView titleText;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.group_title);
            }
        }

        /**
         * Caches the row views. itemLayout is the click target, and choiceImg shows the tick or
         * circle.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView choiceImg;
            private LinearLayout itemLayout;
            private TextView nameText;
            private TextView classText;
            private CircleImageView headImg;

            public ItemViewHolder(View itemView) {
                super(itemView);
                choiceImg = (ImageView) itemView.findViewById(R.id.bus_sign_choice_img);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.child_archives_item_ll);
                nameText = (TextView) itemView.findViewById(R.id.bus_sign_name_tv);
                classText = (TextView) itemView.findViewById(R.id.bus_sign_class_tv);
                headImg = (CircleImageView) itemView.findViewById(R.id.fm_main_mine_head);
            }
        }
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle b) {
        // Only request code 10 continues. The dialog shown here stays up until the upload fails or
        // the sign submission returns.
        super.onActivityResultData(requestCode, data, b);
        /**回调*/
        if (requestCode == 10) {
            /**拍照完成*/
            loadingDialog.show();
            requestUploadToken();
        }
    }

    // 获取七牛token
    private void requestUploadToken() {
        // The token request is sent with no parameters.
        HashMap<String, Object> params = new HashMap<>();
        Call<StringAppData> call = retrofit.create(MainApi.class).getUploadToken(params);
        call.enqueue(new UploadTokenCallback());
    }

    /**
     * On code 10000, takes the token and uploads the file at photoPath with a null key, leaving
     * the key to the server. A missing file, a failed upload or a response without "key" each lead
     * to message 4. Other codes and transport failures dismiss and toast directly.
     */
    private class UploadTokenCallback extends AppResponseCallback<StringAppData> {
        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            // Dismisses the dialog before returning.
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                return;
            }
            StringAppData entity = response.body();
            if (entity == null) {
                loadingDialog.dismiss();
                //上传图片失败
                CommonUtils.showShortToast(activity, "上传图片失败");
                return;
            }
            switch (entity.getRtnCode()) {
                case 10000:
                    // Uses the first data string as the token, which requires the response data to
                    // hold at least one entry.
                    uploadToken = entity.getRtnData().get(0);
                    File file = new File(photoPath);
                    if (file != null && file.exists()) {
                        UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
                        // The completion handler only posts messages and stores the key, leaving
                        // the dialog and submission to UploadHandler.
                        uploadManager.put(file, null, uploadToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {  //上传成功
                                    try {
                                        // getString throws JSONException when "key" is absent,
                                        // which is reported as an upload failure (message 4).
                                        String hash = response.getString("key");
                                        signStuBean.setPhoto(hash);
                                        uploadHandler.sendEmptyMessage(5);
                                    } catch (JSONException e) {
                                        uploadHandler.sendEmptyMessage(4);
                                    }
                                } else {//上传失败
                                    uploadHandler.sendEmptyMessage(4);
                                }
                            }
                        }, null);
                    } else {
                        uploadHandler.sendEmptyMessage(4);
                    }
                    break;
                default:
                    loadingDialog.dismiss();
                    //上传图片失败
                    CommonUtils.showShortToast(activity, "上传图片失败");
                    break;
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            loadingDialog.dismiss();
            //上传图片失败
            CommonUtils.showShortToast(activity, "上传图片失败");
        }
    }

    /**
     * Message 4 ends the chain with a toast. Message 5 continues to submitSign with the dialog
     * still shown, and SignSubmitCallback then dismisses it.
     */
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4) {    //上传失败
                loadingDialog.dismiss();
                //上传图片失败
                CommonUtils.showShortToast(activity, "图片上传失败");
            } else if (msg.what == 5) {  //提交补签到
                submitSign();
            }
        }
    }
}
