/*
 * Lets the user choose images for a slideshow, shows them in a two-column grid, and passes them on
 * to an image editor, a full-screen viewer or the video editor. onCreate builds the state from the
 * fragment arguments: either an existing SlideShowJson, whose image sequence becomes
 * editedImageList, or a new one built from the aspect values x and y. Gallery picks arrive in
 * onActivityResult, which trims and extends editedImageList, rebuilds slideShowJson and rebinds
 * the grid through setupImageAdapter. getFinalImageList walks the list using the shared counter
 * count and downloads any entry that is not already a file URI. gotoVideoEditor then stores the
 * JSON through ReEditDao if no re-edit id exists yet, and opens the video editor or returns to it.
 * Temporary per-image ids set by setUniqueIdToImages are how edits coming back from the image
 * editor are matched to their entries.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.downloader.Error;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.FullScreenActivity;
import com.ui.imageeditor.activity.EditorActivity;
import com.ui.videoeditor.activity.VideoEditorActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.core.content.ContextCompat;

public class EditImageFragment extends BaseFragment implements View.OnClickListener, ItemClickListener {

    /**
     * Shown only while the list is empty, see updateViewVisibility; it also serves as the anchor
     * view for the minimum-count Snackbar in getFinalImageList.
     */
    private Button btnSelectPhoto;
    private DatabaseUtils databaseUtils;
    /**
     * Folder that onItemClick(int) copies duplicated images into; it is set in onCreate from the
     * storage root, so it is empty until then.
     */
    String internal_path = "";
    private StorageHelper storage;
    private RecyclerView listAllImage;
    private EditImageAdapter editImageAdapter;
    private SlideShowJson slideShowJson;
    private Activity activity;
    /**
     * -1 means no ReEditDao record exists yet. goToEditor and gotoVideoEditor insert one and store
     * the returned id here, and a result from the video editor can replace it.
     */
    private int reEdit_Id = -1;
    private ReEditDao reEditDAO;
    private FrameLayout frameLayout;
    private AdvertiseHandler advertiseHandler;
    /**
     * Rebuilt on every setupImageAdapter call; the previous helper is detached first so that only
     * one helper drives drags on listAllImage.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Working list behind the grid. When onCreate adopts a non-empty image sequence, this is the
     * same list object held by slideShowJson, so removals and additions here also change that
     * sequence.
     */
    private ArrayList<TemplateJson> editedImageList = new ArrayList<>();
    /**
     * selectedPos is the grid index opened in the image editor, and the edited result is written
     * back to that slot; it stays -1 until an item is opened. maxCount is not read anywhere in
     * this class.
     */
    private int maxCount = 10, selectedPos = -1;
    /**
     * When true, gotoVideoEditor hands the result back to the calling activity and finishes it
     * instead of starting a new video editor.
     */
    private boolean isEdit = false;
    /**
     * Aspect values, read from the arguments when no JSON is given, or from slideShowJson when a
     * new gallery pick forces a rebuild.
     */
    private float x = 0, y = 0;
    /**
     * Only forwarded as extras to the video editor; both default to 0 when the arguments lack
     * them.
     */
    private float sample_width=0;
    private float sample_height=0;
    /**
     * Index of the next entry cacheImages handles. It keeps its value across calls to
     * getFinalImageList, so a later run resumes from where the last one stopped.
     */
    private int count = 0;

    /**
     * Request codes that tell the three kinds of result apart in onActivityResult; settings uses
     * its own literal code, handled in the same switch.
     */
    public static final int RQ_CODE_GALLERY_LIB_IMAGE = 223;
    public static final int RQ_CODE_EDITED_IMAGE = 323;
    public static final int RQ_CODE_VIDEO_EDITOR = 119;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Android calls onAttach before onCreate, so every helper that onCreate builds from
        // activity already has a host.
        activity = baseActivity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These helpers all need the host activity, which is why they are created here and not at
        // field initialisation.
        storage = new StorageHelper(activity);
        databaseUtils = new DatabaseUtils(activity);
        reEditDAO = new ReEditDao(activity);
        advertiseHandler = new AdvertiseHandler(activity);
        // Copies made by onItemClick(int) are written under this subfolder of the storage root.
        internal_path = storage.getStoragePath() + "/MarketingVideoMaker/Images";

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Two ways in: an existing slideshow passed as "video_json", or, when it is absent,
            // only the aspect values from which a new empty slideshow is built.
            slideShowJson =  (SlideShowJson) bundle.getSerializable("video_json");

            sample_height =bundle.getFloat("sample_height",0);
            sample_width =bundle.getFloat("sample_width",0);
            Log.i("EditImageFragment", "onCreate: sample_height :"+sample_height);
            Log.i("EditImageFragment", "onCreate: sample_width :"+sample_width);
            Log.i("EditImageFragment", "onCreate: reEditId :"+reEdit_Id);


            if (slideShowJson != null) {
                // Ids are numbered before the sequence is adopted, so every entry that reaches the
                // grid already has an id that the editor result can be matched against.
                setUniqueIdToImages();
                if (slideShowJson.getImageSequence() != null && slideShowJson.getImageSequence().size() > 0) {
                    // A null or empty sequence leaves the field's new empty ArrayList in place, so
                    // editedImageList is never null after onCreate.
                    editedImageList = slideShowJson.getImageSequence();
                    Log.i("EditImageFragment", "[onCreate] getImageSequence" + editedImageList.size());
                }
                // A stored id of -1 is handled the same as a missing one, and reEdit_Id stays -1.
                if (slideShowJson.getReEdit_Id() != null && slideShowJson.getReEdit_Id() != -1) {
                    reEdit_Id = slideShowJson.getReEdit_Id();
                    Log.i("EditImageFragment", "[onCreate] Re Edit_id: " + reEdit_Id);
                }

            } else {
                Log.i("EditImageFragment", "[onCreate] XY calling");

                // getFloat returns 0 when the key is absent, so a bundle without aspect values
                // produces a slideshow with 0 and 0.
                x = bundle.getFloat("video_x");
                y = bundle.getFloat("video_y");
                slideShowJson = SlideShowJson.createVideoJsonFromImages(x,y);
            }
            // Read for both entry paths; it decides, at the end of the flow, whether
            // gotoVideoEditor returns a result or starts a new screen.
            isEdit = bundle.getBoolean("is_edit", false);
        }
        Log.i("EditImageFragment", "onCreate: editedImageList size: "+ (editedImageList!=null?editedImageList.size():"0")+"\tisEdit: "+isEdit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_image, container, false);
        btnSelectPhoto = view.findViewById(R.id.btnSelectPhoto);
        listAllImage = view.findViewById(R.id.listAllImage);
        frameLayout = view.findViewById(R.id.bannerAdView);
        // Two columns; nested scrolling is turned off so the grid scrolls with its parent rather
        // than on its own.
        listAllImage.setLayoutManager(new GridLayoutManager(activity, 2));
        listAllImage.setNestedScrollingEnabled(false);
        setToolbarTitle(getString(R.string.action_edit_image));
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner is loaded once, when the view is created, and only for users who have not
        // purchased; onResume and onPause only ever hide it.
        if (!SessionManager.getInstance().isPurchased()) {
            showBannerAd();
        }
        setupImageAdapter();
        btnSelectPhoto.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            Log.i("EditImageFragment", "onResume Call.");
            // If a purchase happened while this screen was in the background, the banner loaded
            // earlier is hidden on return. Any error is printed and ignored so that resuming
            // cannot fail here.
            if (SessionManager.getInstance().isPurchased()) {
                hideBannerAd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.i("EditImageFragment", "onPause Call.");
            if (SessionManager.getInstance().isPurchased()) {
                hideBannerAd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers the entries of slideShowJson's sequence 1, 2, 3 and so on in list order; for
     * example, three images get ids 1, 2 and 3. It is rerun after every change to the list so that
     * ids follow the current order, and updateJsonFromEdit relies on those ids.
     */
    private void setUniqueIdToImages() {
        if (slideShowJson != null && slideShowJson.getImageSequence() != null && slideShowJson.getImageSequence().size() > 0) {
            Log.i("EditImageFragment", "[setUniqueIdToImage] ");
            int unique_id = 1;
            for (TemplateJson jsonObj : slideShowJson.getImageSequence()) {
                jsonObj.setTemp_unique_Id(unique_id);
                unique_id++;
            }
        }
        Log.i("EditImageFragment", "[setUniqueIdToImage] " + slideShowJson.toStringForDisplay());
    }

    @Override
    public void onClick(View v) {
        // Only the select-photo button is wired to this listener, and it starts the same
        // permission-then-picker flow as addNewImage.
        switch (v.getId()) {
            case R.id.btnSelectPhoto:
                requestStoragePermissions();
                break;

        }
    }

    private void showBannerAd() {
        if (advertiseHandler != null) {
            Log.i("EditImageFragment", "onViewCreated: advertiseHandler ");
            // The container is made visible before loading, so the ad has a visible place to
            // appear.
            frameLayout.setVisibility(View.VISIBLE);
            advertiseHandler.loadBannerAd(frameLayout, activity, getString(R.string.banner_ad1), true, true, null);
        }
    }

    /**
     * Null-checked because onResume or onPause can run when onCreateView has not assigned the
     * view.
     */
    private void hideBannerAd() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a new adapter over editedImageList on every call, wires drag starts to the touch
     * helper, replaces any older helper, binds the adapter and refreshes the visibility of the
     * button, the grid and the menu. Nothing happens when editedImageList is null.
     */
    private void setupImageAdapter() {
        if (editedImageList != null) {
            editImageAdapter = new EditImageAdapter(activity, editedImageList, listAllImage);
            editImageAdapter.setChangeListener(new EditImageAdapter.ChangeListener() {
                @Override
                public void onItemMoved(int fromPosition, int toPosition) {

                }

                @Override
                public void onStartDrag(RecyclerView.ViewHolder holder) {
                    // The helper is assigned further down in this same method, before any view
                    // holder can exist, so it is set by the time a drag begins.
                    mItemTouchHelper.startDrag(holder);
                }
            });
            // This fragment receives the adapter's clicks: remove, full screen, open in editor and
            // duplicate all arrive through the onItemClick overloads below.
            editImageAdapter.setItemClickListener(this);

            // The callback wraps the adapter, so drag moves reorder the adapter's data, which is
            // editedImageList.
            ItemTouchHelperCallback callback = new ItemTouchHelperCallback(editImageAdapter);
            if (mItemTouchHelper != null) {
                mItemTouchHelper.attachToRecyclerView(null);
            }
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(listAllImage);

            // The adapter is set after the helper is attached; updateViewVisibility then runs with
            // the list as it now stands.
            listAllImage.setAdapter(editImageAdapter);
            updateViewVisibility();
        }
    }

    /**
     * With images present, the grid is shown and saving is allowed; with none, the select button
     * is shown and saving is hidden. Adding stays enabled in both cases. The flags are static on
     * BaseFragmentActivity and take effect when invalidateOptionsMenu rebuilds the menu.
     */
    private void updateViewVisibility() {
        try {
            if (editedImageList != null && editedImageList.size() > 0) {
                listAllImage.setVisibility(View.VISIBLE);
                btnSelectPhoto.setVisibility(View.GONE);
                BaseFragmentActivity.showAddNewItem = true;
                BaseFragmentActivity.showSaveItem = true;
                activity.invalidateOptionsMenu();
            } else {
                btnSelectPhoto.setVisibility(View.VISIBLE);
                listAllImage.setVisibility(View.GONE);
                BaseFragmentActivity.showAddNewItem = true;
                BaseFragmentActivity.showSaveItem = false;
                activity.invalidateOptionsMenu();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * This click form is routed to removal, which first asks the user to confirm.
     */
    @Override
    public void onItemClick(View view, int position) {
        removeImage(position);
    }

    /**
     * Removal happens only on the positive button. The position is checked again when the answer
     * arrives, against the list as it is at that moment.
     */
    private void removeImage(int position) {
        ConfirmDialog dialog = ConfirmDialog.newInstance("Remove image", "Are You Sure?", "Yes", "No");
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (position >= 0 && editedImageList.size() > position) {
                            // The path is read before the entry is removed, because afterwards
                            // position no longer refers to it.
                            String path = editedImageList.get(position).getSampleImg();
                            TemplateJson jsonObj = editedImageList.remove(position);
                            // Stored resources are deleted only when the slideshow already has a
                            // non-empty unique id; a slideshow without one keeps the files.
                            if (slideShowJson.getUniqueId() != null && slideShowJson.getUniqueId().length() > 0) {
                                Log.i("EditImageFragment", "[onDialogClick] Unique id:" + slideShowJson.getUniqueId());
                                jsonObj.deleteResourcesFromStorage(path);
                            }
                            // A targeted removal notice keeps the other rows in place instead of
                            // rebinding the whole grid.
                            if (editImageAdapter != null) {
                                editImageAdapter.notifyItemRemoved(position);
                            }
                        }
                        // Runs for every positive answer, even if nothing was removed, so the
                        // button and the menu match the current list size.
                        updateViewVisibility();
                        break;

                }
            }
        });
        ConfirmDialog.show(dialog, activity);

    }

    /**
     * A path click opens the image full screen; a null path is only logged.
     */
    @Override
    public void onItemClick(int position, String path) {
        gotoFullScreen(path);
    }

    private void gotoFullScreen(String path) {
        try {
            if (path != null) {
                Intent intent = new Intent(activity, FullScreenActivity.class);
                intent.putExtra("img_path", path);
                startActivity(intent);
            } else {
                Log.i("EditImageFragment", "[gotoFullScreen] Path is Null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onItemClick(int itemPos, Bundle bundle) {
    }


    /**
     * Stores the position before opening the editor, so that the RQ_CODE_EDITED_IMAGE result can
     * replace that exact slot. Objects that are not TemplateJson are ignored.
     */
    @Override
    public void onItemClick(int position, Object jsonOBj) {
        if (jsonOBj != null && jsonOBj instanceof TemplateJson) {
            selectedPos = position;
            TemplateJson jsonListObj = (TemplateJson) jsonOBj;
            if (jsonListObj != null) {
                Log.i("EditImageFragment", "[onItemClick] jsonListObj:" + jsonListObj.toString());
                goToEditor(jsonListObj);
            }
        }
    }

    @Override
    public void onItemChecked(int position, Boolean isSelected) {

    }

    /**
     * Duplicates the entry at position. It copies the source file into internal_path, appends a
     * new entry for the copy, copies the source's other fields onto it and renumbers the ids.
     * Nothing is added when the list already holds 10 entries, or when position is out of range.
     */
    @Override
    public void onItemClick(int position) {
        if (editedImageList.size() == 10) {
            Toast.makeText(getContext(), R.string.obgallerylib_error_maximum_ten_photos, Toast.LENGTH_LONG).show();
        } else {


            if (position >= 0 && editedImageList.size() > position) {
                TemplateJson jsonObj = editedImageList.get(position);
                storage.createFolder(internal_path);
                storage.makeDirectories(internal_path);
                MediaFileUtils2.getPathFromUri(activity, Uri.parse(jsonObj.getSampleImg()));
                // The copy's name is the current time in milliseconds plus the original file name;
                // for example, time 5000 and a.jpg give 5000_a.jpg, so repeated duplicates do not
                // overwrite each other.
                String fileName = System.currentTimeMillis() + "_" + MediaFileUtils2.getFileName(jsonObj.getSampleImg());
                String savedPath = internal_path + "/" + fileName;

                // The source is resolved from its URI to a file path for the copy; the media scan
                // makes the new file visible to other apps' media queries.
                storage.copyFile(MediaFileUtils2.getPathFromUri(activity, Uri.parse(jsonObj.getSampleImg())), savedPath);
                storage.scanMediaFile(internal_path + "/" + fileName);
                // The new entry is added and shown before its fields are filled in below, so the
                // first bind uses only the background-image defaults.
                editedImageList.add(TemplateJson.createJsonFromBgImage(MediaFileUtils2.toFileUri(savedPath)));
                editImageAdapter.notifyDataSetChanged();
                listAllImage.scrollToPosition(editedImageList.size() - 1);

                // The appended entry is always the last one. Its image is reset to the copy's file
                // URI, and the frame, background, sticker, text and sizing data come from the
                // source entry.
                TemplateJson jsonObjj = editedImageList.get(editedImageList.size() - 1);
                jsonObjj.setSampleImg(MediaFileUtils2.toFileUri(savedPath));
                jsonObjj.setPreviewOriginall(jsonObj.getPreviewOriginal());
                jsonObjj.setIsFeatured(jsonObj.getIsFeatured());
                jsonObjj.setHeight(jsonObj.getHeight());
                jsonObjj.setIsFree(jsonObj.getIsFree());
                jsonObjj.setIsOffline(jsonObj.getIsOffline());
                jsonObjj.setJsonId(jsonObj.getJsonId());
                jsonObjj.setIsPortrait(jsonObj.getIsPortrait());
                jsonObjj.setFrameJson(jsonObj.getFrameJson());
                jsonObjj.setBackgroundJson(jsonObj.getBackgroundJson());
                jsonObjj.setWidth(jsonObj.getWidth());
                jsonObjj.setImageStickerJson(jsonObj.getImageStickerJson());
                jsonObjj.setTextJson(jsonObj.getTextJson());
                jsonObjj.setStickerJson(jsonObj.getStickerJson());
                jsonObjj.setReEdit_Id(jsonObj.getReEdit_Id());
                // This renumbers slideShowJson's sequence, which includes the new entry only when
                // that sequence is the same list as editedImageList.
                setUniqueIdToImages();


            }

        }
    }

    /**
     * Opens the image editor for one entry. Only runs while the host is alive and the fragment is
     * added.
     */
    private void goToEditor(TemplateJson jsonOBj) {
        if (AppUtils.isContextAlive(activity) && isAdded()) {
            Log.i("EditImageFragment", "goToEditor: ");
            // The editor needs a re-edit id, so on first use the whole slideshow is serialised
            // with Gson and stored, and the returned id is kept both here and on the JSON.
            if (reEdit_Id == -1) {
                Log.i("EditImageFragment", "goToEditor:(reEdit_Id==-1) ");
                reEdit_Id = Integer.valueOf(reEditDAO.insertJson(new Gson().toJson(slideShowJson)));
                slideShowJson.setReEdit_Id(reEdit_Id);
            }
            Intent intent = new Intent(activity, EditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("orientation", AppConfig.ORIENTATION_PORTRAIT);
            // The editor receives the entry's temporary id to pick the image, or 0 when the entry
            // was never numbered.
            if (jsonOBj.getTemp_unique_Id() != null) {
                bundle.putInt("selected_json_id", jsonOBj.getTemp_unique_Id());
            } else {
                bundle.putInt("selected_json_id", 0);
            }
            Log.i("EditImageFragment", "[goToEditor] REedit id: " + reEdit_Id);
            bundle.putInt("re_edit_id", reEdit_Id);

            bundle.putSerializable("main_json", slideShowJson);
            // Everything travels inside one nested bundle under the key "bundle", together with
            // the complete slideshow, not just the selected entry.
            intent.putExtra("bundle", bundle);
            // The edited entry comes back to onActivityResult under RQ_CODE_EDITED_IMAGE.
            startActivityForResult(intent, RQ_CODE_EDITED_IMAGE);
        }
    }

    /**
     * Asks Dexter for storage read and write permissions. The picker opens only when all are
     * granted; a permanent denial of either leads to a dialog that points to app settings.
     */
    private void requestStoragePermissions() {
        if (AppUtils.isContextAlive(activity)) {
            Dexter.withActivity(activity)
                    .withPermissions(
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // check if all permissions are granted
                            if (report.areAllPermissionsGranted()) {
                                Log.i("EditImageFragment", "onPermissionsChecked: IF");
                                openImagePicker();
                            }

                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // show alert dialog navigating to Settings
                                Log.i("EditImageFragment", "onPermissionsChecked: DENIED");
                                showPermissionSettingsDialog();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continuing the request here means the system prompt is shown again
                            // without any custom explanation first.
                            token.continuePermissionRequest();
                        }
                    }).
                    withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            Log.i("EditImageFragment", "onError: Error ");
                        }
                    })
                    .onSameThread()
                    .check();
        }
    }


    /**
     * Offers a way out of a permanent denial: Cancel just closes the dialog, and the other button
     * opens this app's system settings page.
     */
    private void showPermissionSettingsDialog() {
        if (AppUtils.isContextAlive(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Need Permissions !");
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

    /**
     * The settings screen is started for result with code 123. When the user comes back,
     * onActivityResult repeats the permission check, so the picker opens if access was granted
     * there.
     */
    private void openAppSettings() {
        if (AppUtils.isContextAlive(activity)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 123);
        }
    }


    /**
     * Opens the gallery picker with the current images preselected. The picker returns the full
     * new selection, not just the additions, and onActivityResult merges it as such.
     */
    private void openImagePicker() {
        try {
            // Only non-empty image values are passed, so entries without an image are not
            // preselected.
            final ArrayList<String> selectedImages = new ArrayList<>();
            for (TemplateJson jsonObj : editedImageList) {
                if (jsonObj.getSampleImg() != null && jsonObj.getSampleImg().length() > 0) {
                    selectedImages.add(jsonObj.getSampleImg());
                }
            }
            // The picker is started from this fragment, so the result is delivered to this
            // fragment's onActivityResult.
            if (activity != null && EditImageFragment.this.isAdded()) {
                ImageLoadConfig config = new ImageLoadConfig.Builder().setContext(activity).setImageLoader(new GlideImageLoader(activity)).setWidth(ContextCompat.getColor(activity, R.color.white)).setRadius(R.drawable.ic_back_white).setHeight(ContextCompat.getColor(activity, R.color.white)).build();
                ImagePicker.init(config);
                // The minimum count, maximum count and column count come from AppConfig; the
                // result returns under RQ_CODE_GALLERY_LIB_IMAGE.
                ImagePicker.from(EditImageFragment.this).setMinCount(AppConfig.minImageCount).setMaxCount(AppConfig.maxImageCount).setSpanCount(AppConfig.gallerySpanCount).setSelectionMode(1).setSelectedImages(selectedImages).startForResult(RQ_CODE_GALLERY_LIB_IMAGE);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles results from the image editor, the gallery picker, the video editor and the settings
     * screen. Each branch updates editedImageList, slideShowJson or reEdit_Id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("EditImageFragment", "onActivityResult() requestCode: " + requestCode + "\tresultCode: " + resultCode);
        switch (requestCode) {
            // An edited entry is merged into slideShowJson by its temporary id. The whole
            // slideshow is set as the activity result, and the grid slot at selectedPos is
            // replaced with the edited entry.
            case RQ_CODE_EDITED_IMAGE://edit images
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("EditImageFragment", "onActivityResult:RQ_CODE_EDITED_IMAGE " + " RESULT_OK");
                    if (data != null && data.hasExtra("selected_json_obj") && data.getSerializableExtra("selected_json_obj") != null) {
                        TemplateJson editedImgJson = (TemplateJson) data.getSerializableExtra("selected_json_obj");
                        updateJsonFromEdit(editedImgJson);
                        Log.i("EditImageFragment", "*******SlideShow Json Display****** " + slideShowJson.toStringForDisplay());

                        try {
                            Intent intent = new Intent();
                            intent.putExtra("selected_json_obj", slideShowJson);
                            // The result is set now, not on leaving, so the caller receives the
                            // latest slideshow however this screen is closed. Any failure in these
                            // steps is printed and ignored.
                            activity.setResult(Activity.RESULT_OK,intent);
                            // Remove and re-insert at the same index keeps the order, so only that
                            // one row needs rebinding.
                            editedImageList.remove(selectedPos);
                            editedImageList.add(selectedPos, editedImgJson);
                            editImageAdapter.notifyItemChanged(selectedPos);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }


                    }
                }

                break;
            // The picker's list is the complete new selection. Entries no longer selected are
            // removed, and selected paths not yet present are appended. For example, a list [a, b]
            // and a pick of [b, c] becomes [b, c], with b keeping its edits.
            case RQ_CODE_GALLERY_LIB_IMAGE://during image selection from gallery
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null && data.hasExtra("EXTRA_RESULT_SELECTION")) {
                            ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                            if (pathList != null && pathList.size() > 0) {
                                // The iterator's own remove is used because the list is changed
                                // while it is being walked.
                                Iterator<TemplateJson> iter = editedImageList.iterator();
                                while (iter.hasNext()) {
                                    boolean isRemove = false;
                                    TemplateJson jsonObj = iter.next();

                                    for(String uris : pathList){
                                        if(jsonObj.getSampleImg().equals(uris))
                                        {
                                            isRemove = true;
                                        }
                                    }

                                    if (!isRemove)
                                        iter.remove();
                                }

                                // Second pass: each picked path is checked against the surviving
                                // entries, and only paths with no match become new entries.
                                for (String path : pathList) {
                                    boolean isMatch = false;
                                    for (TemplateJson jsonObj : editedImageList) {
                                        if (jsonObj.getSampleImg() != null && jsonObj.getSampleImg().length() > 0) {
                                            if (jsonObj.getSampleImg().equals(path)) {
                                                Log.i("EditImageFragment", "Json Updated for " + path);
                                                isMatch = true;
                                            }
                                        }
                                    }
                                    Log.i("EditImageFragment", "onActivityResult:isMatch " + isMatch);
                                    // Each new image triggers a full rebuild of slideShowJson from
                                    // editedImageList, carrying over the existing settings.
                                    if (!isMatch) {
                                        Log.i("EditImageFragment", "New Image Added!! " + path);
                                        editedImageList.add(TemplateJson.createJsonFromBgImage(MediaFileUtils2.toFileUri(path)));
                                        Log.i("EditImageFragment", "[onActivityResult]  editedImageList: "+editedImageList.size());
                                        // Settings are carried over only when both aspect values
                                        // are stored. Missing values fall back to defaults: the
                                        // SlideShowUtility defaults for delay, transition and
                                        // frame rate, 2 for effect_type, and empty strings or 0
                                        // for the rest. Without aspect values, the slideshow is
                                        // rebuilt from the list alone.
                                        if(slideShowJson.getVideoAspectX()!=null && slideShowJson.getVideoAspectY()!=null)
                                        {
                                            Log.i("EditImageFragment", "[onActivityResult] X: "+slideShowJson.getVideoAspectX());
                                            Log.i("EditImageFragment", "[onActivityResult] Y: "+slideShowJson.getVideoAspectY());

                                            x= slideShowJson.getVideoAspectX();
                                            y = slideShowJson.getVideoAspectY();

                                            String sampleVideo = "";
                                            String uniqueId = "";
                                            String videoDuration = "";
                                            long videoDurationMillisec = 0;
                                            String frameFilepath = "";
                                            String musicFilepath = "";
                                            float musicDuration_sec = 0;
                                            int effectId = 0;
                                            int effect_type = 2;
                                            String  effect_name="";
                                            float delayTimeInSec= SlideShowUtility.defaultDelayTime;
                                            float transitionTimeInSec= SlideShowUtility.defaultTransitionTime;
                                            float noOfFramesPerSecond= SlideShowUtility.defaultFrameRate;
                                            boolean isZoomChecked = false;
                                            float zoomValue = 0;
                                            int currZoomType = 0;


                                            if(slideShowJson.getSampleVideo()!=null && slideShowJson.getSampleVideo().length() > 0) {
                                                sampleVideo = slideShowJson.getSampleVideo();
                                                Log.i("EditImageFragment", "[onActivityResult] getSampleVideo: " + slideShowJson.getSampleVideo());
                                            } else
                                            {
                                                Log.i("EditImageFragment", "[onActivityResult] Not Found getSampleVideo");
                                            }

                                            if(slideShowJson.getUniqueId()!=null && slideShowJson.getUniqueId().length() > 0) {
                                                uniqueId = slideShowJson.getUniqueId();
                                                Log.i("EditImageFragment", "[onActivityResult] getUniqueId:" + slideShowJson.getUniqueId());

                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] Not Found getUniqueId");
                                            }

                                            if(slideShowJson.getVideoDuration()!=null && slideShowJson.getVideoDuration().length() > 0) {
                                                videoDuration = slideShowJson.getVideoDuration();
                                                Log.i("EditImageFragment", "[onActivityResult] getVideoDuration: " + slideShowJson.getVideoDuration());
                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] Not Found getVideoDuration");
                                            }

                                            if(slideShowJson.getVideoDurationInMillis()!=null) {
                                                videoDurationMillisec = slideShowJson.getVideoDurationInMillis();
                                                Log.i("EditImageFragment", "[onActivityResult] getVideoDurationInMillis: " + slideShowJson.getVideoDurationInMillis());
                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] Not Found VideoDuratiobMillrsec");
                                            }

                                            if(slideShowJson.getFrameFilePath()!=null && slideShowJson.getFrameFilePath().length() > 0) {
                                                frameFilepath = slideShowJson.getFrameFilePath();
                                                Log.i("EditImageFragment", "[onActivityResult] getFrameFilePath: " + slideShowJson.getFrameFilePath());

                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] Not Found FramFilepath");
                                            }


                                            if(slideShowJson.getMusicFilePath()!=null && slideShowJson.getMusicFilePath().length() > 0) {

                                                musicFilepath = slideShowJson.getMusicFilePath();
                                                Log.i("EditImageFragment", "[onActivityResult]  getMusicFilePath  " + slideShowJson.getMusicFilePath());
                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] Not Found MusicFilePath");
                                            }

                                            if (slideShowJson.getMusicDurationInSec() != null) {

                                                musicDuration_sec = slideShowJson.getMusicDurationInSec();
                                                Log.i("EditImageFragment", "[onActivityResult] MusicDuration: " + slideShowJson.getMusicDurationInSec());

                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] Music getMusicDurationInSec not found");
                                            }

                                            if (slideShowJson.getEffectId() != null) {
                                                effectId = slideShowJson.getEffectId();
                                                Log.i("EditImageFragment", "[onActivityResult] getEffectId: " + slideShowJson.getEffectId());
                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] getEffectId not found");
                                            }

                                            if (slideShowJson.getEffectType() != null) {
                                                effect_type = slideShowJson.getEffectType();
                                                Log.i("EditImageFragment", "[onActivityResult] getEffectType: " + slideShowJson.getEffectType());
                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] getEffectType not found");
                                            }

                                            if (slideShowJson.getEffectName() != null) {
                                                effect_name = slideShowJson.getEffectName();
                                                Log.i("EditImageFragment", "[onActivityResult] getEffectName: " + slideShowJson.getEffectName());
                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] getEffectName not found");
                                            }


                                            if (slideShowJson.getDelayTimeInSec() != null) {
                                                delayTimeInSec = slideShowJson.getDelayTimeInSec();
                                                Log.i("EditImageFragment", "[onActivityResult] getDelayTimeInSec: " + slideShowJson.getDelayTimeInSec());
                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] getDelayTimeInSec not found");
                                            }

                                            if (slideShowJson.getTransitionTimeInSec() != null) {
                                                transitionTimeInSec = slideShowJson.getTransitionTimeInSec();
                                                Log.i("EditImageFragment", "[onActivityResult] getTransitionTimeInSec: " + slideShowJson.getTransitionTimeInSec());
                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] getTransitionTimeInSec not found");
                                            }

                                            if (slideShowJson.getNoOfFramesPerSecond() != null) {
                                                noOfFramesPerSecond = slideShowJson.getNoOfFramesPerSecond();
                                                Log.i("EditImageFragment", "[onActivityResult] getNoOfFramesPerSecond: " + slideShowJson.getNoOfFramesPerSecond());
                                            } else {
                                                Log.i("EditImageFragment", "[onActivityResult] getNoOfFramesPerSecond not found");
                                            }

                                            if(slideShowJson.getCurrZoomType()!=0)
                                            {
                                                Log.i("EditImageFragment", "onActivityResult:!=0 ");
                                                currZoomType = slideShowJson.getCurrZoomType();
                                                isZoomChecked = slideShowJson.isZoomChecked();
                                                zoomValue = slideShowJson.getZoomValue();
                                            }
                                            else
                                            {
                                                Log.i("EditImageFragment", "onActivityResult:=0 ");
                                                currZoomType = slideShowJson.getCurrZoomType();
                                                isZoomChecked = slideShowJson.isZoomChecked();
                                                zoomValue = slideShowJson.getZoomValue();
                                            }

                                            // reEdit_Id is passed in, so the rebuilt slideshow
                                            // stays linked to the same stored record.
                                            slideShowJson= SlideShowJson.createVideoJsonFromImages(editedImageList,x,y,musicFilepath,musicDuration_sec,reEdit_Id,sampleVideo,uniqueId,videoDuration,videoDurationMillisec,frameFilepath,effectId,effect_type,effect_name,delayTimeInSec,transitionTimeInSec,noOfFramesPerSecond,isZoomChecked,zoomValue,currZoomType);
                                            Log.i("EditImageFragment", "[onActivityResult] All value inserted SuccessFully");

                                        } else {
                                            Log.i("EditImageFragment", "[onActivityResult] Else");
                                            slideShowJson = SlideShowJson.createVideoJsonFromImages(editedImageList);
                                        }
                                    }
                                }
                                // After merging, the ids are renumbered and a new adapter is bound
                                // over the merged list, which also refreshes the button, the grid
                                // and the menu.
                                setUniqueIdToImages();
                                setupImageAdapter();
                            } else {

                                // An OK result with an empty selection closes the whole screen.
                                if (activity != null) {
                                    activity.finish();
                                }
                            }
                        } else {
                            // An OK result without a selection extra closes the screen only when
                            // no images are held yet, so a user who already has images stays here.
                            if (activity != null && (editedImageList == null || editedImageList.size() == 0)) {
                                activity.finish();
                            }
                        }
                        break;
                    // Cancelling the picker follows the same rule: the screen closes only if it
                    // has no images at all.
                    case Activity.RESULT_CANCELED:
                        if (activity != null && (editedImageList == null || editedImageList.size() == 0)) {
                            activity.finish();
                        }
                        break;
                }
                break;
            // The video editor may have created or changed the stored record, so its id replaces
            // reEdit_Id and is written onto the JSON; -1 is used when the extra cannot be read as
            // an int.
            case RQ_CODE_VIDEO_EDITOR:
                if (resultCode == Activity.RESULT_OK && data!=null && data.hasExtra("re_edit_id") && data.getSerializableExtra("re_edit_id") !=null) {
                    reEdit_Id = data.getIntExtra("re_edit_id",-1);
                    slideShowJson.setReEdit_Id(reEdit_Id);
                    Log.i("EditImageFragment", "onActivityResult:re_EditId " + reEdit_Id);
                }
                break;
            // Returning from app settings repeats the permission request, which opens the picker
            // if access is now granted.
            case 123:
                requestStoragePermissions();
                break;
        }
    }

    /**
     * Finds the first entry in slideShowJson's sequence whose temporary id equals the edited
     * entry's id, copies all values onto it and stops. For example, after numbering 1..3, an
     * edited entry with id 2 updates the second entry. With no match, or no sequence, nothing
     * changes.
     */
    private void updateJsonFromEdit(TemplateJson editedImgJson) {
        Log.i("EditImageFragment", "[updateJson] tempUniqueId:" + editedImgJson.getTemp_unique_Id());
        if (slideShowJson != null && slideShowJson.getImageSequence() != null && slideShowJson.getImageSequence().size() > 0) {
            for (TemplateJson jsonObj : slideShowJson.getImageSequence()) {
                Log.i("EditImageFragment", "[updateJson] getTemp_unique_Id:" + jsonObj.getTemp_unique_Id());
                // Entries without an id are skipped, so an edited entry with a null id never
                // matches anything.
                if (jsonObj.getTemp_unique_Id() != null && jsonObj.getTemp_unique_Id().equals(editedImgJson.getTemp_unique_Id())) {
                    jsonObj.setAllValue(editedImgJson);
                    Log.i("EditImageFragment", "[updateJson]editedImgJson:" + editedImgJson.toString());
                    return;
                }
            }
        }
    }



    /**
     * Starts the save flow: at least AppConfig.minImageCount images are required. It then shows a
     * progress bar and caches each image, moving on to the video editor when all are done. Too few
     * images show a Snackbar with that minimum filled in.
     */
    public void getFinalImageList() {
        Log.i("EditImageFragment", "getFinalImageList()" + editedImageList);
        if ((editedImageList != null) && editedImageList.size() >= AppConfig.minImageCount) {
            showProgressBarWithoutHide();
            cacheImages(editedImageList, true);
        } else {
            Snackbar.make(btnSelectPhoto, String.format(getString(R.string.obgallerylib_min_selection), AppConfig.minImageCount), Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Same flow as the select button: permissions first, then the picker with the current images
     * preselected.
     */
    public void addNewImage() {
        Log.i("EditImageFragment", "addNewImage() ");
        requestStoragePermissions();
    }

    /**
     * Handles one entry per call and then calls itself with count increased by one. Entries that
     * are already file URIs are skipped. Other entries are fetched by name from a fixed remote
     * base into a folder named after the app, or reused if the file is already there, and their
     * image is replaced with the local file URI. When count reaches the list size, gotoVideoEditor
     * runs.
     */
    private void cacheImages(final ArrayList<TemplateJson> jsonListObj, final boolean isFromLocal) {
        try {
            if (storage != null) {
                Log.i("EditImageFragment", "cacheImages: count: "+count);
                Log.i("EditImageFragment", "cacheImages: jsonListObj: "+jsonListObj.size());

                // A count above the list size means the list shrank since an earlier run. For
                // example, count 4 after a full run on four images, then one removed: count
                // becomes 3, equals the size, and the video editor opens at once.
                if (count > jsonListObj.size()) {
                    Log.i("EditImageFragment", "[cacheImages] Count? > jsonlist_obj");
                    count = jsonListObj.size();
                }
                if (count == jsonListObj.size()) {
                    Log.i("EditImageFragment", "[cacheImages] count==jsonListObj");
                    gotoVideoEditor();
                    return;
                }

                // All later steps read the entry at count, so count must not change while a
                // download for it is in progress.
                final String fileName = jsonListObj.get(count).getSampleImg();
                Log.i("EditImageFragment", "[cacheImages] FileName:" + fileName);
                // A file URI is already local, so it is counted and the chain moves on with no
                // storage access.
                if (fileName.startsWith("file://")) {
                    count += 1;
                    Log.i("EditImageFragment", "[cacheImages] COUNT: FIRST : "+count);
                    cacheImages(jsonListObj, isFromLocal);
                    return;
                } else {
                    // The stored name serves both as the remote file name and as the local file
                    // name under parentPath.
                    final String parentPath = storage.getStoragePath() + "/" + BusinessCardApplication.appName;
                    final String fetchURL = "https://cdn.example/resource/" + fileName;
                    boolean isCreate = storage.createFolder(parentPath);
                    boolean isFileExist = storage.fileExists(parentPath + "/" + fileName);
                    Log.e("EditImageFragment", "Image Cache Folder Path  : " + parentPath + " IS CREATE : " + isCreate);
                    Log.e("EditImageFragment", "Image URL : " + fetchURL);
                    Log.e("EditImageFragment", "Image File Name : " + fileName);
                    Log.e("EditImageFragment", "Saved File Exist ? " + isFileExist);
                    // A download happens only for files not yet on disk; the else branch reuses an
                    // existing copy immediately.
                    if (!isFileExist) {
                        PRDownloader.download(fetchURL, parentPath, fileName).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                Log.e("EditImageFragment", " PRDownloader onStartOrResume");
                            }
                        }).setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {
                                Log.e("EditImageFragment", " PRDownloader onPause");
                            }
                        }).setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                Log.e("EditImageFragment", " PRDownloader onCancel");
                            }
                        }).setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                Log.e("EditImageFragment", " PRDownloader onProgress " + progress);
                            }
                        }).start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // Completes asynchronously, so the chain continues from the
                                // download callback rather than from the original call.
                                String savedImgPath = MediaFileUtils2.toFileUri(parentPath + "/" + fileName);
                                Log.i("EditImageFragment", "Image saved at:" + savedImgPath);
                                Log.e("EditImageFragment", "Saved File Exist ? " + storage.fileExists(parentPath + "/" + fileName));
                                // Entries with an empty or null image stop the chain here, with no
                                // progress change and no further calls.
                                if (jsonListObj.get(count).getSampleImg() != null && !jsonListObj.get(count).getSampleImg().equals("")) {
                                    jsonListObj.get(count).setSampleImg(savedImgPath);
                                    count += 1;
                                    Log.i("EditImageFragment", "[onDownloadComplete] COUNT: "+count);
                                    cacheImages(jsonListObj, isFromLocal);
                                    Log.e("EditImageFragment", " Json Update Success Fully " + new Gson().toJson(slideShowJson));
                                }
                            }

                            // A failed download hides the progress and ends the chain with count
                            // still pointing at this entry, so the next getFinalImageList call
                            // retries from this entry.
                            @Override
                            public void onError(Error error) {
                                hideProgressBar();
                                Log.e("EditImageFragment", " PRDownloader onError  is From Local : " + isFromLocal);
                                if (error.isConnectionError()) {
                                    Log.e("EditImageFragment", "No internet connection");
                                } else if (error.isServerError()) {
                                    Log.e("EditImageFragment", "We are unable to connect with server. Please try again !");
                                }
                            }
                        });
                    } else {
                        // Same result as a completed download: the entry now points at the local
                        // file and the chain continues with the next index.
                        String savedImgPath = MediaFileUtils2.toFileUri(parentPath + "/" + fileName);
                        Log.e("EditImageFragment", " Image Already Exist " + savedImgPath);
                        if (jsonListObj.get(count).getSampleImg() != null && !jsonListObj.get(count).getSampleImg().equals("")) {
                            jsonListObj.get(count).setSampleImg(savedImgPath);
                            count += 1;
                            Log.i("EditImageFragment", "[cacheImages] COUNTER LAST:"+count);
                            cacheImages(jsonListObj, isFromLocal);
                            Log.e("EditImageFragment", "Json Update Success Fully " + new Gson().toJson(slideShowJson));
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Final step of the save flow. It writes the list into the slideshow, makes sure a stored
     * record exists, and either returns the slideshow to the caller or starts the video editor.
     */
    private void gotoVideoEditor() {
        hideProgressBar();
        // Writing the list is needed because slideShowJson can hold a different list object than
        // editedImageList after a rebuild.
        slideShowJson.setImageSequence(editedImageList); //setup final image list
        // Same rule as in goToEditor: the first save serialises the slideshow with Gson and stores
        // it, then keeps the returned id on both the field and the JSON.
        if (reEdit_Id == -1) {
            Log.i("EditImageFragment", "goToVideoEditor:reEdit_Id==-1 ");
            reEdit_Id = Integer.valueOf(reEditDAO.insertJson(new Gson().toJson(slideShowJson)));
            slideShowJson.setReEdit_Id(reEdit_Id);
        }

        Intent intent = new Intent(activity, VideoEditorActivity.class);
        intent.putExtra("video_json", slideShowJson);
        // The id on the JSON is preferred and the field is used only when the JSON has none; both
        // are the same right after the insert above.
        intent.putExtra("re_edit_id", slideShowJson.getReEdit_Id() != null ? slideShowJson.getReEdit_Id() : reEdit_Id);
        intent.putExtra("sample_width", sample_width);
        intent.putExtra("sample_height", sample_height);

        // In edit mode, the caller already has a video editor open, so the slideshow is returned
        // as its result; otherwise a new editor is started, and its re-edit id comes back under
        // RQ_CODE_VIDEO_EDITOR.
        if (isEdit) {
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        } else {
            startActivityForResult(intent, RQ_CODE_VIDEO_EDITOR);
        }

    }


    /**
     * Unbinds the adapter so the RecyclerView no longer holds it once the fragment leaves its
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (editImageAdapter != null && listAllImage != null) {
            listAllImage.setAdapter(null);
            editImageAdapter = null;
        }

    }

    /**
     * Same unbinding as onDetach, for the case where destruction runs while the adapter is still
     * bound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (editImageAdapter != null && listAllImage != null) {
            listAllImage.setAdapter(null);
            editImageAdapter = null;
        }
    }

    /**
     * Back navigation always returns the current slideshow with RESULT_OK, so the caller sees
     * every change made here, then closes the host activity.
     */
    public void onBackPress() {
        if(AppUtils.isContextAlive(activity) && isAdded())
        {
            Intent intent = new Intent();
            intent.putExtra("selected_json_obj", slideShowJson);
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        }
    }
}
