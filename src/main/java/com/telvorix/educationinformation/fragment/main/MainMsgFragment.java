/*
 * Builds the message tab of the main screen: a pull-to-refresh XListView with a title and no back
 * button, where tapping a row opens an office-work activity chosen by that row's ModuleSmsData
 * module id. Pull-down refresh, retry and every resume all go through loadData, and resume and
 * pause mark the start and end of the page for the analytics agent. initData sets text on
 * titleView and initListener wires listView, and both of those views are looked up in initView, so
 * initView has to run before either method.
 */
package com.telvorix.educationinformation.fragment.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.ApprovalActivity;
import com.telvorix.educationinformation.activity.officework.MedicineManageActivity;
import com.telvorix.educationinformation.activity.officework.NoticeActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageOpertionActivity;
import com.telvorix.educationinformation.bean.ModuleSmsData;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面下的——消息界面
 */
public class MainMsgFragment extends BaseFragment implements XListView.XListViewListener {

    private XListView listView;
    private TextView titleView;


    @Override
    protected void initView(View view) {
        super.initView(view);
        listView = (XListView) view.findViewById(R.id.pull_list);
        //去掉返回键
        ((View) view.findViewById(R.id.common_title_btnBack)).setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.common_title_tvTitle);

        bindViews(view);

    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
    }

    @Override
    protected void initData() {
        super.initData();
        titleView.setText("消息");
    }

    @Override
    protected void initListener() {
        super.initListener();
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(itemClickListener);

        // Only pull-down refresh is enabled, so onRefresh is the list's path into loadData and
        // onLoadMore is not reached through pull-up loading.
        listView.setPullLoadEnable(false);

    }


    @Override
    public void onRefresh() {
        // 下拉重新刷新
        loadData();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadData();
    }

    public void loadData() {

    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows that return no item are ignored. Any non-null item is cast to ModuleSmsData, so
            // the adapter must hold only that type or the cast throws.
            if (parent.getItemAtPosition(position) != null) {
                int moduleId = ((ModuleSmsData) parent.getItemAtPosition(position)).getModuleid();
                Intent it = null;
                // The module id picks both the target screen and its extras. For example, 5004
                // opens ApprovalActivity with moduleId 5004 and the name for approval management.
                switch (moduleId) {
                    case 5001: // 通知
                        it = new Intent(context, NoticeActivity.class);
                        it.putExtra("moduleId", 5001);
                        it.putExtra("moduleName", "通知公告");
                        break;
                    case 5004:  //审批
                        it = new Intent(context, ApprovalActivity.class);
                        it.putExtra("moduleId", 5004);
                        it.putExtra("moduleName", "审批管理");
                        break;
                    // The medicine and hazard screens receive only a moduleName extra, unlike the
                    // notice and approval cases, which also pass moduleId.
                    case 5011:   //喂药
                        it = new Intent(context, MedicineManageActivity.class);
                        it.putExtra("moduleName", "喂药管理");
                        break;
                    case 5012:   //隐患
                        it = new Intent(context, SafeManageOpertionActivity.class);
                        it.putExtra("moduleName", "隐患处理");
                        break;
                    // Unknown ids return before startActivity, so it is never null when it reaches
                    // the call below.
                    default:
                        return;
                }
                startActivity(it);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainMsgFragment");
        // The loading indicator is shown and data is requested on every resume, not just the first
        // one, so returning to this tab always reloads it.
        showLoading();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainMsgFragment");
    }

}
