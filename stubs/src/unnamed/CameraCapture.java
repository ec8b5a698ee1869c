// Stand-in for the multipicker library's camera image picker (kbeanie-style CameraImagePicker): starts
// the system image capture intent with request code 4222, writing to a file in app storage (shared with
// the camera through the app's FileProvider), and hands that file back as a PickedImage.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraCapture {
    private static final int REQUEST_CODE = 4222;
    private final Activity activity;
    private PickedImageListener callback;
    private String outputPath;

    public CameraCapture(Activity activity) {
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

    /** Starts the camera and returns the path the photo is written to. */
    public String pickImage() {
        File file = new File(PickedFile.pickedFolder(activity), "IMG_" + System.currentTimeMillis() + ".jpg");
        outputPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return outputPath;
    }

    /** Restores the output path of a capture started by an earlier instance. */
    public void reinitialize(String path) {
        outputPath = path;
    }

    /** The photo is the output file; a camera that returned its own Uri instead is copied there. */
    public void submit(Intent data) {
        List<PickedImage> images = new ArrayList<>();
        try {
            File output = outputPath == null ? null : new File(outputPath);
            PickedImage image = new PickedImage();
            if (output != null && output.length() > 0) {
                image.sourcePath = output.getAbsolutePath();
                image.fillFrom(output);
            } else if (data != null && data.getData() != null) {
                image.copyFrom(activity, data.getData(), PickedFile.pickedFolder(activity));
            } else {
                throw new IOException("No photo was taken");
            }
            images.add(image);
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
