/*
 * Lets the user build an ordered list of video clips, preview any one of them, and join them into
 * a single 480x640 MP4 with FFmpeg. Clips arrive through the fragment arguments or the video
 * picker and live in movieList, which the horizontal MergeImageAdapter strip shares, so dragging,
 * swiping and picking all edit one list. The merge button, or performAction from the host, runs
 * concatenate to build the FFmpeg command, and runFfmpegCommand's callbacks then drive the
 * exporting dialog and open the share screen. isSaveProcessStart blocks a second export while one
 * runs, and videoDurationInMillis supplies the progress denominator.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnVideoSizeChangedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.snackbar.Snackbar;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.view.MyCardView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Serves as the picker's result callback, the click handler for the play, add and merge controls,
 * and the event listener of the music ExoPlayer; every Player.EventListener method near the end
 * has an empty body.
 */
public class VideoMergeFragment extends BaseFragment implements VideoPickerCallback, View.OnClickListener, Player.EventListener {

    public static final String TAG = "VideoMergeFragment";
    public static final int RQ_CODE_STORAGE_PERMISION = 1234;
    public static final int CROP_VIDEO_ACTIVITY_REQUEST_CODE = 234;

    private AdvertiseHandler advertiseHandler;
    private Button btn;
    /**
     * Total clip length in milliseconds: read from the arguments, grown by each picked video's
     * duration in onVideosChosen, and copied into videoDurationInMillis by onViewCreated.
     */
    private long time;
    private boolean isReverse;
    RelativeLayout linearview;
    private RecyclerView recyclerView;
    private MergeImageAdapter mAdapter;
    private Button btnApplyTool;
    private ImageView btnRemove;
    private ImageView btnList;
    Long duration;
    StorageHelper storage;
    private Context mContext;
    Context mBase;
    private TextView emptyView;
    private ImageView empty_video;
    private LinearLayout merge_empty_video_view;
    private VideoView videoView;
    private MediaController mediaControls;
    private final int position = 0;
    boolean isFail = false;
    String title, path;
    Bitmap bmThumbnail;
    int index, vHeight, vWidth;
    private AlertDialog dialog;
    private FfmpegTask fFtask;
    private OnVideoSizeChangedListener aspectRatioListener;
    File file;
    /**
     * output1 is the path of the export in progress; runFfmpegCommand sets it, the dialog's Cancel
     * button deletes that file, and onFinish hands it to the share screen.
     */
    String OutPath = "", output1 = "";
    private ProgressDialog progress;
    /**
     * Highest export percentage shown so far; onProgress ignores lower readings so the bar never
     * moves backwards, and onStart, onFailure, onSuccess and onFinish all reset it to 0.
     */
    private int tempProgress = 0;
    long startTime = 0, endTime = 0;
    /**
     * True while an export is under way; set in onStart and onProgress, cleared on failure,
     * success, finish, cancel and share-screen launch, and checked before any new merge starts.
     */
    private boolean isSaveProcessStart = false;
    /**
     * Length in milliseconds that parseProgress divides FFmpeg's time= reading by; concatenate
     * resets it and sums the durations of the clips being merged, and the share screen receives it
     * as the video duration.
     */
    private long videoDurationInMillis = 0;
    private ProgressBar progressBar;
    /**
     * Operation code from the arguments; 11 is the merge mode, which sets the Merge Video title,
     * picks several videos at once and lets perform and performAction export.
     */
    private int selectedOpt;
    private Button removeBtn, mergeBtn;
    /**
     * Ordered clips to merge; the same list object is handed to MergeImageAdapter, so every change
     * here must be followed by an adapter notify call for the strip to match.
     */
    private ArrayList<MergeClip> movieList = new ArrayList<>();
    private ImageView ivPlayPause;
    private List<MergeClip> movieList1 = new ArrayList<>();
    private int SelectedOpt = -1;
    String maincmg;
    String part1Cmd = "", part2Cmd = "", part3cmd = "", part4cmd = "";
    private String originalSound = "", originalSound1 = "", musicFilePath = "";
    private String VIDEO_PATH = null, VIDEO_PATH1 = null, img = null, EXT = "";
    ImageView btnad;
    String internal_path = "";
    private float audioDuration = 0.0f;
    private String audioPath = "";
    private String audio_list = "";
    private boolean isFromShare = false;
    private FrameLayout frameLayout;
    /**
     * Separate player meant for background music; it only starts when musicFilePath is non-empty,
     * and the preview is muted while it plays.
     */
    private SimpleExoPlayer exoPlayer;
    private ExtractorMediaSource.Factory audioSource;
    private ImageLoader imageLoader;
    private GifImageView imageViewTest;

    private VideoPicker videoPicker;
    private VideoPickerCallback videoPickerCallback;
    private CameraVideoPicker cameraVideoPicker;
    private VideoPicker videoPickerMerge;
    private int pickerType;
    private String pickerPath;

    public static final int REQUEST_GET_SINGLE_FILE = 1;
    private ProgressBar exportProgressBar;
    private TextView exportProgressText;
    private TextView textSize, textTime, textTimeSelection;


