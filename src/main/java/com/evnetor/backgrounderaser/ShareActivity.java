/*
 * Shows the image saved at the intent's "path" in a full-screen preview and shares that file with
 * WhatsApp, Facebook, Instagram or the system share flow. onCreate takes an in-memory temp bitmap
 * from BitmapUtils, starts native ads, loads a rewarded video ad and decodes the preview after
 * layout. When the rewarded ad grants its reward, the image is rebuilt from that temp bitmap and
 * rewritten to the same path as a PNG on a worker thread while a progress dialog is shown. The
 * dialog's dismiss listener then reports the result and reloads the preview. The isSaved flag
 * carries the result from the worker thread to the listener.
 */
package com.evnetor.backgrounderaser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.evnetor.backgrounderaser.util.AdsListener;
import com.evnetor.backgrounderaser.util.BitmapUtils;
import com.evnetor.backgrounderaser.util.CommonUtil;
import com.evnetor.backgrounderaser.util.NativeAdsUtils;
import com.evnetor.backgrounderaser.util.NativeBannerAdsFbUtils;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends Activity implements RewardedVideoAdListener,
        View.OnClickListener {


    ImageView image;
    /**
     * Preview bitmap, decoded at screen width in onCreate, replaced after a successful save and
     * recycled in onDestroy.
     */
    Bitmap imageBit;
    RelativeLayout tbg, main_rel;
    ImageButton home;
    private UnifiedNativeAd nativeAdmob;
    private NativeBannerAd nativeBannerFb;
    TextView headertext;

    /**
     * Target file for the preview, every share action and the save, which overwrites it.
     */
    String path;
    SharedPreferences preferences;
    private RewardedVideoAd mAd;
    Typeface ttf;
    SharedPreferences remove_ad_pref;
    SharedPreferences pref;
    private boolean fromAddBackground = false;
    /**
     * Set from the "showTbg" extra; when true, the tiled tbg1 drawable is drawn into tbg_img.
     */
    private boolean isPNG = false;
    /**
     * Chosen in onCreate by the "fromAddBackground" extra; the save only copies it, so it stays
     * usable for later saves.
     */
    private Bitmap bitmapOriginal;

    private static final String MyPREFERENCES = "WatermarkPrefs" ;

    /**
     * Scales dp by densityDpi / 160; for example, 10 dp on a 480 dpi screen gives 10 * 3 = 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp
                * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_home:
                Intent in = new Intent(getApplicationContext(),
                        MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task, so
                // home returns to it rather than stacking a new one.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                break;

            case R.id.layoutWhatsapp:
                // A false result from shareFile shows the not-installed toast; the same rule
                // applies to the Facebook and Instagram buttons.
                if (!CommonUtil.shareFile(this, "com.whatsapp", new File(path))) {
                    Toast.makeText(this, getString(R.string.have_not_install_app),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layoutFacebook:
                if (!CommonUtil.shareFile(this, "com.facebook.katana", new File(path)))
                    Toast.makeText(this, getString(R.string.have_not_install_app),
                            Toast.LENGTH_SHORT).show();
                break;
            case R.id.layoutInsta:
                if (!CommonUtil.shareFile(this, "com.instagram.android", new File(path)))
                    Toast.makeText(this, getString(R.string.have_not_install_app),
                            Toast.LENGTH_SHORT).show();
                break;
            case R.id.layoutMore:
                share();
                break;
        }
    }

    /**
     * Unlike the app-specific buttons, this hands the path to CommonUtil.shareImage and shows no
     * toast.
     */
    public void share() {
        CommonUtil.shareImage(this, path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        // With the extra set, the composed background bitmap is used; otherwise the feathered
        // cut-out is used.
        if (getIntent().getBooleanExtra("fromAddBackground", false)) {
            bitmapOriginal = BitmapUtils.getBackgroundTemp();
        } else {
            bitmapOriginal = BitmapUtils.getFeatherTemp();
        }


        addNativeAd();
        remove_ad_pref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        pref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // The activity is the listener, so a granted reward leads to saveImageWithProgress;
        // loading right away lets the ad be ready before it is needed.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();


        preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        image = findViewById(R.id.image);
        tbg = findViewById(R.id.tbg);
        home = findViewById(R.id.btn_home);
        headertext = findViewById(R.id.headertext);

        TextView txt_toolbar = findViewById(R.id.txt_toolbar);

        txt_toolbar.setTypeface(ttf);

        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        isPNG = intent.getBooleanExtra("showTbg", false);
        fromAddBackground = intent.getBooleanExtra("fromAddBackground", false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width in pixels, the target width for decoding the preview.
        int sw = displayMetrics.widthPixels;

        main_rel = findViewById(R.id.main_rel);
        // Posting waits until main_rel has been attached; the decode still runs on the main
        // thread.
        main_rel.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException leaves imageBit null, and the else branch then lets the
                    // ImageView load the URI itself.
                    imageBit = ImageUtils.getResampleImageBitmap(Uri.parse(path), ShareActivity.this, sw);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (imageBit != null) {
                    image.setImageBitmap(imageBit);
                    if (isPNG) {
                        ImageView img = findViewById(R.id.tbg_img);
                        // The tile source is sized to the full screen from CommonUtil's width and
                        // height.
                        img.setImageBitmap(ImageUtils.getTiledBitmap(ShareActivity.this, R.drawable.tbg1, CommonUtil.width(ShareActivity.this), CommonUtil.height(ShareActivity.this)));
                    }

                } else {

                    try {
                        image.setImageURI(Uri.parse(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        findViewById(R.id.btn_back).setOnClickListener(this);
        home.setOnClickListener(this);
        findViewById(R.id.layoutMore).setOnClickListener(this);
        findViewById(R.id.layoutInsta).setOnClickListener(this);
        findViewById(R.id.layoutFacebook).setOnClickListener(this);
        findViewById(R.id.layoutWhatsapp).setOnClickListener(this);
    }

    /**
     * When connected, requests a Facebook native banner; if it fails, the banner container is
     * hidden and an AdMob small native ad goes into layoutNativeAds. When offline, no ad is
     * requested.
     */
    private void addNativeAd() {
        if (NetworkUtils.isConnected()) {
            findViewById(R.id.native_banner_ad_container).setVisibility(View.VISIBLE);

            nativeBannerFb = NativeBannerAdsFbUtils.addLargeNativeBannerAd(this,
                    findViewById(R.id.native_banner_ad_container),
                    "YOUR_FB_PLACEMENT_ID", new AdsListener() {

                        @Override
                        public void onAdFailed() {
                            super.onAdFailed();

                            findViewById(R.id.native_banner_ad_container).setVisibility(View.GONE);

                            nativeAdmob = NativeAdsUtils.addSmallNativeAd(ShareActivity.this,
                                    findViewById(R.id.layoutNativeAds),
                                    null);

                        }
                    });
        } else {
            findViewById(R.id.native_banner_ad_container).setVisibility(View.GONE);

        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Written by the save thread and read by SaveDismissListener on the main thread once the
     * dialog closes.
     */
    private boolean isSaved = false;

    private void saveImageWithProgress() {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(ShareActivity.this, "", this.getString(R.string.save_image_),
                true);
        ringProgressDialog.setCancelable(false);
        // Reset before each save so a true left over from an earlier save is not reported again.
        isSaved = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    isSaved = saveWithoutWatermark();

                    // After a save that did not throw, the dialog stays up for one more second.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ringProgressDialog.dismiss();
            }
        }).start();
        ringProgressDialog.setOnDismissListener(new SaveDismissListener());
    }

    /**
     * Builds the bitmap to store, writes it as PNG over path and asks the media scanner to index
     * it. In the add-background case the temp bitmap is stored as is. Otherwise the selected image
     * is decoded at FeatherActivity.dimension, masked against the temp bitmap and flattened onto
     * white. Returns false on a decode IOException, an OutOfMemoryError while composing, or any
     * failure while writing.
     */
    private boolean saveWithoutWatermark() {
        Bitmap savedbitmap = null;
        if (fromAddBackground) {
            savedbitmap = bitmapOriginal.copy(bitmapOriginal.getConfig(), true);
        } else {
            Bitmap foreGroundBitmap = null;
            Bitmap backGroundBitmap;
            Bitmap resultBitmap;
            // A mutable copy, so the later scaling and recycling never touch bitmapOriginal.
            savedbitmap = bitmapOriginal.copy(bitmapOriginal.getConfig(), true);
            try {
                try {
                    foreGroundBitmap = ImageUtils.getResampleImageBitmap(
                            EraserActivity.selectedImageUri,
                            ShareActivity.this, FeatherActivity.dimension);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                // Matches the foreground's size before masking; an 800x600 foreground gives an
                // 800x600 background whatever the temp bitmap's size.
                backGroundBitmap = Bitmap.createScaledBitmap(savedbitmap,
                        foreGroundBitmap.getWidth(),
                        foreGroundBitmap.getHeight(), true);
                resultBitmap = ImageUtils.bitmapmasking(
                        foreGroundBitmap,
                        backGroundBitmap);
                // Freed as soon as masking is done, to lower peak memory before the next full-size
                // bitmap is allocated.
                foreGroundBitmap.recycle();
                savedbitmap = Bitmap.createBitmap(resultBitmap.getWidth(),
                        resultBitmap.getHeight(), resultBitmap.getConfig());
                Canvas canvas = new Canvas(savedbitmap);
                // White goes down first, so transparent or partly transparent pixels of the masked
                // result come out blended over white in the saved file.
                canvas.drawColor(Color.WHITE);

                canvas.drawBitmap(resultBitmap, 0, 0, null);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.i("texting", "In OutOfMemoryError " + e.getMessage());
                return false;
            }
        }
        File file = new File(path);
        try {
            // FileOutputStream truncates an existing file, so the old image is fully replaced.
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                savedbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            // Only the fresh copy or composite is recycled, never bitmapOriginal.
            savedbitmap.recycle();
            // The scan broadcast lets gallery apps see the rewritten file.
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Runs on the main thread when the save dialog closes and shows a toast for the result. After
     * a success it rebuilds the preview from the new file, and if decoding fails it falls back to
     * setImageURI.
     */
    class SaveDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {

            if (isSaved) {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.saved)
                                + " " + path, Toast.LENGTH_SHORT).show();
                try {
                    // Reloads the rewritten file at the current preview width, or the screen width
                    // when there was no preview bitmap.
                    imageBit = ImageUtils.getResampleImageBitmap(Uri.parse(path), ShareActivity.this,
                            imageBit != null ? imageBit.getWidth() : getResources().getDisplayMetrics().widthPixels);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (imageBit != null) {
                    image.setImageBitmap(imageBit);

                } else {
                    try {
                        image.setImageURI(Uri.parse(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.error_on_save),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        remove_ad_pref.getBoolean("isAdsDisabled", false);

    }

    @Override
    protected void onDestroy() {
        // Releases the ad objects and the preview bitmap along with the activity.
        mAd.destroy(this);
        NativeAdsUtils.destroy(nativeAdmob);
        NativeBannerAdsFbUtils.destroy(nativeBannerFb);
        if (imageBit != null) {
            imageBit.recycle();
            imageBit = null;
        }
        super.onDestroy();

    }

    /**
     * The unit id comes from resources; the same instance is reloaded after each close so it can
     * be shown again.
     */
    private void loadRewardedVideoAd() {
        mAd.loadAd(getResources().getString(R.string.rewared_video_unit_id),
                new AdRequest.Builder().build());
    }

    /**
     * A save happens only when the ad grants its reward, not when it opens or closes early.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        saveImageWithProgress();

    }

    /**
     * This and the other empty callbacks exist only to satisfy RewardedVideoAdListener.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
