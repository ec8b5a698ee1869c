// Stand-in for the multipicker library's gallery image picker (kbeanie-style ImagePicker): starts the
// system image "get content" intent with request code 3111, and turns the result into PickedImage items
// copied into app storage.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryPicker {
    private static final int REQUEST_CODE = 3111;
    private final Activity activity;
    private PickedImageListener callback;

    public GalleryPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PickedImageListener callback) {
        this.callback = callback;
    }

    /** Size and duration are always filled in; no separate metadata pass is needed. */
    public void shouldGenerateMetadata(boolean generate) {
    }

    /** No thumbnails are made; callers use the picked image itself. */
    public void shouldGenerateThumbnails(boolean generate) {
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void submit(Intent data) {
        List<PickedImage> images = new ArrayList<>();
        try {
            for (Uri uri : PickedFile.urisOf(data)) {
                PickedImage image = new PickedImage();
                image.copyFrom(activity, uri, PickedFile.pickedFolder(activity));
                images.add(image);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onImagesChosen(images);
        }
    }
}
