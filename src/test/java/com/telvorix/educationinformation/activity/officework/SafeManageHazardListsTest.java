/*
 * Checks the hazard lists against the stub server's seeded dangerTasks rows. The tests cover the
 * handling screen's nested tabs for mine and all, the teacher's own reports, the by-type screen
 * split into unfinished and finished, paging, refresh and recreation. The page helper finds
 * fragments by searching nested child managers. The descriptions and rows helpers read lists
 * through each adapter and leave out header and footer views. handledHazards inserts closed rows
 * handled by the teacher to fill pages.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.fragment.officework.SafeManageAllYhFrament;
import com.telvorix.educationinformation.fragment.officework.SafeManageDCLFragment;
import com.telvorix.educationinformation.fragment.officework.SafeManageMyYhFrament;
import com.telvorix.educationinformation.fragment.officework.SafeManageWWCFragment;
import com.telvorix.educationinformation.fragment.officework.SafeManageYCLFragment;
import com.telvorix.educationinformation.fragment.officework.SafeManageYJSFragment;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        // Before any adapter is set, nothing has loaded, and the list reads as "".
        if (list.getAdapter() == null) return "";
        // Only positions between the headers and the footers are read, so the pull-to-refresh
        // views add no text.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.append(((TextView) row.findViewById(R.id.desc)).getText()).append(';');
        }
        return texts.toString();
    }

    private static ListView listOf(Fragment page) {
        return page.getView().findViewById(R.id.pull_list);
    }

    /** The page of a class shown on a screen, its pages' pages included. */
    private static <T extends Fragment> T page(FragmentManager pages, Class<T> type) {
        for (Fragment f : pages.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            // The search goes depth first into the child manager of each added fragment and
            // returns the first match in list order, or null when no fragment matches.
            T inner = f.isAdded() ? page(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * The handling screen's tabs: mine (pending, processed) and all (unfinished, finished), whose
     * button opens the school's hazard types to filter by.
     */
    @Test
    public void handlingTabsListMineAndAll() {
        // A closed hazard of type 3, handled by the teacher, gives the processed and finished
        // lists the row "滑梯螺丝松动".
        StubServerSupport.insert("dangerTasks", "i_defins_id", "{\"kind\":\"danger\",\"state\":\"done\",\"typeId\":3,"
                + "\"typeName\":\"操场>大型玩具\",\"desc\":\"滑梯螺丝松动\",\"reporterId\":102,\"handlerId\":101,\"handledBy\":101,"
                + "\"reportTime\":\"2026-11-07 09:00\",\"taskFinishTime\":\"2026-11-07 10:00\"}");
        SafeManageOpertionActivity handling = Robolectric.buildActivity(SafeManageOpertionActivity.class, new Intent()).setup().get();
        FragmentManager pages = handling.getSupportFragmentManager();
        ListView pending = listOf(page(pages, SafeManageDCLFragment.class));
        assertTrue(LoginSupport.idleUntil(() -> descriptions(pending).equals("消防通道堆放杂物;")));
        ((ViewPager) page(pages, SafeManageMyYhFrament.class).getView().findViewById(R.id.sub_count_viewpager)).setCurrentItem(1);
        ListView processed = listOf(page(pages, SafeManageYCLFragment.class));
        assertTrue(LoginSupport.idleUntil(() -> descriptions(processed).equals("滑梯螺丝松动;")));

        ((TabHost) handling.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Waits for the all tab's fragment after switching tabs. The result isn't asserted, but
        // the lookups below depend on that fragment being there.
        LoginSupport.idleUntil(() -> page(pages, SafeManageAllYhFrament.class) != null);
        SafeManageAllYhFrament all = page(pages, SafeManageAllYhFrament.class);
        ListView unfinished = listOf(page(pages, SafeManageWWCFragment.class));
        assertTrue(LoginSupport.idleUntil(() -> descriptions(unfinished).equals("消防通道堆放杂物;")));
        ((ViewPager) all.getView().findViewById(R.id.sub_count_viewpager)).setCurrentItem(1);
        ListView finished = listOf(page(pages, SafeManageYJSFragment.class));
        // The finished list holds both closed hazards: the inserted one first, then seeded hazard
        // 2.
        assertTrue(LoginSupport.idleUntil(() -> descriptions(finished).equals("滑梯螺丝松动;楼梯扶手松动;")));

        all.getView().findViewById(R.id.type_img_id).performClick();
        Intent pick = shadowOf(handling).getNextStartedActivity();
        // The filter button opens the type picker with typeId "0".
        assertEquals("0", pick.getStringExtra("typeId"));
        SafeManageTypeOrderActivity types = Robolectric.buildActivity(SafeManageTypeOrderActivity.class, pick).setup().get();
        RecyclerView typeRows = types.findViewById(R.id.safe_manage_list_recyclerview);
        // The type under test is at child 2, so the wait asks for more than two children.
        assertTrue(LoginSupport.idleUntil(() -> typeRows.getAdapter() != null && typeRows.getChildCount() > 2));
        assertEquals("操场>大型玩具", ((TextView) typeRows.getChildAt(2).findViewById(R.id.oneLevel_tv)).getText().toString());
    }

    @Test
    public void myReportsListTheHazardsTheTeacherReported() {
        SafeManageMyCommitAcitivity mine = Robolectric.buildActivity(SafeManageMyCommitAcitivity.class, new Intent()).setup().get();
        ListView list = mine.findViewById(R.id.pull_list);
        assertTrue(LoginSupport.idleUntil(() -> descriptions(list).equals("楼梯扶手松动;")));
    }

    @Test
    public void hazardsByTypeAreSplitIntoUnfinishedAndFinished() {
        // With statisticsOneId "0", both seeded hazards are listed; with "2" in the next test, the
        // unfinished page is empty. The id therefore narrows the rows by type.
        SafeManageDataByTypeActivity byType = Robolectric.buildActivity(SafeManageDataByTypeActivity.class, new Intent()
                .putExtra("type", "0").putExtra("statisticsOneId", "0").putExtra("beginTime", "2026-11")).setup().get();
        // Index 0 of getFragments() is the unfinished page and index 1 is the finished page, as
        // the two assertions rely on.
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
        // With no rows, the page shows its empty text "暂无安全隐患呦!" instead.
        TextView empty = byType.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnDataToastText);
        assertTrue(LoginSupport.idleUntil(() -> "暂无安全隐患呦!".equals(empty.getText().toString())));
        assertEquals("", descriptions(listOf(byType.getSupportFragmentManager().getFragments().get(0))));
    }

    /** The rows a task list holds (headers and footers left out). */
    private static int rows(ListView list) {
        // Example: an adapter count of 22 with one header and one footer gives 20 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Hazards closed after the teacher handled them, as many as count. */
    private static void handledHazards(int count) {
        for (int i = 0; i < count; i++) {
            StubServerSupport.insert("dangerTasks", "i_defins_id", "{\"kind\":\"danger\",\"state\":\"done\",\"typeId\":3,\"desc\":\"滑梯螺丝松动\","
                    + "\"reporterId\":102,\"handlerId\":101,\"handledBy\":101,\"reportTime\":\"2026-11-07 09:00\"}");
        }
    }

    /** Pulled up, the processed and finished lists add their next page; pulled down, they show their first page again. */
    @Test
    public void loadMoreAddsTheNextPageAndRefreshShowsTheFirst() {
        // The 21 inserted hazards give the processed list a first page of 20 and a second page of
        // 1. The finished list also holds seeded hazard 2, so its pages hold 20 and 2.
        handledHazards(21);
        SafeManageOpertionActivity handling = Robolectric.buildActivity(SafeManageOpertionActivity.class, new Intent()).setup().get();
        SafeManageYCLFragment processed = page(handling.getSupportFragmentManager(), SafeManageYCLFragment.class);
        assertTrue(LoginSupport.idleUntil(() -> rows(listOf(processed)) == 20));
        processed.onLoadMore();
        assertTrue(LoginSupport.idleUntil(() -> rows(listOf(processed)) == 21));
        // A refresh replaces the list with its first page instead of adding to it, so 21 rows drop
        // back to 20.
        processed.onRefresh();
        assertTrue(LoginSupport.idleUntil(() -> rows(listOf(processed)) == 20));

        SafeManageDataByTypeActivity byType = Robolectric.buildActivity(SafeManageDataByTypeActivity.class, new Intent()
                .putExtra("type", "0").putExtra("statisticsOneId", "0").putExtra("beginTime", "2026-11")).setup().get();
        ((ViewPager) byType.findViewById(R.id.sub_count_viewpager)).setCurrentItem(1);
        SafeManageYJSFragment finished = (SafeManageYJSFragment) byType.getSupportFragmentManager().getFragments().get(1);
        assertTrue(LoginSupport.idleUntil(() -> rows(listOf(finished)) == 20));
        finished.onLoadMore();
        assertTrue(LoginSupport.idleUntil(() -> rows(listOf(finished)) == 22));
        finished.onRefresh();
        assertTrue(LoginSupport.idleUntil(() -> rows(listOf(finished)) == 20));
    }

    /** After a rotation both pages come back for the type the screen was opened with. */
    @Test
    public void hazardsByTypeComeBackWhenTheScreenIsRecreated() {
        // The one inserted hazard is of type 3 and does not match statisticsOneId "2", so after
        // recreation the finished page must still show only seeded hazard 2.
        handledHazards(1);
        ActivityController<SafeManageDataByTypeActivity> byType = Robolectric.buildActivity(SafeManageDataByTypeActivity.class, new Intent()
                .putExtra("type", "0").putExtra("statisticsOneId", "2").putExtra("beginTime", "2026-11")).setup();
        // recreate() destroys and rebuilds the activity as a rotation does, and the rebuilt pages
        // must still filter by the intent's type.
        byType.recreate();
        FragmentManager pages = byType.get().getSupportFragmentManager();
        TextView empty = page(pages, SafeManageWWCFragment.class).getView().findViewById(R.id.btnDataToastText);
        assertTrue(LoginSupport.idleUntil(() -> "暂无安全隐患呦!".equals(empty.getText().toString())));
        assertTrue(LoginSupport.idleUntil(() -> descriptions(listOf(page(pages, SafeManageYJSFragment.class))).equals("楼梯扶手松动;")));
    }

    /** An empty processed list, pulled down once hazards were handled, shows them. */
    @Test
    public void anEmptyProcessedListShowsTheHazardsHandledSinceOnRefresh() {
        SafeManageOpertionActivity handling = Robolectric.buildActivity(SafeManageOpertionActivity.class, new Intent()).setup().get();
        SafeManageYCLFragment processed = page(handling.getSupportFragmentManager(), SafeManageYCLFragment.class);
        // The processed list shows its empty text before any hazard has been handled.
        TextView empty = processed.getView().findViewById(R.id.btnDataToastText);
        assertTrue(LoginSupport.idleUntil(() -> "暂无任务处理记录喔!".equals(empty.getText().toString())));
        handledHazards(21);
        // Rows inserted after the empty first load must appear on refresh, as a first page of 20
        // out of 21.
        processed.onRefresh();
        assertTrue(LoginSupport.idleUntil(() -> rows(listOf(processed)) == 20));
    }
}
