/*
 * A date picker screen that lets the user choose a date at day, month or year level and hands the
 * choice back to the caller as an activity result. The caller passes a starting "dateStr" and a
 * "dateType" of 0 (day), 1 (month) or 2 (year). initData adds all three picker fragments to one
 * container and hides all but the one matching dateType. The three title tabs switch which
 * fragment is shown and update dateType. The confirm button reads the visible fragment's date and
 * returns it with the current dateType.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.fragment.officework.YearFrament;
import com.telvorix.educationinformation.fragment.officework.YearMonthDayFrament;
import com.telvorix.educationinformation.fragment.officework.YearMonthFrament;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SafeManageSelectDateActivity extends BaseBussActivity implements View.OnClickListener {

    private TextView leftTab;
    private TextView middleTab;
    private TextView rightTab;
    private YearMonthDayFrament dayFragment;
    private YearMonthFrament monthFragment;
    private YearFrament yearFragment;
    /**
     * Selects the active picker and decides whose date confirm returns: 0 is the day tab, 1 the
     * month tab, 2 the year tab. Any other value passed in by the caller hides no fragment in
     * initData, and confirm then returns only dateType with no "dateStr" extra.
     */
    private int dateType = 0;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_safe_manage_select_date);
    }

    @Override
    public void findViews() {
        super.findViews();
        leftTab = (TextView) findViewById(R.id.common_title_level_three_left);
        middleTab = (TextView) findViewById(R.id.common_title_level_three_middle);
        rightTab = (TextView) findViewById(R.id.common_title_level_three_right);
    }

    @Override
    public void initData() {
        super.initData();
        // Reuses the base class's right title button as the confirm action; initListeners routes
        // its clicks to onClick.
        rightButton.setText("确定");
        rightButton.setVisibility(View.VISIBLE);
        leftTab.setText("日");
        middleTab.setText("月");
        rightTab.setText("年");
        // A single transaction adds all three fragments and then hides two of them, so only the
        // chosen one appears when it commits.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String nowDate = sdf.format(new Date());
        // The caller's date becomes the starting value of every picker; getStringExtra yields null
        // when the extra is absent.
        String dateStr = getIntent().getStringExtra("dateStr");
        // Each picker gets the same bounds, 1990-01-01 00:00 to 2990-01-01 00:00, in the
        // yyyy-MM-dd HH:mm layout.
        dayFragment = new YearMonthDayFrament(dateStr, this, new YearMonthDayFrament.OnDateSelectListener() {
        }, "1990-01-01 00:00", "2990-01-01 00:00");
        monthFragment = new YearMonthFrament(dateStr, this, new YearMonthFrament.OnDateSelectListener() {
        }, "1990-01-01 00:00", "2990-01-01 00:00");
        yearFragment = new YearFrament(dateStr, this, new YearFrament.OnDateSelectListener() {
        }, "1990-01-01 00:00", "2990-01-01 00:00");
        // All three share the id_content container and are switched with hide/show rather than
        // replace, so each fragment instance stays alive and keeps its own selection while another
        // tab is in front.
        transaction.add(R.id.id_content, dayFragment);
        transaction.add(R.id.id_content, monthFragment);
        transaction.add(R.id.id_content, yearFragment);
        // Read only after the fragments are built; a missing extra defaults to 0, the day picker.
        dateType = getIntent().getIntExtra("dateType", 0);
        // The selected tab gets white text and a filled background; the other two get green text
        // and a cleared background. onClick repeats the same styling for each tab.
        if (dateType == 0) {
            leftTab.setBackgroundResource(R.drawable.common_shape_rectangle_left_bg);
            middleTab.setBackgroundResource(0);
            rightTab.setBackgroundColor(0);
            leftTab.setTextColor(getResources().getColor(R.color.white));
            rightTab.setTextColor(getResources().getColor(R.color.green_1));
            middleTab.setTextColor(getResources().getColor(R.color.green_1));
            transaction.hide(monthFragment);
            transaction.hide(yearFragment);
        } else if (dateType == 1) {
            middleTab.setBackgroundColor(getResources().getColor(R.color.green_1));
            leftTab.setBackgroundResource(0);
            rightTab.setBackgroundResource(0);
            rightTab.setTextColor(getResources().getColor(R.color.green_1));
            leftTab.setTextColor(getResources().getColor(R.color.green_1));
            middleTab.setTextColor(getResources().getColor(R.color.white));
            transaction.hide(dayFragment);
            transaction.hide(yearFragment);
        } else if (dateType == 2) {
            rightTab.setBackgroundResource(R.drawable.common_shape_rectangle_right_bg);
            leftTab.setBackgroundResource(0);
            middleTab.setBackgroundColor(0);
            rightTab.setTextColor(getResources().getColor(R.color.white));
            leftTab.setTextColor(getResources().getColor(R.color.green_1));
            middleTab.setTextColor(getResources().getColor(R.color.green_1));
            transaction.hide(dayFragment);
            transaction.hide(monthFragment);
        }

        transaction.commit();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(this);
        leftTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun on every click, but only the three tab branches commit it; the
        // confirm branch finishes the activity instead.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            // Confirm returns the date from the fragment that matches dateType. For example, after
            // the month tab is tapped, dateType is 1, so monthFragment.getSelectedDate() is sent
            // back with dateType 1 and RESULT_OK.
            case R.id.common_title_tv_btn:
                Intent intent = new Intent();
                if (dateType == 0) {
                    intent.putExtra("dateStr", dayFragment.getSelectedDate());
                } else if (dateType == 1) {
                    intent.putExtra("dateStr", monthFragment.getSelectedDate());
                } else if (dateType == 2) {
                    intent.putExtra("dateStr", yearFragment.getSelectedDate());
                }
                intent.putExtra("dateType", dateType);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.common_title_level_three_left:
                // dateType is updated before the fragments are swapped, so a later confirm reads
                // from the picker now on screen.
                dateType = 0;
                leftTab.setBackgroundResource(R.drawable.common_shape_rectangle_left_bg);
                middleTab.setBackgroundResource(0);
                rightTab.setBackgroundColor(0);
                leftTab.setTextColor(getResources().getColor(R.color.white));
                rightTab.setTextColor(getResources().getColor(R.color.green_1));
                middleTab.setTextColor(getResources().getColor(R.color.green_1));
                transaction.show(dayFragment);
                transaction.hide(monthFragment);
                transaction.hide(yearFragment);
                transaction.commit();
                break;
            case R.id.common_title_level_three_middle:
                dateType = 1;
                middleTab.setBackgroundColor(getResources().getColor(R.color.green_1));
                leftTab.setBackgroundResource(0);
                rightTab.setBackgroundResource(0);
                rightTab.setTextColor(getResources().getColor(R.color.green_1));
                leftTab.setTextColor(getResources().getColor(R.color.green_1));
                middleTab.setTextColor(getResources().getColor(R.color.white));
                transaction.show(monthFragment);
                transaction.hide(dayFragment);
                transaction.hide(yearFragment);
                transaction.commit();
                break;
            case R.id.common_title_level_three_right:
                dateType = 2;
                rightTab.setBackgroundResource(R.drawable.common_shape_rectangle_right_bg);
                leftTab.setBackgroundResource(0);
                middleTab.setBackgroundColor(0);
                rightTab.setTextColor(getResources().getColor(R.color.white));
                leftTab.setTextColor(getResources().getColor(R.color.green_1));
                middleTab.setTextColor(getResources().getColor(R.color.green_1));
                transaction.show(yearFragment);
                transaction.hide(dayFragment);
                transaction.hide(monthFragment);
                transaction.commit();
                break;
        }
    }
}
