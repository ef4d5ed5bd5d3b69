/*
 * Opens the flower record screen and walks its ViewPager tabs. page reaches a tab's fragment view
 * through the pager's FragmentPagerAdapter. find searches that view tree for a TextView with
 * exactly the given text, so the checks rest on shown text rather than on list positions.
 */
package com.telvorix.educationinformation.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My red flowers: every record under 全部, the earned ones under 赚取, the spent ones under 消耗. */
@RunWith(RobolectricTestRunner.class)
public class FlowerListActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void listsTheTeachersFlowerRecordsByKind() {
        FlowerListActivity screen = Robolectric.buildActivity(FlowerListActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.sub_count_viewpager);
        // Waits for the first tab to show its records before checking them.
        LoginSupport.idleUntil(() -> find(page(pager, 0), "兑换礼品") != null);
        assertNotNull(find(page(pager, 0), "发布动态"));
        // The -1 amount belongs to the spent record and is listed on the first tab too.
        assertNotNull(find(page(pager, 0), "-1"));

        // Switching to tab 1 brings up the earned records.
        pager.setCurrentItem(1);
        LoginSupport.idleUntil(() -> find(page(pager, 1), "发布动态") != null);
        // Reads the amount from the same row as the record text, through the tv_redflower_changnum
        // view of the text's parent, and expects +2.
        assertEquals("+2", ((TextView) ((View) find(page(pager, 1), "发布动态").getParent()).findViewById(R.id.tv_redflower_changnum)).getText().toString());
        assertNull(find(page(pager, 1), "兑换礼品"));
    }

    /**
     * A fragment whose view is not created yet gives null, which find treats as not found.
     */
    private static View page(ViewPager pager, int index) {
        android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        android.support.v4.app.Fragment fragment = adapter.getItem(index);
        return fragment.getView();
    }

    /**
     * Searches depth first and returns the first match in child order. contentEquals compares the
     * CharSequence directly; a null view or no match gives null.
     */
    private static View find(View view, String text) {
        if (view == null) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
