// Stand-in for Google Mobile Ads' MobileAds: there is no ad service to set up, and rewarded loads end in no fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        final NoFillAd ad = new NoFillAd();
        return new RewardedVideoAd() {
            @Override
            public void setRewardedVideoAdListener(final RewardedVideoAdListener listener) {
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        listener.onRewardedVideoAdFailedToLoad(errorCode);
                    }
                });
            }

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                ad.loadAd(request);
            }

            /**
             * Drops the listener, so the ad no longer holds the screen that set it.
             */
            @Override
            public void destroy(Context context) {
                ad.setAdListener(null);
            }
        };
    }
}
