package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.badger.Badger;
import com.telvorix.educationinformation.util.RxBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.MainViewPagerAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.LoginParam;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.UpdateData;
import com.telvorix.educationinformation.bean.data.AdvertBean;
import com.telvorix.educationinformation.bean.data.AdvertData;
import com.telvorix.educationinformation.bean.data.NewMessageData;
import com.telvorix.educationinformation.bean.park.LiveUploadBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.UpdateManager;
import com.telvorix.educationinformation.component.NoScrollViewPager;
import com.telvorix.educationinformation.component.RedDotBadge;
import com.telvorix.educationinformation.component.cache.NimNotificationConfig;
import com.telvorix.educationinformation.component.cache.Session;
import com.telvorix.educationinformation.component.cache.UserPrefs;
import com.telvorix.educationinformation.dao.LiveUploadDao;
import com.telvorix.educationinformation.dao.UploadDao;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.main.EmptyNoSchoolHomeFragment;
import com.telvorix.educationinformation.fragment.main.EmptyNoSchoolSafetyFragment;
import com.telvorix.educationinformation.fragment.main.MainChatFragment;
import com.telvorix.educationinformation.fragment.main.MainMineFragment;
import com.telvorix.educationinformation.fragment.main.MainParentingFragment;
import com.telvorix.educationinformation.fragment.main.MainWorkFragment;
import com.telvorix.educationinformation.fragment.main.SafetyFragment;
import com.telvorix.educationinformation.upload.LiveUploadTask;
import com.telvorix.educationinformation.shortcut.ShortcutMenu;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.MediaPlayerManager;
import com.telvorix.educationinformation.util.StringUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 主界面
 */
public class MainActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {
	protected MainApplication mainApplication;
	private UpdateManager appUtil = UpdateManager.getInstance();
	protected LoginTeacherData loginTeacher;
	private LinearLayout msgTab, collegeTab, workTab, mineTab, safetyTab;
	private TextView msgDesc, collegeDesc, workDesc, mineDesc, safetyDesc;
	private ImageView msgImage, safetyImage, workImage, collegeImage, mineImage;
	private NoScrollViewPager viewPager;
	private MainViewPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	private MainChatFragment chatFragment;
	private MainWorkFragment workFragment;
	private MainMineFragment mineFragment;
	private MainParentingFragment parentingFragment;
	private SafetyFragment safetyFragment;
	private EmptyNoSchoolHomeFragment emptySchoolHomeFragment;
	private EmptyNoSchoolSafetyFragment emptySchoolSafetyFragment;
	private int currentTab = 0;
	public static LinearLayout mainLayout;
	private View updateView;
	private Dialog loadingDialog;
	public static boolean pendingWorkTab;
	private static MainHandler handler;
	private FrameLayout releaseLayout;
	private ImageView releaseIcon;
	private Observable<String> schoolRefreshSubscription;
	private Observable<String> collegeSubscription;
	private AdvertBean advertBean;

	private RedDotBadge badgeView;
	private Observable<Integer> redNumSubscription;
	private Observable<Integer> redImNumSubscription;
	private int redNum;
	private int redImNum;

	public boolean collegeSelected;

	private boolean hasSchool = false;
	private XmPlayerManager playerManager;

	private boolean showAdvert = true;

	@Override
	public void initLayout() {
		super.initLayout();
		setShowTitleBar(false);
		setAutoInitToast(false);
		setContentView(R.layout.main);
	}

