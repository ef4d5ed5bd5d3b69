package com.telvorix.educationinformation.live.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the live-room fragments: looks views up in the fragment's own view.
 */
public class BaseLiveFragment extends Fragment {

    protected View findView(int id) {
        return getView().findViewById(id);
    }
}
