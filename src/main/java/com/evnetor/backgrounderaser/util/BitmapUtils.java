/*
 * Keeps three working bitmaps, feather, eraser and background, as fixed-name PNG files in the
 * hidden temp folder, so they can be handed between steps through storage. Each save overwrites
 * the file with the same name, and each get decodes it again from disk.
 */
package com.evnetor.backgrounderaser.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static void saveFeatherTemp(Bitmap bitmap) {
        saveBitmapToFile(bitmap, "feather");
    }

    public static void saveEraserTemp(Bitmap bitmap) {
        saveBitmapToFile(bitmap, "eraser");
    }

    public static void saveBackgroundTemp(Bitmap bitmap) {
        saveBitmapToFile(bitmap, "background");
    }

    public static Bitmap getFeatherTemp() {
        return getBitmapFromFile(AppConstant.FOLDER_TEMP + "/feather.png");
    }

    public static Bitmap getEraserTemp() {
        return getBitmapFromFile(AppConstant.FOLDER_TEMP + "/eraser.png");
    }

    public static Bitmap getBackgroundTemp() {
        return getBitmapFromFile(AppConstant.FOLDER_TEMP + "/background.png");
    }

    /**
     * ARGB_8888 keeps the alpha channel that erased areas depend on. decodeFile returns null when
     * the file is missing or cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, opt);
    }

    /**
     * Failures are logged, not thrown, so the caller cannot tell whether the file was written.
     */
    public static void saveBitmapToFile(Bitmap bm, String fileName) {
        try {
            File destDir = new File(AppConstant.FOLDER_TEMP);
            if (!destDir.exists()) {
                // The result of mkdirs is ignored; if the folder cannot be created, the stream
                // open below fails with FileNotFoundException instead.
                destDir.mkdirs();
            }
            File f = new File(destDir, fileName + ".png");
            try (FileOutputStream fos = new FileOutputStream(f)) {
                // PNG is lossless, so Bitmap.compress ignores the quality value 85 for this
                // format; try-with-resources closes the stream even if compress throws.
                bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());

        }
    }

}