	@Override
	public void findViews() {
		super.findViews();

		mainLayout = (LinearLayout) findViewById(R.id.main_lin);
		msgTab = (LinearLayout) findViewById(R.id.main_msg);
		collegeTab = (LinearLayout) findViewById(R.id.main_college);
		safetyTab = (LinearLayout) findViewById(R.id.main_safety);
		workTab = (LinearLayout) findViewById(R.id.main_work);
		mineTab = (LinearLayout) findViewById(R.id.main_mine);
		msgDesc = (TextView) findViewById(R.id.main_desc_msg);
		collegeDesc = (TextView) findViewById(R.id.main_desc_find);
		workDesc = (TextView) findViewById(R.id.main_desc_work);
		mineDesc = (TextView) findViewById(R.id.main_desc_mine);
		safetyDesc = (TextView) findViewById(R.id.main_desc_safety);
		workImage = (ImageView) findViewById(R.id.main_desc_work_image);
		msgImage = (ImageView) findViewById(R.id.main_desc_msg_image);
		collegeImage = (ImageView) findViewById(R.id.main_desc_find_image);
		mineImage = (ImageView) findViewById(R.id.main_desc_mine_image);
		safetyImage = (ImageView) findViewById(R.id.main_desc_safety_img);
		viewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
		updateView = findViewById(R.id.main_update);
		releaseLayout = (FrameLayout) findViewById(R.id.main_release_layout);
		releaseIcon = (ImageView) findViewById(R.id.main_release_icon);
	}

