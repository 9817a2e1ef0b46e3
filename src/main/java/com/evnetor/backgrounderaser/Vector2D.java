/*
 * A float 2D point that can normalize itself and gives the signed angle in degrees between two
 * vectors.
 */
package com.evnetor.backgrounderaser;

import android.graphics.PointF;

public class Vector2D extends PointF {

    public Vector2D(float x, float y) {
        super(x, y);
    }

    public void normalize() {
        float l = (float) Math.sqrt(x * x + y * y);
        x /= l;
        y /= l;
    }

    public static float getAngle(Vector2D from, Vector2D to) {
        from.normalize();
        to.normalize();
        // Both arguments are normalized in place first; (1,0) to (0,1) gives 90.
        return (float) ((Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x)) * 180.0 / Math.PI);
    }
}
