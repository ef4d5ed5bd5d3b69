package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The school dynamics feed: the school's dynamics from the server, a hidden one left out. */
@RunWith(RobolectricTestRunner.class)
public class SchoolDynamicActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void showsTheSchoolsDynamics() {
        SchoolDynamicActivity screen = Robolectric.buildActivity(SchoolDynamicActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        LoginSupport.idleUntil(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 4000);
            return find(root, "今天带孩子们认识了秋天的树叶") != null;
        });
        assertNotNull(find(root, "今天带孩子们认识了秋天的树叶"));
        assertNull(find(root, "周末有人一起去赌博吗"));

        // a dynamic's detail: its text, its comment, and a red flower sent
        find(root, "今天带孩子们认识了秋天的树叶").performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        org.junit.Assert.assertEquals(SchoolDynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        org.junit.Assert.assertEquals(1, next.getIntExtra("dynamicId", 0));
        SchoolDynamicDetailActivity detail = Robolectric.buildActivity(SchoolDynamicDetailActivity.class, next).setup().get();
        View droot = detail.getWindow().getDecorView();
        LoginSupport.idleUntil(() -> {
            droot.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            droot.layout(0, 0, 720, 4000);
            return find(droot, "孩子们收获满满") != null;
        });
        dump(droot, "");
        assertNotNull(find(droot, "今天带孩子们认识了秋天的树叶"));
        int flowers = StubServerSupport.rows("flowers").size();
        detail.findViewById(com.telvorix.educationinformation.R.id.rl_product_vote).performClick();
        LoginSupport.idleUntil(() -> StubServerSupport.rows("flowers").size() == flowers + 1);
        org.junit.Assert.assertEquals(flowers + 1, StubServerSupport.rows("flowers").size());
    }

    static void dump(View v, String ind) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("TXT " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    static View find(View view, String text) {
        if (view == null) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
