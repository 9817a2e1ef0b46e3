// Stand-in for Google Mobile Ads' native AdLoader: no ad service is reachable here, so every load ends in no fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader extends NoFillAd {

    private AdLoader() {
    }

    public static class Builder {

        private final AdLoader adLoader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener is kept nowhere, since no ad ever loads.
         */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            adLoader.setAdListener(adListener);
            return this;
        }

        public AdLoader build() {
            return adLoader;
        }
    }
}
