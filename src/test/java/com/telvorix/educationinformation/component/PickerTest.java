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

import com.telvorix.educationinformation.component.sitewheelview.OnWheelChangedListener;
import com.telvorix.educationinformation.component.sitewheelview.WheelAdapters;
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
 * The pickers as the screens use them: a wheel turned by a drag reports its new item, and a tag
 * layout wraps its tags into rows and redraws the chosen ones when told.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private Activity show(View content) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void wheelDraggedUpTwoRowsReportsEachStepAndStopsAtTheNewItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> months = Arrays.asList("1月", "2月", "3月", "4月", "5月", "6月");
        WheelView wheel = new WheelView(activity);
        WheelAdapters.BaseTextAdapter adapter = new WheelAdapters.BaseTextAdapter(activity, android.R.layout.simple_list_item_1, 0, 1, 20, 14) {
            @Override
            public int getItemCount() {
                return months.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return months.get(index);
            }
        };
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(1);
        final List<String> changes = new ArrayList<>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        show(wheel);

        int row = wheel.getChildAt(2).getHeight();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, row + row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, row / 2, 0));

        assertEquals(Arrays.asList("1>2", "2>3"), changes);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals("4月", ((TextView) adapter.getItemViews().get(3)).getText().toString());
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
                tag.setLayoutParams(new ViewGroup.MarginLayoutParams(120, 60));
                tag.setText(chosen.contains(name) ? name + "✓" : name);
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!chosen.remove(name)) {
                            chosen.add(name);
                        }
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
        assertTrue(layout.getWidth() < 6 * 120);
        assertEquals(0, first.getTop());
        assertTrue(last.getTop() >= 60);

        layout.getChildAt(1).performClick();
        layout.getChildAt(4).performClick();
        layout.getChildAt(1).performClick();

        assertEquals("五班✓", ((TextView) layout.getChildAt(4)).getText().toString());
        assertEquals("二班", ((TextView) layout.getChildAt(1)).getText().toString());
        assertEquals(6, layout.getChildCount());
    }
}
