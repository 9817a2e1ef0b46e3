/*
 * Shared helpers for the editor tests. writePng makes an image file with known pixel colours,
 * openEraser starts EraserActivity on such a Uri and waits until the import has added the drawing
 * view or the screen is finishing, and touch sends a single-pointer event. Tests chain them: the
 * Uri from writePng goes into openEraser, and touch drives views on the resulting screens.
 */
package com.evnetor.backgrounderaser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

final class EditorTestSupport {
    /** Writes a w x h PNG in the cache dir, in equal upright stripes of colors; returns its Uri. */
    static Uri writePng(Context c, String name, int w, int h, int... colors) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                b.setPixel(x, y, colors[x * colors.length / w]);
        // ".png" is appended to the given name.
        File f = new File(c.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Starts EraserActivity as MainActivity does and waits until the import is in (or failed). */
    static EraserActivity openEraser(Uri uri) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class);
        intent.setData(uri);
        EraserActivity a = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        // One second of looper time lets the posted work that starts the import run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup mainRel = a.findViewById(R.id.main_rel);
        // The loop sleeps in real time, up to 100 rounds of 50 ms (about 5 s), because the import
        // finishes on another thread. It stops once main_rel has a second child (the drawing view
        // above the guide) or the activity is finishing after a failed import.
        for (int i = 0; i < 100 && mainRel.getChildCount() < 2 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    static void touch(View v, int action, float x, float y) {
        // The action is a raw MotionEvent constant (0 down, 1 up, 2 move, as callers pass them),
        // with both times 0 and no meta state.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
