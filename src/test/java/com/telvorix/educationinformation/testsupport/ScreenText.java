package com.telvorix.educationinformation.testsupport;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Reads what a screen shows: lays the window out on a tall phone screen and finds a shown text in it. */
public final class ScreenText {
    private ScreenText() {
    }

    /** The screen's views, measured and laid out: on the phone's screen where the test gives one
     *  (qualifiers w360dp-h640dp-xhdpi: 720 x 1280 px), else 720 x 4000 px so that lists bind their rows. */
    public static View root(Activity screen) {
        return laidOut(screen.getWindow().getDecorView());
    }

    private static View laidOut(View root) {
        android.util.DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        int height = metrics.widthPixels == 720 ? metrics.heightPixels : 4000;
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, height);
        return root;
    }

    /** Lays the screen out and draws it once into a bitmap, as the phone shows it. */
    public static void draw(Activity screen) {
        View root = root(screen);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** The first shown text view under view whose text contains text; null if none. */
    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps view as a user would: fails unless it shows, more than 1 px (an empty 1 dp row) each way, on its laid-out
     *  window; on the phone's screen also unless some of it lies on that screen (not scrolled or clipped off it). */
    public static void tap(View view) {
        boolean phone = laidOut(view.getRootView()).getHeight() != 4000;
        if (!view.isShown() || view.getWidth() < 2 || view.getHeight() < 2
                || phone && !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            throw new AssertionError("not shown to tap: " + view);
        }
        view.performClick();
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** The list row (the child of a RecyclerView or ListView) that shows text. */
    public static View row(Activity screen, String text) {
        View view = find(root(screen), text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)
                && !(view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the list row (the child of a RecyclerView or ListView) that shows text. */
    public static void clickRow(Activity screen, String text) {
        View view = row(screen, text);
        if (view.getParent() instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    public static boolean shows(Activity screen, String text) {
        return find(root(screen), text) != null;
    }

    /** Runs the main looper until the screen shows text (10 s at most); answers whether it does. */
    public static boolean waitFor(Activity screen, String text) {
        return LoginSupport.idleUntil(() -> shows(screen, text));
    }
}
