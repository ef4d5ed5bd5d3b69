/*
 * Checks the SMS code sent to a phone number, logs the user in, picks a school binding, loads that
 * school's classes and role modules, then opens the next screen. initData reads the phone,
 * password, code type and WeChat extras from the intent and asks the server to send a code. A
 * Timer feeds countdownHandler to run the resend countdown. The code reaches the server either
 * when the PhoneCode input reports it complete or when SmsObserver and smsHandler fill it in from
 * a new inbox message. After a successful check, LoginCallback, handleLoginResult, loadBindList
 * and handleBindList run as a chain that ends with two parallel requests, fetchUnits and
 * fetchModules. Each of their callbacks calls onStepDone, and the shared stepCount reaching 2
 * triggers enterMainPage. The flags canRequestCode and verifying are shared across these callbacks
 * and stop duplicate send-code and validate requests.
 */
package com.telvorix.educationinformation.activity.officework;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.activity.mine.MyselfInfoEdit1Activity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.LoginBindTeacherData;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.SchoolData;
import com.telvorix.educationinformation.bean.data.EduunitAppData;
import com.telvorix.educationinformation.bean.data.LoginTeacherAppData;
import com.telvorix.educationinformation.bean.data.RoleModuleButtonAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.PhoneCode;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.dao.DeptDao;
import com.telvorix.educationinformation.dao.RoleDao;
import com.telvorix.educationinformation.dao.SchoolDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DesUtils;
import com.telvorix.educationinformation.util.PrefsUtils;
import com.telvorix.educationinformation.util.RequestEncryptor;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterBindActivity2 extends BaseBussActivity implements View.OnClickListener {
    /**
     * Set from the "userPhone" and "userPas" intent extras and sent with every validate request;
     * handleLoginResult later stores both DES-encrypted in preferences.
     */
    private String phone;//手机号
    private String password;//密码
    private TextView phoneText;//手机号
    private PhoneCode codeInput;//验证码输入框
    private TextView obtainCodeButton;//获取验证码按钮

    private Dialog progressDialog;//对话框
    /**
     * Cleared before each send-code request. It is set back to true on any send-code error or
     * failure, and again when the countdown reaches zero, so at most one send-code request is
     * pending at a time.
     */
    private boolean canRequestCode = true;//可以请求验证码
    /**
     * Set true just before a validate request is sent. It goes back to false on network failure,
     * on a reply whose code is not 10000, or when the login data is empty. Both the input listener
     * and smsHandler check it, so only one validate request goes out.
     */
    private boolean verifying = false;//正在校验验证码
    private int countdownSeconds = 0;//倒计时秒数
    /**
     * Created up front, and recreated in SendCodeCallback after countdownHandler cancels and nulls
     * it, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer countdownTimer = new Timer();

    /**
     * Overwritten in initData by the "type" extra (default 0). Value 1 selects bindPhone, 2
     * selects registerThirdParty and 4 selects registerAccount; any other value sends no validate
     * request. The same value is also sent as "type" when asking for a code.
     */
    private int codeType = 1;// 验证码类型
    /**
     * Read only by registerAccount, which adds the third-party fields when it is true.
     */
    private boolean isWxLogin;// true:微信登陆 false:非微信登陆
    private String thirdPartyId;//微信 第三方 id
    private String nickName;//微信 第三方 name

    private SmsObserver smsObserver;//短信监听
    /**
     * Written by SmsObserver just before it posts message 1 to smsHandler, which reads it.
     */
    private String smsBody;//短信内容

    /**
     * Set in handleLoginResult. applyBinding and applyEmptySchool overwrite its school fields in
     * place and publish it to the application again.
     */
    private LoginTeacherData loginData;//登陆数据
    private LoginBindTeacherData selectedBinding;//选中数据

    /**
     * Created lazily by initManagers and left null until the first successful login reply.
     */
    private SchoolDao schoolDao;
    private DeptDao deptDao;
    private ClassDao classDao;
    private RoleDao roleDao;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_register_bind_layout2);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        obtainCodeButton = (TextView) findViewById(R.id.register_obtain_code);
        phoneText = (TextView) findViewById(R.id.phone_tv);
        codeInput = (PhoneCode) findViewById(R.id.pc_1);

        // One dialog is reused for every validate attempt: it is shown before dispatch and
        // dismissed by LoginCallback on both response and failure.
        progressDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        obtainCodeButton.setOnClickListener(this);
        codeInput.setOnCodeChangeListener(new PhoneCode.OnCodeChangeListener() {
            @Override
            public void onCodeComplete(String code) {

                Log.i("RegisterBind", "验证码输入完");
                // A request is already in flight, or a successful login is continuing, so a second
                // completion is ignored.
                if (verifying) {
                    return;
                }
                verifying = true;

                progressDialog.show();
                if (codeType == 1) {//手机号注册
                    bindPhone();
                } else if (codeType == 2) {
                    registerThirdParty();//微信注册
                } else if (codeType == 4) {
                    registerAccount();
                }
            }

            @Override
            public void onCodeIncomplete() {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The school id saved at the last login, 0 when absent; handleBindList prefers a binding
        // with this school.
        schoolId = CommonUtils.getInt(activity, "CFG_LOGINSCHOOLID", 0);//学校 ID
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            smsObserver = new SmsObserver(smsHandler);
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        }

        if (getIntent() != null) {
            isWxLogin = getIntent().getBooleanExtra("iswx", false);
            thirdPartyId = getIntent().getStringExtra("thirdParty");//微信id
            nickName = getIntent().getStringExtra("nickName");//微信昵称
        }

        codeInput.showKeyboard();
        Intent intent = getIntent();

        // With no intent there is no phone number to verify, so the screen closes.
        if (intent == null) {
            finish();
        } else {
            titleText.setText("手机号验证");
            phone = intent.getStringExtra("userPhone");
            password = intent.getStringExtra("userPas");
            codeType = intent.getIntExtra("type", 0);

            phoneText.setText(phone + "");
            // Asks for a code automatically once on opening, but only when a phone number and a
            // positive type came in. canRequestCode is cleared first so the resend button cannot
            // overlap this request.
            if (canRequestCode && !StringUtil.isEmpty(phone) && codeType > 0) {
                canRequestCode = false;
                requestVerifyCode();//发送短信输入验证码
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_obtain_code:
                // The button text reads "重新获取" only after countdownHandler finishes a countdown;
                // while counting it shows "N秒", so taps during the countdown do nothing.
                if (canRequestCode && "重新获取".equals(obtainCodeButton.getText() + "")) {
                    canRequestCode = false;
                    requestVerifyCode();//发送短信输入验证码
                }
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // Sent as plain parameters, unlike the three validate requests below, which pass through
        // RequestEncryptor.encryptParams first.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", codeType);

        MainApi myinfoService = retrofit.create(MainApi.class);
        myinfoService.sendSmsCode(params).enqueue(new SendCodeCallback());
    }

    /**
     * 微信注册
     */
    private void registerThirdParty() {
        // The WeChat path always sends type 1 with the third-party id and nickname. The device key
        // is sent as an empty string when CommonUtils2.getDeviceKey returns null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("thirdParty", thirdPartyId);//绑定id
        params.put("nickName", nickName);//绑定name
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", codeInput.getCode());
        params.put("imsi",
                CommonUtils2.getDeviceKey(activity) == null ? "" : CommonUtils2.getDeviceKey(activity));

        HashMap<String, Object> paramMap = RequestEncryptor.encryptParams(params);
        MainApi myinfoService = retrofit.create(MainApi.class);
        myinfoService.validateWeiXinRegCode(paramMap).enqueue(new LoginCallback());

    }

    /**
     * 手机号注册
     */
    private void bindPhone() {
        // Phone and password with the typed or auto-filled code, encrypted and posted to
        // validateRegCode; the reply goes to LoginCallback.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", codeInput.getCode());
        params.put("imsi",
                CommonUtils2.getDeviceKey(activity) == null ? "" : CommonUtils2.getDeviceKey(activity));

        HashMap<String, Object> paramMap = RequestEncryptor.encryptParams(params);
        MainApi myinfoService = retrofit.create(MainApi.class);
        myinfoService.validateRegCode(paramMap).enqueue(new LoginCallback());
    }

    /**
     * 校验验证码，微信登陆时带上第三方信息
     */
    private void registerAccount() {
        // Posts to validateChangePassCode. The WeChat fields and type 1 are added only when the
        // activity was opened with iswx set, so the same path serves both plain and WeChat logins.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        if (isWxLogin) {
            params.put("type", 1);
            params.put("thirdParty", thirdPartyId);//绑定id
            params.put("nickName", nickName);//绑定name
        }
        params.put("code", codeInput.getCode());
        params.put("imsi",
                CommonUtils2.getDeviceKey(activity) == null ? "" : CommonUtils2.getDeviceKey(activity));

        HashMap<String, Object> paramMap = RequestEncryptor.encryptParams(params);
        MainApi myinfoService = retrofit.create(MainApi.class);
        myinfoService.validateChangePassCode(paramMap).enqueue(new LoginCallback());
    }

    /**
     * 发送短信回调
     */
    private class SendCodeCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10101:// 获取验证码错误
                            canRequestCode = true;
                            CommonUtils.showShortToast(activity, "获取验证码错误，请重试");
                            break;
                        case 10104:// 该手机号已被锁定
                            canRequestCode = true;
                            CommonUtils.showShortToast(activity, "该手机号已被锁定，如有疑问，请联系客服人员！");
                            break;
                        case 10008:// 该手机号已注册
                            canRequestCode = true;
                            CommonUtils.showShortToast(activity, "该手机号已注册，请直接登录");
                            break;
                        case 10006: // 请输入正确的手机号
                            canRequestCode = true;
                            CommonUtils.showShortToast(activity, "请输入正确的手机号");
                            break;
                        case 10106:// 该日短信已达上限
                            canRequestCode = true;
                            CommonUtils.showShortToast(activity, "该日短信已达上限，请明天再试");
                            break;
                        case 10000:// 成功
                            // The countdown starts at 60 and ticks every 1000 ms after a first
                            // delay of 1000 ms. Ticks 1 through 60 show 59秒 down to 0秒, and tick
                            // 61 sees 0 and ends the countdown, roughly 61 seconds in all. The
                            // TimerTask runs on the timer's own thread, so it only posts message 1
                            // to countdownHandler, which updates the view on the main thread.
                            countdownSeconds = 60;
                            obtainCodeButton.setText(countdownSeconds + "秒");
                            obtainCodeButton.setTextColor(getResources().getColor(R.color.small_black));
                            if (countdownTimer == null) {
                                countdownTimer = new Timer();
                            }
                            countdownTimer.schedule(new TimerTask() {
                                public void run() {
                                    countdownHandler.sendEmptyMessage(1);
                                }
                            }, 1000, 1000);
                            break;
                        case 10002:// 该手机号未注册，请注册
                            canRequestCode = true;
                            CommonUtils.showShortToast(activity, "该手机号未注册，请注册");
                            break;
                        case 10001:
                            canRequestCode = true;
                            CommonUtils.showShortToast(activity, "请求失败");
                            break;
                        default:
                            canRequestCode = true;
                            CommonUtils.showShortToast(activity, "请求失败");
                            break;
                    }
                } else {
                    canRequestCode = true;
                    CommonUtils.showShortToast(activity, "请求失败");
                }
            } else {
                canRequestCode = true;
                CommonUtils.showShortToast(activity, "请求失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            canRequestCode = true;
            CommonUtils.showShortToast(activity, "接口响应失败");
        }
    }

    /**
     * 更改时间
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (countdownSeconds > 0) {
                    countdownSeconds = countdownSeconds - 1;
                    obtainCodeButton.setText(countdownSeconds + "秒");
                } else {
                    // Cancelling and nulling the timer stops further ticks and makes the next
                    // successful send-code reply create a fresh Timer.
                    countdownTimer.cancel();
                    countdownTimer = null;

                    canRequestCode = true;
                    obtainCodeButton.setText("重新获取");
                    obtainCodeButton.setTextColor(getResources().getColor(R.color.green_1));
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 登陆回调
     */
    private class LoginCallback extends AppResponseCallback<LoginTeacherAppData> {
        @Override
        public void handleResponse(Call<LoginTeacherAppData> call, Response<LoginTeacherAppData> response) {
            // verifying stays true only for a 10000 reply, so a rejected code lets the user enter
            // another. After success it keeps blocking SMS auto-fill while the login chain
            // continues.
            progressDialog.dismiss();
            verifying = response != null && response.body() != null && response.body().getRtnCode() == 10000;
            if (response != null && response.body() != null) {
                LoginTeacherAppData data = response.body();

                Gson gson = new Gson();
                Log.e("RegisterLogin",gson.toJson(data));

                if (data != null) {
                    String result = data.getResult();
                    if (data.getRtnCode() == 10000) {
                        MainApplication MainAPP = (MainApplication) activity.getApplication();
                        // The static base path and find URL from the login reply are stored before
                        // the login data is processed further.
                        MainApplication.staticBasePath = data.getStaticBasePath();
                        String findUrl = data.getFindUrl();

                        CommonUtils.putString(activity, "CFG_FIND_URL", findUrl);
                        handleLoginResult(data);
                    } else {
                        // The server's own result text is shown when present; otherwise a generic
                        // failure message is shown.
                        if (!StringUtil.isEmpty(result)) {
                            CommonUtils.showShortToast(activity, "" + result);
                        } else {
                            CommonUtils.showShortToast(activity, "请求失败");
                        }
                    }
                } else {
                    CommonUtils.showShortToast(activity, "请求失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<LoginTeacherAppData> call, Throwable t) {
            verifying = false;
            CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
            progressDialog.dismiss();
        }
    }

    /*登陆回调处理数据*/
    private void handleLoginResult(LoginTeacherAppData data) {
        // Publishes the login teacher and stores the credentials for auto-login. It then wipes the
        // local tables and records the WeChat binding state. It finishes by requesting the school
        // bindings for the user's usersid, which continues the chain in LoginBindCallback.
        loginData = data.getLoginData();
        if (loginData != null) {
            MainApplication mainapplication = (MainApplication) activity.getApplication();
            MainApplication.groupId = loginData.getGroupid();
            application.setLoginTeacher(loginData);

            String enableLoginName = null;
            String enableLoginPas = null;

            // Phone and password are DES-encrypted with a fixed key string. If encryption throws,
            // the trace is printed and the null values are still written below.
            try {
                enableLoginName = DesUtils.desEncrypt(phone, "edu_info");// 将登陆名进行DES密钥加密
                enableLoginPas = DesUtils.desEncrypt(password, "edu_info");// 将登陆密码进行DES密钥加密
            } catch (Exception e) {
                e.printStackTrace();
            }

            CommonUtils.putString(activity, "CFG_LOGINNAME", enableLoginName);
            CommonUtils.putString(activity, "CFG_LOGINPASSWORD", enableLoginPas);
            CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", true);

            // Creates the DAOs on first use and deletes every class, school, role and department
            // row, so rows from an earlier login do not mix with the new account's data.
            initManagers();

            application.setWxBinding(data.getIsWXBinding());
            application.setWxNickName(data.getWxNickName());

            loadBindList(loginData.getUsersid());//绑定列表
        } else {
            // No login data came back, so verifying is reset to allow another attempt.
            verifying = false;
            CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
        }
    }

    /**
     * 绑定列表
     *
     * @param loginid
     */
    public void loadBindList(int loginid) {
        // The user id is sent as a string under "loginId".
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("loginId", loginid + "");

        MainApi regSchoolsService = retrofit.create(MainApi.class);
        regSchoolsService.selectLoginSchools(paramMap).enqueue(new LoginBindCallback());
    }

    /**
     * 绑定回调
     */
    private class LoginBindCallback extends AppResponseCallback<LoginBindTeacherData> {
        @Override
        public void handleResponse(Call<LoginBindTeacherData> call, Response<LoginBindTeacherData> response) {
            if (response != null && response.body() != null) {
                LoginBindTeacherData data = response.body();
                if (data != null && data.getRtnCode() == 10000) {
                    if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                        List<LoginBindTeacherData> teacherData = data.getRtnData();
                        handleBindList(teacherData);
                    } else {
                        applyEmptySchool();//不绑定学校，也登陆
                    }
                } else {
                    applyEmptySchool();//不绑定学校，也登陆
                }
            }
        }

        @Override
        public void handleFailure(Call<LoginBindTeacherData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取模块失败");
            applyEmptySchool();//不绑定学校，也登陆
        }
    }

    /**
     * Counts completed steps toward 2. It is reset to 0 before the class and module requests
     * start, and set to 2 by applyEmptySchool.
     */
    private volatile int stepCount;//完成数量

    /*绑定列表回调处理数据*/
    private void handleBindList(List<LoginBindTeacherData> teacherData) {
        // initManagers runs again here, clearing the tables once more before this binding's
        // schools are inserted.
        if (teacherData != null && !teacherData.isEmpty()) {//拿到学校ID  角色ID 获取班级，模块
            initManagers();
            CommonUtils.putBoolean(activity, "CFG_IS_HAVE_SCHOOL", true);//绑定了学校

            // The last entry is the default; the loop then takes the first entry whose school
            // matches the saved schoolId. With bindings for schools 3, 7 and 9, a saved id of 7
            // selects 7, while a saved id of 0 or 5 keeps 9.
            selectedBinding = teacherData.get(teacherData.size() - 1);//取出列表当中最后一个数据
            applyBinding(selectedBinding);
            for (LoginBindTeacherData tcc : teacherData) {
                if (tcc.getSchoolid() == schoolId) {
                    selectedBinding = tcc;//取出上次登陆学校数据
                    applyBinding(selectedBinding);
                    break;
                }
            }

            if (loginData != null) {
                MainApplication.imSwitch = loginData.getImSwitch();

                ArrayList<SchoolData> schLst = new ArrayList<>();
                // Inserts only the schools of entries that share the selected entry's teacher id.
                // With (teacher 11, school 3), (teacher 11, school 7) and (teacher 12, school 9),
                // selecting teacher 11 stores schools 3 and 7.
                for (LoginBindTeacherData tcx : teacherData) {//获取当前选中的学校列表
                    if (tcx.getTeacherid() == selectedBinding.getTeacherid()) {
                        SchoolData item = new SchoolData();
                        item.setSchoolid(tcx.getSchoolid());
                        item.setSchoolname(tcx.getSchoolname());
                        item.setFlag(tcx.getUpSchoolId());
                        schLst.add(item);
                    }
                }
                schoolDao.insertSchools(schLst);//插入数据库当中

                application.setBindTeachers(teacherData);//绑定老师数据

                // applyBinding replaced the roles with those of the selected binding, and its
                // first role is saved as the current login role.
                if (loginData.getRoles() != null && !loginData.getRoles().isEmpty()) {
                    CommonUtils.putInt(this, "CFG_LOGINROLEID", loginData.getRoles().get(0).getRoleid());
                    CommonUtils.putString(this, "CFG_LOGINROLENAME", loginData.getRoles().get(0).getRolename());

                    // With a real school, the class and module requests start together. Each
                    // callback calls onStepDone whether it succeeds or fails, so whichever
                    // finishes second opens the next screen. A school id of 0 falls back to
                    // applyEmptySchool.
                    if (loginData.getSchoolid() > 0) {
                        stepCount = 0;//重置为0
                        fetchUnits(loginData.getRoles().get(0));//班级
                        fetchModules(loginData.getRoles().get(0).getRoleid());//模块
                    } else {
                        applyEmptySchool();//不绑定学校，也登陆
                        return;
                    }
                } else {
                    applyEmptySchool();//不绑定学校，也登陆
                }
            }
        } else {
            applyEmptySchool();//不绑定学校，也登陆
        }
    }

    /**
     * 选中的学校身份写入登陆数据
     */
    private void applyBinding(LoginBindTeacherData binding) {
        // Copies the school-specific fields of one binding, including its role list, into
        // loginData and publishes the result to the application.
        loginData.setSchoolid(binding.getSchoolid());
        loginData.setTeacherid(binding.getTeacherid());
        loginData.setSchoolname(binding.getSchoolname());
        loginData.setName(binding.getName());
        loginData.setSalesMan(binding.getSalesMan());
        loginData.setSalesManPhone(binding.getSalesManPhone());
        loginData.setUpSchoolId(binding.getUpSchoolId());
        loginData.setDeptId(binding.getDeptId());
        loginData.setRoles(binding.getRoles());
        loginData.setBusiness(binding.getBusiness());
        loginData.setSchoolType(binding.getSchoolType());
        loginData.setImSwitch(binding.getImSwitch());
        application.setLoginTeacher(loginData);
    }

    /**
     * 不绑定学校，也登陆
     */
    private void applyEmptySchool() {
        // Clears every school field and installs a single placeholder role with id 0 and an empty
        // name, so the role list still holds one element.
        CommonUtils.putBoolean(activity, "CFG_IS_HAVE_SCHOOL", false);//没有绑定学校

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

        // Starting from 2, the call below raises stepCount to 3, which passes the check of at
        // least 2 and enters the next screen at once without any class or module request.
        stepCount = 2;
        onStepDone();//完成加1
    }

    /**
     * 初始化管理器，并清空本地数据
     */
    private void initManagers() {

        // The DAOs are built only once, but the four deleteAll calls run on every call, so each
        // call wipes the local data.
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
            deptDao = new DeptDao(RegisterBindActivity2.this);
        }

        classDao.deleteAll();
        schoolDao.deleteAll();
        roleDao.deleteAll();
        deptDao.deleteAll();
    }

    /**
     * 班级
     *
     * @param role
     */
    private void fetchUnits(Role role) {
        // Every value is sent as a string. groupid carries the user's usersid, and teacher and
        // school ids come from the binding already applied to loginData.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("roleid", role.getRoleid() + "");
        paramMap.put("teacherid", loginData.getTeacherid() + "");
        paramMap.put("schoolid", loginData.getSchoolid() + "");
        paramMap.put("roleName", role.getRolename() + "");
        paramMap.put("groupid", loginData.getUsersid() + "");
        paramMap.put("platform", 17 + "");
        paramMap.put("appver", CommonUtils2.getVersionCode(activity) + "");
        paramMap.put("phonemodel", CommonUtils2.getDeviceModel());
        paramMap.put("sysver", CommonUtils2.getSystemVersion());
        paramMap.put("imsi", CommonUtils2.getDeviceKey(activity) == null ? ""
                : CommonUtils2.getDeviceKey(activity));

        MainApi tchService = retrofit.create(MainApi.class);
        // The role id is passed to the callback so the returned classes are stored under that
        // role.
        tchService.getLoginEduunitByTeacherAndRole(paramMap).enqueue(new EduUnitCallback(role.getRoleid()));
    }

    /**
     * 班级回调
     */
    private class EduUnitCallback extends AppResponseCallback<EduunitAppData> {
        private int roleId;

        public EduUnitCallback(int roleId) {
            this.roleId = roleId;
        }

        @Override
        public void handleResponse(Call<EduunitAppData> call, Response<EduunitAppData> response) {
            if (response != null && response.body() != null) {
                EduunitAppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {//班级
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            ClassDao classDao = new ClassDao(activity);
                            classDao.insertClasses(data.getRtnData(), application.getLoginTeacher()
                                    .getSchoolid(), roleId);
                            application.loginTeacher.setUnits(data.getRtnData());
                        }

                        if (data.getGroup() != null) {
                            application.loginTeacher.setGroup(data.getGroup());
                        }
                        // enterMainPage reads this flag to choose the next screen.
                        application.loginTeacher.setIsPerfect(data.getIsPerfect());
                    }
                }
            }
            onStepDone();//完成
        }

        @Override
        public void handleFailure(Call<EduunitAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取班级失败");
            onStepDone();//完成
        }
    }

    /**
     * 完成加1
     */
    private void onStepDone() {
        // In the school path, stepCount goes 0, then 1 when the first request finishes, then 2
        // when the second finishes, and only the second call enters the next screen.
        stepCount++;
        if (stepCount >= 2) {//完成后进入主界面
            enterMainPage();
        }
    }

    /**
     * 进入主界面
     */
    private void enterMainPage() {
        // Auto-login is switched on again. An isPerfect value of 1 opens the profile editor with
        // type 1 and any other value opens the main screen. finish() closes this screen so Back
        // does not return to it.
        Intent target;
        CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", true);//自动登陆

        if (application.getLoginTeacher().getIsPerfect() == 1) {
            target = new Intent(activity, MyselfInfoEdit1Activity.class);
            target.putExtra("type", 1);
        } else {
            target = new Intent(activity, MainActivity.class);
        }
        startActivity(target);
        finish();
    }

    /**
     * 角色模块权限
     *
     * @param roleId
     */
    private void fetchModules(int roleId) {
        // sysTime is sent empty. The saved business version is added only when it is non-empty; it
        // is saved after the previous module reply. includeSpaq is the only value sent as an
        // integer rather than a string.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("roleid", roleId + "");
        paramMap.put("schoolId", loginData.getSchoolid() + "");
        paramMap.put("sysTime", "");
        String bcRefresh = "" + PrefsUtils.getBeidouString(activity, "MODULE_ROLE_BUSINESS_REFRESH");
        if (!StringUtil.isEmpty(bcRefresh)) {
            paramMap.put("business", bcRefresh);
        }
        paramMap.put("platform", 17 + "");
        paramMap.put("appVer", CommonUtils2.getVersionCode(this) + "");
        paramMap.put("includeSpaq", 1);
        MainApi tchService = retrofit.create(MainApi.class);
        tchService.getRoleModuleButtons(paramMap).enqueue(new RoleModuleCallback());
    }

    private class RoleModuleCallback extends AppResponseCallback<RoleModuleButtonAppData> {
        @Override
        public void handleResponse(Call<RoleModuleButtonAppData> call, Response<RoleModuleButtonAppData> response) {
            if (response != null && response.body() != null) {
                RoleModuleButtonAppData data = response.body();
                if (data != null && data.getRtnCode() == 10000) {
                    if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                        PrefsUtils.putBeidouString(activity, "MODULE_ROLE_TIME_REFRESH", data.getSysTime());//系统当前时间
                        PrefsUtils.putBeidouInt(activity, "WORK_SAVE_USER_CODE", loginData.getTeacherid());
                        PrefsUtils.putBeidouInt(activity, "WORK_SAVE_VER_CODE", CommonUtils2.getVersionCode(activity));
                        PrefsUtils.putBeidouInt(activity, "WORK_SAVE_ROLE_CODE", loginData.getRoles().get(0).getRoleid());
                        application.setRoleModules(data.getRtnData());
                        PrefsUtils.putBeidouString(activity, "MODULE_ROLE_BUSINESS_REFRESH", data.getBusiness());// 对应的业务版本号，用于刷新的判断
                    } else {
                        application.setRoleModules(null);
                    }
                } else if (data != null && data.getRtnCode() == 10003) {
                    PrefsUtils.putBeidouString(activity, "MODULE_ROLE_TIME_REFRESH", data.getSysTime());
                    PrefsUtils.putBeidouInt(activity, "WORK_SAVE_USER_CODE", loginData.getTeacherid());
                    PrefsUtils.putBeidouInt(activity, "WORK_SAVE_VER_CODE", CommonUtils2.getVersionCode(activity));
                    PrefsUtils.putBeidouInt(activity, "WORK_SAVE_ROLE_CODE", loginData.getRoles().get(0).getRoleid());
                    application.setRoleModules(null);
                    PrefsUtils.putBeidouString(activity, "MODULE_ROLE_BUSINESS_REFRESH", data.getBusiness());// 对应的业务版本号，用于刷新的判断
                } else {
                    application.setRoleModules(null);
                }
            }
            onStepDone();//完成加1
        }

        @Override
        public void handleFailure(Call<RoleModuleButtonAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取模块失败");
            application.setRoleModules(null);
            onStepDone();//完成加1
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Bound to the main looper; SmsObserver posts message 1 here after storing the newest recent
     * SMS body.
     */
    private final Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!StringUtil.isEmpty(smsBody)) {
                    String code = extractCode(smsBody);
                    // Only a four-digit code is used, and only while no validate request is
                    // running.
                    if (!verifying && !StringUtil.isEmpty(code) && code.length() == 4) {
                        codeInput.setCode(code);
                        // If setting the code already started a request through the input
                        // listener, verifying is now true and this path stops, so only one
                        // validate request is sent.
                        if (verifying) {
                            return;
                        }
                        verifying = true;

                        Log.i("RegisterBind", "验证码输入完");

                        progressDialog.show();
                        if (codeType == 1) {//手机号注册
                            bindPhone();
                        } else if (codeType == 2) {
                            registerThirdParty();//微信注册
                        } else if (codeType == 4) {
                            registerAccount();
                        }
                    }
                }
            }
        }
    };

    /**
     * Change callbacks are delivered through the Handler passed to super, here smsHandler on the
     * main thread.
     */
    class SmsObserver extends ContentObserver {
        private Handler handler;

        public SmsObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            if (!uri.toString().equals("content://sms/raw")) {
                ContentResolver cr = getContentResolver();
                String[] projection = new String[]{"body", "address"};
                // 只查最近一分钟内收到的短信
                String selection = " date >  " + (System.currentTimeMillis() - 60000);
                Cursor cusor = cr.query(Uri.parse("content://sms/inbox"), projection, selection, null, "date desc");
                if (null == cusor) {
                    return;
                }
                if (cusor.moveToFirst()) {
                    smsBody = cusor.getString(cusor.getColumnIndex("body"));
                    CommonUtils.logInfo("收到短信");
                    handler.sendEmptyMessage(1);
                }
                // The cursor is closed whether or not a row was found; a null cursor returns
                // early.
                cusor.close();
            }
        }
    }

    /**
     * Returns the first run of four consecutive digits, or "" when none exists. A body containing
     * "123456" yields "1234", because \d{4} matches the first four digits of a longer run.
     */
    public String extractCode(String str) {
        String code = "";
        Pattern p = Pattern.compile("\\d{4}");
        Matcher m = p.matcher(str);
        if (m.find()) {
            CommonUtils.logInfo("验证码已提取");
            code = m.group();
        }
        return code;
    }
}
