/*
 * Runs the phone-number login, or the binding of a phone number to a third-party account when the
 * "iswx" extra is true, as a chain of asynchronous Retrofit calls. A click first checks the app
 * version, then sends the encrypted credentials, then fetches the schools bound to the account and
 * copies the chosen one onto the shared loginData. With a school and a single role, a class
 * request and a module request run side by side, and each one reports to checkLoginComplete.
 * loginStep counts these reports, and the second one opens the next screen. Failures of the login
 * request dismiss loadingDialog and re-enable loginButton so the user can retry.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.mine.MyselfInfoEdit1Activity;
import com.telvorix.educationinformation.activity.officework.RegisterBindActivity2;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.LoginBindTeacherData;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.SchoolData;
import com.telvorix.educationinformation.bean.UpdateData;
import com.telvorix.educationinformation.bean.data.EduunitAppData;
import com.telvorix.educationinformation.bean.data.LoginTeacherAppData;
import com.telvorix.educationinformation.bean.data.RoleModuleButtonAppData;
import com.telvorix.educationinformation.bean.data.UpdateAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.UpdateManager;
import com.telvorix.educationinformation.component.ClearEditText;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.dao.DeptDao;
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.dao.RoleDao;
import com.telvorix.educationinformation.dao.SchoolDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DesUtils;
import com.telvorix.educationinformation.util.PrefsUtils;
import com.telvorix.educationinformation.util.RequestEncryptor;
import com.telvorix.educationinformation.util.StringUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * retrofit, activity, application, titleText, rightButtonText and schoolId are not declared in
 * this class, so they come from BaseBussActivity. Every request below is built with that inherited
 * retrofit instance and answered through AppResponseCallback subclasses declared here.
 */
public class PhoneLoginActivity extends BaseBussActivity {
    private static Boolean isExit = false;
    private static Boolean hasTask = false;

    private UpdateManager updateHelper = UpdateManager.getInstance();

    private Dialog loadingDialog;
    private Button loginButton;

    private ClearEditText usernameEdit;
    private EditText passwordEdit;
    private ImageView lookPasswordIcon;//闭眼
    private TextView agreementText, privacyText;
    private LinearLayout topPanel;
    private RelativeLayout bottomPanel;
    private View updateView;

    private String loginName;
    private String loginPassword;
    private String thirdPartyId, nickName;

    /**
     * Tracks whether the password field currently shows plain text. Only the eye icon's click case
     * reads or flips it, and it always flips it together with the icon image.
     */
    private boolean passwordVisible = false;
    /**
     * Account returned by a successful login. It is later overwritten field by field, by
     * applyBindTeacher for a bound school or by applyNoSchool when there is none.
     * requestRoleLogin, fetchModuleButtons and RoleModuleCallback then read its school, teacher
     * and role values.
     */
    private LoginTeacherData loginData;
    /**
     * Bind entry picked by handleBindTeachers. Its teacherid decides which schools are written to
     * schoolDb.
     */
    private LoginBindTeacherData bindTeacher;
    /**
     * Read from the "iswx" extra in findViews. It switches the title and tip texts, the loading
     * text, the endpoint used by loginWithCredentials and the type passed to
     * RegisterBindActivity2. It also decides whether this activity finishes when it hands off to
     * that screen.
     */
    private boolean wxBinding;
    /**
     * Count of finished post-login requests. handleBindTeachers sets it to 0 before starting two
     * requests, and applyNoSchool sets it to 2 so its single checkLoginComplete call is enough to
     * move on.
     */
    private volatile int loginStep;

    private SchoolDao schoolDb;
    private RoleDao roleDb;
    private Dialog pwdErrorDialog;
    private Dialog forceUpdateDialog;
    /**
     * Registered in initData under the "LOGIN_PASS_WORD_REFRESH" tag. onDestroy unregisters it
     * with the same tag and object.
     */
    private Observable<String> refreshSubscription;
    private TextView tipText;
    private ClassDao classDb;
    private DeptDao deptDb;
    private ModuleButtonDao menuDb;

    private Dialog tipDialog = null;

