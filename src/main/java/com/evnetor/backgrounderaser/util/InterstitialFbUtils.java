/*
 * Keeps one shared Facebook Audience Network interstitial ad, starts loading it in init, and shows
 * it when asked. When the ad is dismissed, the stored close listener is called and the next ad
 * starts loading, so a later show can find one ready. A failed load is retried once, and the retry
 * flag is cleared again by the next successful show. If no ad is ready, showInterstitialAd starts
 * a load and calls the given listener at once, so the caller's flow goes on either way. init must
 * run before showing, and release drops the singleton so getInstance builds a new one.
 */
package com.evnetor.backgrounderaser.util;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialFbUtils {

    private static InterstitialFbUtils INSTANCE;
    private InterstitialAd interstitialAd;
    private InterstitialFbUtils.AdCloseListener adCloseListener;

    /**
     * Allows one retry after a load error; showInterstitialAd and release clear it, so each new
     * chain of failures gets one more attempt.
     */
    private boolean isReloaded = false;

    /**
     * Set to 1 once an ad has been shown and back to 0 by release.
     */
    private int count = 0;

    public static InterstitialFbUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new InterstitialFbUtils();
        }
        return INSTANCE;
    }

    public void release() {
        interstitialAd = null;
        adCloseListener = null;

        isReloaded = false;

        count = 0;
        INSTANCE = null;
    }

    public void init(Context context) {
        AudienceNetworkAds.initialize(context);
        interstitialAd = new InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }
                // Reloads right after dismissal so an ad is usually ready by the next show.
                loadInterstitialAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.e(adError.getErrorMessage());

                // The first error triggers a reload, and any further error only logs until a show
                // resets the flag, so failures cannot loop.
                if (!isReloaded) {
                    isReloaded = true;
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        // Does nothing while a loaded ad is held, so repeated calls never discard an ad that is
        // ready.
        if (this.interstitialAd != null && !this.interstitialAd.isAdLoaded()) {
            try {
                this.interstitialAd.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showInterstitialAd(InterstitialFbUtils.AdCloseListener closeListener) {
        if (canShowInterstitialAd()) {
            isReloaded = false;
            adCloseListener = closeListener;
            interstitialAd.show();
            count = 1;
        } else {
            // No ad is available: a load starts for next time, and the listener is still called so
            // the caller is not left waiting.
            loadInterstitialAd();
            if (closeListener != null) {
                closeListener.onAdClosed();
            }
        }
    }

    public boolean canShowInterstitialAd() {
        // An ad that has loaded but is marked invalidated counts as not showable.
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }


    public interface AdCloseListener {
        void onAdClosed();
    }
}
