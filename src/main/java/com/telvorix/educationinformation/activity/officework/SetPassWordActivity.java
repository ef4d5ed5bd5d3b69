/*
 * Lets the user enter a new password, then calls the register, reset or third-party bind-and-login
 * endpoint depending on the "type" extra. The password must be non-empty and pass
 * CommonUtils.isValidPassword before any request is sent. For the plain set, reset and change
 * flows, a success stores the DES-encrypted phone and password in preferences and closes the
 * screen. For third-party binding, a success starts a login chain: the session is stored, local
 * tables are wiped, school bindings are loaded, and then education units and role module buttons
 * are fetched in parallel. Each finished branch bumps loginStep, and at 2 the user is sent to the
 * profile editor or the main screen.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.activity.mine.MyselfInfoEdit1Activity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One activity serves four flows, chosen by the "type" intent extra, and shows a single password
 * field with a visibility toggle.
 */
public class SetPassWordActivity extends BaseBussActivity implements View.OnClickListener {

    //1、2设置密码（2为第三方登录绑定），3重置密码，4修改密码
    private int type = 1;
    /**
     * The button's background only signals whether the length is long enough; the button stays
     * clickable either way, and onClick does the real validation.
     */
    private Button passwordButton;
    private EditText passwordEdit;
    /**
     * Read from the intent and sent as "phone" in every request; for types 1, 3 and 4 it is also
     * encrypted and saved as the login name after a success.
     */
    private String phone;

    /**
     * Tapping the eye icon flips passwordVisible and swaps both the field's transformation method
     * and the icon, so the two must change together.
     */
    private ImageView lookPasswordView;
    private boolean passwordVisible = false;

    /**
     * These stay "" unless type is 2, which is the only flow whose request uses them.
     */
    private String thirdParty = "";
    private String thirdName = "";

    /**
     * Automatic toast setup is turned off here; findViews calls initToastViews itself instead.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView( R.layout.sub_set_password );
        setShowTitleBar( true );
        setAutoInitToast( false );
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        passwordButton = (Button) findViewById( R.id.btn_password );
        passwordEdit = (EditText) findViewById( R.id.edt_password );
        lookPasswordView = (ImageView) findViewById( R.id.look_password );
    }

    @Override
    public void initListeners() {
        super.initListeners();
        passwordButton.setOnClickListener( SetPassWordActivity.this );
        lookPasswordView.setOnClickListener( SetPassWordActivity.this );

        // Only afterTextChanged does any work; the other two callbacks are required by the
        // interface and left empty.
        passwordEdit.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                // The threshold of 8 matches the lower bound in the validation message. For
                // example, "abc1234" (7 chars) keeps the gray background and "abc12345" switches
                // to the active one, but no other rule such as letters plus digits is checked
                // here.
                if( s.toString().length() >= 8 ) {
                    passwordButton.setBackgroundResource( R.drawable.btn_login_item );
                } else {
                    passwordButton.setBackgroundResource( R.drawable.btn_login_gray_item );
                }

            }
        } );
    }

    @Override
    public void initData() {
        super.initData();

        // schoolId is not declared in this class, so it comes from the base activity; it is read
        // from the CFG_LOGINSCHOOLID preference, defaults to 0, and is later used to choose which
        // school binding to apply.
        schoolId = CommonUtils.getInt( activity, "CFG_LOGINSCHOOLID", 0 );

        Intent intent = getIntent();
        // With no intent there is nothing to tell which flow to run, so the screen closes right
        // away.
        if( intent == null ) {
            finish();
        } else {
            // A missing extra defaults to 1. A value outside 1–4 leaves the title unchanged, and
            // onClick then treats it like 1 by calling submitSetPassword.
            type = intent.getIntExtra( "type", 1 );
            phone = intent.getStringExtra( "phone" );

            switch( type ) {
                case 1:
                    titleText.setText( "设置密码" );
                    break;
                case 2:
                    //第三方登录绑定
                    titleText.setText( "设置密码" );
                    thirdParty = intent.getStringExtra( "thirdParty" );
                    thirdName = intent.getStringExtra( "thirdName" );
                    break;
                case 3:
                    titleText.setText( "重置密码" );
                    break;
                case 4:
                    titleText.setText( "修改密码" );
                    break;
            }

            // The loading indicator is hidden once setup is done, so the form is usable until a
            // submit shows it again.
            hideLoading();
        }
    }

    @Override
    public void onClick( View v ) {
        switch( v.getId() ) {
            case R.id.look_password:
                if( passwordVisible ) {
                    passwordEdit.setTransformationMethod( PasswordTransformationMethod.getInstance() );
                    lookPasswordView.setImageResource( R.drawable.eye_close_btn );
                    passwordVisible = false;
                } else {
                    passwordEdit.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                    lookPasswordView.setImageResource( R.drawable.eye_open_btn );
                    passwordVisible = true;
                }
                break;
            case R.id.btn_password:
                // Empty input is ignored with no toast, while a non-empty invalid password gets
                // the format message below.
                if( !StringUtil.isEmpty( passwordEdit.getText().toString() ) ) {
                    if( CommonUtils.isValidPassword( passwordEdit.getText().toString() ) ) {
                        // The loading indicator is shown before the request and is hidden by the
                        // matching callback. Types 3 and 4 share the reset endpoint, 2 binds the
                        // third-party account, and any other value registers.
                        showLoading();
                        if( type == 3 || type == 4 ) {
                            submitResetPassword();
                        } else if( type == 2 ) {
                            bindThirdParty();
                        } else {
                            submitSetPassword();
                        }
                    }else {
                        CommonUtils.showShortToast( activity, "密码必须是8-16位字母、数字组合（不能是纯数字）" );
                    }
                }
                break;

        }
    }

    /**
     * Builds the same phone/password map as submitSetPassword and passes it through
     * RequestEncryptor.encryptParams; only the endpoint differs, and both share
     * SetPasswordCallback.
     */
    private void submitResetPassword() {
        HashMap<String, Object> params = new HashMap<>();
        params.put( "phone", phone );
        params.put( "password", passwordEdit.getText().toString() );
        HashMap<String, Object> params1 = RequestEncryptor.encryptParams( params );
        retrofit.create( MainApi.class ).resetPassword( params1 ).enqueue( new SetPasswordCallback() );
    }