    Timer timer = new Timer();
    // Resets the exit flags once it runs
    TimerTask exitTask = new TimerTask() {
        @Override
        public void run() {
            PhoneLoginActivity.isExit = false;
            PhoneLoginActivity.hasTask = true;
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();

        setContentView(R.layout.activity_phone_login);

        // The title bar is shown because initData writes the screen title into the inherited
        // titleText.
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        loginButton = findViewById(R.id.login_btnEnter);
        usernameEdit = findViewById(R.id.login_edtUsername);
        passwordEdit = findViewById(R.id.login_edtPassword);
        lookPasswordIcon = findViewById(R.id.login_look_password);
        agreementText = findViewById(R.id.login_tv_user_agreement);
        privacyText = findViewById(R.id.login_tv_privacy);
        topPanel = findViewById(R.id.loginPanel1);
        bottomPanel = findViewById(R.id.loginPanel2);
        updateView = findViewById(R.id.main_update);
        tipText = findViewById(R.id.tip_tv);

        // The extras record whether this is a binding flow and carry the third-party id and
        // nickname. They are kept in fields so they can be passed on to RegisterBindActivity2 from
        // the 10101 and 10105 branches.
        if (getIntent() != null) {
            wxBinding = getIntent().getBooleanExtra("iswx", false);
            thirdPartyId = getIntent().getStringExtra("thirdParty");
            nickName = getIntent().getStringExtra("nickName");
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Each view gets its own listener instance. All of them share one switch on the view id.
        loginButton.setOnClickListener(new ViewClickListener());
        lookPasswordIcon.setOnClickListener(new ViewClickListener());
        agreementText.setOnClickListener(new ViewClickListener());
        privacyText.setOnClickListener(new ViewClickListener());
        rightButtonText.setOnClickListener(new ViewClickListener());
        // Emptying the password here also fires the password TextWatcher below, so the button
        // falls back to its disabled style as soon as the username is cleared.
        usernameEdit.setClearListener(new ClearEditText.ClearListener() {
            @Override
            public void onClear() {
                passwordEdit.setText("");
            }
        });

        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the background changes here; the button stays clickable either way. The
                // enabled style needs exactly 11 characters in the username and at least 6 in the
                // password. For example, "12345678901" with "abc123" gets the enabled style, while
                // a 10-character username does not. The click handler repeats the same rule, so
                // both places must change together.
                if (editable.length() == 11 && passwordEdit.getText().toString().length() >= 6) {
                    loginButton.setBackgroundResource(R.drawable.btn_login_item);
                } else {
                    loginButton.setBackgroundResource(R.drawable.btn_green_item_dis);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirror of the username watcher with the roles of the two fields swapped. Keep
                // both watchers and the click check on the same thresholds.
                if (editable.length() >= 6 && usernameEdit.getText().toString().length() == 11) {
                    loginButton.setBackgroundResource(R.drawable.btn_login_item);
                } else {
                    loginButton.setBackgroundResource(R.drawable.btn_green_item_dis);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Id of the school chosen at an earlier login, or 0 when none was saved.
        // handleBindTeachers uses it to prefer that school among the bound ones.
        schoolId = CommonUtils.getInt(activity, "CFG_LOGINSCHOOLID", 0);

        // Binding mode and plain login mode differ only in the tip text and the title shown here.
        if (wxBinding) {
            tipText.setText("绑定手机号，让你的账号更安全");
            titleText.setText("手机号绑定");
        } else {
            tipText.setText("未注册手机号登录后将自动创建账号");
            titleText.setText("手机号登录");
        }

        // Pre-fills both fields from the saved account. setText fires the watchers, so the button
        // style is updated as well.
        loadSavedAccount();

        // An UpdateData passed in the intent extras is shown through updateHelper right away,
        // using its own oldIsForce value as the force flag.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("updateData") != null) {
            final UpdateData updateData = (UpdateData) getIntent().getExtras().getSerializable("updateData");
            updateHelper.showUpdateDialog(updateView, activity, updateData, updateData.getOldIsForce());
        }

        // Whenever another screen posts on this tag, the stored credentials are read again and
        // written into the fields. The posted string itself is ignored.
        refreshSubscription = RxBus.get().register("LOGIN_PASS_WORD_REFRESH", String.class);
        refreshSubscription.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                loadSavedAccount();
            }
        });
    }

