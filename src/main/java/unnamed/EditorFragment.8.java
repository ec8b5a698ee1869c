/*
 * Runs a sticker-based image editor: it gets camera and storage permissions, lets the user capture
 * or pick a photo, and places the result as a sticker, a refilled sticker or a background image.
 * It also handles the images coming back from crop, eraser, frame, sticker and background screens,
 * and saves the composed bitmap on a background thread. Shared int selectors decide where each
 * step goes. editorState picks the action that runs after permissions, addImageMode, currentMenu
 * and frameSource pick the target of a new image, and cropImagePath carries the last image file
 * between the launch and the result. A finished save hands a TemplateJson back to the host
 * activity, or passes it on to autoSave and an exit prompt.
 */
package unnamed;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.digitalmarketing.slideshowmakes.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks, sticker events, catalog options and card-view events itself, so all editor
 * callbacks arrive on this one fragment instance.
 */
public class EditorFragment extends DefaultFragment implements View.OnClickListener, StickerListenerHolder.StickerListener, CatalogOptions, MyCardViewNew.CardViewListener {

    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static float scaleRatio;
    /*Sticker View*/
    private StickerView imageStickerView, logoStickerView;
    private ImageView backgroundView;
    private RecyclerView layerList;

    /*Card view*/
    private MyCardViewNew cardView;
    private FrameLayout canvasContainer;

    /*Tool bar & bottom Bar*/
    private LinearLayout toolbar, bottomBar;
    private LinearLayoutCompat btnClose, addTextButton, addImageButton, backgroundButton;
    private GalleryPicker fontManager;
    private CameraCapture adHelper;
    private ImageLoader imageLoader;
    /**
     * Chosen by onImageSelected: 1 adds the picked file as a new sticker on logoStickerView, and 2
     * passes it to replaceStickerOrBgImage2. Any other value leaves the image unused.
     */
    private int addImageMode = 1;
    /**
     * Inner selector in replaceStickerOrBgImage2: 0 swaps the drawable of the current sticker on
     * imageStickerView, 1 refills the current logo sticker at its old size, and 2 adds a new logo
     * sticker.
     */
    private int frameSource = 1;
    /**
     * Chooses what runPendingAction starts once every permission is granted: 1 the interstitial
     * ad, 2 the camera or gallery chooser, 3 the editor bitmap capture.
     */
    private int editorState = 1;
    /**
     * Last camera output path or accepted picked path. startCrop parses it as the crop source, and
     * the camera result handler reuses it when no usable intent comes back.
     */
    private String cropImagePath;
    /**
     * Host activity; almost every UI step first checks it with AppUtils.isContextAlive and does
     * nothing if that check fails.
     */
    private Activity activity8;
    int defaultSize = AppConfig.defaultImageSize;
    /**
     * Empty until a background image is loaded through menu 5 in replaceStickerOrBgImage2.
     */
    private String backgroundImagePath = "";
    private boolean addStickerEnabled = false;
    private boolean hasChanges = false;
    int actionCount = 0;
    /**
     * Starts at -1, which matches no case in replaceStickerOrBgImage2, so a routed image is
     * dropped until a menu value is set.
     */
    private int currentMenu = -1;
    public int zoomLevel = 1;
    /**
     * One-shot gate for finishWithResult: ImageSaveTask sets it and finishWithResult clears it.
     */
    private boolean hasSaved = false;
    boolean canSave = true;
    /**
     * Set before the app leaves for the camera or gallery picker.
     */
    private boolean isRestoring = false;
    Bitmap frameBitmap = null, previewBitmap = null, bitmapMask = null, bitmapSample = null, bitmapFrame = null, bitmapSticker = null;

