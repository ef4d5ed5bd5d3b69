/*
 * Shows a swipeable full-screen pager of photos passed in through the launching Intent, and keeps
 * a page counter, caption and uploader line in step with the selected page. initData reads the
 * extras and then builds the pager at once, or, for a long dynamic (detailTag 1990 with at least
 * ten pictures), first fetches the full picture list and builds the pager in MorePicCallback.
 * currentPhoto is set by initData, the page listener and MorePicCallback, and it is the photo that
 * the save, detail-lookup and comment actions work on. Saving downloads the image, optionally adds
 * a watermark, does this work on a worker thread and reports back through saveHandler. Back
 * navigation returns selectedMap to the caller as the activity result.
 */
package com.telvorix.educationinformation.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.GrowingRecordPhotoDetailAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.bean.find.ClassCircleItemMorePicData;
import com.telvorix.educationinformation.bean.find.PhotoDetailFlag;
import com.telvorix.educationinformation.bean.find.PhotoDetailFlagData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.component.functionboard.CommentUpKeyboard;
import com.telvorix.educationinformation.component.WatermarkUtil;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class GrowingRecordPhotoPagerViewActivity extends BaseBussActivity implements EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmojiconGridFragment.OnEmojiconClickedListener {
    
    private ViewPager viewPager;
    private TextView pageCountText;
    private View titleBar;
    
    private View bottomBar;
    
    /**
     * Zero-based index of the shown photo. The counter text displays it plus one.
     */
    private int currentPage;
    /**
     * Count supplied by the caller and never recomputed from photoList. It feeds the counter text
     * and decides whether initData requests the extra pictures.
     */
    private int totalPage;
    
    private List<CPhotoBean> photoList;
    private GrowingRecordPhotoDetailAdapter photoAdapter;
    
    /**
     * Photo on the selected page. It is null until initData or MorePicCallback sets it, and the
     * save action does nothing while it is null.
     */
    private CPhotoBean currentPhoto;
    
    private TextView recordText;
    
    private TextView photoDateText;
    
    private TextView commentText;
    
    private TextView detailsText;
    
    private KProgressHUD loadingHud;
    
    /**
     * Returned to the caller under the key "hashMap" by returnResult. It is created empty in
     * initData and created empty again when the extra pictures arrive.
     */
    private HashMap<Integer, ArrayList<Integer>> selectedMap;
    
    private CommentUpKeyboard commentBoard;
    
    private RelativeLayout inputLayout;
    
    /**
     * The extra-picture request in initData runs only when this is 1990 and totalPage is at least
     * 10. It defaults to 0 when the extra is absent.
     */
    private int detailTag;// 判断标志，动态为1990
    
    /**
     * Chooses which id getter of CPhotoBean supplies pvid in queryPhotoDetail (1, 2 or 3). It is
     * also posted together with dyId when the detail text is tapped.
     */
    private int flag = -1;

    private int dyId = -1;//动态id
    private int bcId = 0;
    private TextView saveText;
    private TextView viewDetailText;
    /**
     * The value "1" means that the school name is read from teacherData at save time. A null or
     * empty value means the image is saved without a watermark.
     */
    private String schoolName = "1";//图片上的水印文字
    
    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(false);
        setAutoInitToast(false);
        setContentView(R.layout.club_sub_new_photo_pageview);
        activity = this;
    }
    
    @Override
    public void findViews() {
        super.findViews();
        viewPager = (ViewPager) findViewById(R.id.club_sub_common_photo_pageview_viewpager);
        pageCountText = (TextView) findViewById(R.id.club_sub_common_photo_pageview_count);
        titleBar = findViewById(R.id.club_sub_common_photo_pageview_opera_titlebar);
        
        bottomBar = findViewById(R.id.club_sub_common_photo_pageview_opera_bottombar);
        
        recordText = (TextView) findViewById(R.id.record_tv);
        
        photoDateText = (TextView) findViewById(R.id.date_tv);
        
        commentText = (TextView) findViewById(R.id.comment_tv);
        
        detailsText = (TextView) findViewById(R.id.details_tv);
        loadingHud = CommonUtils.createProgressHud(activity, "请稍候...");
        
        commentBoard = (CommentUpKeyboard) findViewById(R.id.input_operate_board);

        commentBoard.hideOrShowImgBtn(View.GONE);
        
        inputLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
        saveText = (TextView) findViewById(R.id.bc_tv);

        viewDetailText = (TextView) findViewById(R.id.xq_tv);
    }
    
    @Override
    public void initListeners() {
        super.initListeners();

        saveText.setOnClickListener(clickListener);
        viewDetailText.setOnClickListener(clickListener);
        viewPager.setOnPageChangeListener(pageChangeListener);
        
        commentText.setOnClickListener(clickListener);
        detailsText.setOnClickListener(clickListener);
        
        commentBoard.setBtnSendOnclickListener(new CommentUpKeyboard.BtnSendOnclickListener() {
            
            @Override
            public void sendMessage() {
                commentBoard.setKeepShow(true);
                String content = commentBoard.getEt_releasest_status().getText().toString().trim();
                // The content is trimmed before this check, so input made only of spaces counts as
                // empty and only shows the toast.
                if (StringUtil.isEmpty(content)) {
                    CommonUtils.showShortToast(activity, "请输入评论内容");
                } else {
                  loadingHud.show();
                }
            }
            
            @Override
            public void OperateImgOnclick() {
            }
        });
        
        inputLayout.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The height is the screen height minus the keyboard height minus 50dp. For
                // example, with a 1920px screen, an 800px keyboard and 50dp = 150px, the height is
                // 970, so a touch at y = 600 hides the input layer and the keyboard. Returning
                // false lets the touch go on to other handlers.
                int height = DateUtils.getScreenHeight(activity) - commentBoard.getKeyboardhight()
                        - CommonUtils.dpToPx(activity, 50.0F);
                if (event.getY() < height) {
                    inputLayout.setVisibility(View.GONE);
                    commentBoard.hideKeyboard(activity);
                }
                return false;
            }
        });
        
    }
    
    @Override
    public void initData() {
        super.initData();
        
        Intent intent = getIntent();
        
        if (intent != null) {
            Bundle b = intent.getExtras();
            // Used as an index into photoList without a bounds check, so the caller must pass a
            // value between 0 and the list size minus one.
            currentPage = b.getInt("page");
            currentThisItem = b.getInt("currentthisitem");
            totalPage = b.getInt("totalPage");
            
            // 获取所有的图片
            photoList = (List<CPhotoBean>) b.getSerializable("cPhotoBeans");
            
            position = b.getInt("position");
            
            classCircleBean = (ClassCircleContentBean) b.getSerializable("classcirclebean");
            detailTag = b.getInt("detailTag", 0);
            // Bundle.getInt without a default returns 0 for a missing key, so an absent flag or
            // dy_id replaces the -1 field initialisers with 0.
            flag = b.getInt("flag");
            dyId = b.getInt("dy_id");
            bcId = b.getInt("bc_id",0);
            // Bundle.getString returns null when "schoolName" is missing, and a null value makes
            // the save path skip the watermark.
            schoolName = b.getString("schoolName");
            bottomBar.setVisibility(View.GONE);
            selectedMap = new HashMap<>();
        }
        
        // 调用获取多图的接口
        if (totalPage >= 10 && detailTag == 1990) {
            Map<String, Object> params = new HashMap<>();
            params.put("dynamicId", classCircleBean.getDynamicid() + "");
            retrofit.create(ClassCircleApi.class).selectDynamicResources(params).enqueue(new MorePicCallback());
            
        } else {
            // The addition runs left to right before the string joins, so currentPage 2 and
            // totalPage 5 give "3/5", not "21/5".
            pageCountText.setText(currentPage + 1 + "/" + totalPage);
            
            currentPhoto = photoList.get(currentPage);
            
            if (currentPhoto != null) {
                // An empty description falls back to the fixed placeholder caption. The date line
                // joins newDate with the uploader name.
                recordText.setText(StringUtil.isEmpty(currentPhoto.getDescription()) ? "记录今天的精彩" : currentPhoto
                        .getDescription());
                photoDateText.setText(currentPhoto.getNewDate() + "  由" + currentPhoto.getAddByName() + "上传");
            }
            
            // 显示图片
            photoAdapter = new GrowingRecordPhotoDetailAdapter(activity, photoList,
                    R.layout.club_sub_growingrecord_photo_pageview_item);
            viewPager.setAdapter(photoAdapter);

            // Jumps to the starting photo once the adapter supplies pages, so the pager opens on
            // the photo the caller chose.
            viewPager.setCurrentItem(currentPage);
        }
        
    }
    
    /**
     * Dispatches taps by view id for the views registered in initListeners.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            
                case R.id.club_sub_common_photo_pageview_back:
                    returnResult();
                    break;

                case R.id.bc_tv:

                    if (currentPhoto == null) {
                        break;
                    }
                    // The download and the album write run off the main thread. The result travels
                    // through saveHandler so that the toast is shown on the thread that owns the
                    // handler.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            String path = currentPhoto.getPath();
                            // A non-empty path is used before url.
                            String url = StringUtil.isEmpty(path) ? currentPhoto.getUrl() : path;
                            Bitmap bmp = CommonUtils.downloadBitmap(url);
                            Message message = new Message();
                            if (bmp != null) {

                                if (!StringUtil.isEmpty(schoolName)) {
                                    // The first save that meets the "1" value overwrites
                                    // schoolName with the teacher's school name, so every later
                                    // save reuses that name.
                                    if(schoolName.contentEquals("1")){
                                        schoolName = teacherData.getSchoolname();
                                    }
                                    Bitmap markBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_watermark);
                                    Bitmap newBitmap;
                                //添加学校名称水印
                                newBitmap = WatermarkUtil.drawWatermark(activity, markBitmap, bmp, "" + schoolName
                                        , 13, getResources().getColor(R.color.green_1), 15, 15);
                                    CommonUtils2.saveBitmapToAlbum(activity, newBitmap);
                                }else {
                                    //保存不带水印的图片
                                    CommonUtils2.saveBitmapToAlbum(activity, bmp);
                                }


                                // what is 1 when the bitmap was downloaded and saved, and 2 when
                                // downloadBitmap returned null.
                                message.what = 1;
                            } else {
                                message.what = 2;
                            }

                            saveHandler.sendMessage(message);
                        }
                    }).start();

                    break;

                case R.id.xq_tv:

                    // With flag 1 and dyId 35, for example, this posts "1,35" under the
                    // "IMAGE_PHOTO_DETAIL" tag. The screen then closes without setting a result.
                    RxBus.get().post("IMAGE_PHOTO_DETAIL", flag+","+dyId);

                    finish();
                    break;
                
                case R.id.comment_tv:
                    
                    // Shows the input layer, focuses its edit text and opens the soft keyboard.
                    // The touch listener on inputLayout hides them again when a touch lands above
                    // the board.
                    inputLayout.setVisibility(View.VISIBLE);
                    commentBoard.getEt_releasest_status().requestFocus();
                    commentBoard.setKeepShow(false);
                    commentBoard.showKeyboard(activity);
                    break;
                case R.id.details_tv:
                    
                    queryPhotoDetail();
                    break;
            }
        }
    };
    
    private int position;
    
    private int currentThisItem;
    
    /**
     * A Handler built without a Looper argument binds to the thread that constructs it. This field
     * is initialised while the activity is created on the main thread, so handleMessage runs
     * there.
     */
    private Handler saveHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if (msg.what == 1) {
                CommonUtils.showShortToast(activity, "已保存到手机相册");
            } else if (msg.what == 2) {
                CommonUtils.showShortToast(activity, "保存失败");
            }
            
        }
    };
    
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
            // The parameter position hides the field of the same name. Here it is the newly
            // selected page index, and it replaces currentPage before the counter and captions
            // refresh.
            currentPage = position;
            pageCountText.setText(currentPage + 1 + "/" + totalPage);
            
            currentPhoto = photoList.get(position);

            if(currentPhoto != null){
                recordText.setText(StringUtil.isEmpty(currentPhoto.getDescription()) ? "记录今天的精彩" : currentPhoto
                        .getDescription());
                photoDateText.setText(currentPhoto.getNewDate() + "  由" + currentPhoto.getAddByName() + "上传");
            }

        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
            
        }
    };
    
    private ClassCircleContentBean classCircleBean;
    
    /**
     * 查询照片详情
     */
    public void queryPhotoDetail() {
        // For flags 1 to 3, a missing currentPhoto stops the call before the HUD appears. Any
        // other flag value continues and sends a request with no pvid in the parameters.
        if (currentPhoto == null && (flag == 1 || flag == 2 || flag == 3)) {
            return;
        }
        loadingHud.show();

        Map<String,Object> params = new HashMap<>();
        if (flag == 1) {
            params.put("pvid",currentPhoto.getPvid() + "");
        } else if (flag == 2) {
            params.put("pvid",currentPhoto.getPhotoid() + "");
        } else if (flag == 3) {
            params.put("pvid",currentPhoto.getPhotoId() + "");
        }
        // pvType is always "1", whichever id getter was used.
        params.put("pvType","1");
        retrofit.create(ClassCircleApi.class).selectPhotoSources(params).enqueue(new PhotoDetailFlagCallback());

    }

    private class PhotoDetailFlagCallback extends AppResponseCallback<PhotoDetailFlagData>{

        @Override
        public void handleResponse(Call<PhotoDetailFlagData> call, Response<PhotoDetailFlagData> response) {
            if (response != null && response.body() != null) {
                PhotoDetailFlagData photoDetailFlagData = response.body();
                if (photoDetailFlagData != null) {
                    // Only rtnCode 10000 counts as success. Any other code shows the failure
                    // toast.
                    if (photoDetailFlagData.getRtnCode() == 10000) {
                        List<PhotoDetailFlag> photoDetailFlagList = photoDetailFlagData.getRtnData();
                        // A null or empty list under code 10000 shows no toast and opens nothing,
                        // though the HUD still closes below.
                        if (photoDetailFlagList != null && photoDetailFlagList.size() > 0){
                            PhotoDetailFlag photoDetailFlag = photoDetailFlagList.get(0);
                            if (photoDetailFlag != null) {
                                // Text "1" opens the dynamic detail screen with value passed as
                                // dynamicId. Text "2" opens the production detail screen with
                                // value passed as productionId. Any other text does nothing.
                                if ("1".equals(photoDetailFlag.getText())) {
                                    Intent intent = new Intent(GrowingRecordPhotoPagerViewActivity.this,SchoolDynamicDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("dynamicId",photoDetailFlag.getValue());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else if ("2".equals(photoDetailFlag.getText())) {
                                    Intent intent = new Intent(activity, TopicProductionDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("productionId",photoDetailFlag.getValue());
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                }

                            }else {
                                CommonUtils.showShortToast(activity, "查询详情失败.");
                            }

                        }
                        
                    }else {
                        CommonUtils.showShortToast(activity, "查询详情失败.");
                    }
                    
                } else {
                    CommonUtils.showShortToast(activity, "查询详情失败.");
                }
                
            } else {
                CommonUtils.showShortToast(activity, "查询详情失败.");
            }
            
            // Reached on every response path, so the HUD that queryPhotoDetail showed always
            // closes. handleFailure closes it as well.
            loadingHud.dismiss();

        }

        @Override
        public void handleFailure(Call<PhotoDetailFlagData> call, Throwable t) {
            loadingHud.dismiss();
            CommonUtils.showShortToast(activity, "查询详情失败");
        }
    }
    
    private class MorePicCallback extends AppResponseCallback<ClassCircleItemMorePicData> {
        @Override
        public void handleResponse(Call<ClassCircleItemMorePicData> call,
                Response<ClassCircleItemMorePicData> response) {
            if (response != null && response.body() != null) {
                ClassCircleItemMorePicData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // A null or empty list under code 10000 leaves the screen as it was, with
                        // no adapter set.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            List<CPhotoBean> moreList = data.getRtnData();
                            
                            pageCountText.setText(currentPage + 1 + "/" + totalPage);
                            selectedMap = new HashMap<>();
                            // The fetched pictures go after those passed in. For example, 3 passed
                            // in plus 12 fetched gives 15 entries.
                            photoList.addAll(moreList);
                            // Every bean, including those from the Intent, takes its date, caption
                            // and sender from classCircleBean, and a null content becomes "". As a
                            // result, every page shows the same dynamic caption.
                            for (CPhotoBean bean : photoList) {
                                bean.setNewDate(classCircleBean.getStime());
                                bean.setDescription(classCircleBean.getContent() == null ? "" : classCircleBean
                                        .getContent());
                                bean.setAddByName(classCircleBean.getSender());
                            }
                            currentPhoto = photoList.get(currentPage);
                            // A new adapter is built over the grown list, and the pager then
                            // returns to currentPage.
                            photoAdapter = new GrowingRecordPhotoDetailAdapter(activity, photoList,
                                    R.layout.club_sub_growingrecord_photo_pageview_item);
                            viewPager.setAdapter(photoAdapter);
                            viewPager.setCurrentItem(currentPage);
                            
                        }
                        
                    } else if (data.getRtnCode() == 10002) {
                        // rtnCode 10002 switches the base activity to its empty state view.
                        showStateView(STATE_NULL);
                    }
                }
            }
        }
        
        @Override
        public void handleFailure(Call<ClassCircleItemMorePicData> call, Throwable t) {
            // Failure is only logged. The HUD was not shown for this request, so there is nothing
            // to dismiss.
            LogUtils.logError("请求失败");
        }
    }
    
    /**
     * 返回上一页面
     */
    private void returnResult() {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        // selectedMap is stored as a Serializable. A HashMap with ArrayList values serialises as a
        // whole.
        bundle.putSerializable("hashMap", selectedMap);
        intent.putExtras(bundle);

        setResult(Activity.RESULT_OK, intent);
        finish();
        System.gc();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A repeat count of 0 means only the first event of a held back key returns the result.
        // Repeated events fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            returnResult();
            result = true;
        }
        
        else {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji into the comment board's edit text. The board's send handler
        // later reads that edit text.
        EmojiconsFragment.input(commentBoard.getEt_releasest_status(), emojicon);
    }
    
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes one character from the comment board's edit text, as the emoji panel's backspace
        // key.
        EmojiconsFragment.backspace(commentBoard.getEt_releasest_status());
    }
    
}
