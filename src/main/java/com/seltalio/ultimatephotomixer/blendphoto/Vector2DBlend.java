/*
 * Extends PointF with a static helper giving the signed angle between two vectors.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.graphics.PointF;

/**
 * A 2D vector, such as the one from the first to the second finger of a pinch.
 */
public class Vector2DBlend extends PointF {

    public Vector2DBlend(float x, float y) {
        super(x, y);
    }

    /**
     * The angle in degrees that turns vector1 onto vector2, positive clockwise on screen: (1, 0)
     * to (0, 1) gives 90.
     */
    public static float angleBetween(Vector2DBlend vector1, Vector2DBlend vector2) {
        // The difference of the two atan2 angles is not wrapped. For example, (0, -1) to (-1, 0)
        // gives 270 rather than -90.
        return (float) Math.toDegrees(Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x));
    }
}