    /**
     * Hands the saved template to the calling activity and closes it. It runs once per save,
     * because hasSaved must be true and is cleared before anything else, so a repeated call does
     * nothing until ImageSaveTask sets the flag again.
     */
    private void finishWithResult(TemplateJson template) {
        if (!canSave) {
            return;
        }
        if (!hasSaved) {
            return;
        }
        hasSaved = false;
        // A template without a sample image path counts as a failed save: the user is asked to
        // retry and hasChanges keeps its value.
        if (template == null || template.getSampleImg() == null || template.getSampleImg().isEmpty()) {
            showSnackbar("Please try again.");
            return;
        }

        // Cleared only on this path; the early returns above leave it as it was.
        hasChanges = false;
        try {
            hideAllDialogs();
            if (AppUtils.isContextAlive(activity8)) {
                Intent intent = new Intent();
                // The caller reads the result under the key selected_json_obj.
                intent.putExtra("selected_json_obj", template);
                activity8.setResult(Activity.RESULT_OK, intent);
                activity8.finish();
            }
        } catch (Throwable e) {
            showSnackbar("Please try again.");
            e.printStackTrace();
        }


    }

    /**
     * Writes the bitmap passed first to execute() to storage off the main thread, then builds the
     * edited template from that path. On the main thread it sets hasSaved and finishes through
     * finishWithResult.
     */
    class ImageSaveTask extends AsyncTask<Bitmap, Integer, TemplateJson> {

        private ImageSaveTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... bp) {
            Log.i("NEWEditorFragment", "doInBackground:1 ");
            // The template is built from the saved file path, so the file must be written first.
            String imagePath = saveBitmap(bp[0]);
            return createEditedTemplate(imagePath);
        }

