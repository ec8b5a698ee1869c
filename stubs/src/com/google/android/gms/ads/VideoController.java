// Stand-in for Google Mobile Ads (play-services-ads, old API): VideoController of a native ad. Plain
// stand-in; no native ad is ever delivered, so nothing implements it.
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract boolean hasVideoContent();

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
