/*
 * Builds a bottom-anchored, full-width dialog from fm_list_check whose list holds the terms
 * returned by the callback. The list uses TermDateAdapter with the starting selectedIndex. A tap
 * clears every term's check state, checks the tapped one and passes it to onTermSelected. The
 * window height is capped at half the screen once the measured item heights exceed that. Dismissal
 * is reported through onDismissed, and selectedIndex is kept in the saved instance state across
 * recreation.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.sub.TermDateAdapter;
import com.telvorix.educationinformation.bean.TermDateData;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.ArrayList;

/**
 * Bottom dialog listing terms supplied by the callback. setCallback should be called before the
 * dialog is created; without a callback the list is left empty.
 */
public class ListDialogFragment extends DialogFragment {
    private ListView listView;
    private ArrayList<TermDateData> terms;
    private SelectionCallback callback;
    /**
     * -1 when no index was given. It is passed to the adapter and saved in onSaveInstanceState.
     * Taps never change it, so a recreated dialog starts from the same index.
     */
    private int selectedIndex = -1;

    public ListDialogFragment() {

    }

    /**
     * A dialog the system recreates is built through the no-argument constructor, so the index
     * then comes only from savedInstanceState.
     */
    public ListDialogFragment(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fm_list_check);
        dialog.setCanceledOnTouchOutside(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        listView = (ListView) dialog.findViewById(R.id.check_value_list_view);

        if (savedInstanceState != null) {
            // A saved value wins, and the current field is the fallback when the key is absent.
            selectedIndex = savedInstanceState.getInt("selectedIndex", selectedIndex);
        }
        // Without a callback the list is empty. No adapter is set, and measureListHeight then
        // returns 0.
        terms = callback != null ? callback.getTerms() : new ArrayList<TermDateData>();
        if (CommonUtils.isNotEmpty(terms)) {
            listView.setAdapter(new TermDateAdapter(getActivity(), terms, R.layout.fm__check_item, selectedIndex));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TermDateData item = terms.get(position);
                    // Clears every term first, so at most one term stays checked after a tap.
                    for (TermDateData termDateData : terms) {
                        termDateData.setCheckState(false);
                    }
                    item.setCheckState(true);
                    callback.onTermSelected(item);
                }
            });
        }

        // Measured before layout. Each item is sized with UNSPECIFIED specs, so this is the list's
        // natural content height.
        int listViewHeight = measureListHeight(listView);

        // Show at the bottom, full width, capped at half the screen height
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Example: on a 1920 px tall screen, a 1200 px list makes the window 960 px tall. A 600 px
        // list leaves the height from the window's existing attributes.
        if (listViewHeight > height * 0.5) {
            wl.height = (int) (height * 0.5);
        }
        window.setAttributes(wl);
        return dialog;
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedIndex", selectedIndex);
    }

    /** Sums the measured heights of all adapter items. */
    public static int measureListHeight(ListView listView) {
        // getView is called with a null convertView, so every item view is inflated fresh. Only
        // item heights are summed, and dividers and padding are not counted. Without an adapter
        // the result is 0.
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        return totalHeight;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissal is reported only when a callback was set.
        if (callback != null) {
            callback.onDismissed();
        }
    }

    /**
     * getTerms supplies the rows when the dialog is built, onTermSelected receives each tap, and
     * onDismissed is called after the dialog closes.
     */
    public interface SelectionCallback {
        ArrayList<TermDateData> getTerms();

        void onTermSelected(TermDateData term);

        void onDismissed();
    }

}
