/*
 * Configures and launches the gallery picker: from() binds it to an Activity or a Fragment, the
 * chained setters change the pick counts, grid span, selection mode and preselected paths, and
 * startForResult packs these as extras under the EXTRA_ keys and starts ImagePickerActivity. The
 * defaults give one pick, three columns and mode 1.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ui.obgallarylib.ImagePickerActivity;

import java.util.ArrayList;

/**
 * Entry of the gallery picker: collects the picker's settings and opens ImagePickerActivity for a
 * result. The picked paths come back under EXTRA_RESULT_SELECTION, one entry per pick.
 */
public class ImagePicker {
    /**
     * Key of the picker's result list; the keys below carry the settings that startForResult
     * writes.
     */
    public static final String EXTRA_RESULT_SELECTION = "EXTRA_RESULT_SELECTION";
    public static final String EXTRA_MIN_COUNT = "EXTRA_MIN_COUNT";
    public static final String EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT";
    public static final String EXTRA_SPAN_COUNT = "EXTRA_SPAN_COUNT";
    public static final String EXTRA_SELECTION_MODE = "EXTRA_SELECTION_MODE";
    public static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";

    /**
     * Static, so one configuration set by init serves every picker instance.
     */
    private static ImageLoadConfig config;

    /**
     * from(Activity) leaves fragment null and from(Fragment) leaves activity null, so
     * startForResult tells them apart by which one is set.
     */
    private final Activity activity;
    private final Fragment fragment;
    private int minCount = 1;
    private int maxCount = 1;
    private int spanCount = 3;
    private int selectionMode = 1;
    private ArrayList<String> selectedImages = new ArrayList<>();

    private ImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Keeps the caller's loader configuration; the picker's adapters load through their own
     * GlideImageLoader.
     */
    public static void init(ImageLoadConfig imageLoadConfig) {
        config = imageLoadConfig;
    }

    public static ImagePicker from(Activity activity) {
        return new ImagePicker(activity, null);
    }

    /**
     * The result is delivered to the fragment's onActivityResult.
     */
    public static ImagePicker from(Fragment fragment) {
        return new ImagePicker(null, fragment);
    }

    public ImagePicker setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    /**
     * 1 lets a photo be picked several times, by tapping it or its count badge.
     */
    public ImagePicker setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public ImagePicker setSelectedImages(ArrayList<String> selectedImages) {
        // A null list becomes an empty one, so the extra is never null; a non-null list is kept by
        // reference, so changes the caller makes before startForResult runs are included.
        this.selectedImages = selectedImages != null ? selectedImages : new ArrayList<String>();
        return this;
    }

    public void startForResult(int requestCode) {
        Context context = fragment != null ? fragment.getActivity() : activity;
        // A fragment that is not attached to an activity has no context, so the call returns
        // without launching anything or reporting the failure.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra(EXTRA_MIN_COUNT, minCount);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_SPAN_COUNT, spanCount);
        intent.putExtra(EXTRA_SELECTION_MODE, selectionMode);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
        // The object chosen here to launch the picker is the one whose onActivityResult later
        // receives requestCode.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
