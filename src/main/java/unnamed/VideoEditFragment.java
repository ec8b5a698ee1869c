/*
 * Lets the user choose one of three video edits (GIF, trim or compress), get a source video from
 * the camera or the gallery, and send it on to the next screen. The chosen edit is held in
 * selectedOpt (1 GIF, 2 trim, 3 compress). It is set either from the "video_opt" argument or from
 * a button tap, and either way a Capture/Gallery dialog follows. Both sources check permissions
 * through Dexter and start their picker with request code 666. onActivityResult turns the returned
 * URI into a path, rejects non-mp4 files, copies paths that contain a space to a temp file on a
 * background task, and then calls performVideoEdit. Trimming goes through TrimmerActivity, whose
 * results return as codes 777 (trim) and 888 (GIF), and returning from the settings page (570 or
 * 255) retries the same source.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.videotrimmer.TrimmerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import androidx.appcompat.app.AlertDialog;

public class VideoEditFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "VideoEditFragment";

    private LinearLayout btnCompress, btnTrim, btnGIF;
    /**
     * Current edit: -1 none, 1 GIF, 2 trim, 3 compress. performVideoEdit reads it only after the
     * picker or trimmer returns, so it must keep its value across that round trip.
     */
    private int selectedOpt = -1;

    private VideoPickerCallback videoPickerCallback;
    private VideoPicker videoPicker;
    private CameraVideoPicker cameraVideoPicker;
    private String filePath;

    private AdvertiseHandler advertiseHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because onCreateView loads the native ad through it, so it must
        // exist before the view is built.
        advertiseHandler = new AdvertiseHandler(baseActivity);

        setToolbarTitle("Select an Edit Option");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A caller can preselect the edit through the "video_opt" argument; onViewCreated then
            // opens the source dialog at once instead of waiting for a tap.
            selectedOpt = bundle.getInt("video_opt", -1);
        }

        Log.i(TAG, "selectedOpt: " + selectedOpt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_edit, container, false);

        btnCompress = (LinearLayout) view.findViewById(R.id.btnCompress);
        btnTrim = (LinearLayout) view.findViewById(R.id.btnTrim);
        btnGIF = (LinearLayout) view.findViewById(R.id.btnGIF);

        FrameLayout adplaceholder = view.findViewById(R.id.fl_adplaceholder);
        ViewGroup nativeView = view.findViewById(R.id.layNativeView);

        advertiseHandler.loadNativeAd(adplaceholder, nativeView, R.string.native_ad1_video_export, 3);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All three buttons route to onClick, and the branches differ only in the option number
        // they store.
        btnGIF.setOnClickListener(this);
        btnTrim.setOnClickListener(this);
        btnCompress.setOnClickListener(this);

        // -1 means no option was passed, so the user must tap a button first.
        if (selectedOpt != -1) {
            showOptionDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // The option numbers don't follow button order (GIF is 1, trim 2, compress 3);
        // performVideoEdit switches on these same numbers, so both places must change together.
        switch (v.getId()) {

            case R.id.btnTrim:
                selectedOpt = 2;
                showOptionDialog();
                break;

            case R.id.btnGIF:
                selectedOpt = 1;
                showOptionDialog();
                break;

            case R.id.btnCompress:
                selectedOpt = 3;
                showOptionDialog();
                break;
        }
    }

    private void showOptionDialog() {
        try {
            ArrayList<String> optList = new ArrayList<String>();
            optList.add("Capture Video");
            optList.add("Gallery");

            // List positions 0 and 1 map to capture and gallery in the callback below, so
            // reordering optList means changing that switch too.
            ListPickerDialog dialog = ListPickerDialog.newInstance((ArrayList<String>) optList, "Select option");
            dialog.setCallback(new DialogCallback() {
                @Override
                public void onDialogClick(DialogInterface dialogInterface, int which, Object selectedValue) {
                    switch (which) {
                        case 0:
                            captureVideo();
                            break;

                        case 1:
                            pickVideoFromGallery();
                            break;
                    }
                }
            });
            // The dialog is only shown while the activity is alive and the fragment is attached;
            // any throwable from building or showing it is logged and dropped.
            if (AppUtils.isContextAlive(baseActivity) && this.isAdded())
                ListPickerDialog.show(dialog, baseActivity);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /************************************************************************************************
     ** Pick Video From Gallery ***
     ************************************************************************************************/
    private void pickVideoFromGallery() {
        // Asks for read and write storage permissions. If all are granted, a chooser opens for an
        // openable mp4 item with code 666; if any is permanently denied, a settings dialog of type
        // 1 follows. A plain denial that isn't permanent does neither.
        Dexter.withActivity(baseActivity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    Log.i(TAG, "onPermissionsChecked: IF");
                    Intent intent = new Intent();
                    // setTypeAndNormalize lowercases the MIME type before setting it, so the
                    // chooser filters on "video/mp4".
                    intent.setTypeAndNormalize("video/mp4");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    startActivityForResult(Intent.createChooser(intent, "Select Video"), 666);
                }
                if (report.isAnyPermissionPermanentlyDenied()) {
                    Log.i(TAG, "onPermissionsChecked: DENIED");
                    showPermissionDialog(1);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Goes straight on to the system prompt without showing any rationale of its own.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Log.i(TAG, "onError: Error ");
            }
        }).onSameThread().check();
    }

    /************************************************************************************************
     ** Capture Video Camera ***
     ************************************************************************************************/

    private void captureVideo() {
        // Same pattern as the gallery flow but adds CAMERA. It uses the same code 666, so captured
        // and picked videos share one result path, and a permanent denial leads to settings dialog
        // type 2.
        if (AppUtils.isContextAlive(baseActivity)) {
            Dexter.withActivity(baseActivity)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        Log.i(TAG, "onPermissionsChecked: IF");

                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        startActivityForResult(intent, 666);
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Log.i(TAG, "onPermissionsChecked: DENIED");
                        showPermissionDialog(2);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    Log.i(TAG, "onError: Error ");
                }
            }).onSameThread().check();
        }
    }

    /**
     * type 1 means gallery and 2 means camera. It picks the settings helper and therefore the
     * request code, so the retry after returning from settings repeats the same source; any other
     * type only closes the dialog.
     */
    private void showPermissionDialog(final int type) {
        if (AppUtils.isContextAlive(baseActivity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
            builder.setTitle("Need Permissions !");
            builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
            builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (type == 1) {
                        openAppSettingsForGallery();
                    } else if (type == 2) {
                        openAppSettingsForCamera();
                    }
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

    private void openAppSettingsForGallery() {
        if (AppUtils.isContextAlive(baseActivity)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", baseActivity.getPackageName(), null);
            intent.setData(uri);
            // Code 570 makes onActivityResult call pickVideoFromGallery again on return, which
            // checks the permissions afresh. The settings page's result code isn't read, so the
            // retry runs however the user leaves.
            startActivityForResult(intent, 570);
        }
    }

    private void openAppSettingsForCamera() {
        if (AppUtils.isContextAlive(baseActivity)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", baseActivity.getPackageName(), null);
            intent.setData(uri);
            // Code 255 makes onActivityResult call captureVideo again on return, in the same way
            // as 570 does for the gallery.
            startActivityForResult(intent, 255);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 777 and 888 are trimmer results, 666 is a picked or captured video, and 570 and 255 are
        // returns from app settings.
        switch (requestCode) {
            case 777: // trimmed video
                if (resultCode == Activity.RESULT_OK) {
                    // Both extras must be non-empty before the share screen opens; a missing one
                    // ends the case silently.
                    String trimmedVideoPath = data.getStringExtra("selected_trim_video");
                    String selectedVideoPath = data.getStringExtra("selected_video");

                    if (trimmedVideoPath != null && trimmedVideoPath.length() > 0 && selectedVideoPath != null && selectedVideoPath.length() > 0) {
                        File file = new File(trimmedVideoPath);
                        long durationInMs = MediaFileUtils2.getMediaDuration(baseActivity, file);

                        long lengthInBytes = file.length();
                        // Integer division rounds down, so 1,536 bytes logs as 1 KB.
                        long lengthInKb = (lengthInBytes / 1024);

                        Log.e(TAG, "RQ_CODE_TRIM_VIDEO_RESULT is " + trimmedVideoPath + "\tisFileExist : " + new File(trimmedVideoPath).exists() + "\tSize : " + lengthInKb);
                        // A trimmed video goes straight to the share screen; option 2 has no
                        // further step.
                        openShareActivity(trimmedVideoPath);
                    }
                }
                break;
            case 888: // video trimmed for a GIF
                if (resultCode == Activity.RESULT_OK) {
                    String trimmedVideoPath = data.getStringExtra("selected_trim_video");
                    // The trimmed clip goes back into performVideoEdit while selectedOpt is still
                    // 1. A 29 s result is not over 30, so it passes on to BaseFragmentActivity
                    // rather than looping into the trimmer again.
                    if (trimmedVideoPath != null && trimmedVideoPath.length() > 0) {
                        File file = new File(trimmedVideoPath);
                        long durationInMs = MediaFileUtils2.getMediaDuration(baseActivity, file);

                        // Whole seconds rounded down: 29,800 ms gives 29.
                        long durationInSec = durationInMs / 1000;

                        long lengthInBytes = file.length();
                        long lengthInKb = (lengthInBytes / 1024);

                        Log.e(TAG, "RQ_CODE_TRIM_GIF_RESULT is " + trimmedVideoPath + "\nisFileExist : " + new File(trimmedVideoPath).exists()
                                + "\nlengthInBytes : " + lengthInBytes + "\ndurationInSec is " + durationInSec + "\nsize(kb) : " + lengthInKb);
                        Log.e(TAG, "RQ_CODE_TRIM_GIF_RESULT is " + trimmedVideoPath + "\tisFileExist : " + new File(trimmedVideoPath).exists());

                        performVideoEdit(trimmedVideoPath);
                    }
                }
                break;

            case 666: // picked or captured video
                if (resultCode == Activity.RESULT_OK) {

                    Uri viedoUri = data.getData();
                    if (viedoUri != null) {
                        Log.e(TAG, "RQ_CODE_PERFORM_ACTION Media captured @" + viedoUri);

                        // The content URI is turned into a file path, because every later step
                        // works on paths and File objects.
                        String video_path = MediaFileUtils2.getPathFromUri(baseActivity, viedoUri);

                        Log.i(TAG, "Content Provider Path : " + video_path);

                        // Check for Video File
                        if (!isMp4File(video_path)) return;

                        Log.e(TAG, "Is Media File Exist ? " + new File(video_path).exists());

                        // A path with a space is not passed on as it is. CopyFileTask copies it to
                        // a temp file and then reaches performVideoEdit from onPostExecute on the
                        // main thread, with a progress bar shown meanwhile.
                        if (video_path.contains(" ")) {
                            Log.e(TAG, "video_path contains space");
                            new CopyFileTask().execute(new String[]{video_path});
                        } else {
                            performVideoEdit(video_path);
                        }
                    } else {
                        Snackbar.make(btnTrim, getString(R.string.toast_cannot_retrieve_selected_video), Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            case 570: {
                pickVideoFromGallery();
            }
            break;
            case 255: {
                captureVideo();
            }
            break;
        }
    }

    private boolean isMp4File(String video_path) {
        Log.i(TAG, "Content Provider Path : " + video_path);
        // Validity is decided by MediaFileUtils2 against "mp4". On failure a long snackbar
        // explains it, and false makes the caller stop.
        if (!MediaFileUtils2.isValidVideoUrl(video_path, "mp4")) {
            Snackbar.make(btnTrim, R.string.err_edit_video_mp4, Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Progress is shown in onPreExecute on the main thread, doInBackground does the copy off it,
     * and onPostExecute hides the progress and hands the new path to performVideoEdit. As an inner
     * class it reaches the fragment's baseActivity and methods directly.
     */
    class CopyFileTask extends AsyncTask {

        String sourcePath = "";

        private CopyFileTask() {
        }

        @Override
        protected Object doInBackground(Object[] sources) {
            return copyToTempFile((String[]) sources);
        }

        @Override
        protected void onPostExecute(Object resultPath) {
            onCopyFinished((String) resultPath);
        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "[onPreExecute] ");
            super.onPreExecute();
            showProgressBarWithoutHide();
        }

        protected String copyToTempFile(String... sources) {
            Log.i(TAG, "[doInBackground] ");
            // The caller passes exactly one path, so only sources[0] is read.
            sourcePath = sources[0];
            if (AppUtils.isContextAlive(baseActivity)) {
                String dir = MediaFileUtils2.createInternalFolder(BusinessCardApplication.appName, baseActivity);
                // A source such as "/a b/clip.mp4" becomes "<dir>/tmp.mp4", with the extension
                // taken from the source. Every copy uses the same name.
                String tmpPath = dir + File.separator + "tmp." + MediaFileUtils2.getExtension(sourcePath);
                return MediaFileUtils2.copyFile2(sourcePath, tmpPath);
            } else {
                // With the activity gone no copy is made; the null then reaches performVideoEdit,
                // whose guard shows the failure snackbar.
                return null;
            }
        }

        protected void onCopyFinished(String resultPath) {
            Log.i(TAG, "[onPostExecute] ");
            super.onPostExecute(resultPath);
            hideProgressBar();

            Log.i(TAG, "CopyFileTask() onPostExecute: " + resultPath);
            performVideoEdit(resultPath);
        }

    }

    private void performVideoEdit(String video_path) {
        Log.i(TAG, "performVideoEdit for " + selectedOpt + " of " + video_path);
        // This guard covers every entry point (direct pick, copied temp file, GIF trim result): a
        // null, empty or missing path stops here with a snackbar.
        if (video_path == null || video_path.isEmpty() || !MediaFileUtils2.createValidFile(video_path).exists()) {
            Snackbar.make(btnTrim, R.string.err_failed_to_pick_video, Snackbar.LENGTH_LONG).show();
            return;
        }

        switch (selectedOpt) {
            case 1: { //gif
                // The duration is in whole seconds. A clip over 30 s goes first to the trimmer,
                // capped at 29 s, and returns as code 888: 45 s is trimmed first, while exactly 30
                // s goes on directly.
                long duration = MediaFileUtils2.getMediaDuration(baseActivity, MediaFileUtils2.createValidFile(video_path)) / 1000;
                Log.i(TAG, "performVideoEdit: duration: " + duration);

                if (duration > 30) {
                    Intent intent = new Intent(baseActivity, TrimmerActivity.class);
                    intent.putExtra("selected_video", video_path);
                    intent.putExtra("selected_trim_video", SlideShowUtility.getTempGifVideoPath(baseActivity));
                    intent.putExtra("max_trim_video_duration", 29);
                    intent.putExtra("is_from_gif", true);
                    startActivityForResult(intent, 888);

                } else {
                    // Clips short enough for a GIF go to BaseFragmentActivity with the option and
                    // path in the "bundle" extra, the same hand-off compress uses.
                    Intent shareImgActivity = new Intent(baseActivity, BaseFragmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_opt", selectedOpt);
                    bundle.putString("img_path", video_path);
                    shareImgActivity.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                    shareImgActivity.putExtra("bundle", bundle);
                    startActivity(shareImgActivity);
                }
                break;
            }

            case 2:
                // Trim checks size and duration in startTrimActivity before opening the trimmer.
                startTrimActivity(video_path);
                break;

            case 3: { //compress
                // Compress has no pre-check beyond the guard above and hands the path on at once.
                Intent shareImgActivity = new Intent(baseActivity, BaseFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_opt", selectedOpt);
                bundle.putString("img_path", video_path);
                shareImgActivity.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                shareImgActivity.putExtra("bundle", bundle);
                startActivity(shareImgActivity);

                break;
            }

            // -1 or any unknown option does nothing once the file check has passed.
            default:
                break;
        }
    }

    private void startTrimActivity(String filePath) {
        Log.i(TAG, "startTrimActivity: " + filePath);
        // This repeats performVideoEdit's existence check with a different message, since it does
        // not rely on the caller having checked.
        if (filePath == null || filePath.isEmpty() || !MediaFileUtils2.createValidFile(filePath).exists()) {
            Snackbar.make(btnTrim, getString(R.string.toast_cannot_retrieve_selected_video), Snackbar.LENGTH_SHORT).show();
            return;
        }
        File file = MediaFileUtils2.createValidFile(filePath);
        long duration = MediaFileUtils2.getMediaDuration(baseActivity, file) / 1000;
        long length = file.length() / 1024;
        Log.i(TAG, "Selected Video Duration : " + duration);
        Log.i(TAG, "Selected Video Size : " + length);

        // The clip is refused only when it is both under 3 s and under 10 KB. So 2 s at 50 KB
        // passes, and 2 s at 8 KB shows the already-trimmed message.
        if (!(duration >= 3 || length >= 10)) {
            Snackbar.make(btnTrim, R.string.err_edit_video_already_trimmed, Snackbar.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(baseActivity, TrimmerActivity.class);
        intent.putExtra("selected_video", filePath);
        // The output path comes from createTrimOutputPath; the result comes back as code 777 with
        // the "selected_trim_video" extra that onActivityResult reads.
        intent.putExtra("selected_trim_video", SlideShowUtility.createTrimOutputPath());
        // The maximum trim length is the clip's full length in whole seconds.
        intent.putExtra("max_trim_video_duration", (int) duration);
        startActivityForResult(intent, 777);
    }

    private void openShareActivity(String trimmedVideoPath) {
        Intent shareImgActivity = new Intent(baseActivity, ShareImgActivity.class);
        shareImgActivity.putExtra("img_path", trimmedVideoPath);
        // The current screen orientation and a video_type of 2 go along with the trimmed path.
        shareImgActivity.putExtra("orientation", getResources().getConfiguration().orientation);
        shareImgActivity.putExtra("video_type", 2);
        startActivity(shareImgActivity);
    }
}
