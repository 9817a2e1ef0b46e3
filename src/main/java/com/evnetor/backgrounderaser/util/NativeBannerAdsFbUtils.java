/*
 * Static helpers that load Facebook native banner ads into a NativeAdLayout. The three-argument
 * addNativeBannerAd draws the SDK's HEIGHT_120 template with the class's colour constants and only
 * logs errors. The overload that takes a layout resource, reached through the large and small
 * helpers, inflates that layout, adds the AdChoices view, fills the text through inflateAd and
 * reports results to AdsListener. Each helper returns the ad as soon as its load starts, and the
 * caller should release it with destroy.
 */
package com.evnetor.backgrounderaser.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.evnetor.backgrounderaser.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAdsFbUtils {

    /**
     * Colours in ARGB form for the template: title text, description text, and the call-to-action
     * button's border and fill.
     */
    private static final int COLOR_DARK_GRAY = 0xFF4E5665;
    private static final int COLOR_LIGHT_GRAY = 0xFF90949C;
    private static final int COLOR_CTA_BLUE_BG = 0xFF4080FF;


    /**
     * Detaches any registered views before destroying the ad; null is ignored.
     */
    public static void destroy(NativeBannerAd nativeBannerAd) {
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
    }

    /**
     * Failures here are only logged and no listener is called, so the caller cannot tell whether
     * an ad arrived.
     */
    public static NativeBannerAd addNativeBannerAd(final Activity activity, final NativeAdLayout layoutNativeAd, String adUnit) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, adUnit);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.e(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for ad objects other than the one created here.
                if (nativeBannerAd != ad) {
                    return;
                }

                NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.WHITE)
                        .setTitleTextColor(COLOR_DARK_GRAY)
                        .setDescriptionTextColor(COLOR_LIGHT_GRAY)
                        .setButtonBorderColor(COLOR_CTA_BLUE_BG)
                        .setButtonTextColor(Color.WHITE)
                        .setButtonColor(COLOR_CTA_BLUE_BG);
                // The SDK builds the whole banner view from the attributes, so no inflateAd call
                // is needed on this path.
                View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120, adViewAttributes);
                nativeBannerAd.unregisterView();
                LinearLayout adUnitView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.native_banner_ad_unit, layoutNativeAd, false);
                FrameLayout adOptionsFrame = adUnitView.findViewById(R.id.ad_choices_container);

                // With a null layout the rendered view is discarded and nothing is shown.
                if (layoutNativeAd != null) {
                    layoutNativeAd.removeAllViews();
                    layoutNativeAd.addView(adView);
                    nativeBannerAd.unregisterView();
                    AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, layoutNativeAd, AdOptionsView.Orientation.HORIZONTAL, 20);
                    adOptionsFrame.removeAllViews();
                    adOptionsFrame.addView(adOptionsView);
                    // Make the layout visible
                    layoutNativeAd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };

        // Load ad into Native Banner Ad
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
        return nativeBannerAd;
    }

    public static NativeBannerAd addLargeNativeBannerAd(final Activity activity, final NativeAdLayout layoutNativeAd, String adUnit, final AdsListener listener) {
        return addNativeBannerAd(activity, layoutNativeAd, R.layout.native_banner_ad_unit_large, adUnit, listener);
    }

    public static NativeBannerAd addSmallNativeBannerAd(final Activity activity, final NativeAdLayout layoutNativeAd, String adUnit, final AdsListener listener) {
        return addNativeBannerAd(activity, layoutNativeAd, R.layout.native_banner_ad_unit, adUnit, listener);
    }

    /**
     * item must be a layout whose root is a LinearLayout containing a FrameLayout
     * ad_choices_container; a null activity returns null without loading.
     */
    public static NativeBannerAd addNativeBannerAd(final Activity activity, final NativeAdLayout layoutNativeAd, int item, String adUnit, final AdsListener listener) {
        if (activity == null) {
            return null;
        }

        final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, adUnit);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.e(adError.getErrorMessage());
                // Every error is reported as failed, so the caller can fall back.
                if (ad.isAdInvalidated()) {
                    LogUtils.e("ad Invalidated");
                } else {
                    LogUtils.e("ad Validated");
                }
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeBannerAd != ad) {
                    return;
                }

                // With a null layout nothing is drawn, but onAdLoaded below still fires.
                if (layoutNativeAd != null) {
                    nativeBannerAd.unregisterView();
                    // Passing the parent with attachToRoot false keeps the root's layout params;
                    // the view is added by hand after the old content is cleared.
                    LinearLayout adUnitView = (LinearLayout) activity.getLayoutInflater().inflate(item, layoutNativeAd, false);
                    FrameLayout adOptionsFrame = adUnitView.findViewById(R.id.ad_choices_container);

                    // Clearing first makes a repeated load replace the previous banner instead of
                    // stacking it.
                    layoutNativeAd.removeAllViews();
                    layoutNativeAd.addView(adUnitView);
                    nativeBannerAd.unregisterView();
                    AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, layoutNativeAd, AdOptionsView.Orientation.HORIZONTAL, 20);
                    adOptionsFrame.removeAllViews();
                    adOptionsFrame.addView(adOptionsView);
                    // Make the layout visible
                    layoutNativeAd.setVisibility(View.VISIBLE);

                    // Passing the container rather than adUnitView means the ids are looked up
                    // anywhere under it, and the whole container is registered for interaction.
                    inflateAd(nativeBannerAd, layoutNativeAd);
                }

                if (listener != null) {
                    listener.onAdLoaded(nativeBannerAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };
        // Load ad into Native Banner Ad
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
        return nativeBannerAd;
    }

    /**
     * The title, social context, sponsored label and icon views and the call-to-action Button must
     * exist in adView; only ad_body is optional and is skipped when the layout lacks it.
     */
    public static void inflateAd(NativeBannerAd nativeBannerAd, View adView) {
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        TextView nativeAdBody = adView.findViewById(R.id.ad_body);
        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        if (nativeAdBody != null) {
            nativeAdBody.setText(nativeBannerAd.getAdBodyText());
        }


        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is clickable; the icon is passed as the icon view but is
        // not added to the clickable list.
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adView, nativeIconView, clickableViews);


        // Shows the SDK's localized sponsored text.
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
    }


}
