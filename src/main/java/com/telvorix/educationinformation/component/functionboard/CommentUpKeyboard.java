/*
 * A custom RelativeLayout that switches a comment bar between the soft keyboard and a one-page
 * emoji panel, and adds a comment EditText, a send button, a picture button and an image row.
 * Setup waits for onFinishInflate. It registers this view with a SoftKeyboardStateHelper on the
 * activity's decor view, records the screen size, binds the annotated views, installs the emoji
 * fragment and lets the EditText keep scroll gestures from its parents. The mode handlers set
 * three flags and call changeLayout, which requests the keyboard at once and swaps the buttons and
 * panels 100 ms later. The keyboard callbacks redo that swap and hide the bar on close unless
 * setKeepShow(true) was called. Send and picture clicks go to a BtnSendOnclickListener, and sms
 * clicks to a CommendKeyboard.OnSmsClickListener, each only when set.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.viewpager.FragmentViewPagerAdapter;
import com.telvorix.educationinformation.component.NoScrollViewPager;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;

import io.github.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.List;

public class CommentUpKeyboard extends RelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
    private Context context;

    private int width;
    private int height;
    private ArrayList <Fragment> fragments;
    private MainViewPagerAdapter mainViewPagerAdapter;

    /**
     * Serves the fragments list as pages. The titles argument is not passed on, and every page
     * title is null.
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
     * a View, so keep both sides in step when renaming.
     */
    @InjectView(id = R.id.face_viewpager)
    private NoScrollViewPager face_viewpager;
    private EmojiconsFragment emojiconsFragment;
    @InjectView(id = R.id.input_type_keyboard, onClick = "input_type_keyboard")
    private ImageView input_type_keyboard;
    @InjectView(id = R.id.input_type_small, onClick = "input_type_small")
    private ImageView input_type_small;
    @InjectView(id = R.id.input_type_sms, onClick = "input_type_sms")
    private ImageView input_type_sms;
    @InjectView(id = R.id.input_type_pic, onClick = "input_type_pic")
    private ImageView input_type_pic;

    @InjectView(id = R.id.rl_commend_emojy)//表情键盘
    private LinearLayout rl_commend_emojy;
    @InjectView(id = R.id.rl_commend_keyboard_layout)//短信键盘
    private RelativeLayout rl_commend_keyboard_layout;
    @InjectView(id = R.id.et_releasest_status, onClick = "et_releasest_status")
    private EditText et_releasest_status;//评论输入框
    @InjectView(id = R.id.input_image_layout)
    private RelativeLayout input_image_layout;

    @InjectView(id = R.id.btn_send, onClick = "btn_send")
    private Button btn_send;//发表btn

    private int mCurrentPage = 0;

    private List <String> mFaceMapKeys;
    private int keyboardhight;

    public CommentUpKeyboard(Context context) {
        super(context);
        init(context);
    }

    public CommentUpKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentUpKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor. It only inflates the layout and adds it as the single child;
     * all wiring happens in onFinishInflate.
     */
    private void init(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.commentup_key_board_layout, null);
        addView(view);
    }

    @Override
    protected void onFinishInflate() {
        // The framework calls this only for XML inflation, so a bar built in code is never wired
        // up. The context must be an Activity here and a FragmentActivity in initFace, or the
        // casts throw ClassCastException.
        super.onFinishInflate();
        initKeyboardHelper();
        DisplayMetrics dm = new DisplayMetrics();

        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        initWidget();

    }

    private SoftKeyboardStateHelper mKeyboardHelper;

    private void initKeyboardHelper() {
        // The helper gets the activity's decor view and this view as listener, which is how
        // onSoftKeyboardOpened and onSoftKeyboardClosed are reached.
        mKeyboardHelper = new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView());
        mKeyboardHelper.addSoftKeyboardStateListener(this);
    }

    private void initWidget() {
        InjectHelper.inject(this, this);
        initFace();
        /**
         * EditText可滚动时，由EditText自己处理滑动
         */
        et_releasest_status.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the text can scroll, the parent chain is asked not to intercept the
                // gesture, so the EditText moves its own content. ACTION_UP lifts that request.
                // Returning false lets the EditText still handle every event itself.
                if (canVerticalScroll(et_releasest_status)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * EditText是否可滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //即"内容高度" - "控件显示高度" = 滚动的距离
        int scrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom());
        // scrollRange is the text layout height minus the inner visible height. For a 600 px text
        // in a 300 px box with 10 px top and bottom padding, the range is 320, and any scrollY
        // from 0 to 320 returns true. Shorter text gives a negative range, and at scrollY 0 both
        // tests fail, so the result is false.
        if (scrollRange == 0) {
            //滚动范围为0则说明不能滚动
            return false;
        }
        //上边界或者下边界
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    private void initFace() {
        // A single page holds the emoji fragment, and the pager uses the activity's support
        // fragment manager.
        emojiconsFragment = EmojiconsFragment.newInstance(false);
        fragments = new ArrayList <>();
        fragments.add(emojiconsFragment);
        mainViewPagerAdapter = new MainViewPagerAdapter(fragments, context, ((FragmentActivity) context).getSupportFragmentManager(), null);
        face_viewpager.setAdapter(mainViewPagerAdapter);
        face_viewpager.setOffscreenPageLimit(1);
    }


    public void setDefultImg() {
        // Resets the picture button to its gray icon, for hosts that changed it through
        // getInput_type_pic.
        input_type_pic.setImageResource(R.drawable.pic_icon_gray);
    }

    public void input_type_small(View view) {
        // isKeyboardshown is cleared before the keyboard is hidden, so the onSoftKeyboardClosed
        // that follows leaves the bar visible for the emoji panel.
        isKeyboardshown = false;
        issmallfaceshow = true;
        issmsshow = false;
        changeLayout(INPUT_TYPE_SMALL, false);

    }


    public void input_type_keyboard(View view) {
        // The EditText is made focusable before the keyboard is requested, because showKeyboard
        // works from the activity's current focus.
        et_releasest_status.setFocusable(true);
        isKeyboardshown = true;
        issmallfaceshow = false;
        issmsshow = true;
        changeLayout(INPUT_TYPE_KEYBOARD, true);

    }

    /**
     * 点击图片
     *
     * @param view
     */
    public void input_type_pic(View view) {
        // Forwarded only when a listener is set; the bar itself does nothing with pictures.
        if (btnSendOnclickListener != null) {
            btnSendOnclickListener.OperateImgOnclick();
        }
    }

    /**
     * 点击发送btn
     *
     * @param view
     */
    public void btn_send(View view) {
        // sendMessage takes no arguments and the bar does not read or clear the EditText, so the
        // listener reads the text through getEt_releasest_status if it needs it.
        if (btnSendOnclickListener != null) {
            btnSendOnclickListener.sendMessage();
        }

    }

    public void sendTxtClick(View view) {

    }


    /**
     * Hides both panels but leaves the mode flags and buttons unchanged.
     */
    public void hideAllSelectLoayout() {
        rl_commend_emojy.setVisibility(GONE);
        rl_commend_keyboard_layout.setVisibility(GONE);
    }

    private static final int INPUT_TYPE_SMALL = 1;//选择表情
    private static final int INPUT_TYPE_KEYBOARD = 2;//选择键盘


    /**
     * 切换选择的button样式
     *
     * @param flagstatus 状态
     * @param isOperate  如果true表示弹出键盘 false表示隐藏键盘
     */
    private void changeLayout(int flagstatus, boolean isOperate) {
        // Works in two phases. The keyboard is shown or hidden at once, and the button and panel
        // swap is posted 100 ms later, so reads of visibility right after this call still see the
        // old state. An unknown flagstatus only touches the keyboard.
        if (isOperate) {
            if (rl_commend_emojy.isShown()) {
                rl_commend_emojy.setVisibility(View.GONE);
            }
            showKeyboard(context);
        } else {
            hideKeyboard(context);
        }
        switch (flagstatus) {
            case INPUT_TYPE_SMALL://选择表情操作
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        input_type_keyboard.setVisibility(View.VISIBLE);
                        input_type_small.setVisibility(View.GONE);
                        // Unlike the other component's emoji branch, this one leaves the sms
                        // button as it is.
                        rl_commend_emojy.setVisibility(VISIBLE);
                        rl_commend_keyboard_layout.setVisibility(GONE);
                    }
                }, 100);
                break;
            case INPUT_TYPE_KEYBOARD://选择键盘操作
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        input_type_keyboard.setVisibility(View.GONE);
                        input_type_small.setVisibility(View.VISIBLE);
                        rl_commend_emojy.setVisibility(GONE);
                        rl_commend_keyboard_layout.setVisibility(GONE);
                        // The sms button is shown only when issms is set and is never hidden by
                        // this branch.
                        if (issms)
                            input_type_sms.setVisibility(VISIBLE);
                    }
                }, 100);
                break;
        }
    }


    /*
    * 设置表情键盘的高度
    * */
    protected void setFaceBoaed(LinearLayout relativeLayout) {
        // The cast requires the given layout to sit in a LinearLayout parent. Height is the last
        // keyboard height minus 25 dp in pixels: an 800 px keyboard with 25 dp at 75 px gives 725
        // px. Until a keyboard has opened or setKeyboardhight is called, keyboardhight is 0 and
        // the result is negative.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.width = width;
        params.height = keyboardhight - CommonUtils.dpToPx(context, 25.0F);
        relativeLayout.setLayoutParams(params);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        isKeyboardshown = true;
        issmallfaceshow = false;
        issmsshow = true;
        setVisibility(View.VISIBLE);
        LogUtils.logError("输入法的高度为： " + CommonUtils.pxToDp(context, keyboardHeight));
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
        LogUtils.logError("输入法关闭了" + isKeepShow);
        // isKeepShow takes priority over the mode. While it is set, the bar never hides on
        // keyboard close, so a host must call setKeepShow(false) to get the normal hiding back.
        if (isKeepShow) {
            LogUtils.logError("选择照片操作不关闭");
        } else {

            if (isKeyboardshown) {
                setVisibility(GONE);
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(Context context) {
        // Does nothing unless the input method is active and a view in the activity has focus,
        // because hiding needs that view's window token.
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
    public void showKeyboard(Context context) {
        // toggleSoftInput with SHOW_FORCED is called whether or not a focused view was found.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
            }
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);// 强制弹出软键盘
        }
    }

    private boolean isKeyboardshown = false;//输入法是否显示
    private boolean issmallfaceshow = false;//小表情键盘是否显示
    private boolean issmsshow = false;//短信键盘是否显示
    private boolean isKeepShow = false;//键盘关闭时是否保持显示：选择照片操作

    public boolean isKeepShow() {
        return isKeepShow;
    }

    public void setKeepShow(boolean keepShow) {
        isKeepShow = keepShow;
    }

    public int getScreenHeight() {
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
     * the screen location.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x ||
                ev.getX() > (x + view.getWidth()) ||
                ev.getY() < y ||
                ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    public boolean isIssmallfaceshow() {
        return issmallfaceshow;
    }

    public void setIssmallfaceshow(boolean issmallfaceshow) {
        this.issmallfaceshow = issmallfaceshow;
    }

    public EditText getEt_releasest_status() {
        return et_releasest_status;
    }

    /**
     * Replaces only the field. The touch listener stays on the view bound at inflation, while
     * canVerticalScroll's caller, setEditShow and getEt_releasest_status then use the new view.
     */
    public void setEt_releasest_status(EditText et_releasest_status) {
        this.et_releasest_status = et_releasest_status;
    }

    public ImageView getInput_type_pic() {
        return input_type_pic;
    }

    /**
     * Later calls to setDefultImg and hideOrShowImgBtn act on the view given here.
     */
    public void setInput_type_pic(ImageView input_type_pic) {
        this.input_type_pic = input_type_pic;
    }


    private BtnSendOnclickListener btnSendOnclickListener;


    /**
     * OperateImgOnclick is called from the picture button and sendMessage from the send button,
     * each only when this listener is set.
     */
    public interface BtnSendOnclickListener {
        void OperateImgOnclick();

        void sendMessage();
    }


    public void setBtnSendOnclickListener(BtnSendOnclickListener btnSendOnclickListener) {
        this.btnSendOnclickListener = btnSendOnclickListener;
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE, and changes only the picture button.
     */
    public void hideOrShowImgBtn(int GoneOrVisiblity) {
        input_type_pic.setVisibility(GoneOrVisiblity);
    }

    public boolean isIssmsshow() {
        return issmsshow;
    }

    public void setIssmsshow(boolean issmsshow) {
        this.issmsshow = issmsshow;
    }

    private boolean issms = false;

    public boolean isIssms() {
        return issms;
    }

    /**
     * setIssms(true) shows the sms button at once. setIssms(false) only stops later keyboard
     * switches from showing it, and leaves a shown button visible.
     */
    public void setIssms(boolean issms) {
        this.issms = issms;
        if (issms)
            input_type_sms.setVisibility(VISIBLE);
    }

    /**
     * The field and setter use CommendKeyboard.OnSmsClickListener, not the interface declared
     * below, so hosts must implement that one for input_type_sms to reach them.
     */
    CommendKeyboard.OnSmsClickListener onSmsClickListener;

    public interface OnSmsClickListener {
        public void itemClick();
    }

    public void setOnSmsClickListener(CommendKeyboard.OnSmsClickListener onSmsClickListener) {
        this.onSmsClickListener = onSmsClickListener;
    }

    public void input_type_sms(View view) {
        // Null-checked, so a click with no listener does nothing, and unlike the other bar the
        // keyboard is not hidden here.
        if (onSmsClickListener != null) {
            onSmsClickListener.itemClick();
        }
    }

    /**
     * 显示输入框和发表按钮，或者显示图片按钮层
     *
     * @param isdetailActivity
     */
    public void setEditShow(boolean isdetailActivity) {
        // true shows the EditText and send button and hides the image row, and false does the
        // reverse. Only visibility changes, so typed text is kept.
        if (isdetailActivity) {
            et_releasest_status.setVisibility(VISIBLE);
            btn_send.setVisibility(VISIBLE);
            input_image_layout.setVisibility(View.GONE);
        } else {
            et_releasest_status.setVisibility(GONE);
            btn_send.setVisibility(GONE);
            input_image_layout.setVisibility(View.VISIBLE);
        }


    }


}
