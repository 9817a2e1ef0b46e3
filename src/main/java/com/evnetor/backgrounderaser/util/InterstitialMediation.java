/*
 * Chains Facebook Audience Network and AdMob interstitials behind one singleton, with Facebook
 * tried first. A Facebook load error starts an AdMob load, and an AdMob load failure starts one
 * more Facebook load; the isReloaded flag stops this back-and-forth until the next show clears it.
 * showInterstitialAd uses a ready Facebook ad, otherwise a ready AdMob ad, otherwise it starts a
 * Facebook load and calls the close listener at once. Closing either kind of ad calls the stored
 * listener and reloads Facebook. init must run before showing, and release destroys the Facebook
 * ad and clears the singleton.
 */
package com.evnetor.backgrounderaser.util;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialMediation {

    private static InterstitialMediation INSTANCE;
    private com.facebook.ads.InterstitialAd interstitialFb;
    private com.google.android.gms.ads.InterstitialAd interstitialAdmob;

    /**
     * Set by each successful show and called by whichever network's close callback fires.
     */
    private AdCloseListener adCloseListener;

    /**
     * Set only on the AdMob failure path and cleared by a show, so it limits the AdMob-to-Facebook
     * retry to once per show.
     */
    private boolean isReloaded = false;

    public static InterstitialMediation getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new InterstitialMediation();
        }
        return INSTANCE;
    }

    public void release() {
        if (interstitialFb != null) {
            interstitialFb.destroy();
            interstitialFb = null;
        }
        interstitialAdmob = null;
        adCloseListener = null;

        isReloaded = false;
        INSTANCE = null;
    }

    public void init(Context context) {
        initFb(context);
        initAdmob(context);

        loadInterstitialFb();
    }

    private void initFb(Context context) {
        AudienceNetworkAds.initialize(context);
        interstitialFb = new com.facebook.ads.InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialFb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }
                // Facebook is the first source, so it is what gets reloaded after a dismissal;
                // AdMob is loaded only after a Facebook error.
                loadInterstitialFb();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.e(adError.getErrorMessage());
                // Fall back to AdMob when the Facebook ad fails
                loadInterstitialAdmob();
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

        loadInterstitialFb();
    }

    private void initAdmob(Context context) {
        // Both SDKs are initialized before their ad objects are created and loaded.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        interstitialAdmob = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAdmob.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        interstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // Example chain: a Facebook error loads AdMob, an AdMob failure sets the flag and
                // loads Facebook, a second Facebook error loads AdMob again, and a second AdMob
                // failure stops because the flag is already set.
                if (!isReloaded) {
                    isReloaded = true;
                    loadInterstitialFb();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }
                // Closing an AdMob ad also reloads Facebook, not AdMob, which keeps Facebook as
                // the first source.
                loadInterstitialFb();
            }
        });
    }

    private void loadInterstitialFb() {
        if (this.interstitialFb != null && !this.interstitialFb.isAdLoaded()) {
            try {
                this.interstitialFb.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadInterstitialAdmob() {
        // Skips the request while AdMob is already loading or holds a loaded ad, so requests never
        // overlap.
        if (this.interstitialAdmob != null && !this.interstitialAdmob.isLoading() && !this.interstitialAdmob.isLoaded()) {
            try {
                this.interstitialAdmob.loadAd(getAdRequest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private AdRequest getAdRequest() {
        // A plain request with no targeting or test-device settings.
        return new AdRequest.Builder().build();
    }

    public void showInterstitialAd(AdCloseListener closeListener) {
        // Checks the networks in order: a ready Facebook ad wins, and AdMob is used only when
        // Facebook has nothing to show.
        if (canShowInterstitialFb()) {
            isReloaded = false;
            adCloseListener = closeListener;
            interstitialFb.show();
        } else if (canShowInterstitialAdmob()) {
            isReloaded = false;
            adCloseListener = closeListener;
            interstitialAdmob.show();
        } else {
            // Neither network is ready: only Facebook is reloaded, and AdMob follows only if that
            // load fails.
            loadInterstitialFb();
            if (closeListener != null) {
                closeListener.onAdClosed();
            }
        }
    }

    public boolean canShowInterstitialFb() {
        return interstitialFb != null && interstitialFb.isAdLoaded() && !interstitialFb.isAdInvalidated();
    }

    public boolean canShowInterstitialAdmob() {
        return interstitialAdmob != null && interstitialAdmob.isLoaded();
    }


    public interface AdCloseListener {
        void onAdClosed();
    }

}
