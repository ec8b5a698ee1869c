// Stand-in for exomedia's OnVideoSizeChangedListener.
package com.devbrackets.android.exomedia.listener;

public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio);
}
