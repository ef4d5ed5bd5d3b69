/*
 * Shows a full-screen, swipeable preview of image paths passed in the launching intent, with an
 * optional save action. initData reads the list, the starting index and the showdown flag, binds
 * ImagePreviewAdapter and shows a counter. onPageSelected keeps the counter and currentImagePath
 * in step with the page. The download button opens ListDialogFragment, which takes its rows from
 * getTerms and reports the choice to onTermSelected. Choosing save runs BitmapSaveTask on a new
 * thread; it downloads the image, writes a JPEG under public Pictures and reports through
 * SaveCallback, whose delayed messages reach saveHandler on the main thread for the toast.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.ImagePreviewAdapter;
import com.telvorix.educationinformation.bean.TermDateData;
import com.telvorix.educationinformation.fragment.officework.ListDialogFragment;
import com.telvorix.educationinformation.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseBussActivity implements ListDialogFragment.SelectionCallback{

	private RelativeLayout topBar;
	private ViewPager viewPager;
	private ImageView backButton;
	private TextView photoCountText;
	private ImageView downloadButton;
	
	private ImagePreviewAdapter pagerAdapter;
	/**
	 * Serialized list passed under the "list" extra; the entry at currentPosition is the one
	 * downloaded when saving.
	 */
	private List<String> imagePaths;
	
	private ListDialogFragment listDialog;
	private Handler saveHandler;
	
	private int totalCount;
	/**
	 * Zero-based page index; the counter shows it plus one.
	 */
	private int currentPosition;
	private String currentImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initLayout() {
		super.initLayout();
		// Window features are requested here, before setContentView below, as the framework
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setShowTitleBar(false);
		setAutoInitToast(false);
		setContentView(R.layout.sub_image_preview);
	}

	@Override
	public void findViews() {
		super.findViews();
		viewPager = (ViewPager) findViewById(R.id.vp_photo);
		topBar = (RelativeLayout) findViewById(R.id.rl_topbar);
		backButton = (ImageView) findViewById(R.id.iv_back);
		photoCountText = (TextView) findViewById(R.id.tv_photo_count);
		downloadButton = (ImageView) findViewById(R.id.down_img);
	}

	@Override
	public void initData() {
		super.initData();
		
		Intent intent = getIntent();
		listDialog = new ListDialogFragment();
		
		if (intent != null){
			Bundle bundle = intent.getExtras();
			// Extras must carry "list" and an in-range "position"; a missing position reads as 0.
			imagePaths = (List<String>) bundle.getSerializable("list");
			currentPosition = bundle.getInt("position");
			currentImagePath = imagePaths.get(currentPosition);
			totalCount = imagePaths.size();
			//是否拥有下载权限
			Boolean showdown = bundle.getBoolean("showdown");
			if(showdown){
				downloadButton.setVisibility(View.VISIBLE);
			}else {
				downloadButton.setVisibility(View.GONE);
			}
		}
		pagerAdapter = new ImagePreviewAdapter(activity, imagePaths, R.layout.sub_system_photo_pageview_item);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPosition);
		// The counter is one-based: position 0 of 5 images shows "1/5".
		photoCountText.setText(currentPosition + 1 + "/" + totalCount);
		
		// Built on the main thread, so results posted from the save worker show their toasts
		// there; what 1 means success and 2 means failure.
		saveHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					CommonUtils.showShortToast(activity, "图片保存成功");
					break;
				case 2:
					CommonUtils.showShortToast(activity, "图片保存失败");
					break;
				default:
					break;
				}
				
				return true;
			}
		});
	}

	@Override
	public void initListeners() {
		super.initListeners();
		viewPager.setOnPageChangeListener(pageChangeListener);
		backButton.setOnClickListener(clickListener);
		downloadButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Closes the preview with the zoom animation.
	 */
	private void afterFinish() {
		// Called right after finish so the exit uses the zoom animation pair instead of the
		// default transition.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				activity.finish();
				afterFinish();
				break;
				
			case R.id.down_img:
				
				listDialog.setCallback(ImagePreviewActivity.this);
				
				// The isAdded check stops a second tap from showing the fragment again while it is
				// already open.
				if (!listDialog.isAdded()){
					listDialog.show(getFragmentManager(), "1");
				}
				
			default:
				break;
			}
			
		}
	};
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Keeps the index, the path used by the next save and the counter in step with the
			// swiped page.
			currentPosition = position;
			currentImagePath = imagePaths.get(position);
			photoCountText.setText(currentPosition + 1 + "/" + totalCount);
			currentImagePath = imagePaths.get(position);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	@Override
	public ArrayList<TermDateData> getTerms() {
		
		// Rows for ListDialogFragment: id "0" is save and id "1" is cancel; onTermSelected matches
		// on these ids.
		ArrayList<TermDateData> termDateDatas = new ArrayList<TermDateData>();
		TermDateData t0 = new TermDateData();
		t0.setId("0");
		t0.setTermName("保存图片");
		
		TermDateData t1 = new TermDateData();
		t1.setId("1");
		t1.setTermName("取消");
		
		termDateDatas.add(t0);
		termDateDatas.add(t1);
		
		return termDateDatas;
	}
	
	@Override
	public void onTermSelected(TermDateData item) {
		// Only id "0" starts a save; cancel or any other row just dismisses the dialog.
		if ("0".equals(item.getId())){
			// The task captures currentImagePath now, so swiping while it runs doesn't change
			// which image is saved.
			BitmapSaveTask task = new BitmapSaveTask(getApplicationContext(), currentImagePath, new SaveCallback() {
				
				@Override
				public void onSaveSucceeded(Bitmap bmp) {
					
					Message message = new Message();
					message.what = 1;
					// The 500 ms delay holds the toast briefly after the worker finishes.
					saveHandler.sendMessageDelayed(message, 500);
					
				}

				@Override
				public void onSaveFailed() {
					Message message = new Message();
					message.what = 2;
					saveHandler.sendMessageDelayed(message, 500);
				}
			});
			
			// Runs on a plain thread so the network download and file write stay off the UI
			// thread.
			new Thread(task).start();
		}
		listDialog.dismiss();
	}
	
	public class BitmapSaveTask implements Runnable{
		
		private String imageUrl;
		private SaveCallback callback;
		private Context appContext;
		
		public BitmapSaveTask(Context appContext, String imagePath, SaveCallback callback){
			this.imageUrl = imagePath;
			this.callback = callback;
			this.appContext = appContext;
		}
		
		@Override
		public void run() {
			
			Bitmap imgBmp = null;
			try {
				imgBmp = CommonUtils.downloadBitmap(imageUrl);
				if (imgBmp != null){
					saveBitmap(appContext, imgBmp);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				if (imgBmp != null){
					callback.onSaveSucceeded(imgBmp);
				}else{
					callback.onSaveFailed();
				}
			}
		}
	}
	
	/**
	 * Both methods are called on the worker thread, so implementations must hand UI work to the
	 * main thread.
	 */
	public interface SaveCallback{
		
		public void onSaveSucceeded(Bitmap bmp);
		
		public void onSaveFailed();
	}
	
	@Override
	public void onDismissed() {
		
	}
	
	/**
	 * Writes into the tyyimg folder under public Pictures, creating the folder if needed, with a
	 * file name from the current time in milliseconds. It then broadcasts a media scan so the
	 * gallery picks up the new file.
	 */
	public void saveBitmap(Context context, Bitmap bitmap) {
		File localFile = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getAbsoluteFile();
		File appDir = new File(localFile, "tyyimg");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 keeps JPEG compression at its highest setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(new File(file.getPath()))));
	}
	
	
}
