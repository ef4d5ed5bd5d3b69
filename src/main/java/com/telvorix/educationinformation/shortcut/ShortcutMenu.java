/*
 * Shows a full-screen popup of twelve shortcut items plus a close area, animates them in and out,
 * and sends each tap to a publishing or office screen. show() builds a fresh popup through
 * createPopup() and bindViews(), records an analytics event, then displays it and runs
 * animateOpen(). Each view gets a ShortcutClickListener that carries a fixed index: index 0 runs
 * animateClose(), which posts dismiss() for later, and indices 1 to 12 check the teacher's school
 * and role permissions before starting an activity and dismissing at once. The singleton shares
 * teacherData, set in show(), and moduleButtons, reloaded on every click; dismiss() clears the
 * view references.
 */
package com.telvorix.educationinformation.shortcut;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.ReleaseStatusWithVideoActivity;
import com.telvorix.educationinformation.activity.main.AIClassPhotoActivity;
import com.telvorix.educationinformation.activity.officework.FeeActivity;
import com.telvorix.educationinformation.activity.officework.LeaveActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageFormActivity;
import com.telvorix.educationinformation.activity.park.AddMonthManageActivity;
import com.telvorix.educationinformation.activity.park.AddWeekManageActivity;
import com.telvorix.educationinformation.activity.park.ReleaseLiveActivity;
import com.telvorix.educationinformation.activity.park.ReleaseSmsActivity;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.RoleModuleButtonBean;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Single process-wide instance created lazily: the holder class is initialised, and INSTANCE
 * built, only on the first getInstance() call, and the JVM's class initialisation makes that
 * creation happen once even across threads.
 */
public class ShortcutMenu {
    private static class InstanceHolder {
        public static ShortcutMenu INSTANCE = new ShortcutMenu();
    }

    public static ShortcutMenu getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs on every show(), so each display inflates a new layout and a new PopupWindow.
     * MATCH_PARENT on both axes makes the popup cover the whole window it is shown in.
     */
    private void createPopup(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.main_popup_menu, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);

        // The radii and keyframes are worked out only on the first call, with the first context's
        // density, and kept for later calls. At density 2.0 the radii are 620, 420 and 200 px and
        // itemOffsets is {420, 100, -40, 40, 0}; only the first entry is scaled from dp, the other
        // four are raw pixels.
        if (itemOffsets == null) {
            radiusLarge = dpToPx(context, 310f);
            radiusMedium = dpToPx(context, 210f);
            radiusSmall = dpToPx(context, 100f);
            itemOffsets = new float[]{radiusMedium, 100F, -40F, 40F, 0F};
        }
        // Must come after the inflate above, because it looks every view up in contentView.
        bindViews(context);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel instead of
     * truncating: 211 dp at density 1.5 is 316.5, plus 0.5 gives 317; 210 dp at 1.33 is 279.3,
     * plus 0.5 gives 279.8, cast to 279.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void bindViews(Context context) {
        clickArea = (FrameLayout) contentView.findViewById(R.id.pop_rl_click);
        menuIcon = (ImageView) contentView.findViewById(R.id.main_pop_iv_img);

        menuItem1 = (LinearLayout) contentView.findViewById(R.id.test1);
        menuItem2 = (LinearLayout) contentView.findViewById(R.id.test2);
        menuItem3 = (LinearLayout) contentView.findViewById(R.id.test3);
        menuItem4 = (LinearLayout) contentView.findViewById(R.id.test4);
        menuItem5 = (LinearLayout) contentView.findViewById(R.id.test5);
        menuItem6 = (LinearLayout) contentView.findViewById(R.id.test6);
        menuItem7 = (LinearLayout) contentView.findViewById(R.id.test7);
        menuItem8 = (LinearLayout) contentView.findViewById(R.id.test8);
        menuItem9 = (LinearLayout) contentView.findViewById(R.id.test9);
        menuItem10 = (LinearLayout) contentView.findViewById(R.id.test10);
        menuItem11 = (LinearLayout) contentView.findViewById(R.id.test11);
        menuItem12 = (LinearLayout) contentView.findViewById(R.id.test12);

        // Index 0 belongs to the close area and 1 to 12 to the items in order; the switch in
        // onClick relies on this numbering. Every listener keeps the context passed to show().
        clickArea.setOnClickListener(new ShortcutClickListener(0,context));
        menuItem1.setOnClickListener(new ShortcutClickListener(1,context));
        menuItem2.setOnClickListener(new ShortcutClickListener(2,context));
        menuItem3.setOnClickListener(new ShortcutClickListener(3,context));
        menuItem4.setOnClickListener(new ShortcutClickListener(4,context));
        menuItem5.setOnClickListener(new ShortcutClickListener(5,context));
        menuItem6.setOnClickListener(new ShortcutClickListener(6,context));
        menuItem7.setOnClickListener(new ShortcutClickListener(7,context));
        menuItem8.setOnClickListener(new ShortcutClickListener(8,context));
        menuItem9.setOnClickListener(new ShortcutClickListener(9,context));
        menuItem10.setOnClickListener(new ShortcutClickListener(10,context));
        menuItem11.setOnClickListener(new ShortcutClickListener(11,context));
        menuItem12.setOnClickListener(new ShortcutClickListener(12,context));
    }

