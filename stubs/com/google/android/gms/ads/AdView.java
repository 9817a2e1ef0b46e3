// Stand-in for Google Mobile Ads' banner AdView: no ad service is reachable here, so every load ends in no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private final NoFillAd ad = new NoFillAd();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        ad.setAdListener(adListener);
    }

    public void loadAd(AdRequest request) {
        ad.loadAd(request);
    }

    public void destroy() {
    }
}
