/*
 * Hosts one fragment, chosen by a string key in the launching intent, under the base activity's
 * title bar. initData copies the "key_title" extra into the title and passes the intent to
 * showFragmentFromIntent. That method first lets configureTitleBar adjust the right-hand button
 * for the key, then builds the matching fragment from the intent extras and puts it into the
 * fragmentContent container. An unknown key only writes a debug log, so the container stays empty.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.fragment.find.MyRedFlowerFrament;
import com.telvorix.educationinformation.fragment.find.PorductionVotesFrament;
import com.telvorix.educationinformation.fragment.find.RedFlowerContributionFrament;
import com.telvorix.educationinformation.fragment.main.ChooseRoleFragment;
import com.telvorix.educationinformation.fragment.mine.MyDynamicFrament;
import com.telvorix.educationinformation.fragment.mine.MyPorductFragment;
import com.telvorix.educationinformation.util.LogUtils;

public class ContentActivity extends BaseBussActivity {

    private String fragmentKey;
    /**
     * Filled only for the two bean-carrying keys, where it defaults to 1 when the extra is absent;
     * position defaults to 0 the same way.
     */
    private int originType;
    private int position;
    private String pageTitle = "";

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        // The title bar is turned on because initData writes into titleText and configureTitleBar
        // may use rightButtonText.
        setShowTitleBar(true);
        setContentView(R.layout.activity_content);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("key_title");
            titleText.setText(title);
            // 显示主体fragment
            showFragmentFromIntent(getIntent());
        }
    }

    /**
     * 根据传递进来的intent显示fragment
     *
     * @param intent
     */
    public void showFragmentFromIntent(Intent intent) {
        // The intent must carry a "key_fragment" string, because both this switch and the one in
        // configureTitleBar switch on it, and switching on a null String throws
        // NullPointerException.
        fragmentKey = intent.getStringExtra("key_fragment");
        configureTitleBar(fragmentKey);
        switch (fragmentKey) {
            case "CHOOSEROLE_FRAGMENT"://选择身份的fragment布局
                showFragment(ChooseRoleFragment.newInstance());
                break;
            case "REDFLOWERCONTRIBUTION_FRAGMENT":
                // The extras must hold the bean under this exact key. The bean and both ints are
                // passed unchanged to the fragment's factory method.
                ClassCircleContentBean bean1 = (ClassCircleContentBean) intent.getExtras().getSerializable("ClassCircleContentBean");
                originType = intent.getExtras().getInt("originType", 1);
                position = intent.getExtras().getInt("position", 0);
                showFragment(RedFlowerContributionFrament.newInstance(bean1, originType, position));
                break;
            case "PORDUCTIONVOTES_FRAGMENT"://投票界面
                TopicInfoBean topicInfoBean = (TopicInfoBean) intent.getExtras().getSerializable("TopicInfoBean");
                originType = intent.getExtras().getInt("originType", 1);
                position = intent.getExtras().getInt("position", 0);
                showFragment(PorductionVotesFrament.newInstance(topicInfoBean, originType, position));
                break;
            case "MYPORDUCT_FRAGMENT"://我的作品
                showFragment(MyPorductFragment.newInstance());
                break;
            case "MYDYNAMIC_FRAGMENT"://我的动态
                showFragment(MyDynamicFrament.newInstance());
                break;
            case "MyRedFlower_FRAGMENT"://我的红花
                showFragment(MyRedFlowerFrament.newInstance(""));
                break;
            default:
                LogUtils.logDebug("Not found fragment:" + fragmentKey);
                break;
        }
    }

    /**
     * Only the MyRedFlower key changes the bar. It shows the right button as a rules link that
     * opens WebViewActivity on AppConfig.apiBaseUrl plus a fixed page path, with a zoom
     * transition. For other keys the button is left as the base activity set it.
     */
    private void configureTitleBar(String fragmentKey) {
        switch (fragmentKey) {
            case "MyRedFlower_FRAGMENT"://小红花规则
                rightButtonText.setVisibility(View.VISIBLE);
                rightButtonText.setText("规则");
                rightButtonText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("URL", AppConfig.apiBaseUrl + "/EducationInformation/mobile/flowerRules.jhtml");
                        intent.putExtra("title", "小红花规则");
                        startActivity(intent);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                });
                break;
        }
    }

    /**
     * 显示需要使用的fragment
     *
     * @param contentFragment
     **/
    public void showFragment(Fragment contentFragment) {
        // Every key ends up in the same fragmentContent container.
        replaceFragment(R.id.fragmentContent, contentFragment);
    }
}
