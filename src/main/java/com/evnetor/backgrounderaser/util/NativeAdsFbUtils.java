/*
 * Static helpers that load Facebook native ads into a caller's ViewGroup and report the result
 * through AdsListener. addLargeNativeTemplate draws the ad with the SDK's built-in template and
 * fixed colours. The large, share and small variants all call addNativeAd, which inflates the
 * given layout, adds the AdChoices view and fills the fields through inflateAd. Each helper
 * returns the NativeAd as soon as its load starts, and the views are filled later in the load
 * callback; the caller keeps the ad and should hand it to destroy when finished. A null activity
 * returns null and loads nothing.
 */
package com.evnetor.backgrounderaser.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.evnetor.backgrounderaser.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsFbUtils {

    /**
     * Detaches the ad from its registered views before destroying it; a null ad is ignored, so
     * callers can pass a field that was never set.
     */
    public static void destroy(NativeAd nativeAd) {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
    }

    public static NativeAd addLargeNativeTemplate(final Activity activity, final ViewGroup layout, String adUnit, boolean isClickAll, final AdsListener listener) {
        if (activity == null) {
            return null;
        }

        final NativeAd nativeAd = new NativeAd(activity, adUnit);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.e(adError.getErrorMessage());
                // Every error is reported to the listener, so its fallback runs.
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
                // Ignores callbacks for any ad object other than the one created here.
                if (nativeAd != ad) {
                    return;
                }

                if (activity != null && nativeAd != null) {
                    // Render the ad with the built-in template
                    if (nativeAd.isAdLoaded()) {
                        // Clears the container first so that repeated loads replace the old ad
                        // view instead of piling up.
                        layout.removeAllViews();
                        NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes()
                                .setBackgroundColor(Color.WHITE)
                                .setTitleTextColor(0xFF4E5665)
                                .setDescriptionTextColor(0xFF90949C)
                                .setButtonBorderColor(Color.parseColor("#29CAFE"))
                                .setButtonTextColor(Color.WHITE)
                                .setButtonColor(Color.parseColor("#29CAFE"));
                        View adView = NativeAdView.render(activity, nativeAd, adViewAttributes);
                        layout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        layout.setVisibility(View.VISIBLE);
                    }
                }

                // Called whenever the callback gets past the identity check, even if isAdLoaded
                // was false and nothing was drawn.
                if (listener != null) {
                    listener.onAdLoaded(nativeAd);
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

        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
        return nativeAd;
    }

    public static NativeAd addLargeNativeAd(final Activity activity, final ViewGroup layout, String adUnit, boolean isClickAll, final AdsListener listener) {
        // The three public variants differ only in the layout resource passed as item.
        return addNativeAd(activity, layout, R.layout.layout_large_native_ads_fb, adUnit, isClickAll, listener);
    }

    public static NativeAd addLargeNativeAdShare(final Activity activity, final ViewGroup layout, String adUnit, boolean isClickAll, final AdsListener listener) {
        return addNativeAd(activity, layout, R.layout.layout_large_native_ads_fb_share, adUnit, isClickAll, listener);
    }

    public static NativeAd addSmallNativeAd(final Activity activity, final ViewGroup layout, String adUnit, boolean isClickAll, final AdsListener listener) {
        return addNativeAd(activity, layout, R.layout.layout_small_native_ads_fb, adUnit, isClickAll, listener);
    }

    /**
     * item is a layout resource id; -1 skips building any view, but the load is still reported to
     * the listener.
     */
    private static NativeAd addNativeAd(final Activity activity, final ViewGroup layout, final int item, String adUnit, boolean isClickAll, final AdsListener listener) {
        if (activity == null) {
            return null;
        }

        final NativeAd nativeAd = new NativeAd(activity, adUnit);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.e(adError.getErrorMessage());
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
                if (nativeAd != ad) {
                    return;
                }

                // Unregister last ad
                nativeAd.unregisterView();
                // With a null layout or an item of -1, no view is built, yet onAdLoaded below
                // still fires.
                if (layout != null && item != -1) {
                    // The layout's root must be a NativeAdLayout and must contain a FrameLayout
                    // ad_choices_container, or the cast or the lookup fails. Inflating with a null
                    // parent drops the root's layout params, so addView gives it default ones.
                    NativeAdLayout adView = (NativeAdLayout) activity.getLayoutInflater().inflate(item, null);
                    FrameLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                        layout.removeAllViews();
                        layout.addView(adView);
                    }
                    // Add the AdOptionsView
                    AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adView);
                    // Clearing first keeps exactly one AdChoices icon in the container.
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    // Runs after the view is attached, so the registered views are already part of
                    // the shown hierarchy.
                    inflateAd(nativeAd, adView, isClickAll);
                }

                if (listener != null) {
                    listener.onAdLoaded(nativeAd);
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

        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
        return nativeAd;
    }

    /**
     * adView must contain every id looked up here; a missing text or call-to-action view makes the
     * setText calls below throw. The headline view gets the advertiser name.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, boolean isClickAll) {
        MediaView nativeAdIcon = adView.findViewById(R.id.ad_app_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.ad_headline);
        TextView nativeAdBody = adView.findViewById(R.id.ad_body);
        TextView nativeAdSocialContext = adView.findViewById(R.id.ad_advertiser);
        TextView nativeAdCallToAction = adView.findViewById(R.id.ad_call_to_action);
        TextView nativeAdSponsored = adView.findViewById(R.id.ad_sponsored_label);
        MediaView nativeAdImage = adView.findViewById(R.id.ad_media);


        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE, not GONE, keeps the button's space so the layout does not shift when an ad
        // has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdSponsored.setText(nativeAd.getSponsoredTranslation());

        // With isClickAll true, the icon, media and call-to-action are all clickable; with false,
        // only the call-to-action is.
        List<View> clickableViews = new ArrayList<>();
        if (isClickAll) {
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdImage);
        }
        clickableViews.add(nativeAdCallToAction);

        // Binds the whole adView to the ad, with the media view for the main creative and the icon
        // view for the icon; only views in clickableViews respond to clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdImage,
                nativeAdIcon,
                clickableViews);

        // Tag the views with their ad components
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }
}
