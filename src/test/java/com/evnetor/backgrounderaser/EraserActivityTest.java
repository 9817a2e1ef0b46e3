/*
 * Drives EraserActivity on a real decoded bitmap and reads back what the drawing view draws, so
 * each tool is checked by its pixels. open writes a striped 80x40 PNG, waits through openEraser
 * and keeps the drawing view. click, event and stroke feed input and run the looper, while shown
 * renders a view into a bitmap and samples one pixel. Points given to stroke are the spots the
 * brush should hit; stroke adds the brush offset, so the finger lands below them. Pixel checks
 * rely on the geometry in the class comment and on the default stripe layout from writePng.
 */
package com.evnetor.backgrounderaser;

import static com.evnetor.backgrounderaser.EditorTestSupport.openEraser;
import static com.evnetor.backgrounderaser.EditorTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnetor.backgrounderaser.util.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/**
 * EraserActivity with real pixels. An 80x40 image imports as 320x160 and shows centred in the
 * 320x350 canvas, so view point (x, y) shows bitmap pixel (x, y - 95).
 */
@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    private static final int RED = Color.RED;
    private EraserActivity a;
    private DrawingView dv;

    private void open(int... colors) throws Exception {
        a = openEraser(writePng(RuntimeEnvironment.getApplication(), "img", 80, 40, colors));
        // Child 1 of main_rel is the drawing view; child 0 is the green guide under it.
        dv = (DrawingView) ((ViewGroup) a.findViewById(R.id.main_rel)).getChildAt(1);
    }

    /**
     * The real-time pause before idling gives work running off the main looper time to post its
     * result, and idle then runs it.
     */
    private void click(int id) throws Exception {
        a.findViewById(id).performClick();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dispatches one event with a pointer at each (x, y) pair. */
    private static void event(View v, int action, float... xy) {
        // Values come in x, y pairs; a trailing odd value is ignored.
        int n = xy.length / 2;
        int[] ids = new int[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            // Pointer ids 0..n-1 match the pointer indexes, so a POINTER_DOWN or POINTER_UP action
            // with index 1 refers to the second pair.
            ids[i] = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // Uses the obtain variant with an array of pointer ids, with precision 1 and zero for
        // every other field.
        MotionEvent e = MotionEvent.obtain(0, 0, action, n, ids, pc, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** One finger along the points on v, the finger below them by the brush offset. */
    private void stroke(View v, float... xy) {
        // The first point is DOWN, the later points are MOVE, and UP comes at the last point, so a
        // single point makes a tap.
        for (int i = 0; i < xy.length; i += 2)
            event(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    xy[i], xy[i + 1] + dv.getOffset());
        event(v, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1] + dv.getOffset());
    }

    /** The pixel v shows at (x, y). */
    private static int shown(View v, float x, float y) {
        // A fresh full-size bitmap is rendered on each call, so it shows the state after all input
        // so far; transparent pixels read 0.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel((int) x, (int) y);
    }

    private int shown(float x, float y) {
        return shown(dv, x, y);
    }

    /** The offset seek bar maps progress 150 to no offset. */
    private void setOffset(int offset) {
        ((SeekBar) a.findViewById(R.id.offset_seekbar)).setProgress(150 + offset);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast is compared, so an earlier toast with the same text would not be
     * caught.
     */
    private void lastToast(int id) {
        assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importShowsImageCentredElseToastAndClose() throws Exception {
        open(RED);
        // View point (160, 175) is bitmap pixel (160, 80), inside the image; y 90 lies above the
        // image's top edge at 95, so it is transparent.
        assertEquals(RED, shown(160, 175));
        assertEquals(0, shown(160, 90));
        assertEquals(R.drawable.repeat_background, shadowOf(
                a.findViewById(R.id.tbg_img).getBackground()).getCreatedFromResId());
        // A missing file must end the import with the error toast and close the screen.
        a = openEraser(Uri.fromFile(new File("/missing.png")));
        lastToast(R.string.import_error);
        assertTrue(a.isFinishing());
        // A tool tap after a failed import shows the no-image warning instead of changing the
        // tool.
        click(R.id.erase_btn_lay);
        lastToast(R.string.import_img_warning);
    }

    @Test
    public void leavingBeforeImportStartsNoImport() throws Exception {
        Intent in = new Intent().setData(writePng(RuntimeEnvironment.getApplication(), "img", 8, 8, RED));
        // The activity is destroyed before the looper runs, so the import never begins and no
        // dialog is ever shown.
        Robolectric.buildActivity(EraserActivity.class, in).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void toolsSelectPanelHeaderAndLabel() throws Exception {
        open(RED);
        // The arrays are parallel: index i is one tool, in the order auto, erase, restore, lasso,
        // zoom.
        int[] lays = {R.id.auto_btn_lay, R.id.erase_btn_lay, R.id.restore_btn_lay,
                R.id.lasso_btn_lay, R.id.zoom_btn_lay};
        int[] btns = {R.id.auto_btn, R.id.erase_btn, R.id.restore_btn, R.id.lasso_btn, R.id.zoom_btn};
        int[] labels = {R.id.txt_auto, R.id.txt_erase, R.id.txt_restore, R.id.txt_lasso, R.id.txt_zoom};
        int[] headers = {R.string.auto, R.string.erase, R.string.restore, R.string.lasso, R.string.zoom};
        // Erase and restore share the offset panel, and zoom has none; its 0 matches no panel and
        // it is left out of the panel check by j < 4.
        int[] panels = {R.id.lay_threshold_seek, R.id.lay_offset_seek, R.id.lay_offset_seek,
                R.id.lay_lasso_cut, 0};
        // A selected tool's label uses this colour; every other label must not.
        int blue = a.getColor(R.color.border_blue);
        for (int i = 0; i < lays.length; i++) {
            click(lays[i]);
            assertEquals(a.getString(headers[i]), text(R.id.headertext));
            for (int j = 0; j < lays.length; j++) {
                assertEquals(i == j, a.findViewById(btns[j]).isSelected());
                assertEquals(i == j, ((TextView) a.findViewById(labels[j])).getCurrentTextColor() == blue);
                // For example, choosing restore (i 2) shows lay_offset_seek, which is panels[1]
                // and panels[2], so the panels for both j 1 and j 2 must be shown; choosing zoom
                // hides all four.
                if (j < 4)
                    assertEquals(panels[i] == panels[j], a.findViewById(panels[j]).isShown());
            }
            // the green guide under the canvas shows while restoring
            assertEquals(i == 2, ((ViewGroup) a.findViewById(R.id.main_rel)).getChildAt(0).isShown());
        }
    }

    @Test
    public void eraseClearsRoundBrushAlongPathAndRestoreBringsItBack() throws Exception {
        open(RED);
        click(R.id.erase_btn_lay);
        // An offset of 40 sets progress 190.
        setOffset(40);
        // The stroke runs from x 100 to x 200 along bitmap row 80.
        stroke(dv, 100, 175, 200, 175);
        assertEquals(0, shown(100, 175));
        // 16 px off the path is cleared while 24 px off is kept, and x 76 (24 before the start) is
        // kept, which puts the brush radius between 16 and 24.
        assertEquals(0, shown(150, 175 + 16));
        assertEquals(RED, shown(150, 175 + 24));
        assertEquals(RED, shown(76, 175));
        click(R.id.restore_btn_lay);
        // the image lies where the green guide shows it: its top edge is at y 95 in both
        View guide = ((ViewGroup) a.findViewById(R.id.main_rel)).getChildAt(0);
        // At y 94 both views must be transparent, and at y 96 both must be drawn.
        for (int y : new int[] {94, 96})
            assertEquals(shown(guide, 160, y) == 0, shown(160, y) == 0);
        // Restoring from 100 to 150 brings back the midpoint 125, while 200, erased earlier and
        // outside this stroke, stays clear.
        stroke(dv, 100, 175, 150, 175);
        assertEquals(RED, shown(125, 175));
        assertEquals(0, shown(200, 175));
    }

    @Test
    public void autoClearsConnectedColourWithinThresholdAndSeekBarRedoesIt() throws Exception {
        // The reddish colour is close to grey, so only a wider threshold takes it in.
        int grey = 0xFF808080, reddish = 0xFFA88080;
        // The four stripes are 80 view px wide each: grey 0-79, reddish 80-159, blue 160-239 and
        // grey 240-319.
        open(grey, reddish, Color.BLUE, grey);
        click(R.id.auto_btn_lay);
        // A tap in the first grey stripe clears the connected area of similar colour; at the
        // starting threshold the reddish stripe is kept.
        stroke(dv, 40, 175);
        assertEquals(0, shown(40, 175));
        assertEquals(reddish, shown(120, 175));
        SeekBar threshold = a.findViewById(R.id.threshold_seekbar);
        threshold.setProgress(40);
        // setProgress alone does not simulate a release, so onStopTrackingTouch is called to make
        // the auto fill run again with the new threshold.
        shadowOf(threshold).getOnSeekBarChangeListener().onStopTrackingTouch(threshold);
        assertEquals(0, shown(120, 175));
        // the blue stripe stops the fill, so the grey one after it is kept
        assertEquals(Color.BLUE, shown(200, 175));
        assertEquals(grey, shown(280, 175));
        // The count is still 1 after the second fill, so the threshold change replaces the earlier
        // auto step instead of adding one.
        assertEquals("1", text(R.id.txt_undo));
    }

    @Test
    public void lassoClearsInsideOrOutside() throws Exception {
        open(RED);
        click(R.id.lasso_btn_lay);
        click(R.id.inside_cut_lay);
        // A square from view (40, 135) to (120, 215), which is bitmap x 40-120 and y 40-120;
        // inside mode clears its centre (80, 175) and keeps (200, 175).
        stroke(dv, 40, 135, 120, 135, 120, 215, 40, 215);
        assertEquals(0, shown(80, 175));
        assertEquals(RED, shown(200, 175));
        click(R.id.outside_cut_lay);
        // In outside mode a second square over x 240-300 keeps its inside (270) and clears
        // everything around it, including x 200, which the first lasso had kept.
        stroke(dv, 240, 135, 300, 135, 300, 215, 240, 215);
        assertEquals(RED, shown(270, 175));
        assertEquals(0, shown(200, 175));
    }

    @Test
    public void undoRedoCountsAndIcons() throws Exception {
        open(RED);
        click(R.id.erase_btn_lay);
        stroke(dv, 60, 175);
        stroke(dv, 260, 175);
        // Undo removes only the later tap at 260 and keeps the first one.
        click(R.id.btn_undo);
        assertEquals(RED, shown(260, 175));
        assertEquals(0, shown(60, 175));
        // The two counters are joined so that one comparison reads "undo redo".
        assertEquals("1 1", text(R.id.txt_undo) + " " + text(R.id.txt_redo));
        View redo = a.findViewById(R.id.btn_redo);
        assertTrue(redo.isEnabled());
        // The enabled redo button shows ic_redo; once nothing can be redone it is disabled and
        // shows ic_redo_1.
        assertEquals(R.drawable.ic_redo, shadowOf(redo.getBackground()).getCreatedFromResId());
        click(R.id.btn_redo);
        assertEquals(0, shown(260, 175));
        assertEquals("2 0", text(R.id.txt_undo) + " " + text(R.id.txt_redo));
        click(R.id.btn_undo);
        click(R.id.btn_undo);
        // Both changes are undone (0 undo, 2 redo) before the new tap.
        stroke(dv, 160, 175);
        // a new change drops what could be redone
        assertEquals("1 0", text(R.id.txt_undo) + " " + text(R.id.txt_redo));
        assertFalse(redo.isEnabled());
        assertEquals(R.drawable.ic_redo_1, shadowOf(redo.getBackground()).getCreatedFromResId());
    }

    @Test
    public void saveWritesEraserTempElseClosesWhenAllErased() throws Exception {
        open(RED);
        click(R.id.erase_btn_lay);
        // The tap at view (160, 175) hits bitmap (160, 80), the centre of the image.
        stroke(dv, 160, 175);
        click(R.id.save_image_btn);
        assertEquals(FeatherActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The saved file is in bitmap coordinates at the 320x160 import size: (160, 80) is
        // cleared, and (300, 150) lies far from the brush.
        Bitmap saved = BitmapFactory.decodeStream(
                new FileInputStream(AppConstant.FOLDER_TEMP + "/eraser.png"));
        assertEquals(0, saved.getPixel(160, 80));
        assertEquals(RED, saved.getPixel(300, 150));
        click(R.id.lasso_btn_lay);
        // This tiny lasso lies above the image (view y 0 to 2, while the image starts at 95);
        // after it getFinalBitmap returns null, and saving then closes the screen.
        stroke(dv, 0, 0, 2, 0, 2, 2);
        assertNull(dv.getFinalBitmap());
        click(R.id.save_image_btn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backgroundToggles() throws Exception {
        open(RED);
        ImageView tbg = a.findViewById(R.id.tbg_img), btn = a.findViewById(R.id.btn_bg);
        click(R.id.btn_bg);
        // The first toggle puts a 320-wide drawable (the canvas width) behind the image and sets
        // the tbg1 icon; the second puts a bitmap-less drawable there and sets tbg2.
        assertEquals(320, tbg.getDrawable().getIntrinsicWidth());
        assertEquals(R.drawable.tbg1, shadowOf(btn.getDrawable()).getCreatedFromResId());
        click(R.id.btn_bg);
        assertNull(((BitmapDrawable) tbg.getDrawable()).getBitmap());
        assertEquals(R.drawable.tbg2, shadowOf(btn.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void helpOpensGuideAndLeavingAsks() throws Exception {
        open(RED);
        click(R.id.btnHelp);
        // Help starts a view of the guide page's Uri.
        assertEquals("https://guide.example/", shadowOf(a).getNextStartedActivity().getDataString());
        click(R.id.btn_back);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.leave_page_msg), shadowOf(alert).getMessage());
        // The negative button only dismisses the dialog; the positive button, reached here through
        // the back key, closes the screen.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    /** Erases at screen point (x, y) and checks on screen that the brush, radius 20, is there. */
    private void eraseOnScreen(View screen, float x, float y) throws Exception {
        // Points are on the decor view, so the check covers the whole chain from screen touch to
        // the pixel shown there.
        click(R.id.erase_btn_lay);
        setOffset(40);
        stroke(screen, x, y);
        // Radius 20: the centre and 15 px to the right are cleared, and 25 px to the right is
        // still red.
        assertNotEquals(RED, shown(screen, x, y));
        assertNotEquals(RED, shown(screen, x + 15, y));
        assertEquals(RED, shown(screen, x + 25, y));
    }

    @Test
    public void zoomPinchesAndDragsThenEraseHitsTheShownPixel() throws Exception {
        open(RED);
        View screen = a.getWindow().getDecorView(), rel = a.findViewById(R.id.main_rel);
        // An erase before zooming sets the offset and checks the unzoomed mapping.
        eraseOnScreen(screen, 60, 227);
        click(R.id.zoom_btn_lay);
        // Pinch: two fingers 40 px apart (140 and 180) spread to 80 px apart (120 and 200), which
        // doubles the scale.
        event(screen, MotionEvent.ACTION_DOWN, 140, 227);
        // ACTION_POINTER_DOWN with pointer index 1 shifted into the action marks the second finger
        // going down.
        event(screen, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                140, 227, 180, 227);
        event(screen, MotionEvent.ACTION_MOVE, 120, 227, 200, 227);
        event(screen, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                120, 227, 200, 227);
        event(screen, MotionEvent.ACTION_UP, 120, 227);
        // A one-finger drag from (160, 227) to (180, 217) moves the view by (+20, -10); stroke
        // adds the same offset to both points, so the difference is kept.
        stroke(screen, 160, 227, 180, 217);
        assertEquals(2, rel.getScaleX(), 0.01);
        assertEquals(2, rel.getScaleY(), 0.01);
        assertEquals(20, rel.getTranslationX(), 0.01);
        assertEquals(-10, rel.getTranslationY(), 0.01);
        // The same screen-space checks still hold after zooming, so touches must be mapped through
        // the scale and translation to the pixel that is shown.
        eraseOnScreen(screen, 200, 200);
    }
}
