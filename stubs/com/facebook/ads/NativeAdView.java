// Stand-in for Facebook Audience Network's NativeAdView template: no ad ever loads here, so there is nothing to draw.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public static View render(Context context, NativeAd nativeAd, NativeAdViewAttributes attributes) {
        return new View(context);
    }
}
