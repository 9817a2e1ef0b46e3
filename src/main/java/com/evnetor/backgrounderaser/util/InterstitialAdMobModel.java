/*
 * Manages one AdMob interstitial: it starts loading as soon as it is constructed, and when asked
 * to show, it moves to the main thread and either displays the loaded ad or requests another one.
 * The listener callbacks only log, so after an ad closes, nothing reloads until a later show call
 * finds no ad loaded.
 */
package com.evnetor.backgrounderaser.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evnetor.backgrounderaser.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdMobModel {
    Context context;
    String tag = "AD_NETWORK";
    AdRequest adRequest;
    InterstitialAd mInterstitialAd;
    private boolean isAdsOpen = false;
    private Handler handler;

    public InterstitialAdMobModel(Context c) {
        this.context = c;
        // The handler is bound to the main looper so showInterstitialAd can be called from any
        // thread, including a timer thread.
        handler = new Handler(context.getMainLooper());

        mInterstitialAd = new InterstitialAd(context);
        // The unit id comes from a string resource, not from AppConstant.
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.intertital_ads_unit));
        requestNewInterstitial();
    }

    /**
     * Each call starts a new load and then installs a new listener, replacing the previous one.
     */
    public void requestNewInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(tag, "AdListener onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d(tag, "AdListener onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d(tag, "AdListener onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(tag, "AdListener onAdOpened");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(tag, "AdListener  onAdClosed");
            }
        });
    }

    public void showInterstitialAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both conditions are checked when the posted task runs, not when it is queued, so
                // an app that moved to the background in the meantime shows nothing and requests a
                // fresh ad instead.
                if (mInterstitialAd.isLoaded() && !NetworkUtil.isAppIsInBackground(context)) {
                    Log.d(tag, "mInterstitialAd.show();");
                    mInterstitialAd.show();

                } else {
                    requestNewInterstitial();
                    Log.d(tag, "requestNewInterstitial();");
                }
            }
        });
    }

    private void runOnUiThread(Runnable action) {
        handler.post(action);
    }

}
