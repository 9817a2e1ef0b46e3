// Stands in for the cropper library's CropImageView: an image with a crop frame the user drags.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted and centred with a frame over it, kept in image pixels. A drag that starts
 * near a corner moves that corner; one that starts inside the frame moves the whole frame.
 */
public class CropImageView extends View {

    public enum Guidelines {
        /**
         * There is no ON_TOUCH value here, unlike the library's three guideline modes.
         */
        OFF, ON
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final float touchRadius;
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.OFF;
    private float scale, offsetX, offsetY, lastX, lastY;
    // Dragged corner: -1 left/top, 1 right/bottom; both 0 while the frame moves, null for no drag.
    private int[] corner;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    /** Shows the bitmap with the frame around all of it. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The frame starts around the whole image, where the library by default insets it from the
        // image edges.
        frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** The framed part of the bitmap, in image pixels. */
    public Bitmap getCroppedImage() {
        int left = Math.round(frame.left), top = Math.round(frame.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.round(frame.right) - left, Math.round(frame.bottom) - top);
    }

    private void fit() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fit();
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        float l = offsetX + frame.left * scale, t = offsetY + frame.top * scale;
        float r = offsetX + frame.right * scale, b = offsetY + frame.bottom * scale;
        paint.setStrokeWidth(4);
        canvas.drawRect(l, t, r, b, paint);
        if (guidelines == Guidelines.ON) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, paint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        fit();
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only corners resize here; the library also lets a drag on one edge move that
                // edge alone.
                int cx = x < frame.centerX() ? -1 : 1, cy = y < frame.centerY() ? -1 : 1;
                float dx = (cx < 0 ? frame.left : frame.right) - x;
                float dy = (cy < 0 ? frame.top : frame.bottom) - y;
                if (Math.hypot(dx, dy) * scale < touchRadius) {
                    corner = new int[]{cx, cy};
                } else {
                    corner = frame.contains(x, y) ? new int[]{0, 0} : null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner == null) {
                    break;
                }
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                if (corner[0] == 0) {
                    frame.offset(clamp(x - lastX, -frame.left, w - frame.right),
                            clamp(y - lastY, -frame.top, h - frame.bottom));
                } else {
                    if (corner[0] < 0) {
                        frame.left = clamp(x, 0, frame.right - 1);
                    } else {
                        frame.right = clamp(x, frame.left + 1, w);
                    }
                    if (corner[1] < 0) {
                        frame.top = clamp(y, 0, frame.bottom - 1);
                    } else {
                        frame.bottom = clamp(y, frame.top + 1, h);
                    }
                }
                invalidate();
                break;
            default:
                corner = null;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
