/*
 * Builds each screen that holds an ad area with Robolectric, checks that the area is visible while
 * loading, then drains the main looper so every queued ad request ends without fill, and asserts
 * the final state. The helper adArea runs these steps in that order, so each test reads the area
 * only after every callback has run. The last test calls NativeAdsFbUtils directly on a bare
 * Activity to check that its failure callback fires.
 */
package com.evnetor.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evnetor.backgrounderaser.util.AdsListener;
import com.evnetor.backgrounderaser.util.AppConstant;
import com.evnetor.backgrounderaser.util.NativeAdsFbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** No ad service answers here, so each screen's chain from Facebook to AdMob must end hidden or empty. */
@RunWith(RobolectricTestRunner.class)
public class AdsFallbackTest {

    /** Creates the screen, checks its ad area is shown while loading, then runs the no-fill answers. */
    private static <T extends Activity> View adArea(Class<T> type, Intent intent, int id) {
        // Only create() is run, so the view is read right after onCreate has started the ad
        // request.
        View area = Robolectric.buildActivity(type, intent).create().get().findViewById(id);
        // This check must come before idling, because the ad answers are posted to the main looper
        // and have not run yet.
        assertEquals(View.VISIBLE, area.getVisibility());
        // Runs every posted task, including each chained no-fill answer; without it the area would
        // still read VISIBLE.
        shadowOf(Looper.getMainLooper()).idle();
        return area;
    }

    @Test
    public void eraserBannerFallsBackToAdmobThenHides() {
        // A Uri to an absent image is enough here, because only the banner area is read, not the
        // import.
        Intent intent = new Intent().setData(Uri.parse("file:///missing.png"));
        assertEquals(View.GONE, adArea(EraserActivity.class, intent, R.id.layoutBannerAds).getVisibility());
    }

    @Test
    public void nativeAdAreasEndEmptyOrHidden() {
        ViewGroup home = (ViewGroup) adArea(MainActivity.class, new Intent(), R.id.layoutNativeAds);
        // The padding is cleared only when Facebook's failure hands over to AdMob.
        assertEquals(0, home.getPaddingTop());
        assertEquals(0, home.getChildCount());

        // The album screen lists this folder, so the folder is made before the screen opens.
        new File(AppConstant.FOLDER_PATH).mkdirs();
        int banner = R.id.native_banner_ad_container;
        assertEquals(View.GONE, adArea(MyAlbumActivity.class, new Intent(), banner).getVisibility());
        // Only the path is handed to the share screen; the file itself is never written.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        Intent share = new Intent().putExtra("path", image.getPath());
        assertEquals(View.GONE, adArea(ShareActivity.class, share, banner).getVisibility());
    }

    @Test
    public void layoutNativeAdReportsNoFill() {
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        final boolean[] failed = {false};
        // A plain Activity is enough, since the call takes only a context, a container and a
        // listener.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        NativeAdsFbUtils.addSmallNativeAd(activity, new FrameLayout(activity), "id", true, new AdsListener() {
            @Override
            public void onAdFailed() {
                failed[0] = true;
            }
        });
        // The failure reaches the listener through the main looper, so without idling the flag
        // would still be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
    }
}
