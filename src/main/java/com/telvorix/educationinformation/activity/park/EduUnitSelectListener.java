/*
 * Handles a pick in the education-unit popup: the entry of the activity's eduUnits at the picked
 * index supplies the unit id (as text) and name to childArchives and the class row; activity must
 * be set before any pick.
 */
package com.telvorix.educationinformation.activity.park;

import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.component.StringPopup;

import java.util.ArrayList;

class EduUnitSelectListener implements StringPopup.OnStringSelectedListener {
    StudentFilesEditActivity activity;

    @Override
    public void onSelected(ArrayList<String> options, int index) {
        EduunitData eduunit = activity.eduUnits.get(index);
        if (eduunit != null) {
            activity.childArchives.setEduUnitId(eduunit.getEduunitid()+ "");
            activity.childArchives.setEduUnitName(eduunit.getEduunitname());
            activity.classText.setText(eduunit.getEduunitname() + "");
        }
    }
}
