// Stand-in for exomedia's OnVideoSizeChangedListener, as the code names it.
package unnamed;

public interface VideoSizeListener {
    void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio);
}
