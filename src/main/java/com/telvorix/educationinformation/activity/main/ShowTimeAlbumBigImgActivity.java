/*
 * Shows a swipeable, full-screen view of album photos and videos, opening at the page index passed
 * in the intent and reading the item list through CommonUtils.getList. Swiping to another page
 * updates the counter and currentBean, and pauses any playing video. Tapping a video item hands
 * its views to playVideo, which configures the player; resizeVideoView then sets the height after
 * layout and gives the player its source. The save menu either downloads the video and registers
 * it in the media store, or downloads, watermarks and saves the image on a worker thread that
 * reports back through messageHandler.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.TimePhotoDetailAdapter;
import com.telvorix.educationinformation.bean.CPvcollectBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.DownloadAPI;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.WatermarkUtil;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.FileUtils;
import com.telvorix.educationinformation.util.StatusBarUtil;
import com.telvorix.educationinformation.util.StringUtil;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册查看大图页面
 */
public class ShowTimeAlbumBigImgActivity extends BaseBussActivity implements View.OnClickListener ,UniversalVideoView.VideoViewCallback {
    private ViewPager viewPager;
    private TextView pageNumText;

    private ImageView backImage;
    private ImageView moreButton;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    private View itemView;
    private String videoUrl;
    /**
     * Playback position in milliseconds, recorded whenever a playing video is paused by onPause or
     * a page change, and carried through saved instance state.
     */
    private int seekPosition;
    /**
     * Height computed by resizeVideoView; onScaleChange restores it when leaving full screen.
     */
    private int videoHeight;
    private boolean fullScreen;

    /**
     * currentPage is zero-based; totalPage comes from the intent and is used only in the counter
     * text.
     */
    private int currentPage, totalPage;
    private List<CPvcollectBean> photoList;
    /**
     * Item on the selected page; saving and playback both act on this bean.
     */
    private CPvcollectBean currentBean;
    private TimePhotoDetailAdapter photoAdapter;

