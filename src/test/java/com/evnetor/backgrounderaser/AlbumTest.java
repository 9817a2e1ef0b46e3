/*
 * Fills the album folder with four files that have fixed modification times, opens MyAlbumActivity
 * and checks its RecyclerView. The tests check that only image files are listed, newest first,
 * that a row tap and the spinner options start the expected intents or delete the file, and that
 * FileAdapter.addAll reports a range insert. setUp empties the folder before writing, so each test
 * starts from the same three images.
 */
package com.evnetor.backgrounderaser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.evnetor.backgrounderaser.customview.NoDefaultSpinner;
import com.evnetor.backgrounderaser.util.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The album: its listing rule, and a row's tap, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private MyAlbumActivity album;
    private RecyclerView rclv;

    @Before
    public void setUp() throws Exception {
        // Clearing first keeps the expected count at exactly three, whatever other tests have left
        // in the shared folder.
        FileUtils.deleteAllInDir(AppConstant.FOLDER_PATH);
        // The upper- and mixed-case extensions must still be listed, and d.txt must be left out.
        String[] names = {"a.png", "b.JPG", "c.jpeg", "d.txt"};
        // The expected order is b (3,000,000 ms), then c (2,000,000), then a (1,000,000); d has
        // the newest time, so its absence cannot come from the sort.
        long[] times = {1_000_000L, 3_000_000L, 2_000_000L, 4_000_000L};
        for (int i = 0; i < names.length; i++) {
            File f = new File(AppConstant.FOLDER_PATH, names[i]);
            FileUtils.createOrExistsFile(f);
            f.setLastModified(times[i]);
        }
        // setup() runs through resume, and idling lets any posted loading finish before the rows
        // are read.
        album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        rclv = album.findViewById(R.id.rclv);
    }

    private View row(int i) {
        return rclv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void listsImagesOnlyNewestFirst() {
        assertEquals(3, rclv.getAdapter().getItemCount());
        String[] expected = {"b.JPG", "c.jpeg", "a.png"};
        for (int i = 0; i < 3; i++)
            assertEquals(expected[i], ((TextView) row(i).findViewById(R.id.tvName)).getText());
        // 3,000,000 ms is b.JPG's time, and b.JPG is the top row; the date is formatted in the
        // JVM's default time zone, as the row shows it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd | HH:mm").format(new Date(3_000_000L)),
                ((TextView) row(0).findViewById(R.id.tvDate)).getText().toString());
    }

    @Test
    public void rowOpensSharesAndDeletes() {
        // After sorting, row 1 is c.jpeg, so its absolute path must come back in the "path" extra.
        row(1).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(AppConstant.FOLDER_PATH, "c.jpeg").getAbsolutePath(),
                open.getStringExtra("path"));

        ((NoDefaultSpinner) row(0).findViewById(R.id.spnOption)).setSelection(0);
        // Spinner option 0 shares the file through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(album).getNextStartedActivity().getAction());

        ((NoDefaultSpinner) row(0).findViewById(R.id.spnOption)).setSelection(1);
        // Option 1 deletes; idling lets the adapter update apply before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(AppConstant.FOLDER_PATH, "b.JPG").exists());
        assertEquals(2, rclv.getAdapter().getItemCount());
        // With b.JPG gone, c.jpeg moves up to row 0.
        assertEquals("c.jpeg", ((TextView) row(0).findViewById(R.id.tvName)).getText());
    }

    @Test
    public void addAllReportsItemsInsertedAtTheEnd() {
        // Holds {start, count} from the last insert notice.
        final int[] inserted = new int[2];
        rclv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        ((FileAdapter) rclv.getAdapter()).addAll(Arrays.asList(new File("e.png"), new File("f.png")));
        // Three rows existed, so the two new files land at positions 3 and 4: start 3, count 2.
        // The files need not exist on disk.
        assertArrayEquals(new int[]{3, 2}, inserted);
    }
}
