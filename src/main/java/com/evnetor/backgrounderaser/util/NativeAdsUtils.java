package com.evnetor.backgrounderaser.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Static helpers that load an AdMob native ad into a layout. The ad view is built in code: the ad's
 * headline, larger in the large variant.
 */
public class NativeAdsUtils {

    public static void destroy(UnifiedNativeAd nativeAd) {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public static UnifiedNativeAd addLargeNativeAd(final Activity activity, final ViewGroup layout, final AdsListener listener) {
        return addNativeAd(activity, layout, 20, listener);
    }

    public static UnifiedNativeAd addSmallNativeAd(final Activity activity, final ViewGroup layout, final AdsListener listener) {
        return addNativeAd(activity, layout, 14, listener);
    }

    /**
     * The ad arrives after this returns, so the result is null; the loaded ad goes to
     * listener.onAdLoaded. On failure the layout is left as it was and the listener is told.
     */
    private static UnifiedNativeAd addNativeAd(final Activity activity, final ViewGroup layout, final float textSizeSp, final AdsListener listener) {
        AdLoader adLoader = new AdLoader.Builder(activity, AppConstant.ADMOB_NATIVE_ID)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        TextView headline = new TextView(activity);
                        headline.setTextSize(textSizeSp);
                        headline.setText(nativeAd.getHeadline());
                        layout.removeAllViews();
                        layout.addView(headline);
                        layout.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.onAdLoaded(nativeAd);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
        return null;
    }
}
