/*
 * Runs one video tool, chosen by the "video_opt" argument, over a preview of the input file. The
 * tools are GIF, compress, speed, reverse, audio-to-MP3 and replace-music. Each tool builds an
 * ffmpeg argument array and runs it through FfmpegManager. The listener callbacks drive a modal
 * export dialog and, on success, hand the output path to the share screen. Shared fields link the
 * steps: isSaveProcessStart blocks new actions while a task or the duration probe runs, isFail
 * carries failure from onFailure to onFinish, and videoDurationInMillis plus tempProgress turn
 * ffmpeg "time=" lines into percentages. For replace-music, a track returns from the audio picker
 * through onActivityResult, plays on a separate ExoPlayer while the video is muted, and is
 * repeated into a concat list before muxing.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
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
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.view.MyCardView;
import com.ui.view.SeekbarWithIntervals;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.devbrackets.android.exomedia.core.exoplayer.ExoMediaPlayer;

/**
 * The fragment is its own click listener for the preview buttons. It is also the
 * Player.EventListener of the music ExoPlayer, where only onPlayerError does anything.
 */
public class VideoToolsFragment extends BaseFragment implements View.OnClickListener,
        Player.EventListener {
    /**
     * Tool ids arrive in the "video_opt" argument and are stored in selectedOpt. onCreate,
     * onCreateView and performAction switch on them, and goToShareScreen forwards the id as
     * "video_type".
     */
    public static final int CONST_OPT_GIF = 1;
    public static final int CONST_OPT_TRIM = 2;
    public static final int CONST_OPT_COMPRESS = 3;
    public static final int CONST_OPT_FILTER = 5;
    public static final int CONST_OPT_SPEED = 6;
    public static final int CONST_OPT_REVERSE = 7;
    public static final int CONST_OPT_VIDEO_TO_MP3 = 8;
    public static final int CONST_OPT_CHANGE_MUSIC = 9;
    public static final int CONST_OPT_CONVERTED_VIDEO = 10;
    public static final int CONST_OPT_MERGE = 11;
    private static String TAG = "VideoToolsFragment";
    /**
     * Request code given to the audio picker; onActivityResult acts only on results that carry it.
     */
    private final int RQ_CODE_PICK_AUDIO = 111;
    private ImageLoader imageLoader;
    private ExoMediaPlayer exoMediaPlayer;
    private LinearLayout btnList;
    /**
     * File-URI form of the picked track, set in onActivityResult and cleared when the track is
     * removed. While it is non-empty, playMusic mutes the video and setVideoSource probes the
     * track and prepares the music player.
     */
    private String musicFilePath = "";
    private String musicFileTitle = "";
    private float musicDurationInSec = 6;
    private TextView emptyView;
    private Button btnApplyTool;
    private ImageView ivPlayPause;
    private VideoView videoView;
    private ImageView btnRemove;
    private ProgressBar progressBar, exportProgressBar;
    private TextView exportProgressText;
    private CardView layMusicView;
    private TextView valueMusicDuration;
    private TextView valueMusicTitle;
    private SeekbarWithIntervals SeekbarWithIntervals;
    private TextView valueSelected;
    private TextView textSize;
    private TextView textTime;
    /**
     * Absolute path of the concat list file, resolved once in onCreate. writeAudioList rewrites
     * the same file, and generateChangeMusic passes this path to ffmpeg as the second input.
     */
    private String audio_list = "";
    /**
     * Input media path from the "img_path" argument. Every tool reads it, and goToShareScreen
     * deletes this file after a non-share export.
     */
    private String VIDEO_PATH = null;
    private TextView textTimeSelection;
    /**
     * Stays 0 when the fragment has no arguments, which matches none of the tool ids, so no title,
     * button label or action is chosen.
     */
    private int selectedOpt;
    /**
     * Failure flag shared by every ffmpeg listener in this class: onFailure sets it, onSuccess
     * clears it, and onFinish reads it to choose between the error snackbar and the share screen.
     */
    boolean isFail = false;
    private FrameLayout layoutFHostFragment;
    private FrameLayout frameLayout;
    /**
     * Highest percentage shown for the running task. Lower readings are dropped, so the bar does
     * not move back during a task, and each task's onStart resets it to 0.
     */
    private int tempProgress = 0;
    /**
     * Size of the preview video, filled by the size listener installed in setVideoSource. vHeight
     * decides which heights showCompressDialog offers and whether compressVideo adds a scale
     * filter.
     */
    int vWidth, vHeight;
    /**
     * Wall-clock stamps taken in onStart and onFinish, used only to log how long a task took.
     */
    long startTime = 0, endTime = 0;
    /**
     * True while an ffmpeg task or the duration probe runs. performAction checks it before every
     * tool, so taps during work are ignored. Each listener resets it on failure, success and
     * finish, and so does the dialog's cancel button.
     */
    private boolean isSaveProcessStart = false;
    /**
     * Seeded from the "video_duration" argument, then replaced by the first Duration parsed in
     * getVideoDuration and again in generateReverseVideo. It is the denominator in parseProgress
     * and the clip length in prepareExoPlayer and writeAudioList.
     */
    private long videoDurationInMillis = 0;
    /**
     * Set from "is_from_share". It makes GIF and compress outputs sit next to the input file,
     * returns the result to the caller instead of opening the share screen, and keeps the input
     * file from being deleted.
     */
    private boolean isFromShare = false;
    private boolean isReverse;
    private GifImageView imageViewTest;
    private String EXT = "";
    private AdvertiseHandler advertiseHandler;

    private SurfaceView surface;
    private SimpleExoPlayer exoPlayer;
    /**
     * Media source factory built once in initMusicPlayer; prepareExoPlayer creates a new source
     * from it for each track.
     */
    private ExtractorMediaSource.Factory audioSource;
    /**
     * Raw path, title and length of the picked track as returned by the picker. updateAudioUI
     * displays them, removeAudio clears them, and performAction refuses replace-music while the
     * path is empty and the length is 0.
     */
    private String audioPath = "";
    private String audioTitle = "";
    private float audioDuration = 0.0f;
    String outPathVideoToMp3 = "";
    /**
     * Both GIF passes use these filters, so the palette is built from the same frames it is later
     * applied to. They set 15 frames per second, a width of 320 with height -1 keeping the aspect
     * ratio, and lanczos scaling.
     */
    String filters = "fps=15,scale=320:-1:flags=lanczos";
    /**
     * Handle of the most recently started ffmpeg task. The export dialog's cancel button and
     * dismissExportDialog both cancel through it.
     */
    private FfmpegTask fFtask;
    /**
     * Output of the running export (every tool sets it); the cancel button in the export dialog
     * deletes this path.
     */
    String outPath = "";
    /**
     * The export dialog currently on screen; each showExportDialog call replaces the reference.
     */
    private AlertDialog dialog;
    /**
     * Resizes the preview card to the video's aspect ratio. setVideoSource installs a wrapping
     * listener that records the size and then calls this one.
     */
    private OnVideoSizeChangedListener aspectRatioListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created on attach so that onViewCreated can load the banner before the view appears.
        advertiseHandler = new AdvertiseHandler(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because initMusicPlayer, called from onCreateView, gives this surface to
        // the music player.
        surface = new SurfaceView(baseActivity);
        // Resolved once; writeAudioList later recreates the file at this same location.
        audio_list = SlideShowUtility.getAudioListFile(baseActivity).getAbsolutePath();
        Log.i(TAG, "[onCreate]audio_list:--> " + audio_list);
        imageLoader = new GlideImageLoader(baseActivity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the tool id, the input path and a screen flag. EXT is derived only for a
            // non-empty path, so a missing path leaves it "".
            selectedOpt = bundle.getInt("video_opt");
            VIDEO_PATH = bundle.getString("img_path");
            isReverse = bundle.getBoolean("reverse_screen");
            if (VIDEO_PATH != null && !VIDEO_PATH.isEmpty()) {
                EXT = MediaFileUtils2.getExtension(VIDEO_PATH);
            }
            // Seven tools set a toolbar title here. The filter, converted-video and merge ids have
            // no case and leave the title unchanged.
            switch (selectedOpt) {
                case CONST_OPT_GIF: {
                    Log.i(TAG, "[onCreate] in switch case: " + selectedOpt);
                    setToolbarTitle(R.string.action_video_to_gif);
                    break;
                }
                case CONST_OPT_COMPRESS: {
                    Log.i(TAG, "[onCreate] in switch case: " + selectedOpt);
                    setToolbarTitle(R.string.action_video_compress);
                    break;
                }
                case CONST_OPT_SPEED: {
                    Log.i(TAG, "[onCreate] in switch case: " + selectedOpt);
                    setToolbarTitle(R.string.action_speed);
                    break;
                }
                case CONST_OPT_REVERSE: {
                    Log.i(TAG, "[onCreate] in switch case: " + selectedOpt);
                    setToolbarTitle(R.string.action_reverse);
                    break;
                }
                case CONST_OPT_VIDEO_TO_MP3: {
                    Log.i(TAG, "[onCreate] in switch case: " + selectedOpt);
                    setToolbarTitle(R.string.action_video_to_mp3);
                    break;
                }
                case CONST_OPT_CHANGE_MUSIC: {
                    Log.i(TAG, "[onCreate] in switch case: " + selectedOpt);
                    setToolbarTitle(R.string.action_change_music);
                    break;
                }
                case CONST_OPT_TRIM: {
                    Log.i(TAG, "[onCreate] in switch case: " + selectedOpt);
                    setToolbarTitle(R.string.action_video_trim);
                    break;
                }
            }
            isFromShare = bundle.getBoolean("is_from_share");
            // This argument is only a starting value; the ffmpeg probe started in onViewCreated
            // overwrites it once a Duration line is parsed.
            videoDurationInMillis = bundle.getLong("video_duration");
        }
        BaseFragmentActivity.showSaveItem = false;
        Log.i(TAG, "onCreate: VIDEO_PATH:" + VIDEO_PATH + "\n selectedOpt: " + selectedOpt);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_video_tool, container, false);
        ViewGroup decorView = baseActivity.findViewById(android.R.id.content);
        // The hidden SurfaceView is added to the activity's content view only when that view has
        // no children; otherwise the surface is removed from it. The music player renders to this
        // surface.
        if (decorView.getChildCount() == 0) {
            Log.i(TAG, "[onClick] getChildCount if ");
            decorView.addView(surface);
        } else {
            Log.i(TAG, "[onClick] getChildCount else ");
            decorView.removeView(surface);
        }
        textTime = view.findViewById(R.id.textTime);
        textTimeSelection = view.findViewById(R.id.textTimeSelection);
        textSize = view.findViewById(R.id.textSize);
        btnApplyTool = view.findViewById(R.id.btnApplyTool);
        ivPlayPause = view.findViewById(R.id.ivPlayPause);
        layoutFHostFragment = view.findViewById(R.id.layoutFHostFragment);
        emptyView = view.findViewById(R.id.emptyView);
        layMusicView = view.findViewById(R.id.layMusicView);
        btnRemove = view.findViewById(R.id.btnRemove);
        btnList = view.findViewById(R.id.btnList);
        valueMusicDuration = view.findViewById(R.id.valueMusicDuration);
        valueMusicTitle = view.findViewById(R.id.valueMusicTitle);
        SeekbarWithIntervals = view.findViewById(R.id.seekbarWithIntervals);
        valueSelected = view.findViewById(R.id.valueSelected);
        frameLayout = view.findViewById(R.id.bannerAdView);
        // Labels run from fastest to slowest, so seekbar position 0 means "2.0x".
        // generateVideoSpeed maps positions in this same order.
        List<String> options = getSpeedOptions();
        SeekbarWithIntervals seekbar = getSeekbar();
        seekbar.setIntervals(options);
        progressBar = view.findViewById(R.id.progressBar);
        MyCardView parent = view.findViewById(R.id.layoutFHostFront);
        imageViewTest = view.findViewById(R.id.imageViewTest);
        // The music player is built before the video view is looked up; it needs the surface from
        // onCreate and the host activity.
        initMusicPlayer();
        videoView = view.findViewById(R.id.videoView);
        videoView.setRepeatMode(Player.REPEAT_MODE_ALL);
        // On a playback error the view is reset and false is returned, leaving any further
        // handling to the library.
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                Log.i(TAG, "onError: e: " + e);
                videoView.reset();
                return false;
            }
        });
        // Scaling and ratio-based measuring are turned off here because the card resizes itself
        // through aspectRatioListener instead.
        videoView.setScaleType(ScaleType.NONE);
        videoView.setMeasureBasedOnAspectRatioEnabled(false);
        aspectRatioListener = new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight,
                    float pixelWidthHeightRatio) {
                Log.i(TAG, "onVideoSizeChanged: " + "intrinsicWidth: " + intrinsicWidth + "\tintrinsicHeight: " + intrinsicHeight);
                try {
                    // For example, a 1920 by 1080 video gives a ratio of about 1.78, passed along
                    // with both intrinsic sizes.
                    parent.setAspectRatio(
                            ((float) intrinsicWidth / (float) intrinsicHeight),
                            intrinsicWidth, intrinsicHeight);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        videoView.setOnVideoSizedChangedListener(aspectRatioListener);
        switch (selectedOpt) {
            case CONST_OPT_GIF: {
                btnApplyTool.setText(R.string.action_video_to_gif);
                break;
            }
            case CONST_OPT_COMPRESS: {
                // EXT comes from onCreate, so a GIF input gets a GIF-specific label while sharing
                // the same compress flow.
                if (EXT.equals("gif")) {
                    btnApplyTool.setText("Compress GIF");
                } else {
                    btnApplyTool.setText("Compress Video");
                }
                break;
            }
            case CONST_OPT_SPEED: {
                // Only the speed tool shows the seekbar and its selected-value label.
                SeekbarWithIntervals.setVisibility(View.VISIBLE);
                valueSelected.setVisibility(View.VISIBLE);
                btnApplyTool.setText("Speed Video Apply & Save");
                break;
            }
            case CONST_OPT_REVERSE: {
                btnApplyTool.setText(R.string.action_reverse);
                break;
            }
            case CONST_OPT_VIDEO_TO_MP3: {
                btnApplyTool.setText(R.string.action_video_to_mp3);
                break;
            }
            case CONST_OPT_CHANGE_MUSIC: {
                // Replace-music starts with the empty prompt visible, and tapping it opens the
                // audio picker.
                emptyView.setVisibility(View.VISIBLE);
                btnApplyTool.setText(R.string.action_change_music);
                break;
            }
            case CONST_OPT_TRIM: {
                btnApplyTool.setText(R.string.action_video_trim);
                break;
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner loads only for users without a purchase; onResume and onPause hide it once a
        // purchase is recorded.
        if (!SessionManager.getInstance().isPurchased()) {
            loadBannerAd();

        }
        try {
            if (VIDEO_PATH != null) {
                String ext = MediaFileUtils2.getExtension(VIDEO_PATH);
                // A GIF input is shown as an image through the image loader, with the video view
                // hidden. Any other extension goes to the video view, prepared paused.
                switch (ext) {
                    case "gif": {
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        imageLoader.load(imageViewTest, MediaFileUtils2.toFileUri(VIDEO_PATH),
                                new RequestListener<Drawable>() {
                                    // Returning false from both callbacks lets the loader carry on
                                    // with its default handling after the spinner is hidden.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model,
                                                     Target<Drawable> target,
                                                     boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model,
                                                     Target<Drawable> target,
                                                     DataSource dataSource,
                                                     boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        imageViewTest.setVisibility(View.VISIBLE);
                                        imageViewTest.setImageDrawable(resource);
                                        return false;
                                    }
                                });
                        break;
                    }
                    default: {
                        progressBar.setVisibility(View.GONE);
                        imageViewTest.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        // false means the preview is prepared but left paused until the play
                        // button is tapped.
                        setVideoSource(MediaFileUtils2.toFileUri(VIDEO_PATH), false);
                        break;
                    }
                }
            } else {
                // With no input path, a placeholder image is shown and no playback is set up.
                progressBar.setVisibility(View.GONE);
                imageViewTest.setImageResource(R.drawable.app_img_loader);
            }
        } catch (Throwable e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
        // The support check runs after the preview so its dialog can close the activity. The probe
        // then refines videoDurationInMillis and marks work as running, so performAction ignores
        // taps until the probe finishes.
        checkDeviceSupport();
        getVideoDuration(VIDEO_PATH);
        ivPlayPause.setOnClickListener(this);
        btnApplyTool.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        btnList.setOnClickListener(this);
        btnRemove.setOnClickListener(this);
    }

    private void loadBannerAd() {
        if (advertiseHandler != null) {
            Log.i(TAG, "onViewCreated: advertiseHandler ");
            advertiseHandler.loadBannerAd(frameLayout, baseActivity,
                    getString(R.string.banner_ad1),
                    true, true, null);
        }
    }

    private void hideBannerAd() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "[onResume] ");
        // Resuming restarts the preview from its start and pauses the music, so audio and video
        // line up again when play is tapped.
        restartVideo();
        try {
            Log.i(TAG, "onPause Call.");
            if (SessionManager.getInstance().isPurchased()) {
                // Hides the banner when a purchase was recorded while the fragment was in the
                // background.
                hideBannerAd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "[onPause] ");
        // Pausing the fragment pauses both the preview and the music player.
        pauseVideo();
        try {
            Log.i(TAG, "onPause Call.");
            if (SessionManager.getInstance().isPurchased()) {
                hideBannerAd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private List<String> getSpeedOptions() {
        // The order matters: generateVideoSpeed reads the seekbar position as an index into this
        // list.
        List<String> options = new ArrayList<String>() {{
            add("2.0x");
            add("1.5x");
            add("1.0x");
            add("0.5x");
        }};
        return options;
    }

    private SeekbarWithIntervals getSeekbar() {
        // Falls back to a lookup in the activity when the field has not been bound from the
        // inflated view yet.
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = baseActivity.findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }

    @Override
    public void onClick(View view) {
        // The empty prompt and the list button both lead to chooseMusic; remove asks for
        // confirmation first.
        switch (view.getId()) {
            case R.id.ivPlayPause: {
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
                break;
            }
            case R.id.btnApplyTool: {
                Log.i(TAG, "[onClick] ");
                performAction();
                break;
            }
            case R.id.emptyView: {
                Log.i(TAG, "[onClick] layoutMusicSelect");
                chooseMusic();
                break;
            }
            case R.id.btnRemove: {
                showRemoveAudioDialog();
                break;
            }
            case R.id.btnList: {
                chooseMusic();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "[onDestroy] ");
        if (exoMediaPlayer != null) {
            Log.i(TAG, "[onDestroy] exoMediaPlayer");
            exoMediaPlayer.release();
        }
        // Dismissing the export dialog also cancels the current ffmpeg task, so leaving the screen
        // stops any running export.
        dismissExportDialog();
        hideProgressBar();
        releasePlayers();
    }

    private void releasePlayers() {
        Log.i(TAG, "[releasePlayer] ");
        if (videoView != null) {
            videoView.release();
        }
        // The player is stopped and reset before release so its prepared source is dropped first.
        stopMusicPlayer();
        releaseMusicPlayer();
    }

    private void releaseMusicPlayer() {
        Log.i(TAG, "releaseMusic: ");
        if (exoPlayer != null) {
            Log.i(TAG, "pauseMusic: " + exoPlayer.isLoading());
            exoPlayer.release();
        }
    }

    private void stopMusicPlayer() {
        if (exoPlayer != null) {
            // stop(true) also resets the player and drops its media source, so prepareExoPlayer
            // must run again before the music can play.
            exoPlayer.stop(true);
        }
    }

    private void unmuteVideoPlayer() {
        Log.i(TAG, "[unMuteVideoPlayer] ");
        if (videoView != null) {
            // The video's own sound returns at full volume and the music is stopped, so only the
            // original audio is heard.
            videoView.setVolume(1f);
        } else {
            setVideoSource(VIDEO_PATH, false);
        }
        stopMusicPlayer();
    }

    private void unmuteMusicPlayer() {
        Log.i(TAG, "[unMuteMusicPlayer] ");
        if (exoPlayer != null) {
            // Sets full volume and resumes playback as soon as the player is ready.
            exoPlayer.setVolume(1);
            exoPlayer.setPlayWhenReady(true);
        }
    }

    private void muteVideoPlayer() {
        if (videoView != null) {
            Log.i(TAG, "[muteVideoPlayer] ");
            videoView.setVolume(0f);
        }
    }

    private void playVideo() {
        Log.i(TAG, "playVideo: ");
        if (videoView != null) {
            // The icon switches to pause so the next tap on it pauses.
            videoView.start();
            ivPlayPause.setImageResource(R.drawable.exo_controls_pause);
        }
        playMusic();
    }

    private void playMusic() {
        Log.i(TAG, "playMusic: ");
        // Music plays only after a track has been picked. The video is then muted so the two audio
        // sources do not play together.
        if (!musicFilePath.isEmpty() && exoPlayer != null) {
            Log.i(TAG, "playMusic: TRUE");
            exoPlayer.setPlayWhenReady(true);
            muteVideoPlayer();
        }
    }

    private void restartVideo() {
        Log.i(TAG, "restartVideo: ");
        if (videoView != null) {
            // The video restarts from the beginning and the music is paused rather than restarted.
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

    private void initMusicPlayer() {
        Log.i(TAG, "-------------------initMusicPlayer:1------------------");
        // Default track selector, load control and renderers, with this fragment as listener and
        // the hidden surface as video output.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(baseActivity);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(baseActivity, renderersFactory,
                trackSelector, loadControl);
        exoPlayer.addListener(this);
        exoPlayer.setVideoSurfaceView(surface);
        // Repeat-all makes a track shorter than the video loop during preview.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        // "AudioPicker" is the user agent string for the data sources the factory opens.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(baseActivity,
                "AudioPicker");
        audioSource = new ExtractorMediaSource.Factory(dataSourceFactory);
        // Prepares with whatever audioPath holds, which is empty when the fragment is first
        // created.
        prepareExoPlayer(audioPath);
    }

    private void showRemoveAudioDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                "Delete",
                "Are you sure?",
                "Yes",
                "No");
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {
                // Only the positive button clears the track and brings back the video's own sound.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    removeAudio();
                    unmuteVideoPlayer();
                }
            }
        });
        ConfirmDialog.show(confirmDialog, baseActivity);
    }

    private void chooseMusic() {
        String sessionToken = SessionManager.getInstance().getSessionToken();
        // A missing or empty session token triggers a guest login first; the picker opens once a
        // token exists.
        if (sessionToken == null || sessionToken.length() <= 0) {
            guestLogin();
        } else {
            openAudioPicker(sessionToken);
        }
    }

    private void guestLogin() {
        // The progress bar stays up across the login request; openAudioPicker or the error paths
        // hide it.
        showProgressBarWithoutHide();
        // Server Url
        String SERVER_URL = "https://api.backend.example/api/public/api/doLoginForGuest";
        // Server Parameter
        String requestBody = "{}";   // Json Parameter
        Log.i(TAG, "API_TO_CALL: " + SERVER_URL);
        // POST with an empty JSON object as body; the reply is parsed into GuestLoginResponse.
        GsonRequest<GuestLoginResponse> apiRequest = new GsonRequest<>(
                Request.Method.POST,
                SERVER_URL,
                requestBody,
                GuestLoginResponse.class,
                null,
                new Response.Listener<GuestLoginResponse>() {
                    @Override
                    public void onResponse(GuestLoginResponse loginResponse) {
                        handleLogin(loginResponse);
                    }

                    public void handleLogin(GuestLoginResponse loginResponse) {
                        Log.i(TAG, "doGuestLogin()");
                        // The token is stored and used only when the response, its payload and a
                        // non-empty token are all present. Otherwise the spinner is hidden and
                        // nothing opens.
                        if (loginResponse.getResponse() != null &&
                                loginResponse.getResponse().getSessionToken() != null &&
                                loginResponse.getResponse().getSessionToken().length() > 0) {
                            String sessionToken = loginResponse.getResponse().getSessionToken();
                            SessionManager.getInstance().setSessionToken(sessionToken);
                            openAudioPicker(sessionToken);
                        } else {
                            hideProgressBar();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors are turned into a user-facing message shown in
                        // a snackbar.
                        Log.e(TAG, "doGuestLogin  Response:" + error.getMessage());
                        hideProgressBar();
                        String message = ErrorMessages.getErrorMessage(error, baseActivity);
                        Log.e(TAG, "getAllBgImageRequest Response:" + message);
                        Snackbar snackbar = Snackbar.make(btnApplyTool, message, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                });
        // No response caching. The retry policy allows one retry with a backoff multiplier of 1.0,
        // so the retry uses the same timeout.
        apiRequest.setShouldCache(false);
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(AppConfig.REQUEST_TIMEOUT, 1, 1.0f));
        RequestQueueManager.getInstance(baseActivity).addToRequestQueue(apiRequest);
    }

    private void openAudioPicker(String sessionToken) {
        // Hides the spinner that guestLogin may have left showing.
        hideProgressBar();
        // The sub-category id from resources becomes the JSON body the picker sends to list
        // catalogs.
        SubCategoryRequest subCategoryRequest = new SubCategoryRequest();
        subCategoryRequest.setSubCategoryId(getString(R.string.audio_sub_cat_id));
        final Gson gson = new Gson();
        String requestBody = gson.toJson(subCategoryRequest);
        Log.i(TAG, "initServerParameter():" + "\n Request json:" + requestBody);

        // A second JSON body carries the ad tracker's link list, passed to the picker as its
        // in-house ads data.
        CatalogRequest2 catalogRequest = new CatalogRequest2();
        CatalogRequest2.CatalogData data = new CatalogRequest2.CatalogData();
        data.setLinkList(AdTracker.getInstance().getLinkList());
        catalogRequest.setData(data);
        String catalogRequestJson = gson.toJson(catalogRequest);
        // The picker result returns to onActivityResult under RQ_CODE_PICK_AUDIO. Downloads go to
        // the audio folder, temporary files to the temp folder, and ads are dropped for purchased
        // users.
        AudioPickerBuilder.with(this)
                .setToolbarTitleColor(ContextCompat.getColor(baseActivity,
                        R.color.obaudiopicker_color_toolbar_title))
                .setBackIcon(R.drawable.ic_back_white)
                .setTitleRes(R.string.app_name)
                .setCatalogUrl("https://api.backend.example/api/public/api/getCatalogBySubCategoryId")
                .setAudioUrl("https://api.backend.example/api/public/api/getAudioByCatalogId")
                .setToken(sessionToken)
                .setCatalogRequestJson(requestBody)
                .setAudioFolder(MediaFileUtils2.createExternalFolder(BusinessCardApplication.audioFolder))
                .setTempFolder(MediaFileUtils2.createExternalFolder(BusinessCardApplication.tempFolder))
                .setFileNamePrefix("temp_audio")
                .setAdFree(SessionManager.getInstance().isPurchased())
                .setTestDeviceIds(AdvertiseHandler.testDeviceIds)
                .setInHouseAdsJson(catalogRequestJson)
                .setMultiSelect(true)
                .setRequestCode(RQ_CODE_PICK_AUDIO)
                .start();
    }

    private void loadAudioDuration(String musicPath) {
        final String path = musicPath;
        // One-element array so the anonymous listener can flip it; it makes prepareExoPlayer run
        // at most once per probe.
        final boolean[] isDurationUpdated = {false};
        // Given only an input, ffmpeg writes no output file but prints stream details, including a
        // "Duration: HH:MM:SS.xx" line, which reach onProgress.
        String[] command = {"-i", MediaFileUtils2.toFileUri(musicPath), "-hide_banner"};
        FfmpegListener executeListener = new FfmpegListener() {
            @Override
            public void onStart() {
                Log.i(TAG, "getFileInfo() Audio - onStart()");
            }

            @Override
            public void onProgress(String message) {
                Log.i(TAG, "getFileInfo() Audio - onProgress()" + message);
                // For example, a message containing "Duration: 00:00:42.50" gives 42500, which is
                // stored in audioDuration before the player is prepared with the path.
                int milli = parseDuration(message);
                if (milli > 0 && !isDurationUpdated[0]) {
                    isDurationUpdated[0] = true;
                    audioDuration = milli;
                    Log.i(TAG, "Audio Duration 4 : " + audioDuration);
                    prepareExoPlayer(path);
                }
            }

            @Override
            public void onFailure(String message) {
                Log.i(TAG, "getFileInfo() Audio - onFailure()" + message);
            }

            @Override
            public void onSuccess(String message) {
                Log.i(TAG, "getFileInfo() Audio - onSuccess()" + message);
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "getFileInfo() Audio onFinish()");
            }
        };
        FfmpegManager.getInstance(baseActivity).execute(command, executeListener);
    }

    private void setVideoSource(String videoPath, boolean isPlay) {
        Log.i(TAG, "setVideoView: " + videoPath);
        // With a picked track, its length is probed so prepareExoPlayer can clip it to the video;
        // without one, the music player is stopped.
        if (musicFilePath != null && !musicFilePath.isEmpty()) {
            loadAudioDuration(musicFilePath);
        } else {
            stopMusicPlayer();
        }
        // The spinner stays up until onPrepared hides it.
        progressBar.setVisibility(View.VISIBLE);
        try {
            final boolean autoplay = isPlay;
            File f = MediaFileUtils2.createValidFile(videoPath);
            long file_size = f.length(); // Bytes
            // Sizes above 1000 KB are shown in MB. For example, 1536000 bytes is 1500 KB, shown as
            // "1.46" MB, while 512000 bytes stays as "500.00" KB.
            float fileSizeInKb = ((float) file_size / 1024);
            if (fileSizeInKb > 1000) {
                float size = (fileSizeInKb / 1024);
                textSize.setText(String.format("%1$.2f %2$s", size, baseActivity.getString(R.string.megabyte)));
            } else {
                textSize.setText(String.format("%1$.2f %2$s", fileSizeInKb, baseActivity.getString(R.string.kilobyte)));
            }
            // The total time label comes from the file's own metadata, separate from
            // videoDurationInMillis.
            long totalDuration = MediaFileUtils2.getMediaDuration(baseActivity,
                    MediaFileUtils2.createValidFile(videoPath));
            textTime.setText(TimeFormatUtils.formatDuration(totalDuration));
            videoView.setVideoURI(Uri.parse(videoPath));
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    Log.i(TAG, "onPrepared()");
                    // With autoplay, playVideo also starts the music; otherwise the video is held
                    // paused after preparing.
                    if (autoplay)
                        playVideo();
                    else
                        videoView.pause();
                    progressBar.setVisibility(View.GONE);
                }
            });
            // Replaces the listener set in onCreateView. It records the size for the compress
            // tool, shows it as for example "1280 X 720", and then forwards it to
            // aspectRatioListener.
            videoView.setOnVideoSizedChangedListener(new OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int width, int height,
                        float pixelWidthHeightRatio) {
                    Log.i(TAG, "onVideoSizeChanged: " + width + "*" + height + "\tRatio:"
                            + pixelWidthHeightRatio);
                    vWidth = width;
                    vHeight = height;
                    textTimeSelection.setText(width + " X " + height);
                    if (aspectRatioListener != null) {
                        aspectRatioListener.onVideoSizeChanged(width, height,
                                pixelWidthHeightRatio);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void prepareExoPlayer(String musicPath) {
        Log.i(TAG, "[prepareExoPlayerFromURL] " + musicPath);
        Log.i(TAG, "[prepareExoPlayerFromURL] "
                + MediaFileUtils2.createValidFile(musicPath));
        Log.i(TAG, "[prepareExoPlayerFromURL] "
                + MediaFileUtils2.toFileUri(musicPath));
        ExtractorMediaSource mediaSource = audioSource.createMediaSource(Uri.parse(musicPath));
        // When the stored track length exceeds the video length, the track is clipped to the
        // video. ClippingMediaSource takes microseconds, so a 30000 ms video gives an end position
        // of 30,000,000. The player is left paused in both branches.
        if (videoDurationInMillis < audioDuration) {
            ClippingMediaSource clippingSource = new ClippingMediaSource(mediaSource,
                    0, videoDurationInMillis * 1000);
            exoPlayer.prepare(clippingSource);
            exoPlayer.setPlayWhenReady(false);
        } else {
            exoPlayer.prepare(mediaSource);
            exoPlayer.setPlayWhenReady(false);
        }
    }

    private void showReverseOptions() {
        try {
            // The list index picks the mode: 0 reverses the picture only, and 1 also reverses the
            // audio.
            ArrayList<String> options = new ArrayList<>();
            options.add("Reverse Video");
            options.add("Reverse Audio with Video");

            ListPickerDialog dialog = ListPickerDialog.newInstance(options, "Select option");
            dialog.setCallback(new DialogCallback() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which, Object object) {
                    switch (which) {
                        case 0: {
                            generateReverseVideo(VIDEO_PATH, 0);
                            break;
                        }
                        case 1: {
                            generateReverseVideo(VIDEO_PATH, 1);
                            break;
                        }
                    }
                }
            });
            // The dialog is shown only while the activity is alive and the fragment attached.
            if (AppUtils.isContextAlive(baseActivity) && isAdded())
                ListPickerDialog.show(dialog, baseActivity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void performAction() {
        Log.i(TAG, "performAction for: " + selectedOpt + "\tisSaveProcessStart: " + isSaveProcessStart);
        // Each tool first checks isSaveProcessStart, so a tap during a running task or the
        // duration probe does nothing.
        switch (selectedOpt) {
            case CONST_OPT_GIF: {
                if (!isSaveProcessStart) {
                    generatePalette(VIDEO_PATH);
                }
                break;
            }
            case CONST_OPT_COMPRESS: {
                if (!isSaveProcessStart) {
                    showCompressDialog();
                }
                break;
            }
            case CONST_OPT_SPEED: {
                if (!isSaveProcessStart) {
                    Log.i(TAG, "[performAction] " + getSeekbar().getProgress());
                    Log.i(TAG, "[performAction] CONST_OPT_SPEED");
                    generateVideoSpeed(VIDEO_PATH);
                }
                break;
            }
            case CONST_OPT_REVERSE: {
                if (!isSaveProcessStart) {
                    showReverseOptions();
                }
                break;
            }
            case CONST_OPT_VIDEO_TO_MP3: {
                if (!isSaveProcessStart) {
                    Log.i(TAG, "CONST_OPT_VIDEO_TO_MP3:" + "VIDEO_PATH " + VIDEO_PATH);
                    // Extracting audio needs an audio track; without one a snackbar explains the
                    // error and nothing runs.
                    if (hasAudioTrack(VIDEO_PATH)) {
                        generateVideoToMp3(VIDEO_PATH);
                    } else {
                        Snackbar.make(videoView, R.string.err_process_video_to_mp3, Snackbar.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case CONST_OPT_CHANGE_MUSIC: {
                if (!isSaveProcessStart) {
                    // Either a path or a non-zero length counts as a picked track.
                    if (audioPath.length() == 0 && audioDuration == 0.0) {
                        Log.i(TAG, "[performAction] [generatedChangeMusic] Music empty");
                        Snackbar.make(emptyView, "Please select music !", Snackbar.LENGTH_SHORT).show();
                    } else {
                        Log.i(TAG, "[performAction] Not Music Empty");
                        generateChangeMusic(VIDEO_PATH);
                    }
                }
                break;
            }
        }
    }

    private void generateChangeMusic(String videoPath) {
        Log.i(TAG, "[generatedChangeMusic]" + "generatedChangeMusic ");
        String outPath = SlideShowUtility.getOutputFolder() + File.separator +
                "Change_Music_" + System.currentTimeMillis() + ".mp4";
        // The list file must be rewritten before the command runs, because ffmpeg reads it as the
        // audio input.
        writeAudioList();
        runFfmpegTask(appendOverlayImage_AudioOnVideo(videoPath, this.audio_list, outPath), outPath);
    }

    //==================================== MUSIC ==========================================
    private void writeAudioList() {
        Log.i(TAG, "joinAudio: ");
        try {
            // The list is rebuilt from scratch on each call: any old file is deleted and
            // recreated, then opened for appending.
            File audioListFile = SlideShowUtility.getAudioListFile(baseActivity);
            Log.i(TAG, "[joinAudio] " + audioListFile.exists());
            Log.i(TAG, "[joinAudio] " + audioListFile.getAbsolutePath());
            if (audioListFile.exists()) {
                Log.i(TAG, "[joinAudio] exits file delete file");
                audioListFile.delete();
            }
            if (!audioListFile.exists()) {
                audioListFile.createNewFile();
                Log.i(TAG, "[joinAudio] create new file");
            }
            Log.i(TAG, "joinAudio: ===============================================");
            Log.i(TAG, "videoDurationInMillis: " + videoDurationInMillis +
                    "\taudioDurationInMillis: " + audioDuration);
            BufferedWriter audioWriter = new BufferedWriter(new FileWriter(audioListFile, true));
            int no = 0;
            // Writes enough repeats of the track to cover the video. For example, a video of 30000
            // and a track of 12000 in the same unit write 3 lines, since 30000 exceeds 0, 12000
            // and 24000 but not 36000.
            while (videoDurationInMillis > (audioDuration * no)) {
                no += 1;
                // Each line uses the concat list syntax "file '<path>'", pointing at
                // musicFilePath.
                String show = String.format("file '%s'", musicFilePath);
                Log.i(TAG, "appendLog: " + show);
                try {
                    audioWriter.append(show);
                    audioWriter.newLine();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Closing flushes the buffered lines; ffmpeg would otherwise read an incomplete list.
            audioWriter.close();
            Log.i(TAG, "No of times audio write: " + no);
            Log.i(TAG, "===============================================");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean hasAudioTrack(String videoPath) {
        boolean isVideoHaveAudioTrack = false;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // METADATA_KEY_HAS_AUDIO reports "yes" when the file has an audio track. Null or any
            // other value counts as no audio, as does any exception.
            retriever.setDataSource(videoPath);
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            Log.i(TAG, "[isVideoHaveAudioTrack] " + hasAudio);
            isVideoHaveAudioTrack = hasAudio != null && hasAudio.equals("yes");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The retriever is released in every case, including after an exception.
            MediaFileUtils2.releaseRetriever(retriever);
        }
        return isVideoHaveAudioTrack;
    }

    private void generateVideoSpeed(String videoPath) {
        // Decides between a filter graph that also retimes audio and a video-only filter.
        boolean isVideoHaveAudioTrack = hasAudioTrack(videoPath);
        Log.i(TAG, "[generatedVideoSpeed] isVideoHaveAudioTrack:" +
                isVideoHaveAudioTrack);
        double videoSpeed = 0, audioSpeed = 0;
        int pos = getSeekbar().getProgress();
        // Positions follow getSpeedOptions. At 0 ("2.0x"), timestamps are halved and atempo is
        // 2.0, so sound keeps pace with the faster picture; 1 ("1.5x") multiplies timestamps by
        // about 0.667; 3 ("0.5x") doubles timestamps with atempo 0.5. Any other position leaves
        // both factors at 0.
        switch (pos) {
            case 0: {
                videoSpeed = 0.5;
                audioSpeed = 2.0;
                break;
            }
            case 1: {
                videoSpeed = 1 / 1.5;
                audioSpeed = 1.5;
                break;
            }
            case 2: {
                videoSpeed = 1.0;
                audioSpeed = 1.0;
                break;
            }
            case 3: {
                videoSpeed = 2.0;
                audioSpeed = 0.5;
                break;
            }
        }
        String outputPath = SlideShowUtility.getOutputFolder() + File.separator + "Speed_" + System.currentTimeMillis() + ".mp4";
        String[] command;
        if (isVideoHaveAudioTrack) {
            // setpts scales video timestamps and atempo changes audio speed. The two labelled
            // outputs are mapped explicitly so both end up in the file.
            command = new String[]{"-i", videoPath,
                    "-filter_complex",
                    "[0:v]setpts=" + videoSpeed + "*PTS[v];[0:a]atempo=" +
                    audioSpeed + "[a]", "-map", "[v]", "-map", "[a]", outputPath};
        } else {
            // Without an audio track, only the video timestamps are rescaled.
            command = new String[]{"-i", videoPath, "-filter:v", "setpts=" + videoSpeed + "*PTS",
                    outputPath};
        }

        runFfmpegTask(command, outputPath);
    }

    public static String[] reversVideoWithAudio(String videoPath, String outPath) {
        // Builds arguments whose filter graph reverses the video into a label and concatenates two
        // video segments, [0:v] and [r], into one output.
        return new String[]{"-i", videoPath, "-hide_banner", "-filter_complex", "reverse,fifo[r];[0:v][r] concat=n=2:v=1", outPath};
    }

    private void generateReverseVideo(String videoPath, int optReverse) {
        Log.i(TAG, "[generatedReverseVideo] ");
        File file = new File(videoPath);
        String totalDurationString;
        // Refreshes videoDurationInMillis from the file's metadata so progress percentages match
        // this input. If the value cannot be parsed, the previous duration is kept.
        if (file.exists()) {
            try {
                totalDurationString = MediaFileUtils2.getVideoDuration(file);
                Log.i(TAG, "[generatedReverseVideo] totalDuration: String:  " + totalDurationString);
                long totalDuration = Long.parseLong(totalDurationString);
                videoDurationInMillis = totalDuration;
                Log.i(TAG, "[generatedReverseVideo] totalDuration: LOng: " + totalDurationString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String outPath = SlideShowUtility.getOutputFolder() + File.separator +
                "Reverse_" + System.currentTimeMillis() + ".mp4";
        Log.i(TAG, "generatedReverseVideo: " + outPath);
        String[] command;
        try {
            // The check is on the field VIDEO_PATH, not the parameter; an empty path only logs.
            if (VIDEO_PATH != null && VIDEO_PATH.length() > 0) {
                if (optReverse == 0) {
                    // Mode 0 reverses only the frames; the audio stream is not filtered.
                    command = new String[]{"-i", videoPath, "-vf", "reverse", outPath};
                    runFfmpegTask(command, outPath);
                } else if (optReverse == 1) {
                    // Mode 1 also reverses the audio with areverse, so sound runs backwards with
                    // the picture.
                    command = new String[]{"-i", videoPath, "-vf", "reverse", "-af", "areverse", outPath};
                    runFfmpegTask(command, outPath);
                }
            } else {
                Log.i(TAG, "[generatedVideoToMp3] Videopath is Null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String[] appendOverlayImage_AudioOnVideo(String inputVideo, String audioList,
            String output) {
        Log.i(TAG, "appendOverlayImage_AudioOnVideo:  " +
                "inputVideo : " + inputVideo + "\n audioList : " + audioList + "\n output : " + output);
        // The concat demuxer reads the list file as the second input, and "-safe 0" lets it accept
        // absolute paths. Video comes from input 0 and audio from input 1, and -shortest ends the
        // output with the shorter stream, cutting the repeated audio to the video's length.
        return new String[]{"-i", inputVideo, "-hide_banner", "-f", "concat", "-safe", "0", "-i",
                audioList, "-map", "0:v", "-map", "1:a", "-strict", "experimental", "-preset",
                "veryfast", "-shortest", output};
    }

    private void generateVideoToMp3(String videoPath) {
        File defaultFont = new File("/system/fonts/Roboto-Regular.ttf");
        if (!defaultFont.exists()) {
            defaultFont = new File("/system/fonts/DroidSerif-Regular.ttf");
        }
        String mp3Name = "mp3song_" + System.currentTimeMillis() + ".mp3";
        // This local name shadows the field; runFfmpegTask copies it into the fields that onFinish
        // and the cancel button read.
        String outPathVideoToMp3 = SlideShowUtility.getOutputFolder() + File.separator + mp3Name;
        Log.i(TAG, "VideoToMp3: " + outPathVideoToMp3);
        if (videoPath != null) {
            // -vn drops the video stream and the audio is encoded as mp3.
            String[] command = {"-i", videoPath, "-vn", "-acodec", "mp3",
                    outPathVideoToMp3};
            runFfmpegTask(command, outPathVideoToMp3);
        } else {
            Log.i(TAG, "[generatedVideoToMp3] Videopath is Null");
        }
    }

    public static boolean deleteDir(File dir) {
        // Deletes depth first and stops at the first child that fails, returning false. An
        // unreadable listing is treated as empty, and the result is that of deleting the directory
        // itself.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    private void runFfmpegTask(String[] command, String outPathVideoToMp3) {
        Log.i(TAG, "transVideoToMp3: ");
        // Both fields get the output path: onFinish opens the share screen with one, and the
        // cancel button deletes the other.
        this.outPathVideoToMp3 = outPathVideoToMp3;
        this.outPath = outPathVideoToMp3;
        // An empty argument array starts nothing, and the listener is never attached.
        if (command.length != 0) {
            try {
                fFtask = FfmpegManager.getInstance(baseActivity).execute(command, new FfmpegListener() {
                    @Override
                    public void onStart() {
                        // Runs when the task starts: blocks new actions, pauses the preview and
                        // opens the export dialog with the bar indeterminate.
                        Log.i(TAG, "onStart: ");
                        isSaveProcessStart = true;
                        hideProgressBar();
                        pauseVideo();
                        tempProgress = 0;
                        showExportDialog();
                        startTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.i("ffmpegResponse", message);
                        isSaveProcessStart = true;
                        // Progress is capped at 99 here, so 100 appears only from onSuccess.
                        int progress = parseProgress(message);
                        Log.i(TAG, "onProgress: " + progress + "/" + (videoDurationInMillis / 1000) + "s");
                        if (progress >= tempProgress) {
                            tempProgress = progress;
                            updateExportProgress(tempProgress > 99 ? 99 : tempProgress);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Only records the failure; onFinish decides what the user sees.
                        tempProgress = 0;
                        Log.e(TAG, "transVideoToMp3() - onFailure() " + message);
                        isFail = true;
                        isSaveProcessStart = false;
                    }

                    @Override
                    public void onSuccess(String message) {
                        isSaveProcessStart = false;
                        tempProgress = 0;
                        // A successful run shows 100 just before onFinish closes the dialog.
                        updateExportProgress(100);
                        isFail = false;
                    }

                    @Override
                    public void onFinish() {
                        // Skips everything if the activity or fragment is gone, since the dialog,
                        // snackbar and next screen need them.
                        if (AppUtils.isContextAlive(baseActivity) && isAdded()) {
                            if (baseActivity.isDestroyed()) {
                                Log.i(TAG, "onFinish:isDestroyed: ");
                                return;
                            }
                            isSaveProcessStart = false;
                            tempProgress = 0;
                            endTime = System.currentTimeMillis();
                            // Failure closes the dialog and shows an error; success closes it and
                            // passes the output path to the share screen.
                            if (isFail) {
                                dismissExportDialog();
                                isSaveProcessStart = false;
                                Snackbar.make(videoView, R.string
                                        .err_process_video, Snackbar.LENGTH_LONG).show();
                                return;
                            } else {
                                dismissExportDialog();
                                goToShareScreen(VideoToolsFragment.this.outPathVideoToMp3);
                            }
                            long elapsed = endTime - startTime;
                            Log.e(TAG, "Time elapsed: " + elapsed / 1000 + " seconds");
                        }
                    }
                });
            } catch (Throwable e){
                e.printStackTrace();
                hideProgressBar();
            }
        }
    }


    private void checkDeviceSupport() {
        try {
            // An unsupported device gets a dialog whose OK button finishes the activity; errors
            // during the check are only logged.
            if (!FfmpegManager.getInstance(baseActivity).isSupported())
                showUnsupportedDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showUnsupportedDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                "Not Supported",
                "Device Not Supported",
                "OK",
                "");
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Only the positive button closes the screen.
                    baseActivity.finish();
                }
            }
        });
        ConfirmDialog.show(confirmDialog, baseActivity);
    }

    //   ================================= generatePalette() Method ===========================================//
    private void generatePalette(String videoPath) {
        // First of two GIF passes: build a palette from the video, then combinePalette applies it
        // to make the GIF. With isFromShare, the GIF goes next to the input with "_Gif" added to
        // its name, instead of into the output folder.
        String name = "GIF_" + System.currentTimeMillis() +
                ".gif";
        String outPath = SlideShowUtility.getOutputFolder() + File.separator + name;
        if (isFromShare) {
            outPath = MediaFileUtils2.removeExtension(videoPath) + "_Gif.gif";
        }
        Log.i(TAG, "[generatePalette] Output Gif path: " + outPath);
        // The palette goes to a fixed path that combinePalette reads back as its second input.
        String paletteFile = SlideShowUtility.getPaletteFilePath(baseActivity);
        // -v warning limits ffmpeg logging, palettegen with stats_mode=diff builds the palette,
        // and -y overwrites an earlier palette file.
        String[] command = {"-v", "warning", "-i", videoPath, "-vf", filters +
                ",palettegen=stats_mode=diff", "-y", paletteFile};
        if (command.length != 0) {
            try {
                final String gifPath = outPath;
                fFtask = FfmpegManager.getInstance(baseActivity).execute(command, new FfmpegListener() {
                    @Override
                    public void onStart() {
                        Log.i(TAG, "generatePalette() - onStart: ");
                        isSaveProcessStart = true;
                        hideProgressBar();
                        pauseVideo();
                        showExportDialog();
                        startTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.i(TAG, "generatePalette() - onProgress(): " + message);
                        isSaveProcessStart = true;
                        // The palette pass reports 0, which updateExportProgress shows as an
                        // indeterminate bar.
                        updateExportProgress(0);
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.e(TAG, "generatePalette() - onFailure() " + message);
                        isFail = true;
                        isSaveProcessStart = false;
                    }

                    @Override
                    public void onSuccess(String message) {
                        isSaveProcessStart = false;
                        isFail = false;
                    }

                    @Override
                    public void onFinish() {
                        isSaveProcessStart = false;
                        endTime = System.currentTimeMillis();
                        // A failed palette pass ends the GIF flow with an error snackbar.
                        if (isFail) {
                            dismissExportDialog();
                            isSaveProcessStart = false;
                            Snackbar.make(videoView, R.string
                                    .err_process_video, Snackbar.LENGTH_LONG).show();
                            return;
                        } else {
                            // The second pass starts only after the palette pass succeeded. gifPath
                            // carries the output path into the listener.
                            combinePalette(videoPath, gifPath);
                        }
                        long elapsed = endTime - startTime;
                        Log.e(TAG, "generatePalette() - onFinish() " + "Time elapsed: " + elapsed / 1000 + " seconds");
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                hideProgressBar();
            }
        }
    }

    private void combinePalette(String videoPath, String outPath) {
        // Stored so the cancel button deletes the partial GIF of this pass.
        this.outPath = outPath;
        String paletteFile = SlideShowUtility.getPaletteFilePath(baseActivity);
        // Applies the palette with bayer dithering at scale 5 and rectangle diff mode, using the
        // same fps and scale filters as the palette pass; -y overwrites an existing file at the
        // output path.
        String[] command = {"-i", videoPath, "-i", paletteFile,
                "-lavfi", filters + ",paletteuse=dither=bayer:bayer_scale=5:diff_mode=rectangle", "-y", outPath};
        if (command.length != 0) {
            try {
                fFtask = FfmpegManager.getInstance(baseActivity).execute(command, new FfmpegListener() {
                    @Override
                    public void onStart() {
                        Log.i(TAG, "combinePalette() - onStart: ");
                        isSaveProcessStart = true;
                        hideProgressBar();
                        // The palette pass's dialog is closed before a new one opens for this
                        // pass, and the bar restarts from 0.
                        dismissExportDialog();
                        pauseVideo();
                        tempProgress = 0;
                        showExportDialog();
                        startTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.i(TAG, "combinePalette() - onProgress(): " + message);
                        isSaveProcessStart = true;
                        int progress = parseProgress(message);
                        Log.i(TAG, "onProgress: " + progress + "/" +
                                (videoDurationInMillis / 1000) + "s");
                        if (progress >= tempProgress) {
                            tempProgress = progress;
                            // Capped at 98 so 100 appears only from onSuccess.
                            updateExportProgress(tempProgress > 98 ? 98 : tempProgress);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        tempProgress = 0;
                        Log.e(TAG, "combinePalette() - onFailure() " + message);
                        isFail = true;
                        isSaveProcessStart = false;
                    }

                    @Override
                    public void onSuccess(String message) {
                        Log.e(TAG, "combinePalette() - onSuccess() " + message);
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
                            dismissExportDialog();
                            isSaveProcessStart = false;
                            Snackbar.make(videoView, R.string
                                    .err_process_video, Snackbar.LENGTH_LONG).show();
                            return;
                        } else {
                            dismissExportDialog();
                            // outPath is the GIF path carried in from generatePalette.
                            goToShareScreen(outPath);
                        }
                        long elapsed = endTime - startTime;
                        Log.e(TAG, "combinePalette() - onFinish() " + "Time elapsed: " + elapsed / 1000 + " seconds");
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                hideProgressBar();
            }
        }
    }

    // =========================== END OF GIF METHOD =============================================//

    // =========================== COMPRESS VIDEO METHOD =============================================//

    private void compressVideo(String videoPath, String height) {
        // The output keeps the input's extension. When isFromShare is set it goes next to the
        // input with "_Compress" added to the name, for example "clip.mp4" becomes
        // "clip_Compress.mp4".
        String videoName = "Compress_" + System.currentTimeMillis() + "." +
                MediaFileUtils2.getExtension(videoPath);
        String outPath = SlideShowUtility.getOutputFolder() + File.separator + videoName;
        if (isFromShare) {
            outPath = MediaFileUtils2.removeExtension(videoPath) + "_Compress." +
                    MediaFileUtils2.getExtension(videoPath);
        }
        Log.i(TAG, "compressVideo: " + outPath);
        String rescale = "", scale = "scale=-2:";
        // Scaling is skipped when the chosen label's number equals the current height, e.g. "720p" for a
        // 720-pixel-tall video. The label's number is the new height; -2 keeps the width even.
        if (!height.replace("p", "").equals(String.valueOf(vHeight))) {
            rescale = scale + height.replace("p", "");
        }
        Log.e(TAG, "compressVideo: rescale=>" + rescale);
        // Fixed settings: 15 frames per second, 750k video bitrate, 48000 audio bitrate, 2
        // channels at 22050 Hz, and the ultrafast preset.
        List<String> videoCompress = new ArrayList<>(Arrays.asList("-i", videoPath,
                "-hide_banner", "-r", "15", "-b:v", "750k", "-b:a", "48000", "-ac", "2",
                "-ar", "22050", "-preset", "ultrafast"));
        // The -vf option is added only when a rescale was chosen; the output path must stay the
        // last argument.
        if (!rescale.isEmpty()) {
            videoCompress.add("-vf");
            videoCompress.add(rescale);
        }
        videoCompress.add(outPath);
        String[] command = videoCompress.toArray(new String[0]);
        runFfmpegTranscode(command, outPath);
    }

    private void showCompressDialog() {
        ArrayList<String> options = new ArrayList<>();
        options.add("360p");
        // Heights are offered only below the video's own height. For vHeight 1080 the list is
        // 360p, 480p and 720p; for vHeight 360 only 360p qualifies, so 240p is inserted first.
        if (vHeight > 480) {
            options.add("480p");
        }
        if (vHeight > 720) {
            options.add("720p");
        }
        if (vHeight > 1080) {
            options.add("1080p");
        }
        if (options.size() < 2) {
            options.add(0, "240p");
        }
        ListPickerDialog dialog = ListPickerDialog.newInstance(options, "Select a compress mode");
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object object) {
                // The picked label itself, such as "480p", is passed on; compressVideo strips the
                // "p".
                if (object != null && object.toString().length() > 0) {
                    String s = object.toString();
                    compressVideo(VIDEO_PATH, s);
                }
            }
        });
        ListPickerDialog.show(dialog, baseActivity);
    }

    // ============================= FFMPEG COMMON METHOD ========================================//
    private void runFfmpegTranscode(String[] command, final String outPath) {
        // Stored so the cancel button deletes this output.
        this.outPath = outPath;
        if (command.length != 0) {
            try {
                fFtask = FfmpegManager.getInstance(baseActivity).execute(command, new FfmpegListener() {
                    @Override
                    public void onStart() {
                        Log.i(TAG, "onStart: ");
                        isSaveProcessStart = true;
                        hideProgressBar();
                        pauseVideo();
                        tempProgress = 0;
                        showExportDialog();
                        startTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onProgress(String message) {
                        Log.i("ffmpegResponse", message);
                        isSaveProcessStart = true;
                        int progress = parseProgress(message);
                        Log.i(TAG, "onProgress: " + progress + "/" +
                                (videoDurationInMillis / 1000) + "s");
                        if (progress >= tempProgress) {
                            tempProgress = progress;
                            // Capped at 98 so 100 appears only from onSuccess.
                            updateExportProgress(tempProgress > 98 ? 98 : tempProgress);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        tempProgress = 0;
                        Log.e(TAG, "transCodeVideo() - onFailure() " + message);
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
                            dismissExportDialog();
                            isSaveProcessStart = false;
                            Snackbar.make(videoView, R.string
                                    .err_process_video, Snackbar.LENGTH_LONG).show();
                            return;
                        } else {
                            dismissExportDialog();
                            goToShareScreen(outPath);
                        }
                        long elapsed = endTime - startTime;
                        Log.e(TAG, "Time elapsed: " + elapsed / 1000 + " seconds");
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                hideProgressBar();
            }
        }
    }

    private int parseProgress(String message) {
        float progress = 0;
        // Reads the "time=" value of an ffmpeg progress line against the video length in whole
        // seconds. For example, "time=00:01:30.50" with a duration of 180000 ms gives (60 + 30.5)
        // / 180 * 100, truncated to 50.
        Pattern timeRegex = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner sc = new Scanner(message);
        String videoTimestamp;
        try {
            if ((videoTimestamp = sc.findWithinHorizon(timeRegex, 0)) != null) {
                String[] split = videoTimestamp.split(":");
                // With no known duration a percentage cannot be computed, so 0 is returned, which
                // the bar shows as indeterminate.
                if (videoDurationInMillis != 0) {
                    progress = ((Integer.parseInt(split[0]) * 3600 + Integer.parseInt(split[1]) *
                            60 + Float.parseFloat(split[2])) / (videoDurationInMillis / 1000)) * 100;
                    Log.e(TAG, "=======PROGRESS========" + (int) progress);
                    return (int) progress;
                } else {
                    return (int) 0;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return (int) progress;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three result codes are handled; any other code, or a different request code, is ignored.
        if (requestCode == RQ_CODE_PICK_AUDIO) {
            switch (resultCode) {
                // The log names this result as removing the original track. The picked track is
                // cleared, and the video's own sound comes back when the music player exists.
                case 33333: {
                    Log.i(TAG, "RESULT_CODE_REMOVE_ORIGINAL");
                    removeAudio();
                    musicFilePath = "";
                    stopMusicPlayer();
                    if (exoPlayer != null) {
                        Log.i(TAG, "**** Custom Music Remove. Play Original Audio of Video ****");
                        unmuteVideoPlayer();
                    } else {
                        Log.i(TAG, "**** You have selected Mute Option  ****");
                    }
                    break;
                }
                case 44444: {
                    Log.i(TAG, "RESULT_CODE_TRIMMER_AUDIO");
                    // The trimmed track's path is required; the duration and title extras are
                    // optional and default to 0 and "".
                    if (data != null && data.hasExtra("TRIM_FILE_PATH")) {
                        String trimPath = data.getStringExtra("TRIM_FILE_PATH");
                        int trimPathDuration = 0;
                        if (data.hasExtra("TRIM_FILE_DURATION")) {
                            trimPathDuration = data.getIntExtra("TRIM_FILE_DURATION", 0);
                        }
                        Log.i(TAG, "onActivityResult():: trimPath: " + trimPath + "\t" +
                                "trimPathDuration: " + trimPathDuration);
                        String trimPathTitle = "";
                        if (data.hasExtra("TRIM_FILE_TITLE")) {
                            trimPathTitle = data.getStringExtra("TRIM_FILE_TITLE");
                        }
                        Log.i(TAG, "onActivityResult():: trimPathDuration: " + trimPath + "\t" +
                                "trimPathDuration: " + trimPathDuration);
                        audioTitle = trimPathTitle;
                        audioDuration = trimPathDuration;
                        audioPath = trimPath;
                        // A zero duration falls back to the file metadata, given in milliseconds
                        // and divided by 1000. For example, "125400" becomes 125.4.
                        if (audioDuration == 0.0) {
                            if (audioPath != null && audioPath.length() > 0) {
                                String metadataDuration = getMetadataDuration(audioPath);
                                if (metadataDuration != null) {
                                    audioDuration = Float.parseFloat
                                            (metadataDuration) / 1000;
                                }
                                Log.i(TAG, "[onActivityResult] AudioDuration:  Second: " + audioDuration);
                            }
                        }
                        updateAudioUI();
                        // The music is unmuted and the video muted, then restartVideo starts the
                        // video over and pauses the music until playback begins.
                        if (exoPlayer != null) {
                            Log.i(TAG, "[onActivityResult] exoPlayer");
                            unmuteMusicPlayer();
                            muteVideoPlayer();
                            restartVideo();
                        }
                        // musicFilePath is set before setVideoSource, so the call probes this
                        // track and autoplays video and music together.
                        musicFilePath = MediaFileUtils2.toFileUri(trimPath);
                        setVideoSource(VIDEO_PATH, true);
                    }
                    break;
                }
                case 66666: {
                    Log.e(TAG, "RESULT_CODE_CLOSE_TRIMMER");
                    // The log names this result as closing the trimmer; the stored session token
                    // is cleared, so the next chooseMusic logs in again.
                    SessionManager.getInstance().setSessionToken("");
                    break;
                }
            }
        }
    }

    private String getMetadataDuration(String path) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // The track path is parsed as a Uri and read through the activity's content resolver.
            retriever.setDataSource(baseActivity, Uri.parse(path));
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Released on every path; null is returned when the duration cannot be read.
            MediaFileUtils2.releaseRetriever(retriever);
        }
        return null;
    }

    private void goToShareScreen(String videoPath) {
        try {
            Intent intent_gif = new Intent(baseActivity, ShareImgActivity.class);
            // Passes the output path, the orientation, the video length and the tool id to the
            // share screen.
            intent_gif.putExtra("img_path", videoPath);
            intent_gif.putExtra("from_convert_video_screen", true);
            intent_gif.putExtra("orientation", getResources().getConfiguration().orientation);
            intent_gif.putExtra("video_duration", videoDurationInMillis);
            intent_gif.putExtra("video_type", selectedOpt);
            isSaveProcessStart = false;
            Log.i(TAG, "goToShareScreen: " + isFromShare);
            // From a share flow, the intent becomes the activity's result; otherwise the share
            // screen is started. The activity finishes in both cases.
            if (isFromShare) {
                baseActivity.setResult(Activity.RESULT_OK, intent_gif);
            } else {
                startActivity(intent_gif);
            }
            baseActivity.finish();
            // Outside a share flow, the input file is deleted once the output exists.
            if (!isFromShare) {
                MediaFileUtils2.deleteFile(VIDEO_PATH);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(videoView, "Please try again.", Snackbar.LENGTH_LONG).show();
        }
    }

    private void getVideoDuration(String videoPath) {
        // One-element array so the anonymous listener can record that the first parsed Duration
        // has been stored.
        final boolean[] isDurationUpdated = {false};
        try {
            FfmpegListener executeListener = new FfmpegListener() {
                @Override
                public void onStart() {
                    // The probe sets the same busy flag as an export, so performAction ignores
                    // taps until onFinish clears it.
                    isSaveProcessStart = true;
                    Log.i(TAG, "getVideoDuration FFMPEG() Video - onStart()");
                }

                @Override
                public void onProgress(String message) {
                    isSaveProcessStart = true;
                    Log.i(TAG, "getVideoDurationInMillis() Video - onProgress()" + message);
                    // Only the first positive Duration is kept, and it replaces
                    // videoDurationInMillis.
                    int milli = parseDuration(message);
                    if (milli > 0 && !isDurationUpdated[0]) {
                        isDurationUpdated[0] = true;
                        videoDurationInMillis = milli;
                        Log.i(TAG, "Video Duration in millis : " + videoDurationInMillis);
                    }
                }

                @Override
                public void onFailure(String message) {
                    isSaveProcessStart = false;
                    Log.i(TAG, "getVideoDuration FFMPEG() Video - onFailure()" + message);
                }

                @Override
                public void onSuccess(String message) {
                    isSaveProcessStart = false;
                    Log.i(TAG, "getVideoDuration FFMPEG() Video - onSuccess()" + message);
                }

                @Override
                public void onFinish() {
                    isSaveProcessStart = false;
                    Log.i(TAG, "getVideoDuration FFMPEG() Video onFinish() ");
                }
            };
            // The path is converted to a file URI before being passed as ffmpeg's input.
            FfmpegManager.getInstance(baseActivity).execute(buildProbeArgs(MediaFileUtils2.toFileUri(videoPath)), executeListener);
        } catch (Throwable e) {
            e.printStackTrace();
            hideProgressBar();
        }
    }

    private String[] buildProbeArgs(String videoPath) {
        return new String[]{"-i", videoPath, "-hide_banner"};
    }

    private int parseDuration(String message) {
        float duration = 0;
        // For example, "Duration: 00:02:05.40" splits into 0, 2 and 5.40, giving (0 + 120 + 5.4) *
        // 1000 = 125400. A missing match or a parse error returns 0.
        Pattern regex = Pattern.compile("(?<=Duration: )[\\d:.]*");
        Scanner sc = new Scanner(message);
        String durationStr = null;
        try {
            if ((durationStr = sc.findWithinHorizon(regex, 0)) != null && !durationStr.isEmpty()) {
                String[] split = durationStr.split(":");
                duration = ((Integer.parseInt(split[0]) * 3600 + Integer.parseInt(split[1]) * 60 +
                        Float.parseFloat(split[2])) * 1000);
                Log.e(TAG, "======= DURATION ========" + duration);
                return (int) duration;
            } else {
                return (int) 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return (int) duration;
    }

    private void updateExportProgress(int exportProgress) {
        Log.i(TAG, "updateExportProgress: " + exportProgress);
        if (exportProgressBar != null && exportProgressText != null) {
            // 0 switches the bar to indeterminate; any other value shows a determinate bar and the
            // number as text, such as "42%". Nothing happens before the dialog's views exist.
            if (exportProgress == 0) {
                exportProgressBar.setIndeterminate(true);
            } else {
                exportProgressBar.setIndeterminate(false);
            }
            exportProgressBar.setProgress(exportProgress);
            exportProgressText.setText(exportProgress + "%");
        }
    }

    private void dismissExportDialog() {
        // Closing the dialog also cancels the current task handle; errors are logged rather than
        // thrown.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                Log.i(TAG, "completeExporting: ");
                if (fFtask != null) {
                    fFtask.cancel();
                }
            } catch (Throwable e) {
                AppUtils.logError(e);
            }
        }
    }

    private void showExportDialog() {
        // The dialog is built only while the activity is alive. The progress views are kept in
        // fields so updateExportProgress can reach them.
        if (AppUtils.isContextAlive(baseActivity)) {
            try {
                View dialogContent = getLayoutInflater().inflate(R.layout.dialog_exit, null);
                LinearLayout layoutNativeView = dialogContent.findViewById(R.id.layNativeView);
                exportProgressBar = dialogContent.findViewById(R.id.progressBar);
                exportProgressText = dialogContent.findViewById(R.id.txtProgress);
                exportProgressBar.setIndeterminate(true);
                AlertDialog.Builder builder;
                // The material alert theme is used where the platform provides it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(baseActivity, android.R.style
                            .Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(baseActivity);
                }
                // A native ad is loaded into the dialog's placeholder.
                AdvertiseHandler handler = new AdvertiseHandler(baseActivity);
                FrameLayout adContainer = dialogContent.findViewById(R.id.fl_adplaceholder);
                handler.loadNativeAd(adContainer, layoutNativeView,
                        R.string.native_ad1_video_export, 3);
                // Not cancelable by back or outside taps; the only way out is the cancel button or
                // the task finishing.
                builder.setCancelable(false);
                builder.setView(dialogContent);
                builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isSaveProcessStart = false;
                        // Cancel stops a task that has not finished and deletes its output at
                        // outPath. A finished or missing task is only logged.
                        if (fFtask != null && !fFtask.isFinished()) {
                            Log.e(TAG, "on Cancel Click: FFmpeg is RUNNING!!");
                            fFtask.cancel();
                            MediaFileUtils2.deleteFile(outPath);
                        } else {
                            Log.i(TAG, "on Cancel Click Not fftask intilization " +
                                    "Cancel Dislog not work");
                        }
                    }
                });
                 dialog = builder.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void removeAudio() {
        Log.i(TAG, "[removeAudio] ");
        // Clears the picker's path, title and length and shows the empty prompt. musicFilePath is
        // left as is; callers clear it or stop the player themselves.
        audioTitle = "";
        audioDuration = 0.0f;
        audioPath = "";
        layMusicView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        Log.i(TAG, "[removeAudio] audioPath: " + audioPath + "\t" +
                "-audioDuration: " + audioDuration);
    }

    public void updateAudioUI() {
        Log.i(TAG, "[updateAudioUI] ");
        // Treats the stored length as seconds. For example, 125 shows as "02:05": the minutes are
        // 125 / 60 = 2 and the seconds are 125 % 60 = 5, each padded to two digits.
        if (audioPath != null && audioPath.length() > 0) {
            valueMusicTitle.setText(audioTitle);
            float duration = audioDuration;
            DecimalFormat timerInHourFormat = new DecimalFormat("00");
            valueMusicDuration.setText(timerInHourFormat.format((int) (duration / 60)) + ":" +
                    timerInHourFormat.format((int) (duration % 60)));
            layMusicView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            layMusicView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The only player callback with behaviour; errors are logged and playback is not retried.
        Log.i(TAG, "onPlayerError: error: " + error.getLocalizedMessage());
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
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
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
    }
}
