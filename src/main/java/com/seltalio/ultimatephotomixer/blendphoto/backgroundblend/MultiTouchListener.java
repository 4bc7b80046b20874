/*
 * Turns touch events on a layer view into view transforms and syncs the editor controls with the
 * touched layer. onTouch feeds every event to the ScaleGestureDetector first; its ScaleListener
 * packs each pinch step into a TransformState and calls applyTransform, which sets pivot,
 * translation, scale and rotation in that order. When translateEnabled is on, onTouch then stores
 * the view's children in Global statics and loads that layer's size, bitmap, border, opacity and
 * previews into either Activity_Photo_Blend or LandscapeBlendActivity. Last, it drags the view
 * with one finger. startX, startY and activePointerId are shared between the DOWN, MOVE and
 * POINTER_UP cases, so a drag can continue across a finger change.
 */
package com.seltalio.ultimatephotomixer.blendphoto.backgroundblend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltalio.ultimatephotomixer.blendphoto.Global;
import com.seltalio.ultimatephotomixer.blendphoto.ScaleGestureDetector;
import com.seltalio.ultimatephotomixer.blendphoto.Vector2DBlend;
import com.seltalio.ultimatephotomixer.blendphoto.WidthHeightModel;

/**
 * Touch listener that drags, pinch-scales and rotates the touched view. Every touch also makes
 * that view the current layer in Global and loads its settings into the owning activity's
 * controls.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * The finger position at touch-down, in the view's local coordinates; every drag delta is
     * measured from it, and POINTER_UP resets it to the remaining finger.
     */
    public float startX;
    public float startY;
    /**
     * These flags are read on every pinch step; turning one off zeroes its part of the
     * TransformState (scale becomes 1) instead of skipping the step.
     */
    public boolean rotateEnabled = true;
    public boolean scaleEnabled = true;
    /**
     * Besides pinch translation, this flag also gates the whole layer-selection and drag block in
     * onTouch; only detector handling and the true return remain when it is off.
     */
    public boolean translateEnabled = true;
    /**
     * The bounds on the view's absolute scale, copied into each TransformState; with the defaults
     * a layer can shrink to a tenth of its size or grow ten times.
     */
    public float maxScale = 10.0f;
    public float minScale = 0.1f;
    /**
     * The id of the finger driving the drag. While it holds INVALID_POINTER_ID, findPointerIndex
     * gives -1, so MOVE events do nothing until the next DOWN.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private Activity activity;
    /**
     * Only read on an Activity_Photo_Blend screen, where any value other than 0 skips loading the
     * layer settings; on other activities it has no effect.
     */
    private int mode;
    /**
     * Built during field initialisation, before the constructor body runs, so the ScaleListener is
     * created while startX and startY are still 0.
     */
    private ScaleGestureDetector scaleDetector = new ScaleGestureDetector(new ScaleListener());

    /**
     * The activity's type decides which screen's statics and setters onTouch writes to, so it must
     * be an Activity_Photo_Blend or a LandscapeBlendActivity.
     */
    MultiTouchListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }


    /**
     * Wraps an angle back into -180..180 by one full turn, e.g. 190 becomes -170 and -200 becomes
     * 160. Only one turn is corrected, so 600 becomes 240.
     */
    private static float normalizeAngle(float angle) {
        if (angle > 180.0f) {
            return angle - 360.0f;
        }
        return angle < -180.0f ? angle + 360.0f : angle;
    }

    /**
     * The delta is in the view's own rotated and scaled coordinates, so it is mapped through the
     * view matrix into parent space. mapVectors ignores the matrix translation. At scale 2, a 10px
     * finger move becomes 20px.
     */
    private static void translate(View view, float deltaX, float deltaY) {
        float[] delta = {deltaX, deltaY};
        view.getMatrix().mapVectors(delta);
        // The mapped delta is added to the current translation, so successive MOVE events build up
        // the offset rather than replacing it.
        view.setTranslationX(view.getTranslationX() + delta[0]);
        view.setTranslationY(view.getTranslationY() + delta[1]);
    }

    // Moves the pivot and shifts the translation so the view stays in place on screen.
    private static void setPivot(View view, float pivotX, float pivotY) {
        // During one pinch the pivot stays at the focus stored in onScaleBegin, so after the first
        // step this branch is skipped.
        if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
            // Mapping the local origin before and after the change measures how far the pivot
            // change alone moved the view. At scale 2, moving the pivot 10px right shifts the
            // origin 10px left, so the translation gains 10px to cancel it.
            float[] prevPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(prevPoint);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            float[] currPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(currPoint);
            view.setTranslationX(view.getTranslationX() - (currPoint[0] - prevPoint[0]));
            view.setTranslationY(view.getTranslationY() - (currPoint[1] - prevPoint[1]));
        }
    }

    /**
     * Order matters. The pivot is set first so scale and rotation turn about the gesture focus,
     * and translate runs before the scale change so it uses the old matrix. The scale clamps the
     * product, not the factor: 9 x 1.5 = 13.5 becomes 10 with the default max.
     */
    public synchronized static void applyTransform(View view, TransformState transformInfo) {
        synchronized (MultiTouchListener.class) {
            setPivot(view, transformInfo.pivotX, transformInfo.pivotY);
            translate(view, transformInfo.translateX, transformInfo.translateY);
            float scale = Math.max(transformInfo.minScale, Math.min(transformInfo.maxScale, view.getScaleX() * transformInfo.scale));
            view.setScaleX(scale);
            view.setScaleY(scale);
            // The step's rotation is added to the current angle and then wrapped, e.g. 170 + 20 =
            // 190 is stored as -170.
            view.setRotation(normalizeAngle(view.getRotation() + transformInfo.rotation));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first, so isInProgress() is current when the move case
        // below decides whether to drag.
        scaleDetector.onTouchEvent(v, event);

        if (translateEnabled) {
            // The touched view must be a RelativeLayout whose children 0, 1 and 2 are ImageViews.
            // Other views fail on these casts.
            v.bringToFront();
            // Every touch overwrites these Global fields with this view's children, so they always
            // hold the layer that was touched last.
            Global.layoutContainer = (RelativeLayout) v;
            Global.imageView2 = (ImageView) Global.layoutContainer.getChildAt(1);
            Global.imageView = (ImageView) Global.layoutContainer.getChildAt(0);
            Global.imageView3 = (ImageView) Global.layoutContainer.getChildAt(2);
            // Any activity other than Activity_Photo_Blend is cast to LandscapeBlendActivity.
            if (!(activity instanceof Activity_Photo_Blend)) {
                // Nothing is loaded until the activity has at least one size entry; the drag
                // handling below still runs either way.
                if (LandscapeBlendActivity.widthHeightModels != null && LandscapeBlendActivity.widthHeightModels.size() > 0) {

                    if (Global.imageView2 != null) {
                        // The border seekbar is set to the inverse of child 1's image alpha: if
                        // the max is 255 and the alpha is 200, the progress becomes 55.
                        LandscapeBlendActivity.borderSeekbar.setProgress((LandscapeBlendActivity.borderSeekbar.getMax() - Global.imageView2.getImageAlpha()));
                    }

                    // The tag of child 0 must be an Integer index into widthHeightModels.
                    WidthHeightModel widthHeightModel = LandscapeBlendActivity.widthHeightModels.get((Integer) Global.imageView.getTag());
                    // The touched layer's stored size is copied into the activity's statics, so
                    // later edits use this layer's dimensions.
                    LandscapeBlendActivity.imageHeight = widthHeightModel.getHeight();
                    LandscapeBlendActivity.imageWidth = widthHeightModel.getWidth();

                    // Child 0 must hold a BitmapDrawable, or this cast throws; its bitmap becomes
                    // the shared result bitmap.
                    BitmapDrawable bd = (BitmapDrawable) Global.imageView.getDrawable();
                    Global.resultBitmap = bd.getBitmap();

                    // The content description of child 1 must hold an integer string. A tag of "0"
                    // on it enables opacity.
                    LandscapeBlendActivity.opacitySeekbar.setProgress(Integer.parseInt((String) Global.imageView2.getContentDescription()));
                    if (Global.imageView2.getTag().toString().equals("0")) {
                        ((LandscapeBlendActivity) activity).setOpacityEnabled(true);
                    } else {
                        ((LandscapeBlendActivity) activity).setOpacityEnabled(false);
                    }
                    // Child 2 must also hold a BitmapDrawable; its bitmap goes to the shape
                    // preview together with the result bitmap.
                    BitmapDrawable bd1 = (BitmapDrawable) Global.imageView3.getDrawable();
                    Bitmap imgView3Bitmap = bd1.getBitmap();
                    ((LandscapeBlendActivity) activity).setShapePreview(imgView3Bitmap, Global.resultBitmap);
                }
            } else {
                // Only mode 0 loads settings into the controls. Other modes just move the view.
                if (this.mode == 0) {
                    // Follows the same steps as the landscape branch, but writes to
                    // Activity_Photo_Blend's statics and calls setLayerPreviews for the previews.
                    if (Activity_Photo_Blend.widthHeightList != null && Activity_Photo_Blend.widthHeightList.size() > 0) {
                        if (Global.imageView2 != null) {
                            Activity_Photo_Blend.borderSeekbar.setProgress((Activity_Photo_Blend.borderSeekbar.getMax() - Global.imageView2.getImageAlpha()));
                        }
                        WidthHeightModel widthHeightModel = Activity_Photo_Blend.widthHeightList.get((Integer) Global.imageView.getTag());
                        Activity_Photo_Blend.cropHeight = widthHeightModel.getHeight();
                        Activity_Photo_Blend.cropWidth = widthHeightModel.getWidth();

                        BitmapDrawable bd = (BitmapDrawable) Global.imageView.getDrawable();
                        Global.resultBitmap = bd.getBitmap();

                        Activity_Photo_Blend.opacitySeekbar.setProgress(Integer.parseInt((String) Global.imageView2.getContentDescription()));
                        if (Global.imageView2.getTag().toString().equals("0")) {
                            ((Activity_Photo_Blend) activity).setOpacityEnabled(true);
                        } else {
                            ((Activity_Photo_Blend) activity).setOpacityEnabled(false);
                        }

                        BitmapDrawable bd1 = (BitmapDrawable) Global.imageView3.getDrawable();
                        Bitmap imgView3Bitmap = bd1.getBitmap();
                        ((Activity_Photo_Blend) activity).setLayerPreviews(imgView3Bitmap, Global.resultBitmap);
                    }
                }
            }
            // The full action keeps the pointer index bits, which POINTER_UP below extracts to
            // find the lifted finger.
            int action = event.getAction();
            switch (action & event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The start point is not updated on MOVE. Event coordinates are view-local and
                    // the view follows the finger, so the offset from the down point stays the
                    // right delta.
                    this.startX = event.getX();
                    this.startY = event.getY();
                    // At DOWN the only pointer has index 0, so its id becomes the tracked one.
                    this.activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                    // Clearing the id stops any later MOVE from dragging until a new DOWN arrives.
                    this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The pointer is looked up by id because indices shift when other fingers go
                    // down or up.
                    int pointerIndex = event.findPointerIndex(this.activePointerId);
                    if (pointerIndex != -1) {
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        // Single-finger dragging pauses during a pinch, so the pinch's own
                        // translation is not applied twice.
                        if (!this.scaleDetector.isInProgress()) {
                            // For example, with a down point of (50, 40) and the finger now at
                            // (60, 40) in view coordinates, the view moves 10 local px along x,
                            // mapped through its matrix.
                            translate(v, x - this.startX, y - this.startY);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // If the lifted finger was the tracked one, tracking moves to the other
                    // pointer (index 0 or 1). Its position becomes the new start point so the view
                    // does not jump.
                    int pointerUpIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (event.getPointerId(pointerUpIndex) == this.activePointerId) {
                        int newPointerIndex = pointerUpIndex == 0 ? 1 : 0;
                        this.startX = event.getX(newPointerIndex);
                        this.startY = event.getY(newPointerIndex);
                        this.activePointerId = event.getPointerId(newPointerIndex);
                        break;
                    }
                    break;
            }
        }
        // The event is always consumed, even with translateEnabled off, so the rest of the gesture
        // still arrives here.
        return true;
    }

    /**
     * Turns detector callbacks into one TransformState per step and applies each step to the view
     * that the detector passes in.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleScaleListener {
        /**
         * The focus at pinch start, used by onScale both as the pivot and as the origin for
         * translation.
         */
        private float lastFocusX;
        private float lastFocusY;
        /**
         * This is overwritten in every onScaleBegin.
         */
        private Vector2DBlend lastVector = new Vector2DBlend(MultiTouchListener.this.startX, MultiTouchListener.this.startY);

        private ScaleListener() {
        }

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            this.lastFocusX = detector.getFocusX();
            this.lastFocusY = detector.getFocusY();
            this.lastVector.set(detector.getVector());
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            TransformState transformState = new TransformState();
            // With scaling off, the factor of 1 keeps the current scale, which applyTransform
            // still clamps to the bounds.
            transformState.scale = MultiTouchListener.this.scaleEnabled ? detector.getScaleFactor() : 1.0f;
            // Rotation, translation and pivot are measured against the focus and vector stored in
            // onScaleBegin. Nothing in onScale updates them.
            transformState.rotation = MultiTouchListener.this.rotateEnabled ? Vector2DBlend.angleBetween(this.lastVector, detector.getVector()) : 0.0f;
            // translateX is the focus offset from where the pinch began: a focus at 100 when it
            // began and at 130 now gives 30.
            transformState.translateX = MultiTouchListener.this.translateEnabled ? detector.getFocusX() - this.lastFocusX : 0.0f;
            transformState.translateY = MultiTouchListener.this.translateEnabled ? detector.getFocusY() - this.lastFocusY : 0.0f;
            // Scaling and rotation pivot on the fingers' focus rather than the view's centre.
            transformState.pivotX = this.lastFocusX;
            transformState.pivotY = this.lastFocusY;
            transformState.minScale = MultiTouchListener.this.minScale;
            transformState.maxScale = MultiTouchListener.this.maxScale;
            MultiTouchListener.applyTransform(view, transformState);
            return false;
        }
    }

    /**
     * Holds one pinch step's deltas plus the scale bounds, passed to applyTransform.
     */
    private class TransformState {
        public float maxScale;
        public float minScale;
        public float pivotX;
        public float pivotY;
        /**
         * Rotation, scale and the translate values are step changes that applyTransform adds to,
         * or multiplies into, the view's current values.
         */
        public float rotation;
        public float scale;
        public float translateX;
        public float translateY;

        private TransformState() {
        }
    }
}