    private void submitSetPassword() {
        HashMap<String, Object> params = new HashMap<>();
        params.put( "phone", phone );
        params.put( "password", passwordEdit.getText().toString() );
        HashMap<String, Object> params1 = RequestEncryptor.encryptParams( params );
        retrofit.create( MainApi.class ).registerUser( params1 ).enqueue( new SetPasswordCallback() );
    }

    /**
     * Handles replies for every flow except third-party binding: it hides loading first, then acts
     * on the server's return code.
     */
    private class SetPasswordCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse( Call<AppData> call, Response<AppData> response ) {
            hideLoading();
            if( response != null && response.body() != null ) {
                AppData data = response.body();
                if( data != null ) {
                    // 10000 means success. 10001 and any code not listed fall through to the
                    // generic failure toast, and 10008 (phone already registered) still matches
                    // its own case even though it comes after default.
                    switch( data.getRtnCode() ) {
                        case 10000:
                            // Only types 1, 3 and 4 save credentials; any other type reaching here
                            // just closes the screen.
                            if( type == 1 || type == 3 || type == 4 ) {
                                try {
                                    // The phone and the trimmed password are both encrypted with
                                    // the same key string before being stored, so whatever reads
                                    // these preferences must decrypt them the same way.
                                    String loginname = DesUtils.desEncrypt( phone, "edu_info" );
                                    String password = DesUtils.desEncrypt( passwordEdit.getText().toString().trim(), "edu_info" );
                                    CommonUtils.putString( activity, "CFG_LOGINNAME", loginname );
                                    CommonUtils.putString( activity, "CFG_LOGINPASSWORD", password );

                                    // The event carries an empty payload; subscribers to this tag
                                    // only learn that the stored credentials have changed.
                                    RxBus.get().post( "LOGIN_PASS_WORD_REFRESH", "" );
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                }
                            }

                            finish();
                            break;
                        case 10001:
                        default:
                            CommonUtils.showShortToast( activity, "请求失败" );
                            break;
                        case 10008: //注册手机重复
                            CommonUtils.showShortToast( activity, "该手机号已经注册过" );
                            break;
                    }
                } else {
                    CommonUtils.showShortToast( activity, "请求失败" );
                }
            }
        }