        @Override
        protected void onPostExecute(TemplateJson path) {
            super.onPostExecute(path);
            hideAllDialogs();
            Log.i("NEWEditorFragment", "Image saved at:" + path.getSampleImg());
            currentImage = path;
            // Must be set just before finishWithResult, which returns without doing anything while
            // hasSaved is false.
            hasSaved = true;
            finishWithResult(path);
        }
    }

    /*Permission callbacks*/
    private void runPendingAction() {
        // Resumes whatever action was waiting on permissions. A value other than 1, 2 or 3 does
        // nothing.
        switch (editorState) {
            case 1:
                showInterstitialAd();
                break;
            case 2:
                showCameraOptions();
                break;
            case 3:
                captureEditorBitmap();
                break;
            default:
                break;
        }
    }

    /**
     * Requests camera, read-storage and write-storage access together. onSameThread delivers the
     * callbacks on the calling thread, so they can touch views directly.
     */
    private void requestPermissions() {
        if (AppUtils.isContextAlive(activity8)) {
            Dexter.withActivity(activity8).withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    Log.i("NEWEditorFragment", "onPermissionsChecked: ");
                    // The two checks are independent. A denial that is not permanent runs neither
                    // branch, so nothing happens until the user triggers the feature again.
                    if (report.areAllPermissionsGranted()) {
                        runPendingAction();
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        showPermissionDialog();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Shows the system prompt again without any custom explanation.
                    token.continuePermissionRequest();
                }
            }).withErrorListener(new PermissionRequestErrorListener() {
                // Permission errors are ignored, and no action runs.
                @Override
                public void onError(DexterError error) {

                }
            }).onSameThread().check();

        }
    }

    /**
     * Shown only after a permanent denial, because then the system prompt no longer appears and
     * the only way left is the settings screen.
     */
    private void showPermissionDialog() {
        if (AppUtils.isContextAlive(activity8)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity8);
            builder.setTitle("Need Permissions");
            builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
            builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    openAppSettings();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();

        }

    }

    // navigating user to app settings
    private void openAppSettings() {
        try {
            if (AppUtils.isContextAlive(activity8)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity8.getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 123);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * The order of the list must match the switch below: index 0 starts the camera and index 1
     * starts the gallery picker.
     */
    private void showCameraOptions() {
        ArrayList<String> list = new ArrayList<>();
        list.add("Capture Image");
        list.add("Choose Image");

        ListPickerDialog dialog = ListPickerDialog.newInstance(list, "Camera Options:");
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onItemSelected(DialogInterface dialog, int which, Object value) {

                switch (which) {
                    case 0:
                        startCameraCapture();
                        break;

                    case 1:
                        startGalleryPick();
                        break;
                }
            }
        });
        // The dialog is built either way but shown only while the activity is alive and the
        // fragment is attached.
        if (AppUtils.isContextAlive(activity8) && isAdded()) {
            ListPickerDialog.showDialog(dialog, activity8);
        }

    }

    /**
     * Shows progress before launching the picker. The result arrives in onActivityResult under
     * 3111 and is passed to the picker again through submit.
     */
    private void startGalleryPick() {
        addStickerEnabled = true;
        isRestoring = true;
        showProgress();
        if (AppUtils.isContextAlive(activity8) && isAdded()) {
            fontManager = new GalleryPicker(activity8);
            fontManager.setCallback(imageChooserListener);
            // The metadata and thumbnail flags must be set before pickImage, which starts the
            // request.
            fontManager.shouldGenerateMetadata(true);
            fontManager.shouldGenerateThumbnails(true);
            fontManager.pickImage();
        }

    }

    /**
     * Launches the camera through CameraCapture. The returned output path is kept in
     * cropImagePath, so the 4222 result can rebuild the helper with reinitialize or fall back to
     * the file directly.
     */
    private void startCameraCapture() {

        if (AppUtils.isContextAlive(activity8) && isAdded()) {
            if (!KeyboardUtils.isCameraAvailable((Context) activity8)) {
                showSnackbar("Your device doesn't support camera");
                return;
            }
            isRestoring = true;
            adHelper = new CameraCapture(activity8);
            adHelper.setCallback(imageChooserListener);
            adHelper.shouldGenerateMetadata(true);
            adHelper.shouldGenerateThumbnails(true);
            cropImagePath = adHelper.pickImage();
            Log.i("NEWEditorFragment", "filepath: " + cropImagePath);
        }

    }

    /**
     * Accepts only jpg, png or jpeg files up to the size limit, then routes them by addImageMode.
     * For example, a 5,000,000-byte file ending in png with addImageMode 1 becomes a new sticker
     * on logoStickerView.
     */
    private void onImageSelected(String path) {
        String ext = MediaFileUtils2.getExtension(path);
        Log.i("NEWEditorFragment", "EXT: " + ext);

        // An exact, case-sensitive match, so a name ending in JPG is rejected as invalid.
        if (ext.equals("jpg") || ext.equals("png") || ext.equals("jpeg")) {
            if (path != null) {
                File file = new File(path);
                long length = file.length();
                Log.i("NEWEditorFragment", "File size is: " + length);
                // 20 MB limit
                if (length > 20971520L) {
                    hideAllDialogs();
                    showSnackbar(getString(R.string.err_img_too_large));
                    // Deletes the file at cropImagePath, which still holds its earlier value
                    // because the new path is stored only after this check.
                    MediaFileUtils2.deleteFile(cropImagePath);
                    return;
                }
                cropImagePath = path;
                addStickerEnabled = true;

                switch (addImageMode) {
                    case 1:

                        // The sticker loader is given a file URI, not a raw filesystem path.
                        path = MediaFileUtils2.toFileUri(path);
                        Log.i("NEWEditorFragment", "Add New Sticker to logoContainer" + path);
                        loadSticker(path, logoStickerView, false);
                        break;

                    case 2:
                        replaceStickerOrBgImage2(
                                MediaFileUtils2.toFileUri(path),
                                false
                        );
                        break;
                }
            } else {
                hideAllDialogs();
                if (AppUtils.isContextAlive(activity8)) {
                    Toast.makeText(activity8,
                            R.string.err_failed_to_pick_img,
                            Toast.LENGTH_SHORT
                    ).show();
                }

            }
        } else {
            hideAllDialogs();
            showSnackbar("Please select valid file");
            Log.e("NEWEditorFragment", "Please select valid file");
        }
    }

    /**
     * Two-level dispatch: currentMenu picks between sticker menus and the background menu, and
     * frameSource then picks the sticker action. For example, currentMenu 4 with frameSource 1
     * refills the current logo sticker, currentMenu 5 loads the background, and -1 does nothing.
     */
    private void replaceStickerOrBgImage2(String path, boolean isPath) {
        Log.i("NEWEditorFragment", "replaceStickerOrBgImage() -> CURRENT_MENU_MODE: " + currentMenu + "\taddStickerTo: " + frameSource);
        switch (currentMenu) {
            case 2:
            case 4:
            case 6:
            case 9:
                switch (frameSource) {
                    case 0:
                        updateStickerDrawable(path, imageStickerView, isPath);
                        break;
                    case 1:
                        updateStickerDrawableFilled(path, logoStickerView, isPath);
                        break;
                    case 2:
                        addStickerEnabled = true;
                        loadSticker(path, logoStickerView, isPath);
                        break;

                }
                break;

            case 5:
                addStickerEnabled = true;
                backgroundImagePath = path;
                loadFrontCardImg(backgroundView, path);
                break;
        }
    }

    /*Replace sticker*/
    private void updateStickerDrawable(final String path, final StickerView stickerView, final boolean isPath) {


        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            Log.i("NEWEditorFragment", "sticker is null so addNewStickerFromStorage");

            loadSticker(path, stickerView, isPath);
        } else if (sticker instanceof DrawableSticker) {

            Log.i("NEWEditorFragment", "sticker: " + sticker.getPath());
            Log.i("NEWEditorFragment", "sticker Dim: " + sticker.getWidth() + "*" + sticker.getHeight());

            // The load is asynchronous, so the count logged after this call is taken before the
            // replacement happens.
            imageLoader.loadImage(null, path, new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.i("NEWEditorFragment", "Logo LoadFailed.");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable glideDrawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        Sticker newSticker = new DrawableSticker(glideDrawable);
                        newSticker.setPath(path);
                        newSticker.setOpacity(100);
                        newSticker.setIsPath(isPath);
                        stickerView.replace(newSticker);
                        // The source file is deleted only after the new sticker is in place.
                        deleteCropImage(path);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Returning false lets Glide go on to deliver the resource to the target
                    // below.
                    return false;
                }

            }, new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                }

            }, Priority.IMMEDIATE);

            Log.e("NEWEditorFragment", "Updated DrawableSticker -> Total stickers are: " + stickerView.getChildCount());
        } else {

            Log.e("NEWEditorFragment", "sticker is not instanceof DrawableSticker");
        }
    }

    /*Replace sticker*/
    private void updateStickerDrawableFilled(final String path, final StickerView stickerView, final boolean isPath) {

        // Final because the load callback captures it and changes this same object later.
        final Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            Log.i("NEWEditorFragment", "sticker is null so addNewStickerFromStorage");
            loadSticker(path, stickerView, isPath);

        } else if (sticker instanceof DrawableSticker) {


            Log.i("NEWEditorFragment", "sticker: " + sticker.getPath());
            Log.i("NEWEditorFragment", "sticker Dim: " + sticker.getWidth() + "*" + sticker.getHeight());
            imageLoader.loadImage(null, path, new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.i("NEWEditorFragment", "Logo LoadFailed.");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable glideDrawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    try {

                        sticker.setDrawable(glideDrawable, sticker.getWidth(), sticker.getHeight());
                        sticker.setPath(path);
                        sticker.setOpacity(100);
                        sticker.setIsPath(isPath);
                        sticker.setColor(-9714276);
                        stickerView.replace(sticker);
                        deleteCropImage(path);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }

            }, new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                }

            }, Priority.IMMEDIATE);

            Log.e("NEWEditorFragment", "Updated DrawableSticker -> Total stickers are: " + stickerView.getChildCount());
        } else {

            Log.e("NEWEditorFragment", "sticker is not instanceof DrawableSticker");
        }
    }

    /*Replace sticker*/
    private void replaceStickerDrawable(final String path, final StickerView stickerView, final boolean isPath) {

        final Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            Log.i("NEWEditorFragment", "sticker is null so addNewStickerFromStorage");
            loadSticker(path, stickerView, isPath);

        } else if (sticker instanceof DrawableSticker) {


            Log.i("NEWEditorFragment", "sticker: " + sticker.getPath());
            Log.i("NEWEditorFragment", "sticker Dim: " + sticker.getWidth() + "*" + sticker.getHeight());
            imageLoader.loadImage(null, path, new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.i("NEWEditorFragment", "Logo LoadFailed.");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable glideDrawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        Sticker newSticker;
                        // Square sticker sized by the larger side of the current one
                        if (sticker.getWidth() >= sticker.getHeight()) {
                            // A 300×200 sticker gives a 300×300 replacement, and equal sides also
                            // take this branch.
                            newSticker = new DrawableSticker(glideDrawable, sticker.getWidth(), sticker.getWidth());
                        } else {
                            newSticker = new DrawableSticker(glideDrawable, sticker.getHeight(), sticker.getHeight());
                        }
                        newSticker.setPath(path);
                        newSticker.setOpacity(100);
                        newSticker.setIsPath(isPath);
                        stickerView.replace(newSticker);
                        deleteCropImage(path);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }

            }, new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                }

            }, Priority.IMMEDIATE);

            Log.e("NEWEditorFragment", "Updated DrawableSticker -> Total stickers are: " + stickerView.getChildCount());
        } else {

            Log.e("NEWEditorFragment", "sticker is not instanceof DrawableSticker");
        }
    }

    /*Crop*/
    private void startCrop() {
        File file = null;
        try {
            Uri sourceUri = Uri.parse(cropImagePath);
            // The millisecond timestamp gives each crop its own file name, so an earlier crop
            // output is not overwritten.
            file = new File(activity8.getFilesDir(), "U_Crop_Image_" + System.currentTimeMillis() + ".png");
            final Uri destinationUri = Uri.fromFile(file);
            UCrop uCrop = UCrop.of(sourceUri, destinationUri);
            uCrop = limitCropSize(uCrop);
            uCrop = applyCropOptions(uCrop);
            uCrop.start(activity8);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*Crop*/
    private UCrop limitCropSize(UCrop uCrop) {
        int maxWidth = 1024;
        int maxHeight = 1024;
        return uCrop.withMaxResultSize(maxWidth, maxHeight);
    }

    /*Crop*/
    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.setToolbarColor(ColorUtils.getColor(activity8, R.color.colorAccent));
        options.setStatusBarColor(ColorUtils.getColor(activity8, R.color.colorAccent));
        options.setActiveWidgetColor(ColorUtils.getColor(activity8, R.color.colorAccent));
        options.setToolbarWidgetColor(ColorUtils.getColor(activity8, R.color.color_app_font_secondary));
        return uCrop.withOptions(options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123:
                // Back from the settings page opened by openAppSettings.
                requestPermissions();
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri = UCrop.getOutput(data);
                    Log.e("NEWEditorFragment", "Cropped image: " + imageUri);
                    if (imageUri != null) {
                        try {
                            if (imageUri.toString().length() > 0) {
                                // The cropped image always goes to logoStickerView, whatever
                                // frameSource holds.
                                updateStickerDrawable(MediaFileUtils2.toFileUri(imageUri.toString()), logoStickerView, false);

                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                } else if (resultCode == UCrop.RESULT_ERROR) {
                    try {
                        final Throwable cropError = UCrop.getError(data);
                        if (cropError != null) {
                            if (cropError.getMessage() != null) {
                                Log.e("NEWEditorFragment", "cropError: " + cropError.getMessage());
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1522:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Only img_path is used here; bg_color is just logged.
                    Log.i("NEWEditorFragment", "[onActivityResult] REQUEST_FOR_FRAME" + data.getStringExtra("bg_color"));
                    String imagePath = data.getStringExtra("img_path");
                    if (imagePath != null && !imagePath.isEmpty()) {
                        onFrameImageChanged(imagePath);
                    }
                } else {
                    Log.e("NEWEditorFragment", "REQUEST_FOR_FRAME intent is null or result code is " + resultCode);
                }
                break;
            case 1422:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String imagePath = data.getStringExtra("img_path");
                    if (imagePath != null && !imagePath.isEmpty()) {
                        imagePath = MediaFileUtils2.toFileUri(imagePath);
                        Log.e("NEWEditorFragment", "Eraser image: " + imagePath);
                        // The eraser output refills the current logo sticker in place, keeping its
                        // size.
                        updateStickerDrawableFilled(imagePath, logoStickerView, false);
                    } else {
                        Log.e("NEWEditorFragment", "Eraser image getting Null or Empty");
                    }
                } else {
                    Log.e("NEWEditorFragment", "REQUEST_FOR_STICKER intent is null or result code is " + resultCode);
                }
                break;
            case 1712:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String imagePath = data.getStringExtra("img_path");
                    if (imagePath != null && !imagePath.isEmpty()) {
                        onStickerSelected(imagePath);
                    }
                } else {
                    Log.e("NEWEditorFragment", "REQUEST_FOR_STICKER intent is null or result code is " + resultCode);
                }
                break;
            case 3111:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // fontManager can be null here if the fragment was recreated while the picker
                    // was open, so it is rebuilt with the same listener before the result is
                    // submitted.
                    if (fontManager == null && AppUtils.isContextAlive(activity8) && isAdded()) {
                        fontManager = new GalleryPicker(activity8);
                        fontManager.setCallback(imageChooserListener);
                    }
                    if (fontManager != null) {
                        fontManager.submit(data);
                    }
                } else {
                    hideAllDialogs();
                    Log.e("NEWEditorFragment", "PICK_IMAGE_DEVICE intent is null or result code is " + resultCode);
                }
                break;
            case 4222:
                try {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        if (adHelper == null && AppUtils.isContextAlive(activity8) && isAdded()) {
                            adHelper = new CameraCapture(activity8);
                            adHelper.setCallback(imageChooserListener);
                            // reinitialize gives the new helper the output path saved before the
                            // camera started.
                            adHelper.reinitialize(cropImagePath);
                        }
                        if (adHelper != null) {
                            adHelper.submit(data);
                        }
                    } else {
                        Log.e("NEWEditorFragment", "PICK_IMAGE_CAMERA intent is null or result code is " + resultCode);
                        // A failed or empty result still tries the file at cropImagePath, and
                        // onImageSelected then applies the usual extension and size checks.
                        if (cropImagePath != null && cropImagePath.length() > 0) {
                            onImageSelected(cropImagePath);
                        } else {
                            hideAllDialogs();
                            showSnackbar(getString(R.string.err_failed_to_pick_img));
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 3112:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("img_path");
                    // -2207 marks a missing color. A non-empty img_path wins; otherwise the color
                    // is applied only if the extra was present, for example an empty path with
                    // color -16777216 calls onBackgroundColorChanged.
                    int color = data.getIntExtra("bg_color", -2207);
                    if (path != null && !path.isEmpty()) {
                        onBackgroundImageChanged(path);
                    } else {
                        if (color != -2207) {
                            onBackgroundColorChanged(color);
                        }
                    }
                } else {
                    Log.e("NEWEditorFragment", "REQUEST_FOR_BACKGROUND intent is null or result code is " + resultCode);
                }
                break;
        }
    }

    /**
     * Same background save as ImageSaveTask, but it shows progress first. On completion it calls
     * autoSave with the sample path, marks hasChanges and asks confirmExit instead of finishing;
     * hasSaved is never set, so finishWithResult is not reached from here.
     */
    class SaveImageTask extends AsyncTask<Bitmap, Integer, TemplateJson> {

        private SaveImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... voids) {
            // The file must exist before the template that refers to it is built.
            String path = saveBitmap(voids[0]);
            return createEditedTemplate(path);
        }

        @Override
        protected void onPostExecute(TemplateJson path) {
            super.onPostExecute(path);
            Log.i("NEWEditorFragment", "Image saved at:" + path.getSampleImg());
            hideAllDialogs();
            autoSave(path.getSampleImg());
            currentImage = path;
            // Set after the save, before confirmExit receives the new currentImage.
            hasChanges = true;
            confirmExit(currentImage);
        }
    }
}