    @Override
    public void onAttach(Activity activity) {
        // Created here, before onViewCreated runs, so showBannerAd finds it ready.
        super.onAttach(activity);
        advertiseHandler = new AdvertiseHandler(activity);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new GlideImageLoader(baseActivity);
        audio_list = AppConstants.getAudioTextFile(baseActivity).getAbsolutePath();
        Log.i(TAG, "[onCreate]audio_list:--> " + audio_list);
        // Reads what the launching screen sent: the operation code, the starting total time, an
        // image path, the clip list and a reverse flag.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Log.i(TAG, "onCreate: bundle====");
            selectedOpt = arguments.getInt("video_opt");
            time = arguments.getLong("time");
            img = arguments.getString("image_path");
            // Replaces the initial empty list with the one passed in, so the adapter built later
            // in onCreateView shows these clips straight away.
            movieList = (ArrayList<MergeClip>) arguments.getSerializable("video_path");
            isReverse = arguments.getBoolean("reverse_screen");
            Log.i(TAG, "onCreate: selectedOpt" + selectedOpt);
            Log.i(TAG, "onCreate: Video Path " + movieList);
            Log.i(TAG, "onCreate: ArrayList === " + movieList.size());
            if (VIDEO_PATH != null && !VIDEO_PATH.isEmpty() && movieList  != null) {
                if (img != null && !img.isEmpty()) {
                    EXT = MediaFileUtils2.getFileExtension(VIDEO_PATH);
                    Log.i(TAG, "onCreate: Video path is ===>> "+VIDEO_PATH);
                }
            }
            if (selectedOpt == 11) {
                Log.i(TAG, "[onCreate] Mrege Video::::::: " + selectedOpt);
                setToolbarTitle("Merge Video");
            }
        }else {
            Log.i(TAG, "onCreate: bundle null ====");
        }
        //hide save icon at menu
        BaseFragmentActivity.showSaveItem = false;
        // Forces the options menu to be rebuilt so the cleared showSaveItem flag takes effect.
        baseActivity.invalidateOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_video_merge_view, container, false);
        storage = new StorageHelper(getActivity());
        // Folder under the storage root that picked videos are copied into; onVideosChosen points
        // new list entries at files in it.
        internal_path = storage.getRootDir() + "/audioVideoTool";
        textTime = view.findViewById(R.id.textTime);
        textTimeSelection = view.findViewById(R.id.textTimeSelection);
        textSize = view.findViewById(R.id.textSize);
        merge_empty_video_view = view.findViewById(R.id.emptyView1);
        frameLayout = view.findViewById(R.id.bannerAdView);
        // Builds the music player before the preview is wired up; musicFilePath is still empty at
        // this point.
        initMusicPlayer();
        videoView = view.findViewById(R.id.videoView);
        ivPlayPause = view.findViewById(R.id.ivPlay_Pause);
        MyCardView videoCardView = view.findViewById(R.id.layoutFHostFront);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerView);
        linearview = view.findViewById(R.id.linearview);
        btnad = view.findViewById(R.id.btnadd);
        mergeBtn = view.findViewById(R.id.btnmerge);
        // Loops the preview clip continuously.
        videoView.setRepeatMode(Player.REPEAT_MODE_ALL);
        // The adapter receives movieList itself; moveItem, deleteItem and onVideosChosen edit that
        // list and then notify the adapter.
        mAdapter = new MergeImageAdapter(getActivity(), movieList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The adapter reports a tapped clip through onFinishedWithMessage with the clip path,
        // which is loaded paused into the preview, and signals through onFinished that the preview
        // should be cleared, which hides and resets the player and blanks the size, resolution and
        // duration labels.
        mAdapter.setSelectionListener(new TaskCallback() {
            @Override
            public void onFinishedWithMessage(String message) {
                videoView.setVisibility(View.VISIBLE);
                merge_empty_video_view.setVisibility(View.GONE);
                setVideoView(message, false);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {
                if (recyclerView != null && mAdapter != null) {
                    merge_empty_video_view.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    videoView.reset();
                    mAdapter.notifyDataSetChanged();
                    textSize.setText("");
                    textTimeSelection.setText("");
                    textTime.setText("");
                }
            }
        });



        // Drag to reorder, swipe to remove (12 = left | right)
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(12, 12) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                // Moves the entry in the data list as the user drags; returning true lets
                // ItemTouchHelper keep the move.
                moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Swiping either way removes the swiped clip from the list.
                int position = viewHolder.getAdapterPosition();
                deleteItem(position);

            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);


        // Scaling and aspect measuring are switched off in the player so that the card view alone
        // sizes the preview, from the listener below.
        videoView.setScaleType(ScaleType.NONE);
        videoView.setMeasureBasedOnAspectRatioEnabled(false);
        aspectRatioListener = new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio) {
                Log.i(TAG, "onVideoSizeChanged: intrinsicWidth: " + intrinsicWidth + "\t" + "intrinsicHeight: " + intrinsicHeight);
                try {
                    // Width over height sets the card's shape, e.g. 1280x720 gives 1.78; float
                    // division means a zero height yields infinity rather than an exception, and
                    // anything the card throws is logged and ignored.
                    videoCardView.setAspectRatio((float) intrinsicWidth /
                            (float) intrinsicHeight, intrinsicWidth, intrinsicHeight);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        videoView.setOnVideoSizedChangedListener(aspectRatioListener);
        return view;

    }

    /**
     * Removes the item and then inserts it at the target index, so dragging position 0 to 2 in A,
     * B, C leaves B, C, A; notifyItemMoved lets the strip animate that single step.
     */
    void moveItem(int oldPos, int newPos) {

        MergeClip item = movieList.get(oldPos);
        movieList.remove(oldPos);
        movieList.add(newPos, item);
        mAdapter.notifyItemMoved(oldPos, newPos);
    }

    /**
     * Removes by adapter position, so later clips shift down one index; the full data-set refresh
     * after the removal notice rebinds every visible row.
     */
    void deleteItem(int position) {

        movieList.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the first clip, paused, so the preview is not empty when the screen opens with
        // clips from the arguments.
        if (movieList.size() > 0) {
            Log.i(TAG, "onViewCreated: Selected Video === >>> " + 0);
            setVideoView(movieList.get(0).getPath(), false);

        }
        // The export progress percentage is measured against this value, which concatenate
        // recomputes from the clips in the list.
        videoDurationInMillis = time;
        // Checks FFmpeg support early so an unsupported device is told before the user tries to
        // merge.
        checkFfmpegSupport();
        ivPlayPause.setOnClickListener(this);
        mergeBtn.setOnClickListener(this);
        btnad.setOnClickListener(this);
        // The banner is loaded only when its container exists and the user has not purchased;
        // otherwise the container is hidden.
        if (frameLayout != null && !SessionManager.getInstance().isPurchased()) {
            showBannerAd();
        } else {
            hideBannerAd();
        }
    }

    private void showBannerAd() {
        if (advertiseHandler != null) {
            Log.i(TAG, "onViewCreated: advertiseHandler ");
            advertiseHandler.loadBannerAd(frameLayout, baseActivity, getString(R.string.banner_ad1), true, true, null);
        }
    }

    private void hideBannerAd() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Joins a list of media sources into one ConcatenatingMediaSource that plays them back to
     * back; every element must be a MediaSource or the cast throws ClassCastException, and an
     * empty list yields a concatenation with no sources.
     */
    public Object CreateListSource(List adsMediaSourceList) {
        MediaSource adsMediaSource[];
        ConcatenatingMediaSource concatenatingMediaSource = null;

        adsMediaSource = new MediaSource[adsMediaSourceList.size()];
        for (int j = 0; j < adsMediaSourceList.size(); j++)
            adsMediaSource[j] = (MediaSource) adsMediaSourceList.get(j);
        concatenatingMediaSource = new ConcatenatingMediaSource(adsMediaSource);

        return concatenatingMediaSource;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "[onResume] ");
        // Restarts the preview from its beginning on every return to the foreground and keeps the
        // music paused.
        restartVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "[onPause] ");
        // Pauses both the preview and the music while the fragment is not in front.
        pauseVideo();
    }


    private void pickSingleVideo() {
        // Returns early when the host activity is gone or the fragment is detached, since the
        // picker is built on this fragment.
        if (!AppUtils.isContextAlive(baseActivity) || !isAdded()) {
            return;
        }
        Log.d(TAG, "pickVideo: is CameraOptionAction Is True");
        videoPicker = new VideoPicker(this /* Activity or Fragment */);
        videoPicker.setCallback(this);
        videoPicker.setMultiple(false);
        videoPicker.setCameraEnabled(false);
        videoPicker.open();
    }

    private void pickMultipleVideos() {
        if (!AppUtils.isContextAlive(baseActivity) || !isAdded()) {
            return;
        }
        // Shows the wait spinner before the picker opens; onVideosChosen, or onActivityResult on
        // cancel or missing data, hides it again.
        showProgressBarWithoutHide();
        Log.i(TAG, "pickVideoMultiple: is CameraOptionAction Is True");
        videoPicker = new VideoPicker(this /* Activity or Fragment */);
        videoPicker.setCallback(this);
        videoPicker.setMultiple(true);
        videoPicker.setCameraEnabled(true);
        // Clears anything left from an earlier pick before opening, with camera capture allowed in
        // this multi-select mode.
        videoPicker.clear();
        videoPicker.open();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 5333 are handled; data is passed to the video picker,
        // which reports back through the callback set on it.
        if (requestCode == 5333) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        Log.i(TAG, "[onActivityResult] RESULT_OK");
                        // Rebuilds a picker with this fragment as callback when the field is
                        // empty, so the result still has a handler.
                        if (videoPicker == null && AppUtils.isContextAlive(getActivity())) {
                            Log.i(TAG, "[onActivityResult] videoPicker null");
                            videoPicker = new VideoPicker(getActivity());
                            videoPicker.setCallback(this);
                        }
                        Log.i(TAG, "[onActivityResult] submit data" + data);
                        videoPicker.handleResult(data);
                    } else {
                        Log.i(TAG, "[onActivityResult] Data null");
                        hideProgressBar();
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    Log.i(TAG, "[onActivityResult] Result Null");
                    hideProgressBar();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Starts the merge for option 11 when no export runs; unlike performAction it checks neither
     * the clip count nor the purchase state.
     */
    public void perform() {
        Log.i(TAG, "performAction for: " + selectedOpt + "\t" + "isSaveProcessStart: " + isSaveProcessStart);
        if ((selectedOpt == 11) && !isSaveProcessStart) {
            Log.i(TAG, "performAction: Save the Gif ===" + movieList);
            concatenate(movieList);
        }
    }

    /**
     * Loads one clip into the preview and fills the size and duration labels; startAutoPlay
     * chooses between playing once prepared and staying paused. The spinner shown at the start is
     * hidden in onPrepared, and any exception here is only logged.
     */
    private void setVideoView(String path, boolean startAutoPlay) {
        Log.i(TAG, "setVideoView: " + path);
        final boolean autoPlay = startAutoPlay;
        progressBar.setVisibility(View.VISIBLE);
        try {
            File file = MediaFileUtils2.getFile(path);
            // File size in KB; above 1000 KB it is shown in MB, e.g. 2,560,000 bytes is 2500 KB
            // and shows as 2.44 MB, while 512,000 bytes shows as 500.00 KB.
            float fileSizeInKB = file.length() / 1024.0f;
            if (fileSizeInKB > 1000) {
                float fileSizeMB = fileSizeInKB / 1024;
                textSize.setText(String.format("%1$.2f %2$s", fileSizeMB, baseActivity.getString(R.string.megabyte)));
            } else {
                textSize.setText(String.format("%1$.2f %2$s", fileSizeInKB, baseActivity.getString(R.string.kilobyte)));
            }
            long timeInMilliSec = MediaFileUtils2.getDuration(baseActivity, Uri.fromFile(file));
            String dur = TimeFormatUtils.formatHms(timeInMilliSec);
            textTime.setText(dur);
            videoView.setVideoURI(Uri.parse(path + ""));
            // Runs once the clip is ready: autoPlay starts it through playVideo, which also swaps
            // the icon and resumes music, otherwise the player is just paused; in both cases the
            // spinner is hidden.
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    Log.i(TAG, "onPrepared()");
                    if (autoPlay) {
                        Log.i(TAG, "onPrepared:if ");
                        playVideo();
                    } else {
                        videoView.pause();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
            // Replaces the card-sizing listener set in onCreateView with one that also records the
            // size and shows it as width X height, then forwards to aspectRatioListener so the
            // card keeps resizing.
            videoView.setOnVideoSizedChangedListener(new OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio) {
                    Log.i(TAG, "onVideoSizeChanged: " + intrinsicWidth + "*" + intrinsicHeight + "\t" + "Ratio:" + pixelWidthHeightRatio);
                    vWidth = intrinsicWidth;
                    vHeight = intrinsicHeight;
                    textTimeSelection.setText(intrinsicWidth + " X " + intrinsicHeight);
                    if (aspectRatioListener != null) {
                        aspectRatioListener.onVideoSizeChanged(intrinsicWidth, intrinsicHeight,
                                pixelWidthHeightRatio);
                    }
                }
            });

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    /***
     * This method is used to get video or audio duration in milliseconds.
     *
     * @param ffmpegOutput FFMPEG process response.
     * @return int = It the duration in milliseconds.
     */
    private int parseDuration(String ffmpegOutput) {
        int duration = 0;
        float seconds = 0.0f;
        // The lookbehind takes the run of digits, colons and dots right after "Duration: " in
        // FFmpeg output, such as 00:01:05.50.
        Pattern pat = Pattern.compile("(?<=Duration: )[\\d:.]*");
        Scanner sc = new Scanner(ffmpegOutput);
        try {
            String durationOutput = sc.findWithinHorizon(pat, 0);
            if (durationOutput != null) {
                if (!durationOutput.isEmpty()) {
                    String[] formattedDuration = durationOutput.split(":");
                    // Hours and minutes become seconds and the fractional seconds are added, so
                    // 00:01:05.50 gives 65.5 s and a return value of 65500; a malformed value is
                    // logged and 0 is returned.
                    seconds = (3600 * Integer.parseInt(formattedDuration[0])) + (60 * Integer.parseInt(formattedDuration[1])) + Float.parseFloat(formattedDuration[2]);
                    duration = (int) (seconds * 1000.0f);
                    Log.e(TAG, "======= DURATION ========" + seconds * 1000.0f);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return duration;
    }

    /**
     * Asks MediaMetadataRetriever whether the file has an audio stream; a null answer or any error
     * from setDataSource counts as no audio, and the retriever is released in finally on every
     * path.
     */
    private boolean hasAudioTrack(String inputFilePath) {
        boolean isVideoHaveAudioTrack = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inputFilePath);

            String hasAudioStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            Log.i(TAG, "[isVideoHaveAudioTrack] " + hasAudioStr);

            if (hasAudioStr != null) {
                isVideoHaveAudioTrack = hasAudioStr.equals("yes");
            }
        } catch (IllegalArgumentException exIllegalArgument) {
            exIllegalArgument.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            MediaFileUtils2.releaseRetriever(retriever);
        }
        return isVideoHaveAudioTrack;
    }

    /**
     * Builds and runs one FFmpeg command that scales every clip to 480x640 with square pixels and
     * concatenates their video and audio in list order. Clip durations are summed along the way
     * for progress reporting, and the merge is refused with a message if any clip lacks audio.
     */
    public void concatenate(ArrayList<MergeClip> Movie) {

        part1Cmd = "";
        part2Cmd = "";
        part4cmd = "";
        // The output name carries the current time in milliseconds, so each export gets its own
        // file.
        String output1 = AppConstants.getPrimaryPath() + File.separator + "Merge" + "_" + System.currentTimeMillis() + ".mp4";
        Log.i(TAG, "appendOverlayImage_AudioOnVideo: output1==" + output1);
        Log.i(TAG, "onClick: list Size==" + Movie.size());
        int cnt = 0;
        videoDurationInMillis = 0;
        // The loop uses the index field, not a local, as its counter.
        for (index = 0; index < Movie.size(); index++) {
            // Check for each Video, It has audio track or not
            if (!hasAudioTrack(Movie.get(index).getPath())) cnt ++;
            // Each clip's duration is added into the total that parseProgress and the share screen
            // use.
            videoDurationInMillis += MediaFileUtils2.getDuration(baseActivity, Uri.fromFile(MediaFileUtils2.getFile(Movie.get(index).getPath())));
            String temp = " -i " + Movie.get(index).getPath();
            Log.i(TAG, "onClick: temp ======" + temp);
            part1Cmd = part1Cmd + temp;
            // For index 1 this adds [1:v]scale=480x640,setsar=1:1[v1]; and the pair [v1][1:a],
            // giving the concat filter its inputs in list order.
            String temp1 = "[" + index + ":v]scale=480x640,setsar=1:1[v" + index + "];";
            part2Cmd = part2Cmd + temp1;
            String temp2 = "[v" + index + "][" + index + ":a]";
            part4cmd = part4cmd + temp2;
            int inputvideo = Movie.size();
            // Rebuilt on every pass, so only the string from the last pass counts; with two clips
            // it ends in concat=n=2:v=1:a=1 followed by the encoder settings and the output path.
            maincmg = "-y" + part1Cmd + " -filter_complex " + part2Cmd + part4cmd + "concat=n=" + inputvideo + ":v=1:a=1 -ab 48000 -ac 2 -ar 22050 -s 480x640 -vcodec libx264 -crf 27 -q 4 -preset ultrafast " + output1;

        }
        // The concat filter asks for one audio stream per input through the [i:a] labels, so a
        // single clip without audio stops the merge before FFmpeg runs.
        if(cnt > 0){
            Snackbar.make(videoView, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
            return;
        }

        // Each clip path is passed as one whole argument. The rest of the command, the output path
        // included, is split on single spaces, so the output path must be free of spaces.
        List<String> cmdList = new ArrayList<>();
        cmdList.add("-y");
        for (MergeClip clip : Movie) {
            cmdList.add("-i");
            cmdList.add(clip.getPath());
        }
        // Drops the leading -y and the -i parts already added, plus the following space, and
        // splits what remains, starting at -filter_complex, into arguments.
        Collections.addAll(cmdList, maincmg.substring(("-y" + part1Cmd).length() + 1).split(" "));
        runFfmpegCommand(cmdList.toArray(new String[0]), output1);
    }

    @Override
    public void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();
        }

    }

    @Override
    public void showProgressBarWithoutHide() {

        // Created once without a cancel option and shown at creation; later calls reshow it only
        // if it is hidden.
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getString(R.string.please_wait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        } else {
            if (!progress.isShowing())
                progress.show();
        }

    }

    /**
     * Shows the non-cancelable export dialog with a progress bar, percentage text and a native ad;
     * its bar and text are what updateExportProgress writes to. Apart from the export ending, only
     * the Cancel button closes it.
     */
    private void showExportingDialog() {
        Log.i(TAG, "showExportingDialog: hiiiiiii");
        if (!AppUtils.isContextAlive(baseActivity))
            return;
        try {
            LinearLayout nativeAdLayout;
            Log.i(TAG, "showExportingDialog: explorting dialog ===");
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
            nativeAdLayout = dialogView.findViewById(R.id.layNativeView);
            exportProgressBar = dialogView.findViewById(R.id.progressBar);
            exportProgressText = dialogView.findViewById(R.id.txtProgress);
            Log.i(TAG, "showExportingDialog: Progress Text ====>>>");
            // Starts indeterminate until the first non-zero percentage arrives.
            exportProgressBar.setIndeterminate(true);
            final AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(baseActivity);
            }
            AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
            advertiseHandler.loadNativeAd((FrameLayout) dialogView.findViewById(R.id.fl_adplaceholder), nativeAdLayout, R.string.native_ad1_video_export, 3);

            builder.setCancelable(false);
            builder.setView(dialogView);
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the dialog, clears the busy flag, resumes the preview and, if
                    // the FFmpeg task is still running, stops it and deletes the partly written
                    // output file.
                    dialog.dismiss();
                    isSaveProcessStart = false;
                    if (!videoView.isPlaying()) {
                        Log.i(TAG, "onClick:btn_cancel video play ===");
                        playVideo();
                    }
                    if (fFtask != null && !fFtask.isFinished()) {
                        Log.e(TAG, "on Cancel Click: FFmpeg is RUNNING!!");
                        fFtask.cancel();
                        MediaFileUtils2.deleteFile(output1);
                    } else {
                        Log.i(TAG, "on Cancel Click Not fftask intilization Cancel Dislog not work");
                    }
                }
            });
            dialog = builder.show();
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    private void checkFfmpegSupport() {
        try {
            // Errors while checking are logged, and in that case no dialog is shown.
            if (!FfmpegManager.getInstance(baseActivity).isSupported()) {
                showUnsupportedDeviceDialog();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Merge entry point for the host: lists of two or three clips are merged straight away; since
     * those sizes are taken by the first branch, only lists of four or more reach the purchase
     * check, and shorter or missing lists get a message.
     */
    public void performAction() {
        Log.i(TAG, "performAction for: " + selectedOpt + "\t" + "isSaveProcessStart: " + isSaveProcessStart);
        if ((selectedOpt == 11) && !isSaveProcessStart) {
            if (movieList != null && movieList.size() >= 2 && mAdapter != null && movieList.size() <=3) {
                // Two or three videos can be merged without premium
                Log.i(TAG, "onClick: Movie List ====" + movieList.size());
                concatenate(movieList);
            } else if (movieList != null && mAdapter != null && movieList.size() >= 2 && movieList.size() >=3){
                if (SessionManager.getInstance().isPurchased()) {
                    // More videos need premium
                    concatenate(movieList);
                }else {
                    showPurchaseDialog();
                }
            } else {
                Log.i(TAG, "onClick: Arraylist is null." + movieList);
                Snackbar.make(mergeBtn, "please  select atlist 2 Video.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    private void showUnsupportedDeviceDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Not Supported", "Device Not Supported", "OK", "");
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int choice, Object returnValue) {
            }
        });
        ConfirmDialog.show(confirmDialog, baseActivity);
    }

    /**
     * Reads FFmpeg's time= field and turns it into a percentage of videoDurationInMillis; lines
     * without that field, or a zero total, give 0.
     */
    private int parseProgress(String ffmpegOutput) {
        int progress = 0;
        float seconds = 0.0f;
        Pattern pat = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner sc = new Scanner(ffmpegOutput);
        try {
            String timeOutput = sc.findWithinHorizon(pat, 0);
            if (timeOutput != null) {
                String[] formattedProgress = timeOutput.split(":");
                if (videoDurationInMillis == 0) {
                    progress = 0;
                } else {
                    seconds = (3600 * Integer.parseInt(formattedProgress[0])) + (60 * Integer.parseInt(formattedProgress[1])) + Float.parseFloat(formattedProgress[2]);
                    // The total becomes whole seconds first, so time=00:00:30.00 against 120000 ms
                    // gives 30 / 120 * 100 = 25.
                    progress = (int) ((seconds / (videoDurationInMillis / 1000)) * 100);
                    Log.i(TAG, "=======PROGRESS========" + progress);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return progress;
    }


    /**
     * Writes a percentage into the export dialog; 0 leaves the bar indeterminate and any other
     * value shows it as determinate. Nothing happens if the dialog views were never created.
     */
    private void updateExportProgress(int progress) {
        Log.i(TAG, "updateExportProgress: Progress ===" + progress);

        Log.i(TAG, "updateExportProgress: exportProgressBar not null");
        Log.i(TAG, "updateExportProgress: exportProgressText not null");
        if ((exportProgressBar != null) && (exportProgressText != null)) {
            if (progress == 0) {
                exportProgressBar.setIndeterminate(true);
            } else {
                exportProgressBar.setIndeterminate(false);
            }
            exportProgressBar.setProgress(progress);
            Log.i(TAG, "updateExportProgress: exporting time start...." + progress);
            exportProgressText.setText(progress + "%");
        } else {
            Log.i(TAG, "updateExportProgress: exportProgressText is null");
        }

    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Runs the command through FfmpegManager and keeps the task so Cancel can stop it. An empty
     * command does nothing; an exception from execute is logged and the wait spinner hidden.
     */
    private void runFfmpegCommand(String[] cmd, String outputFile) {
        output1 = outputFile;
        if (cmd.length != 0) {
            try {
                fFtask = FfmpegManager.getInstance(baseActivity).execute(cmd, new FfmpegListener() {
                    @Override
                    public void onStart() {
                        Log.i(TAG, "onStart: ");
                        isSaveProcessStart = true;
                        hideProgressBar();
                        tempProgress = 0;
                        showExportingDialog();
                        startTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onProgress(String msg) {
                        Log.i("ffmpegResponse", msg);
                        isSaveProcessStart = true;
                        int progress = parseProgress(msg);
                        Log.i(TAG, "onProgress: " + progress + "/" + (videoDurationInMillis / 1000) + "s");
                        // Only readings at or above the best so far are shown, so a line without
                        // time=, which parses to 0, cannot reset the bar; shown values stop at 99,
                        // leaving 100 for onSuccess.
                        if (progress >= tempProgress) {
                            tempProgress = progress;
                            if (progress > 99) {
                                progress = 99;
                            }
                            updateExportProgress(progress);
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        tempProgress = 0;
                        Log.i(TAG, "transVideoToMp3() - onFailure() " + error);
                        isFail = true;
                        isSaveProcessStart = false;
                    }

                    @Override
                    public void onSuccess(String message) {
                        isSaveProcessStart = false;
                        tempProgress = 0;
                        updateExportProgress(100);
                        isFail = false;
                    }

                    @Override
                    public void onFinish() {

                        isSaveProcessStart = false;
                        tempProgress = 0;
                        endTime = System.currentTimeMillis();
                        if (isFail) {
                            dismissDialog();
                            isSaveProcessStart = false;
                            Snackbar.make(mergeBtn, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
                        } else {
                            dismissDialog();
                            goToShareScreen(output1);
                            Log.i(TAG, "Time elapsed: " + ((endTime - startTime) / 1000) + " seconds");
                        }
                    }
                });

            } catch (Throwable th) {
                th.printStackTrace();
                hideProgressBar();
            }
        }


    }

    /**
     * Opens the share screen with the output path, orientation, total duration and operation code;
     * when isFromShare is set, the same intent is returned as this activity's result instead. The
     * host activity finishes either way, and a failure shows a retry message.
     */
    private void goToShareScreen(String path) {
        try {
            Intent intent = new Intent(baseActivity, ShareImgActivity.class);
            intent.putExtra("img_path", path);
            intent.putExtra("orientation", getResources().getConfiguration().orientation);
            intent.putExtra("video_duration", videoDurationInMillis);
            intent.putExtra("video_type", selectedOpt);
            intent.putExtra("is_from_video", 0);
            isSaveProcessStart = false;
            Log.i(TAG, "goToShareScreen: " + isFromShare);
            if (isFromShare) {
                baseActivity.setResult(Activity.RESULT_OK, intent);
            } else {
                startActivity(intent);
            }
            baseActivity.finish();
        } catch (Throwable th) {
            th.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(videoView, "Please try again.", Snackbar.LENGTH_LONG).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnmerge:
                if (videoView.isPlaying()) {
                    Log.i(TAG, "onClick:btnmerge video pause ===");
                    pauseVideo();
                }
                Log.i(TAG, "onClick: Click to ====");
                if (!isSaveProcessStart) {
                        if (movieList != null && movieList.size() >= 2 && mAdapter != null && movieList.size() <=3) {
                            // Two or three videos can be merged without premium
                            Log.i(TAG, "onClick: Movie List ====" + movieList.size());
                            concatenate(movieList);
                        } else if (movieList != null && mAdapter != null && movieList.size() >= 2 && movieList.size() >=3){
                            if (SessionManager.getInstance().isPurchased()) {
                                // More videos need premium
                                concatenate(movieList);
                            }else {
                                showPurchaseDialog();
                            }
                        } else {
                            Log.i(TAG, "onClick: Arraylist is null." + movieList);
                            Snackbar.make(mergeBtn, "please  select atlist 2 Video.", Snackbar.LENGTH_LONG).show();
                        }

                }
                break;
            case R.id.btnadd:
                // Merge mode picks several videos at once; other modes pick one without the
                // camera.
                if (selectedOpt == 11) {
                    pickMultipleVideos();// Pick muliple Video merge Many
                    Log.i(TAG, " Multiple Image is ==>>");
                } else {
                    pickSingleVideo();// Pick single Vidoe
                    Log.i(TAG, "Single on Image ==>>");
                }
                break;
            case R.id.btnRemove:
                break;
            case R.id.ivPlay_Pause:
                // Toggles the preview; playVideo and pauseVideo also switch the icon and the music
                // player.
                if (videoView.isPlaying()) {
                    Log.i(TAG, "onClick: video pause ===");
                    pauseVideo();
                } else {
                    Log.i(TAG, "onClick: video play ===");
                    playVideo();
                }
                break;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
        hideProgressBar();
        releasePlayers();
    }

    private void releasePlayers() {
        if (videoView != null) {
            videoView.release();
        }
        stopMusic();
        releaseMusic();
    }


    private void releaseMusic() {
        Log.i(TAG, "releaseMusic: ");
        if (exoPlayer != null) {
            Log.i(TAG, "pauseMusic: " + exoPlayer.isLoading());
            exoPlayer.release();
        }
    }

    private void stopMusic() {
        if (exoPlayer != null) {
            // stop(true) also resets the player's position and media before release.
            exoPlayer.stop(true);
        }
    }

    private void muteVideoPlayer() {
        if (videoView != null) {
            Log.i(TAG, "[muteVideoPlayer] ");
            // Volume 0 silences the clip so only the music is heard.
            videoView.setVolume(0);
        }
    }

    private void playVideo() {
        Log.i(TAG, "playVideo: ");
        if (videoView != null) {
            videoView.start();
            ivPlayPause.setImageResource(R.drawable.exo_controls_pause);
        }
        playMusic();
    }

    /**
     * Does nothing while musicFilePath is empty; otherwise starts the music and mutes the preview.
     */
    private void playMusic() {
        Log.i(TAG, "playMusic: ");
        if (!musicFilePath.isEmpty()) {
            if (exoPlayer != null) {
                Log.i(TAG, "playMusic: TRUE");
                exoPlayer.setPlayWhenReady(true);
                muteVideoPlayer();
            }

        }
    }

    /**
     * restart begins the preview again from the start, while the music stays paused.
     */
    private void restartVideo() {
        Log.i(TAG, "restartVideo: ");
        if (videoView != null) {
            videoView.restart();
        }
        pauseMusic();
    }

    private void pauseVideo() {
        Log.i(TAG, "pauseVideo: ");
        if (videoView != null) {
            videoView.pause();
            ivPlayPause.setImageResource(R.drawable.exo_controls_play);
        }
        pauseMusic();
    }

    private void pauseMusic() {
        Log.i(TAG, "pauseMusic: ");
        if (exoPlayer != null) {
            Log.i(TAG, "pauseMusic: " + exoPlayer.isLoading());
            exoPlayer.setPlayWhenReady(false);
        }

    }


    /**
     * Creates the music player with default track selection, load control and renderers, looping
     * all, and keeps an extractor source factory so prepareExoPlayerFromURL can build sources from
     * a path.
     */
    private void initMusicPlayer() {
        Log.i(TAG, "-------------------initMusicPlayer:1------------------");
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        Log.i(TAG, "initMusicPlayer: trackSelector" + trackSelector);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        Log.i(TAG, "initMusicPlayer: loadControl" + loadControl);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory((baseActivity));
        exoPlayer = ExoPlayerFactory.newSimpleInstance(baseActivity, renderersFactory, trackSelector, loadControl);
        exoPlayer.addListener(this);
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        Log.i(TAG, "initMusicPlayer: renderersFactory" + renderersFactory);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(baseActivity, "AudioPicker");
        audioSource = new ExtractorMediaSource.Factory(dataSourceFactory);
        prepareExoPlayerFromURL(musicFilePath);
    }

    private void prepareExoPlayerFromURL(String music) {
        Log.i(TAG, "[prepareExoPlayerFromURL] " + music);
        Log.i(TAG, "[prepareExoPlayerFromURL] " + MediaFileUtils2.getFile(music));
        Log.i(TAG, "[prepareExoPlayerFromURL] " + MediaFileUtils2.getFileName(music));
        MediaSource audioSources = audioSource.createMediaSource(Uri.parse(music));
        // When the video total is shorter than audioDuration, the music is clipped to the video
        // length; otherwise the whole track is prepared. Both branches leave the player paused.
        if (videoDurationInMillis < audioDuration) {
            Log.i(TAG, "prepareExoPlayerFromURL: clippingSource");
            // ClippingMediaSource takes microseconds, so the millisecond total is multiplied by
            // 1000; e.g. 120000 ms ends the music at 120000000 µs.
            ClippingMediaSource audioSource = new ClippingMediaSource(audioSources, 0, videoDurationInMillis * 1000);
            exoPlayer.prepare(audioSource);
            exoPlayer.setPlayWhenReady(false);
        } else {
            exoPlayer.prepare(audioSources);
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onVideosChosen(List<MediaItem> videos) {
        Log.i(TAG, "[onVideosChosen] Inline Fragments == >> ");
        try {
            if (videos.size() != 0) {
                hideProgressBar();
                Log.i(TAG, "[onVideosChosen] choosen Video: " + videos.size());
                File tempFile;
                for (MediaItem media : videos) {
                    // The entry path is where the copy will be placed, named by the video's
                    // display name.
                    tempFile = storage.getFile(internal_path + "/" + media.getDisplayName());
                    time += media.getDuration();
                    movieList.add(new MergeClip(media.getDisplayName(), tempFile.getAbsolutePath(), media.getDuration(), false));
                    Log.i(TAG, "onVideosChosen: video duration Tome is === >>> " + videos);
                    Log.i(TAG, "onVideosChosen: video duration Tome is === >>> " + media.getDuration());
                }
                mAdapter.notifyDataSetChanged();
                final MediaItem mVideo = videos.get(0);

                String displayName = mVideo.getDisplayName();


                long duration = mVideo.getDuration();
                Log.i(TAG, "[onVideosChosen] time: " + duration);
                String time = TimeFormatUtils.formatHms(duration);


                String originalPath;
                String originalPath1;
                originalPath = mVideo.getOriginalPath();
                originalPath1 = mVideo.getSourcePath();
                Log.i(TAG, "onVideosChosen() origina path:" + originalPath);
                Log.i(TAG, "onVideosChosen() origina path1 ==:" + originalPath1);
                Log.i(TAG, "onVideosChosen() display name:" + displayName);
                Log.i(TAG, "onVideosChosen() time: " + time);
                String extension;
                // Falls back to the extension of the original path when the picker gives none.
                if (mVideo.getExtension() != null) {
                    extension = mVideo.getExtension();
                } else {
                    extension = MediaFileUtils2.getExtension(originalPath);
                }

                originalSound = originalPath;
                originalSound1 = originalPath1;

                Log.i(TAG, "onVideosChosen() extention " + extension);

                // Only mp4, mkv and 3gp are accepted, in any letter case, and only the first
                // video's extension is checked.
                if (!(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("MKV") || extension.equalsIgnoreCase("3GP"))){
                    hideProgressBar();
                    Log.i(TAG, "onVideosChosen:else ");
                    MediaFileUtils2.deleteFile(originalSound);
                    // A rejection removes every clip appended to the list from this pick.
                    for (int i = 0; i < videos.size() && movieList.size() > 0; i++) {
                        movieList.remove(movieList.size() -1);
                    }
                    mAdapter.notifyDataSetChanged();
                    Snackbar.make(mergeBtn, "please select mp4, mkv, 3gp videos", Snackbar.LENGTH_LONG).show();

                } else {

                    // Merge mode copies every picked file into internal_path; other modes copy
                    // just the first.
                    if (selectedOpt == 11) {
                        copyAllFiles(videos);
                        Log.i(TAG, "checkForStoragePermissions: Multiple Image is ==>>");
                    } else {
                        copySelectedFile(videos);
                        Log.i(TAG, "checkForStoragePermissions: Single on Image ==>>");
                    }
                    hideProgressBar();
                    copyAllFiles(videos);

                }
            } else {
                hideProgressBar();
                Log.i(TAG, "[onVideosChosen] No video Choose ");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    /**
     * Copies only the first item into internal_path under its display name, then checks that the
     * copy exists; missing input or storage shows a failure message. The wait spinner is hidden on
     * every path.
     */
    private void copySelectedFile(List<MediaItem> media_items) {
        if (media_items != null && media_items.size() > 0
                && storage != null) {
            boolean isMyArtFolderCreate = storage.createFolder(internal_path);
            Log.i(TAG, "[copyAllImages] internal_[ath:" + internal_path);
            Log.i(TAG, "copyAllImages: isMyArtFolderCreate : " + isMyArtFolderCreate);
            boolean docExists = storage.isFolderExists(internal_path);
            Log.i(TAG, "copyAllImages: dirExists : " + docExists);
            MediaItem mVideo = media_items.get(0);
                    storage.copyFile(mVideo.getOriginalPath(), internal_path + "/" + mVideo.getDisplayName());
                    File gifExits = new File(internal_path + "/" + mVideo.getDisplayName());
                    Log.i(TAG, "[copyAllImages] is Exits or not: " + gifExits.exists());
                    File files = storage.getFile(internal_path + "/" + mVideo.getDisplayName());
                    if (files.exists()) {
                        hideProgressBar();
                        Log.i(TAG, "[copyAllImages] Files: " + files.getAbsolutePath());
                        return;
                    } else {
                        hideProgressBar();
                        Log.e(TAG, "[copyAllImages] File Not Found !!");
                        Snackbar.make(mergeBtn, "File Not Found !!", Snackbar.LENGTH_SHORT).show();
                    }
        } else {
            hideProgressBar();
            Snackbar.make(mergeBtn, "Failed to choose image", Snackbar.LENGTH_LONG).show();
            Log.e(TAG, "Failed to choose image");
        }
    }

    /**
     * Copies each item whose original path is non-empty and ends in a video extension into
     * internal_path under its display name; other items are logged and skipped.
     */
    private void copyAllFiles(List<MediaItem> media_items) {
        List<File> videoFiles;
        if (media_items != null && media_items.size() > 0
                && storage != null) {
            boolean isMyArtFolderCreate = storage.createFolder(internal_path);
            Log.i(TAG, "copyAllImages: isMyArtFolderCreate : " + isMyArtFolderCreate);
            boolean docExists = storage.isFolderExists(internal_path);
            Log.i(TAG, "copyAllImages: dirExists : " + docExists);
            for (MediaItem mVideo : media_items) {
                if (mVideo.getOriginalPath() != null && !mVideo.getOriginalPath().isEmpty() && isVideoFile(mVideo.getOriginalPath())){
                    storage.copyFile(mVideo.getOriginalPath(), internal_path + "/" + mVideo.getDisplayName());
                }
                else {
                    Log.e(TAG, "copyAllImages: THIS IS NOT IMAGE : "+mVideo.getOriginalPath());
                }
            }
            videoFiles = storage.listFiles(internal_path);
            if (videoFiles != null && videoFiles.size() > 0) {
                Log.i(TAG, "My Art Collection Size : " + videoFiles.size());
                Collections.reverse(videoFiles);
            }
        } else {
            hideProgressBar();
            Snackbar.make(mergeBtn, "Failed to choose image", Snackbar.LENGTH_LONG).show();
            Log.e(TAG, "Failed to choose image");
        }
    }

    /**
     * Case-insensitive match on the extension that MediaFileUtils2 extracts; only MP4, MKV and 3GP
     * pass.
     */
    private boolean isVideoFile(String path){
        String extension = MediaFileUtils2.getFileExtension(path);
        if (extension.equalsIgnoreCase("MP4")
                || extension.equalsIgnoreCase("MKV")
                || extension.equalsIgnoreCase("3GP")){
            return true;
        }
        return false;
    }

    @Override
    public void onError(String message) {
        Log.i(TAG, "[onError] Murilpicker call back on Error ");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }

    public void reset() {
    }

    /**
     * Shows the purchase prompt with a close button and a button that opens the purchase screen;
     * touches outside do not close it, and errors building it are logged.
     */
    public void showPurchaseDialog() {
        try {
            final Dialog purchaseDialog = new Dialog(baseActivity, R.style.Theme_AppCompat_Light_Dialog);
            purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            purchaseDialog.setContentView(R.layout.dialog_merge_purchase);
            purchaseDialog.setCanceledOnTouchOutside(false);

            LinearLayout btnPurchase = purchaseDialog.findViewById(R.id.btnPurchase);
            ImageView btnClose = purchaseDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchaseDialog.dismiss();
                }
            });
            btnPurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(TAG, "Launch purchase flow");
                    gotoPurchaseScreen();
                    purchaseDialog.dismiss();
                }
            });
            purchaseDialog.show();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
    /**
     * Starts the activity only while the fragment is attached to a live activity.
     */
    public void gotoPurchaseScreen() {
        if (!AppUtils.isContextAlive(baseActivity) || !isAdded())
            return;

        Intent in = new Intent(baseActivity, BaseFragmentActivity.class);
        in.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
        startActivity(in);
    }
}
