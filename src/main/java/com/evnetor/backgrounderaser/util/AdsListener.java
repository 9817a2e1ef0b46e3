/*
 * Base callback class with empty bodies, so callers override only the ad events they need;
 * onAdLoaded is overloaded once for each native ad type.
 */
package com.evnetor.backgrounderaser.util;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdsListener {

    public void onAdLoaded(NativeBannerAd ad) {
    }

    public void onAdClicked() {
    }

    public void onAdFailed() {
    }

    public void onAdLoaded(NativeAd ad) {
    }

    public void onAdLoaded(UnifiedNativeAd ad) {
    }

    public void onAdClosed() {
    }
}
