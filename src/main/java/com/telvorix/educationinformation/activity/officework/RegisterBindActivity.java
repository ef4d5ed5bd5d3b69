/*
 * Runs a phone-number and SMS-code screen whose behaviour depends on the "type" intent extra:
 * register (1), third-party bind (2), password reset (3), verification of a fixed number (4) and
 * phone change (5). Requesting a code goes through sendSmsCode and SendCodeCallback. On success
 * the callback starts a one-second Timer whose ticks reach countdownHandler, which counts down and
 * re-opens canSendCode. Submitting calls verifyRegisterCode, modifyPhone or bindThirdParty
 * according to registerType. The bind path runs onLoginSuccess, fetchBindTeachers,
 * handleBindTeachers, submitRoleInfo and then onBindComplete, and these steps share loginData and
 * the DAO fields.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.activity.main.UserWebActivity;
import com.telvorix.educationinformation.activity.mine.MyselfInfoEdit1Activity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.LoginBindTeacherData;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.SchoolData;
import com.telvorix.educationinformation.bean.data.EduunitAppData;
import com.telvorix.educationinformation.bean.data.LoginTeacherAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.ClearEditText;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.dao.DeptDao;
import com.telvorix.educationinformation.dao.RoleDao;
import com.telvorix.educationinformation.dao.SchoolDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DesUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 手机号注册
 */
