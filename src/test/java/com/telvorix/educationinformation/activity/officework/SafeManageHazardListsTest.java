package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hazard lists (seed: hazard 1 open, reported by 李芳; hazard 2 closed, reported by the teacher). */
@RunWith(RobolectricTestRunner.class)
public class SafeManageHazardListsTest {

    @BeforeClass
    public static void startServer() {
        StubServerSupport.start();
    }

    @Before
    public void setUp() {
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /** The descriptions a task list shows, each row drawn by the list's own adapter. */
    private static String descriptions(ListView list) {
        StringBuilder texts = new StringBuilder();
        if (list.getAdapter() == null) return "";
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.append(((TextView) row.findViewById(R.id.desc)).getText()).append(';');
        }
        return texts.toString();
    }

    private static ListView listOf(Fragment page) {
        return page.getView().findViewById(R.id.pull_list);
    }

    @Test
    public void myReportsListTheHazardsTheTeacherReported() {
        SafeManageMyCommitAcitivity mine = Robolectric.buildActivity(SafeManageMyCommitAcitivity.class, new Intent()).setup().get();
        ListView list = mine.findViewById(R.id.pull_list);
        assertTrue(LoginSupport.idleUntil(() -> descriptions(list).equals("楼梯扶手松动;")));
    }

    @Test
    public void hazardsByTypeAreSplitIntoUnfinishedAndFinished() {
        SafeManageDataByTypeActivity byType = Robolectric.buildActivity(SafeManageDataByTypeActivity.class, new Intent()
                .putExtra("type", "0").putExtra("statisticsOneId", "0").putExtra("beginTime", "2026-11")).setup().get();
        Fragment unfinished = byType.getSupportFragmentManager().getFragments().get(0);
        assertTrue(LoginSupport.idleUntil(() -> descriptions(listOf(unfinished)).equals("消防通道堆放杂物;")));
        ((ViewPager) byType.findViewById(R.id.sub_count_viewpager)).setCurrentItem(1);
        Fragment finished = byType.getSupportFragmentManager().getFragments().get(1);
        assertTrue(LoginSupport.idleUntil(() -> descriptions(listOf(finished)).equals("楼梯扶手松动;")));
    }

    @Test
    public void aTypeShowsOnlyItsOwnHazards() {
        SafeManageDataByTypeActivity byType = Robolectric.buildActivity(SafeManageDataByTypeActivity.class, new Intent()
                .putExtra("type", "0").putExtra("statisticsOneId", "2").putExtra("beginTime", "2026-11")).setup().get();
        TextView empty = byType.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnDataToastText);
        assertTrue(LoginSupport.idleUntil(() -> "暂无安全隐患呦!".equals(empty.getText().toString())));
        assertEquals("", descriptions(listOf(byType.getSupportFragmentManager().getFragments().get(0))));
    }
}