    /**
     * The icon turns through 135 degrees in 200 ms while each item runs the same translationY
     * keyframes. The durations differ (350 to 750 ms), so the items settle at staggered times
     * instead of all together.
     */
    private void animateOpen() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuIcon, "rotation", 0f, 135f);
        animator.setDuration(200).start();

        slideItemAlong(menuItem1, 750, itemOffsets);
        slideItemAlong(menuItem2, 350, itemOffsets);
        slideItemAlong(menuItem3, 550, itemOffsets);
        slideItemAlong(menuItem4, 700, itemOffsets);
        slideItemAlong(menuItem5, 650, itemOffsets);
        slideItemAlong(menuItem6, 450, itemOffsets);
        slideItemAlong(menuItem7, 750, itemOffsets);
        slideItemAlong(menuItem8, 550, itemOffsets);
        slideItemAlong(menuItem9, 450, itemOffsets);
        slideItemAlong(menuItem10, 750, itemOffsets);
        slideItemAlong(menuItem11, 550, itemOffsets);
        slideItemAlong(menuItem12, 650, itemOffsets);
    }

    /**
     * Returns quietly when the views were never bound or have already been cleared by dismiss(),
     * so a second tap or a late call does nothing.
     */
    public void animateClose() {
        if (menuIcon == null || clickArea == null) return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(menuIcon, "rotation", 135f, 0f);
        animator.setDuration(300).start();

        // Items slide down in groups of four: items 1 to 4 go the largest distance, 5 to 8 the
        // middle one and 9 to 12 the smallest. Item 5 takes 300 ms and the others 200 ms.
        slideItemTo(menuItem1, 200, radiusLarge);
        slideItemTo(menuItem2, 200, radiusLarge);
        slideItemTo(menuItem3, 200, radiusLarge);
        slideItemTo(menuItem4, 200, radiusLarge);
        slideItemTo(menuItem5, 300, radiusMedium);
        slideItemTo(menuItem6, 200, radiusMedium);
        slideItemTo(menuItem7, 200, radiusMedium);
        slideItemTo(menuItem8, 200, radiusMedium);
        slideItemTo(menuItem9, 200, radiusSmall);
        slideItemTo(menuItem10, 200, radiusSmall);
        slideItemTo(menuItem11, 200, radiusSmall);
        slideItemTo(menuItem12, 200, radiusSmall);

        // dismiss once the close animation has finished
        clickArea.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 300);
    }

    /**
     * teacherData is replaced on every call, and click listeners read it later, so taps use
     * whichever teacher was passed most recently.
     */
    public void show(Context context, View parent, LoginTeacherData teacherData) {
        createPopup(context);
        this.teacherData = teacherData;
        // A one-entry map whose only key is "role", taken from the first role in the list.
        HashMap<String, String> infos = new HashMap<>();
        // Missing teacherData, a missing role list or a null role name is logged as the string
        // "null".
        infos.put("role", "" + ((teacherData == null || teacherData.getRoles() == null || teacherData.getRoles().isEmpty()) ? null : teacherData.getRoles().get(0).getRolename()));
        // The event is sent on every call, before the showing check below, so it is also recorded
        // when nothing new is displayed.
        MobclickAgent.onEvent(context, "shortcut_press_enter", infos);
        if (popupWindow != null && !popupWindow.isShowing()) {
            // No gravity at offset 0,0, together with the full-size popup, puts the menu over the
            // entire window containing parent.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            animateOpen();
        }
    }

    public void dismiss() {
        // The references are cleared only when the popup was showing. show() builds a new popup
        // anyway, so nothing reuses the old one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // With these set to null, isShowing() returns false and the guard in animateClose()
            // returns early until the next show().
            popupWindow = null;
            contentView = null;
            clickArea = null;
            menuIcon = null;
            menuItem1 = menuItem2 = menuItem3 = menuItem4 = menuItem5 = menuItem6 = null;
            menuItem7 = menuItem8 = menuItem9 = menuItem10 = menuItem11 = menuItem12 = null;
        }
    }

    /**
     * False before the first show() and after any dismiss(), because popupWindow is null then.
     */
    public boolean isShowing() {
        return (popupWindow == null) ? false : popupWindow.isShowing();
    }

    /**
     * Always starts the slide from 0, not from the view's current translation, so an item that is
     * still moving jumps back to its resting place first. A positive offset moves the view down by
     * that many pixels.
     */
    private void slideItemTo(View view, int duration, int offset) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0f, offset);
        animator.setDuration(duration).start();
    }

    /**
     * ObjectAnimator spreads the given values evenly over the duration: five keyframes over 750 ms
     * means one every 187.5 ms, so the item drops in, overshoots upward to -40, bounces to 40 and
     * stops at 0.
     */
    private void slideItemAlong(View view, int duration, float[] offsets) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", offsets);
        animator.setDuration(duration).start();
    }
    /**
     * Holds the position given in bindViews() and the context passed to show(). It reads and
     * writes the outer singleton's fields, not copies of them.
     */
    private class ShortcutClickListener implements View.OnClickListener{
        public int index;
        public Context context;
        public ShortcutClickListener(int index,Context context){
            this.index=index;
            this.context=context;
        }
        @Override
        public void onClick(View v) {
            // The role modules are fetched from the application again on every tap, so the
            // permission checks below see the current list rather than the one present when the
            // popup opened. The application context must be a MainApplication for this cast to
            // work.
            moduleButtons = ((MainApplication) context.getApplicationContext()).getRoleModules();
            switch (index){
                case 0:
                    animateClose();
                    break;
                case 1:
                    // Cases 1 to 12 each start with this check: with no teacher data or a school
                    // id of 0 or below, a toast appears and the method returns, leaving the popup
                    // open.
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    // When this permission lookup on the three codes and the current module list
                    // fails, the popup also stays open with a toast; nothing else changes.
                    if (!CommonUtils.hasChildPermission("JYHD", "YSTZ", "FTZ", moduleButtons)) {
                        CommonUtils.showShortToast(context, "无发布权限");
                        return;
                    }
                    // Cases 1 to 4 all open ReleaseSmsActivity and differ only in the sms_type
                    // extra: 5, 9, 10 and 13 in turn.
                    Intent intent = new Intent(context, ReleaseSmsActivity.class);
                    intent.putExtra("sms_type", 5);
                    context.startActivity(intent);
                    // Dismisses straight away, without the close animation; the activity is
                    // started first, so the popup goes only after a launch has been requested.
                    dismiss();
                    break;
                case 2:
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    if (!CommonUtils.hasChildPermission("JYHD", "BJZY", "FZY", moduleButtons)) {
                        CommonUtils.showShortToast(context, "无发布权限");
                        return;
                    }
                    // The intent variable declared in case 1 stays in scope for the later cases of
                    // the same switch, but each case must assign it before use, as is done here.
                    intent = new Intent(context, ReleaseSmsActivity.class);
                    intent.putExtra("sms_type", 9);
                    context.startActivity(intent);
                    dismiss();
                    break;
                case 3:
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    if (!CommonUtils.hasChildPermission("JYHD", "YSSP", "FSP", moduleButtons)) {
                        CommonUtils.showShortToast(context, "无发布权限");
                        return;
                    }
                    intent = new Intent(context, ReleaseSmsActivity.class);
                    intent.putExtra("sms_type", 10);
                    context.startActivity(intent);
                    dismiss();
                    break;
                case 4:
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    if (!CommonUtils.hasChildPermission("JYHD", "YRGH", "FGH", moduleButtons)) {
                        CommonUtils.showShortToast(context, "无发布权限");
                        return;
                    }
                    intent = new Intent(context, ReleaseSmsActivity.class);
                    intent.putExtra("sms_type", 13);
                    context.startActivity(intent);
                    dismiss();
                    break;
                case 5:
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    if (!CommonUtils.hasChildPermission("JYHD", "TYZB", "FZB", moduleButtons)) {
                        CommonUtils.showShortToast(context, "无发布权限");
                        return;
                    }
                    //发布直播
                    intent = new Intent(context, ReleaseLiveActivity.class);
                    context.startActivity(intent);
                    dismiss();
                    break;
                case 6:
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    if (!CommonUtils.hasChildPermission("JYHD", "YSDT", "FDT", moduleButtons)) {
                        CommonUtils.showShortToast(context, "无发布权限");
                        return;
                    }
                    //发布动态
                    intent = new Intent(context, ReleaseStatusWithVideoActivity.class);
                    context.startActivity(intent);
                    dismiss();
                    break;
                case 7:
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    // Cases 7 and 8 make the same check with an empty third code, so one
                    // permission decides both the leave and the fee forms.
                    if (!CommonUtils.hasChildPermission("YDBG", "SPGL", "", moduleButtons)) {
                        CommonUtils.showShortToast(context, "无发布权限");
                        return;
                    }
                    //请假单
                    intent = new Intent(context, LeaveActivity.class);
                    context.startActivity(intent);
                    dismiss();
                    break;
                case 8:
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    if (!CommonUtils.hasChildPermission("YDBG", "SPGL", "", moduleButtons)) {
                        CommonUtils.showShortToast(context, "无发布权限");
                        return;
                    }
                    //费用单
                    intent = new Intent(context, FeeActivity.class);
                    context.startActivity(intent);
                    dismiss();
                    break;
                case 9:
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    // Cases 9 and 10 share this permission, so the monthly and weekly screens are
                    // allowed or refused together.
                    if (!CommonUtils.hasChildPermission("JWJX", "JXGL", "FJH", moduleButtons)) {
                        CommonUtils.showShortToast(context, "无发布权限");
                        return;
                    }
                    //新增月管理
                    intent = new Intent(context, AddMonthManageActivity.class);
                    context.startActivity(intent);
                    dismiss();
                    break;
                case 10:
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    if (!CommonUtils.hasChildPermission("JWJX", "JXGL", "FJH", moduleButtons)) {
                        CommonUtils.showShortToast(context, "无发布权限");
                        return;
                    }
                    //新增周管理
                    intent = new Intent(context, AddWeekManageActivity.class);
                    context.startActivity(intent);
                    dismiss();
                    break;
                case 11:
                    // Cases 11 and 12 check only that a school is set; they call no permission
                    // check before starting their activities.
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    //上报隐患
                    intent = new Intent(context, SafeManageFormActivity.class);
                    // The screen receives its module name through this extra; no other case in the
                    // switch passes it.
                    intent.putExtra("moduleName", "上报隐患");
                    context.startActivity(intent);
                    dismiss();
                    break;
                case 12:
                    if (teacherData == null || teacherData.getSchoolid() <= 0) {
                        CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
                        return;
                    }
                    //AI班级照片
                    intent = new Intent(context, AIClassPhotoActivity.class);
                    context.startActivity(intent);
                    dismiss();
                    break;
            }

        }
    }
    /**
     * Both are replaced on every show() and set to null by dismiss(); animateClose() checks for
     * that null state before doing anything.
     */
    private View contentView;
    private PopupWindow popupWindow;

    /**
     * Bound in bindViews() from the current contentView, so they always refer to the most recently
     * inflated layout until dismiss() clears them.
     */
    private FrameLayout clickArea;
    private ImageView menuIcon;
    private LinearLayout menuItem1;
    private LinearLayout menuItem2;
    private LinearLayout menuItem3;
    private LinearLayout menuItem4;
    private LinearLayout menuItem5;
    private LinearLayout menuItem6;
    private LinearLayout menuItem7;
    private LinearLayout menuItem8;
    private LinearLayout menuItem9;
    private LinearLayout menuItem10;
    private LinearLayout menuItem11;
    private LinearLayout menuItem12;

    /**
     * Set once by the first createPopup() and never reset, so later displays keep the pixel values
     * worked out from the first context's density.
     */
    float[] itemOffsets = null;
    int radiusLarge = 0;
    int radiusMedium = 0;
    int radiusSmall = 0;
    Toast toast = null;
    /**
     * Written by show() and not cleared by dismiss(), so it keeps the last teacher passed in until
     * the next show().
     */
    private LoginTeacherData teacherData;
    /**
     * Overwritten at the start of every click from the application, before any permission check
     * reads it.
     */
    private List<RoleModuleButtonBean> moduleButtons;
}
