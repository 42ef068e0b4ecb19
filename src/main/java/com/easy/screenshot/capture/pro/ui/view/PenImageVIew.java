/*
 * Each press starts a DrawPath in the current mode, and each move extends it with a quadratic
 * curve. onDraw replays the whole list after the image. Mosaic strokes are clipped to the image
 * rectangle from getBitmapRect and filled with the mosaic bitmap through SRC_IN. Release replaces
 * both paint fields, so each stroke keeps the Paint it started with.
 */
package com.easy.screenshot.capture.pro.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.easy.screenshot.capture.pro.utils.BitmapUtil;
import com.easy.screenshot.capture.pro.utils.L;

import java.util.ArrayList;
import java.util.List;

import static com.easy.screenshot.capture.pro.ui.activity.MarkupActivity.MODE_MOSAIC;
import static com.easy.screenshot.capture.pro.ui.activity.MarkupActivity.MODE_PEN;

/**
 * Image view that records freehand pen strokes (MODE_PEN) and mosaic strokes (MODE_MOSAIC) on top
 * of the image.
 */
public class PenImageVIew extends AppCompatImageView {

    /**
     * Current pen paint; once a release has run initPaint, strokes already in the list hold
     * earlier Paint objects, not this one.
     */
    private Paint paint;
    private Paint mosaicPaint;
    private int mode;
    private float tempX;
    private float tempY;
    private Path path;
    private Path mosaicPath;
    /**
     * Kept apart from paint so initPaint can rebuild the pen paint in the same colour after every
     * stroke.
     */
    private int color;
    private Bitmap bitmap;
    /**
     * Strokes in drawing order, so later entries paint over earlier ones; only clear empties it.
     */
    private List<DrawPath> drawPathList;
    private RectF mBitmapRectF;
    private PorterDuffXfermode mDuffXfermode;
    private Bitmap mMosaicBmp;

    public PenImageVIew(Context context) {
        super(context);
    }

