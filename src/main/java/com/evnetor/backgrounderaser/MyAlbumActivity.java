/*
 * Lists the PNG, JPG and JPEG files in the app's save folder in a two-column grid, newest first,
 * and then loads a native ad under it. initialize filters and sorts the folder's files, hands the
 * result to FileAdapter and calls addNativeAd. That method fills the nativeBannerFb and
 * nativeAdmob fields, and onDestroy releases them.
 */
package com.evnetor.backgrounderaser;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.evnetor.backgrounderaser.base.BaseActivity;
import com.evnetor.backgrounderaser.util.AdsListener;
import com.evnetor.backgrounderaser.util.AppConstant;
import com.evnetor.backgrounderaser.util.NativeAdsUtils;
import com.evnetor.backgrounderaser.util.NativeBannerAdsFbUtils;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyAlbumActivity extends BaseActivity {

    private RecyclerView rclv;
    private UnifiedNativeAd nativeAdmob;
    private NativeBannerAd nativeBannerFb;

    @Override
    protected void initBeforeSetContent(Bundle savedInstanceState) {
        super.initBeforeSetContent(savedInstanceState);
        // Android throws if requestWindowFeature is called after the content view is set, so this
        // runs in the hook whose name says it comes before content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_my_album;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rclv = findViewById(R.id.rclv);
        // The grid has two columns and scrolls vertically, not reversed.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        rclv.setHasFixedSize(true);
        rclv.setLayoutManager(mGridLayoutManager);

        List<File> fileList = FileUtils.listFilesInDir(AppConstant.FOLDER_PATH);
        List<File> files = new ArrayList<>();

        // If the folder can't be listed, this returns before an adapter is set and before
        // addNativeAd, so the grid stays empty and no ad loads.
        if (fileList == null) {
            return;
        }

        for (int i = 0; i < fileList.size(); i++) {
            String extension = FileUtils.getFileExtension(fileList.get(i));
            // The check ignores case, so "PNG" and "Jpg" pass; other extensions such as gif are
            // skipped.
            if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
                files.add(fileList.get(i));
            }
        }

        // Newest files first
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file, File f1) {
                // The arguments are swapped to sort in descending order: for file modified at 100
                // and f1 at 200, the result is positive, so f1 sorts first.
                return Long.compare(FileUtils.getFileLastModified(f1), FileUtils.getFileLastModified(file));
            }
        });

        FileAdapter adapter = new FileAdapter(MyAlbumActivity.this, files);
        rclv.setAdapter(adapter);
        addNativeAd();

    }

    /**
     * With no network, no ad is requested. The Facebook banner is tried first, and only if it
     * fails is its container hidden and an AdMob small native ad put in layoutNativeAds instead.
     */
    private void addNativeAd() {
        if (NetworkUtils.isConnected()) {
            findViewById(R.id.native_banner_ad_container).setVisibility(View.VISIBLE);
            nativeBannerFb = NativeBannerAdsFbUtils.addLargeNativeBannerAd(this,
                    findViewById(R.id.native_banner_ad_container), "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID",
                    new AdsListener() {
                        @Override
                        public void onAdFailed() {
                            super.onAdFailed();
                            findViewById(R.id.native_banner_ad_container).setVisibility(View.GONE);
                            nativeAdmob = NativeAdsUtils.addSmallNativeAd(MyAlbumActivity.this,
                                    findViewById(R.id.layoutNativeAds), null);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Either field may still be null here if offline, if the folder listing failed, or if no
        // fallback ran.
        NativeAdsUtils.destroy(nativeAdmob);
        NativeBannerAdsFbUtils.destroy(nativeBannerFb);
        super.onDestroy();
    }
}
