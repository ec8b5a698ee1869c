// Stand-in for Google Mobile Ads (play-services-ads, old API): RewardItem. Plain stand-in; no reward is
// ever granted, so nothing implements it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
