// Stand-in for the loading shared by Facebook Audience Network's ads: no ad service is reachable here, so every load ends in no fill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class NoFillAd implements Ad {

    /**
     * The ad that listeners are told about: this one, or the view that holds it.
     */
    private final Ad source;
    private AdListener adListener;

    NoFillAd() {
        source = this;
    }

    NoFillAd(Ad source) {
        this.source = source;
    }

    void setListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Answers later on the main looper. The ad never loads; a no-fill error leaves it valid.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(source, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public boolean isAdInvalidated() {
        return false;
    }

    public void destroy() {
    }
}
