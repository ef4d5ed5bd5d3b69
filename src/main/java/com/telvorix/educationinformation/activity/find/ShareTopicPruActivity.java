/*
 * Lets the user share a topic entry or an ad item to the school feed, together with a comment and
 * a chosen audience. initData reads "flag" from the intent extras to decide which bean to load.
 * showCover and publish branch on that same flag, so initData must run before either of them.
 * Choosing classes goes through SelectedClassActivity with request code 101. onActivityResultData
 * turns that result into checkedClassIds, checkedClassNames and receiverType, which the text
 * watcher and publish then read. publish sends a ShareTopicPruBean through ClassCircleApi via
 * Retrofit, and ShareResultCallback dismisses the progress HUD and reports the outcome.
 */
package com.telvorix.educationinformation.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ComboxData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.find.AppAdData;
import com.telvorix.educationinformation.bean.find.ShareTopicPruBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.component.functionboard.CommendKeyboard;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 分享话题作品到校园动态
 */
public class ShareTopicPruActivity extends BaseBussActivity implements OnClickListener,OnTouchListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	private RelativeLayout chooseClassLayout;//选择班级布局
	private TextView chooseClassText;//选择班级文本

	private ImageView classCircleImage;//班级圈内容图片
	private ImageView flagImage;
	private TextView classCircleUrlText;//班级圈内容文本

	private RelativeLayout chooseClassRoot;
	private TextView textNum;//剩余字数提示
	private EmojiconEditText contentEdit;//输入框
	private CommendKeyboard keyboard;//表情键盘
	private RelativeLayout inputBoardLayout;//表情布局
	private KProgressHUD progressHud;

	private String checkedClassNames;//班级名字
	private String checkedClassIds;//班级id
	/**
	 * Last list returned by the class picker, kept as received, including unchecked entries.
	 */
	private List<ComboxData> classList;
	private boolean checkedAllClass=false;//是否选择全部班级
	private String allClassNames;//全部班级名称
	/**
	 * -1 means an AppAdData was passed and 1 means a TopicInfoBean was passed, both under the
	 * "topicbean" extra; any other value leaves both beans null.
	 */
	private int flag = -1;
	private AppAdData adData;
	private TopicInfoBean topicInfo;
	private TextView publishButton;
	/**
	 * Audience code sent as a string. It stays -1 until a selection is made, and -1 keeps the
	 * publish button in its inactive look.
	 */
	private int receiverType = -1;
	/**
	 * Comma-joined ids of every unit in teacherData, used as checkedClassIds when the picker
	 * reports "all classes".
	 */
	private String allUnitIdsText= "";
	private boolean selectTeacher=false;//是否选择了老师

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_share_topic_to_circle);
		setShowTitleBar(true);
		setAutoInitToast(false);
		activity = this;
	}


	@Override
	public void findViews() {
		super.findViews();
		publishButton = (TextView) findViewById(R.id.right_publish_dynamic);
		chooseClassLayout = (RelativeLayout) findViewById(R.id.release_status_chooseclass);
		chooseClassText = (TextView) findViewById(R.id.tv_person_chooseclass);
		classCircleImage = (ImageView) findViewById(R.id.iv_ll_class_clrcle_url);
		flagImage = (ImageView) findViewById(R.id.iv_ll_class_clrcle_flag);
		chooseClassRoot = (RelativeLayout) findViewById(R.id.release_status_chooseclass);
		textNum=(TextView)findViewById(R.id.tv_text_num);
		contentEdit=(EmojiconEditText)findViewById(R.id.et_releasest_status);
		keyboard=(CommendKeyboard)findViewById(R.id.input_operate_board);
		inputBoardLayout=(RelativeLayout)findViewById(R.id.rl_input_operate_board);
		classCircleUrlText = (TextView) findViewById(R.id.tv_ll_class_clrcle_url);

	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		// Both beans come from the same "topicbean" key, so the flag decides which cast is
		// applied.
		if(intent!=null&&intent.getExtras()!=null){
			flag = intent.getExtras().getInt("flag", -1);
			if(flag==-1){
				adData =(AppAdData) intent.getExtras().getSerializable("topicbean");
			}else if(flag==1){
				topicInfo = (TopicInfoBean) intent.getExtras().getSerializable("topicbean");
			}
		}

		leftImage.setVisibility(View.GONE);
		rightButtonText.setText("取消");
		rightButtonText.setTextColor(getResources().getColor(R.color.black_1));
		rightButtonText.setVisibility(View.VISIBLE);
		titleText.setText("分享到校园动态");

		publishButton.setText("发布");
		publishButton.setVisibility(View.VISIBLE);
		publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
		StringBuilder sb = new StringBuilder();
		// Joins the unit ids with commas and no trailing comma, e.g. units 7 and 9 give "7,9";
		// with no units it stays "".
		if (teacherData.getUnits()!=null && teacherData.getUnits().size()>0){
			for (EduunitData unit:teacherData.getUnits()) {
				if(sb.length()==0){
					sb.append(unit.getEduunitid());
				}else{
					sb.append(","+unit.getEduunitid());
				}
			}
		}
		allUnitIdsText = sb.toString();

		progressHud = CommonUtils.createProgressHud(activity, "请稍候...");

		// Runs last because it reads flag and the bean set just above.
		showCover();

	}

	/**
	 * 展示封面
	 */
	private void showCover(){
		if(flag==-1){
			GlideImageLoader.loadCenterCropImage(activity, classCircleImage, adData.getCover(), R.drawable.user_head_img_default,R.drawable.user_head_img_default);
			classCircleUrlText.setText(adData.getTitle());
		}else if(flag==1){
			String img = "";
			// Uses the first photo if there is one. Otherwise it uses the first video's thumbnail,
			// preferring getThumbpath and falling back to getThumbPath when that is empty.
			if(topicInfo!=null&&topicInfo.getPhotoList()!=null&&topicInfo.getPhotoList().size()>0){
				img = topicInfo.getPhotoList().get(0).getPath();
			}else if(topicInfo.getVideoList()!=null&&!topicInfo.getVideoList().isEmpty()&&topicInfo.getVideoList().size()>0){
				if(StringUtil.isEmpty(topicInfo.getVideoList().get(0).getThumbpath())){
					img = topicInfo.getVideoList().get(0).getThumbPath();
				}else{
					img = topicInfo.getVideoList().get(0).getThumbpath();
				}
			}

			// When neither photos nor videos supply a path, a fixed default image URL is shown
			// instead.
			if(StringUtil.isEmpty(img)){
				img = "http://cdn.example/default_portrait_msg@3x.png";
			}

			GlideImageLoader.loadCenterCropImage(activity, classCircleImage, img, R.drawable.user_head_img_default,R.drawable.user_head_img_default);
			classCircleUrlText.setText(topicInfo.getDnamicInfo());
		}


	}

	@Override
	public void initListeners() {
		super.initListeners();
		contentEdit.setOnTouchListener(this);
		publishButton.setOnClickListener(this);
		chooseClassLayout.setOnClickListener(this);
		contentEdit.setOnClickListener(this);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The button looks active only when there is text and an audience has been chosen.
				// onActivityResultData repeats this test, because either side can change last.
				if (s.toString().length() > 0 && receiverType != -1) {
					publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
				} else {
					publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
				}

				if(s.toString().length()==500){
					CommonUtils.showShortToast(activity, "最多输入500字");
				}
				// Shows the remaining characters out of 500, e.g. 120 typed gives "380".
				textNum.setText(String.valueOf(500-s.toString().length()));
			}
		});
		inputBoardLayout.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Threshold equals screen height minus the emoji keyboard height minus 50dp. For
				// example, 1920 - 600 - 150 (50dp at 3x) = 1170, so a touch at y=1000 closes the
				// board. Returning false lets the touch go on to other handlers.
				int bottomtorepairlayout =DateUtils.getScreenHeight(activity) -keyboard.getKeyboardhight() -CommonUtils.dpToPx(activity,50);
				if (event.getY() < bottomtorepairlayout) {
					inputBoardLayout.setVisibility(View.GONE);
					keyboard.hideKeyboard(activity);
				}
				return false;
			}

		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.release_status_chooseclass:

				Intent mIntent5 = new Intent(activity, SelectedClassActivity.class);
				Bundle bd5 = new Bundle();
				bd5.putString("ischeckclassnames", checkedClassNames);
				bd5.putString("ischeckclassids", checkedClassIds);
				bd5.putBoolean("isCheckedAllclass", checkedAllClass);
				bd5.putBoolean("isSelectteacher", selectTeacher);
				bd5.putInt("isDynamic",1);
				mIntent5.putExtras(bd5);
				// Passes the current selection so the picker can show it again. The result comes
				// back in onActivityResultData under request code 101.
				startActivityForResult(mIntent5, 101);
				break;
			case R.id.et_releasest_status:
				inputBoardLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.right_publish_dynamic:

				// The emptiness check uses the trimmed text, the same text that publish sends.
				if(StringUtil.isEmpty(contentEdit.getText().toString().trim())){

					CommonUtils.showShortToast(activity, "发布内容不能为空");
				}else{
					if(contentEdit.getText().toString().trim().contains("€")){
						CommonUtils.showShortToast(activity, "请不要输入€符号");
						return;
					}
					// The HUD is dismissed either in publish, when no call is built, or in
					// ShareResultCallback.
					progressHud.show();
					publish();

				}
				break;

			default:
				break;
		}
	}
	@Override
	protected void onActivityResultData(int requestCode, Intent data,
			Bundle bundle) {
		super.onActivityResultData(requestCode, data, bundle);
		switch (requestCode) {
			case 101:
				checkedAllClass=bundle.getBoolean("isCheckedAllclass");
				if(checkedAllClass){
					chooseClassText.setText("全部");
					// "All" takes every unit id gathered in initData and always uses receiver type
					// 4.
					checkedClassIds = allUnitIdsText;
					checkedClassNames = allClassNames;
					receiverType = 4;
					if(contentEdit.getText().toString().length()>0 && receiverType != -1){
						publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
					}else{
						publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
					}
				}else{
					StringBuffer sb=new StringBuffer("");
					StringBuffer sbclassid=new StringBuffer();
					StringBuffer sbclassdispalyValue=new StringBuffer();
					if(bundle.getSerializable("chenkedclass")!=null){
						selectTeacher = false;
						// The display text (sb) lists every checked item, including the teacher
						// entry. The ids and names exclude that entry, which is marked by real
						// value "-1".
						classList=(List<ComboxData>)bundle.getSerializable("chenkedclass");
						for(ComboxData classItem:classList){
							if(classItem.isCheckState()){
								sb.append(classItem.getV_display_value()+",");
								if(classItem.getV_real_value().equals("-1")){
                                    selectTeacher = true;
                                    continue;
                                }
                                if(sbclassid.length()==0){
                                    sbclassid.append(classItem.getV_real_value());
                                }else{
                                    sbclassid.append(","+classItem.getV_real_value());
                                }
								if(sbclassdispalyValue.length()==0){
									sbclassdispalyValue.append(classItem.getV_display_value());
								}else{
									sbclassdispalyValue.append(","+classItem.getV_display_value());
								}
							}
						}
                        // Example: checked A(id 12), teachers(-1) and B(id 15) give ids "12,15",
                        // names "A,B", label "A,teachers,B" and selectTeacher true.
                        checkedClassIds=sbclassid.toString();
						checkedClassNames=sbclassdispalyValue.toString();
						// Maps the selection to receiverType: teachers plus classes gives 4,
						// teachers only gives 1, classes only gives 3, and nothing checked gives
						// -1.
						if(selectTeacher && checkedClassIds.length()>0){
							receiverType = 4;
						}
                        if(selectTeacher && checkedClassIds.length()== 0){
							receiverType = 1;
						}
                        if(!selectTeacher && checkedClassIds.length()> 0){
							receiverType = 3;
						}
                        if(!selectTeacher && checkedClassIds.length()== 0){
							receiverType = -1;
						}

					}
					// Strips the trailing comma that each appended item leaves, or falls back to
					// the prompt when nothing was checked.
					if (StringUtil.isEmpty(sb.toString())) {
						chooseClassText.setText("请选择");
					}else {
						chooseClassText.setText(sb.toString().substring(0,sb.toString().length()-1));
					}

					LogUtils.logError("receiverType:\u3000"+receiverType);
					if(contentEdit.getText().toString().length()>0 && receiverType != -1){
						publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
					}else{
						publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.et_releasest_status) {
			// While the text box has room to scroll, the parent is told not to steal the gesture.
			// The block is released on ACTION_UP, and returning false keeps the normal touch
			// handling.
			if (canScroll(contentEdit)) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		return false;
	}

	/**
	 * 判断输入框内容是否可以滚动
	 */
	private boolean canScroll(EditText editText) {
		int scrollY = editText.getScrollY();
		// Compares the full text layout height with the visible height inside the paddings. For
		// example, layout 600, view 300 and paddings of 20 each give an extent of 260 and a
		// difference of 340; scrollY 0 is below 339, so it returns true.
		int scrollRange = editText.getLayout().getHeight();
		int scrollExtent =
				editText.getHeight()
						- editText.getCompoundPaddingTop()
						-editText.getCompoundPaddingBottom();
		int scrollDifference = scrollRange - scrollExtent;
		// When the text fits exactly there is nothing to scroll. When it is shorter, the
		// difference is negative and scrollY of 0 fails both tests.
		if(scrollDifference == 0) return false;
		if(scrollY > 0 || scrollY < (scrollDifference - 1)){
			return true;
		}else {
			return false;
		}
	}
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(contentEdit,emojicon);
	}
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(contentEdit);
	}
	/**
	 *隐藏输入法
	 */
	@Override
	public void hideInputMethod(Context mcontext) {
		// Expects an Activity context. It hides the soft keyboard only when the input method is
		// active and some view holds focus, because the window token comes from that view.
		Activity act = (Activity) mcontext;
		if (act != null) {
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && act.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}

	private void publish(){
		// Uses the same trimmed text that onClick checked, so leading and trailing spaces are not
		// sent.
		String content = contentEdit.getText().toString().trim();
		ClassCircleApi classCircleApi = retrofit.create(ClassCircleApi.class);
		ShareTopicPruBean shareProductionDynamicBean = null;
		Map<String, String> properties = new HashMap<>();
		Call<AppData> call = null;
		if(flag==-1){

		}else if(flag ==1){
			String img = "";
			if(topicInfo!=null&&topicInfo.getPhotoList()!=null&&topicInfo.getPhotoList().size()>0){
				img = topicInfo.getPhotoList().get(0).getPath();
			}else if(topicInfo.getVideoList()!=null&&!topicInfo.getVideoList().isEmpty()&&topicInfo.getVideoList().size()>0){
				if(StringUtil.isEmpty(topicInfo.getVideoList().get(0).getThumbpath())){
					img = topicInfo.getVideoList().get(0).getThumbPath();
				}else{
					img = topicInfo.getVideoList().get(0).getThumbpath();
				}
			}

			if(StringUtil.isEmpty(img)){
				img = "http://cdn.example/default_portrait_msg@3x.png";
			}

			// The share title combines the entrant's user name with the topic title set between #
			// marks.
			String title = "我是"+topicInfo.getUserName()+"正在参加#"+topicInfo.getTopicTitle()+"#投票活动，快来给我加油吧";
			shareProductionDynamicBean = new ShareTopicPruBean();
			shareProductionDynamicBean.setSchoolId(teacherData.getSchoolid());
			shareProductionDynamicBean.setUserId(teacherData.getUsersid());
			shareProductionDynamicBean.setName(teacherData.getName());
			shareProductionDynamicBean.setContent(content);
			shareProductionDynamicBean.setEduUnitIdStr(checkedClassIds);
			shareProductionDynamicBean.setCover(img);
			// Takes the first role of teacherData, so the user must have at least one role.
			shareProductionDynamicBean.setRoleId(teacherData.getRoles().get(0).getRoleid());
			shareProductionDynamicBean.setReceiverType(""+receiverType);
			shareProductionDynamicBean.setTitle(title);
			// Links the feed item to the shared production through its id.
			shareProductionDynamicBean.setCorrelationid(topicInfo.getProductionID());

			call = classCircleApi.shareProductionDynamic(shareProductionDynamicBean);
		}
		// When no request was built, the HUD shown in onClick is dismissed here so it does not
		// stay on screen.
		if(call == null){
			if(progressHud!=null) {
				progressHud.dismiss();
			}
			return;
		}
		call.enqueue(new ShareResultCallback());
	}

	/**
	 * Runs on the Retrofit reply. Each path first dismisses the HUD, and only a successful share
	 * closes the screen.
	 */
	private class ShareResultCallback extends AppResponseCallback<AppData>{
		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			if(progressHud!=null) {
				progressHud.dismiss();
			}
			if(response!=null&&response.body()!=null){
				AppData appData = response.body();
				if(appData!=null){
					// Only return code 10000 counts as success, which shows a toast and finishes
					// the activity. Any other code, or a null body, shows the failure message and
					// keeps the screen open.
					if(appData.getRtnCode()== 10000){
						CommonUtils.showShortToast(activity, "分享成功");
						finish();
					}else{
						CommonUtils.showShortToast(activity, "分享失败");
					}
				}else{
					CommonUtils.showShortToast(activity, "分享失败");
				}
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			if(progressHud!=null) {
				progressHud.dismiss();
			}
			progressHud.dismiss();
			// Network or parse failures show the same failure message as a rejected reply, leaving
			// the text in place for another try.
			CommonUtils.showShortToast(activity, "分享失败");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes the small emoji panel and consumes the key. Only when that panel is
		// hidden does back reach the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyboard.isIssmallfaceshow()) {
			keyboard.setVisibility(View.GONE);
			keyboard.setIssmallfaceshow(false);

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
