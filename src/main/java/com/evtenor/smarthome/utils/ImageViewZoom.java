/*
 * Lets the user drag an image with one finger and pinch it to zoom, by feeding touch events to a
 * listener that edits the view's image matrix. Each gesture copies the current image matrix into
 * currentMatrix. On every move, matrix is rebuilt from that copy plus the offset or scale so far,
 * so changes do not pile up between move events. mode decides which of the two a move applies.
 */
package com.evtenor.smarthome.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView缩放、拖动控件
 */

public class ImageViewZoom extends ImageView {
    private Matrix matrix=new Matrix();
    private Matrix currentMatrix =new Matrix();
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * 0 means no gesture. A pointer coming up resets it, so after lifting one of two fingers the
     * other does nothing until a new touch down.
     */
    private int mode = 0;
    private PointF startPoint = new PointF();
    /**
     * Fixed when zoom starts, so the zoom centre does not follow the fingers as they move.
     */
    private PointF midPoint;
    private float startDis;

    public ImageViewZoom(Context context) {
        super(context);
        setOnTouch();
    }

    public ImageViewZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouch();
    }

    public ImageViewZoom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouch();
    }


    public void setOnTouch() {

        this.setOnTouchListener(new OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mode = MODE_DRAG;
                        currentMatrix.set(getImageMatrix());
                        startPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDis = distance(event);
                        // When the fingers start 10 px apart or closer, the gesture stays a drag.
                        if (startDis > 10f) {
                            mode = MODE_ZOOM;
                            midPoint = mid(event);
                            currentMatrix.set(getImageMatrix());
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == MODE_DRAG) {
                            float dx = event.getX() - startPoint.x;
                            float dy = event.getY() - startPoint.y;
                            matrix.set(currentMatrix);
                            matrix.postTranslate(dx, dy);
                        } else if (mode == MODE_ZOOM) {
                            float endDis = distance(event);
                            if (endDis > 10f) {
                                // Scale is relative to the distance at zoom start: fingers
                                // starting 100 px apart and now 150 apart give 1.5, and 50 apart
                                // give 0.5.
                                float scale = endDis / startDis;
                                matrix.set(currentMatrix);
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = 0;
                        break;
                }
                // Applied after every event, even ones that changed nothing, so matrix must always
                // hold the last transform; returning true keeps the whole gesture for this
                // listener.
                setImageMatrix(matrix);
                return true;
            }

            //两点的距离
            private float distance(MotionEvent event) {
                // Uses pointer indices 0 and 1, the first two fingers down.
                float x = event.getX(1) - event.getX(0);
                float y = event.getY(1) - event.getY(0);
                return (float) Math.sqrt(x * x + y * y);
            }

            //两点的中点
            private PointF mid(MotionEvent event) {
                float midX = (event.getX(1) + event.getX(0)) / 2;
                float midY = (event.getY(1) + event.getY(0)) / 2;
                return new PointF(midX, midY);
            }
        });
    }
}
