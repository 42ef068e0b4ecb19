/*
 * Floating ball that follows the finger in its own window. On release it snaps to a screen side,
 * and it reports a tap when the finger moved under 50 px each way. When dropped low on screen it
 * asks the listener to close it. onTouchEvent writes x and y into the LayoutParams given by
 * setParams and pushes them with updateViewLayout. Close-area callbacks bracket each drag: the
 * area is shown on every move and hidden on release.
 */
package com.easy.screenshot.capture.pro.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.easy.screenshot.capture.pro.R;
import com.easy.screenshot.capture.pro.utils.AppUtil;
import com.easy.screenshot.capture.pro.utils.L;

public class FloatBallView extends LinearLayout {

    /**
     * Static, so all instances share the size last read from the inflated layout's root params;
     * backtoSidePosition uses the width.
     */
    public static int viewWidth;

    public static int viewHeight;

    private int leftDistance;

    private int statusBarHeight;

    private Context mContext;

    private WindowManager windowManager;

    /**
     * Must be set through setParams before the first move or release, because updateViewPosition,
     * backtoSidePosition and hideFloatBall read and write it.
     */
    private WindowManager.LayoutParams mParams;

    /**
     * Grip point inside the view at press; subtracting it on each move keeps the ball from jumping
     * its corner to the finger.
     */
    private float xInView;

    private float yInView;

    private float xDownInScreen, yDownInScreen;

    private float xInScreen;

    private float yInScreen;

    private float xUpInScreen;

    private int screenWidth;

    private FloatBallClickListener listener;

    public interface FloatBallClickListener {

        void onClick();

        void closeBall();

        void showCloseArea();

        void hideCloseArea();
    }

    public FloatBallView(final Context context, FloatBallClickListener listener) {
        super(context);
        mContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_ball, this);
        View view = findViewById(R.id.ll_float);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        screenWidth = AppUtil.getScreenWidth(context);
        statusBarHeight = AppUtil.getStatusBarHeight(context);
        this.listener = listener;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,纵坐标的值都要减去状态栏高度
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - statusBarHeight;
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - statusBarHeight;
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - statusBarHeight;
                // Threshold for the edge snap: the left edge at which this view's centre passes the
                // screen's middle, e.g. 1080 wide and 150 measured gives 465.
                leftDistance = screenWidth / 2 - getMeasuredWidth() / 2;
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                if (listener != null) {
                    listener.showCloseArea();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.hideCloseArea();
                }
                xUpInScreen = event.getRawX();
                // 如果手指离开屏幕时，xDownInScreen和xInScreen相差小于50，且yDownInScreen和yInScreen相差小于50，则视为触发了单击事件
                if (Math.abs(xDownInScreen - xInScreen) < 50 && Math.abs(yDownInScreen - yInScreen) < 50) {
                    if (listener != null) {
                        L.d("悬浮球点击");
                        listener.onClick();
                    }
                }
                // Snapping changes only x, so hideFloatBall tests the y where the finger left the
                // ball.
                backtoSidePosition();
                hideFloatBall();
                break;
        }
        return true;
    }

    private void updateViewPosition() {
        // Example: a finger at screen x 400 after pressing 60 px into the view gives window x 340.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        L.d("更新悬浮球坐标x:" + mParams.x + " y: " + mParams.y);
        windowManager.updateViewLayout(this, mParams);  // 刷新显示
    }

    private void backtoSidePosition() {
        // leftDistance comes from the last move, so a release with no move uses the previous
        // drag's value, or 0 on the first gesture.
        if (mParams.x > leftDistance) {
            mParams.x = screenWidth - viewWidth / 2;
        } else {
            mParams.x = 0;
        }
        windowManager.updateViewLayout(this, mParams);
    }

    private void hideFloatBall() {
        // Closes when y lies within the bottom 75 dp of the screen; e.g. on a 1920 px tall screen
        // where dp2px gives 225, any y above 1695 closes the ball.
        if (mParams.y > AppUtil.getScreenHeight(mContext) - AppUtil.dp2px(mContext,75)) {
            if (listener != null) {
                listener.closeBall();
            }
        }
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
