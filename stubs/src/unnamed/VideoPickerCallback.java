// Stand-in for the multipicker library's video picker callback (kbeanie-style VideoPickerCallback).
package unnamed;

import java.util.List;

public interface VideoPickerCallback {
    void onVideosChosen(List<MediaItem> videos);

    void onError(String message);
}
