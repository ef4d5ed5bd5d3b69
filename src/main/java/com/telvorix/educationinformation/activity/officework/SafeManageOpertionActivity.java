/*
 * Hosts the hazard-handling screen as two tabs, one per fragment class, each with its own icon and
 * title. A title button opens the list of the user's own reports. initData binds the tab host to
 * the support fragment manager and the container_fragment view, then adds one tab for each entry
 * of fragmentClasses. The fragment callback is accepted but does nothing.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.component.MyFramentHost;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.SafeManageAllYhFrament;
import com.telvorix.educationinformation.fragment.officework.SafeManageMyYhFrament;

/**
 * 处置隐患
 */

public class SafeManageOpertionActivity extends BaseBussActivity implements  View.OnClickListener, BaseFragment.FragmentCallBack{

    /**
     * fragmentClasses, tabIcons and tabTitles are parallel arrays read with the same index, so a
     * new tab needs an entry in all three; the tab count is taken from fragmentClasses alone.
     */
    private Class fragmentClasses[] = { SafeManageMyYhFrament.class,
            SafeManageAllYhFrament.class };

    private int tabIcons[] = { R.drawable.safe_manage_my_tab,
            R.drawable.safe_manage_all_tab};

    private String tabTitles[] = { "我的","全部"};

    private MyFramentHost tabHost;

    private LayoutInflater inflater;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_safe_manage_opertion);
    }

    @Override
    public void findViews(){
        super.findViews();

    }

    @Override
    public void initData() {
        super.initData();
        rightButton.setText("我上报的");
        rightButton.setVisibility(View.VISIBLE);

        inflater = LayoutInflater.from(this);
        tabHost = (MyFramentHost) findViewById(android.R.id.tabhost);
        // Binds the host to the support fragment manager and to the container view that holds each
        // tab's fragment.
        tabHost.setup(this, getSupportFragmentManager(), R.id.container_fragment);
        tabHost.getTabWidget().setDividerDrawable(R.color.transparent);
        int count = fragmentClasses.length;
        for (int i = 0; i < count; i++) {
            // The tab title doubles as the tab's tag, and the indicator is the custom view built
            // for the same index.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(
                    getTabItemView(i));

            tabHost.addTab(tabSpec, fragmentClasses[i], null);

        }
    }

    private View getTabItemView(int index) {
        // Builds one indicator view per tab from the shared layout, filling its icon and text from
        // the arrays at the given index.
        View view = inflater.inflate(R.layout.safe_manage_tab, null);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.tab_icon);
        imageView.setImageResource(tabIcons[index]);
        TextView textView = (TextView) view.findViewById(R.id.tab_text);
        textView.setText(tabTitles[index]);
        return view;
    }

    @Override
    public void initListeners() {
        super.initListeners();

        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_tv_btn:
                Intent intent = new Intent();
                intent.putExtra("moduleName", "我上报的");
                // Opens the own-reports list and passes the button's label as the "moduleName"
                // extra.
                intent.setClass(getApplicationContext(), SafeManageMyCommitAcitivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCallback(Object... params) {

    }
}
