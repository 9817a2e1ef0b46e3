// Stand-in for Facebook Audience Network's AdSize: only the banner size the code asks for.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
