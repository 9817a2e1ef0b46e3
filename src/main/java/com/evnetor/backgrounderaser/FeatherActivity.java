/*
 * Shows the erased cut-out over a tiled backdrop and softens its edges by an amount set with a
 * seek bar. feather always starts again from the untouched erased bitmap, so repeated drags do not
 * add up. The save button stores the current result through BitmapUtils and as a timestamped PNG,
 * then starts ShareActivity with that file's path. dimension is a static value set here and read
 * from another screen.
 */
package com.evnetor.backgrounderaser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.evnetor.backgrounderaser.base.BaseActivity;
import com.evnetor.backgrounderaser.util.AppConstant;
import com.evnetor.backgrounderaser.util.BitmapUtils;
import com.evnetor.backgrounderaser.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Softens the edges of the erased bitmap, then saves it to the album and opens ShareActivity.
 */
public class FeatherActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Longer side of the erased bitmap; ShareActivity reloads the original at this size so the
     * mask lines up with it.
     */
    public static int dimension;
    /**
     * feathered starts as erased itself, so saving without touching the seek bar stores the
     * unsoftened bitmap.
     */
    private Bitmap erased, feathered;
    private ImageView image;

    @Override
    protected void initBeforeSetContent(Bundle savedInstanceState) {
        super.initBeforeSetContent(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_feather;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.save_image_btn).setOnClickListener(this);
        erased = BitmapUtils.getEraserTemp();
        feathered = erased;
        // It is set on each initialize, so it always reflects the most recently opened bitmap.
        dimension = Math.max(erased.getWidth(), erased.getHeight());
        image = findViewById(R.id.image);
        image.setImageBitmap(erased);
        ((ImageView) findViewById(R.id.tbg_img)).setImageBitmap(ImageUtils.getTiledBitmap(this,
                R.drawable.tbg1, CommonUtil.width(this), CommonUtil.height(this)));
        ((SeekBar) findViewById(R.id.feather_seekbar)).setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Applied once the drag ends, as the blur takes a moment on a large bitmap.
                        feathered = feather(erased, seekBar.getProgress());
                        image.setImageBitmap(feathered);
                    }
                });
    }

    /**
     * Box-blurs the alpha over (2r+1) x (2r+1) pixels and keeps the lower of blurred and original
     * alpha, so kept pixels fade towards the erased ones and erased pixels stay clear. Colours
     * are kept; r = 0 returns src itself.
     */
    static Bitmap feather(Bitmap src, int r) {
        // Radius 0 returns the same object with no copy.
        if (r == 0) return src;
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h], a = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        // The first pass averages alpha along each row; the second pass averages those row
        // averages down each column, which together make the square box blur.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int s = 0;
                for (int k = -r; k <= r; k++)
                    s += px[y * w + Math.min(w - 1, Math.max(0, x + k))] >>> 24;
                // With r 1 and row alphas 0, 255, 255, the middle pixel gets 510/3 = 170; integer
                // division rounds down.
                a[y * w + x] = s / (2 * r + 1);
            }
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int s = 0;
                for (int k = -r; k <= r; k++)
                    s += a[Math.min(h - 1, Math.max(0, y + k)) * w + x];
                int i = y * w + x;
                // The colour bits are kept. If the column pass also gives 170 for an alpha of 255,
                // the result is min(255, 170) = 170, while an alpha of 0 always stays 0.
                px[i] = (px[i] & 0xFFFFFF) | Math.min(px[i] >>> 24, s / (2 * r + 1)) << 24;
            }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.save_image_btn:
                // The temp copy is stored before the file write, so it is updated even when the
                // write fails.
                BitmapUtils.saveFeatherTemp(feathered);
                File dir = new File(AppConstant.FOLDER_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The millisecond timestamp gives each save its own file name.
                File file = new File(dir, System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    feathered.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
                    // On a failed write the user sees a toast and the share screen is not opened.
                    break;
                }
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("path", file.getAbsolutePath());
                // showTbg asks ShareActivity to show the transparency backdrop.
                intent.putExtra("showTbg", true);
                startActivity(intent);
                break;
        }
    }
}
