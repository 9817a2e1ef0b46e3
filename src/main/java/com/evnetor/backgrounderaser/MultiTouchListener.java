package com.evnetor.backgrounderaser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pans the view with one finger and pinch-zooms it with two. Works in screen (raw) coordinates,
 * so moving and scaling the view does not feed back into the deltas.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.5f, MAX_SCALE = 8f;
    private float lastX, lastY, lastSpan;

    public interface TouchCallbackListener {
        void onTouchUpCallback(View view);

        void onTouchCallback(View view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // the centre of the fingers down and the distance of the first two, without a lifting one
        int lifting = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        float[] first = new float[4];
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == lifting)
                continue;
            if (n < 2) {
                first[2 * n] = event.getRawX(i);
                first[2 * n + 1] = event.getRawY(i);
            }
            x += event.getRawX(i);
            y += event.getRawY(i);
            n++;
        }
        x /= n;
        y /= n;
        float span = n > 1 ? (float) Math.hypot(first[2] - first[0], first[3] - first[1]) : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            if (span > 0 && lastSpan > 0) {
                float s = Math.max(MIN_SCALE,
                        Math.min(MAX_SCALE, view.getScaleX() * span / lastSpan));
                view.setScaleX(s);
                view.setScaleY(s);
            }
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
