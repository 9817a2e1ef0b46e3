// Stand-in for Google Mobile Ads' InterstitialAd: no ad service is reachable here, so every load ends in no fill and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends NoFillAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
