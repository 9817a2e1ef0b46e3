// Stand-in for Google Mobile Ads' RewardItem: the code reads nothing from a reward, and none ever arrives here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
