// Stand-in for Facebook Audience Network's NativeAdBase: no ad service is reachable here, so every load ends in no fill and no ad text exists.
package com.facebook.ads;

import android.view.View;

public abstract class NativeAdBase extends NoFillAd {

    public void setAdListener(NativeAdListener adListener) {
        setListener(adListener);
    }

    public void unregisterView() {
    }

    /**
     * The text getters answer null, as for an ad that has not loaded.
     */
    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
        }
    }
}
