/*
 * Loads Audience Network banners into a container that the caller supplies. The container becomes
 * visible only once an ad has loaded, and it is hidden again when the ad is clicked. Errors are
 * reported through the optional AdsListener.
 */
package com.evnetor.backgrounderaser.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class BannerFbUtils {

    public static void destroy(AdView adView) {
        if (adView != null) {
            adView.destroy();
        }
    }

    public static void init(Context context) {
        // Called once from the application's onCreate.
        AudienceNetworkAds.initialize(context);
    }

    /**
     * Returns the AdView right away while loading continues in the background. It returns null
     * only when context is null. The caller should hand the returned view to destroy when its
     * screen goes away.
     */
    public static AdView addBanner(Context context, ViewGroup viewGroup, String id, AdsListener listener) {
        if (context == null) {
            return null;
        }
        // A fixed-height 50dp banner.
        final AdView adView = new AdView(context, id, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Every error is reported to the listener as a failure.
                if (ad.isAdInvalidated()) {
                    LogUtils.e("ad Invalidated");
                } else {
                    LogUtils.e("ad Validated");
                }
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A View can have only one parent, so it is detached before addView; otherwise
                // addView would throw IllegalStateException.
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adView);
                }
                // The container is revealed only here, so a banner that never loads leaves it in
                // whatever visibility state the layout set.
                viewGroup.setVisibility(View.VISIBLE);
                viewGroup.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicking hides the whole container; this listener is not notified of clicks.
                viewGroup.setVisibility(View.GONE);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
        return adView;
    }
}
