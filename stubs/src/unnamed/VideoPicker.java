// Stand-in for the multipicker library's video picker (kbeanie-style VideoPicker): starts the system
// video "get content" intent (offering the camera too when it is enabled and the pick is not limited to
// the gallery) with request code 5333, and turns the result into MediaItem videos copied into app storage.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPicker {
    private static final int REQUEST_CODE = 5333;
    private final Activity activity;
    private final Fragment fragment;
    private VideoPickerCallback callback;
    private boolean multiple;
    private boolean cameraEnabled;
    private boolean galleryOnly;
    private final List<MediaItem> chosen = new ArrayList<>();

    public VideoPicker(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public VideoPicker(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void setCallback(VideoPickerCallback callback) {
        this.callback = callback;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    public void setGalleryOnly() {
        galleryOnly = true;
    }

    /** Forgets the videos of an earlier pick. */
    public void clear() {
        chosen.clear();
    }

    public void open() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("video/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        Intent intent = pick;
        if (cameraEnabled && !galleryOnly) {
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_VIDEO_CAPTURE)});
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * The stub copies every picked file on the calling thread before the callback runs, unlike the
     * multipicker library, which processes a pick on a background thread.
     */
    public void handleResult(Intent data) {
        Context context = fragment != null ? fragment.requireContext() : activity;
        chosen.clear();
        try {
            for (Uri uri : PickedFile.urisOf(data)) {
                MediaItem video = new MediaItem();
                video.copyFrom(context, uri, PickedFile.pickedFolder(context));
                chosen.add(video);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onVideosChosen(new ArrayList<>(chosen));
        }
    }
}
