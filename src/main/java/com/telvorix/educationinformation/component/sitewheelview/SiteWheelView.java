/*
 * Builds a full-screen popup from the change_date layout and fills its two wheels: the first with
 * the schools' names, the second with the area names of the school at schoolIndex. Turning the
 * first wheel stores the new school index and refills the second wheel from its first item;
 * turning the second stores the area index. Both indices live in fields that the change listeners
 * update and onClick reads, and a tap on either the cancel or the confirm view closes the popup,
 * with only confirm passing the two indices on.
 */
package com.telvorix.educationinformation.component.sitewheelview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.ChildAreaBySchool;
import com.telvorix.educationinformation.bean.ChildAreaBySchoolBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup with two wheels, schools and the chosen school's areas; the confirm button reports the two
 * indices to its OnWheelClickListener.
 */
public class SiteWheelView extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the school index as province and the area index as city.
     */
    public interface OnWheelClickListener {
        void onClick(int province, int city);
    }

    private final Context context;
    private final List<ChildAreaBySchool> schools;
    private final WheelView schoolWheel;
    private final WheelView areaWheel;
    private final TextView confirmButton;
    private int schoolIndex;
    private int areaIndex;
    private OnWheelClickListener listener;

    public SiteWheelView(Context context, List<ChildAreaBySchool> schools, int schoolIndex, int areaIndex) {
        super(context);
        this.context = context;
        this.schools = schools;
        this.schoolIndex = schoolIndex;
        this.areaIndex = areaIndex;
        View contentView = View.inflate(context, R.layout.change_date_popwindow, null);
        schoolWheel = (WheelView) contentView.findViewById(R.id.wv_birth_year);
        areaWheel = (WheelView) contentView.findViewById(R.id.wv_birth_month);
        confirmButton = (TextView) contentView.findViewById(R.id.btn_myinfo_sure);
        contentView.findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.btn_myinfo_text)).setText("选择区域");
        confirmButton.setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom_pop);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));

        List<String> names = new ArrayList<>();
        for (ChildAreaBySchool school : schools) {
            names.add(school.getAreaname());
        }
        schoolWheel.setVisibleItems(5);
        schoolWheel.setViewAdapter(new NameAdapter(context, names, schoolIndex));
        schoolWheel.setCurrentItem(schoolIndex);
        showAreas(areaIndex);
        // The change listeners are added only after the starting setCurrentItem calls, so
        // restoring the given indices does not trigger the reset of the area wheel to 0.
        schoolWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                SiteWheelView.this.schoolIndex = newValue;
                // A new school has a different area list, so the area wheel starts again at its
                // first item.
                showAreas(0);
            }
        });
        areaWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                SiteWheelView.this.areaIndex = newValue;
            }
        });
    }

    private void showAreas(int index) {
        List<String> names = new ArrayList<>();
        // A school index past the end of the list leaves the area wheel empty instead of reading a
        // missing entry.
        List<ChildAreaBySchoolBean> areas = schoolIndex < schools.size() ? schools.get(schoolIndex).getChilds() : null;
        if (areas != null) {
            for (ChildAreaBySchoolBean area : areas) {
                names.add(area.getAreaname());
            }
        }
        // setViewAdapter resets the wheel to item 0, so setCurrentItem(0) sees no change and no
        // listener updates areaIndex; it is set here directly.
        areaIndex = index;
        areaWheel.setVisibleItems(5);
        areaWheel.setViewAdapter(new NameAdapter(context, names, index));
        areaWheel.setCurrentItem(index);
    }

    public void setOnWheelClickListener(OnWheelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The cancel view also lands here and only dismisses.
        if (v == confirmButton && listener != null) {
            listener.onClick(schoolIndex, areaIndex);
        }
        dismiss();
    }

    private static class NameAdapter extends WheelAdapters.BaseTextAdapter {
        private final List<String> names;

        NameAdapter(Context context, List<String> names, int current) {
            // Text size 20 for the row at current and 16 for the others, passed as the base
            // adapter's max and min sizes.
            super(context, R.layout.change_date_item, R.id.change_date_text, current, 20, 16);
            this.names = names;
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return names.get(index);
        }
    }
}