	@Override
	public void initData() {
		super.initData();
		initPlayer();

		showAdvert = getIntent().getBooleanExtra("isShowAdvert", true);
		mainApplication = (MainApplication) getApplication();
		loginTeacher = mainApplication.getLoginTeacher();
		if (loginTeacher != null && loginTeacher.getGroup() != null) {
			CommonUtils.putString(activity, "teacherGroupId", loginTeacher.getGroup().getOutId());
		}

		hasSchool = CommonUtils.getBoolean(activity, "CFG_IS_HAVE_SCHOOL", false);
		if (showAdvert) {
			loadAdvert();
		}
		loginServer();

		currentTab = 0;
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
		fragments = new ArrayList<Fragment>();

		chatFragment = new MainChatFragment(activity, R.layout.fm_main_chart_ll);
		workFragment = MainWorkFragment.newInstance();
		mineFragment = MainMineFragment.newInstance();
		safetyFragment = new SafetyFragment(activity, R.layout.fragment_custom_frame);
		parentingFragment = new MainParentingFragment(activity, R.layout.fm_main_parenting);
		emptySchoolHomeFragment = new EmptyNoSchoolHomeFragment(activity, R.layout.fragment_no_school_empty_page);
		emptySchoolSafetyFragment = new EmptyNoSchoolSafetyFragment(activity, R.layout.fragment_no_school_empty_page);

		fragments.add(chatFragment);
		if (hasSchool) {
			fragments.add(safetyFragment);
		} else {
			fragments.add(emptySchoolSafetyFragment);
		}
		if (hasSchool) {
			fragments.add(workFragment);
			releaseLayout.setVisibility(View.VISIBLE);
		} else {
			fragments.add(emptySchoolHomeFragment);
			releaseLayout.setVisibility(View.GONE);
		}
		fragments.add(parentingFragment);
		fragments.add(mineFragment);
		ArrayList<String> list = new ArrayList<String>();
		list.add("1");
		list.add("2");
		list.add("3");
		list.add("4");
		list.add("5");
		pagerAdapter = new MainViewPagerAdapter(fragments, activity, getSupportFragmentManager(), list);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(5);
		workTab.setVisibility(View.VISIBLE);
		viewPager.setCurrentItem(2, false);
		switchTab(2);

		handler = new MainHandler();

		int oldVer = CommonUtils.getInt(activity, "old_ver", 0);
		int appFirst = CommonUtils.getInt(activity, "app_first", 0);
		int newVer = CommonUtils2.getVersionCode(activity);
		workFragment.onTabChanged(1);
		if (oldVer == 0) {
			if (appFirst == 0) {
				CommonUtils.putInt(activity, "app_first", 1);
			}
			CommonUtils.putInt(activity, "old_ver", newVer);
		} else if (newVer > oldVer) {
			CommonUtils.putInt(activity, "old_ver", newVer);
		}

		if (mainApplication.getUpdateData() != null) {
			String currentDate = CommonUtils.getString(activity, "currentDate", "");
			if (!currentDate.equals(DateUtils2.getTodayDate())) {
				workFragment.setSkipAdvert(true);
				appUtil.showUpdateDialog(updateView, activity, (UpdateData) mainApplication.getUpdateData(), ((UpdateData) mainApplication.getUpdateData())
						.getOldIsForce());
				CommonUtils.putString(activity, "currentDate", DateUtils2.getTodayDate());
			} else {
				workFragment.setSkipAdvert(false);
			}
		} else {
			workFragment.setSkipAdvert(false);
		}

		// 监听学校刷新
		schoolRefreshSubscription = RxBus.get().register("REFRESH_UPDATA_SCHOOL", String.class);
		schoolRefreshSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String msg) throws Exception {
				loginTeacher = mainApplication.getLoginTeacher();
				schoolId = loginTeacher.getSchoolid();
				loginRoleId = CommonUtils.getInt(activity, "CFG_LOGINROLEID", -1);
				workFragment.refreshSchoolName();
				workFragment.reloadData();
				parentingFragment.refreshEducation();
			}
		});

		uploadPendingLives();

		String account = UserPrefs.getAccount();
		String token = UserPrefs.getToken();
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token))
			setAdmin();
		else {
			loginIm("" + loginTeacher.getTeacherid(), "" + loginTeacher.getTeacherid(), false);
		}
		initBadges();
		loadUserInfo();

		// 处理直接跳转到大学
		collegeSubscription = RxBus.get().register("TO_COLLEGE", String.class);
		collegeSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String msg) throws Exception {
				workTab.setVisibility(View.VISIBLE);
				releaseLayout.setVisibility(View.GONE);
				viewPager.setCurrentItem(3, false);
				switchTab(3);
			}
		});
	}

	public void loadUserInfo() {
		 loginTeacher = ((MainApplication)getApplication()).getLoginTeacher();
		 Map<String, Object> map = new HashMap<String, Object>();
		 map.put("schoolId", loginTeacher.getSchoolid());
		 map.put("teacherId", loginTeacher.getTeacherid());
		 map.put("userId", "" + loginTeacher.getUsersid());
		 map.put("groupId", "" + loginTeacher.getUsersid());
		 if (loginTeacher.getRoles() != null && loginTeacher.getRoles().size() > 0) {
		 	map.put("roleId", "" + loginTeacher.getRoles().get(0).getRoleid());
		 	map.put("roleName", "" + loginTeacher.getRoles().get(0).getRolename());
		 }
		 MainApplication application = (MainApplication) getApplication();
		 if (MainApplication.loginTeacher.getUnits() != null && MainApplication.loginTeacher.getUnits().size() > 0) {
		        EduunitData teacherunit = MainApplication.loginTeacher.getUnits().get(0);
		        if (teacherunit != null) {
		            String unitid = teacherunit.getEduunitid() + "";
		            if (MainApplication.loginTeacher.getUnits().size() > 1) {
		                for (int i = 1; i < MainApplication.loginTeacher.getUnits().size(); i++) {
		                    EduunitData unit = MainApplication.loginTeacher.getUnits().get(i);
		                    unitid = unitid + "," + unit.getEduunitid();
		                }
		            }
		            map.put("eduunitIds", unitid);
		        }
		 }
		 EducationApi educationApi = retrofit.create(EducationApi.class);
		 Call<NewMessageData> call = educationApi.getMessageAbstract(map);
		 call.enqueue(new NewMessageCallback());
	 }

	public void loginIm(final String account, final String token, final boolean skipRegister) {
		NimUIKit.login(new LoginInfo(account, token), new RequestCallback() {

			@Override
			public void onSuccess(Object o) {
				LoginInfo loginInfo = (LoginInfo) o;
				Log.i("MainActivity", "IM登录成功!");
				Session.setAccount(account);
				saveImAccount(account, token);
				// 初始化消息提醒
				updateNotificationConfig();
				setAdmin();
			}

			@Override
			public void onFailed(int code) {
				Log.i("MainActivity", "IM登录失败" + code);
				if (!skipRegister)
					registerIm();
			}

			@Override
			public void onException(Throwable e) {
				Log.i("MainActivity", "IM登录出错" + e.getMessage());
				if (!skipRegister)
					registerIm();
			}
		});
	}

	private void registerIm() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", loginTeacher.getTeacherid());
		map.put("name", loginTeacher.getName() + "老师");
		if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
			map.put("portraitUri", loginTeacher.getPhotopath());
		}
		EducationApi educationApi = retrofit.create(EducationApi.class);
		Call<AppData> call = educationApi.registerChatUser(map);
		call.enqueue(new RegisterCallback());
	}

	private void setAdmin() {
		List<Role> roles = loginTeacher.getRoles();
		if (roles != null && roles.size() > 0) {
			Role role = roles.get(0);
			if (role != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", loginTeacher.getTeacherid());
				map.put("roleName", role.getRolename());
				map.put("roleId", role.getRoleid() + "");
				map.put("schoolId", loginTeacher.getSchoolid());
				MainApplication application = (MainApplication) getApplication();
				if (MainApplication.loginTeacher.getUnits() != null && MainApplication.loginTeacher.getUnits().size() > 0) {
					EduunitData teacherunit = MainApplication.loginTeacher.getUnits().get(0);
					if (teacherunit != null) {
						String unitid = teacherunit.getEduunitid() + "";
						if (MainApplication.loginTeacher.getUnits().size() > 1) {
							for (int i = 1; i < MainApplication.loginTeacher.getUnits().size(); i++) {
								EduunitData unit = MainApplication.loginTeacher.getUnits().get(i);
								unitid = unitid + "," + unit.getEduunitid();
							}
						}
						map.put("eduunitIds", unitid);
					}
				}

				EducationApi educationApi = retrofit.create(EducationApi.class);
				Call<AppData> call = educationApi.setChatManager(map);
				call.enqueue(new AdminCallback());
			}
		}
	}

	private void saveImAccount(String account, String token) {
		UserPrefs.setAccount(account);
		UserPrefs.setToken(token);
	}

	private void updateNotificationConfig() {
		// 初始化消息提醒
		NIMClient.toggleNotification(NimNotificationConfig.isNotificationEnabled());
		// 加载状态栏配置
		StatusBarNotificationConfig statusBarNotificationConfig = NimNotificationConfig.getConfig();
		if (statusBarNotificationConfig == null) {
			statusBarNotificationConfig = Session.getNotificationConfig();
			statusBarNotificationConfig.notificationSound = "android.resource://com.telvorix.educationinformation/raw/msg";
			NimNotificationConfig.setConfig(statusBarNotificationConfig);
		}
		// 更新配置
		NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		msgTab.setOnClickListener(tabClickListener);
		collegeTab.setOnClickListener(tabClickListener);
		safetyTab.setOnClickListener(tabClickListener);
		workTab.setOnClickListener(tabClickListener);
		mineTab.setOnClickListener(tabClickListener);
		releaseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShortcutMenu.getInstance().show(activity, releaseIcon, loginTeacher);
			}
		});
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_msg:
				collegeSelected = false;
				workTab.setVisibility(View.VISIBLE);
				releaseLayout.setVisibility(View.GONE);
				viewPager.setCurrentItem(0, false);
				switchTab(0);
				chatFragment.refreshChatMessages();
				chatFragment.refreshTipVisibility();
				chatFragment.showBindPublicDialog();
				break;
			case R.id.main_safety:
				collegeSelected = false;
				workTab.setVisibility(View.VISIBLE);
				releaseLayout.setVisibility(View.GONE);
				viewPager.setCurrentItem(1, false);
				switchTab(1);
				chatFragment.refreshChatMessages();
				chatFragment.refreshTipVisibility();
				break;
			case R.id.main_work:
				collegeSelected = false;
				if (hasSchool) {
					releaseLayout.setVisibility(View.VISIBLE);
					workTab.setVisibility(View.INVISIBLE);
				} else {
					releaseLayout.setVisibility(View.GONE);
					workTab.setVisibility(View.VISIBLE);
				}
				viewPager.setCurrentItem(2, false);
				switchTab(2);
				break;
			case R.id.main_college:
				collegeSelected = true;
				workTab.setVisibility(View.VISIBLE);
				releaseLayout.setVisibility(View.GONE);
				viewPager.setCurrentItem(3, false);
				switchTab(3);
				break;
			case R.id.main_mine:
				collegeSelected = false;
				workTab.setVisibility(View.VISIBLE);
				releaseLayout.setVisibility(View.GONE);
				viewPager.setCurrentItem(4, false);
				switchTab(4);
				mineFragment.requestAppData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected boolean shouldInterceptTouch() {
		return false;
	}

	private void switchTab(int index) {
		if (currentTab != index) {
			switch (currentTab) {
			case 0:
				msgImage.setImageResource(R.drawable.nav_news_line);
				msgDesc.setTextColor(getResources().getColor(R.color.black_1));
				break;
			case 1:
				safetyImage.setImageResource(R.drawable.nav_safety_line);
				safetyDesc.setTextColor(getResources().getColor(R.color.black_1));
				break;
			case 2:
				workImage.setImageResource(R.drawable.tab_leave_function_bg);
				workDesc.setTextColor(getResources().getColor(R.color.black_1));
				break;
			case 3:
				collegeImage.setImageResource(R.drawable.nav_college_line);
				collegeDesc.setTextColor(getResources().getColor(R.color.black_1));
				break;
			case 4:
				mineImage.setImageResource(R.drawable.nav_my_line);
				mineDesc.setTextColor(getResources().getColor(R.color.black_1));
				break;
			default:
				break;
			}
			switch (index) {
			case 0:
				msgImage.setImageResource(R.drawable.tab_enter_contact_bg);
				msgDesc.setTextColor(getResources().getColor(R.color.green_1));
				break;
			case 1:
				safetyImage.setImageResource(R.drawable.tab_enter_mall);
				safetyDesc.setTextColor(getResources().getColor(R.color.green_1));
				break;
			case 2:
				workImage.setImageResource(R.drawable.tab_enter_function_bg);
				workDesc.setTextColor(getResources().getColor(R.color.green_1));
				break;
			case 3:
				collegeImage.setImageResource(R.drawable.tab_enter_find_bg);
				collegeDesc.setTextColor(getResources().getColor(R.color.green_1));
				break;
			case 4:
				mineImage.setImageResource(R.drawable.tab_enter_my_bg);
				mineDesc.setTextColor(getResources().getColor(R.color.green_1));
				break;
			default:
				break;
			}
			currentTab = index;
		}
	}

	@Override
	public void onCallback(Object... args) {
		if (args != null) {
			if (args.length != 1) {
				return;
			}
			int flag = (Integer) args[0];
			if (flag == 0) {
				return;
			}
			loginRoleId = CommonUtils.getInt(activity, "CFG_LOGINROLEID", -1);
			loadingDialog.show();
		}
	}

	private void loadAdvert() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imgPosition", 1);
		params.put("type", 4);
		MainApi mainApi = retrofit.create(MainApi.class);
		Call<AdvertData> call = mainApi.queryAdvert(params);
		call.enqueue(new AdvertCallback());
	}

	private class AdvertCallback extends AppResponseCallback<AdvertData> {
		@Override
		public void handleResponse(Call<AdvertData> call, Response<AdvertData> response) {
			AdvertData data = response != null ? response.body() : null;
			if (data != null) {
				switch (data.getRtnCode()) {
				case 10000:
					if (data.getRtnData() != null && data.getRtnData().size() > 0) {
						advertBean = data.getRtnData().get(0);
						if (advertBean != null && !StringUtil.isEmpty(advertBean.getImgpath())) {
							Intent intent = new Intent(activity, AdvertisementActivity.class);
							Bundle bundle = new Bundle();
							mainApplication.setAdvert(advertBean);
							bundle.putSerializable("advertBean", advertBean);
							intent.putExtras(bundle);
							startActivityForResult(intent, 201);
						}
					}
					break;
				}
			}
		}

		@Override
		public void handleFailure(Call<AdvertData> call, Throwable t) {
		}
	}

	@Override
	protected void onActivityResultData(int requestCode, Intent intent, Bundle bundle) {
		super.onActivityResultData(requestCode, intent, bundle);
		if (requestCode == 201 && workFragment != null) {
			workFragment.onTabChanged(0);
		}
	}

	private void loginServer() {
		LoginParam param = new LoginParam();
		param.setAppver(CommonUtils2.getVersionCode(activity) + "");
		param.setImsi(CommonUtils2.getDeviceKey(activity));
		param.setPhonemodel(CommonUtils2.getDeviceModel());
		param.setPlatform(17);
		param.setSysver(CommonUtils2.getSystemVersion());
		param.setPlatform(17);
		param.setUserid(loginTeacher.getTeacherid());
		param.setUsername(loginTeacher.getName());
		MainApi mainApi = retrofit.create(MainApi.class);
		Call<AppData> call = mainApi.addLoginLog(param);
		call.enqueue(new AppCallback());
	}

	private class AppCallback extends AppResponseCallback<AppData> {

		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			AppData data = response != null ? response.body() : null;
			if (data != null) {
				switch (data.getRtnCode()) {
				case 10000:
					break;
				default:
					return;
				}
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
		}
	}

	private class AdminCallback extends AppResponseCallback<AppData> {

		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			if (response != null) {
				AppData data = response.body();
				if (data != null && data.getRtnCode() == 10000) {
					Log.i("MainActivity", "设置管理员成功!");
				} else {
					Log.i("MainActivity", "设置管理员失败1");
				}
			} else {
				Log.i("MainActivity", "设置管理员失败2");
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			Log.i("MainActivity", "设置管理员失败3");
		}
	}

	private class RegisterCallback extends AppResponseCallback<AppData> {

		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			if (response != null) {
				Log.i("MainActivity", "注册成功!");
				loginIm("" + loginTeacher.getTeacherid(), "" + loginTeacher.getTeacherid(), true);
			} else {
				Log.i("MainActivity", "注册失败!");
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			Log.i("MainActivity", "注册失败.." + t.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (updateView.getVisibility() == View.VISIBLE) {
				updateView.setVisibility(View.GONE);
			} else if (ShortcutMenu.getInstance().isShowing()) {
				ShortcutMenu.getInstance().animateClose();
			} else {
				confirmExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void confirmExit() {
		CommonUtils.createMoreDialog(this, null, "是否退出童忆园？", new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadDao dao = new UploadDao(activity);
				int count = dao.countUnfinishedTasks(loginTeacher.getTeacherid());
				if (count > 0) {
					dao.updateUploadByTask(loginTeacher.getTeacherid());
				}

				MediaPlayerManager.getInstance().release();
				// 退出声音倒计时
				CommonUtils.putLong(activity, "play_count_down", 0L);

				if (playerManager != null) {
					playerManager.removePlayerStatusListener(playerStatusListener);
				}
				XmPlayerManager.release();
				CommonRequest.release();
				mainApplication.finishAllActivities();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, true, false, false, null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pendingWorkTab) {
			pendingWorkTab = false;
			workTab.performClick();
		}
		switch (currentTab) {
		case 0:
			msgImage.setImageResource(R.drawable.nav_news_solid);
			break;
		case 1:
			safetyImage.setImageResource(R.drawable.nav_safety_solid);
			break;
		case 2:
			workImage.setImageResource(R.drawable.nav_fs_solid);
			break;
		case 3:
			collegeImage.setImageResource(R.drawable.nav_college_solid);
			break;
		case 4:
			mineImage.setImageResource(R.drawable.nav_my_solid);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		RxBus.get().unregister("REFRESH_UPDATA_SCHOOL", schoolRefreshSubscription);
		RxBus.get().unregister("TO_COLLEGE", collegeSubscription);
		RxBus.get().unregister("rednum", redNumSubscription);
		RxBus.get().unregister("redImNum", redImNumSubscription);
		super.onDestroy();
		// 退出声音倒计时
		CommonUtils.putLong(activity, "play_count_down", 0L);
		if (playerManager != null) {
			playerManager.removePlayerStatusListener(playerStatusListener);
		}
		XmPlayerManager.release();
		CommonRequest.release();
		if (handler != null && handler.owner() == this) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public static MainHandler getMainHandler() {
		return handler;
	}

	public class MainHandler extends Handler {
		MainActivity owner() {
			return MainActivity.this;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				if (workFragment != null) {
					workFragment.setKindergardenNetVisible(false);
				}
			} else if (msg.what == 11) {
				if (workFragment != null) {
					workFragment.setKindergardenNetVisible(true);
				}
			} else if (msg.what == 20) {
				if (workFragment != null) {
					workFragment.onTabChanged(0);
				}
			} else if (msg.what == 110) {
				if (workFragment != null) {
					if (hasSchool) {
						releaseLayout.setVisibility(View.VISIBLE);
						workTab.setVisibility(View.INVISIBLE);
					} else {
						releaseLayout.setVisibility(View.GONE);
						workTab.setVisibility(View.VISIBLE);
					}
					viewPager.setCurrentItem(2, false);
					switchTab(2);
					workFragment.reloadData();
				}
			} else if (msg.what == 111) {
				if (chatFragment != null) {
					workTab.setVisibility(View.VISIBLE);
					releaseLayout.setVisibility(View.GONE);
					viewPager.setCurrentItem(0, false);
					switchTab(0);
					chatFragment.refreshMessageFragment();
					chatFragment.refreshChatMessages();
				}
			}
		}
	}

	private class NewMessageCallback extends AppResponseCallback<NewMessageData> {
		@Override
		public void handleResponse(Call<NewMessageData> call, Response<NewMessageData> response) {
			NewMessageData data = response != null ? response.body() : null;
			if (data != null) {
				switch (data.getRtnCode()) {
				case 10000:
					if (data.getTotal() != null) {
						redNum = data.getTotal().intValue();
					}
					break;
				}
			}
			showBadgeCount();
		}

		@Override
		public void handleFailure(Call<NewMessageData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "消息请求出错");
		}
	}

	private void showBadgeCount() {
		int count;
		if (MainApplication.imSwitch == 1) {
			count = redNum + redImNum;
		} else {
			count = redNum;
		}
		if (count > 0) {
			badgeView.setBadgeNumber(count);
		} else
			badgeView.setShown(false);
		Badger.updateBadgerCount(count);
	}

	private void uploadPendingLives() {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		LiveUploadDao dao = new LiveUploadDao(activity);
		List<LiveUploadBean> tasks = dao.getUploadTasks(loginTeacher.getTeacherid());
		int state;
		for(LiveUploadBean live : tasks) {
			state = live.getI_state();
			if(state != 0 && state != 3)
				continue;
			executorService.execute(new LiveUploadTask(activity, live, loginTeacher.getTeacherid()));
			if(state == 0) {
				live.setI_state(3);
				dao.updateTask(live, live.getId());
			}
		}
		executorService.shutdown();
	}

	private void initBadges() {
		badgeView = new RedDotBadge(activity).setStyle(1).setShadowEnabled(true).setMargins(10, 0, 0, 0);
		badgeView.bindTarget(msgImage);

		redNumSubscription = RxBus.get().register("rednum", Integer.class);
		redNumSubscription.subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer msg) throws Exception {
				if (msg != null) {
					redNum = msg;
					showBadgeCount();
				}
			}
		});

		redImNumSubscription = RxBus.get().register("redImNum", Integer.class);
		redImNumSubscription.subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer msg) throws Exception {
				if (msg != null) {
					redImNum = msg;
					showBadgeCount();
				}
			}
		});
	}

	private void initPlayer() {
		playerManager = XmPlayerManager.getInstance(activity);
		playerManager.addPlayerStatusListener(playerStatusListener);
	}

	private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
		@Override
		public void onPlayStart() {
		}

		@Override
		public void onPlayPause() {
		}

		@Override
		public void onPlayStop() {
		}

		@Override
		public void onSoundPlayComplete() {
		}

		@Override
		public void onSoundPrepared() {
		}

		@Override
		public void onSoundSwitch(PlayableModel lastPlayableModel, PlayableModel curPlayableModel) {
		}

		@Override
		public void onBufferingStart() {
		}

		@Override
		public void onBufferingStop() {
		}

		@Override
		public void onBufferProgress(int position) {
		}

		@Override
		public void onPlayProgress(int currPos, int duration) {
		}

		@Override
		public boolean onError(XmPlayerException exception) {
			if (!NetworkType.isConnectTONetWork(activity)) {
				Toast.makeText(activity, "没有网络导致停止播放", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	};

}
