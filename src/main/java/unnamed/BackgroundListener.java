package unnamed;

/**
 * What the video editor's option screens (theme, music, time, frame, ratio, zoom and the
 * background sheets) tell their host, VideoEditorActivity.
 */
public interface BackgroundListener {

    void onThemeChanged(ThemeType themeType, int position, String name);

    /** A track, its title and its length in seconds (0 if unknown). */
    void onMusicSelected(String filePath, String title, float durationInSec);

    void onMusicCleared();

    /** The delay, transition or zoom settings changed. */
    void onDurationChanged();

    /** An empty path removes the frame. */
    void onFrameSelected(String framePath, int position);

    void onRatioApplied();

    void onBlurChanged(int radius);

    void onBlurApplied(int radius);

    void onBackgroundColorChanged(int color);

    void onBackgroundColorApplied(int color);

    void onGradientChanged(int position, BackgroundOption gradientOption);

    void onGradientApplied(int position);

    void onBgPatternSelected(int position, BackgroundOption patternOption);

    void applyBgPattern(int position);

    /** An option sheet closed. */
    void onDialogClosed();
}