    /**
     * Reads the name and password that handleLoginResult stored after DES encryption, and decrypts
     * them with the same DesUtils key. The fields are filled only when both stored values are
     * non-empty. Any decryption exception is printed and the fields are left as they were.
     */
    private void loadSavedAccount() {
        loginName = CommonUtils.getString(this, "CFG_LOGINNAME", "");
        loginPassword = CommonUtils.getString(this, "CFG_LOGINPASSWORD", "");
        try {
            if (!StringUtil.isEmpty(loginName) && !StringUtil.isEmpty(loginPassword)) {
                loginName = DesUtils.desDecrypt(loginName, "edu_info");
                loginPassword = DesUtils.desDecrypt(loginPassword, "edu_info");
                usernameEdit.setText(loginName);
                passwordEdit.setText(loginPassword);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Creates each DAO on first use and then empties all five tables. handleLoginResult calls it,
     * and handleBindTeachers calls it again before inserting schools, so schoolDb ends up holding
     * only rows from the current login.
     */
    private void initManagers() {
        if (classDb == null) {
            classDb = new ClassDao(activity);
        }
        if (schoolDb == null) {
            schoolDb = new SchoolDao(activity);
        }
        if (roleDb == null) {
            roleDb = new RoleDao(activity);
        }
        if (deptDb == null) {
            deptDb = new DeptDao(this);
        }
        if (menuDb == null) {
            menuDb = new ModuleButtonDao(activity);
        }

        classDb.deleteAll();
        schoolDb.deleteAll();
        roleDb.deleteAll();
        deptDb.deleteAll();
        menuDb.deleteAll();
    }

    /**
     * getCurrentFocus can return null when no view has focus. The resulting exception is
     * swallowed, so hiding the keyboard never interrupts the click flow.
     */
    @Override
    public void hideSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_btnEnter:
                    // The lengths are checked before spaces are removed. A username such as "123
                    // 4567 890" (11 characters) passes this check and is sent as "1234567890". If
                    // the check fails, nothing happens at all: no shake and no keyboard change.
                    if (!StringUtil.isEmpty(usernameEdit.getText().toString()) && usernameEdit.getText().toString().length() == 11 && !StringUtil.isEmpty(passwordEdit.getText().toString()) && passwordEdit.getText().toString().length() >= 6) {
                        loginName = usernameEdit.getText().toString().replaceAll(" ", "");
                        loginPassword = passwordEdit.getText().toString().replaceAll(" ", "");

                        // This else branch runs only when the fields pass the length check but
                        // contain nothing except spaces. For example, eleven spaces become empty
                        // after removal, and the panels shake instead of sending a request.
                        if (!StringUtil.isEmpty(loginName) && !StringUtil.isEmpty(loginPassword)) {
                            // The dialog is created once and reused on later attempts. It is not
                            // cancelable, so the user cannot dismiss it while the request chain is
                            // running. Its text depends on wxBinding, and because it is created
                            // only once it keeps the text it was first given.
                            if (loadingDialog != null) {
                                loadingDialog.show();
                            } else {
                                if (wxBinding) {
                                    loadingDialog = CommonUtils.createTaskDialog(activity, "正在绑定请稍后...");
                                } else {
                                    loadingDialog = CommonUtils.createTaskDialog(activity, "正在登录请稍后...");
                                }
                                loadingDialog.setCancelable(false);
                                loadingDialog.show();
                            }

                            // Disabling the button stops a second chain from starting. Each login
                            // failure path re-enables it, and so does the force-update branch.
                            loginButton.setEnabled(false);
                            // The login request is not sent here. checkAppVersion's callback sends
                            // it, using the loginName and loginPassword fields just set above.
                            checkAppVersion();
                        } else {
                            Animation shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.shake);
                            topPanel.startAnimation(shakeAnim);
                            bottomPanel.startAnimation(shakeAnim);
                        }
                        // The keyboard is hidden whenever the length check passed, whether or not
                        // a request was started.
                        hideSoftKeyboard();
                    }
                    break;
                case R.id.login_tv_user_agreement:
                    Intent userAgree = new Intent();
                    userAgree.setClass(activity, UserWebActivity.class);
                    userAgree.putExtra("webType", "userAgree");
                    userAgree.putExtra("title", "用户协议");
                    startActivity(userAgree);
                    break;
                case R.id.login_tv_privacy:
                    Intent privacy = new Intent();
                    privacy.setClass(activity, UserWebActivity.class);
                    privacy.putExtra("webType", "privacy");
                    privacy.putExtra("title", "隐私政策");
                    startActivity(privacy);
                    break;
                case R.id.login_look_password:
                    // HideReturnsTransformationMethod shows the characters as typed, and
                    // PasswordTransformationMethod masks them. The icon is swapped to match the
                    // new state.
                    if (passwordVisible) {
                        //密码不可见
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        lookPasswordIcon.setImageResource(R.drawable.eye_close_btn);
                        passwordVisible = false;
                    } else {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        lookPasswordIcon.setImageResource(R.drawable.eye_open_btn);
                        passwordVisible = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the installed version code. UpdateCheckCallback then decides whether login may go on.
     */
    private void checkAppVersion() {
        int oldVerCode = CommonUtils2.getVersionCode(activity);

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appFlag", "17");
        paramsMap.put("oldVer", "" + oldVerCode);
        retrofit.create(MainApi.class).checkNewUpdate(paramsMap).enqueue(new UpdateCheckCallback());
    }

    /**
     * Every outcome except oldIsForce equal to 1 continues with loginWithCredentials using the
     * fields set by the click handler. A null response continues silently. A non-10000 code or a
     * request failure continues but also shows a toast saying the update check failed.
     */
    private class UpdateCheckCallback extends AppResponseCallback<UpdateAppData> {
        @Override
        public void handleResponse(Call<UpdateAppData> call, Response<UpdateAppData> response) {
            if (response == null || response.body() == null) {
                loginWithCredentials(loginName, loginPassword);
                return;
            }

            UpdateAppData appData = response.body();
            if (appData != null) {
                if (appData.getRtnCode() == 10000) {
                    if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
                        final UpdateData updateData = appData.getRtnData().get(0);
                        if (updateData != null && updateData.getOldIsForce() != null) {
                            // Forced update: the login stops here. The loading dialog is closed
                            // and the button re-enabled before the blocking dialog appears. Its
                            // confirm button opens updateHelper's update dialog and then closes
                            // itself.
                            if (updateData.getOldIsForce() == 1) {
                                loadingDialog.dismiss();
                                loginButton.setEnabled(true);
                                forceUpdateDialog = CommonUtils.createMoreDialog(activity,
                                        null,
                                        "亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的版本吧。",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                updateHelper.showUpdateDialog(updateView, activity, updateData, updateData.getOldIsForce());
                                                forceUpdateDialog.dismiss();
                                            }
                                        },
                                        false, false, false, null, null);
                            } else {
                                ((MainApplication) getApplication()).setUpdateData(updateData);
                                // A non-forcing update is kept on MainApplication for later use,
                                // and login goes ahead without showing it.
                                loginWithCredentials(loginName, loginPassword);
                            }
                        } else {
                            loginWithCredentials(loginName, loginPassword);
                        }
                    } else {
                        loginWithCredentials(loginName, loginPassword);
                    }
                } else {
                    // Note that the login call is made before the toast, so the login request is
                    // already queued when the toast appears.
                    loginWithCredentials(loginName, loginPassword);
                    CommonUtils.showShortToast(activity, "检测版本更新失败");
                }
            } else {
                loginWithCredentials(loginName, loginPassword);
                CommonUtils.showShortToast(activity, "检测版本更新失败");
            }
        }

        @Override
        public void handleFailure(Call<UpdateAppData> call, Throwable t) {
            loginWithCredentials(loginName, loginPassword);
            CommonUtils.showShortToast(activity, "检测版本更新失败");
        }
    }

