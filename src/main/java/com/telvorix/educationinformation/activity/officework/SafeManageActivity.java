/*
 * Runs the safety-management home screen: six icons open sub-screens, and an auto-scrolling banner
 * shows adverts loaded from the server. initData calls loadAdverts with the teacher's token, and
 * AdvertCallback passes a non-empty list to showAdverts. showAdverts builds a looping
 * WorkPagerAdapter and one indicator dot per advert. Page changes go through pageChangeListener to
 * selectPoint, which maps the looped position back to an advert index and highlights that dot.
 * When the intent's "goto" flag is true, initListeners clicks the statistics icon straight away.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.MainCollegeActivity;
import com.telvorix.educationinformation.adapter.viewpager.ViewPagerAdapter;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.data.SafeManageAdvertBean;
import com.telvorix.educationinformation.bean.data.SafeManageAdvertData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.component.autoviewpager.AutoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 安全管理主页面
 */
public class SafeManageActivity extends BaseBussActivity implements View.OnClickListener {

    private ImageView dailyCheckIcon;
    private ImageView dailySuperviseIcon;
    private ImageView hazardHandleIcon;
    private ImageView hazardReportIcon;
    private ImageView hazardStatIcon;
    private ImageView safetyKnowledgeIcon;
    private AutoScrollViewPager advertPager;
    private LinearLayout pointLayout;
    private WorkPagerAdapter pagerAdapter;
    /**
     * Null until the first successful advert load; selectPoint divides by its size.
     */
    private List<SafeManageAdvertBean> adverts;
    /**
     * One dot per advert, where dot i stands for adverts.get(i).
     */
    private ImageView[] pointIcons;
    /**
     * Only onPageSelected acts, keeping the dots in step with the visible banner page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            SafeManageActivity.this.selectPoint(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void initLayout(){
        super.initLayout();
        this.setShowTitleBar(true);
        this.setAutoInitToast(false);
        this.setContentView(R.layout.activity_safe_manage_main);
    }


    @Override
    public void findViews() {
        super.findViews();

        this.dailyCheckIcon = (ImageView) this.findViewById(R.id.rcpc);
        this.dailySuperviseIcon = (ImageView) this.findViewById(R.id.rwjd);
        this.hazardHandleIcon = (ImageView) this.findViewById(R.id.yhcl);
        this.hazardReportIcon = (ImageView) this.findViewById(R.id.sbyh);
        this.hazardStatIcon = (ImageView) this.findViewById(R.id.sbtj);
        this.safetyKnowledgeIcon = (ImageView) this.findViewById(R.id.aqjy);

        this.advertPager = (AutoScrollViewPager) this.findViewById(R.id.main_work_viewpager);
        this.pointLayout = (LinearLayout) this.findViewById(R.id.main_work_story_master);
    }


    @Override
    public void initData(){
        super.initData();
        this.loadAdverts();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(this);
        this.dailyCheckIcon.setOnClickListener(this);
        this.dailySuperviseIcon.setOnClickListener(this);
        this.hazardHandleIcon.setOnClickListener(this);
        this.hazardReportIcon.setOnClickListener(this);
        this.hazardStatIcon.setOnClickListener(this);
        this.safetyKnowledgeIcon.setOnClickListener(this);

        // This must come after the click listeners are set, because performClick on a view with no
        // listener does nothing.
        if (this.getIntent().getBooleanExtra("goto",false)){
            this.hazardStatIcon.performClick();
        }
    }

    /**
     * Sends only the teacher token; on failure the banner and dots are never shown, because
     * showAdverts is the only code here that makes them visible.
     */
    public void loadAdverts(){
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("token",this.teacherData.getToken());
        MainApi api = this.retrofit.create(MainApi.class);
        Call<SafeManageAdvertData> call = api.searchCollegeSafety(data);
        call.enqueue(new AdvertCallback());
    }

    /**
     * Loop mode makes the adapter report Integer.MAX_VALUE pages so swiping never ends, and the
     * dots are cleared and rebuilt so a repeated load does not add duplicates.
     */
    public void showAdverts(List<SafeManageAdvertBean> advertDatas){
        this.adverts = advertDatas;
        this.pagerAdapter = new WorkPagerAdapter(activity, this.adverts, R.layout.club_sleep_story_viewpager_item);
        this.advertPager.setAdapter(this.pagerAdapter.setLoop(true));
        this.advertPager.setVisibility(View.VISIBLE);
        this.advertPager.startAutoScroll();
        this.advertPager.setInterval(3000L);
        this.advertPager.setOnPageChangeListener(this.pageChangeListener);
        pointIcons = new ImageView[adverts.size()];
        pointLayout.removeAllViews();
        for(int i=0; i<adverts.size();i++){
            // The first dot starts highlighted to match the first page shown.
            if (i ==0){
                pointIcons[i] = this.createPointView(R.drawable.icon_point_pre_1);
            }else{
                pointIcons[i] = this.createPointView(R.drawable.icon_point_1);
            }
            pointLayout.addView(pointIcons[i],i);
        }
        this.pointLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inflated without a parent; the caller adds it to pointLayout at the matching index.
     */
    public ImageView createPointView(int resource){
        ImageView pointIcon = (ImageView)this.getLayoutInflater().inflate(R.layout.club_school_introduce_point,null);
        pointIcon.setImageResource(resource);
        return pointIcon;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()){

            case R.id.rcpc:
                intent = new Intent();
                intent.putExtra("moduleName","日常排查");
                intent.setClass(this, SafeManageDailyActivity.class);
                this.startActivity(intent);
                break;
            case R.id.rwjd:
                intent = new Intent();
                intent.putExtra("moduleName","日常监督");
                intent.setClass(this, SafeManageDailySuperviseActivity.class);
                this.startActivity(intent);
                break;
            case R.id.yhcl:
                intent = new Intent();
                intent.putExtra("moduleName","隐患处理");
                intent.setClass(this, SafeManageOpertionActivity.class);
                this.startActivity(intent);
                break;
            case R.id.sbyh:
                intent = new Intent();
                intent.putExtra("moduleName","上报隐患");
                intent.setClass(this, SafeManageFormActivity.class);
                this.startActivity(intent);
                break;
            case R.id.sbtj:
                intent = new Intent();
                intent.putExtra("moduleName","隐患统计");
                intent.setClass(this, SafeManageStatisticsActivity.class);
                this.startActivity(intent);
                break;

            //安全知识
            case R.id.aqjy:

                // Records an analytics event tagged with the first role's name, so the teacher
                // needs at least one role.
                HashMap<String,String> umengData = new HashMap<>();
                umengData.put("role",""+teacherData.getRoles().get(0).getRolename());
                MobclickAgent.onEvent(activity,"danger_check_safeknowledge_enter",umengData);

                intent = new Intent(this, SafeManageKnowledge.class);
                intent.putExtra("moduleName", "安全知识");
                // The knowledge page URL is the configured API base URL followed by a fixed path.
                intent.putExtra("urlStr", AppConfig.apiBaseUrl + "EducationInformation/html/safemanager/safemanager/index.html");
                startActivity(intent);
                break;
        }

    }

