// Stand-in for Google Mobile Ads' RewardedVideoAd: no ad service is reachable here, so every load ends in no fill.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    void destroy(Context context);
}
