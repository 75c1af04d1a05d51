/*
 * Shows an image under a fixed crop frame that the user can pan with one finger and pinch to zoom.
 * Every move and zoom builds up in one Matrix that is applied as the image matrix. onSizeChanged
 * places the frame and fits the image to cover it, so a size given by setFocusSize takes effect
 * only at the next size change. getCropBitmap draws the bitmap through the same matrix, shifted to
 * the frame's corner, into a new bitmap the size of the frame.
 */
package com.lanmerio.adviser.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪视图：图片可拖动、双指缩放，中间的矩形裁剪框内为裁剪结果
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE
    }

    private int focusWidth;
    private int focusHeight;
    private final RectF focusRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports a scale change per event, so postScale builds on the
                // current matrix around the pinch center.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** 裁剪框大小（像素），在显示图片前设置 */
    public void setFocusSize(int width, int height) {
        focusWidth = width;
        focusHeight = height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no size set, the frame is a square at 80% of the shorter side: a 1080x1920 view
        // gives an 864x864 frame from (108, 528) to (972, 1392).
        float fw = focusWidth > 0 ? focusWidth : Math.min(w, h) * 0.8f;
        float fh = focusHeight > 0 ? focusHeight : fw;
        focusRect.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            // The larger ratio makes the image cover the frame: a 2000x1000 bitmap in an 864 frame
            // uses max(0.432, 0.864) = 0.864 and becomes 1728x864.
            float scale = Math.max(fw / bitmap.getWidth(), fh / bitmap.getHeight());
            matrix.setScale(scale, scale);
            // Moves the scaled image so that its center sits on the frame's center.
            matrix.postTranslate(focusRect.centerX() - bitmap.getWidth() * scale / 2, focusRect.centerY() - bitmap.getHeight() * scale / 2);
            setImageMatrix(matrix);
        }
    }

    private Bitmap getBitmap() {
        // Only a BitmapDrawable yields a bitmap; any other drawable gives null, and the initial
        // fit is skipped.
        return getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below is current.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs a single pointer with no pinch in progress; the last position is
                // still updated, so the image does not jump when the second finger lifts.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Every touch is consumed, so parent views never receive drags that start on the image.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maskPath.reset();
        // With even-odd filling the frame lies inside both rectangles and stays clear, so only the
        // area outside it is dimmed.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addRect(focusRect, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawPath(maskPath, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawRect(focusRect, paint);
    }

    /** 裁剪框内的图片 */
    public Bitmap getCropBitmap() {
        // The output takes the frame's size cut to whole pixels.
        Bitmap out = Bitmap.createBitmap((int) focusRect.width(), (int) focusRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // A white background fills any part of the frame that the image does not cover.
        canvas.drawColor(Color.WHITE);
        Matrix m = new Matrix(matrix);
        // Shifting by the frame's corner makes that corner the output's origin.
        m.postTranslate(-focusRect.left, -focusRect.top);
        canvas.drawBitmap(getBitmap(), m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
