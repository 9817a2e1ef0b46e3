/*
 * Drives MainActivity's two ways into EraserActivity. For the camera, the click records an
 * ACTION_IMAGE_CAPTURE for result with an output Uri; the test writes a PNG at that path and feeds
 * RESULT_OK back. For the gallery, the home screen starts CropActivity for result with the
 * cropper's request code, CropActivity at once asks for an image through ACTION_GET_CONTENT, and
 * the test returns a PNG, drags the crop frame, presses crop and hands CropActivity's result back
 * to home. A cancelled pick must end with nothing opened.
 */
package com.evnetor.backgrounderaser;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** The home screen's two ways into the eraser: camera, and gallery through the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class ImageSourcesTest {

    private MainActivity home;
    private IntentForResult toCrop;
    private CropActivity cropper;
    private Intent pick;

    /** Stands in for the media scanner the platform asks about a file output. */
    public static class Scanner extends ContentProvider {
        /**
         * Ignores the method name and incoming extras, and returns a new bundle whose EXTRA_STREAM
         * is a file Uri for the path argument.
         */
        public Bundle call(String m, String path, Bundle b) {
            b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return b;
        }
        /**
         * onCreate returns true so the provider counts as loaded; every other method gives an
         * empty answer.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // With storage granted, MainActivity does not ask for it on resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private IntentForResult click(int id) {
        home.findViewById(id).performClick();
        // The click's intent is also queued among the plain started activities; taking it out
        // keeps the later eraser check from reading it.
        shadowOf(home).getNextStartedActivity();
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private void openCropper() {
        toCrop = click(R.id.layoutGallery);
        assertEquals(CropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, toCrop.requestCode);
        // The crop screen is built from the very intent the home screen started.
        cropper = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
        // CropActivity starts the image picker on its own during setup.
        pick = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    private void assertEraserOpensOn(Uri uri) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uri, next.getData());
    }

    @Test
    public void cameraPhotoOpensEraser() throws Exception {
        Robolectric.setupContentProvider(Scanner.class, MediaStore.AUTHORITY);
        IntentForResult capture = click(R.id.layoutCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // This is the Uri where the camera app is told to write its photo.
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            // The test writes the photo itself at that path; PNG ignores the quality of 0.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
        }
        // No result data is passed, because the photo is delivered through the output file.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEraserOpensOn(photo);
    }

    @Test
    public void galleryCropOpensEraserOnFramedPng() throws Exception {
        openCropper();
        Uri picked = EditorTestSupport.writePng(cropper, "picked", 200, 100, Color.RED);
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Drags (down, move, up) the fitted image's bottom-right corner to the view's centre.
        View view = cropper.findViewById(R.id.crop_image_view);
        // The 200x100 image is fitted by the scale s, so its bottom-right corner sits at (cx +
        // 100s, cy + 50s). Dragging it to the centre halves both sides, which gives the 100x50
        // crop checked below.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f, s = Math.min(cx / 100, cy / 50);
        // Actions 0, 2 and 1 are down, move and up.
        EditorTestSupport.touch(view, 0, cx + 100 * s, cy + 50 * s);
        EditorTestSupport.touch(view, 2, cx, cy);
        EditorTestSupport.touch(view, 1, cx, cy);
        cropper.findViewById(R.id.btn_crop).performClick();

        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        CropImage.ActivityResult crop = result.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
        BitmapFactory.Options png = new BitmapFactory.Options();
        try (FileInputStream in = new FileInputStream(crop.getUri().getPath())) {
            // Decoding with Options fills outMimeType, outWidth and outHeight, which are all the
            // test reads.
            BitmapFactory.decodeStream(in, null, png);
        }
        assertEquals("image/png 100x50", png.outMimeType + " " + png.outWidth + "x" + png.outHeight);
        // The crop result is handed back under the same intent the home screen started, as the
        // platform would return it.
        shadowOf(home).receiveResult(toCrop.intent, Activity.RESULT_OK, result);
        assertEraserOpensOn(crop.getUri());
    }

    @Test
    public void cancelledPickOpensNothing() {
        openCropper();
        // A cancelled pick must make the crop screen finish with RESULT_CANCELED; passing that on
        // to home must start nothing.
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        shadowOf(home).receiveResult(toCrop.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