    /**
     * Maps the looped page position to an advert index and highlights only that dot, e.g. with 3
     * adverts page 7 gives 7 % 3 = 1, so dot 1 turns on and dots 0 and 2 are reset.
     */
    private void selectPoint(int position){
        int realPosition = position % adverts.size();
        this.pointIcons[realPosition].setImageResource(R.drawable.icon_point_pre_1);
        for (int i=0; i < this.pointIcons.length; i++){
            if (i != realPosition){
                this.pointIcons[i].setImageResource(R.drawable.icon_point_1);
            }
        }
    }

    /**
     * Pager adapter that can repeat the advert list endlessly; count is fixed when the adapter is
     * built, so a new list needs a new adapter, as showAdverts does.
     */
    public class WorkPagerAdapter extends ViewPagerAdapter<SafeManageAdvertBean> {
        private int count;
        private boolean loop;
        public WorkPagerAdapter(Context context, List<SafeManageAdvertBean> datas, int layout) {
            super(context, datas, layout);
            this.count = datas.size();
            // Looping starts off and is switched on through setLoop.
            this.loop = false;
        }

        @Override
        public void destroyItemView(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public View createItemView(Context context, List<SafeManageAdvertBean> datas, int layout, int position, ViewGroup container, View convertView) {
            View advertView = LayoutInflater.from(context).inflate(layout,container,false);
            ImageView advertImag = (ImageView)advertView.findViewById(R.id.club_sleep_story_viewpager_item_img);
            // In loop mode the page position may be far beyond the list, so it is reduced to a
            // real advert index before the lookup.
            final SafeManageAdvertBean advert = datas.get(toRealPosition(position));
            Glide.with(context).load(advert.getCover()).into(advertImag);
            advertImag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkPagerAdapter.this.openAdvert(advert);
                }
            });
            // The page is inserted at index 0 and tagged with its position as view id;
            // destroyItemView removes it by object.
            container.addView(advertView,0);
            advertView.setId(position);
            return advertView;
        }

        /**
         * Appending "" turns a null URL into a string before the check; a URL containing "192.168"
         * gets "&isTest=1" added before it is passed as the "URL" extra.
         */
        private void openAdvert(SafeManageAdvertBean advert){
            Intent intent = new Intent(this.context,MainCollegeActivity.class);
            String url = advert.getRqurl()+"";
            if (url.contains("192.168")){
                url = url+"&isTest=1";
            }
            intent.putExtra("URL",url);
            SafeManageActivity.this.startActivity(intent);
        }

        @Override
        public int getCount() {
            if (this.loop){
                return Integer.MAX_VALUE;
            }
            return count;
        }
        /**
         * In loop mode, e.g. with count 4, page 10 maps to 10 % 4 = 2; without looping the
         * position is returned unchanged.
         */
        private int toRealPosition(int position) {

            if (loop) {
                return position % count;
            }
            return position;
        }
        /**
         * Returns this so the call can be chained into setAdapter, as showAdverts does.
         */
        public WorkPagerAdapter setLoop(boolean loop){
            this.loop = loop;
            return this;
        }
    }
    /**
     * Only rtnCode 10000 with a non-empty list shows adverts; every other reply is ignored without
     * a message to the user.
     */
    private class AdvertCallback extends AppResponseCallback<SafeManageAdvertData>{

        @Override
        public void handleResponse(Call<SafeManageAdvertData> call, Response<SafeManageAdvertData> response) {
            if (response != null && response.body() != null){
                SafeManageAdvertData data = response.body();
                if (data != null){
                    switch (data.getRtnCode()){
                        case 10000:
                            if (data.getRtnData() != null && data.getRtnData().size() > 0){
                                SafeManageActivity.this.showAdverts(data.getRtnData());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<SafeManageAdvertData> call, Throwable t) {
            // A failed request is only logged with the throwable's message, and the screen stays
            // as it was.
            Log.i("SafeManageActivity","安全排查轮播图请求失败"+t.getMessage());
        }
    }
}
