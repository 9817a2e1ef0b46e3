/*
 * Opens MainActivity with storage permission granted and checks the language spinner, the rate
 * entry, the permission request on resume and CommonUtil.shareFile. A language pick must restart
 * MainActivity through a new intent; restart reads that intent from the application's shadow, and
 * open turns it into a fresh activity whose labels are compared with strings resolved for the
 * locale. The default Locale is saved when the test instance is built and put back after each
 * test, so a pick cannot leak into the next test.
 */
package com.evnetor.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnetor.backgrounderaser.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;

/**
 * The home screen's language spinner and rate entry, and CommonUtil.shareFile.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * JUnit builds one instance per test, so this holds the locale from before that test.
     */
    private final Locale locale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantStorage() {
        // Else the home screen asks for it on resume, which starts the permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private MainActivity open(Intent intent) {
        // setup() runs through resume, and idling lets any posted work finish before the views are
        // read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Spinner spinner(MainActivity activity) {
        return activity.findViewById(R.id.spnSetting);
    }

    /**
     * As a user: opens the dropdown and clicks the row (Robolectric draws no popup, so its
     * listener is called directly).
     */
    private static void pick(MainActivity activity, int position) {
        spinner(activity).performClick();
        // Reads the private mItemClickListener field of the latest ListPopupWindow by reflection,
        // so the test is tied to that field name.
        AdapterView.OnItemClickListener row = ReflectionHelpers.getField(
                ShadowListPopupWindow.getLatestListPopupWindow(), "mItemClickListener");
        // The parent and the view are null; the position doubles as the id.
        row.onItemClick(null, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String cameraLabel(MainActivity activity) {
        ViewGroup camera = activity.findViewById(R.id.layoutCamera);
        // The label is the first child of the camera entry.
        return ((TextView) camera.getChildAt(0)).getText().toString();
    }

    private Intent restart() {
        // Takes the intent out of the queue, so each call checks a separate start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pickingLanguageRestartsHomeScreenInIt() {
        MainActivity home = open(null);
        String camera = cameraLabel(home);
        // A copy of the current configuration with the French locale resolves the camera string as
        // a French screen would show it.
        Configuration fr = new Configuration(app.getResources().getConfiguration());
        fr.setLocale(Locale.FRENCH);
        String appareil = app.createConfigurationContext(fr).getString(R.string.camera);
        // Makes sure a screen that failed to change language would be caught.
        assertNotEquals(camera, appareil);

        // Position 1 yields the French label, and position 0 brings back the label first shown.
        pick(home, 1);
        MainActivity french = open(restart());
        assertEquals(appareil, cameraLabel(french));

        pick(french, 0);
        assertEquals(camera, cameraLabel(open(restart())));
    }

    @Test
    public void spinnerCallsListenerOnlyOnPickEvenIfUnchanged() {
        MainActivity home = open(null);
        // Setting up the screen starts nothing, so the spinner's first selection does not fire the
        // listener.
        assertNull(shadowOf(app).getNextStartedActivity());
        pick(home, 0);
        restart();
        // Picking the already-chosen row must still restart the screen, which restart asserts.
        pick(home, 0);
        restart();
    }

    @Test
    public void storageDeniedForGoodIsNotAskedAgainOnResume() {
        // This overrides the grant from the @Before method for this test.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // This is the request made while the screen was set up.
        ShadowActivity.PermissionsRequest asked = shadowOf(home.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // No rationale to show after a denial: the user chose not to be asked again.
        home.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Resuming must not ask again: the last request is still the very same object.
        home.pause().resume();
        assertSame(asked, shadowOf(home.get()).getLastRequestedPermission());
    }

    @Test
    public void rateOpensStorePage() {
        open(null).findViewById(R.id.layoutRate).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store Uri is the market scheme with the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
    }

    @Test
    public void shareFileNeedsTheAppInstalled() {
        MainActivity home = open(null);
        File file = new File(home.getCacheDir(), "a.png");
        // With the target package not installed, shareFile returns false and starts nothing.
        assertFalse(CommonUtil.shareFile(home, "com.whatsapp", file));
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // Registering a PackageInfo with that name is enough for shareFile to see the app as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(CommonUtil.shareFile(home, "com.whatsapp", file));
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The stream extra is a plain file Uri; the file itself need not exist.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
