/*
 * Shows one button that starts a GalleryPicker with this fragment as its callback. The gallery's
 * answer arrives through onActivityResult and goes into the picker's submit, and the picker
 * reports back through onImagesChosen or onError.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.digitalmarketing.slideshowmakes.R;

import java.util.List;

/**
 * "Pick Your Own": an image chosen from the device goes back to the editor as the host's result
 * "img_path". The gallery answers the host activity, which hands the result on to here.
 */
public class PickYourOwnFragment extends DefaultFragment implements View.OnClickListener, PickedImageListener {

    /**
     * Only results with this request code are passed to the picker; all others are left to the
     * base class.
     */
    private static final int PICK_IMAGE_DEVICE = 3111;
    private GalleryPicker galleryPicker;
    /**
     * Defaults to 1 when there are no arguments or no orientation entry, and it goes back with the
     * result unchanged.
     */
    protected int orientation = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orientation = getArguments().getInt("orientation", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_your_own, container, false);
        view.findViewById(R.id.btnPickImage).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnPickImage && AppUtils.isContextAlive(activity)) {
            // Each tap makes a new picker.
            galleryPicker = new GalleryPicker(activity);
            galleryPicker.setCallback(this);
            galleryPicker.pickImage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, null data or a finished activity ends here with nothing done.
        if (requestCode == PICK_IMAGE_DEVICE && resultCode == Activity.RESULT_OK && data != null
                && AppUtils.isContextAlive(activity)) {
            // The picker is made anew when this screen was recreated while the gallery was open.
            if (galleryPicker == null) {
                galleryPicker = new GalleryPicker(activity);
                galleryPicker.setCallback(this);
            }
            galleryPicker.submit(data);
        }
    }

    @Override
    public void onImagesChosen(List<PickedImage> images) {
        // Only the first image is used. An empty list or a null path leaves the screen open with
        // no message.
        if (images != null && !images.isEmpty() && images.get(0).getOriginalPath() != null) {
            Intent intent = new Intent();
            // The original path is turned into a file URI string by MediaFileUtils2 before it is
            // returned.
            intent.putExtra("img_path", MediaFileUtils2.toFileUri(images.get(0).getOriginalPath()));
            finishWithResult(intent);
        }
    }

    @Override
    public void onError(String message) {
        Log.e("PickYourOwnFragment", "pick failed: " + message);
        if (AppUtils.isContextAlive(activity)) {
            // The toast is shown only while the activity is still alive; the log line is written
            // either way.
            Toast.makeText(activity, R.string.err_failed_to_pick_img, Toast.LENGTH_SHORT).show();
        }
    }

    protected void finishWithResult(Intent intent) {
        if (AppUtils.isContextAlive(activity)) {
            // The orientation is added to every result, so the caller receives it together with
            // img_path.
            intent.putExtra("orientation", orientation);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