    public PenImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        drawPathList = new ArrayList<>();
        mBitmapRectF = new RectF();
        mDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * MODE_MOSAIC snapshots the current view, including strokes already drawn, as the mosaic
     * source; it must be set before mosaic strokes are drawn, or onDraw hits a null bitmap.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_MOSAIC) {
            mMosaicBmp = BitmapUtil.BitmapMosaic(BitmapUtil.getBitmapCache(this), 35);
        }
    }

    /**
     * Builds fresh Paint objects instead of resetting the old ones, because finished strokes still
     * draw with those. The pen takes the stored colour at 10 px wide; the mosaic brush is 32 px
     * with round caps and joins.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10f);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);

        mosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mosaicPaint.setAntiAlias(true);
        mosaicPaint.setDither(true);
        mosaicPaint.setFilterBitmap(false);
        mosaicPaint.setStyle(Paint.Style.STROKE);
        mosaicPaint.setTextAlign(Paint.Align.CENTER);
        mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        mosaicPaint.setStrokeWidth(32f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout so the mosaic clip follows the image's current placement and
        // scale.
        mBitmapRectF = getBitmapRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawPathList != null && !drawPathList.isEmpty()) {
            for (DrawPath drawPath : drawPathList)
                switch (drawPath.mode) {
                    case MODE_PEN:
                        canvas.drawPath(drawPath.path, drawPath.paint);
                        break;
                    case MODE_MOSAIC:
                        // Draw the stroke on its own layer, then fill it with the mosaic bitmap
                        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                        // Limits the mosaic to the visible image, so a stroke over empty margins
                        // leaves no mosaic.
                        canvas.clipRect(this.mBitmapRectF);
                        canvas.drawPath(drawPath.path, drawPath.paint);
                        // SRC_IN keeps bitmap pixels only where the stroke already put pixels in
                        // this layer, so the mosaic takes the stroke's shape.
                        mosaicPaint.setXfermode(this.mDuffXfermode);
                        // The mosaic is made from a snapshot of the whole view, so it starts at the
                        // view's corner.
                        canvas.drawBitmap(this.mMosaicBmp, 0, 0, mosaicPaint);
                        // The mosaic stroke in progress draws with this same Paint object, so the
                        // transfer mode must be cleared before that path is stroked again.
                        mosaicPaint.setXfermode(null);
                        canvas.restoreToCount(layerId);
                        break;
                }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                DrawPath drawPath = new DrawPath();
                switch (mode) {
                    case MODE_PEN:
                        path = new Path();
                        path.moveTo(downX, downY);
                        drawPath.paint = paint;
                        drawPath.path = path;
                        drawPath.mode = MODE_PEN;
                        drawPathList.add(drawPath);
                        break;

                    case MODE_MOSAIC:
                        mosaicPath = new Path();
                        mosaicPath.moveTo(downX, downY);
                        drawPath.paint = mosaicPaint;
                        drawPath.path = mosaicPath;
                        drawPath.mode = MODE_MOSAIC;
                        drawPathList.add(drawPath);
                        break;
                }
                invalidate();
                tempX = downX;
                tempY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();

                switch (mode) {
                    case MODE_PEN:
                        // The previous point is the control and the new one the end; e.g. last
                        // point (10, 10) and finger at (20, 15) give quadTo(10, 10, 20, 15).
                        path.quadTo(tempX, tempY, moveX, moveY);
                        break;
                    case MODE_MOSAIC:
                        mosaicPath.quadTo(tempX, tempY, moveX, moveY);
                        break;
                }
                invalidate();
                tempX = moveX;
                tempY = moveY;
                break;
            case MotionEvent.ACTION_UP:
                // Swaps in new Paint objects so the finished stroke keeps its own; the next stroke
                // starts from a fresh paint in the same colour.
                initPaint();
                break;
        }
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
    }

    private void scaleBitmap(Bitmap mBitmap) {
        int w = Math.round(mBitmap.getWidth() / 64F);
        int h = Math.round(mBitmap.getHeight() / 64F);
        L.d("之前w = " + w + " h = " + h);
        w = Math.max(w, 8);
        h = Math.max(h, 8);
        L.d("之后w = " + w + " h = " + h);

        mMosaicBmp = Bitmap.createScaledBitmap(mBitmap, w, h, false);
    }

    /**
     * Maps the drawable into view coordinates from the image matrix plus padding, then clamps to
     * the view. Example: intrinsic 1000 by 2000, scale 0.5, translation (20, 0), no padding and a
     * 600 by 1200 view give left 20, top 0, right 520, bottom 1000.
     */
    private RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        } else {
            float[] matrixValues = new float[9];
            getImageMatrix().getValues(matrixValues);
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];
            float transX = matrixValues[Matrix.MTRANS_X] + getPaddingLeft();
            float transY = matrixValues[Matrix.MTRANS_Y] + getPaddingTop();

            int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
            int drawableIntrinsicHeight = drawable.getIntrinsicHeight();

            int drawableDisplayWidth = Math.round(drawableIntrinsicWidth * scaleX);
            int drawableDisplayHeight = Math.round(drawableIntrinsicHeight * scaleY);

            float left = Math.max(transX, 0);
            float top = Math.max(transY, 0);
            float right = Math.min(left + drawableDisplayWidth, getWidth());
            float bottom = Math.min(top + drawableDisplayHeight, getHeight());

            return new RectF(left, top, right, bottom);
        }
    }


    /**
     * Drops every stroke of both kinds; paints, mode and the mosaic bitmap stay as they are.
     */
    public void clear() {
        drawPathList.clear();
        invalidate();
    }

    /**
     * After this, MODE_MOSAIC paths in the list make onDraw fail until setMode(MODE_MOSAIC)
     * rebuilds the bitmap.
     */
    public void clearMosaic() {
        mMosaicBmp = null;
    }

    /**
     * Affects the stroke in progress too, since it holds this paint until release.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    /**
     * One recorded stroke: its path, the Paint object it started with, and the mode that picks how
     * onDraw renders it.
     */
    class DrawPath {
        Path path;
        Paint paint;
        int mode;
    }
}
