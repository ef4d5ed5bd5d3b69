/*
 * Robolectric tests of the listening part of the app. They cover the education tab, a column's
 * program list and its sort by plays, the column pages, and album search. Each test resets the
 * StubServerSupport server and logs in as the teacher. The tab fragment is hosted in the bare Host
 * activity, and the other screens open through ListeningAlbumTest.open. Because lists fill from
 * server responses, tests poll LoginSupport.idleUntil until inner(list) is non-null and has the
 * expected count before reading rows through ListeningAlbumTest.text.
 */
package com.telvorix.educationinformation.activity.main;

import static com.telvorix.educationinformation.activity.main.ListeningAlbumTest.inner;
import static com.telvorix.educationinformation.activity.main.ListeningAlbumTest.open;
import static com.telvorix.educationinformation.activity.main.ListeningAlbumTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.main.ColumnListFragment;
import com.telvorix.educationinformation.fragment.main.MainEducationFragment;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The education tab, the programs of a column, the column pages and the album search, against the audio stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListeningProgramsTest {

    /**
     * JSON array of two hot words, passed as the "hotWords" extra. The column page's flipper and
     * the search screen's hot list are expected to show exactly these two.
     */
    private static final String HOT_WORDS = "[{\"searchword\":\"故事\",\"degree\":98},{\"searchword\":\"儿歌\",\"degree\":90}]";

    /** The main screen's tab host hands fragments its callbacks; this one only hosts the tab. */
    public static class Host extends FragmentActivity implements BaseFragment.FragmentCallBack {
        @Override
        public void onCallback(Object... params) {
        }
    }

    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theEducationTabShowsHotWordsBannersColumnsAndRecommendedAlbums() {
        // setup() takes the host through to resumed before the fragment is added. commitNow then
        // attaches the fragment synchronously, so its views can be found on the next line.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MainEducationFragment tab = new MainEducationFragment(host, R.layout.fm_main_education);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView columns = host.findViewById(R.id.fm_main_education_nslv_program);
        RecyclerView recommended = host.findViewById(R.id.fm_main_education_rv_recommend);
        // a kindergarten (schoolType 1) gets the kindergarten columns and banners only
        assertTrue(LoginSupport.idleUntil(() -> columns.getAdapter() != null && recommended.getAdapter() != null));
        // Two columns and six recommended albums are expected for this school type, as the comment
        // above says.
        assertEquals(2, columns.getAdapter().getCount());
        View first = columns.getAdapter().getView(0, null, columns);
        assertEquals("幼儿精选", ListeningAlbumTest.text(first, R.id.item_listening_list_tv_columnName));
        assertEquals(6, recommended.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.fm_main_education_ll_banner).getVisibility());
        assertEquals(2, ((LinearLayout) host.findViewById(R.id.fm_main_education_ll_indicate)).getChildCount());
        assertEquals(10, ((ViewFlipper) host.findViewById(R.id.fm_main_education_vf_hotWords)).getChildCount());

        GridView grid = host.findViewById(R.id.fm_main_education_nsgv_column);
        assertEquals(10, grid.getAdapter().getCount());
        // Clicks grid position 1. The started ColumnListActivity must carry that same index as its
        // "position" extra.
        grid.performItemClick(null, 1, 1);
        Intent column = shadowOf(host).getNextStartedActivity();
        assertEquals(ColumnListActivity.class.getName(), column.getComponent().getClassName());
        assertEquals(1, column.getIntExtra("position", -1));

        // The row view made by getView above is still bound to the first column. Its "more" button
        // starts ListeningProgramActivity with that column's id, 501, the same id the next test
        // opens directly.
        first.findViewById(R.id.item_listening_list_tv_more).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(ListeningProgramActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("501", more.getStringExtra("id"));
        host.findViewById(R.id.fm_main_education_ll_play_history).performClick();
        assertEquals(PlayAblumHistoryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aColumnsProgramsAreListedAndSortedByPlays() {
        // The title comes from the columnName extra, and the programs are loaded for the id extra.
        ListeningProgramActivity screen = open(ListeningProgramActivity.class, new Intent().putExtra("id", "501").putExtra("columnName", "幼儿精选"));
        assertEquals("幼儿精选", text(screen, R.id.common_title_tvTitle));
        ListView list = screen.findViewById(R.id.listening_program_xlistview);
        assertTrue(LoginSupport.idleUntil(() -> inner(list) != null && inner(list).getCount() == 6));
        assertEquals("晚安小故事", text(inner(list).getView(0, null, list), R.id.item_column_program_tv_title));

        // After switching to most-played order, the test waits for both the count and a new first
        // title. The unsorted list already has six rows, so waiting on the count alone would pass
        // before the re-sorted data arrives.
        screen.findViewById(R.id.listening_program_tv_play_most).performClick();
        assertTrue(LoginSupport.idleUntil(() -> inner(list).getCount() == 6
                && "快乐儿歌".equals(text(inner(list).getView(0, null, list), R.id.item_column_program_tv_title))));
        View top = inner(list).getView(0, null, list);
        // The top program's play count and episode count are shown as formatted strings with their
        // units.
        assertEquals("9.8万", text(top, R.id.item_column_program_tv_playCount));
        assertEquals("3集", text(top, R.id.item_column_program_tv_audio_num));

        // Position 1 is the first program row below the list's header. After the sort, that row is
        // the album whose id 1003 must be passed on.
        list.performItemClick(null, 1, 0);
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumPageActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("1003", album.getStringExtra("albumId"));
    }

    @Test
    public void aColumnPageListsTheAlbumsOfItsKind() {
        // Position 1 chooses which column page opens. The flipper's two children come from the two
        // words in HOT_WORDS.
        ColumnListActivity screen = open(ColumnListActivity.class, new Intent().putExtra("position", 1).putExtra("hotWords", HOT_WORDS));
        assertEquals(2, ((ViewFlipper) screen.findViewById(R.id.column_list_vf_hot_words)).getChildCount());
        // A one-element array so the polling lambda can hand the found fragment out.
        ColumnListFragment[] page = new ColumnListFragment[1];
        // The column's pages are fragments that appear over time. Each poll looks for the one
        // whose "title" argument is 故事 and whose view exists, then waits for its list to hold one
        // row.
        assertTrue(LoginSupport.idleUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof ColumnListFragment && "故事".equals(f.getArguments().getString("title")) && f.getView() != null) page[0] = (ColumnListFragment) f;
            }
            if (page[0] == null) return false;
            ListView list = page[0].getView().findViewById(R.id.fragment_column_list_xlistview);
            return inner(list) != null && inner(list).getCount() == 1;
        }));
        ListView list = page[0].getView().findViewById(R.id.fragment_column_list_xlistview);
        assertEquals("森林童话", text(inner(list).getView(0, null, list), R.id.item_column_program_tv_title));

        // Tapping the hot-words bar opens the search screen.
        screen.findViewById(R.id.column_list_ll_hot_words).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchWordsActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void searchShowsHotWordsSuggestionsAndResults() {
        SearchWordsActivity screen = open(SearchWordsActivity.class, new Intent().putExtra("hotWords", HOT_WORDS));
        ListView hot = screen.findViewById(R.id.search_words_nslv_hot_list);
        assertEquals(2, hot.getAdapter().getCount());

        EditText edit = screen.findViewById(R.id.search_words_et_search);
        // Setting the text alone triggers the suggestion request. The test waits for at least one
        // suggestion and checks that the hot-search block has been hidden.
        edit.setText("故事");
        ListView likely = screen.findViewById(R.id.search_words_nslv_search_likely_words);
        assertTrue(LoginSupport.idleUntil(() -> likely.getAdapter() != null && likely.getAdapter().getCount() > 0));
        assertEquals("晚安小故事", text(likely.getAdapter().getView(0, null, likely), R.id.item_likely_search_list_tv_words));
        assertEquals(View.GONE, screen.findViewById(R.id.search_words_ll_hot_search).getVisibility());

        // onEditorAction with IME_ACTION_SEARCH behaves as the keyboard's search key, which sends
        // the search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = screen.findViewById(R.id.search_words_xlv_search_result);
        // The search for 故事 yields four result rows, with 晚安小故事 first. The result block becomes
        // visible, and clicking position 1 opens an album page.
        assertTrue(LoginSupport.idleUntil(() -> inner(results) != null && inner(results).getCount() == 4));
        assertEquals("晚安小故事", text(inner(results).getView(0, null, results), R.id.item_column_program_tv_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_words_ll_search_result).getVisibility());
        results.performItemClick(null, 1, 0);
        assertEquals(AlbumPageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A word with no matching albums must show the search's no-data view.
        edit.setText("火箭");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(LoginSupport.idleUntil(() -> screen.findViewById(R.id.search_words_ll_search_noData).getVisibility() == View.VISIBLE));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pullingTheResultsDownShowsThemAgain() {
        SearchWordsActivity screen = open(SearchWordsActivity.class, new Intent().putExtra("hotWords", HOT_WORDS));
        EditText edit = screen.findViewById(R.id.search_words_et_search);
        edit.setText("故事");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = screen.findViewById(R.id.search_words_xlv_search_result);
        assertTrue(LoginSupport.idleUntil(() -> inner(results) != null && inner(results).getCount() == 4));
        // Lays the screen out so the list has its size before the touch events are sent.
        ScreenText.root(screen);
        long t = SystemClock.uptimeMillis();
        // One gesture, all with the same timestamp: down at y 10, move to y 400, up at y 400. This
        // drags the list down by 390 pixels, enough to pull its header.
        results.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
        ScreenText.root(screen);
        // After the refresh the first result shows again, and the count stays at four, so
        // refreshing replaces the rows rather than appending them.
        assertTrue(ScreenText.waitFor(screen, "晚安小故事"));
        assertEquals(4, inner(results).getCount());
    }

    @Test
    public void anEmptySearchIsNotSent() {
        SearchWordsActivity screen = open(SearchWordsActivity.class, new Intent().putExtra("hotWords", HOT_WORDS));
        ((EditText) screen.findViewById(R.id.search_words_et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs everything the empty search could have posted. The result block must stay hidden
        // and the hot words must stay visible.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.search_words_ll_search_result).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_words_ll_hot_search).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theColumnTabsShowTheirWordsWhole() {
        ColumnListActivity screen = open(ColumnListActivity.class, new Intent().putExtra("position", 1).putExtra("hotWords", HOT_WORDS));
        // On the phone-sized screen the tab 哄睡 must fit on one line.
        TextView tab = (TextView) ScreenText.find(ScreenText.root(screen), "哄睡");
        assertEquals(1, tab.getLineCount());
        // The tab's height must be at least its text layout height plus its padding, so no part of
        // the word is cut off.
        assertTrue(tab.getHeight() >= tab.getLayout().getHeight() + tab.getTotalPaddingTop() + tab.getTotalPaddingBottom());
    }
}
