/*
 * A custom RelativeLayout that inflates a comment input bar and switches it between the system
 * soft keyboard and an emoji panel held in a one-page view pager. The constructors only inflate
 * the layout. onFinishInflate then registers this view as a SoftKeyboardStateHelper listener on
 * the activity's decor view, records the screen size, binds the annotated views and installs the
 * emoji fragment. The click handlers set three mode flags and call changeLayout, which shows or
 * hides the keyboard and, 100 ms later, swaps the buttons and panels. The keyboard open and close
 * callbacks redo the same swap, store the keyboard height, and hide the whole bar when the
 * keyboard closes in keyboard mode.
 */
package com.telvorix.educationinformation.component.functionboard;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.FragmentViewPagerAdapter;
import com.telvorix.educationinformation.component.NoScrollViewPager;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;

import io.github.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.List;

public class CommendKeyboard extends RelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
    private Context context;
    private int width;
    private int height;
    private ArrayList<Fragment> fragments;
    private MainViewPagerAdapter mainViewPagerAdapter;
    /**
     * Serves the fragments list as pages. The titles argument is accepted but not passed on, so
     * every page title is null.
     */
    public class MainViewPagerAdapter extends FragmentViewPagerAdapter {
        public MainViewPagerAdapter(List <Fragment> list,
                                    Context context, FragmentManager fm, List <String> titles) {
            super(list, context, fm);

        }
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }


    /**
     * The onClick strings equal the names of the public handler methods below, each of which takes
     * a View, so renaming one side needs the other changed too.
     */
    @InjectView(id = R.id.face_viewpager)
    private NoScrollViewPager face_viewpager;
    private EmojiconsFragment emojiconsFragment;
    @InjectView(id = R.id.input_type_keyboard, onClick = "input_type_keyboard")
    private ImageView input_type_keyboard;
    @InjectView(id = R.id.input_type_small, onClick = "input_type_small")
    private TextView input_type_small;
    @InjectView(id = R.id.input_type_sms, onClick = "input_type_sms")
    private TextView input_type_sms;

    @InjectView(id = R.id.rl_commend_emojy)//表情键盘
    private LinearLayout rl_commend_emojy;
    @InjectView(id = R.id.rl_commend_keyboard_layout)//短信键盘
    private RelativeLayout rl_commend_keyboard_layout;


    private int mCurrentPage = 0;

    private List<String> mFaceMapKeys;
    private int keyboardhight;
    public CommendKeyboard(Context context) {
        super(context);
        init(context);
    }

    public CommendKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public CommendKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Called by every constructor. It only inflates the layout and adds it as the single child;
     * all wiring waits for onFinishInflate.
     */
    private void init(Context context){
        this.context = context;
        View view = View.inflate(context, R.layout.commend_key_board_layout, null);
        addView(view);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initKeyboardHelper();
        DisplayMetrics dm = new DisplayMetrics();
        BaseBussActivity activity = (BaseBussActivity)context;
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(dm);
        // Full display size in pixels; width later sizes the emoji panel in setFaceBoaed.
        width = dm.widthPixels;
        height = dm.heightPixels;
        initWidget();

    }

    private SoftKeyboardStateHelper mKeyboardHelper;
    private void initKeyboardHelper() {
        // The helper gets the activity's decor view and this view as listener, which is how
        // onSoftKeyboardOpened and onSoftKeyboardClosed below are reached.
        mKeyboardHelper = new SoftKeyboardStateHelper(((Activity)getContext()).getWindow().getDecorView());
        mKeyboardHelper.addSoftKeyboardStateListener(this);
    }
    private void initWidget() {
        InjectHelper.inject(this, this);
        initFace();
    }
    private void initFace(){
        // A single page holds the emoji fragment, and the pager uses the activity's support
        // fragment manager.
        emojiconsFragment = EmojiconsFragment.newInstance(false);
        fragments = new ArrayList <>();
        fragments.add(emojiconsFragment);
        mainViewPagerAdapter = new MainViewPagerAdapter(fragments, context, ((FragmentActivity)context).getSupportFragmentManager(), null);
        face_viewpager.setAdapter(mainViewPagerAdapter);
        face_viewpager.setOffscreenPageLimit(1);
    }

    /**
     * isKeyboardshown is cleared before the keyboard is hidden, so the onSoftKeyboardClosed
     * callback that follows leaves this bar visible and the emoji panel can take the keyboard's
     * place.
     */
    public void input_type_small(View view){
        isKeyboardshown = false;
        issmallfaceshow = true;
        issmsshow = false;
        changeLayout(INPUT_TYPE_SMALL,false);
    }
    public void input_type_sms(View view){
        // The listener is called without a null check, so setOnSmsClickListener must be called
        // before this button can be clicked; the keyboard is hidden afterwards.
        onSmsClickListener.itemClick();
        hideKeyboard(context);

    }
    public void input_type_keyboard(View view){
        // Sets the keyboard-mode flags. With isKeyboardshown true, the next keyboard close hides
        // this whole bar.
        isKeyboardshown = true;
        issmallfaceshow = false;
        issmsshow = true;
        changeLayout(INPUT_TYPE_KEYBOARD,true);

    }
    public void sendTxtClick(View view){

    }

    /**
     * Hides both panels but leaves the mode flags and buttons as they are.
     */
    public void hideAllSelectLoayout(){
        rl_commend_emojy.setVisibility(GONE);
        rl_commend_keyboard_layout.setVisibility(GONE);
    }

    private static final int INPUT_TYPE_SMALL = 1;//选择表情
    private static final int INPUT_TYPE_KEYBOARD = 2;//选择键盘


    /*  切换选择的button样式
     * @param flagstatus 状态
     * @param isOperate 如果true表示弹出键盘 false表示隐藏键盘
     * */
    private void changeLayout(int flagstatus,boolean isOperate){
        // Works in two phases. The keyboard request happens at once, while the button and panel
        // swap is posted to run 100 ms later, so code that reads visibility right after this call
        // still sees the old state. An unknown flagstatus only shows or hides the keyboard.
        if(isOperate){
            if(rl_commend_emojy.isShown()){
                rl_commend_emojy.setVisibility(View.GONE);
            }
            showKeyboard(context);
        }else{
            hideKeyboard(context);
        }
        switch (flagstatus){
            case INPUT_TYPE_SMALL://选择表情操作
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        input_type_keyboard.setVisibility(View.VISIBLE);
                        input_type_small.setVisibility(View.GONE);
                        input_type_sms.setVisibility(View.GONE);
                        rl_commend_emojy.setVisibility(VISIBLE);
                        rl_commend_keyboard_layout.setVisibility(GONE);

                    }
                },100);


                break;
            case INPUT_TYPE_KEYBOARD://选择键盘操作

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        input_type_keyboard.setVisibility(View.GONE);
                        input_type_small.setVisibility(View.VISIBLE);
                        // The sms button is shown only when issms is set, while the emoji branch
                        // above hides it unconditionally.
                        if (issms)
                            input_type_sms.setVisibility(VISIBLE);
                        rl_commend_emojy.setVisibility(GONE);
                        rl_commend_keyboard_layout.setVisibility(GONE);
                    }
                },100);
                break;
        }
    }


    /*
    * 设置表情键盘的高度
    * */
    protected void setFaceBoaed(LinearLayout relativeLayout) {
        // The cast requires the given layout to sit in a LinearLayout parent. Height is the last
        // keyboard height minus 25 dp in pixels: an 800 px keyboard with 25 dp at 75 px gives 725
        // px. Before any keyboard has opened, keyboardhight is 0 and the result is negative.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.width = width;
        params.height = keyboardhight -  CommonUtils.dpToPx(context, 25.0F);
        relativeLayout.setLayoutParams(params);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        isKeyboardshown = true;
        issmallfaceshow = false;
        issmsshow = true;
        setVisibility(View.VISIBLE);
        LogUtils.logError("输入法的高度为： "+ CommonUtils.pxToDp(context,keyboardHeight));
         keyboardhight = keyboardHeight;
        input_type_keyboard.setVisibility(View.GONE);
        input_type_small.setVisibility(View.VISIBLE);
        if (issms)
            input_type_sms.setVisibility(VISIBLE);
        rl_commend_emojy.setVisibility(GONE);
        rl_commend_keyboard_layout.setVisibility(GONE);

    }

    @Override
    public void onSoftKeyboardClosed() {
        LogUtils.logError("输入法关闭了");
        // The whole bar hides only in keyboard mode. After input_type_small has cleared
        // isKeyboardshown, the bar stays up for the emoji panel.
        if(isKeyboardshown){
            setVisibility(GONE);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(Context context){
        // Does nothing unless the input method is active and some view in the activity has focus,
        // because the hide call needs that view's window token.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示软键盘
     */
    public static void showKeyboard(Context context){
        // Static, so it works with any Activity context. toggleSoftInput with SHOW_FORCED is
        // called whether or not a focused view was found.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
            }
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);// 强制弹出软键盘
        }
    }
    private  boolean isKeyboardshown = false;//输入法是否显示
    private  boolean issmallfaceshow = false;//小表情键盘是否显示
    private  boolean issmsshow = false;//短信键盘是否显示

    public int getScreenHeight(){
        return height;
    }

    public int getKeyboardhight() {
        return keyboardhight;
    }

    public void setKeyboardhight(int keyboardhight) {
        this.keyboardhight = keyboardhight;
    }

    /**
     * Edges count as inside. For a view at screen position (0, 1000) sized 1080 by 200, a y of
     * 1200 is in range and 1201 is not. The event's getX and getY are compared as given against
     * the view's screen location.
     */
    private boolean inRangeOfView(View view, MotionEvent ev){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if(ev.getX() < x ||
                ev.getX() > (x + view.getWidth()) ||
                ev.getY() < y ||
                ev.getY() > (y + view.getHeight())){
            return false;
        }
        return  true;
    }

    public boolean isIssmallfaceshow() {
        return issmallfaceshow;
    }

    public void setIssmallfaceshow(boolean issmallfaceshow) {
        this.issmallfaceshow = issmallfaceshow;
    }

    public boolean isIssmsshow() {
        return issmsshow;
    }

    public void setIssmsshow(boolean issmsshow) {
        this.issmsshow = issmsshow;
    }

    /**
     * Off by default. setIssms(true) shows the sms button at once, while setIssms(false) only
     * affects later switches and leaves an already shown button visible until the emoji branch
     * hides it.
     */
    private boolean issms = false;

    public boolean isIssms() {
        return issms;
    }

    public void setIssms(boolean issms) {
        this.issms = issms;
        if (issms)
            input_type_sms.setVisibility(VISIBLE);
    }

    /**
     * Package-private and null until setOnSmsClickListener is called; input_type_sms calls it
     * directly.
     */
    OnSmsClickListener onSmsClickListener;
    public interface OnSmsClickListener{
        void itemClick();
    }

    public void setOnSmsClickListener(OnSmsClickListener onSmsClickListener) {
        this.onSmsClickListener = onSmsClickListener;
    }



}
