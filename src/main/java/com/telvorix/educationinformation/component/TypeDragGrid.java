/*
 * Turns a three-column grid into a drag-to-reorder board that is active only while the
 * WorkTypeEditActivity.MyModuleAdapter reports isDragging. A touch-down on an item arms a
 * long-click listener. The long click snapshots that item into a floating, scaled, translucent
 * window and hides the original. The move events that follow slide the floating copy under the
 * finger. moveItems animates the items between the start and the hovered cell one step toward the
 * gap. When the target item's animation ends, the adapter's onItemMove commits the reorder.
 * Lifting the finger removes the floating copy and asks the adapter to show delete controls again.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.WorkTypeEditActivity;
import com.telvorix.educationinformation.live.util.DensityUtil;
import com.telvorix.educationinformation.util.LogUtils;

public class TypeDragGrid extends GridView {
    private Context context;
    public int dragPosition;// 这个是要开始拖动的View的索引
    public int downX;// 这个是手指接屏时的X
    public int downY;// 这个是手指接屏时的Y
    public int startX;// 这个也是手指接屏时的X
    public int startY;// 这个也是手指接屏时的Y
    public boolean dragging = false;
    /**
     * Difference between raw screen coordinates and grid coordinates at the long-press, taken from
     * the press event.
     */
    int dragOffsetX ;// 屏幕坐标与控件坐标的差
    int dragOffsetY ;
    /**
     * Floating ImageView that holds the bitmap snapshot of the pressed item; non-null exactly
     * while a drag window is attached.
     */
    private View dragView = null;// 这个是用来生成一个影像
    private ViewGroup dragItem = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowParams = null;
    private int itemHeight;
    private int itemWidth;
    private int columnCount = 3;
    private int itemCount;
    /**
     * Finger position inside the pressed item, subtracted from raw coordinates so the floating
     * copy keeps the same point under the finger.
     */
    private int touchOffsetX;// 这个是拖动的View与手指的相对位置
    private int touchOffsetY;
    /**
     * Position the dragged item currently occupies in the adapter; updated only after a reorder is
     * committed.
     */
    private int originPosition;// 原始位置
    private int targetPosition;// 拖动的目标位置
    private int remainder;// 余数
    private int animIndex;// 应该移动的索引
    private int rowCount;// 行数
    /**
     * True while a shift animation runs; moveItems is skipped until the target item's animation
     * ends.
     */
    private boolean animating = false;
    /**
     * toString of the animation started on the target item, used to pick out that one animation
     * among those ending together.
     */
    private String animationTag;// 动画
    /**
     * Factor applied to the snapshot size, so the floating copy is drawn 1.2 times as large as the
     * item.
     */
    private double scale = 1.2; // 缩放
    private int itemSpaceSize = 15;
    private int itemSpaceSizeY = 15;
    private int dragSizePx;// 80dp 对应的像素


    public TypeDragGrid(Context context) {
        super(context);
        this.init(context);
    }

    public TypeDragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public TypeDragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * Converts the horizontal item spacing and the 80dp size from dp to pixels for the current
     * screen density.
     */
    public void init(Context context) {
        this.context = context;
        this.itemSpaceSize = DensityUtil.dip2px(this.context, this.itemSpaceSize);
        this.dragSizePx = DensityUtil.dip2px(this.context, 80.0F);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // 先确定被拖动元素
        boolean intercept;
        // All dragging is disabled unless the adapter is in its dragging mode; the grid then
        // behaves like a plain GridView.
        if (!((WorkTypeEditActivity.MyModuleAdapter) this.getAdapter()).isDragging()) {
            intercept = false;
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                this.downX = (int) ev.getX();
                this.downY = (int) ev.getY();

                this.startX = (int) ev.getX();
                this.startY = (int) ev.getY();

                // A long-click listener is armed only when the touch-down lands on an item, and it
                // keeps this down event for its coordinates.
                int pointToPosition = this.pointToPosition(this.downX, this.downY);
                if (pointToPosition != GridView.INVALID_POSITION) {
                    registerLongClick(ev);
                }
            }
            intercept = super.onInterceptTouchEvent(ev);
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag handling runs only after a long click has created the floating view; otherwise
        // touches go straight to the GridView.
        if (this.dragView != null && this.dragPosition != INVALID_POSITION) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            LogUtils.logError("qp onTouchEvent");
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = (int) ev.getX();
                    this.startX = (int) ev.getX();

                    this.downY = (int) ev.getY();
                    this.startY = (int) ev.getY();

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves the floating copy first, then lets moveItems set targetPosition from
                    // the hovered cell.
                    updateDragView(x, y, (int) ev.getRawX(), (int) ev.getRawY());
                    //调用他的过程中会给targetPosition放从赋值
                    if (!animating) {
                        moveItems(x, y);
                    }
                    if (this.pointToPosition(x, y) != INVALID_POSITION) {
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ending the gesture drops the floating copy, records the cell under the
                    // finger and gives interception control back to parents.
                    removeDragView();
                    this.startDrag(x, y);
                    this.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    //update the dragView
    private void updateDragView(int x, int y, int rawX, int rawY)
    {
        if(dragView == null)
            return;
        // Follows the finger in raw screen coordinates, because the floating window is placed on
        // screen rather than inside the grid.
        windowParams.alpha = 0.6F;
        windowParams.x = rawX - touchOffsetX;
        windowParams.y = rawY - touchOffsetY;
        windowManager.updateViewLayout(dragView, windowParams);
    }

    /**
     * Despite its name, runs at the end of a gesture: it records the cell under the finger and
     * turns delete controls back on.
     */
    private void startDrag(int x, int y) {
        this.targetPosition = this.pointToPosition(x, y);//条目的位置
        WorkTypeEditActivity.MyModuleAdapter moduleDragItemAdapter = (WorkTypeEditActivity.MyModuleAdapter) this.getAdapter();

        moduleDragItemAdapter.setShowDelete(true);
        moduleDragItemAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the long-click listener on each armed touch-down, so the listener always reads the
     * latest down event.
     */
    public void registerLongClick(final MotionEvent ev) {
        this.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                boolean handled;
                WorkTypeEditActivity.MyModuleAdapter moduleDragItemAdapter = (WorkTypeEditActivity.MyModuleAdapter) getAdapter();
                // Long clicks are ignored outside dragging mode, leaving them to GridView's
                // default handling.
                if (!moduleDragItemAdapter.isDragging()) {
                    handled = false;
                } else {
                    dragging = true;
                    moduleDragItemAdapter.notifyDataSetChanged();
                    originPosition = position;//首先赋值
                    dragPosition = position;  //这个是position
                    // Child index is the adapter position minus the first visible position,
                    // because getChildAt counts only the rows on screen.
                    ViewGroup viewGroup = (ViewGroup) getChildAt(dragPosition
                            - getFirstVisiblePosition());
                    TextView textView = (TextView) viewGroup.findViewById(R.id.work_type_edit_item_re);
                    textView.setSelected(true);
                    textView.setEnabled(false);

                    itemHeight = viewGroup.getHeight();

                    itemWidth = viewGroup.getWidth();
                    itemCount = getCount();
                    // Rows are rounded up. For example, 7 items in 3 columns give 7 / 3 = 2 with
                    // remainder 1, so rowCount is 3.
                    int temp = itemCount / columnCount;
                    remainder = itemCount % columnCount;

                    if (remainder != 0) {
                        rowCount = temp + 1;
                    } else {
                        rowCount = temp;
                    }
                    if (dragPosition != INVALID_POSITION) {

                        touchOffsetX = startX - viewGroup.getLeft();
                        touchOffsetY = startY - viewGroup.getTop();

                        dragOffsetX = (int) (ev.getRawX() - x);
                        dragOffsetY = (int) (ev.getRawY() - y);

                        dragItem = viewGroup;
                        // Rebuilds the drawing cache and copies it, so the bitmap reflects the
                        // item's current selected, disabled look.
                        viewGroup.destroyDrawingCache();
                        viewGroup.setDrawingCacheEnabled(true);
                        Bitmap bm = Bitmap.createBitmap(viewGroup.getDrawingCache());

                        createDragView(bm, (int) ev.getRawX(), (int) ev.getRawY());//创建了一个dragview
                        endDrag();
                        // Hides the real item so only the floating copy appears to move; returning
                        // true consumes the long click.
                        viewGroup.setVisibility(View.INVISIBLE);//影藏原位置那个拖动的
                        animating = false;
                        // Stops parent views from taking over the rest of the gesture, so the
                        // following move events reach onTouchEvent.
                        requestDisallowInterceptTouchEvent(true);
                        handled = true;
                    } else {
                        handled = false;
                    }
                }
                return handled;
            }
        });
    }




    //create the drag View
    public void createDragView(Bitmap bm, int x, int y) {
        // Clears any earlier floating copy first, so at most one drag window is attached.
        removeDragView();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Places the copy's top-left corner at the raw touch point minus the in-item touch offset.
        windowParams.x = x - touchOffsetX;
        windowParams.y = y - touchOffsetY;

        windowParams.width = (int) (scale * bm.getWidth());
        windowParams.height = (int) (scale * bm.getHeight());

        // NOT_FOCUSABLE and NOT_TOUCHABLE let every touch pass through the floating window to the
        // grid underneath, which keeps receiving the drag events.
        windowParams.flags = windowParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.flags = windowParams.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowParams.flags = windowParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.flags = windowParams.flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        ImageView dragImageView = new ImageView(this.getContext());
        dragImageView.setImageBitmap(bm);
        //创建WindowManager 并将dragImageView添加到windowManager中
        windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(dragImageView, windowParams);
        dragView = dragImageView;
    }

    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The AT_MOST height taken from Integer.MAX_VALUE shifted right by two lets the grid
        // measure the full height of all its rows instead of scrolling internally.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);// Integer.MAX_VALUE 右移两位
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void endDrag() {
        ((WorkTypeEditActivity.MyModuleAdapter) this.getAdapter()).setShowDelete(false);
    }

    /**
     * Deltas are fractions of the view's own size; fill-after keeps each shifted item in its new
     * spot after the 300 ms run.
     */
    public Animation createMoveAnimation(float toXDelta, float toYDelta) {
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, toYDelta);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(300L);
        return mTranslateAnimation;
    }

    public void moveItems(int moveX, int moveY) {
        int moveDragPosition = pointToPosition(moveX, moveY);//获取移动点的位置
        // Ignores moves over gaps or outside the grid; every shift is measured from the committed
        // originPosition.
        if (moveDragPosition < getCount() && moveDragPosition != INVALID_POSITION) {
            targetPosition = moveDragPosition;
            if (dragPosition != originPosition)
            {
                dragPosition = originPosition;
            }
            // delta is the number of cells between the dragged item and the hovered one, and its
            // sign gives the direction; each item in between moves one cell toward the gap.
            int delta = targetPosition - dragPosition;

            if (dragPosition != originPosition && dragPosition == targetPosition)
            {
                delta = 0;
            }
            ViewGroup animationImagView;
            if (delta != 0) {

                //Set the child need to animation invisible
                int animNum = Math.abs(delta);

                //before we run the animation between targetPosition to originPosition first
                if(moveDragPosition != dragPosition)
                {
                    //Set the invisible and it is waiting for do
                    animationImagView = (ViewGroup) getChildAt(dragPosition);
                    animationImagView.setVisibility(View.INVISIBLE);

                    // One cell step as a fraction of item size, counting the spacing. For example,
                    // with itemWidth 200 and itemSpaceSize 30, the step is 30 / 200 + 1 = 1.15
                    // widths.
                    float x_vlaue = (float) itemSpaceSize / itemWidth + 1.0F;
                    float y_vlaue = (float) itemSpaceSizeY / itemHeight + 1.0F;
                    Log.d("x_vlaue", "x_vlaue = " + x_vlaue);
                    for (int i = 0; i < animNum; ++i) {
                        float offsetX;
                        float offsetY;
                        if (delta > 0) {
                            // Moving forward, later items shift back one cell, and an item in the
                            // first column wraps to the previous row's last column. Example: drag
                            // 1 to 4. Item 2 shares row 0 and goes left; item 3 (3 % 3 == 0) goes
                            // two cells right and one row up, to position 2; item 4 goes left, to
                            // position 3.
                            animIndex = dragPosition + i + 1;//从后像前修改了位置
                            if (dragPosition / columnCount == animIndex / columnCount) {
                                offsetY = 0.0F;
                                offsetX = - x_vlaue;
                            } else if (animIndex % 3 == 0) {  //3是列数约减，其实是每行的个数
                                offsetX = 2.0F * x_vlaue;
                                offsetY = - y_vlaue;
                            } else {
                                offsetY = 0.0F;
                                offsetX = - x_vlaue;
                            }
                        } else {
                            // Moving backward, earlier items shift forward one cell, and an item
                            // in the last column wraps to the next row's first column. Example:
                            // drag 4 to 1. Item 3 goes right; item 2 ((2 + 1) % 3 == 0) goes two
                            // cells left and one row down, to position 3; item 1 goes right, to
                            // position 2.
                            animIndex = dragPosition - i - 1;   //从前像后修改了位置
                            if (dragPosition / columnCount == animIndex / columnCount) {
                                offsetY = 0.0F;
                                offsetX = x_vlaue;
                            } else if ((animIndex + 1) % 3 == 0) {
                                offsetX = - 2.0F * x_vlaue;
                                offsetY = y_vlaue;
                            } else {
                                offsetY = 0.0F;
                                offsetX = x_vlaue;
                            }
                        }

                        //返回当前位置的相对于adapterview的子项视图
                        animationImagView = (ViewGroup) getChildAt(animIndex);
                        Animation animation = createMoveAnimation(offsetX, offsetY);
                        animationImagView.startAnimation(animation);
                        // Only the target item's animation is tagged, so the reorder below is
                        // committed once per shift.
                        if (animIndex == targetPosition) {
                            animationTag = animation.toString();
                        }
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                                animating = true;
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                if (animation.toString().equalsIgnoreCase(animationTag)) {
                                    ((WorkTypeEditActivity.MyModuleAdapter) getAdapter()).onItemMove(originPosition, targetPosition);
                                    originPosition = targetPosition;
                                    dragPosition = targetPosition;
                                    animating = false;
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
