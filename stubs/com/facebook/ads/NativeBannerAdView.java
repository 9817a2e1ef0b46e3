// Stand-in for Facebook Audience Network's NativeBannerAdView template: no ad ever loads here, so there is nothing to draw.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {

    public enum Type {
        HEIGHT_120
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type, NativeAdViewAttributes attributes) {
        return new View(context);
    }
}
