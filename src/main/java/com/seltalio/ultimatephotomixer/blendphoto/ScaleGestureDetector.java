/*
 * Tracks a two-finger gesture from the first two pointers of each MotionEvent. The first event
 * with two fingers down records the start span and vector, then asks onScaleBegin whether to
 * track. Each later move calls onScale, and the gesture ends with onScaleEnd once fewer than two
 * fingers remain.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows a two-finger gesture on a view: the focus between the fingers, the ratio of their
 * distance to the distance when the gesture began, and the vector from the first finger to the
 * second. The start values are moved on only when onScale returns true.
 */
public class ScaleGestureDetector {
    private final OnScaleGestureListener listener;
    private final Vector2DBlend startVector = new Vector2DBlend(0, 0);
    private final Vector2DBlend vector = new Vector2DBlend(0, 0);
    private boolean inProgress;
    private float startSpan;
    private float span;
    private float focusX;
    private float focusY;

    public ScaleGestureDetector(OnScaleGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // The gesture ends once fewer than two fingers stay down.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2)) {
            if (inProgress) {
                listener.onScaleEnd(view, this);
                inProgress = false;
            }
            return true;
        }
        // A third finger lifting also returns here, so that frame is skipped rather than measured.
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP) {
            return false;
        }
        // Only pointers 0 and 1 count; any third finger is ignored.
        focusX = (event.getX(0) + event.getX(1)) / 2;
        focusY = (event.getY(0) + event.getY(1)) / 2;
        vector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        span = vector.length();
        // If onScaleBegin returns false, inProgress stays false. The next event then records new
        // start values and asks again.
        if (!inProgress) {
            startSpan = span;
            startVector.set(vector);
            inProgress = listener.onScaleBegin(view, this);
        } else if (action == MotionEvent.ACTION_MOVE && listener.onScale(view, this)) {
            startSpan = span;
            startVector.set(vector);
        }
        return true;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * The finger distance now over the distance at the start, 1 when that start was zero.
     */
    public float getScaleFactor() {
        return startSpan > 0 ? span / startSpan : 1.0f;
    }

    /**
     * This is the live instance, overwritten by the next event; a caller keeping it must copy it.
     */
    public Vector2DBlend getVector() {
        return vector;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public interface OnScaleGestureListener {
        boolean onScaleBegin(View view, ScaleGestureDetector detector);

        boolean onScale(View view, ScaleGestureDetector detector);

        void onScaleEnd(View view, ScaleGestureDetector detector);
    }

    /**
     * Its onScale returns false, so the start values stay fixed and the factor stays relative to
     * the gesture's beginning.
     */
    public static class SimpleScaleListener implements OnScaleGestureListener {
        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector detector) {
        }
    }
}
