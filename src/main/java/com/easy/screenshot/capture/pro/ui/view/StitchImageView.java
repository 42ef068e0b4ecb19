package com.easy.screenshot.capture.pro.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.easy.screenshot.capture.pro.utils.L;

/**
 * Image that can be dragged vertically; getBitmapCache crops away what has moved out of the
 * original bounds, and gives null when nothing is left.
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
                // Adds the finger delta to the current translation; event.getY is measured in the
                // moved view, so moves accumulate.
                float distance = getTranslationY() + (event.getY() - moveY);
                // Records the translation this move sets, where getBitmapCache cuts.
                y = (int) distance;
                setTranslationY(distance);
                break;
        }
        return true;
    }

    public Bitmap getBitmapCache() {
        Bitmap bitmap;
        // Moved by its whole height or more, nothing is left inside the original bounds
        if (Math.abs(y) >= this.getHeight()) {
            return null;
        }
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
