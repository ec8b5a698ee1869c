/*
 * Shows a bottom-sheet dialog that plays one audio URI, passed in the fragment arguments, through
 * an ExoPlayer bound to a PlayerView with on-screen controls. onCreateDialog reads the arguments,
 * sets up the views, builds the player through prepareExoPlayer, and uses reflection so the sheet
 * cannot be swiped away. Items not marked as downloaded whose parsed duration exceeds 15 seconds
 * are clipped to a 15-second preview. onPause pauses playback, and onDismiss releases the player
 * after deleting the source file when its extension is amr.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.reflect.Field;

/**
 * Receives playback progress and message callbacks through PlaybackCallback, but both handlers are
 * empty, so all visible behaviour comes from the ExoPlayer set up here.
 */
public class AudioPreviewDialog extends AudioPickerBaseDialog implements View.OnClickListener, PlaybackCallback {
    /**
     * Stays null when prepareExoPlayer returns early for a missing context, which is why
     * setPlayPause and onDismiss check it before use.
     */
    private SimpleExoPlayer player;
    private String fileTitle;
    private String fileUri;
    /**
     * Duration text from the arguments; prepareExoPlayer parses it to milliseconds to decide
     * whether to clip.
     */
    private String fileTime;
    /**
     * Read from the arguments but only written to the log.
     */
    private long recordAudioTime;
    private Button addMusicButton;
    private TextView titleView;
    private TextView previewMessageView;
    /**
     * Stays false when no arguments are supplied, so the dialog then takes the preview path.
     */
    private Boolean isDownload = false;
    private PlayerView playerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.obaudiopicker_layout_play_download_music, null);
        // Touching outside the sheet does not close it; the back button is the intended exit.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        // Runs before any view is bound; loadFfmpeg catches every Throwable, so a failure there
        // cannot stop the dialog being built.
        loadFfmpeg();
        addMusicButton = view.findViewById(R.id.btnAddMusic);
        addMusicButton.setOnClickListener(this);
        titleView = view.findViewById(R.id.textTitle);
        previewMessageView = view.findViewById(R.id.txtPreviewMsg);
        playerView = view.findViewById(R.id.player_view);
        // Fills the message's placeholder with 15, the same number of seconds prepareExoPlayer
        // clips previews to.
        previewMessageView.setText(String.format(getString(R.string.obaudiopicker_server_audio_preview_message), 15));

        if (getArguments() != null) {
            fileTitle = getArguments().getString("FILE_TITLE");
            fileUri = getArguments().getString("FILE_URI");
            isDownload = getArguments().getBoolean("FILE_IS_DOWNLOAD");
            fileTime = getArguments().getString("FILE_TIME");
            recordAudioTime = getArguments().getLong("RECORD_AUDIO_TIME");
            Log.i("BottomDialogPlayDownloadFra", "setupDialog() mFilename " + fileUri);
            Log.i("BottomDialogPlayDownloadFra", "[onCreateDialog] time" + fileTime);
            Log.i("BottomDialogPlayDownloadFra", "[onCreateDialog] RecTime" + recordAudioTime);
            Log.i("BottomDialogPlayDownloadFra", "[onCreateDialog] isDownload" + isDownload);
            titleView.setText(fileTitle);
        }
        // The add-music button is hidden in both branches; the flag only controls whether the
        // preview message is shown.
        if (isDownload) {
            addMusicButton.setVisibility(View.GONE);
            previewMessageView.setVisibility(View.GONE);
        } else {
            addMusicButton.setVisibility(View.GONE);
            previewMessageView.setVisibility(View.VISIBLE);
        }
        ((ImageView) view.findViewById(R.id.back)).setOnClickListener(this);
        // Must come after the arguments are read, because prepareExoPlayer uses fileTime and
        // isDownload to choose the media source.
        prepareExoPlayer(Uri.parse(fileUri));

        // Keep the bottom sheet from being swiped away
        try {
            // Reads BottomSheetDialog's private behaviour field by name; if the field is missing
            // the exception is only printed and the sheet stays hideable.
            Field mBehaviorField = dialog.getClass().getDeclaredField("mBehavior");
            mBehaviorField.setAccessible(true);
            BottomSheetBehavior behavior = (BottomSheetBehavior) mBehaviorField.get(dialog);
            behavior.setHideable(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on the add-music button, which is also
        // registered here, do nothing.
        if (v.getId() == R.id.back) {
            Log.i("BottomDialogPlayDownloadFra", "onClick: ");
            // Allowing state loss lets the dialog close even after the host has saved its instance
            // state.
            dismissAllowingStateLoss();
        }
    }

    private void prepareExoPlayer(Uri uri) {
        if (context == null) {
            return;
        }
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        player =  ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector, loadControl);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setPlayer(player);
        // The second argument is the user-agent string passed to the underlying HTTP data source.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "IntroMaker");
        // This is the MediaSource representing the media to be played.
        ExtractorMediaSource videoSource =
                new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        long durationMs=TimeFormatUtils.parseTimeToMillis(fileTime);
        Log.i("BottomDialogPlayDownloadFra", "[prepareExoPlayerFromURL] "+durationMs);
        // Downloaded items always play in full, whatever their duration.
        if(isDownload==true) {
            // Prepare the player with the source.
            player.prepare(videoSource);
        }else if(durationMs>15000){
            Log.i("BottomDialogPlayDownloadFra", "if:[prepareExoPlayerFromURL] " );
            // Preview only the first 15 seconds
            ClippingMediaSource clippedVideoSource = new ClippingMediaSource(videoSource, 0, 15* 1000000L);
            player.prepare(clippedVideoSource);
        }else {
            Log.i("BottomDialogPlayDownloadFra", " else:[prepareExoPlayerFromURL] " );
            player.prepare(videoSource);
        }

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.i("BottomDialogPlayDownloadFra", "[onTimelineChanged] ");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.i("BottomDialogPlayDownloadFra", "[onTracksChanged] ");
            }


            @Override
            public void onLoadingChanged(boolean isLoading) {
                // The duration is only logged; it may still be unknown while loading is in
                // progress.
                long totalDuration = player.getDuration();
                Log.i("BottomDialogPlayDownloadFra", "[onLoadingChanged] "+totalDuration);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.i("BottomDialogPlayDownloadFra", "[onPlayerStateChanged] ");
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.i("BottomDialogPlayDownloadFra", "[onRepeatModeChanged] ");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.i("BottomDialogPlayDownloadFra", "[onShuffleModeEnabledChanged] ");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.i("BottomDialogPlayDownloadFra", "[onPlayerError] ");
                // Errors are only logged unless the network is unavailable, in which case the user
                // is told and the dialog closes.
                if (!NetworkUtils.isNetworkAvailable()) {
                    Toast.makeText(context, R.string.obaudiopicker_err_no_internet, Toast.LENGTH_SHORT).show();
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.i("BottomDialogPlayDownloadFra", "[onPositionDiscontinuity] ");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.i("BottomDialogPlayDownloadFra", "[onPlaybackParametersChanged] ");
            }

            @Override
            public void onSeekProcessed() {
                Log.i("BottomDialogPlayDownloadFra", "[onSeekProcessed] ");
            }
        });
    }

    /**
     * Toggles playWhenReady without releasing the player, so the loaded source and position are
     * kept.
     */
    private void setPlayPause(boolean play) {
        if (player != null) {
            Log.i("BottomDialogPlayDownloadFra", "[setPlayPause] "+play);
            player.setPlayWhenReady(play);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("BottomDialogPlayDownloadFra", "*********** onPause() ***********");
        // Stops audio when the host goes to the background; the player is released only on
        // dismissal.
        setPlayPause(false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.i("BottomDialogPlayDownloadFra", "onCancel()");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (fileUri != null && fileUri.length() > 0) {

            String extension = MediaFileUtils2.getExtension(fileUri);
            Log.i("BottomDialogPlayDownloadFra", "onDismiss: getFileExtension: "+extension);
            // The match is exact and case-sensitive, so only lowercase amr files are deleted;
            // other formats are left on disk.
            if (extension.equals("amr")) {
                MediaFileUtils2.deleteFile(fileUri);
            }

        }
        if(player!=null){
            // Frees the player's decoders and its hold on the audio output.
            player.release();
        }

        Log.i("BottomDialogPlayDownloadFra", "[onDismiss] ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPlaybackProgress(long position, long total) {

    }

    @Override
    public void onPlaybackMessage(String message, int finish, String mFilename) {

    }

    /**
     * Obtains the FFmpeg manager and checks device support; the result is only logged and changes
     * nothing else in the dialog.
     */
    private void loadFfmpeg() {
        Log.i("BottomDialogPlayDownloadFra", "[loadFfmpeg] ");
        try {
            FfmpegManager ffmpegManager = FfmpegManager.getInstance(context);
            boolean supported = ffmpegManager.isSupported();
            if (supported == false) {
                Log.i("BottomDialogPlayDownloadFra", "[loadFfmpeg] unsupported");
            }

        } catch (Throwable th) {
            th.printStackTrace();
        }

    }
}
