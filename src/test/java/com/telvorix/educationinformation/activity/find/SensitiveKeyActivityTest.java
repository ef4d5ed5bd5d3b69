/*
 * Tests the sensitive-word screen: listing, adding and deleting words against the stub server's
 * "keywords" rows. open() waits until the list has an adapter and then drains the looper, so the
 * seeded words are in place. listed() checks the screen and stored() checks the stub, so each
 * action is verified on both sides. rowOf() has Robolectric populate the ListView's child views
 * before scanning them with holds() from SaveAccusationActivityTest. Malformed and duplicate words
 * are refused with toasts and leave the stub's row count unchanged.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The school's sensitive words: listed, added, refused when malformed or already there, deleted. */
@RunWith(RobolectricTestRunner.class)
public class SensitiveKeyActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void addsAWordAndDeletesOne() {
        SensitiveKeyActivity screen = open();
        // 广告 is one of the seeded words and is deleted later in this test.
        assertTrue(listed(screen, "广告"));
        ((EditText) screen.findViewById(R.id.sub_sentivite_key_edit)).setText("体罚");
        screen.findViewById(R.id.sub_sentivite_key_add).performClick();
        LoginSupport.idleUntil(() -> listed(screen, "体罚"));
        assertTrue(listed(screen, "体罚"));
        assertTrue(stored("体罚"));

        rowOf(screen, "广告").findViewById(R.id.sub_sentivite_key_delete).performClick();
        // The delete is checked on screen first, then in the stub.
        LoginSupport.idleUntil(() -> !listed(screen, "广告"));
        assertFalse(stored("广告"));
    }

    @Test
    public void refusesMalformedAndExistingWords() {
        SensitiveKeyActivity screen = open();
        ((EditText) screen.findViewById(R.id.sub_sentivite_key_edit)).setText("a");
        screen.findViewById(R.id.sub_sentivite_key_add).performClick();
        assertEquals("请输入2-5个只能是字母、数字和汉字的字符", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.sub_sentivite_key_edit)).setText("广告");
        screen.findViewById(R.id.sub_sentivite_key_add).performClick();
        LoginSupport.idleUntil(() -> "敏感词已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("敏感词已存在", ShadowToast.getTextOfLatestToast());
        // Nine rows, the seeded count, unchanged by either refused add.
        assertEquals(9, StubServerSupport.rows("keywords").size());
    }

    private static SensitiveKeyActivity open() {
        SensitiveKeyActivity screen = Robolectric.buildActivity(SensitiveKeyActivity.class).setup().get();
        // An adapter appears once the list has loaded, and the extra idle lets work posted after
        // that finish.
        LoginSupport.idleUntil(() -> ((ListView) screen.findViewById(R.id.sub_sentivite_key_list)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static boolean stored(String word) {
        for (JsonObject k : StubServerSupport.rows("keywords")) {
            if (word.equals(k.get("keywordsname").getAsString())) return true;
        }
        return false;
    }

    private static boolean listed(SensitiveKeyActivity screen, String word) {
        return rowOf(screen, word) != null;
    }

    private static View rowOf(SensitiveKeyActivity screen, String word) {
        ListView list = screen.findViewById(R.id.sub_sentivite_key_list);
        // Returns null before the list has loaded, so listed() gives false instead of throwing.
        if (list.getAdapter() == null) return null;
        // populateItems makes the ListView create child views for its adapter items, so
        // getChildCount reflects them.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SaveAccusationActivityTest.holds(list.getChildAt(i), word)) return list.getChildAt(i);
        }
        return null;
    }
}
