package com.easy.screenshot.capture.pro.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.easy.screenshot.capture.pro.utils.L;

/**
 * Image that can be dragged vertically; getBitmapCache crops away what has moved out of the
 * original bounds.
 */
public class StitchImageView extends AppCompatImageView {

    private float moveY;
    private int y;

    public StitchImageView(Context context) {
        super(context);
    }

    public StitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger delta to the current position; getY includes translation, so
                // moves accumulate.
                float distance = getY() + (event.getY() - moveY);
                // Records the position before this move is applied, so y lags one move behind.
                y = (int) getY();
                setTranslationY(distance);
                break;
        }
        return true;
    }

    public Bitmap getBitmapCache() {
        Bitmap bitmap;
        this.setDrawingCacheEnabled(true);
        // Keep only the part of the view that is still inside its original bounds
        if (y > 0) {
            // Moved down by y: keep the top height - y rows, e.g. height 1000 and y 200 keeps rows
            // 0 to 799.
            bitmap = Bitmap.createBitmap(this.getDrawingCache(), 0, 0, this.getWidth(), this.getHeight() - y);
        }else {
            // Moved up: skip the first -y rows, e.g. y = -200 keeps rows 200 to 999.
            bitmap = Bitmap.createBitmap(this.getDrawingCache(), 0, -y, this.getWidth(), this.getHeight() + y);
        }

        L.d("Distance：" + y + " view.getWidth() :" + this.getWidth() + " view.getHeight() :" + this.getHeight());
        this.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