    /**
     * Both branches put the parameters through RequestEncryptor.encryptParams and share
     * LoginCallback. Only the endpoint and the extra binding fields differ. The binding branch
     * reads thirdParty and nickName from the intent again rather than from the fields set in
     * findViews.
     */
    private void loginWithCredentials(String accountName, String accountPassword) {
        if (wxBinding) {
            if (getIntent() != null) {
                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("thirdParty", getIntent().getStringExtra("thirdParty"));
                paramsMap.put("nickName", getIntent().getStringExtra("nickName"));
                paramsMap.put("type", 1);
                paramsMap.put("phone", accountName);
                paramsMap.put("password", accountPassword);
                // getDeviceKey is called twice. A null result is sent as an empty string, so the
                // imsi key is always present.
                paramsMap.put("imsi", CommonUtils2.getDeviceKey(activity) == null ? "" : CommonUtils2.getDeviceKey(activity));
                HashMap<String, Object> appParams = RequestEncryptor.encryptParams(paramsMap);
                retrofit.create(MainApi.class).bindWeiXin(appParams).enqueue(new LoginCallback());
            }
        } else {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("phone", accountName);
            paramsMap.put("password", accountPassword);
            paramsMap.put("imsi", CommonUtils2.getDeviceKey(activity) == null ? "" : CommonUtils2.getDeviceKey(activity));
            HashMap<String, Object> appParams = RequestEncryptor.encryptParams(paramsMap);
            retrofit.create(MainApi.class).verifyLogin(appParams).enqueue(new LoginCallback());
        }
    }