    /**
     * Built during activity construction, so it is bound to the main thread's looper and lets the
     * worker thread in saveWatermarkedImage show toasts; what 1 means saved and 2 means failed,
     * and any other value is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                CommonUtils.showShortToast((Context) activity, (CharSequence) "已保存到手机相册");
            } else if (msg.what == 2) {
                CommonUtils.showShortToast((Context) activity, (CharSequence) "保存失败");
            }
        }

    };

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_show_grow_up_big_img);
        // Set before any callback uses it, because the anonymous listeners below pass activity as
        // their Context.
        activity = this;
        setShowTitleBar(false);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        StatusBarUtil.setStatusBarColor(activity, R.color.black);
        viewPager = (ViewPager) findViewById(R.id.show_grow_up_big_img_cvp);
        pageNumText = (TextView) findViewById(R.id.show_grow_up_big_img_tv_num);
        moreButton = (ImageView) findViewById(R.id.show_grow_up_big_img_iv_more);
    }

    @Override
    public void initListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup offers a single option, so index 0 is the only choice that triggers a
                // save.
                ArrayList<String> strs = new ArrayList<String>();
                strs.add("保存到手机");
                StringPopup popup = new StringPopup(activity, strs);
                popup.showAtLocation(viewPager, Gravity.BOTTOM, 0, 0);
                popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                    @Override
                    public void onSelected(ArrayList<String> strs, int index) {
                        if (index == 0) {
                            // Type 2 is handled as a video; every other type goes through the
                            // image path.
                            if (currentBean.getType() == 2) {
                                String saveFile = AppConfig.videoDir + FileUtils.getFileName(currentBean.getPath());
                                // The check is contains, not endsWith: a name like abc gets
                                // abc.mp4 appended, while a name containing .mp4 anywhere is left
                                // as it is.
                                if (!saveFile.contains(".mp4")) {
                                    saveFile += ".mp4";
                                }
                                downloadVideo(currentBean, saveFile);
                            } else {
                                saveWatermarkedImage();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        // Without an intent the method returns before the adapter is set, so the pager stays
        // empty.
        if (intent == null)
            return;


        Bundle bundle = intent.getExtras();
        // getInt returns 0 for a missing key, so the pager opens at the first item when no page is
        // passed.
        currentPage = bundle.getInt("page");
        totalPage = bundle.getInt("totalPage");

        // currentPage must be a valid index into this list, or the get call below throws
        // IndexOutOfBoundsException.
        photoList = CommonUtils.getList(activity, "show_big_img_timealbum", CPvcollectBean.class);

        // The addition runs left to right, so the number is added before the string join: with
        // currentPage 0 and totalPage 5 the text is 1/5.
        pageNumText.setText(currentPage + 1 + "/" + totalPage);
        currentBean = photoList.get(currentPage);

        photoAdapter = new TimePhotoDetailAdapter(activity, photoList, R.layout.item_photo_big_img);
        photoAdapter.setListener(new TimePhotoDetailAdapter.VideoPlayListener() {
            @Override
            public void onClick(int position, View view) {
                // Only video items react to this tap; image items fall through and do nothing
                // here.
                if (((CPvcollectBean) photoAdapter.getItemAt(position)).getType() == 2) {
                    // Kept so that resizeVideoView and onScaleChange can change this page's height
                    // later.
                    itemView = view;
                    backImage = (ImageView) view.findViewById(R.id.club_sub_common_photo_pageview_back);
                    //=========这儿是直接设置的返回按钮  如有需要 可以自己设置==============
                    backImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });


                    videoView = (UniversalVideoView) view.findViewById(R.id.common_video_view);
                    mediaController = (UniversalMediaController) view.findViewById(R.id.common_video_controller);


                    // The URI comes from currentBean, which onPageSelected keeps set to the item
                    // on the shown page.
                    playVideo(Uri.parse(currentBean.getPath()), true);
                    videoView.start();
                }
            }

            @Override
            public void onTap() {
                finish();
            }
        });
        viewPager.setAdapter(photoAdapter);
        // The counter and currentBean are set before this call, so they are already correct for
        // the opening page.
        viewPager.setCurrentItem(currentPage);

    }

    /**
     * The download runs off the main thread; the result goes back as a Message because the toast
     * has to be shown on the handler's thread.
     */
    private void saveWatermarkedImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CommonUtils.downloadBitmap(currentBean.getPath());
                Message msg = new Message();
                if (bitmap != null) {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_watermark);
                    // Appending an empty string makes the school name a String; a null name
                    // becomes the text null in the watermark.
                    Bitmap bmp = WatermarkUtil.drawWatermark(activity, icon, bitmap, teacherData.getSchoolname() + "", 13, getResources().getColor(R.color.green_1), 15, 15);
                    CommonUtils2.saveBitmapToAlbum(activity, bmp);
                    msg.what = 1;
                } else
                    msg.what = 2;
                // A new Message is sent each time, so repeated saves do not share message state.
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Downloads the video into filePath, then on completion shows the success toast and adds the
     * file to the media store so gallery apps can list it.
     */
    private void downloadVideo(CPvcollectBean photo, String filePath) {
        String downloadUrl = photo.getPath();
        // The client is built from the base part of the URL, while the full URL is passed as the
        // request target.
        String baseUrl = StringUtil.getBaseUrl(downloadUrl);

        File file = new File(filePath);
        // Any earlier copy is removed first, so the download always writes a fresh file.
        if (file.exists())
            file.delete();

        DownloadAPI api = new DownloadAPI(baseUrl, null);

        api.downloadApk(downloadUrl, file, new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object value) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CommonUtils.showShortToast((Context) activity, (CharSequence) "保存失败");
            }

            @Override
            public void onComplete() {
                CommonUtils.showShortToast((Context) activity, (CharSequence) "已保存到手机相册");

                // Runs only after onComplete, so the file is fully written when buildVideoValues
                // reads its size.
                insertVideoToMediaStore(activity, new File(filePath));
            }
        });
    }

    /**
     * Inserts a media-store row for the file, then broadcasts a scan request for the returned URI;
     * if the insert returns null, the broadcast carries no data URI.
     */
    public static void insertVideoToMediaStore(Context context, File videoFile) {
        // 1.获得ContentResolver
        ContentResolver resolver = context.getContentResolver();
        // 2.准备插入的数据
        long nowMillis = System.currentTimeMillis();
        ContentValues videoValues = buildVideoValues(context, videoFile, nowMillis);
        // 3.真正插入数据
        Uri videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues);
        // 4.通知系统扫描媒体库
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                videoUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * All three date columns get the same timestamp, and the MIME type is fixed to video/mp4 to
     * match the .mp4 name given in the save flow.
     */
    public static ContentValues buildVideoValues(Context context, File videoFile,
                                                 long takenTimeMillis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, takenTimeMillis);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, takenTimeMillis);
        values.put(MediaStore.Video.Media.DATE_ADDED, takenTimeMillis);
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, videoFile.length());
        return values;
    }


    /**
     * Needs videoView, mediaController and itemView to be set first by the adapter's click
     * callback. A URI with a scheme is kept whole; one without a scheme keeps only its path. A
     * null URI leaves videoUrl as it was.
     */
    public void playVideo(Uri uri, boolean isNotice) {
        if (uri != null) {
            if (uri.getScheme() != null) {
                videoUrl = uri.toString();
            } else {
                videoUrl = uri.getPath();
            }
        }
        if (isNotice) {
            // The mobile-data warning appears only when the stored toast flag is true and the
            // device is on a mobile network.
            if (CommonUtils.getBoolean(activity, "toast", false) && CommonUtils.isMobileNetwork(activity)) {
                CommonUtils.showLongToast((Context) activity, (CharSequence) "您处于2G/3G/4G网络环境中，请注意流量使用，土豪请直接无视~");
            }
        }
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
            }
        });


        if (getIntent().getStringExtra("ModuleName") != null) {
            mediaController.setTitle(getIntent().getStringExtra("ModuleName"));
        }


        // Setting the video path is left to resizeVideoView, so the source is applied only after
        // the view has its new size.
        resizeVideoView();

        videoView.setVideoViewCallback(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stores the position before pausing, so playback stops while the activity is in the
        // background.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onRestoreInstanceState reads.
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void resizeVideoView() {
        // Posted so the code runs after layout, when getWidth returns the real width. For example,
        // a width of 1080 gives 1080 × 405 / 720 = 607.5, which the int cast truncates to 607.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                int height;
                int width = itemView.getWidth();
                // 按 720:405 的比例计算视频高度
                height = (int) (width * 405f / 720f);

                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = height;

                videoHeight = height;

                itemView.setLayoutParams(params);
                videoView.setVideoPath(videoUrl);
                videoView.requestFocus();
            }
        });
    }


    /**
     * Full screen makes the item fill its parent; leaving full screen restores the width and the
     * videoHeight saved by resizeVideoView.
     */
    @Override
    public void onScaleChange(boolean isFullScreen) {

        fullScreen = isFullScreen;

        if (isFullScreen) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = videoHeight;
            itemView.setLayoutParams(params);
        }
    }

    @Override
    public void onPause(MediaPlayer mp) {
    }

    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
    }

    @Override
    public void onScaleChanged(boolean isFullScreen) {
    }

    @Override
    public void onClick(View v) {
        // Any view that has this activity as its click listener closes the page.
        finish();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            pageNumText.setText((position + 1) + "/" + totalPage);
            // Keeps currentBean in step with the visible page, so the save menu and playVideo act
            // on this item.
            currentBean = photoList.get(position);

            // A video still playing on the page being left is paused and its position kept, and
            // the adapter is asked to refresh its pages.
            if (videoView != null && videoView.isPlaying()) {
                seekPosition = videoView.getCurrentPosition();
                videoView.pause();

                photoAdapter.notifyDataSetChanged();
            }


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
