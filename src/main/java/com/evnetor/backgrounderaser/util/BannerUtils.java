/*
 * Counterpart of BannerFbUtils for AdMob: it loads a standard banner with the fixed unit id from
 * AppConstant into a caller's container, shows the container on load, and hides it when the ad
 * opens. The optional AdsListener hears about opens as clicks and about load failures.
 */
package com.evnetor.backgrounderaser.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class BannerUtils {

    public static void destroy(AdView adView) {
        if (adView != null) {
            adView.destroy();
        }
    }

    public static void init(Context context) {
        // Initializes the SDK with the configured AdMob app id.
        MobileAds.initialize(context, AppConstant.ADMOB_APP_ID);
    }

    /**
     * Returns null when context is null; otherwise it returns the AdView before loading completes.
     */
    public static AdView addBanner(Context context, ViewGroup viewGroup, AdsListener listener) {
        if (context == null) {
            return null;
        }
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        // Every banner from this helper uses the same unit id.
        adView.setAdUnitId(AppConstant.ADMOB_BANNER_ID);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Detached from any previous parent first, because addView throws if the view
                // already has a parent.
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adView);
                }
                viewGroup.setVisibility(View.VISIBLE);
                viewGroup.addView(adView);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                viewGroup.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        });
        adView.loadAd(getAdRequest());
        return adView;
    }

    private static AdRequest getAdRequest() {
        // Builds a fresh request with default targeting for each load.
        return new AdRequest.Builder().build();
    }
}
