/*
 * Base presenter for fragment views. Its constructor reads the logged-in teacher and school id
 * from MainApplication and the stored role id, and it opens a ClassDao on the given context. These
 * values are read only once. A later teacher arrives only through setLoginTeacher.
 */
package com.telvorix.educationinformation.fragment.base;

import android.content.Context;

import com.telvorix.educationinformation.basemvp.MvpPresenter;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.util.CommonUtils;

import retrofit2.Retrofit;

public class BaseFragmentPresenter<V extends FragmentView> extends MvpPresenter<V> {
    protected Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
    /**
     * The page number starts at 0 and is left to subclasses to advance or reset.
     */
    public int pageIndex = 0;

    protected int schoolId = -1;
    protected int roleId = -1;
    protected Context context;
    protected MainApplication app;
    protected LoginTeacherData loginTeacher;
    protected ClassDao dataHelper;

    public BaseFragmentPresenter(Context context) {
        super();
        this.context = context;

        // With a null context, app, loginTeacher and dataHelper stay null and both ids stay -1.
        if (this.context != null) {
            // The application context must be a MainApplication, or this cast throws.
            app = (MainApplication) this.context.getApplicationContext();
            loginTeacher = app.getLoginTeacher();
            if (loginTeacher != null) {
                schoolId = loginTeacher.getSchoolid();
            }
            dataHelper = new ClassDao(this.context);
            roleId = CommonUtils.getInt(this.context, "CFG_LOGINROLEID",
                    -1);
        }
    }

    public LoginTeacherData getLoginTeacher() {
        return loginTeacher;
    }

    /**
     * Only the teacher is replaced here; schoolId keeps the value read in the constructor.
     */
    public void setLoginTeacher(LoginTeacherData loginTeacher) {
        this.loginTeacher = loginTeacher;
    }
}
