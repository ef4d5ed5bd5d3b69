/*
 * Lets the user pick which photos of a growth album to keep, in what order, and edit the caption,
 * then either save the album or request a preview. initData splits the passed "growUpPhotoList": a
 * sort of -1 supplies the caption, -2 entries are dropped, and entries with sort 0 or more go into
 * selectedPhotos and the grid. Each photo's sort field holds its selection state: 0 means
 * unselected and a positive value is its 1-based order. updateSort and toggleSelectAll change
 * these numbers, and refreshSelectState keeps the save button and select-all icon in step. Save
 * and preview both turn selected photos into GrowUpAlbumContent, serialize them with Gson and send
 * them through Retrofit.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.GrowUpPhotoAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.GrowUpAlbumContent;
import com.telvorix.educationinformation.bean.GrowUpPhotoDetailBean;
import com.telvorix.educationinformation.bean.StringData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyGridView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @describe 成长相册编辑
 */
public class EditGrowUpPhotoActivity extends BaseBussActivity implements GrowUpPhotoAdapter.OnPhotoClickListener {

    private Dialog progressDialog;
    private TextView titleLeftView;  //顶部标题栏
    private TextView saveButton;  //保存完成按钮

    private EditText contentEdit;  //内容编辑框
    private LinearLayout selectLayout;  //选择全部
    private ImageView selectIcon;  //选择全部图标
    private MyGridView photoGrid;  //图片GridView
    private LinearLayout lookGrowUpLayout;  //查看成长相册

    private List<GrowUpPhotoDetailBean> photoList;  //成长相册图片数据
    private GrowUpPhotoAdapter photoAdapter;  //图片网格适配器
    /**
     * Starts true, but refreshSelectState overwrites it from the actual sort values once photos
     * are loaded.
     */
    private boolean allSelected = true;  //全选
    /**
     * Mirrors whether the save button is enabled, which is whenever at least one photo has a
     * nonzero sort.
     */
    private boolean canSave = true; //是否可以保存
    private int sourceId;
    private String studentId = "";

    /**
     * Rebuilt from scratch on every save or preview click, so earlier clicks leave nothing behind.
     */
    private List<GrowUpAlbumContent> albumContents;  //成长相册中有序保存的图片数据
    /**
     * Holds every photo with sort of 0 or more, selected or not. It stays null when the intent
     * list is empty.
     */
    private List<GrowUpPhotoDetailBean> selectedPhotos;//已选择的图片

