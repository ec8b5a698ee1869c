// Stand-in for the AdMob mediation adapter class (play-services-ads), used only as the key of the
// network extras bundle. Plain stand-in.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
