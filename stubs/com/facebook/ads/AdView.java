// Stand-in for Facebook Audience Network's banner AdView: no ad service is reachable here, so every load ends in no fill.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private final NoFillAd ad = new NoFillAd(this);

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        ad.setListener(adListener);
    }

    public void loadAd() {
        ad.loadAd();
    }

    @Override
    public boolean isAdInvalidated() {
        return ad.isAdInvalidated();
    }

    public void destroy() {
    }
}
