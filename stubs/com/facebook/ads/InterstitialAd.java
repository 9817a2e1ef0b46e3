// Stand-in for Facebook Audience Network's InterstitialAd: no ad service is reachable here, so every load ends in no fill and nothing is shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends NoFillAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        setListener(adListener);
    }

    public void show() {
    }
}
