/*
 * Shows a three-tab flower ranking screen where each tab is a RedFlowerRankFrament built with type
 * 1, 2 or 3 and handed to ApprovalPagerAdapter in that order, alongside the three tab titles. A
 * fragment is refreshed on page selection only when its loaded flag is false, and resetLoadedFlags
 * clears flags so the next visit to those tabs reloads them. initData subscribes to two RxBus
 * tags: one closes the screen, and the other jumps to the class tab when the screen was opened
 * with the "isClass" extra. onDestroy unregisters both subscriptions under the same tags used to
 * register them.
 */
package com.telvorix.educationinformation.activity.find;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.find.RedFlowerRankFrament;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedFlowerListActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ApprovalPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private RedFlowerRankFrament gardenRankFragment;
    private RedFlowerRankFrament classRankFragment;
    private RedFlowerRankFrament cityRankFragment;
    private int currentPage;//当前页
    private Observable<String> closeRefreshSubscription;
    private Observable<String> closeRefreshSubscription2;
    /**
     * Read from the "isClass" intent extra, defaulting to false; it only decides whether the
     * second bus event switches to the class tab.
     */
    private boolean fromClass;
    /**
     * gardenLoaded starts true while the other two start false, so selecting the first tab
     * triggers no refresh until resetLoadedFlags clears it, while the other tabs refresh on their
     * first selection.
     */
    private boolean gardenLoaded = true;
    private boolean classLoaded = false;
    private boolean cityLoaded = false;

    @Override
    public void initLayout() {
        super.initLayout();
        this.setShowTitleBar(true);
        setAutoInitToast(false);
        this.setContentView(R.layout.sub_notify);
    }

    @Override
    public void findViews() {
        super.findViews();
        tabLayout = (SlidingTabLayout) findViewById(R.id.sub_count_indicator);
        viewPager = (ViewPager) findViewById(R.id.sub_count_viewpager);
    }

    @Override
    public void initData() {
        super.initData();
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("规则");
        titleText.setText("小红花排行榜");
        fragments = new ArrayList<>();
        fromClass = getIntent().getBooleanExtra("isClass", false);

        // The third argument is the rank type, and the add order below fixes page indices: type 1
        // is page 0, type 2 is page 1 and type 3 is page 2, matching the title order and the page
        // numbers checked in onPageSelected.
        gardenRankFragment = new RedFlowerRankFrament(activity, R.layout.headview_readflowerrank, 1);
        classRankFragment = new RedFlowerRankFrament(activity, R.layout.headview_readflowerrank, 2);
        cityRankFragment = new RedFlowerRankFrament(activity, R.layout.headview_readflowerrank, 3);
        fragments.add(gardenRankFragment);
        fragments.add(classRankFragment);
        fragments.add(cityRankFragment);
        pagerAdapter = new ApprovalPagerAdapter(
                fragments,
                activity,
                this.getSupportFragmentManager(),
                new String[]{"园丁之星", "班级排行", "全市之星"});
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 exceeds the two neighbours a three-page pager can have, so all three
        // fragments stay attached while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        //设置字体大小
        tabLayout.setTabWidth(140);
        tabLayout.setDistributeEvenly(true);
        //设置颜色
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        //挂载viewpager
        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        // The returned Observable is kept in a field because the same instance must be passed back
        // to unregister in onDestroy.
        closeRefreshSubscription=RxBus.get().register("FLOWERS_DETAIL_CLOSE_REFRESH", String.class);
        closeRefreshSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // finishOnRefresh ignores the payload, so any event on this tag closes the screen.
                finishOnRefresh((String) o);
            }
        });
        closeRefreshSubscription2=RxBus.get().register("FLOWERS_DETAIL_CLOSE_REFRESH2", String.class);
        closeRefreshSubscription2.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The payload is ignored here too; the jump to the class tab happens only when
                // fromClass is true, and otherwise the event has no effect.
                selectClassPage((String) o);
            }
        });
    }
    private void selectClassPage(String type){
        if (fromClass){
            viewPager.setCurrentItem(1);
        }

    }
    private void finishOnRefresh(String type) {
        finish();
    }

    @Override
    public void onCallback(Object... params) {

    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButtonText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<String, String>();
                // Tags the analytics event with the name of the teacher's first role before
                // opening the rules page.
                params.put("role", "" + teacherData.getRoles().get(0).getRolename());
                MobclickAgent.onEvent(activity, "garten_news_redlist_role_continue", params);
                //跳转规则详情页面
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The rules page URL is the configured API base plus a fixed path, opened in
                // WebViewActivity with its own title and a zoom transition.
                intent.putExtra("URL", AppConfig.APIBASE_URL + "/EducationInformation/mobile/flowerRules.jhtml");
                intent.putExtra("title", "小红花规则");
                startActivity(intent);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });
        // The listener is set through the tab layout, which is attached to the pager, so both tab
        // taps and swipes reach onPageSelected.
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // Each branch sets its flag before refreshing, so a tab is not reloaded on later
            // visits until resetLoadedFlags clears its flag again.
            if(currentPage == 0&&!gardenLoaded) {
                gardenLoaded = true;
                gardenRankFragment.refresh();
            }else if (currentPage == 1&&!classLoaded) {
                classLoaded = true;
                classRankFragment.refresh();
            }else if (currentPage == 2&&!cityLoaded) {
                cityLoaded = true;
                cityRankFragment.refresh();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
    /**
     * Clears the flags of the two tabs whose type differs from getType and leaves that tab's own
     * flag alone. For example, getType 2 (class) clears garden and city, so later moving to page 0
     * or page 2 refreshes each once, while page 1 is not reloaded. Any value other than 1, 2 or 3
     * changes nothing.
     */
    public void resetLoadedFlags(int getType) {
        if(getType==3) {
            gardenLoaded=false;
            classLoaded=false;
        }else if(getType==2){
            gardenLoaded=false;
            cityLoaded=false;
        }else if (getType==1){
            classLoaded=false;
            cityLoaded=false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister("FLOWERS_DETAIL_CLOSE_REFRESH",closeRefreshSubscription);
        RxBus.get().unregister("FLOWERS_DETAIL_CLOSE_REFRESH2",closeRefreshSubscription2);
    }
}
