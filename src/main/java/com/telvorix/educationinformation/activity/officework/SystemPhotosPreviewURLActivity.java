/*
 * Previews a list of LocalMedia items in a ViewPager, with pages built by
 * SystemPhotosPreviewURLAdapter. The user can untick images and confirm. initData takes the list
 * from the intent, removes nulls, and marks every path as selected in selectionMap. The page
 * listener keeps currentIndex, the "n/total" counter and the select icon matched to the visible
 * page. Clicks flip the current path's flag, or on confirm return selected and deselected items as
 * two lists. initData needs the views from findViews, and the toggle needs currentIndex from the
 * page listener.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.SystemPhotosPreviewURLAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/******************************************************************************
 * 类名: SystemPhotosPreviewURLActivity
 * 功能:系统相册预览,网络照片
 ******************************************************************************/
public class SystemPhotosPreviewURLActivity extends BaseBussActivity {
    /** ViewPager */
    private ViewPager viewPager;
    /** 顶部栏布局 */
    private RelativeLayout topBar;
    /** 底部栏布局 */
    private RelativeLayout bottomBar;
    /** 返回键 */
    private ImageView backButton;
    /** 选择图片按钮 */
    private ImageView selectButton;
    /** 张数统计文本 */
    private TextView countText;
    /** 确定按钮 */
    private Button sureButton;
    /** 预览图适配器 */
    private SystemPhotosPreviewURLAdapter pagerAdapter;

    /** 已选图片数据集 */
    private List<LocalMedia> selectedMedias;
    /** 当前选项集合 */
    private Map<String, Boolean> selectionMap;
    /** 选择的图片数 */
    private int mediaCount;
    /** 索引 */
    private int currentIndex = 0;
    /** 初始索引 */
    private int initialIndex = -1;
    /** 返回图片集合 */
    private ArrayList<LocalMedia> sureMedias;
    /** 取消选择的图片集合 */
    private ArrayList<LocalMedia> cancelMedias;

    /**
     * The map is created at construction so initData can fill it. Being keyed by path, duplicate
     * paths share a single flag.
     */
    public SystemPhotosPreviewURLActivity() {
        selectionMap = new HashMap<String, Boolean>();
    }

    @Override
    public void initLayout() {
        super.initLayout();
        // requestWindowFeature has to precede setContentView, so the content view is set at the
        // end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setShowTitleBar(false);
        setAutoInitToast(false);
        setContentView(R.layout.sub_system_photo_preview);
    }

    @Override
    public void findViews() {
        super.findViews();
        viewPager = (ViewPager) findViewById(R.id.vp_photo);
        topBar = (RelativeLayout) findViewById(R.id.rl_topbar);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottombar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        selectButton = (ImageView) findViewById(R.id.iv_selected);
        countText = (TextView) findViewById(R.id.tv_photo_count);
        sureButton = (Button) findViewById(R.id.btn_Sure);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The list is modified in place, and every null element is removed.
            selectedMedias = (List<LocalMedia>) bundle.getSerializable("selectedList");
            //移除空选中项
            selectedMedias.removeAll(Collections.singleton(null));
            // The size is read after null removal, so the counter total reflects only non-null
            // items.
            mediaCount = selectedMedias.size();
            if (bundle.getString("selectedItem") != null) {
                // The string index selects the opening page. For example, "0" with four items
                // opens the first page and shows "1/4". Without it, initialIndex stays -1 and
                // "1/4" is shown for the default first page.
                initialIndex = Integer.parseInt(bundle.getString("selectedItem"));
            }
        }
        pagerAdapter = new SystemPhotosPreviewURLAdapter(activity, selectedMedias,
                R.layout.club_system_photo_pageview_item);
        viewPager.setAdapter(pagerAdapter);
        if (initialIndex != -1){
            //显示点击的图片
            viewPager.setCurrentItem(initialIndex);
            countText.setText(initialIndex + 1 + "/" + mediaCount);
        }else {
            //显示第一张图片
            countText.setText("1/" + mediaCount);
        }
        /**将已选择项填入选择项集合中*/
        for (LocalMedia media : selectedMedias) {
            // Each remaining item begins flagged true, so confirming without any toggles returns
            // every item in sureList and an empty cancelList.
            if (media != null) {
                selectionMap.put(media.getPath(), true);
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The listeners are field initializers and therefore already built when attached here.
        viewPager.setOnPageChangeListener(pageListener);
        backButton.setOnClickListener(clickListener);
        selectButton.setOnClickListener(clickListener);
        sureButton.setOnClickListener(clickListener);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // currentIndex is updated only here after starting at 0. The select button always acts
            // on the page this callback last reported.
            currentIndex = arg0;
            countText.setText(currentIndex + 1 + "/" + mediaCount);
            LocalMedia photoInfo = selectedMedias.get(arg0);
            // The keys are scanned linearly for this page's path. The icon changes only on a match
            // and shows the path's current flag, so it stays correct when paging back.
            Iterator<String> it = selectionMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (key.equals(photoInfo.getPath())) {
                    if (selectionMap.get(key)) {
                        selectButton.setImageResource(R.drawable.common_select);
                    } else {
                        selectButton.setImageResource(R.drawable.common_select_nor);
                    }
                    break;
                }
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**按钮监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    // No result is set before finishing, so the caller gets neither list back.
                    activity.finish();
                    transitionBack();
                    break;
                case R.id.iv_selected:/**切换当前图片的选中状态*/
                    // The flag for the current page's path is flipped and the icon swapped. All
                    // items with the same path change together.
                    LocalMedia photoInfo = selectedMedias.get(currentIndex);
                    Iterator<String> it = selectionMap.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (key.equals(photoInfo.getPath())) {
                            if (selectionMap.get(key)) {
                                selectButton.setImageResource(R.drawable.common_select_nor);
                                selectionMap.put(key, false);
                            } else {
                                selectButton.setImageResource(R.drawable.common_select);
                                selectionMap.put(key, true);
                            }
                            break;
                        }
                    }
                    break;
                case R.id.btn_Sure://点击确定,分别回传选择的图片和取消选择的图片
                    sureMedias = new ArrayList<LocalMedia>();
                    cancelMedias = new ArrayList<LocalMedia>();
                    // Items are split in their list order. For example, with four items where only
                    // the third is toggled off, sureList holds the first, second and fourth, and
                    // cancelList holds the third. An item with no matching key goes into neither
                    // list.
                    for (LocalMedia photoInfoMedia : selectedMedias) {
                        Iterator<String> iterator = selectionMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String keyIterator = iterator.next();
                            Boolean selectValue = selectionMap.get(keyIterator);
                            // Matching calls equals on the key, comparing it with the item's path.
                            if (keyIterator.equals(photoInfoMedia.getPath())){
                                if (selectValue) {
                                    sureMedias.add(photoInfoMedia);
                                } else {
                                    cancelMedias.add(photoInfoMedia);
                                }
                            }
                        }
                    }
                    Intent in = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sureList", sureMedias);
                    bundle.putSerializable("cancelList", cancelMedias);
                    in.putExtras(bundle);
                    // Both lists are returned under RESULT_OK in one bundle, then the activity
                    // finishes.
                    setResult(Activity.RESULT_OK, in);
                    activity.finish();
                    transitionBack();
                    break;
                default:
                    break;
            }
        }
    };
}
