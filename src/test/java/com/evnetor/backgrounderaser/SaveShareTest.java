/*
 * Drives the save path through real activities in Robolectric: an erase stroke in EraserActivity,
 * the save into FeatherActivity, a feather change and second save, then ShareActivity and
 * MyAlbumActivity opened from the resulting intent and file. Other tests press ShareActivity's
 * buttons and check the save that follows a reward callback. State is shared through files under
 * AppConstant.FOLDER_PATH, the static fields EraserActivity.selectedImageUri and
 * FeatherActivity.dimension, and the temp bitmaps held by BitmapUtils. Work that the activities
 * post to the main looper runs only when a test idles it, so each activity setup is followed by an
 * idle.
 */
package com.evnetor.backgrounderaser;

import static com.evnetor.backgrounderaser.EditorTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.evnetor.backgrounderaser.util.AppConstant;
import com.evnetor.backgrounderaser.util.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** From the eraser's save through FeatherActivity to ShareActivity, and ShareActivity's buttons. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String path = AppConstant.FOLDER_PATH + "/saved.png";

    @Before
    public void setUp() {
        // Emptying the folder first means the album's first entry and the file at path can only
        // come from the current test.
        FileUtils.deleteAllInDir(AppConstant.FOLDER_PATH);
    }

    /**
     * A new ARGB_8888 bitmap is fully transparent, so this writes a 20x20 transparent PNG at path
     * before ShareActivity is opened to show it.
     */
    private ShareActivity openShare() throws Exception {
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        FileUtils.createOrExistsFile(path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent in = new Intent(app, ShareActivity.class).putExtra("path", path).putExtra("showTbg", true);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    private static int alpha(Bitmap b, int x, int y) {
        return Color.alpha(b.getPixel(x, y));
    }

    @Test
    public void eraseSaveFeatherSaveOpensShare() throws Exception {
        EraserActivity eraser = EditorTestSupport.openEraser(
                EditorTestSupport.writePng(app, "photo", 200, 200, Color.RED));
        // The test takes the second child of main_rel as the view that receives strokes, and
        // selects erase mode before drawing on it.
        View drawing = ((ViewGroup) eraser.findViewById(R.id.main_rel)).getChildAt(1);
        eraser.findViewById(R.id.erase_btn_lay).performClick();
        // The stroke starts at the view's centre and moves 30 px to the right, giving a down, move
        // and up sequence.
        float x = drawing.getWidth() / 2f, y = drawing.getHeight() / 2f;
        touch(drawing, MotionEvent.ACTION_DOWN, x, y);
        touch(drawing, MotionEvent.ACTION_MOVE, x + 30, y);
        touch(drawing, MotionEvent.ACTION_UP, x + 30, y);
        eraser.findViewById(R.id.save_image_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent next = shadowOf(eraser).getNextStartedActivity();
        assertEquals(FeatherActivity.class.getName(), next.getComponent().getClassName());

        FeatherActivity feather = Robolectric.buildActivity(FeatherActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap erased = BitmapUtils.getEraserTemp();
        // dimension must equal the erased bitmap's longer side; a 200x150 bitmap would give 200.
        assertEquals(Math.max(erased.getWidth(), erased.getHeight()), FeatherActivity.dimension);
        SeekBar bar = feather.findViewById(R.id.feather_seekbar);
        // A tap at the bar's midpoint moves its progress to about half; the test only needs it
        // above zero.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f);
        assertTrue(bar.getProgress() > 0);
        feather.findViewById(R.id.save_image_btn).performClick();

        Intent open = shadowOf(feather).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("showTbg", false));
        File saved = new File(open.getStringExtra("path"));
        assertEquals(AppConstant.FOLDER_PATH, saved.getParent());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        int softened = 0; // pixels the eraser left opaque that the feather made see-through
        // The loop indexes the erased bitmap with the saved PNG's size, so the two are expected to
        // have the same dimensions.
        for (int i = 0; i < png.getWidth(); i++)
            for (int j = 0; j < png.getHeight(); j++)
                if (alpha(erased, i, j) == 255 && alpha(png, i, j) < 255) softened++;
        assertTrue(softened > 0);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ImageView) share.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        assertNotNull(((ImageView) share.findViewById(R.id.tbg_img)).getDrawable());

        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        // Item 0 of the album's adapter must be the file that FeatherActivity just wrote.
        assertEquals(saved, ((FileAdapter) ((RecyclerView) album.findViewById(R.id.rclv))
                .getAdapter()).getItem(0));
    }

    @Test
    public void shareButtons() throws Exception {
        // Registering a package named com.whatsapp makes the WhatsApp button send directly; no
        // Facebook package is registered, so that button shows the not-installed toast instead.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ShareActivity share = openShare();
        share.findViewById(R.id.layoutWhatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());

        share.findViewById(R.id.layoutFacebook).performClick();
        assertEquals(share.getString(R.string.have_not_install_app), ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.layoutMore).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
        share.findViewById(R.id.btn_back).performClick();
        // Back only marks the activity as finishing, so Home can still be clicked afterwards and
        // must start MainActivity.
        assertTrue(share.isFinishing());
        share.findViewById(R.id.btn_home).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    /** A blue 40x40 original whose top half the feathered mask erases. */
    private void prepareSave() throws Exception {
        EraserActivity.selectedImageUri = EditorTestSupport.writePng(app, "orig", 40, 40, Color.BLUE);
        FeatherActivity.dimension = 40;
        // The 1600 pixels are laid out row-major, so indices 800 to 1599 are rows 20 to 39 and are
        // set opaque black, while rows 0 to 19 stay transparent.
        int[] mask = new int[1600]; // top half erased, bottom half kept
        Arrays.fill(mask, 800, 1600, Color.BLACK);
        BitmapUtils.saveFeatherTemp(Bitmap.createBitmap(mask, 40, 40, Bitmap.Config.ARGB_8888));
    }

    /** Grants the reward and waits for the save's toast. */
    private void rewardAndSave(ShareActivity share) throws Exception {
        // The save completes after onRewarded returns, so this polls up to 40 times at 50 ms,
        // about 2 s in all, idling the main looper on each pass until a toast appears.
        share.onRewarded(null);
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The toast must read the saved string, a space, and the path that was written.
        assertEquals(share.getString(R.string.saved) + " " + path, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardSavesMaskedOriginalOnWhite() throws Exception {
        prepareSave();
        rewardAndSave(openShare());
        Bitmap out = BitmapFactory.decodeFile(path);
        // Pixel (5,5) lies in the mask's erased top half and must come out white; pixel (5,30)
        // lies in the kept bottom half and must keep the original's blue.
        assertEquals(Color.WHITE, out.getPixel(5, 5));
        assertEquals(Color.BLUE, out.getPixel(5, 30));
    }

    @Test
    public void rewardSaveShowsFileWhosePreviewFailed() throws Exception {
        prepareSave();
        FileUtils.createOrExistsDir(AppConstant.FOLDER_PATH);
        // No file exists at path when the screen opens, so it has nothing to preview until the
        // reward-triggered save writes one; the image must then hold a BitmapDrawable.
        Intent in = new Intent(app, ShareActivity.class).putExtra("path", path); // no file there yet
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        rewardAndSave(share);
        assertTrue(((ImageView) share.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
    }
}
