// Stand-in for the loading shared by Google Mobile Ads: no ad service is reachable here, so every load ends in no fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class NoFillAd {

    private AdListener adListener;
    private boolean loading;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Answers later on the main looper, so a listener set after this call still hears it.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }
}
