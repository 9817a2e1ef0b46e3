// Stand-in for Facebook Audience Network's NativeBannerAd: no ad service is reachable here, so every load ends in no fill.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
    }

    public void registerViewForInteraction(View view, MediaView adIconView, List<View> clickableViews) {
    }
}
