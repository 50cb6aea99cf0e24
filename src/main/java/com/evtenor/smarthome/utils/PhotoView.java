package com.evtenor.smarthome.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that can hand its on-screen position to another one (getInfo / animaFrom) and, once
 * enable() is called, zooms its picture by pinching (up to MAX_SCALE times), double tap (2x and
 * back) and lets a zoomed picture be dragged. The zoom works on the image matrix.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final long ANIMA_DURATION = 300;

    private boolean mEnabled;
    /** The matrix when enable() was called: the unzoomed picture. */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Where this view's picture is on screen now. */
    public Info getInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF imgRect = getImageRect();
        imgRect.offset(location[0], location[1]);
        return new Info(imgRect);
    }

    /**
     * Animates the picture from where info says it was to where it is now: the view starts scaled
     * and moved so its picture covers info's picture bounds.
     */
    public void animaFrom(Info info) {
        Info now = getInfo();
        if (now.mImgRect.width() <= 0 || now.mImgRect.height() <= 0) {
            return;
        }
        float scaleX = info.mImgRect.width() / now.mImgRect.width();
        float scaleY = info.mImgRect.height() / now.mImgRect.height();
        // Scaling is around the view's centre, so only the difference of the centres is moved.
        setPivotX(getWidth() / 2f);
        setPivotY(getHeight() / 2f);
        setScaleX(scaleX);
        setScaleY(scaleY);
        setTranslationX(info.mImgRect.centerX() - now.mImgRect.centerX());
        setTranslationY(info.mImgRect.centerY() - now.mImgRect.centerY());
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(ANIMA_DURATION).start();
    }

    /** Turns on pinch and double-tap zoom, starting from the picture as it is shown now. */
    public void enable() {
        if (mEnabled) {
            return;
        }
        mEnabled = true;
        mBaseMatrix.set(getImageMatrix());
        mMatrix.set(mBaseMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(mMatrix);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float base = getScale(mBaseMatrix);
                float scale = getScale(mMatrix);
                float factor = detector.getScaleFactor();
                // Kept between the unzoomed size and MAX_SCALE times it.
                factor = Math.max(base / scale, Math.min(factor, base * MAX_SCALE / scale));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale(mMatrix) > getScale(mBaseMatrix) * 1.01f) {
                    mMatrix.set(mBaseMatrix);
                } else {
                    mMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                setImageMatrix(mMatrix);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale(mMatrix) > getScale(mBaseMatrix) * 1.01f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** The picture's drawn bounds in view coordinates (empty without a picture). */
    private RectF getImageRect() {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        return rect;
    }

    private static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
