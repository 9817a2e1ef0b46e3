// Stand-in for Facebook Audience Network's AdOptionsView: a plain view where an ad's choices icon would go.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {

    public enum Orientation {
        HORIZONTAL
    }

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout, Orientation orientation, int iconSizeDp) {
        super(context);
    }
}
