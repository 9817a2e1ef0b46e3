/*
 * Holds an editable copy of the image plus an untouched original, and redraws it scaled into the
 * view with the fit matrix. onTouchEvent maps each touch back into bitmap pixels through the
 * inverse matrix. While the finger moves it erases or restores with round strokes, and when the
 * finger lifts it runs the flood-fill auto erase or the lasso cut. Each touch snapshots the bitmap
 * on down and pushes the snapshot onto the undo list on up. Undo and redo then swap whole bitmaps
 * between the two lists. setImageBitmap has to run before the view is laid out, because
 * onSizeChanged reads the bitmap's size.
 */
package com.evnetor.backgrounderaser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Edits a copy of the image, drawn fitted and centred like the FIT_CENTER ImageView under it.
 * Modes: 0 zoom (takes no touches), 1 erase, 2 auto, 3 lasso, 4 restore. Radius and offset are
 * screen pixels. Each change keeps the bitmap from before it for undo.
 */
public class DrawingView extends View {

    /**
     * The counts passed are the current sizes of the undo and redo lists after each change.
     */
    public interface UndoRedoListener {
        void enableUndo(boolean flag, int count);

        void enableRedo(boolean flag, int count);
    }

    /**
     * Receives the mode number when a touch starts and again when it ends.
     */
    public interface ActionListener {
        void onAction(int actionId);

        void onActionCompleted(int actionId);
    }

    /**
     * original is never drawn on and only feeds the restore shader; bitmap is the one edited and
     * shown; before is the snapshot taken at touch down.
     */
    private Bitmap original, bitmap, before;
    private final ArrayList<Bitmap> undo = new ArrayList<>(), redo = new ArrayList<>();
    private final Matrix fit = new Matrix(), inverse = new Matrix();
    private final Path lasso = new Path();
    /**
     * The CLEAR paints set pixels to transparent, as a round stroke or as a filled lasso area. The
     * SRC stroke copies pixels back from the original through its shader.
     */
    private final Paint erasePaint = paint(PorterDuff.Mode.CLEAR, Paint.Style.STROKE),
            restorePaint = paint(PorterDuff.Mode.SRC, Paint.Style.STROKE),
            cutPaint = paint(PorterDuff.Mode.CLEAR, Paint.Style.FILL),
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * radius and offset are in screen pixels, threshold is a per-channel colour distance, and
     * autoX/autoY hold the last auto-erase point in bitmap pixels.
     */
    private int mode, radius = 20, offset, threshold = 30, autoX, autoY;
    private float scale = 1, touchX, touchY, lastX, lastY;
    /**
     * lastAuto marks that the newest undo entry is the source of an auto erase, which
     * updateThreshHold can recompute.
     */
    private boolean touchClear, insideCut, touching, lastAuto;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;

