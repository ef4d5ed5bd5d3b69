/*
 * Offers the same two actions as the home variant: adding a school through AddSchoolActivity, or
 * opening AppConfig.shareUrl in WebViewOneActivity with a Base64 token taken from the logged-in
 * teacher. The two layouts are looked up in initView and given click handlers in initListener, so
 * initView must come first.
 */
package com.telvorix.educationinformation.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.AddSchoolActivity;
import com.telvorix.educationinformation.activity.main.WebViewOneActivity;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.Base64Utils;

public class EmptyNoSchoolSafetyFragment extends BaseFragment {
    private static final String TAG = EmptyNoSchoolSafetyFragment.class.getSimpleName();

    private LinearLayout addSchoolLayout;
    private LinearLayout knowDealLayout;

    public EmptyNoSchoolSafetyFragment() {
    }

    @SuppressLint("ValidFragment")
    public EmptyNoSchoolSafetyFragment(Context context, Integer schoolid) {
        super(context, schoolid);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        addSchoolLayout = (LinearLayout) view.findViewById(R.id.fragment_no_school_ll_add_school);
        knowDealLayout = (LinearLayout) view.findViewById(R.id.fragment_no_school_ll_know_deal);

    }

    @Override
    protected void initListener() {
        super.initListener();
        addSchoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Starts AddSchoolActivity through the inherited context field rather than
                // getContext().
                intent.setClass(context, AddSchoolActivity.class);
                startActivity(intent);
            }
        });

        knowDealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are joined with "_" and a fixed 1 between users id and teacher id, then
                // the whole string is Base64-encoded and added to the share URL as the token
                // parameter.
                String param = "sys_token=" + loginTeacher.getToken() + "&sys_id=" + loginTeacher.getSchoolid() + "_" + loginTeacher.getUsersid() + "_1_" + loginTeacher.getTeacherid();
                Intent intent = new Intent(getContext(), WebViewOneActivity.class);
                intent.putExtra("URL", AppConfig.shareUrl + "?token=" + new String(Base64Utils.encode(param.getBytes())));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }
}