public class RegisterBindActivity extends BaseBussActivity implements
		View.OnClickListener {
	/**
	 * 提交按钮
	 */
	private Button codeButton;
	/**
	 * 手机号
	 */
	private ClearEditText phoneInput;
	/**
	 * 验证码
	 */
	private ClearEditText codeInput;
	/**
	 * 获取验证码
	 */
	private TextView obtainCodeText;
	/**
	 * 提示文字
	 */
	private TextView protocolText, promptText;
	/**
	 * 手机号文本
	 */
	private TextView nameText;
	/**
	 * 注册协议
	 */
	private LinearLayout protocolLayout;
	/**
	 * 注册的方式 1:注册 2:绑定 3:忘记密码
	 */
	private int registerType = 1;
	/**
	 * 手机号分隔线
	 */
	private View nameLine;
	/**
	 * Number passed in by the caller for types 4 and 5. Type 4 sends the SMS to it and verifies
	 * it; type 5 sends it as oldPhone and refuses a new number equal to it.
	 */
	private String phone;
	/**
	 * 记录倒计时
	 */
	private int countdownSeconds = 0;
	/**
	 * Created when the activity is built. It is set to null when the countdown ends or the
	 * activity is destroyed, and SendCodeCallback creates a new one if it finds null.
	 */
	private Timer countdownTimer = new Timer();
	/**
	 * 第三方微信绑定,标识位
	 */
	private String thirdParty = "", thirdName = "";
	/**
	 * 是否允许请求验证码
	 */
	private boolean canSendCode = true;

	/**
	 * Automatic toast setup is turned off here, and findViews calls initToastViews itself right
	 * after super.findViews.
	 */
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_register_bind_layout);
		setShowTitleBar(true);
		setAutoInitToast(false);
	}

	@Override
	public void findViews() {
		super.findViews();
		initToastViews();
		codeButton = (Button) findViewById(R.id.register_btn_code);
		phoneInput = (ClearEditText) findViewById(R.id.register_username);
		codeInput = (ClearEditText) findViewById(R.id.register_input_code);

		obtainCodeText = (TextView) findViewById(R.id.register_obtain_code);
		promptText = (TextView) findViewById(R.id.register_prompt_text);
		protocolText = (TextView) findViewById(R.id.register_protocol_text);
		protocolLayout = (LinearLayout) findViewById(R.id.register_protocol_layout);
		nameText = (TextView) findViewById(R.id.register_name_text);
		nameLine = findViewById(R.id.register_name_line_view);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		codeButton.setOnClickListener(this);
		obtainCodeText.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		// 设置手机号规则,长度为11
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Eleven characters is the only phone length the click handlers accept, so the
				// colour shows whether tapping "get code" can pass validation. A 10-digit entry
				// stays grey.
				if (s.length() == 11) {

					obtainCodeText.setTextColor(getResources().getColor(
							R.color.green_1));

				} else {
					obtainCodeText.setTextColor(getResources().getColor(
							R.color.small_black));
				}
			}
		});
		// 设置验证码状态
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Type 4 hides the phone field, so only the code length matters there. The submit
				// button looks active only when the code has exactly 4 characters.
				if ((phoneInput.getText().toString().length() == 11 || registerType == 4)
						&& s.length() == 4) {
					codeButton
							.setBackgroundResource(R.drawable.btn_login_item);
				} else {
					codeButton
							.setBackgroundResource(R.drawable.btn_login_gray_item);
				}
			}
		});

	}

	@Override
	public void initData() {
		super.initData();
		// Saved school id, default 0. handleBindTeachers prefers the bind entry whose school
		// matches this value.
		schoolId = CommonUtils.getInt(activity, "CFG_LOGINSCHOOLID", 0);
		final Intent intent = getIntent();
		// Without an intent there is no type to configure, so the screen closes.
		if (intent == null) {
			finish();
		} else {
			// Falls back to 1 (register) when the extra is missing. The switch below adjusts the
			// views for each flow.
			registerType = intent.getIntExtra("type", 1);
			switch (registerType) {
			// 注册
			case 1:
				titleText.setText("注册");
				break;
			case 2:
				titleText.setText("手机号绑定");
				codeButton.setText("绑定并登录");
				// Stored for bindThirdParty and for the SetPassWordActivity hand-off when binding
				// returns 10002. Either value may be null if the extra is missing.
				thirdName = intent.getStringExtra("thirdName");
				thirdParty = intent.getStringExtra("thirdParty");
				promptText.setVisibility(View.VISIBLE);
				protocolLayout.setVisibility(View.GONE);
				break;
			// 重置密码
			case 3:
				titleText.setText("手机号验证");
				codeButton.setText("验证并重置密码");
				break;
			// 二次注册,接受短信手机号不可编辑
			case 4:
				titleText.setText("手机号验证");
				// The editable phone field is replaced by a fixed label. The obtain-code link is
				// coloured green here because the phone TextWatcher never fires for this flow.
				phoneInput.setVisibility(View.GONE);
				nameLine.setVisibility(View.GONE);
				nameText.setVisibility(View.VISIBLE);
				obtainCodeText.setTextColor(getResources().getColor(
						R.color.green_1));
				phone = intent.getStringExtra("phone");
				nameText.setText("接收验证码手机号" + phone);
				break;
			// The phone field stays editable for the new number, and the current number is shown
			// in nameText.
			case 5:
				titleText.setText("修改手机号");
				nameText.setVisibility(View.VISIBLE);
				phone = intent.getStringExtra("phone");
				nameText.setText("当前手机号" + phone);
				promptText.setVisibility(View.GONE);
				promptText.setText("温馨提示：若原手机号已订购业务，修改后新手机号将接收不到短信，需联系当地客户经理重新订购。");
				codeButton.setText("完成");
				break;
			default:
				break;
			}
			hideLoading();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn_code:
			// Submit guard: the phone must have 11 characters unless the type is 4, and the code
			// must have at least 4. Otherwise the tap does nothing and shows no message.
			if (registerType == 4
					|| (!StringUtil.isEmpty(phoneInput.getText().toString()) && phoneInput
							.getText().toString().length() == 11)) {
				if (StringUtil.isEmpty(codeInput.getText().toString())
						|| codeInput.getText().toString().length() < 4) {
					break;
				}
			} else {
				break;
			}
			// Loading is shown before dispatch, and each request callback hides it again on a
			// response or failure.
			showLoading();
			// Type 5 changes the phone and type 2 binds the third-party account. Types 1, 3 and 4
			// verify the code, which must then have exactly 4 characters. A 5-character code
			// passes the guard above but is stopped here, with loading hidden again.
			if (registerType == 5) {
				modifyPhone();
			} else if (registerType == 2) {
				// 第三方登录
				bindThirdParty();
			} else if (registerType == 4
					|| phoneInput.getText().toString().length() == 11) {
				if (codeInput.getText().toString().length() != 4) {
					hideLoading();
					break;
				} else {
					verifyRegisterCode();
				}
			}
			break;
		case R.id.register_obtain_code:
			// Rapid repeat taps are dropped before any validation.
			if (CommonUtils.isFastClick()) {
				return;
			}
			/**
			 * registerType==4 短信注册
			 */
			if (registerType != 4
					&& (StringUtil.isEmpty(phoneInput.getText().toString())
							|| phoneInput.getText().toString().length() != 11)) {
				CommonUtils.showShortToast(activity, "请输入正确的手机号");

			} else if (registerType != 4
					&& phoneInput.getText().toString().length() != 11) {
				CommonUtils.showShortToast(activity, "手机号码不正确，请输入正确手机号码");
			} else if (registerType == 5
					&& phoneInput.getText().toString().equals(phone)) {
				CommonUtils.showShortToast(activity, "该手机号与当前手机号相同");

			} else {
				// The flag is cleared before the request is sent, so taps while a request is in
				// flight or the countdown is running do nothing. Error callbacks or the end of the
				// countdown set it back.
				if (canSendCode) {
					canSendCode = false;
					sendSmsCode();
				} else {
					return;
				}
			}
			break;
		case R.id.register_protocol_text:
			// Opens the service agreement in UserWebActivity, using the webType "userAgree" and a
			// title extra.
			Intent userIntent = new Intent();
			userIntent.setClass(activity, UserWebActivity.class);
			userIntent.putExtra("webType", "userAgree");
			userIntent.putExtra("title", "晨曦服务协议");
			startActivity(userIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void sendSmsCode() {
		// The target number is the fixed phone for type 4 and the input field for every other
		// type. "type" carries registerType unchanged.
		final Map<String, Object> params = new HashMap<String, Object>();
		if (registerType == 4) {
			params.put("phone", phone);
		} else {
			params.put("phone", phoneInput.getText().toString());
		}
		params.put("type", registerType);
		MainApi restService = retrofit.create(MainApi.class);
		Call<AppData> call = restService.sendSmsCode(params);
		// The request is asynchronous, and SendCodeCallback handles the result.
		call.enqueue(new SendCodeCallback());
	}

	private class SendCodeCallback extends AppResponseCallback<AppData> {

		@Override
		public void handleResponse(Call<AppData> call,
				Response<AppData> response) {
			if (response != null && response.body() != null) {
				AppData appData = response.body();
				if (appData != null) {
					switch (appData.getRtnCode()) {
					case 10000:
						// On success the countdown starts at 60. The timer first fires after 1000
						// ms and then every 1000 ms. It only posts message 1, because the Timer
						// thread may not touch views and the handler updates them on the main
						// thread.
						countdownSeconds = 60;
						obtainCodeText.setText("重新获取" + countdownSeconds + "秒");
						obtainCodeText.setTextColor(getResources().getColor(
								R.color.small_black));
						if (countdownTimer == null) {
							countdownTimer = new Timer();
						}
						countdownTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								countdownHandler.sendEmptyMessage(1);
							}
						}, 1000, 1000);
						CommonUtils.showShortToast(activity, "验证码已发送！");
						break;
					case 10001:
						// Every non-success code sets canSendCode back to true, so the user can
						// ask again at once after seeing the toast.
						canSendCode = true;
						CommonUtils.showShortToast(activity, "请求失败");
						break;
					case 10008:
						canSendCode = true;
						CommonUtils.showShortToast(activity, "该手机号已注册，请直接登录");
						break;
					case 10002:
						canSendCode = true;
						CommonUtils.showShortToast(activity, "该手机号未注册，请注册");
						break;
					case 10006:
						canSendCode = true;
						CommonUtils.showShortToast(activity, "请输入正确的手机号");
						break;
					case 10104:
						canSendCode = true;
						CommonUtils.showShortToast(activity, "该手机号已被锁定，如有疑问，请联系客服人员！");
						break;
					case 10101:
						canSendCode = true;
						CommonUtils.showShortToast(activity, "获取验证码错误，请重试");
						break;
					case 10106:
						canSendCode = true;
						CommonUtils.showShortToast(activity, "该日短信已达上限，请明天再试");
						break;
					default:
						canSendCode = true;
						CommonUtils.showShortToast(activity, "请求失败");
						break;
					}
				} else {
					canSendCode = true;
					CommonUtils.showShortToast(activity, "请求失败");
				}
			} else {
				canSendCode = true;
				CommonUtils.showShortToast(activity, "请求失败");
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			// A transport failure also re-enables code requests.
			canSendCode = true;
			CommonUtils.showShortToast(activity, "接口响应失败");
		}
	}

	/**
	 * 校验短信验证码
	 */
	private void verifyRegisterCode() {
		final Map<String, Object> params = new HashMap<String, Object>();
		// Uses the same phone choice as sendSmsCode and adds the typed code.
		if (registerType == 4) {
			params.put("phone", phone);
		} else {
			params.put("phone", phoneInput.getText().toString());
		}
		params.put("type", registerType);
		params.put("code", codeInput.getText().toString());
		MainApi restService = retrofit.create(MainApi.class);
		Call<AppData> call = restService.validateSmsCode(params);
		call.enqueue(new VerifyCodeCallback());
	}

	private class VerifyCodeCallback extends AppResponseCallback<AppData> {
		@Override
		public void handleResponse(Call<AppData> call,
				Response<AppData> response) {
			hideLoading();
			if (response != null && response.body() != null) {
				AppData appData = response.body();
				if (appData != null) {
					switch (appData.getRtnCode()) {
					case 10000:
						// Once the code is accepted, SetPassWordActivity receives the flow type
						// and the phone, and this screen finishes so back navigation skips it.
						final Intent intent = new Intent();
						intent.setClass(activity, SetPassWordActivity.class);
						intent.putExtra("type", registerType);
						// 短信注册
						if (registerType == 4) {
							intent.putExtra("phone", phone);
						} else {
							intent.putExtra("phone", phoneInput.getText()
									.toString());
						}
						startActivity(intent);
						finish();
						break;
					case 10006:
						CommonUtils.showShortToast(activity, "请输入正确的手机号");
						break;
					case 10101:
						CommonUtils.showShortToast(activity, "验证码错误");
						break;
					case 10001:
						CommonUtils.showShortToast(activity, "请求失败");
						break;
					default:
						CommonUtils.showShortToast(activity, "请求失败");
						break;
					}
				} else {
					CommonUtils.showShortToast(activity, "请求失败");
				}
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			hideLoading();
			CommonUtils.showShortToast(activity, "接口响应失败");
		}
	}

	/**
	 * 修改手机号
	 */
	private void modifyPhone() {
		final Map<String, Object> params = new HashMap<String, Object>();
		// oldPhone is the number passed in and newPhone is the input field. istdSp carries
		// subscribeFlag, which is 0 on the first attempt and 1 after the user confirms the 10111
		// dialog.
		params.put("oldPhone", phone);
		params.put("newPhone", phoneInput.getText().toString());
		params.put("code", codeInput.getText().toString());
		params.put("operator", teacherData.getNickName());
		params.put("operatorId", teacherData.getUsersid());
		params.put("istdSp", subscribeFlag);
		MainApi restService = retrofit.create(MainApi.class);
		Call<AppData> call = restService.changePhone(params);
		call.enqueue(new ModifyPhoneCallback());
	}

	private class ModifyPhoneCallback extends AppResponseCallback<AppData> {
		@Override
		public void handleResponse(Call<AppData> call,
				Response<AppData> response) {
			hideLoading();
			if (response != null && response.body() != null) {
				AppData appData = response.body();
				if (appData != null) {
					switch (appData.getRtnCode()) {
					case 10000:
						try {
							// On success the new number is run through DesUtils.desEncrypt and
							// saved under CFG_LOGINNAME, and the application's login teacher gets
							// the new phone. If anything here throws, the trace is printed and the
							// success toast and exit still follow.
							String phoneInfo = DesUtils.desEncrypt(phoneInput.getText()
									.toString().trim(), "edu_info");
							CommonUtils.putString(activity, "CFG_LOGINNAME", phoneInfo);
							teacherData.setPhone(phoneInput.getText()
									.toString());
							((MainApplication) activity.getApplication())
									.setLoginTeacher(teacherData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						CommonUtils.showShortToast(activity, "修改成功");
						transitionBack();
						finish();
						break;
					case 10006:
						CommonUtils.showShortToast(activity, "请输入正确的手机号");
						break;
					case 10101:
						CommonUtils.showShortToast(activity, "验证码错误");
						break;
					case 10001:
						CommonUtils.showShortToast(activity, "请求失败");
						break;
					// The server asks for confirmation. The dialog is kept in confirmDialog so its
					// confirm listener can dismiss it. The listener then calls modifyPhone again
					// with subscribeFlag set to 1.
					case 10111:
						confirmDialog = CommonUtils
								.createMoreDialog(activity,
										null,
										"您修改的手机号已订购家长版业务，确定要退订并修改此手机号吗？",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												if (confirmDialog != null)
													confirmDialog.dismiss();
												subscribeFlag = 1;
												modifyPhone();
											}
										}, true, false, false, null, null);
						confirmDialog.show();
						break;
					default:
						CommonUtils.showShortToast(activity, "请求失败");
						break;
					}
				} else {
					CommonUtils.showShortToast(activity, "请求失败");
				}
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			hideLoading();
			CommonUtils.showShortToast(activity, "接口响应失败");
		}
	}

	/**
	 * 第三方登录绑定手机号
	 */
	private void bindThirdParty() {
		final Map<String, Object> params = new HashMap<String, Object>();
		// The request type is the fixed value 1, not registerType. A missing third-party name is
		// sent as an empty nickname, and a null device key is sent as an empty imsi.
		params.put("phone", phoneInput.getText().toString());
		params.put("type", 1);
		params.put("code", codeInput.getText().toString());
		params.put("thirdParty", thirdParty);
		if (StringUtil.isEmpty(thirdName)) {
			params.put("nickName", "");
		} else {
			params.put("nickName", thirdName);
		}
		params.put("imsi", CommonUtils2.getDeviceKey(activity) == null ? ""
				: CommonUtils2.getDeviceKey(activity));
		MainApi restService = retrofit.create(MainApi.class);
		Call<LoginTeacherAppData> call = restService.bindThirdPartyUser(params);
		call.enqueue(new LoginBindCallback());
	}

	private class LoginBindCallback extends
			AppResponseCallback<LoginTeacherAppData> {
		@Override
		public void handleResponse(Call<LoginTeacherAppData> call,
				Response<LoginTeacherAppData> response) {
			hideLoading();
			if (response != null && response.body() != null) {
				LoginTeacherAppData appData = response.body();
				if (appData != null) {
					switch (appData.getRtnCode()) {
					// The returned find URL is saved before the login data is processed.
					case 10000:
						CommonUtils.showShortToast(activity, "绑定成功");
						String findUrl = appData.getFindUrl();
						CommonUtils.putString(activity, "CFG_FIND_URL", findUrl);
						onLoginSuccess(appData);
						break;
					case 10001:
						CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
						break;
					case 10003:
						CommonUtils.showShortToast(activity, "接口响应失败");
						break;
					case 10002:
						// The server reports that the account needs a password, so
						// SetPassWordActivity gets the phone and the third-party details to finish
						// the bind there.
						final Intent intent = new Intent();
						intent.setClass(activity, SetPassWordActivity.class);
						intent.putExtra("type", registerType);
						intent.putExtra("phone", phoneInput.getText()
								.toString());
						intent.putExtra("thirdParty", thirdParty);
						intent.putExtra("thirdName", thirdName);
						startActivity(intent);
						transitionForward();
						finish();
						break;
					case 10008:
						// Tapping the single "got it" button closes this screen.
						CommonUtils
								.createMoreDialog(activity,
										null,
										"该账号已绑定其他微信账号，请先登录APP进行解绑！",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												finish();
											}
										}, false, false, false, "知道了", null).show();

						break;
					case 10101:
						CommonUtils.showShortToast(activity, "用户名或密码验证错误！");
						break;
					case 10103:
						CommonUtils.showShortToast(activity, "亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的版本吧。");
						break;
					case 10104:
						CommonUtils.showShortToast(activity, "该用户已被注销");
						break;
					default:
						CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
						break;
					}
				} else {
					CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
				}
			}
		}

		@Override
		public void handleFailure(Call<LoginTeacherAppData> call, Throwable t) {
			hideLoading();
			CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
		}
	}

	private void onLoginSuccess(LoginTeacherAppData appData) {
		// Publishes the returned teacher, saves groupId statically and stores the phone and
		// password after desEncrypt. If encryption throws, null is written for both keys. It then
		// turns on auto-login, clears the local stores and records the WeChat state before loading
		// bind entries.
		loginData = appData.getLoginData();
		if (loginData != null) {
			MainApplication mainApp = ((MainApplication) activity
					.getApplication());
			MainApplication.groupId = loginData.getGroupid();
			application.setLoginTeacher(loginData);
			String phoneInfo = null, passwordInfo = null;
			try {
				phoneInfo = DesUtils.desEncrypt(appData.getPhone(), "edu_info");
				passwordInfo = DesUtils.desEncrypt(appData.getPassWord(), "edu_info");
			} catch (Exception e) {
				e.printStackTrace();
			}
			CommonUtils.putString(activity, "CFG_LOGINNAME", phoneInfo);
			CommonUtils.putString(activity, "CFG_LOGINPASSWORD", passwordInfo);
			CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", true);
			resetLoginDataStores();
			application.setWxBinding(appData.getIsWXBinding());
			application.setWxNickName(appData.getWxNickName());
			// The user id is used as loginId for the bind-entry query.
			fetchBindTeachers(loginData.getUsersid());
		} else {
			hideLoading();
			CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
		}
	}

	public void fetchBindTeachers(int loginId) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginId", loginId + "");
		MainApi restService = retrofit.create(MainApi.class);
		Call<LoginBindTeacherData> call = restService
				.selectLoginSchools(params);
		call.enqueue(new BindTeacherCallback());
	}

	private class BindTeacherCallback extends
			AppResponseCallback<LoginBindTeacherData> {
		@Override
		public void handleResponse(Call<LoginBindTeacherData> call,
				Response<LoginBindTeacherData> response) {
			if (response != null && response.body() != null) {
				LoginBindTeacherData appData = response.body();
				// A non-success code or an empty list falls back to resetLoginData, which still
				// finishes with navigation.
				if (appData != null && appData.getRtnCode() == 10000) {
					if (appData.getRtnData() != null
							&& !appData.getRtnData().isEmpty()) {
						List<LoginBindTeacherData> bindTeachers = appData
								.getRtnData();
						handleBindTeachers(bindTeachers);
					} else {
						resetLoginData();
					}
				} else {
					resetLoginData();
				}
			}
		}

		@Override
		public void handleFailure(Call<LoginBindTeacherData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "获取模块失败");
			resetLoginData();
		}
	}

	/**
	 * The last entry is used by default and is then replaced by the first entry whose school
	 * matches schoolId. Example: schools [5,7,9] with saved id 7 pick the second entry; a saved id
	 * of 0 with no match keeps the entry for school 9.
	 */
	private void handleBindTeachers(List<LoginBindTeacherData> bindTeachers) {
		if (bindTeachers != null && !bindTeachers.isEmpty()) {
			// The stores are cleared again so the inserts below start from empty tables.
			resetLoginDataStores();
			CommonUtils.putBoolean(activity, "CFG_IS_HAVE_SCHOOL", true);
			bindTeacher = bindTeachers.get(bindTeachers.size() - 1);
			applyBindTeacher(bindTeacher);
			for (LoginBindTeacherData btd : bindTeachers) {
				if (btd.getSchoolid() == schoolId) {
					bindTeacher = btd;
					applyBindTeacher(bindTeacher);
					break;
				}
			}
			if (loginData != null) {
				MainApplication.imSwitch = loginData.getImSwitch();
				// Only entries that share the chosen teacherid are saved as schools. These are the
				// schools this teacher can switch between.
				ArrayList<SchoolData> schoolList = new ArrayList<SchoolData>();
				for (LoginBindTeacherData btd : bindTeachers) {
					if (btd.getTeacherid() == bindTeacher.getTeacherid()) {
						SchoolData school = new SchoolData();
						school.setSchoolid(btd.getSchoolid());
						school.setSchoolname(btd.getSchoolname());
						school.setFlag(btd.getUpSchoolId());
						schoolList.add(school);
					}
				}
				schoolDao.insertSchools(schoolList);
				application.setBindTeachers(bindTeachers);
				// The first role becomes the stored login role. Class information is requested
				// only when the chosen school id is positive; otherwise the school data is reset.
				if (loginData.getRoles() != null
						&& !loginData.getRoles().isEmpty()) {
					CommonUtils.putInt(RegisterBindActivity.this, "CFG_LOGINROLEID",
							loginData.getRoles().get(0).getRoleid());
					CommonUtils.putString(RegisterBindActivity.this,
							"CFG_LOGINROLENAME", loginData.getRoles().get(0)
									.getRolename());
					if (loginData.getSchoolid() > 0) {
						bindStep = 0;
						submitRoleInfo(loginData.getRoles().get(0));
					} else {
						resetLoginData();
					}
				} else {
					resetLoginData();
				}
			}
		} else {
			resetLoginData();
		}
	}

	private LoginTeacherData loginData;
	private LoginBindTeacherData bindTeacher;
	private ClassDao classDao;
	private SchoolDao schoolDao;
	private RoleDao roleDao;
	private DeptDao deptDao;
	private volatile int bindStep;

	/**
	 * Puts loginData into a no-school state and sets a single placeholder role with id 0, so the
	 * roles list is never empty. It then publishes the data and finishes the flow.
	 */
	private void resetLoginData() {
		CommonUtils.putBoolean(activity, "CFG_IS_HAVE_SCHOOL", false);
		loginData.setSchoolid(0);
		loginData.setTeacherid(0);
		loginData.setSchoolname("");
		loginData.setName("");
		loginData.setSalesMan("");
		loginData.setSalesManPhone("");
		loginData.setUpSchoolId(0);
		loginData.setDeptId(0);
		List<Role> roles = new ArrayList<Role>();
		Role role = new Role();
		role.setRoleid(0);
		role.setRolename("");
		roles.add(role);
		loginData.setRoles(roles);
		loginData.setBusiness(0);
		loginData.setSchoolType(0);
		loginData.setImSwitch(0);
		application.setLoginTeacher(loginData);
		bindStep = 2;
		onBindComplete();
	}

	/**
	 * Creates the four DAOs only when they are still null, then empties every table. Both
	 * onLoginSuccess and handleBindTeachers depend on this before they write new data.
	 */
	private void resetLoginDataStores() {
		if (classDao == null) {
			classDao = new ClassDao(activity);
		}
		if (schoolDao == null) {
			schoolDao = new SchoolDao(activity);
		}
		if (roleDao == null) {
			roleDao = new RoleDao(activity);
		}
		if (deptDao == null) {
			deptDao = new DeptDao(this);
		}
		classDao.deleteAll();
		schoolDao.deleteAll();
		roleDao.deleteAll();
		deptDao.deleteAll();
	}

	private void submitRoleInfo(Role role) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Every numeric value is sent as a string, and groupid carries the user id. A null device
		// key is sent as an empty imsi.
		params.put("roleid", role.getRoleid() + "");
		params.put("teacherid", loginData.getTeacherid() + "");
		params.put("schoolid", loginData.getSchoolid() + "");
		params.put("groupid", loginData.getUsersid() + "");
		params.put("roleName", role.getRolename() + "");
		params.put("platform", "17");
		params.put("appver", CommonUtils2.getVersionCode(activity) + "");
		params.put("phonemodel", CommonUtils2.getDeviceModel());
		params.put("sysver", CommonUtils2.getSystemVersion());
		params.put("imsi",
				CommonUtils2.getDeviceKey(activity) == null ? "" : CommonUtils2
						.getDeviceKey(activity));
		MainApi restService = retrofit.create(MainApi.class);
		Call<EduunitAppData> call = restService
				.getLoginEduunitByTeacherAndRole(params);
		// The role id is passed into the callback so the stored classes are keyed by that role.
		call.enqueue(new ClassInfoCallback(role.getRoleid()));
	}

	private class ClassInfoCallback extends
			AppResponseCallback<EduunitAppData> {
		private int roleId;

		public ClassInfoCallback(int roleId) {
			this.roleId = roleId;
		}

		@Override
		public void handleResponse(Call<EduunitAppData> call,
				Response<EduunitAppData> response) {
			if (response != null && response.body() != null) {
				EduunitAppData appData = response.body();
				// On success the classes are stored under the application's current school id and
				// role. Units, group and isPerfect are copied onto the static login teacher.
				if (appData != null
						&& appData.getRtnCode() == 10000) {
					if (appData.getRtnData() != null
							&& !appData.getRtnData().isEmpty()) {
						ClassDao unitDao = new ClassDao(activity);
						unitDao.insertClasses(appData.getRtnData(),
								application.getLoginTeacher().getSchoolid(),
								roleId);
						MainApplication.loginTeacher.setUnits(
								appData.getRtnData());
					}
					if (appData.getGroup() != null) {
						MainApplication.loginTeacher
								.setGroup(appData.getGroup());
					}
					MainApplication.loginTeacher.setIsPerfect(
							appData.getIsPerfect());
				}
				// Any non-null response ends the flow, whether or not it succeeded, so the user is
				// not left on this screen.
				onBindComplete();
			}
		}

		@Override
		public void handleFailure(Call<EduunitAppData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "获取班级失败");
			onBindComplete();
		}
	}

	/**
	 * The single exit point for the bind chain: it hides loading and then leaves the screen.
	 */
	private void onBindComplete() {
		hideLoading();
		navigateToMain();

	}

	private void navigateToMain() {
		CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", true);
		Log.i("dev",
				"注册页" + application.getLoginTeacher().getIsPerfect() + "");
		Intent intent = null;
		// An isPerfect value of 1 opens the profile editor in register mode (type 1); any other
		// value opens the main screen. In both cases this screen finishes.
		if (application.getLoginTeacher().getIsPerfect() == 1) {
			intent = new Intent(activity, MyselfInfoEdit1Activity.class);
			intent.putExtra("type", 1);// 注册
		} else {
			intent = new Intent(activity, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Copies the school-specific fields of one bind entry into loginData and publishes it. It also
	 * makes sure schoolDao exists for the insertSchools call in handleBindTeachers.
	 */
	private void applyBindTeacher(LoginBindTeacherData btd) {
		loginData.setSchoolid(btd.getSchoolid());
		loginData.setTeacherid(btd.getTeacherid());
		loginData.setSchoolname(btd.getSchoolname());
		loginData.setName(btd.getName());
		loginData.setSalesMan(btd.getSalesMan());
		loginData.setSalesManPhone(btd.getSalesManPhone());
		loginData.setUpSchoolId(btd.getUpSchoolId());
		loginData.setDeptId(btd.getDeptId());
		loginData.setRoles(btd.getRoles());
		loginData.setBusiness(btd.getBusiness());
		loginData.setSchoolType(btd.getSchoolType());
		loginData.setImSwitch(btd.getImSwitch());
		application.setLoginTeacher(loginData);
		if (schoolDao == null) {
			schoolDao = new SchoolDao(this);
		}
	}

	private Dialog confirmDialog;
	/**
	 * Sent as istdSp. It changes from 0 to 1 only through the 10111 confirmation dialog.
	 */
	private int subscribeFlag = 0;

	@Override
	public void onDestroy() {
		// Cancelling the timer stops ticks from posting to the handler after the screen is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * 记录计时
	 */
	Handler countdownHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick lowers the counter and updates the label; for example, 60 becomes "59"
				// after the first second. At zero the timer is cancelled and set to null so the
				// next successful send creates a new one. The flag is opened again and the link
				// turns green.
				if (countdownSeconds > 0) {
					countdownSeconds--;
					obtainCodeText.setText("重新获取" + countdownSeconds + "秒");
				} else {
					// 倒计时结束，停止计时器
					if (countdownTimer != null) {
						countdownTimer.cancel();
					}
					countdownTimer = null;
					canSendCode = true;
					obtainCodeText.setText("重新获取");
					obtainCodeText.setTextColor(getResources().getColor(
							R.color.green_1));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

}
