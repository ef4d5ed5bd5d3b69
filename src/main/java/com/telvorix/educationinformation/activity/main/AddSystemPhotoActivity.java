/*
 * Shows device images changed in the last six months as a selectable grid. initData first loads
 * two stored lists: photos already uploaded ("&_&uploadSuccess") and photos already chosen but not
 * yet confirmed ("&_&photoList"). loadLocalPhotos then removes both sets by path and sorts the
 * rest newest first. Tapping a cell toggles its selection, and the right title button is enabled
 * only while at least one photo is selected. Confirming stores the selected beans under
 * "&_&addList", sets result code 1000 and finishes.
 */
package com.telvorix.educationinformation.activity.main;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.AddPhotoAdapter;
import com.telvorix.educationinformation.bean.LocalPhotoBean;
import com.telvorix.educationinformation.bean.LocalPhotoData;
import com.telvorix.educationinformation.bean.uploadphoto.UpLoadDynamicPhotoParameter;
import com.telvorix.educationinformation.bean.uploadphoto.UpLoadPhotoBean;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddSystemPhotoActivity extends BaseBussActivity {

    private TextView leftButton,rightButton;
    private GridView photoGrid;

    /**
     * localPhotos backs the grid; selectedPhotos is rebuilt from it on each confirm.
     */
    private List<LocalPhotoBean> localPhotos,selectedPhotos;
    private AddPhotoAdapter photoAdapter;

    /**
     * Pending and uploaded lists read in initData; loadLocalPhotos uses both to filter, so they
     * must be loaded before it runs.
     */
    private List<LocalPhotoData> photoDataList;
    private List<UpLoadDynamicPhotoParameter> uploadedParams;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_add_system_photo);
        // Assigned here so the base-class field refers to this screen before views and data are
        // set up.
        activity = this;
        setShowTitleBar(false);
        setAutoInitToast(false);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected beans have their flag cleared before they are stored, so the saved
                // "&_&addList" entries all have isSelect false.
                if(localPhotos != null && localPhotos.size() > 0){
                    selectedPhotos = new ArrayList<>();
                    for (int i = 0; i < localPhotos.size(); i++) {
                        LocalPhotoBean lb = localPhotos.get(i);
                        if (lb.isSelect()) {
                            lb.setSelect(false);
                            selectedPhotos.add(lb);
                        }
                    }
                    CommonUtils.putList(activity,"&_&addList", selectedPhotos);
                    CommonUtils.showCustomToast(activity, "添加成功");
                    setResult(1000);
                    finish();
                }
            }
        });
    }

    @Override
    public void findViews() {
        super.findViews();
        leftButton = (TextView) findViewById(R.id.common_title_left_btn);
        rightButton = (TextView) findViewById(R.id.common_title_right_btn);
        photoGrid = (GridView) findViewById(R.id.add_system_photo_gv_list);
    }

    @Override
    public void initData() {
        super.initData();
        // These two lists drive the filtering in loadLocalPhotos and have to be read before it is
        // called.
        uploadedParams = CommonUtils.getList(activity,"&_&uploadSuccess", UpLoadDynamicPhotoParameter.class);
        photoDataList = CommonUtils.getList(activity, "&_&photoList", LocalPhotoData.class);
        loadLocalPhotos();
    }

    public void loadLocalPhotos() {
        localPhotos = new ArrayList<>();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Queries every column of external images with no filter or order; each row's file path is
        // read from the "_data" column.
        Cursor cursor = activity.getContentResolver().query(externalContentUri, null,
                null, null, null);
        // With no rows the method returns before creating the adapter, so the grid stays without
        // one and no tap listener is attached.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) cursor.close();
            return;
        }
        File file;
        LocalPhotoBean localPhotoBean;
        // Declared outside the loop, so a row that skips the time block would reuse the previous
        // photo's time; Uri.fromFile always yields a "file" scheme, so the block always runs.
        long fileTime = 0;
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            file = new File(path);
            if (!file.exists()) continue;
            localPhotoBean = new LocalPhotoBean();
            Uri uri = Uri.fromFile(file);
            localPhotoBean.setPath(path);
            String scheme = uri.getScheme();
            if (scheme.contains("file")) {
                File file1 = new File(uri.getPath());
                fileTime = file1.lastModified();
                localPhotoBean.setFileTime(fileTime);
                // lastModified returns 0 when the time can't be read; such photos get no date
                // strings and, as 0 is older than six months ago, are not added.
                if (fileTime != 0) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String fileTimeStr = format.format(fileTime);
                    localPhotoBean.setPhotoTime(fileTimeStr);

                    SimpleDateFormat fileFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    fileTimeStr = fileFormat.format(fileTime);
                    localPhotoBean.setShoottime(fileTimeStr);
                }
            }
            // 6个月内的照片加入
            if (fileTime >= DateUtils2.getMillisAfterMonths(-6)) localPhotos.add(localPhotoBean);
        }
        cursor.close();

        // 更新需要把之前已经上传过的手机内存移除
        if (uploadedParams != null && uploadedParams.size() > 0) {
            // Drops every local photo whose path exactly matches an uploaded photo's path.
            for (int i = 0; i < uploadedParams.size(); i++) {
                UpLoadDynamicPhotoParameter dynamicPhotoParameter = uploadedParams.get(i);
                if (dynamicPhotoParameter == null) continue;
                List<UpLoadPhotoBean> photoBeanList = dynamicPhotoParameter.getPhotos();
                if (photoBeanList == null || photoBeanList.size() <= 0) continue;
                for (int j = 0; j < photoBeanList.size(); j++) {
                    UpLoadPhotoBean upLoadPhotoBean = photoBeanList.get(j);
                    String photoPath = upLoadPhotoBean.getPath();
                    if (localPhotos == null || localPhotos.size() <= 0) continue;
                    for (int k = 0; k < localPhotos.size(); k++) {
                        LocalPhotoBean vb = localPhotos.get(k);
                        String vbPath = vb.getPath();
                        if (!photoPath.equals(vbPath)) continue;
                        localPhotos.remove(vb);
                        // Stepping k back after a removal keeps the next element, which shifted
                        // into slot k, from being skipped; with paths A, B, B and an upload of B,
                        // both B entries are removed.
                        k--;
                    }
                }
            }
        }

        // 更新需要把之前已经选择过但是还没有确定的照片排除
        if(photoDataList != null && photoDataList.size() > 0){
            // 已经存在的图片
            for (int j = 0; j < localPhotos.size(); j++) {
                // Each local photo is checked against every pending group's photos by path.
                LocalPhotoBean c = localPhotos.get(j);
                String path = c.getPath();
                for (int k = 0; k < photoDataList.size(); k++) {
                    LocalPhotoData d = photoDataList.get(k);
                    List<LocalPhotoBean> locals = d.getPhotoBeanList();
                    if (locals == null || locals.size() <= 0) continue;
                    for (int l = 0; l < locals.size(); l++) {
                        LocalPhotoBean b = locals.get(l);
                        String cPath = b.getPath();
                        if (!path.equals(cPath)) continue;
                        localPhotos.remove(c);
                        // After a match, j-- revisits the slot that now holds the next photo, and
                        // setting k to the size plus the break leave both inner loops so the
                        // removed photo is not tested again.
                        j--;
                        k = photoDataList.size();
                        break;
                    }
                }
            }
        }

        // 按照照片时间排序
        if (localPhotos != null && localPhotos.size() > 0) {
            // Sorts on fileTime in descending order (rhs compared to lhs), so the newest photos
            // come first.
            Collections.sort(localPhotos, new Comparator() {

                @Override
                public int compare(Object arg0, Object arg1) {
                    return compareByFileTime((LocalPhotoBean) arg0, (LocalPhotoBean) arg1);
                }

                public int compareByFileTime(LocalPhotoBean lhs, LocalPhotoBean rhs) {
                    return rhs.getFileTime().compareTo(lhs.getFileTime());
                }
            });
            // The adapter and the tap listener are set up only when at least one photo survives
            // the filters.
            photoAdapter = new AddPhotoAdapter(activity, localPhotos, R.layout.item_add_photo_list);
            photoGrid.setAdapter(photoAdapter);
            photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    List<LocalPhotoBean> localPhotos = photoAdapter.getItems();
                    if (localPhotos == null || localPhotos.size() <= 0){
                        return;
                    }
                    LocalPhotoBean photoBean = localPhotos.get(i);
                    boolean isSelect = photoBean.isSelect();
                    if(isSelect){
                        photoBean.setSelect(false);
                        photoAdapter.notifyDataSetChanged();
                    }else{
                        photoBean.setSelect(true);
                        photoAdapter.notifyDataSetChanged();
                    }
                    // Recounted after every tap; zero selections grey out and disable the confirm
                    // button, and any selection turns it green and enables it.
                    int selectPhotoNum = 0;
                    for (int k = 0; k < localPhotos.size(); k++) {
                        LocalPhotoBean b = localPhotos.get(k);
                        if (b.isSelect())selectPhotoNum++;
                    }
                    if(selectPhotoNum == 0){
                        rightButton.setTextColor(getResources().getColor(R.color.alivc_text_999999));
                        rightButton.setEnabled(false);
                    }else{
                        rightButton.setTextColor(getResources().getColor(R.color.color_13d761));
                        rightButton.setEnabled(true);
                    }
                }
            });
        }
    }
}