    /**
     * 初始化框架
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_edit_grow_up_photo);
        activity = this;
        setShowTitleBar(false);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        progressDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        titleLeftView = (TextView) findViewById(R.id.common_title_left);
        saveButton = (TextView) findViewById(R.id.common_title_right);

        contentEdit = (EditText) findViewById(R.id.edit_grow_up_photo_et_content);
        selectLayout = (LinearLayout) findViewById(R.id.edit_grow_up_photo_ll_select);
        selectIcon = (ImageView) findViewById(R.id.edit_grow_up_photo_iv_select);
        photoGrid = (MyGridView) findViewById(R.id.edit_grow_up_photo_mgv_photoList);
        lookGrowUpLayout = (LinearLayout) findViewById(R.id.edit_grow_up_photo_ll_look_growUpPhoto);
    }

    @Override
    public void initData() {
        super.initData();
        saveButton.setText("保存");
        saveButton.setBackgroundResource(R.drawable.btn_publish_grid);
        saveButton.setTextColor(getResources().getColor(R.color.white));
        saveButton.setPadding(20, 6, 20, 6);
        // Save stays disabled until refreshSelectState finds at least one photo with a nonzero
        // sort.
        saveButton.setEnabled(false);
        Intent intent = getIntent();
        if (intent != null) {
            // The launching intent must carry extras, since the bundle is read without a null
            // check.
            Bundle bundle = intent.getExtras();
            photoList = (List<GrowUpPhotoDetailBean>) bundle.getSerializable("growUpPhotoList");
            sourceId = bundle.getInt("sourceId");
            studentId = bundle.getString("studentId");
            if (photoList != null && photoList.size() > 0) {
                selectedPhotos = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    GrowUpPhotoDetailBean sp = photoList.get(i);
                    int sort = sp.getSort();
                    String value = sp.getValue();
                    // Entries with sort -2 are neither shown nor saved.
                    if (sort == -2) {
                        continue;
                    }
                    // The sort -1 entry carries the caption text rather than a photo. The cursor
                    // is moved to the end of that text.
                    if (sort == -1) {
                        contentEdit.setText(value);
                        if (!StringUtil.isEmpty(value)) {
                            contentEdit.setSelection(value.length());
                        }
                    } else if (sort >= 0) {
                        selectedPhotos.add(sp);
                    }
                }
                // The adapter is created only when at least one photo exists. Otherwise
                // photoAdapter stays null, and toggleSelectAll's guard keeps it from being
                // touched.
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    // Called before the adapter is built so the save button and select-all icon
                    // reflect the incoming sort values from the start.
                    refreshSelectState();
                    photoAdapter = new GrowUpPhotoAdapter(activity, selectedPhotos, R.layout.item_dynamic_photo_video_list);
                    photoGrid.setAdapter(photoAdapter);
                    photoAdapter.setListener(this);
                }
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only photos with a positive sort are sent, in list order rather than sort order.
                // For example, sorts 2, 0, 1 produce two entries carrying sort 2 and sort 1. Type
                // 3 items keep their type and remark, and every other type is sent as type 1 with
                // an empty remark.
                albumContents = new ArrayList<>();
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        GrowUpPhotoDetailBean gup = selectedPhotos.get(i);
                        int itemType = gup.getType();
                        int s = gup.getSort();
                        if (s > 0) {
                            if (itemType == 3) {
                                GrowUpAlbumContent gua = new GrowUpAlbumContent();
                                gua.setSort(s);
                                gua.setType(3);
                                gua.setValue(gup.getValue());
                                gua.setRemark(gup.getRemark());
                                gua.setIsEdit(1);
                                gua.setSourceType(1);
                                gua.setSourceId(gup.getSourceId());
                                gua.setStatus(1);
                                gua.setAlbumId(gup.getAlbumId());
                                gua.setTime(gup.getTime());
                                albumContents.add(gua);
                            } else {
                                GrowUpAlbumContent gua = new GrowUpAlbumContent();
                                gua.setSort(s);
                                gua.setType(1);
                                gua.setValue(gup.getValue());
                                gua.setRemark("");
                                gua.setIsEdit(1);
                                gua.setSourceType(1);
                                gua.setSourceId(gup.getSourceId());
                                gua.setStatus(1);
                                gua.setAlbumId(gup.getAlbumId());
                                gua.setTime(gup.getTime());
                                albumContents.add(gua);
                            }
                        }
                    }
                }
                // The save button is enabled only while some photo is numbered, so this normally
                // sends at least one entry.
                saveAlbum();
            }
        });

        lookGrowUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same conversion as the save path, except that albumId and time are not copied
                // here. This button is clickable whatever the selection, so the list sent may be
                // empty.
                albumContents = new ArrayList<>();
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        GrowUpPhotoDetailBean gup = selectedPhotos.get(i);
                        int itemType = gup.getType();
                        int s = gup.getSort();
                        if (s > 0) {
                            if (itemType == 3) {
                                GrowUpAlbumContent gua = new GrowUpAlbumContent();
                                gua.setSort(s);
                                gua.setType(3);
                                gua.setValue(gup.getValue());
                                gua.setRemark(gup.getRemark());
                                gua.setIsEdit(1);
                                gua.setSourceType(1);
                                gua.setSourceId(gup.getSourceId());
                                gua.setStatus(1);
                                albumContents.add(gua);
                            } else {
                                GrowUpAlbumContent gua = new GrowUpAlbumContent();
                                gua.setSort(s);
                                gua.setType(1);
                                gua.setValue(gup.getValue());
                                gua.setRemark("");
                                gua.setIsEdit(1);
                                gua.setSourceType(1);
                                gua.setSourceId(gup.getSourceId());
                                gua.setStatus(1);
                                albumContents.add(gua);
                            }
                        }
                    }
                }
                publishAlbum();
            }
        });

    }

    /**
     * 全选、取消全选
     */
    public void toggleSelectAll() {
        // Works on the whole list at once. Deselecting sets every sort to 0. Selecting renumbers
        // all photos 1, 2, 3 in list order, which drops any custom order the user clicked in. It
        // sets canSave directly instead of counting through refreshSelectState.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            if (allSelected) {
                //由全选状态改为未全选状态
                selectIcon.setImageResource(R.drawable.up_phone_not_selected);
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    selectedPhotos.get(i).setSort(0);
                }
                allSelected = false;
                canSave = false;

            } else {
                //由未全选状态改为全选状态
                selectIcon.setImageResource(R.drawable.up_phone_selected);
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    selectedPhotos.get(i).setSort(i + 1);
                }
                allSelected = true;
                canSave = true;
            }
            if (canSave) {
                saveButton.setBackgroundResource(R.drawable.btn_publish_green);
                saveButton.setEnabled(true);
            } else {
                saveButton.setBackgroundResource(R.drawable.btn_publish_grid);
                saveButton.setEnabled(false);
            }
            // photoAdapter is non-null here because the guard above matches the condition under
            // which initData built it.
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 图片点击回调函数
     */
    @Override
    public void onPhotoClick(GrowUpPhotoDetailBean growUpPhotoDetailBean) {
        // Changes the clicked photo's sort in place, then redraws the grid so the new numbers
        // appear.
        updateSort(growUpPhotoDetailBean);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 更新图片序号
     */
    public void updateSort(GrowUpPhotoDetailBean photoDetail) {
        // Keeps the selected numbers contiguous from 1. Selecting appends the photo after the
        // current count. Deselecting shifts every higher number down by one before zeroing this
        // photo. Example: A=1, B=2, C=3; deselecting B gives C=2 and B=0; selecting B again counts
        // two selected photos and gives B=3.
        if (photoDetail.getSort() == 0) {
            int endNum = 0;
            for (int k = 0; k < selectedPhotos.size(); k++) {
                GrowUpPhotoDetailBean sp = selectedPhotos.get(k);
                if (sp.getSort() == 0) {
                    //跳过0
                } else {
                    endNum++;
                }
            }
            photoDetail.setSort(endNum + 1);
        } else {
            for (int k = 0; k < selectedPhotos.size(); k++) {
                GrowUpPhotoDetailBean sp = selectedPhotos.get(k);
                int num = sp.getSort();
                if (photoDetail.getSort() < num && num != 0) {
                    sp.setSort(num - 1);
                }
            }
            photoDetail.setSort(0);
        }
        // Recounting after every click keeps the save button and select-all icon consistent with
        // the new numbers.
        refreshSelectState();
    }

    /**
     * 保存相册
     */
    private void saveAlbum() {
        // The dialog is dismissed by SaveCallback on both failure and response.
        progressDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("growUpAlbumContentList", new Gson().toJson(albumContents));
        // This request uses the key "studentIds", while the preview request uses "studentId". The
        // value is the same field in both.
        map.put("studentIds", studentId);
        map.put("sourceId", sourceId);
        map.put("dynamicContent", contentEdit.getText().toString());
        Call<AppData> call = retrofit.create(EducationApi.class).saveGrowUp(map);
        call.enqueue(new SaveCallback());
    }

    /**
     * 预览相册
     */
    private void publishAlbum() {
        // No progress dialog is shown for preview. Instead the status bar colour changes, and
        // PublishCallback sets it back to transparent on both failure and response.
        setStatusBarColor(activity);
        Map<String, Object> map = new HashMap<>();
        map.put("growUpAlbumContentList", new Gson().toJson(albumContents));
        map.put("studentId", studentId);
        map.put("sourceId", sourceId);
        map.put("dynamicContent", contentEdit.getText().toString());
        Call<StringData> call = retrofit.create(EducationApi.class).saveViewGrowUp(map);
        call.enqueue(new PublishCallback());
    }

    /**
     * 刷新全选及保存按钮的状态
     */
    public void refreshSelectState() {
        // Counts photos with a nonzero sort. For example, 2 of 3 numbered enables save but shows
        // the select-all icon as unselected; 3 of 3 shows it as selected.
        int selectedNum = 0;
        for (int k = 0; k < selectedPhotos.size(); k++) {
            GrowUpPhotoDetailBean sp = selectedPhotos.get(k);
            if (sp.getSort() != 0) {
                selectedNum++;
            }
        }
        if (selectedNum == 0) {
            canSave = false;
        } else {
            canSave = true;
        }
        if (canSave) {
            saveButton.setBackgroundResource(R.drawable.btn_publish_green);
            saveButton.setEnabled(true);
        } else {
            saveButton.setBackgroundResource(R.drawable.btn_publish_grid);
            saveButton.setEnabled(false);
        }
        if (selectedNum == selectedPhotos.size()) {
            allSelected = true;
            selectIcon.setImageResource(R.drawable.up_phone_selected);
        } else {
            allSelected = false;
            selectIcon.setImageResource(R.drawable.up_phone_not_selected);
        }
    }

    /**
     * 预览相册的回调函数
     */
    private class PublishCallback extends AppResponseCallback<StringData> {

        @Override
        public void handleFailure(Call<StringData> call, Throwable t) {
            setStatusBarTransparent(activity);
        }

        @Override
        public void handleResponse(Call<StringData> call, Response<StringData> response) {
            setStatusBarTransparent(activity);
            if (response != null && response.body() != null) {
                StringData data = response.body();
                // Only rtnCode 10000 with a non-empty list opens the preview. The first returned
                // id becomes the previewId query value of a URL opened in MainCollegeActivity.
                // Every other outcome does nothing visible.
                if (data != null && data.getRtnCode() == 10000) {
                    List<String> sourceIdList = data.getRtnData();
                    if (sourceIdList != null && sourceIdList.size() > 0) {
                        String url = AppConfig.mobileBaseUrl + "share/tyyjz/pages/album/preview?previewId=" + sourceIdList.get(0);
                        Intent intent = new Intent(activity, MainCollegeActivity.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 保存相册的回调函数
     */
    private class SaveCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            progressDialog.dismiss();
            CommonUtils.showCustomToast(activity, "保存失败");
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // Dismissed first so the dialog closes on every path below, including a null body,
            // which shows no message.
            progressDialog.dismiss();
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        CommonUtils.showCustomToast(activity, "保存成功");
                        // Result code 200 tells the calling activity that the album was saved
                        // before this screen closes.
                        setResult(200);
                        finish();
                    } else {
                        CommonUtils.showCustomToast(activity, "保存失败");
                    }
                }
            }
        }
    }
}