    /**
     * Only rtnCode 10000 continues the chain. Every other code, a null response, a null body and a
     * transport failure all dismiss loadingDialog, re-enable loginButton and show a toast. Most
     * branches use the server's result text when it is non-empty and fall back to a fixed message
     * otherwise.
     */
    private class LoginCallback extends AppResponseCallback<LoginTeacherAppData> {
        @Override
        public void handleResponse(Call<LoginTeacherAppData> call, Response<LoginTeacherAppData> response) {
            if (response == null || response.body() == null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loginButton.setEnabled(true);
                CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
                return;
            }

            LoginTeacherAppData appData = response.body();
            if (appData != null) {
                String loginMsg = appData.getResult();

                switch (appData.getRtnCode()) {
                    // The static base path and find URL are stored before handleLoginResult, so
                    // they are set even if the login data turns out to be null.
                    case 10000:
                        MainApplication application = (MainApplication) activity.getApplication();
                        application.staticBasePath = appData.getStaticBasePath();
                        String findUrl = appData.getFindUrl();
                        CommonUtils.putString(activity, "CFG_FIND_URL", findUrl);
                        handleLoginResult(appData);
                        break;
                    case 10001:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loginButton.setEnabled(true);
                        if (StringUtil.isEmpty(loginMsg)) {
                            CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
                        } else {
                            CommonUtils.showShortToast(activity, loginMsg);
                        }
                        break;
                    case 10002:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loginButton.setEnabled(true);
                        if (StringUtil.isEmpty(loginMsg)) {
                            CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
                        } else {
                            CommonUtils.showShortToast(activity, loginMsg);
                        }
                        break;
                    case 10003:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loginButton.setEnabled(true);
                        if (StringUtil.isEmpty(loginMsg)) {
                            CommonUtils.showShortToast(activity, "接口响应失败");
                        } else {
                            CommonUtils.showShortToast(activity, loginMsg);
                        }
                        break;
                    // The dialog is offered only when the typed password passes
                    // CommonUtils2.isValidPassword. Its confirm button opens RegisterBindActivity2
                    // with type 4, the typed phone and password and the binding extras. This
                    // activity is finished only in binding mode, and the dialog is then closed.
                    case 10101:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loginButton.setEnabled(true);
                        if (CommonUtils2.isValidPassword(loginPassword)) {
                            pwdErrorDialog = CommonUtils.createMoreDialog(PhoneLoginActivity.this,
                                    null,
                                    "您输入的登录密码错误，是否以当前输入密码设置为登录新密码？",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent newI = new Intent();
                                            newI.setClass(activity, RegisterBindActivity2.class);
                                            newI.putExtra("type", 4);
                                            newI.putExtra("thirdParty", thirdPartyId);
                                            newI.putExtra("nickName", nickName);
                                            newI.putExtra("iswx", wxBinding);
                                            newI.putExtra("userPas", loginPassword);
                                            newI.putExtra("userPhone", loginName);
                                            startActivity(newI);
                                            if (wxBinding) {
                                                finish();
                                            }
                                            pwdErrorDialog.dismiss();
                                        }
                                    },
                                    true,
                                    false,
                                    false,
                                    null,
                                    null);
                        } else {
                            CommonUtils.showShortToast(activity, "密码最少8位数字、字母或字符组合");
                        }
                        break;
                    case 10103:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loginButton.setEnabled(true);
                        if (StringUtil.isEmpty(loginMsg)) {
                            CommonUtils.showShortToast(activity, "亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的版本吧。");
                        } else {
                            CommonUtils.showShortToast(activity, loginMsg);
                        }
                        break;
                    case 10104:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loginButton.setEnabled(true);
                        if (StringUtil.isEmpty(loginMsg)) {
                            CommonUtils.showShortToast(activity, "该账号存在安全风险，已冻结，如有疑问请拨打客服热线。");
                        } else {
                            CommonUtils.showShortToast(activity, loginMsg);
                        }
                        break;
                    // The typed password is checked again here. For example, a 7-character
                    // password passes the client gate of 6 but stops at the length toast. A
                    // password of 8 or more characters that passes isValidPassword opens
                    // RegisterBindActivity2 with type 2 when binding and type 1 otherwise.
                    case 10105:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loginButton.setEnabled(true);
                        if (loginPassword.length() < 8) {
                            CommonUtils.showShortToast(activity, "密码最少8位数字、字母或字符组合");
                        } else {
                            if (CommonUtils2.isValidPassword(loginPassword)) {
                                CommonUtils.showShortToast(activity, "手机号未注册");
                                Intent newI = new Intent();
                                newI.setClass(activity, RegisterBindActivity2.class);
                                newI.putExtra("userPas", loginPassword);
                                newI.putExtra("userPhone", loginName);
                                newI.putExtra("iswx", wxBinding);
                                newI.putExtra("thirdParty", thirdPartyId);
                                newI.putExtra("nickName", nickName);
                                if (wxBinding) {
                                    newI.putExtra("type", 2);
                                } else {
                                    newI.putExtra("type", 1);
                                }
                                startActivity(newI);
                                if (wxBinding) {
                                    finish();
                                }
                                // transitionForward is inherited. It runs after startActivity,
                                // including in binding mode where finish was already called.
                                transitionForward();
                            } else {
                                CommonUtils.showShortToast(activity, "密码最少8位数字、字母或字符组合");
                            }
                        }
                        break;
                    case 10006:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loginButton.setEnabled(true);
                        if (StringUtil.isEmpty(loginMsg)) {
                            CommonUtils.showShortToast(activity, "手机号格式错误或不存在");
                        } else {
                            CommonUtils.showShortToast(activity, loginMsg);
                        }
                        break;
                    // Any code not listed above is handled like the generic failure branches,
                    // showing the result text when present.
                    default:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loginButton.setEnabled(true);
                        if (StringUtil.isEmpty(appData.getResult())) {
                            CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
                        } else {
                            CommonUtils.showShortToast(activity, appData.getResult() + "");
                        }
                        break;
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loginButton.setEnabled(true);
                CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
            }
        }

