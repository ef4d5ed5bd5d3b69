/*
 * Settings screen that shows the signed-in user's phone, WeChat binding state and app version, and
 * routes every menu row through one shared click listener. Logout and withdrawal of the
 * personal-information consent both flag the user's pending upload tasks, release the shared media
 * player and clear stored credentials and preferences. They then call finishAllActivities and
 * start the login or welcome screen. The phone-change flow comes back through onActivityResult
 * with request code 100 to reread the number. A bus subscription registered in initData re-renders
 * the binding label until onDestroy unregisters it.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.find.UploadActivity;
import com.telvorix.educationinformation.activity.main.CancelAgreementActivity;
import com.telvorix.educationinformation.activity.main.LoginActivity;
import com.telvorix.educationinformation.activity.main.WelcomeActivity;
import com.telvorix.educationinformation.activity.officework.RegisterBindActivity;
import com.telvorix.educationinformation.bean.UpdateData;
import com.telvorix.educationinformation.bean.data.UpdateAppData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.UpdateManager;
import com.telvorix.educationinformation.component.cache.UserPrefs;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.dao.LiveUploadDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.MediaPlayerManager;
import com.telvorix.educationinformation.util.PrefsUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ConfigActivity extends BaseBussActivity {
	private Button logoutButton;// 退出登录

	/** 个人中心菜单 */
	private RelativeLayout modifyPwLayout;// 修改密码
	private RelativeLayout phoneLayout;// 手机号
	private RelativeLayout bindWeixinLayout;// 绑定微信
	private RelativeLayout relieveInfoLayout;// 解除个人信息
	private RelativeLayout uploadLayout;// 上传记录
	private RelativeLayout aboutUsLayout;// 关于我们
	private RelativeLayout checkUpdateLayout;// 检查更新
	private RelativeLayout cancelAccountLayout;// 账号注销

	private com.telvorix.educationinformation.dao.UploadDao uploadDao;
	private LiveUploadDao liveUploadDao;
	private TextView phoneNumText;
	private TextView weixinBindText;
	private TextView versionText;// 版本号
	/**
	 * Set in initData and reread after request 100; the password, phone and cancellation rows all
	 * read it, and the first two do nothing while it is null or empty.
	 */
	private String phone;
	private Dialog logoutDialog, relieveDialog;

	private UpdateManager updateManager = UpdateManager.getInstance();
	private View updateView;
	/**
	 * Kept as a field so that onDestroy can pass the same observable returned by register back to
	 * unregister.
	 */
	private Observable<Integer> bindRefreshDisposable;

	@Override
	public void initLayout() {
		super.initLayout();
		setShowTitleBar(true);
		setAutoInitToast(false);
		setContentView(R.layout.sub_config);
	}

	@Override
	public void findViews() {
		super.findViews();
		logoutButton = (Button) findViewById(R.id.sub_config_logout);

		modifyPwLayout = (RelativeLayout) findViewById(R.id.fm_main_modifypw);
		phoneLayout = (RelativeLayout) findViewById(R.id.fm_main_phonenum);
		bindWeixinLayout = (RelativeLayout) findViewById(R.id.fm_main_bindweixin);
		cancelAccountLayout = (RelativeLayout) findViewById(R.id.fm_main_account_cancel);
		relieveInfoLayout = (RelativeLayout) findViewById(R.id.fm_main_relieve_personalInfo);
		uploadLayout = (RelativeLayout) findViewById(R.id.fm_main_upload);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.fm_main_aboutUs);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.fm_main_checkupdata);

		phoneNumText = (TextView) findViewById(R.id.tv_fm_main_phonenum);
		weixinBindText = (TextView) findViewById(R.id.tv_weixinbind_state);
		versionText = (TextView) findViewById(R.id.tv_fm_main_versioncode);

		updateView = findViewById(R.id.main_update);
	}

	@Override
	public void initData() {
		super.initData();
		titleText.setText("设置");

		versionText.setText("v" + CommonUtils2.getVersionName(this));

		// Binding state 1 shows as bound, and any other value shows as unbound; the bus subscriber
		// below repeats this rule, so a change here must be mirrored there.
		if (application.getWeixinBindState() == 1) {
			weixinBindText.setText("已绑定");
		} else {
			weixinBindText.setText("未绑定");
		}
		// If reading the phone throws, phone stays null, and the password and phone rows then
		// ignore taps.
		try {
			phone = teacherData.getPhone();
			phoneNumText.setText(phone);
		} catch (Exception e) {
			CommonUtils.showShortToast(activity, "手机号获取失败");
			e.printStackTrace();
		}

		uploadDao = new com.telvorix.educationinformation.dao.UploadDao(activity);
		liveUploadDao = new LiveUploadDao(activity);
		// The posted Integer is ignored; any event on this key just rereads the binding state from
		// the application.
		bindRefreshDisposable = RxBus.get().register("CONFIG_BIND_REFRESH", Integer.class);
		bindRefreshDisposable.subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer integer) throws Exception {
				if (application.getWeixinBindState() == 1) {
					weixinBindText.setText("已绑定");
				} else {
					weixinBindText.setText("未绑定");
				}
			}
		});
	}

	@Override
	public void initListeners() {
		super.initListeners();
		logoutButton.setOnClickListener(menuClickListener);
		modifyPwLayout.setOnClickListener(menuClickListener);
		phoneLayout.setOnClickListener(menuClickListener);
		bindWeixinLayout.setOnClickListener(menuClickListener);
		aboutUsLayout.setOnClickListener(menuClickListener);
		checkUpdateLayout.setOnClickListener(menuClickListener);
		uploadLayout.setOnClickListener(menuClickListener);
		cancelAccountLayout.setOnClickListener(menuClickListener);
		relieveInfoLayout.setOnClickListener(menuClickListener);
	}

	/**
	 * One listener for the nine views wired in initListeners; it dispatches on the view id, and
	 * any id not listed falls to the default no-op.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.sub_config_logout:
					// The dialog is stored in a field so the confirm handler can dismiss it before
					// tearing down the session.
					logoutDialog = CommonUtils.createMoreDialog(activity, null, "确定退出登录吗？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (logoutDialog != null)
								logoutDialog.dismiss();
							// The upload-table update runs only when this teacher has at least one
							// unfinished task, while live-upload tasks are marked for retry
							// unconditionally; both stores are keyed by the teacher id from
							// teacherData.
							if (uploadDao.countUnfinishedTasks(teacherData.getTeacherid()) > 0) {
								uploadDao.updateUploadByTask(teacherData.getTeacherid());
							}
							liveUploadDao.markTasksForRetry(teacherData.getTeacherid());
							MediaPlayerManager.getInstance().release();
							UserPrefs.setAccount("");
							UserPrefs.setToken("");
							PrefsUtils.clearPrefs(activity);
							application.setCachedList(null);
							CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", false);
							application.finishAllActivities();
							Intent intent = new Intent(activity, LoginActivity.class);
							startActivity(intent);
						}
					}, true, false, false, null, null);
					logoutDialog.show();
					break;
				case R.id.fm_main_modifypw:
					try {
						if (phone != null && !phone.equals("")) {
							Intent intent = new Intent(activity, RegisterBindActivity.class);
							// Type 4 opens the bind screen with a plain startActivity, whereas the
							// phone row below uses type 5 and waits for a result under request
							// code 100.
							intent.putExtra("type", 4);
							intent.putExtra("phone", phone);
							startActivity(intent);
						}
					} catch (Exception e) {
						CommonUtils.showShortToast(activity, "手机号获取失败");
						e.printStackTrace();
					}
					break;
				case R.id.fm_main_phonenum:
					try {
						if (phone != null && !phone.equals("")) {
							Intent intent = new Intent(activity, RegisterBindActivity.class);
							intent.putExtra("type", 5);
							intent.putExtra("phone", phone);
							// onActivityResult matches this request code and rereads the phone
							// whatever the resultCode, including a cancel.
							startActivityForResult(intent, 100);
						}
					} catch (Exception e) {
						CommonUtils.showShortToast(activity, "手机号获取失败");
						e.printStackTrace();
					}
					break;
				case R.id.fm_main_bindweixin:
					startActivityOf(BindWeixinActivity.class);
					transitionForward();
					break;
				case R.id.fm_main_account_cancel://注销账号
					Intent intent = new Intent(activity, CancelAgreementActivity.class);
					// The account query parameter is the phone as currently loaded, appended to a
					// path under AppConfig.mobileBaseUrl.
					intent.putExtra("URL", AppConfig.mobileBaseUrl + "share/tyyjz/pages/agreement/tyy-cancellationAgreement?account=" + phone);
					startActivity(intent);
					transitionForward();
					break;
				case R.id.fm_main_relieve_personalInfo://解除个人信息收集条款
					// Runs the same teardown as logout, but also sets CFG_IS_SHOW_AGREE to false
					// and ends at WelcomeActivity instead of LoginActivity.
					relieveDialog = CommonUtils.createMoreDialog(activity, "", "确定要撤回收集个人信息吗？"
							, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (relieveDialog != null)
										relieveDialog.dismiss();
									if (uploadDao.countUnfinishedTasks(teacherData.getTeacherid()) > 0) {
										uploadDao.updateUploadByTask(teacherData.getTeacherid());
									}
									liveUploadDao.markTasksForRetry(teacherData.getTeacherid());
									MediaPlayerManager.getInstance().release();
									UserPrefs.setAccount("");
									UserPrefs.setToken("");
									PrefsUtils.clearPrefs(activity);
									application.setCachedList(null);
									CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", false);
									CommonUtils.putBoolean(activity, "CFG_IS_SHOW_AGREE", false);
									application.finishAllActivities();
									Intent intent = new Intent(activity, WelcomeActivity.class);
									startActivity(intent);
								}
							}
							, true, true, false, "确定", "取消");
					break;
				case R.id.fm_main_upload:
					startActivityOf(UploadActivity.class);
					transitionForward();
					break;
				case R.id.fm_main_aboutUs:
					startActivityOf(AboutActivity.class);
					transitionForward();
					break;
				case R.id.fm_main_checkupdata:
					checkUpdate();
					break;
				default:
					break;
			}
		}
	};

	private void checkUpdate() {
		// The installed version code is sent as a string under "oldVer" along with the fixed
		// "appFlag"; the server's reply decides whether an update is offered.
		int versionCode = CommonUtils2.getVersionCode(this);
		Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("appFlag", "17");
		requestMap.put("oldVer", "" + versionCode);
		retrofit.create(MainApi.class).checkNewUpdate(requestMap).enqueue(new UpdateCheckCallback());
	}

	private class UpdateCheckCallback extends AppResponseCallback<UpdateAppData> {
		@Override
		public void handleResponse(Call<UpdateAppData> call, Response<UpdateAppData> response) {
			// A missing response or body ends the callback without any toast.
			if (response == null || response.body() == null)
				return;
			UpdateAppData updateApp = response.body();
			if (updateApp != null) {
				// Code 10000 with an empty or missing list, code 10000 whose first entry lacks
				// oldIsForce, and code 10002 all report that the app is up to date; any other code
				// reports a failed check.
				switch (updateApp.getRtnCode()) {
					case 10000:
						if (updateApp.getRtnData() == null || updateApp.getRtnData().isEmpty()) {
							CommonUtils.showShortToast(activity, "您的版本是最新的");
						} else {
							// Only the first entry is used. When oldIsForce is 1, a long warning
							// toast comes before the dialog; any other non-null value opens the
							// same dialog without it, and the flag is passed through to
							// showUpdateDialog.
							UpdateData updateOldApp = updateApp.getRtnData().get(0);
							if (updateOldApp != null && updateOldApp.getOldIsForce() != null) {
								if (updateOldApp.getOldIsForce() == 1) {
									CommonUtils.showLongToast(activity, "亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的版本吧。");
									updateManager.showUpdateDialog(updateView, activity, updateOldApp, updateOldApp.getOldIsForce());
								} else {
									updateManager.showUpdateDialog(updateView, activity, updateOldApp, updateOldApp.getOldIsForce());
								}
							} else {
								CommonUtils.showShortToast(activity, "您的版本是最新的");
							}
						}
						break;
					case 10002:
						CommonUtils.showShortToast(activity, "您的版本是最新的");
						break;
					default:
						CommonUtils.showShortToast(activity, "检测版本更新失败");
						break;
				}
			} else {
				CommonUtils.showShortToast(activity, "检测版本更新失败");
			}
		}

		@Override
		public void handleFailure(Call<UpdateAppData> call, Throwable t) {
			// Network or conversion failures arrive here and show the same generic failure toast
			// as an unknown return code.
			CommonUtils.showShortToast(activity, "检测版本更新失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The phone is reread from teacherData, so the new number appears only if the bind screen
		// updated teacherData.
		if (requestCode == 100) {
			phone = teacherData.getPhone();
			phoneNumText.setText(phone);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.get().unregister("CONFIG_BIND_REFRESH", bindRefreshDisposable);
	}
}
