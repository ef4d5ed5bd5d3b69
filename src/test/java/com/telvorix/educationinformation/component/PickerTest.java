/*
 * Exercises two pickers in a bare activity. The site picker is given three years with four months
 * each, its wheels are turned by synthetic drags, and its confirm button reports the chosen
 * indexes through the listener. The tag layout test builds six tags of a fixed size whose click
 * handlers toggle a shared chosen set and call notifyDataChanged, then checks that the tags wrap
 * onto more than one row and that each tag's text shows whether it is chosen. drag reads the row
 * height from a laid-out wheel, so views are shown before they are dragged.
 */
package com.telvorix.educationinformation.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.park.ChangeSiteData;
import com.telvorix.educationinformation.component.sitewheelview.SiteWheelView;
import com.telvorix.educationinformation.component.sitewheelview.WheelView;
import com.telvorix.educationinformation.component.taglayout.FlowLayout;
import com.telvorix.educationinformation.component.taglayout.TagAdapter;
import com.telvorix.educationinformation.component.taglayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The pickers as the screens use them: the year/month picker reports what its wheels were turned
 * to, and a tag layout wraps its tags into rows and redraws the chosen ones when told.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private Activity show(View content) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Full width and wrapped height, then an idle, so sizes and positions can be read right
        // after this returns.
        activity.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sitePickerReportsTheYearAndMonthTheWheelsWereTurnedTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChangeSiteData data = new ChangeSiteData();
        data.setProvincesList(Arrays.asList("2018年", "2019年", "2020年"));
        List<ChangeSiteData.ChangeSiteBean> months = new ArrayList<>();
        // Every year gets its own list of the same four months.
        for (int year = 0; year < 3; year++) {
            ChangeSiteData.ChangeSiteBean bean = new ChangeSiteData.ChangeSiteBean();
            bean.setCitys(Arrays.asList("1月", "2月", "3月", "4月"));
            months.add(bean);
        }
        data.setCitysList(months);
        SitePickerPopup popup = new SitePickerPopup(activity, data, 0, 3);
        final List<String> picked = new ArrayList<>();
        popup.setSiteListener(new SiteWheelView.OnWheelClickListener() {
            @Override
            public void onClick(int province, int city) {
                picked.add(province + "/" + city);
            }
        });
        // The popup's content view is put into an activity directly rather than shown as a popup,
        // which is how the wheels get measured.
        View content = popup.getContentView();
        show(content);
        WheelView yearWheel = (WheelView) content.findViewById(R.id.wv_birth_year);
        WheelView monthWheel = (WheelView) content.findViewById(R.id.wv_birth_month);

        // Moving the finger up two rows turns the year wheel from index 0 to index 2, and then the
        // month wheel one row to index 1, giving "2/1".
        drag(yearWheel, -2);
        drag(monthWheel, -1);
        // A single confirm reports a single pair.
        content.findViewById(R.id.btn_myinfo_sure).performClick();

        // Turning the year resets the month wheel to its first month, then it is turned one on.
        assertEquals(Arrays.asList("2/1"), picked);
        // The month wheel keeps index 1 after the confirm.
        assertEquals(1, monthWheel.getCurrentItem());
    }

    /** Drags the wheel by the given number of rows; negative moves the finger up. */
    public static void drag(WheelView wheel, int rows) {
        // Idling first gives the wheel's children their heights.
        shadowOf(Looper.getMainLooper()).idle();
        // The middle child's height is used as the height of every row.
        int row = wheel.getChildAt(wheel.getChildCount() / 2).getHeight();
        long t = SystemClock.uptimeMillis();
        // The drag starts three rows down, leaving room to move up; for example, with 40 px rows
        // it starts at 120 and, for -2, moves to 80 and then 40, where it lifts.
        int y = 3 * row;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < Math.abs(rows); i++) {
            y += rows > 0 ? row : -row;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void tagLayoutWrapsTagsIntoRowsAndRedrawsTheChosenOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Set<String> chosen = new HashSet<>();
        final TagFlowLayout layout = new TagFlowLayout(activity);
        final TagAdapter<String> adapter = new TagAdapter<String>(Arrays.asList("一班", "二班", "三班", "四班", "五班", "六班")) {
            @Override
            public View getView(FlowLayout parent, int position, final String name) {
                TextView tag = new TextView(parent.getContext());
                // Each tag is 120 by 60 px with no margins.
                tag.setLayoutParams(new ViewGroup.MarginLayoutParams(120, 60));
                tag.setText(chosen.contains(name) ? name + "✓" : name);
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove returns false when the name was not chosen, so one click adds the
                        // name and the next click removes it.
                        if (!chosen.remove(name)) {
                            chosen.add(name);
                        }
                        // getView sets the text only when it builds a tag, so the check mark
                        // appears only through the views that are built after this call; the test
                        // therefore reads the children again after clicking.
                        notifyDataChanged();
                    }
                });
                return tag;
            }
        };
        layout.setAdapter(adapter);
        show(layout);

        View first = layout.getChildAt(0);
        View last = layout.getChildAt(5);
        // The layout is narrower than six tags side by side (720 px), so they cannot all fit on
        // one row.
        assertTrue(layout.getWidth() < 6 * 120);
        assertEquals(0, first.getTop());
        // The last tag's top is at least one tag height down, so it wrapped onto a later row.
        assertTrue(last.getTop() >= 60);

        // 二班 is turned on, 五班 on, then 二班 off, which leaves only 五班 chosen.
        layout.getChildAt(1).performClick();
        layout.getChildAt(4).performClick();
        layout.getChildAt(1).performClick();

        assertEquals("五班✓", ((TextView) layout.getChildAt(4)).getText().toString());
        assertEquals("二班", ((TextView) layout.getChildAt(1)).getText().toString());
        // Redrawing keeps exactly six tags.
        assertEquals(6, layout.getChildCount());
    }
}
