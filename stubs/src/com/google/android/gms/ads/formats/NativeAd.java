// Stand-in for Google Mobile Ads (play-services-ads, old API): NativeAd and its Image. Plain stand-in; no
// native ad is ever delivered.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