    public DrawingView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.RED);
    }

    private static Paint paint(PorterDuff.Mode mode, Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(mode));
        paint.setStyle(style);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * Keeps copies: the caller may recycle bm.
     */
    public void setImageBitmap(Bitmap bm) {
        // Both bitmaps have the same size, so the restore shader samples the original at exactly
        // the bitmap coordinates being painted.
        original = bm.copy(Bitmap.Config.ARGB_8888, false);
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        restorePaint.setShader(
                new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // fit places the bitmap centred and scaled to fit the view; its inverse turns view touches
        // into bitmap pixels.
        fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        fit.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // fit does all the scaling at draw time, so bitmap stays at its full resolution.
        canvas.drawBitmap(bitmap, fit, bitmapPaint);
        if (touching) {
            if (mode == 3)
                canvas.drawPath(lasso, linePaint);
            // Dividing by the parent's zoom keeps the circle radius pixels wide on screen; for
            // example radius 20 at scale 2 draws a 10-unit circle that shows as 20.
            canvas.drawCircle(touchX, touchY, radius / scale, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while touch is disabled or in zoom mode means this view receives no
        // further events for the gesture.
        if (!touchClear || mode == 0)
            return false;
        // the brush sits offset screen pixels above the finger
        touchX = event.getX();
        // With offset 100 and scale 2 the brush sits 50 view units above the finger, which shows
        // as 100 screen pixels.
        touchY = event.getY() - offset / scale;
        float[] p = {touchX, touchY};
        // p now holds the touch point in bitmap pixels.
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The snapshot is taken before the first stroke, so undo returns to the exact
                // state before this touch.
                before = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (actionListener != null)
                    actionListener.onAction(mode);
                // The lasso path stays in view coordinates for drawing and is only mapped to the
                // bitmap when the finger lifts.
                lasso.reset();
                lasso.moveTo(touchX, touchY);
                lastX = p[0];
                lastY = p[1];
                // fall through: the first point is brushed too
            case MotionEvent.ACTION_MOVE:
                lasso.lineTo(touchX, touchY);
                if (mode == 1 || mode == 4) {
                    Paint brush = mode == 1 ? erasePaint : restorePaint;
                    // This converts a screen radius into bitmap pixels. With radius 20, scale 2
                    // and a bitmap shown at half size, the radius is 10 view units, which is 20
                    // bitmap pixels, so the width is 40.
                    brush.setStrokeWidth(2 * inverse.mapRadius(radius / scale));
                    // Joining the last point to the new one leaves no gaps on fast moves; on down
                    // both points match, and the round cap paints a dot.
                    new Canvas(bitmap).drawLine(lastX, lastY, p[0], p[1], brush);
                }
                lastX = p[0];
                lastY = p[1];
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Any mode other than auto clears the flag, so a threshold change can only
                // recompute an auto erase that was the last change.
                lastAuto = mode == 2;
                if (mode == 2) {
                    autoX = (int) p[0];
                    autoY = (int) p[1];
                    // It works from before, which equals bitmap here because auto mode changes
                    // nothing while the finger moves.
                    autoErase(before);
                } else if (mode == 3) {
                    Path cut = new Path(lasso);
                    cut.close();
                    // Closing the path and mapping it into bitmap pixels lets it be filled on the
                    // bitmap.
                    cut.transform(inverse);
                    // WINDING clears the area inside the lasso; INVERSE_WINDING clears everything
                    // outside it.
                    cut.setFillType(insideCut ? Path.FillType.WINDING
                            : Path.FillType.INVERSE_WINDING);
                    new Canvas(bitmap).drawPath(cut, cutPaint);
                }
                // Each completed touch pushes exactly one entry, even when the stroke changed no
                // pixel.
                undo.add(before);
                // A new change makes the undone states unreachable, so they are dropped.
                redo.clear();
                notifyUndoRedo();
                if (actionListener != null)
                    actionListener.onActionCompleted(mode);
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Sets the bitmap to from with the region connected to (autoX, autoY), within threshold of
     * its colour on every channel, cleared.
     */
    private void autoErase(Bitmap from) {
        // stack needs at most w*h slots because the seen flags let each pixel be pushed only once.
        int w = from.getWidth(), h = from.getHeight();
        int[] px = new int[w * h], stack = new int[w * h];
        from.getPixels(px, 0, w, 0, 0, w, h);
        // A point outside the bitmap skips the fill, so bitmap just receives from's pixels
        // unchanged.
        if (autoX >= 0 && autoY >= 0 && autoX < w && autoY < h) {
            boolean[] seen = new boolean[w * h];
            // Each neighbour is compared with the starting colour, not with the pixel it was
            // reached from, so a slow gradient cannot carry the fill across the image.
            int start = autoY * w + autoX, color = px[start], n = 0;
            stack[n++] = start;
            seen[start] = true;
            while (n > 0) {
                int i = stack[--n];
                px[i] = 0;
                // The column checks stop a fill from wrapping across rows; with w 4 and i 4, which
                // is x 0 on row 1, the left neighbour is dropped rather than becoming i 3 at the
                // end of row 0. Above and below are bounded by the range test.
                int[] next = {i - w, i + w, i % w > 0 ? i - 1 : -1, i % w < w - 1 ? i + 1 : -1};
                for (int j : next)
                    if (j >= 0 && j < px.length && !seen[j] && near(px[j], color)) {
                        seen[j] = true;
                        stack[n++] = j;
                    }
            }
        }
        // The whole array is written back, so the result fully replaces bitmap's pixels; from must
        // have bitmap's size.
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    private boolean near(int a, int b) {
        // All four bytes are tested, alpha included; with threshold 30, 0xFF808080 and 0xFF809F80
        // differ by 31 in green, so they are not near.
        for (int shift = 0; shift < 32; shift += 8)
            if (Math.abs((a >>> shift & 0xFF) - (b >>> shift & 0xFF)) > threshold)
                return false;
        return true;
    }

    /**
     * Redoes the last change with the new threshold when it was an auto erase.
     */
    public void updateThreshHold() {
        if (lastAuto) {
            // The top undo entry is the bitmap from before the auto erase, so the fill is redone
            // from scratch instead of on top of the old result, and the undo list stays the same.
            autoErase(undo.get(undo.size() - 1));
            invalidate();
        }
    }

    public void undoChange() {
        // Callers must only call this while undo is non-empty, as reported through enableUndo; on
        // an empty list remove(-1) throws.
        redo.add(bitmap);
        bitmap = undo.remove(undo.size() - 1);
        // The shown bitmap is no longer an auto-erase result, so a threshold change must not
        // recompute it.
        lastAuto = false;
        notifyUndoRedo();
        invalidate();
    }

    public void redoChange() {
        undo.add(bitmap);
        // The same precondition holds for the redo list.
        bitmap = redo.remove(redo.size() - 1);
        lastAuto = false;
        notifyUndoRedo();
        invalidate();
    }

    private void notifyUndoRedo() {
        if (undoRedoListener != null) {
            undoRedoListener.enableUndo(!undo.isEmpty(), undo.size());
            undoRedoListener.enableRedo(!redo.isEmpty(), redo.size());
        }
    }

    /**
     * A copy of the edited image, or null when every pixel has been erased.
     */
    public Bitmap getFinalBitmap() {
        // The scan stops at the first pixel with any alpha; only a fully transparent image gives
        // null.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int c : px)
            if (Color.alpha(c) != 0)
                return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return null;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void enableTouchClear(boolean enable) {
        touchClear = enable;
    }

    public void enableInsideCut(boolean enable) {
        insideCut = enable;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Takes the parent's zoom, so radius and offset keep their size on screen.
     */
    public void updateOnScale(float scale) {
        this.scale = scale;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }
}
