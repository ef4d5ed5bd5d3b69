/*
 * Checks the shared state views of BaseBussActivity on a minimal screen. Loading shows first, and
 * the empty and failure states swap the message text. setToast replaces the empty state's texts,
 * and the title bar's back button finishes the screen.
 */
package com.telvorix.educationinformation.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseBussActivityTest {

    /** A screen on the shared title bar and state views, as the app's list screens are. */
    public static class StateScreen extends BaseBussActivity {
        @Override
        public void initLayout() {
            // This title bar provides the back button that the test's last step taps.
            setShowTitleBar(true);
            setContentView(R.layout.common_view_pullrefresh);
        }
    }

    @Test
    public void stateViewsShowLoadingEmptyFailureAndCustomText() {
        StateScreen screen = Robolectric.buildActivity(StateScreen.class).setup().get();
        // Right after setup, before any state is chosen, the loading view is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutload).getVisibility());

        screen.showStateView(BaseBussActivity.STATE_NULL);
        TextView text = screen.findViewById(R.id.btnDataToastText);
        assertEquals("暂无内容", text.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutload).getVisibility());

        screen.showStateView(BaseBussActivity.STATE_FAILURE);
        assertEquals("请求失败", text.getText().toString());

        // The second string becomes the message line and the first becomes the main line, as the
        // asserts that follow show.
        screen.setToast("还没有通知", "发布后会显示在这里", 0, true);
        screen.showStateView(BaseBussActivity.STATE_NULL);
        assertEquals("发布后会显示在这里", text.getText().toString());
        assertEquals("还没有通知", ((TextView) screen.findViewById(R.id.btnDataToastMainText)).getText().toString());

        screen.findViewById(R.id.common_title_btnBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
