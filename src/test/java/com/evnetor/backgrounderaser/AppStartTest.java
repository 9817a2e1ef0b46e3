/*
 * Walks the launch path as Android would. It checks that the Application instance is the
 * manifest's class and resolves the launcher activity through the package manager. It then lets
 * the splash delay elapse on the main looper's clock and follows the intent the splash starts into
 * MainActivity, whose drawn decor view is written out as a PNG. The second test checks that
 * destroying the splash before the delay leaves nothing started.
 */
package com.evnetor.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evnetor.backgrounderaser.applicationclass.backgroundEraserAppClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part as Android would (the manifest's Application class, then the
 * launcher activity), lets the splash pass and saves the screen that shows to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeScreenAfterSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof backgroundEraserAppClass);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Querying with the launcher intent reads the manifest's intent filters instead of
        // assuming the class.
        String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0)
                .activityInfo.name;
        assertEquals(SplashActivity.class.getName(), launcher);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // idleFor moves the looper clock ahead 3 seconds and runs the delayed posts due by then,
        // so the test relies on the splash delay being at most 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        // Activities started from the splash are recorded on the application's shadow, which is
        // where they are read.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // setup() runs the lifecycle through resume and makes the window visible, so the decor
        // view has been laid out and has a non-zero size for the bitmap.
        View screen = Robolectric.buildActivity(MainActivity.class, next).setup().get()
                .getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void leavingSplashEarlyOpensNothing() {
        // The whole lifecycle down to destroy runs before the clock is moved.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A null result means no activity was started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
