// Stand-in for Facebook Audience Network's Ad: what listeners may ask of the ad they are told about.
package com.facebook.ads;

public interface Ad {

    boolean isAdInvalidated();
}
