package com.evnetor.backgrounderaser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes subsampled by powers of two, then scales so the longer side is at most maxSize.
     * Returns a mutable ARGB_8888 bitmap; throws IOException when the image cannot be read.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int maxSize)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, context, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxSize)
            options.inSampleSize *= 2;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        Bitmap bitmap = decode(uri, context, options);
        if (bitmap == null)
            throw new IOException("Cannot decode " + uri);
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1)
            return bitmap;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        bitmap.recycle();
        return scaled;
    }

    /**
     * A Uri without scheme is a bare file path; the ContentResolver reads the other schemes.
     */
    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options)
            throws IOException {
        try (InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Scales to fit inside width x height, keeping the aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(),
                (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * A width x height bitmap filled with the drawable's bitmap repeated.
     */
    public static Bitmap getTiledBitmap(Context context, int drawableId, int width, int height) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Bitmap tiled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(tiled).drawPaint(paint);
        return tiled;
    }

    /**
     * The image with each pixel kept as far as the mask (same size) is opaque there.
     */
    public static Bitmap bitmapmasking(Bitmap image, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(image, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }
}