        @Override
        public void handleFailure( Call<AppData> call, Throwable t ) {
            hideLoading();
            CommonUtils.showShortToast( activity, "接口响应失败" );
        }
    }

    /**
     * Builds the register-and-login request for a third-party account; the server's "type"
     * parameter is fixed at 1 here, unlike the activity's own type.
     */
    private void bindThirdParty() {
        HashMap<String, Object> params = new HashMap<>();
        //输入手机号
        params.put( "phone", phone );
        params.put( "password", passwordEdit.getText().toString() );
        params.put( "type", 1 );
        params.put( "thirdParty", thirdParty );//第三方ID
        // A null or empty third-party name is sent as an empty nickName, so the key is always
        // present.
        if( StringUtil.isEmpty( thirdName ) ) {
            params.put( "nickName", "" );
        } else {
            params.put( "nickName", thirdName );
        }

        // A null device key becomes "", so "imsi" is always present in the request.
        params.put( "imsi", CommonUtils2.getDeviceKey( activity ) == null ? "" : CommonUtils2.getDeviceKey( activity ) );

        HashMap<String, Object> params1 = RequestEncryptor.encryptParams( params );
        retrofit.create( MainApi.class ).registerUserAndLogin( params1 ).enqueue( new LoginTeacherCallback() );
    }

    /**
     * On success, loading stays visible because the login chain goes on; every other return code
     * hides it right away and shows a code-specific toast.
     */
    private class LoginTeacherCallback extends AppResponseCallback<LoginTeacherAppData> {

        @Override
        public void handleResponse( Call<LoginTeacherAppData> call, Response<LoginTeacherAppData> response ) {
            if( response != null && response.body() != null ) {
                LoginTeacherAppData data = response.body();
                if( data != null ) {
                    if( data.getRtnCode() != 10000 ) {
                        hideLoading();
                    }
                    switch( data.getRtnCode() ) {
                        case 10000:
                            CommonUtils.showShortToast( activity, "绑定成功" );
                            //拿url
                            String findUrl = data.getFindUrl();
                            CommonUtils.putString( activity, "CFG_FIND_URL", findUrl );
                            handleLogin( data );
                            break;
                        case 10003:
                            CommonUtils.showShortToast( activity, "接口响应失败" );
                            break;
                        case 10101:
                            CommonUtils.showShortToast( activity, "用户名或密码验证错误！" );
                            break;
                        case 10104:
                            CommonUtils.showShortToast( activity, "该账号存在安全风险，已冻结，如有疑问请拨打客服热线。" );
                            break;
                        case 10103:
                            //app版本过低
                            CommonUtils.showShortToast( activity, "亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的版本吧。" );
                            break;
                        case 10001:
                            CommonUtils.showShortToast( activity, "登陆失败了。请检查一下您的网络，重新登陆" );
                            break;
                        default:
                            CommonUtils.showShortToast( activity, "登陆失败了。请检查一下您的网络，重新登陆" );
                            break;
                    }
                } else {
                    // A null body, or a response with no body, is handled only at this level: the
                    // former shows the login-failed toast, and the latter shows nothing.
                    CommonUtils.showShortToast( activity, "登陆失败了。请检查一下您的网络，重新登陆" );
                }
            }
        }

        @Override
        public void handleFailure( Call<LoginTeacherAppData> call, Throwable t ) {
            hideLoading();
            CommonUtils.showShortToast( activity, "登陆失败了。请检查一下您的网络，重新登陆" );
        }
    }

    /**
     * Counts the finished branches of the login chain. It is set to 0 before the two parallel
     * fetches, or to 2 by resetSchoolInfo, and finishLoginStep opens the home screen once it
     * reaches 2.
     */
    private volatile int loginStep;
    /**
     * The session object that applyTeacherBinding and resetSchoolInfo change in place and
     * republish to the application after each change.
     */
    private LoginTeacherData loginData;
    /**
     * The school binding picked in handleBindTeachers, whose teacher id decides which schools get
     * saved.
     */
    private LoginBindTeacherData bindData;
    private SchoolDao schoolDao;
    private ClassDao classDao;
    private RoleDao roleDao;
    private DeptDao deptDao;
    private ModuleButtonDao moduleButtonDao;

    /**
     * Stores the session globally, saves the encrypted credentials with auto-login on, wipes the
     * local tables, records WeChat binding state, and then asks for the user's school bindings. A
     * null login payload ends the chain with a failure toast.
     */
    private void handleLogin( LoginTeacherAppData appData ) {
        loginData = appData.getLoginData();
        if( loginData != null ) {
            MainApplication app = (MainApplication) activity.getApplication();
            MainApplication.groupId = loginData.getGroupid();
            application.setLoginTeacher( loginData );

            //保存登陆信息
            String loginname = null;
            String password = null;
            try {
                // If encryption throws, loginname and password stay null and are still written to
                // preferences below.
                loginname = DesUtils.desEncrypt( appData.getPhone(), "edu_info" );
                password = DesUtils.desEncrypt( appData.getPassWord(), "edu_info" );
            } catch( Exception e ) {
                e.printStackTrace();
            }

            CommonUtils.putString( activity, "CFG_LOGINNAME", loginname );
            CommonUtils.putString( activity, "CFG_LOGINPASSWORD", password );
            CommonUtils.putBoolean( activity, "CFG_AUTOLOGIN", true );

            // Clears all five local tables so no data from an earlier account remains before the
            // new bindings arrive.
            initHelpers();
            application.setWxBinding( appData.getIsWXBinding() );
            application.setWxNickName( appData.getWxNickName() );
            loadBindTeachers( loginData.getUsersid() );
        } else {
            hideLoading();
            CommonUtils.showShortToast( activity, "登陆失败了。请检查一下您的网络，重新登陆" );
        }
    }

    /**
     * Sends the login id as a string and lets BindTeacherCallback decide between applying bindings
     * and falling back to no school.
     */
    public void loadBindTeachers( int loginId ) {
        HashMap<String, Object> map = new HashMap<>();
        map.put( "loginId", "" + loginId );
        Call<LoginBindTeacherData> call = retrofit.create( MainApi.class ).selectLoginSchools( map );
        call.enqueue( new BindTeacherCallback() );
    }

    /**
     * A non-empty list goes to handleBindTeachers. An empty list, an error code or a network
     * failure all go to resetSchoolInfo, which ends the chain. A null response calls neither one.
     */
    private class BindTeacherCallback extends AppResponseCallback<LoginBindTeacherData> {

        @Override
        public void handleResponse( Call<LoginBindTeacherData> call, Response<LoginBindTeacherData> response ) {
            if( response != null && response.body() != null ) {
                LoginBindTeacherData data = response.body();
                if( data != null && data.getRtnCode() == 10000 ) {
                    if( data.getRtnData() != null && !data.getRtnData().isEmpty() ) {
                        List<LoginBindTeacherData> bindTeachers = data.getRtnData();
                        handleBindTeachers( bindTeachers );
                    } else {
                        resetSchoolInfo();
                    }
                } else {
                    resetSchoolInfo();
                }
            }
        }

        @Override
        public void handleFailure( Call<LoginBindTeacherData> call, Throwable t ) {
            CommonUtils.showShortToast( activity, "获取模块失败" );
            resetSchoolInfo();
        }
    }

    /**
     * Picks the binding to use and then starts the role-based fetches. For example, with bindings
     * for schools 5, 7 and 9 and a saved schoolId of 7, school 7 is applied; with a schoolId of 0,
     * no entry matches and the last one (9) stays applied.
     */
    private void handleBindTeachers( List<LoginBindTeacherData> bindTeachers ) {
        if( bindTeachers == null || bindTeachers.isEmpty() ) {
            resetSchoolInfo();
            return;
        }

        // The tables are wiped again here, just before this method writes new school rows.
        initHelpers();

        //标记已绑定学校
        CommonUtils.putBoolean( activity, "CFG_IS_HAVE_SCHOOL", true );
        bindData = (bindTeachers.get( bindTeachers.size() - 1 ));
        applyTeacherBinding( bindData );

        // The loop stops at the first match, so if several bindings share the saved school id, the
        // earliest one wins.
        for( LoginBindTeacherData teacherData : bindTeachers ) {
            if( teacherData.getSchoolid() == schoolId ) {
                bindData = teacherData;
                applyTeacherBinding( bindData );
                break;
            }
        }

        // If loginData is null, the method returns after the bindings are applied and before
        // anything is saved.
        if( loginData == null ) {
            return;
        }

        MainApplication app = application;
        MainApplication.imSwitch = loginData.getImSwitch();
        List<SchoolData> schools = new ArrayList<SchoolData>();
        SchoolData school = null;
        // Only the schools tied to the chosen binding's teacher id are saved, so bindings under
        // other teacher ids are left out of the school table, though the full list is still given
        // to the application.
        for( LoginBindTeacherData teacherData : bindTeachers ) {
            if( teacherData.getTeacherid() == bindData.getTeacherid() ) {
                school = new SchoolData();
                school.setSchoolid( teacherData.getSchoolid() );
                school.setSchoolname( teacherData.getSchoolname() );
                school.setFlag( teacherData.getUpSchoolId() );
                schools.add( school );
            }
        }

        schoolDao.insertSchools( schools );
        application.setBindTeachers( bindTeachers );

        // With no roles, the method returns without starting either fetch or changing loginStep.
        if( loginData.getRoles() == null || loginData.getRoles().isEmpty() ) {
            return;
        }

        // The first role becomes the saved login role, and the same role drives both fetches
        // below.
        CommonUtils.putInt( this, "CFG_LOGINROLEID", (loginData.getRoles().get( 0 ).getRoleid()) );
        CommonUtils.putString( this, "CFG_LOGINROLENAME", (loginData.getRoles().get( 0 ).getRolename()) );


        // loginStep is reset before both asynchronous calls start, so each callback's
        // finishLoginStep counts toward the total of 2 in either order. A school id of 0 or less
        // skips the fetches and resets to the no-school state.
        if( loginData.getSchoolid() > 0 ) {
            loginStep = 0;
            fetchEduUnits( loginData.getRoles().get( 0 ) );
            fetchRoleButtons( loginData.getRoles().get( 0 ).getRoleid() );
        } else {
            resetSchoolInfo();
        }
    }

    /**
     * Clears every school-specific field, including a placeholder role with id 0 and name "", and
     * publishes the result. Setting loginStep to 2 and then calling finishLoginStep brings it to
     * 3, so the home screen opens at once without any fetch.
     */
    private void resetSchoolInfo() {
        CommonUtils.putBoolean( activity, "CFG_IS_HAVE_SCHOOL", false );

        loginData.setSchoolid( 0 );
        loginData.setTeacherid( 0 );
        loginData.setSchoolname( "" );
        loginData.setName( "" );
        loginData.setSalesMan( "" );
        loginData.setSalesManPhone( "" );
        loginData.setUpSchoolId( 0 );
        loginData.setDeptId( 0 );
        List<Role> roles = new ArrayList<>();
        Role role = new Role();
        role.setRoleid( 0 );
        role.setRolename( "" );
        roles.add( role );
        loginData.setRoles( roles );

        loginData.setBusiness( 0 );
        loginData.setSchoolType( 0 );
        loginData.setImSwitch( 0 );
        application.setLoginTeacher( loginData );

        loginStep = 2;
        finishLoginStep();
    }

    /**
     * Creates each table helper once and reuses it after that, but every call still deletes all
     * rows from the five tables.
     */
    private void initHelpers() {
        if( classDao == null ) {
            classDao = new ClassDao( activity );
        }
        if( schoolDao == null ) {
            schoolDao = new SchoolDao( activity );
        }
        if( roleDao == null ) {
            roleDao = new RoleDao( activity );
        }
        if( deptDao == null ) {
            deptDao = new DeptDao( this );
        }
        if( moduleButtonDao == null ) {
            moduleButtonDao = new ModuleButtonDao( activity );
        }

        classDao.deleteAll();
        schoolDao.deleteAll();
        roleDao.deleteAll();
        deptDao.deleteAll();
        moduleButtonDao.deleteAll();
    }

    /**
     * Sends role, teacher, school and user ids as strings, along with fixed platform "17", app
     * version, device model, OS version and device key; all ids come from the loginData that
     * applyTeacherBinding just updated.
     */
    private void fetchEduUnits( Role role ) {
        HashMap<String, Object> map = new HashMap<>();
        map.put( "roleid", role.getRoleid() + "" );
        map.put( "teacherid", loginData.getTeacherid() + "" );
        map.put( "schoolid", loginData.getSchoolid() + "" );
        map.put( "groupid", loginData.getUsersid() + "" );
        map.put( "roleName", role.getRolename() + "" );
        map.put( "platform", "17" );
        //得到版本号
        map.put( "appver", CommonUtils2.getVersionCode( activity ) + "" );
        //型号
        map.put( "phonemodel", CommonUtils2.getDeviceModel() );
        //系统版本
        map.put( "sysver", CommonUtils2.getSystemVersion() );
        //硬件标识
        map.put( "imsi", CommonUtils2.getDeviceKey( activity ) == null ? "" : CommonUtils2.getDeviceKey( activity ) );

        Call<EduunitAppData> call = retrofit.create( MainApi.class ).getLoginEduunitByTeacherAndRole( map );
        // The role id is passed to the callback as unitId and stored with the inserted classes.
        call.enqueue( new EduUnitCallback( role.getRoleid() ) );
    }

    /**
     * Saves the returned units as classes and on the global login teacher, then counts as one
     * finished login step.
     */
    private class EduUnitCallback extends AppResponseCallback<EduunitAppData> {
        private int unitId;

        public EduUnitCallback( int unitId ) {
            this.unitId = unitId;
        }

        @Override
        public void handleResponse( Call<EduunitAppData> call, Response<EduunitAppData> response ) {
            if( response != null && response.body() != null ) {
                EduunitAppData data = response.body();
                // Any non-null body counts as finished, even with a non-10000 code; a missing
                // response or body does not call finishLoginStep.
                if( data != null && data.getRtnCode() == 10000 ) {
                    if( data.getRtnData() != null && !data.getRtnData().isEmpty() ) {
                        ClassDao helper = new ClassDao( activity );
                        // Classes are saved under the current login school id and the role id
                        // passed in from fetchEduUnits.
                        helper.insertClasses( data.getRtnData(), application.getLoginTeacher().getSchoolid(), unitId );
                        MainApplication.loginTeacher.setUnits( data.getRtnData() );
                    }
                    if( data.getGroup() != null ) {
                        MainApplication.loginTeacher.setGroup( data.getGroup() );
                    }
                    //是否完善个人信息返回
                    MainApplication.loginTeacher.setIsPerfect( data.getIsPerfect() );
                }
                finishLoginStep();
            }
        }

        @Override
        public void handleFailure( Call<EduunitAppData> call, Throwable t ) {
            CommonUtils.showShortToast( activity, "获取班级失败" );
            finishLoginStep();
        }
    }

    /**
     * Requests the role's module buttons for the current school. The business value saved by an
     * earlier fetch is sent only when it is non-empty, and sysTime is always sent empty.
     */
    private void fetchRoleButtons( int roleId ) {
        HashMap map = new HashMap<>();
        map.put( "roleid", roleId + "" );
        map.put( "schoolId", loginData.getSchoolid() + "" );
        map.put( "sysTime", "" );
        // The string concatenation means a null preference value becomes the text "null", not an
        // empty string.
        String business = PrefsUtils.getBeidouString( activity, "MODULE_ROLE_BUSINESS_REFRESH" ) + "";
        if( !StringUtil.isEmpty( business ) ) {
            map.put( "business", business );
        }
        map.put( "platform", "17" );
        map.put( "appVer", CommonUtils2.getVersionCode( SetPassWordActivity.this ) + "" ); //app当前版本号
        map.put( "includeSpaq", 1 );
        Call<RoleModuleButtonAppData> call = retrofit.create( MainApi.class ).getRoleModuleButtons( map );
        call.enqueue( new RoleModuleCallback() );
    }

    /**
     * On 10000 with data, it saves the sync time, teacher id, app version, role id, modules and
     * business value. On 10003, it saves the same preferences but clears the modules. Any other
     * outcome clears the modules. Every non-null body counts as one step.
     */
    private class RoleModuleCallback extends AppResponseCallback<RoleModuleButtonAppData> {

        @Override
        public void handleResponse( Call<RoleModuleButtonAppData> call, Response<RoleModuleButtonAppData> response ) {
            if( response != null && response.body() != null ) {
                RoleModuleButtonAppData data = response.body();
                if( data != null && data.getRtnCode() == 10000 ) {
                    if( data.getRtnData() != null && !data.getRtnData().isEmpty() ) {
                        PrefsUtils.putBeidouString( activity, "MODULE_ROLE_TIME_REFRESH", data.getSysTime() );
                        //存储用户ID
                        PrefsUtils.putBeidouInt( activity, "WORK_SAVE_USER_CODE", loginData.getTeacherid() );
                        PrefsUtils.putBeidouInt( activity, "WORK_SAVE_VER_CODE", CommonUtils2.getVersionCode( activity ) );
                        PrefsUtils.putBeidouInt( activity, "WORK_SAVE_ROLE_CODE", loginData.getRoles().get( 0 ).getRoleid() );

                        application.setRoleModules( data.getRtnData() );
                        PrefsUtils.putBeidouString( activity, "MODULE_ROLE_BUSINESS_REFRESH", data.getBusiness() );
                    } else {
                        application.setRoleModules( null );
                    }
                } else if( data != null && data.getRtnCode() == 10003 ) {
                    PrefsUtils.putBeidouString( activity, "MODULE_ROLE_TIME_REFRESH", data.getSysTime() );

                    //存储用户ID
                    PrefsUtils.putBeidouInt( activity, "WORK_SAVE_USER_CODE", loginData.getTeacherid() );
                    PrefsUtils.putBeidouInt( activity, "WORK_SAVE_VER_CODE", CommonUtils2.getVersionCode( activity ) );
                    PrefsUtils.putBeidouInt( activity, "WORK_SAVE_ROLE_CODE", loginData.getRoles().get( 0 ).getRoleid() );

                    application.setRoleModules( null );
                    PrefsUtils.putBeidouString( activity, "MODULE_ROLE_BUSINESS_REFRESH", data.getBusiness() );
                } else {
                    application.setRoleModules( null );
                }
                finishLoginStep();
            }
        }

        @Override
        public void handleFailure( Call<RoleModuleButtonAppData> call, Throwable t ) {
            CommonUtils.showShortToast( activity, "获取模块失败" );
            application.setRoleModules( null );
            finishLoginStep();
        }
    }

    /**
     * Example: when both fetches run, the first callback takes loginStep from 0 to 1 and the
     * second from 1 to 2, which opens the home screen; resetSchoolInfo starts at 2, so its single
     * call is enough.
     */
    private void finishLoginStep() {
        loginStep++;
        if( loginStep >= 2 ) {
            hideLoading();
            enterHome();
        }
    }

    /**
     * Auto-login is turned on again, then the user goes to the profile editor when isPerfect
     * equals 1 and to the main screen otherwise; in both cases this screen closes.
     */
    private void enterHome() {
        CommonUtils.putBoolean( activity, "CFG_AUTOLOGIN", true );

        Intent intent=null;
        Log.i("dev","修改密码页"+application.getLoginTeacher().getIsPerfect());
        if(application.getLoginTeacher().getIsPerfect()==1){
            intent  = new Intent( activity, MyselfInfoEdit1Activity.class );
            intent.putExtra( "type", 1 );
        }else {
            intent  = new Intent( activity, MainActivity.class );
        }

        startActivity( intent );
        finish();
    }

    /**
     * Copies the binding's school, teacher, role and setting fields into loginData and republishes
     * it; it also makes sure schoolDao exists, because handleBindTeachers inserts schools through
     * it afterwards.
     */
    private void applyTeacherBinding( LoginBindTeacherData bindData ) {
        loginData.setSchoolid( bindData.getSchoolid() );
        loginData.setTeacherid( bindData.getTeacherid() );
        loginData.setSchoolname( bindData.getSchoolname() );
        loginData.setName( bindData.getName() );
        loginData.setSalesMan( bindData.getSalesMan() );
        loginData.setSalesManPhone( bindData.getSalesManPhone() );
        loginData.setUpSchoolId( bindData.getUpSchoolId() );
        loginData.setDeptId( bindData.getDeptId() );
        loginData.setRoles( bindData.getRoles() );
        loginData.setBusiness( bindData.getBusiness() );
        loginData.setSchoolType( bindData.getSchoolType() );
        loginData.setImSwitch( bindData.getImSwitch() );
        application.setLoginTeacher( loginData );

        if( schoolDao == null ) {
            schoolDao = new SchoolDao( this );
        }
    }
}
