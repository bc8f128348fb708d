/*
 * Lets the user drag this view and, on release, animates it to the left or right screen edge.
 * ACTION_DOWN records the start positions and time, refreshes the bounds and cancels any running
 * animation. ACTION_MOVE follows the finger, and ACTION_UP starts MoveAnimator toward the edge and
 * reports a short press as a click to the listener. The animator and the touch code share the
 * view's position and maxX.
 */
package com.calroza.LYWristband.floatingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.calroza.LYWristband.floatingview.MagnetViewListener;
import com.calroza.LYWristband.floatingview.utils.SystemUtils;

/**
 * 可拖动的悬浮视图，松手后吸附到屏幕左右边缘
 */
public class FloatingMagnetView extends FrameLayout {
    /**
     * 点击事件和触摸事件的判断时间
     */
    private static final int CLICK_TIMEOUT = 150;
    /**
     * 吸附时距屏幕边缘的距离
     */
    public static final int EDGE_MARGIN = 13;

    /**
     * 最大 x 轴
     */
    public int maxX;
    /**
     * Top limit for dragging, set to the status bar height so the view cannot be dragged under it.
     */
    private int minY;

    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;

    private long pressTime;
    public MoveAnimator animator;
    private MagnetViewListener listener;

    private int screenHeight;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化
        initialize();
    }

    private void initialize() {
        animator = new MoveAnimator();
        minY = SystemUtils.getStatusBarHeight(getContext());
        setClickable(true);
        // getWidth() is 0 before layout, so maxX starts as the full screen width; ACTION_DOWN
        // recomputes it once the view is measured.
        updateBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录点击事件
                recordTouchDown(event);
                updateBounds();
                // 取消之前的移动动画
                animator.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                onDrag(event);
                break;
            case MotionEvent.ACTION_UP:
                moveToEdge();
                // Only elapsed time decides a click, so a drag released within 150 ms is reported
                // as a click too.
                if (isClick()) {
                    notifyClick();
                }
                break;
        }
        // Returning true for every action, including unhandled ones, keeps the rest of the
        // gesture's events coming to this view.
        return true;
    }
    /**
     * 记录点击事件
     */
    private void recordTouchDown(MotionEvent event) {
        downX = getX();
        downY = getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        pressTime = System.currentTimeMillis();
    }

    /**
     * 动态更新边界
     */
    public void updateBounds() {
        maxX = SystemUtils.getScreenWidth(getContext())  - getWidth() ;
        screenHeight = SystemUtils.getScreenHeight(getContext());
    }

    /**
     * 按偏移量移动视图
     */
    public static void moveBy(FloatingMagnetView magnetView, float deltaX, float deltaY) {
        magnetView.translateBy(deltaX, deltaY);
    }

    /**
     * 设置位移
     */
    private void translateBy(float deltaX, float deltaY) {
        setX(getX() + deltaX);
        setY(getY() + deltaY);
    }

    /**
     * 设置view拖拽时的位置变化
     */
    private void onDrag(MotionEvent event) {
        // The offset is measured in raw screen coordinates from the press; e.g. a view at x 100
        // and a finger moved from raw x 300 to 340 gives newX 140.
        float newX = downX + (event.getRawX() - downRawX);
        float newY = downY + (event.getRawY() - downRawY);
        if (newY < minY) {
            newY = minY;
        }
        // Y is clamped between the status bar and the screen bottom; X is not clamped while
        // dragging, and moveToEdge pulls it back on release.
        if (newY > screenHeight - getHeight()) {
            newY = screenHeight - getHeight();
        }
        setX(newX);
        setY(newY);
    }

    /**
     * 将view移动到最近的左右边缘
     */
    public void moveToEdge() {
        // 目标位置
        float moveX;
        // 判断靠左还是靠右
        if (isOnLeftHalf()) {
            // 设置移动到左边的位置
            moveX = EDGE_MARGIN;
            // 开启动画
            animator.startMove(moveX, getY());
        } else{
            // 设置移动到右边的位置
            moveX = maxX - EDGE_MARGIN  ;
            // 开启动画
            animator.startMove(moveX, getY());
        }
    }

    public boolean isOnLeftHalf() {
        // Compares against half of maxX, not half of the screen; e.g. maxX 980 gives 490, so a
        // view at x 489 goes left.
        int halfMaxX = maxX / 2;
        return getX() < halfMaxX;
    }

    /**
     * 判断是否是点击事件
     * @return 如果是点击事件
     */
    public boolean isClick() {
        long deltaTime = System.currentTimeMillis() - pressTime;
        return deltaTime < CLICK_TIMEOUT;
    }

    public void notifyClick() {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public void notifyRelease() {
        if (listener != null) {
            listener.onRemove(this);
        }
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }

    /**
     * 移动到目标位置的动画
     */
    public class MoveAnimator implements Runnable {

        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        public void startMove(float destinationX, float destinationY) {
            this.destinationX = destinationX;
            this.destinationY = destinationY;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Stops when the view's root has no parent, meaning the hierarchy is not attached to a
            // window.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Progress grows from 0 to 1 over 400 ms, and each run moves by that fraction of the
            // distance still left. Motion therefore eases out, and the run at progress 1 lands
            // exactly on the target.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            moveBy(FloatingMagnetView.this, deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }

        private void cancel() {
            handler.removeCallbacks(this);
        }

    }
}
