/*
 * Holds the row CheckBox, looked up by id, for checkable list rows; handleExtras does nothing
 * here.
 */
package com.telvorix.educationinformation.adapter.common;

import android.view.View;
import android.widget.CheckBox;

public class CheckBoxHolder {
    public CheckBox checkBox;

    public void findViews(View view, int checkBoxId) {
        checkBox = (CheckBox) view.findViewById(checkBoxId);
    }

    /**
     * 处理传递过来的参数
     */
    public void handleExtras(Object[] extras) {
    }
}