        @Override
        public void handleFailure(Call<LoginTeacherAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loginButton.setEnabled(true);
        }
    }

    /**
     * Publishes the returned account, saves the encrypted credentials, sets auto-login, empties
     * the local tables and records the binding state before asking for the schools bound to
     * usersid. A null login data ends the chain with the generic failure toast.
     */
    private void handleLoginResult(LoginTeacherAppData appData) {
        loginData = appData.getLoginData();
        if (loginData != null) {
            MainApplication.groupId = loginData.getGroupid();
            application.setLoginTeacher(loginData);

            String userName = null;
            String password = null;
            try {
                // The stored values come from the trimmed field text, not from the space-stripped
                // loginName and loginPassword. They are encrypted with the same key that
                // loadSavedAccount decrypts with.
                userName = DesUtils.desEncrypt(usernameEdit.getText().toString().trim(), "edu_info");
                password = DesUtils.desEncrypt(passwordEdit.getText().toString().trim(), "edu_info");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            CommonUtils.putString(activity, "CFG_LOGINNAME", userName);
            CommonUtils.putString(activity, "CFG_LOGINPASSWORD", password);
            CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", true);

            initManagers();
            application.setWxBinding(appData.getIsWXBinding());
            application.setWxNickName(appData.getWxNickName());

            // usersid is sent as the loginId parameter of selectLoginSchools.
            fetchBindInfo(loginData.getUsersid());
        } else {
            loadingDialog.dismiss();
            loginButton.setEnabled(true);
            CommonUtils.showShortToast(activity, "登陆失败了。请检查一下您的网络，重新登陆");
        }
    }

    public void fetchBindInfo(int loginId) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("loginId", "" + loginId);
        retrofit.create(MainApi.class).selectLoginSchools(paramsMap).enqueue(new LoginBindCallback());
    }

    /**
     * A non-empty list with rtnCode 10000 goes to handleBindTeachers. An empty list, another code
     * or a null response switches to the no-school state, and a failure does the same after a
     * toast.
     */
    private class LoginBindCallback extends AppResponseCallback<LoginBindTeacherData> {
        @Override
        public void handleResponse(Call<LoginBindTeacherData> call, Response<LoginBindTeacherData> response) {
            if (response == null || response.body() == null) {
                applyNoSchool();
                return;
            }

            LoginBindTeacherData bindAppData = response.body();
            Log.e("Ytr",new Gson().toJson(bindAppData));
            if (bindAppData != null) {
                if (bindAppData.getRtnCode() == 10000) {
                    List<LoginBindTeacherData> bindList = bindAppData.getRtnData();
                    if (bindList != null && !bindList.isEmpty()) {
                        handleBindTeachers(bindList);
                    } else {
                        applyNoSchool();
                    }

                } else {
                    applyNoSchool();
                }
            }
        }

        @Override
        public void handleFailure(Call<LoginBindTeacherData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取模块失败");
            applyNoSchool();
        }
    }

    private void handleBindTeachers(List<LoginBindTeacherData> bindList) {
        if (bindList == null || bindList.isEmpty()) {
            applyNoSchool();
            return;
        }
        initManagers();
        CommonUtils.putBoolean(activity, "CFG_IS_HAVE_SCHOOL", true);

        // Prefer the school used last time, otherwise the last one in the list
        bindTeacher = bindList.get(bindList.size() - 1);
        applyBindTeacher(bindTeacher);

        for (LoginBindTeacherData bind : bindList) {
            if (bind.getSchoolid() == schoolId) {
                bindTeacher = bind;
                applyBindTeacher(bindTeacher);
                break;
            }
        }
        if (loginData != null) {
            MainApplication.imSwitch = loginData.getImSwitch();
            // Only entries that share the chosen entry's teacherid are saved as schools, with
            // upSchoolId stored as the flag. For example, entries for teachers 3, 3 and 8, with
            // teacher 3 chosen, give two SchoolData rows.
            ArrayList<SchoolData> schoolDatas = new ArrayList<>();
            for (LoginBindTeacherData bind : bindList) {
                if (bind.getTeacherid() == bindTeacher.getTeacherid()) {
                    SchoolData data = new SchoolData();

                    data.setSchoolid(bind.getSchoolid());
                    data.setSchoolname(bind.getSchoolname());
                    data.setFlag(bind.getUpSchoolId());

                    schoolDatas.add(data);
                }
            }
            // The school table was emptied by initManagers at the top of this method, so it now
            // holds just this list.
            schoolDb.insertSchools(schoolDatas);
            application.setBindTeachers(bindList);
            // The first role is saved as the current role whatever branch follows. The role-choice
            // screen can then change it.
            if (loginData.getRoles() != null && !loginData.getRoles().isEmpty()) {
                CommonUtils.putInt(this, "CFG_LOGINROLEID", loginData.getRoles().get(0).getRoleid());
                CommonUtils.putString(this, "CFG_LOGINROLENAME", loginData.getRoles().get(0).getRolename());

                // When there is a school and more than one role, the user picks a role on another
                // screen. This activity is not finished and loginStep is not used. With a single
                // role both requests start, and with no school the no-school path runs.
                if (loginData.getSchoolid() > 0 && loginData.getRoles().size() > 1) {
                    // 多个身份：先选择身份（ChooseRoleFragment 加载班级和模块后进入主界面）
                    loadingDialog.dismiss();
                    loginButton.setEnabled(true);
                    startActivity(new Intent(activity, ContentActivity.class).putExtra("key_fragment", "CHOOSEROLE_FRAGMENT").putExtra("key_title", "选择身份"));
                } else if (loginData.getSchoolid() > 0) {
                    // Reset before the two parallel requests. Each callback calls
                    // checkLoginComplete once, so the count reaches 2 only after both have
                    // reported.
                    loginStep = 0;
                    requestRoleLogin(loginData.getRoles().get(0));
                    fetchModuleButtons(loginData.getRoles().get(0).getRoleid());
                } else {
                    applyNoSchool();
                }
            }
        }
    }

    /**
     * Resets the same twelve fields that applyBindTeacher copies, blanking or zeroing each one.
     * roles is left with a single placeholder with id 0, so getRoles().get(0) still returns an
     * entry.
     */
    private void applyNoSchool() {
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
        Role zeroRole = new Role();
        zeroRole.setRoleid(0);
        zeroRole.setRolename("");
        roles.add(zeroRole);
        loginData.setRoles(roles);
        loginData.setBusiness(0);
        loginData.setSchoolType(0);
        loginData.setImSwitch(0);
        application.setLoginTeacher(loginData);

        // Presetting 2 means the checkLoginComplete call below raises the count to 3. That passes
        // the threshold at once, so the app navigates without any class or module request.
        loginStep = 2;
        checkLoginComplete();
    }

    /**
     * classId receives role.getRoleid() from requestRoleLogin and is stored with the classes in
     * ClassDao together with the school id. On a non-null body the units, group and isPerfect
     * values are written onto MainApplication.loginTeacher. Every non-null body and every failure
     * counts as one completed step.
     */
    private class EduunitCallback extends AppResponseCallback<EduunitAppData> {
        private int classId;

        public EduunitCallback(int classId) {
            this.classId = classId;
        }

        @Override
        public void handleResponse(Call<EduunitAppData> call, Response<EduunitAppData> response) {
            if (response == null || response.body() == null) {
                checkLoginComplete();
                return;
            }

            EduunitAppData eduunitData = response.body();
            if (eduunitData != null) {
                if (eduunitData.getRtnCode() == 10000) {
                    if (eduunitData.getRtnData() != null && !eduunitData.getRtnData().isEmpty()) {
                        ClassDao dao = new ClassDao(activity);
                        dao.insertClasses(eduunitData.getRtnData(), application.getLoginTeacher().getSchoolid(), classId);

                        MainApplication.loginTeacher.setUnits(eduunitData.getRtnData());
                    }

                    if (eduunitData.getGroup() != null) {
                        MainApplication.loginTeacher.setGroup(eduunitData.getGroup());
                    }

                    // isPerfect is read by navigateAfterLogin to choose between the profile editor
                    // and the main screen.
                    MainApplication.loginTeacher.setIsPerfect(eduunitData.getIsPerfect());
                }

                // A code other than 10000 still counts as a finished step, so login moves on
                // without class data.
                checkLoginComplete();
            }
        }

        @Override
        public void handleFailure(Call<EduunitAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取班级失败");
            checkLoginComplete();
        }
    }

    /**
     * Sends the chosen role with loginData's teacher and school ids, using usersid as groupid. It
     * also sends the same platform value as the module request and the app version, phone model,
     * system version and device key.
     */
    private void requestRoleLogin(Role role) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("roleid", "" + role.getRoleid());
        paramsMap.put("teacherid", "" + loginData.getTeacherid());
        paramsMap.put("schoolid", "" + loginData.getSchoolid());
        paramsMap.put("roleName", "" + role.getRolename());
        paramsMap.put("groupid", "" + loginData.getUsersid());
        paramsMap.put("platform", "17");
        paramsMap.put("appver", "" + CommonUtils2.getVersionCode(activity));
        paramsMap.put("phonemodel", CommonUtils2.getDeviceModel());
        paramsMap.put("sysver", CommonUtils2.getSystemVersion());
        paramsMap.put("imsi", CommonUtils2.getDeviceKey(activity) == null ? "" : CommonUtils2.getDeviceKey(activity));
        retrofit.create(MainApi.class).getLoginEduunitByTeacherAndRole(paramsMap).enqueue(new EduunitCallback(role.getRoleid()));
    }

    /**
     * The business value saved by RoleModuleCallback on an earlier run is sent back when it is
     * non-empty. sysTime is always sent empty.
     */
    private void fetchModuleButtons(int roleid) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("roleid", "" + roleid);
        paramsMap.put("schoolId", "" + loginData.getSchoolid());
        paramsMap.put("sysTime", "");

        String oldBusiness = "" + PrefsUtils.getBeidouString(activity, "MODULE_ROLE_BUSINESS_REFRESH");
        if (!StringUtil.isEmpty(oldBusiness)) {
            paramsMap.put("business", oldBusiness);
        }
        paramsMap.put("platform", "17");
        paramsMap.put("appVer", "" + CommonUtils2.getVersionCode(this));
        paramsMap.put("includeSpaq", 1);
        retrofit.create(MainApi.class).getRoleModuleButtons(paramsMap).enqueue(new RoleModuleCallback());
    }

    /**
     * With code 10000 and a non-empty list, the refresh time, teacher id, version code, first role
     * id, modules and business value are saved. Code 10003 saves the same bookkeeping but clears
     * the modules. Any other code, and a failure, also clear the modules. Each of these paths then
     * counts one step.
     */
    private class RoleModuleCallback extends AppResponseCallback<RoleModuleButtonAppData> {
        @Override
        public void handleResponse(Call<RoleModuleButtonAppData> call, Response<RoleModuleButtonAppData> response) {
            if (response == null || response.body() == null) {
                return;
            }

            RoleModuleButtonAppData saveData = response.body();
            if (saveData != null) {
                if (saveData.getRtnCode() == 10000) {
                    if (saveData.getRtnData() != null && !saveData.getRtnData().isEmpty()) {
                        // These values are written to the PrefsUtils store, so the next
                        // fetchModuleButtons call can send the saved business value.
                        PrefsUtils.putBeidouString(activity, "MODULE_ROLE_TIME_REFRESH", saveData.getSysTime());
                        PrefsUtils.putBeidouInt(activity, "WORK_SAVE_USER_CODE", loginData.getTeacherid());
                        PrefsUtils.putBeidouInt(activity, "WORK_SAVE_VER_CODE", CommonUtils2.getVersionCode(activity));
                        PrefsUtils.putBeidouInt(activity, "WORK_SAVE_ROLE_CODE", loginData.getRoles().get(0).getRoleid());
                        application.setRoleModules(saveData.getRtnData());
                        PrefsUtils.putBeidouString(activity, "MODULE_ROLE_BUSINESS_REFRESH", saveData.getBusiness());
                    } else {
                        application.setRoleModules(null);
                    }
                } else if (saveData.getRtnCode() == 10003) {
                    PrefsUtils.putBeidouString(activity, "MODULE_ROLE_TIME_REFRESH", saveData.getSysTime());
                    PrefsUtils.putBeidouInt(activity, "WORK_SAVE_USER_CODE", loginData.getTeacherid());
                    PrefsUtils.putBeidouInt(activity, "WORK_SAVE_VER_CODE", CommonUtils2.getVersionCode(activity));
                    PrefsUtils.putBeidouInt(activity, "WORK_SAVE_ROLE_CODE", loginData.getRoles().get(0).getRoleid());
                    application.setRoleModules(null);
                    PrefsUtils.putBeidouString(activity, "MODULE_ROLE_BUSINESS_REFRESH", saveData.getBusiness());
                } else {
                    application.setRoleModules(null);
                }

                // Counts the module request as finished, whichever code branch ran above.
                checkLoginComplete();
            }
        }

        @Override
        public void handleFailure(Call<RoleModuleButtonAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取模块失败");
            application.setRoleModules(null);
            checkLoginComplete();
        }
    }

    /**
     * Copies twelve school-specific fields from the bind entry onto the shared loginData and
     * publishes it again through setLoginTeacher. It may run twice in one handleBindTeachers call,
     * and the last call wins.
     */
    private void applyBindTeacher(LoginBindTeacherData bindTeacher) {
        loginData.setSchoolid(bindTeacher.getSchoolid());
        loginData.setTeacherid(bindTeacher.getTeacherid());
        loginData.setSchoolname(bindTeacher.getSchoolname());
        loginData.setName(bindTeacher.getName());
        loginData.setSalesMan(bindTeacher.getSalesMan());
        loginData.setSalesManPhone(bindTeacher.getSalesManPhone());
        loginData.setUpSchoolId(bindTeacher.getUpSchoolId());
        loginData.setDeptId(bindTeacher.getDeptId());
        loginData.setRoles(bindTeacher.getRoles());
        loginData.setBusiness(bindTeacher.getBusiness());
        loginData.setSchoolType(bindTeacher.getSchoolType());
        loginData.setImSwitch(bindTeacher.getImSwitch());
        application.setLoginTeacher(loginData);
        if (schoolDb == null) {
            schoolDb = new SchoolDao(this);
        }

    }

    // Continues once both the class request and the module request have finished
    private void checkLoginComplete() {
        // Starting from 0, the first report gives 1 and does nothing, and the second gives 2 and
        // navigates. applyNoSchool's preset of 2 makes its own report give 3, which passes the
        // check at once.
        loginStep++;
        if (loginStep >= 2) {
            loadingDialog.dismiss();
            navigateAfterLogin();
        }
    }

    private void navigateAfterLogin() {
        // Auto-login is set again here, after handleLoginResult already set it.
        CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", true);

        Intent mainIntent;
        Log.i("dai", "登录页" + application.getLoginTeacher().getIsPerfect());
        // isPerfect equal to 1 opens the profile editor with type 1, and any other value opens
        // MainActivity. Either way this activity finishes.
        if (application.getLoginTeacher().getIsPerfect() == 1) {
            mainIntent = new Intent(activity, MyselfInfoEdit1Activity.class);
            mainIntent.putExtra("type", 1);
        } else {
            mainIntent = new Intent(activity, MainActivity.class);
        }
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same tag and Observable that initData registered, and stops the timer
        // thread.
        RxBus.get().unregister("LOGIN_PASS_WORD_REFRESH", refreshSubscription);
        timer.cancel();
    }

}
