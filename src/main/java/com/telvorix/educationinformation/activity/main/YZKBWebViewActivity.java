/*
 * Builds the dashboard address from the logged-in teacher and puts it, with the title, into the
 * intent extras that WebViewActivity receives. Both extras are written before super.onCreate runs.
 */
package com.telvorix.educationinformation.activity.main;

import android.os.Bundle;

import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.util.Base64Utils;

/**
 * 园长看板：the school's dashboard page for the logged-in teacher, in the web page screen.
 */
public class YZKBWebViewActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LoginTeacherData teacher = MainApplication.loginTeacher;
        // For school 5, user 7 and teacher 9 the id part reads 5_7_1_9; the whole string, token
        // included, is Base64-encoded before it becomes the token parameter.
        String param = "sys_token=" + teacher.getToken() + "&sys_id=" + teacher.getSchoolid() + "_" + teacher.getUsersid() + "_1_" + teacher.getTeacherid();
        getIntent().putExtra("URL", AppConfig.mobileBaseUrl + "share/tyyjz/pages/yzkb/index?token="
                + new String(Base64Utils.encode(param.getBytes())) + "&schoolId=" + teacher.getSchoolid() + "&teacherId=" + teacher.getTeacherid());
        getIntent().putExtra("title", "园长看板");
        super.onCreate(savedInstanceState);
    }
}
