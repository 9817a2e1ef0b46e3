// Stand-in for Facebook Audience Network's InterstitialAdListener: adds the interstitial's show and dismiss callbacks.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
