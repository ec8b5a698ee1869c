// Stand-in for the multipicker library's image picker callback (kbeanie-style ImagePickerCallback).
package unnamed;

import java.util.List;

public interface PickedImageListener {
    void onImagesChosen(List<PickedImage> images);

    void onError(String message);
}
