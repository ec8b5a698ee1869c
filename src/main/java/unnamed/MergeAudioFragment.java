/*
 * Lets the user pick several audio tracks, reorder them by drag or remove them, and join them into
 * one file. Picked items arrive through setResultMerge and go into musicArrayList, the one list
 * both the adapter and the save path read. On Merge, the save dialog checks free space, joinAudio
 * writes a concat list in list order, and startSavingMixAudio runs an FFmpeg-style concat command
 * with stream copy. The command's callbacks drive a progress dialog. Progress comes from the
 * "time=" value in each output chunk divided by the summed item durations, and success opens the
 * share screen. The callbacks share tempProgress, isFail, isSaveProcessStart and
 * outPathMixAudioMp3, so only one save should run at a time.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.snackbar.Snackbar;
import com.ui.activity.ShareImgActivity;
import com.ui.audiovideoeditor.activity.AudioPickerMainActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Acts as the click handler for the Add and Merge buttons, the remove callback for adapter rows,
 * and the listener the host activity uses to deliver picked tracks.
 */
public class MergeAudioFragment extends BaseFragment implements View.OnClickListener, ItemCancelListener,
        MergeResultListener {

    private static final String TAG = "MergeAudioFragment";
    private LinearLayout layoutEmptyViewTTS, emptyView, emptyView1;
    private RecyclerView recylerMergeList;
    private Button btnAddMusic, btnMerge;
    private LinearLayout buttomlayout, add_merge;
    private Button btnClear;
    private Button btnCancel;
    private Button btnPreview;
    private MergeSelectedAdapter mergeSelectedAdapter;
    private LinearLayout toplayout;
    private FfmpegTask fFtask;
    private AlertDialog dialog;
    PlayerView playerView;
    SimpleExoPlayer exoPlayer;
    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * baseActivity, not this fragment, starts the picker with this code, so the picker's result is
     * delivered to the activity's onActivityResult.
     */
    public static final int REQUEST_CODE_RETURN_MERGE_FILE = 4256;
    /**
     * Extra key under which onSuccess places the merged file path on the activity's result intent.
     */
    static final String OUTPUT_PATH = "MERGE_FILE_OUTPUT_PATH";
    private ProgressBar exportProgressBar;
    private TextView exportProgressText;
    private String songUrl;
    private String songTitle;
    private String songTime;
    private String songduraction;
    /**
     * Total merge length in whole seconds, copied in by calculateProgress whenever it gets a
     * non-zero total, then used as the divisor for the "time=" value.
     */
    private float totalDurationInSec;
    /**
     * The same instance is handed to MergeSelectedAdapter, so removals in cancelItem are what the
     * list shows. Its order is the order of the lines in the concat file, so it is also the order
     * of audio in the output.
     */
    private ArrayList<MusicItem2> musicArrayList = new ArrayList<MusicItem2>();
    private boolean sample_check = true;
    private boolean ext_cheak = true;
    private String finalaudiopath = "";
    long audioDurationInMillis = 0;
    /**
     * Set by onFailure and read by onFinish to choose between the error snackbar and the share
     * screen. Only onSuccess clears it.
     */
    boolean isFail = false;
    /**
     * Highest percent shown so far. onProgress ignores lower values so the bar never moves
     * backwards. Each start, failure, success and finish resets it to 0.
     */
    private int tempProgress = 0;
    private AdvertiseHandler advertiseHandlerNEW;
    long startTime = 0;
    long endTime = 0;
    private boolean isMemoryAvailable;
    private StorageHelper storage;
    /**
     * True while the command reports start or progress. It is cleared on failure, success, finish,
     * a Cancel press and when the share screen opens.
     */
    private boolean isSaveProcessStart = false;
    /**
     * Sent as "audio_opt" to both the picker and the share screen. Nothing in this fragment
     * changes it from 2.
     */
    private int selectedOpt = 2;
    /**
     * When true, goToShareScreen hands the share intent back as the activity result instead of
     * launching the share screen.
     */
    private boolean isFromShare = false;
    /**
     * Path of a text file in the app storage folder, built and created in onViewCreated.
     */
    private String audio_list = "";
    private FrameLayout frameLayout;

    /**
     * Creates the ad handler and storage helper as soon as an activity exists, before any view is
     * built. joinAudio later replaces storage with a fresh helper.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        advertiseHandlerNEW = new AdvertiseHandler(activity);
        storage = new StorageHelper(activity);
    }

    /**
     * Only inflates and binds views. Listeners, the list state and the banner are set up in
     * onViewCreated, once baseActivity can be used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "[onCreateView] ");
        View view = inflater.inflate(R.layout.merge_music_add, container, false);
        layoutEmptyViewTTS = view.findViewById(R.id.layoutEmptyViewTTS);
        recylerMergeList = view.findViewById(R.id.merge_list_view);
        btnAddMusic = view.findViewById(R.id.btnAddMusic);
        btnMerge = view.findViewById(R.id.btnMerge);
        frameLayout = view.findViewById(R.id.bannerAdView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "[onViewCreated] ");

        // createNewFile returns false when the file already exists and throws IOException on
        // failure. Both outcomes are only logged, so the screen still opens.
        audio_list = MediaFileUtils2.getAppStorageFolder(baseActivity).concat(File.separator).concat("audio-input-list.txt");
        Log.i(TAG, "onCreate: audio_list" + audio_list);
        boolean isCreate = false;
        try {
            isCreate = new File(audio_list).createNewFile();
            Log.i(TAG, "onCreate: isCreate" + isCreate);
        } catch (IOException e) {
            e.printStackTrace();
        }

        setToolbarTitle(R.string.action_audio_merege);
        btnAddMusic.setOnClickListener(this);
        btnMerge.setOnClickListener(this);
        // Registers this fragment with the host activity so tracks chosen in the picker come back
        // through setResultMerge.
        baseActivity.setMergeAudioListener(this);
        // When the fragment instance survives view recreation, the items picked before are shown
        // again instead of the empty view.
        if (musicArrayList != null && musicArrayList.size() > 0) {
            showMergeList();
            setupAdapter(musicArrayList);
        } else {
            showEmptyView();
        }

        loadFfmpeg();

        // The banner is loaded only when its frame exists and the user has not purchased.
        // Otherwise the frame is hidden.
        if (frameLayout != null) {
            // check premium
            if (!SessionManager.getInstance().isPurchased()) {
                loadBannerAd();
            } else {
                hideBannerAd();
            }
        } else {
            hideBannerAd();
        }

    }

    private void loadBannerAd() {
        if (advertiseHandlerNEW != null) {
            Log.i(TAG, "onViewCreated: advertiseHandler ");
            advertiseHandlerNEW.loadBannerAd(frameLayout, baseActivity, getString(R.string.banner_ad1), true, false, null);
        }
    }

    private void hideBannerAd() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one picked track, storing uri as the file path and time as duration text that the
     * Save handler later parses into milliseconds. Each call builds a new adapter and touch helper
     * over the whole list.
     */
    @Override
    public void setResultMerge(String title, String time, String uri) {
        Log.i(TAG, "[setResultMerge]title: " + title);
        Log.i(TAG, "[setResultMerge]time: " + time);
        Log.i(TAG, "[setResultMerge]uri: " + uri);

        MusicItem2 musicItem = new MusicItem2();

        if (musicArrayList != null) {
            showMergeList();

            musicItem.setUrl(uri);
            musicItem.setDuration(time);
            musicItem.setTitle(title);
            musicArrayList.add(musicItem);
            setupAdapter(musicArrayList);
        } else {
            showEmptyView();
        }
    }


    @Override
    public void onClick(View view) {
        // Add opens the picker through the activity. Merge goes to the save dialog, which refuses
        // to continue with fewer than two items.
        switch (view.getId()) {
            case R.id.btnAddMusic:
                Log.i(TAG, "onClick: " + selectedOpt);
                Intent intent = new Intent(baseActivity, AudioPickerMainActivity.class);
                intent.putExtra("audio_opt", selectedOpt);
                baseActivity.startActivityForResult(intent, REQUEST_CODE_RETURN_MERGE_FILE);
                Log.i(TAG, "[onClick] btnAddMusic");
                break;
            case R.id.btnMerge:
                showSaveDialog();
                break;
        }
    }

    private void showEmptyView() {
        layoutEmptyViewTTS.setVisibility(View.VISIBLE);
        recylerMergeList.setVisibility(View.GONE);
    }

    private void showMergeList() {
        layoutEmptyViewTTS.setVisibility(View.GONE);
        recylerMergeList.setVisibility(View.VISIBLE);

    }


    /**
     * Public entry for starting a save from outside, with the same two-item check as the Merge
     * button.
     */
    public void saveMergeAudio() {
        showSaveDialog();
    }

    /**
     * Passes the output path under "img_path", plus the current orientation and is_from_video = 1.
     * Any throwable while building or launching the intent clears isSaveProcessStart and shows a
     * retry snackbar instead of crashing.
     */
    private void goToShareScreen(String outputfile) {
        try {

            Log.i(TAG, "goToShareScreen: ....." + outputfile);
            Intent intent = new Intent(baseActivity, ShareImgActivity.class);
            intent.putExtra("img_path", outputfile);

            intent.putExtra("orientation", getResources().getConfiguration().orientation);
            intent.putExtra("audio_opt", selectedOpt);
            intent.putExtra("is_from_video", 1);
            isSaveProcessStart = false;
            Log.i(TAG, "goToShareScreen: " + isFromShare);
            if (isFromShare) {
                baseActivity.setResult(Activity.RESULT_OK, intent);
            } else {
                startActivity(intent);
            }

        } catch (Throwable t) {
            t.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(btnMerge, "Please try again.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new ExoPlayer with default track selector, load control and renderers on every
     * call. It binds the player to playerView and loads songUrl through a DefaultDataSourceFactory
     * with user agent "Audiopicker". prepare alone does not start playback because playWhenReady
     * defaults to false, so the visible controller is how playback starts. Nothing runs when
     * baseActivity is null.
     */
    private void playAudio(String songUrl) {
        if (baseActivity != null) {
            playerView.setVisibility(View.VISIBLE);
            // 1. Create a default TrackSelector
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();

            // 2. Create a default LoadControl
            DefaultLoadControl loadControl = new DefaultLoadControl();

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(baseActivity);
            // 3. Create the player
            exoPlayer = ExoPlayerFactory.newSimpleInstance(baseActivity, renderersFactory, trackSelector, loadControl);
            playerView.setUseController(true);
            playerView.requestFocus();
            // Bind the player to the view.
            playerView.setPlayer(exoPlayer);
            // Produces DataSource instances through which media data is loaded.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(baseActivity,
                    "Audiopicker");
            // This is the MediaSource representing the media to be played.
            ExtractorMediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(songUrl));
            hideProgressBar();
            // Prepare the player with the source.
            exoPlayer.prepare(audioSource);
            // Every callback only logs. Errors and state changes do not update the UI.
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    Log.i(TAG, "[onTimelineChanged] ");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.i(TAG, "[onTracksChanged] ");
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.i(TAG, "[onLoadingChanged] " + exoPlayer.getDuration());
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.i(TAG, "[onPlayerStateChanged] ");
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Log.i(TAG, "[onRepeatModeChanged] ");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Log.i(TAG, "[onShuffleModeEnabledChanged] ");
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Log.i(TAG, "[onPlayerError] ");
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Log.i(TAG, "[onPositionDiscontinuity] ");
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Log.i(TAG, "[onPlaybackParametersChanged] ");
                }

                @Override
                public void onSeekProcessed() {
                    Log.i(TAG, "[onSeekProcessed] ");
                }
            });
        }

    }


    /**
     * Joins the raw bytes of each listed file, in list order, into mixFileTemp.mp3 in the merge
     * folder, with no decoding. Files that cannot be opened are skipped. For example, if the
     * second of three paths is missing, the output holds the first file's bytes followed by the
     * third's. The path is returned even when writing failed.
     */
    public String merge(ArrayList<MusicItem2> path) {
        Log.i(TAG, "[merge] ");
        long t = System.currentTimeMillis();
        File file = null;
        String outputFilePath = getMergepath("mixFileTemp");
        Log.i(TAG, "[merge] outputFilePath:" + outputFilePath);
        if (outputFilePath != null) {
            file = new File(outputFilePath);
        }
        Vector<FileInputStream> vector = new Vector<FileInputStream>();
        FileInputStream fis = null;
        for (int i = 0; i < path.size(); i++) {
            try {
                fis = new FileInputStream(new File(path.get(i).getUrl()));
                vector.add(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        for (int j = 0; j < vector.size(); j++) {
            Log.i(TAG, "[merge] Print:" + vector.elementAt(j));
        }

        try {
            // SequenceInputStream reads each stream to its end and closes it before moving to the
            // next, so read returns -1 only after the last file is exhausted.
            SequenceInputStream sis = new SequenceInputStream(vector.elements());
            FileOutputStream fos = null;
            if (file != null) {
                fos = new FileOutputStream(file);
            }
            int temp = 0;
            // Copies 4096 bytes at a time. temp is the count actually read, so only that many
            // bytes are written.
            byte[] buf = new byte[4096];

            while ((temp = sis.read(buf)) != -1) {
                if (fos != null) {
                    fos.write(buf, 0, temp);
                }
            }
            if (fos != null) {
                fos.close();
            }
            sis.close();

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        long mx = System.currentTimeMillis() - t;
        Log.e("merge timer:", "milli seconds:" + mx);

        return outputFilePath;
    }

    /**
     * Output path of the current save. startSavingMixAudio sets it, onFinish opens the share
     * screen with it, and Cancel deletes the partial file at it.
     */
    String outPathMixAudioMp3 = "";

    private void showSaveDialog() {
        // Joining needs at least two tracks. With fewer, the snackbar is shown and no dialog
        // opens.
        if (musicArrayList.size() < 2) {
            Snackbar.make(btnMerge, "please  select at least 2 songs.", Snackbar.LENGTH_LONG).show();
            return;
        }

        final Dialog savedialog = new Dialog(baseActivity, R.style.Theme_AppCompat_Light_Dialog);
        savedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        savedialog.setContentView(R.layout.merge_dialog_save);
        LinearLayout save = savedialog.findViewById(R.id.merge_ok);
        LinearLayout cancel = savedialog.findViewById(R.id.merge_cancel);
        TextView filename = savedialog.findViewById(R.id.merge_filename);
        TextView filepath = savedialog.findViewById(R.id.merge_filepath);
        // The file name is stamped with the current time, so each dialog proposes a new name. The
        // path shown here is built again from the name field when Save is pressed.
        long systime = System.currentTimeMillis();
        filename.setText("MergeSong" + systime);
        // The proposed output folder is AppConstants.getSecondaryPath(), and the name always gets
        // a ".mp3" suffix.
        File file = new File(AppConstants.getSecondaryPath() + File.separator);
        String outputPath = file.getAbsolutePath() + File.separator + filename.getText().toString() + ".mp3";
        filepath.setText(outputPath);

        // Runs the save in this order: free-space check, duration sum, concat list, then the
        // command. Each failure point shows its own snackbar and stops.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savedialog.dismiss();

                String outputPath = file.getAbsolutePath() + File.separator + filename.getText().toString() + ".mp3";
                String fileoutput = "";
                ArrayList<String> path = new ArrayList<>();
                ArrayList<String> extArrayList = new ArrayList<>();
                ArrayList<Long> durationArrayList = new ArrayList<>();
                // checkMemoryAvailable overwrites isMemoryAvailable. Below API 19 with no
                // SECONDARY_STORAGE variable it stays false, so the save always reports
                // insufficient memory there.
                checkMemoryAvailable();
                if (isMemoryAvailable) {
                    String extension = "";
                    for (int i = 0; i < musicArrayList.size(); i++) {
                        String url = musicArrayList.get(i).getUrl();
                        // Takes the text after the last dot of the trimmed path, so
                        // "/music/song.m4a" gives "m4a". A path with no dot gives the whole
                        // trimmed path, since lastIndexOf returns -1 and the substring starts at
                        // 0.
                        extension =
                                url.trim().substring(url.trim().lastIndexOf(".") + 1, url.trim().length());
                        Log.i(TAG, "[onClick] extention:" + extension);
                        Log.i(TAG, "[onClick] URL:" + url);

                        extArrayList.add(extension);
                        path.add(url);
                        // Each item's duration text is turned into milliseconds so the total can
                        // drive the progress percentage.
                        durationArrayList.add(TimeFormatUtils.parseTimeToMillis(musicArrayList.get(i).getDuration()));
                    }
                    Log.i(TAG, "[onClick] outputpath:" + outputPath);
                    String title = filename.getText().toString();
                    long milliseconds = 0;
                    for (int j = 0; j < durationArrayList.size(); j++) {
                        milliseconds += durationArrayList.get(j);
                    }
                    // Integer division truncates to whole seconds. Items of 150000 ms and 105500
                    // ms sum to 255500 ms, which gives 255.
                    long duration = milliseconds / 1000;
                    if (milliseconds / 1000 == 0) {
                        Log.i(TAG, "[onClick] duration:" + duration);

                    }
                    Log.i(TAG, "[onClick] duration:" + duration);
                    // joinAudio returns null on any failure. An empty or null result falls to the
                    // "unable to merge" snackbar.
                    fileoutput = joinAudio();
                    if (fileoutput != null && fileoutput.length() != 0) {
                        Log.i(TAG, "[onClick] fileoutput:" + fileoutput);
                        // Reads the list file through the concat demuxer. "-safe 0" lets it accept
                        // the absolute paths written by joinAudio, and "-c copy" copies streams
                        // without re-encoding. The album and title metadata are set, and the file
                        // is written to outputPath.
                        String[] ffmpegCommand = new String[]{
                                "-f",
                                "concat",
                                "-safe",
                                "0",
                                "-i",
                                fileoutput,
                                "-c",
                                "copy",
                                "-metadata", "album=" + "OBAudioMerge",
                                "-metadata", "title=" + title,
                                outputPath
                        };

                        int l = ffmpegCommand.length;
                        for (int i = 0; i < l; i++) {
                            Log.i(TAG, ffmpegCommand[i] + "\t");
                        }

                        // duration is in seconds, the unit calculateProgress compares against the
                        // "time=" value.
                        startSavingMixAudio(ffmpegCommand, outputPath, duration);
                    } else {
                        Log.i(TAG, "[onClick] fileoutput:" + fileoutput);
                        Snackbar.make(btnMerge, "Application is unable to merge audios.", Snackbar.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Snackbar.make(btnMerge, "Not Sufficient Memory in your device.", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });
        // Only closes the dialog. Nothing has been written at this point.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savedialog.dismiss();
            }
        });

        savedialog.show();


    }

    /**
     * Records the output path first so the Cancel button and onFinish can find it. It then hands
     * the command to FfmpegManager, whose listener callbacks drive the dialog and flags. If
     * getting the manager or executing throws, only the progress bar is hidden and no export
     * dialog appears.
     */
    private void startSavingMixAudio(String[] command, String outputpath, final long totalDuration) {
        outPathMixAudioMp3 = outputpath;

        Log.i(TAG, "[startSavingMixAudio] totalDuration:" + totalDuration);
        Log.i(TAG, "[startSavingMixAudio] outputpath:" + outputpath);
        try {

            fFtask = FfmpegManager.getInstance(baseActivity).execute(command, new FfmpegListener() {

                @Override
                public void onStart() {
                    Log.i(TAG, "[onStart] ");
                    isSaveProcessStart = true;
                    hideProgressBar();
                    tempProgress = 0;
                    showExportingDialog();

                    startTime = System.currentTimeMillis();
                }

                @Override
                public void onProgress(String response) {
                    Log.i(TAG, "[onProgress] ");
                    Log.d("ffmpegResponse", response);
                    isSaveProcessStart = true;
                    // For example, with totalDuration 240 and a chunk containing
                    // "time=00:01:00.00", 60 / 240 = 0.25 gives 25.
                    int progress = calculateProgress(response, totalDuration);

                    Log.e(TAG, "[onProgress]  progress:" + progress);
                    Log.e(TAG, "[onProgress]  temp Progress:" + tempProgress);
                    // A lower value is dropped so the bar never goes back. The shown value is
                    // capped at 98, so 100 appears only from onSuccess. tempProgress keeps the
                    // uncapped value.
                    if (progress >= tempProgress) {
                        tempProgress = progress;

                        if (progress > 98) {
                            progress = 98;
                        }

                        updateExportProgress(progress);
                    }

                }

                @Override
                public void onFailure(String response) {
                    Log.i(TAG, "[onFailure] ");
                    tempProgress = 0;
                    Log.e(TAG, "transcodeVideo() - onFailure() " + response);

                    Snackbar.make(btnMerge, R.string.err_process_audio, Snackbar.LENGTH_LONG).show();
                    isFail = true;
                    isSaveProcessStart = false;

                }

                @Override
                public void onSuccess(String response) {
                    Log.i(TAG, "[onSuccess] ");
                    if (baseActivity.isDestroyed()) {
                        Log.i(TAG, "onFinish:isDestroyed: ");
                        return;
                    }
                    isSaveProcessStart = false;
                    tempProgress = 0;
                    updateExportProgress(100);
                    isFail = false;
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(OUTPUT_PATH, outputpath);
                    baseActivity.setResult(1, returnIntent);

                }

                @Override
                public void onFinish() {
                    Log.i(TAG, "[onFinish] ");
                    isSaveProcessStart = false;
                    tempProgress = 0;
                    endTime = System.currentTimeMillis();
                    if (isFail) {
                        dismissExportingDialog();
                        isSaveProcessStart = false;

                        Snackbar.make(btnMerge, R.string.err_process_audio, Snackbar.LENGTH_LONG).show();
                        return;
                    } else {
                        dismissExportingDialog();
                        goToShareScreen(outPathMixAudioMp3);
                        try {

                            isSaveProcessStart = false;
                        } catch (Throwable t) {
                            t.printStackTrace();
                            isSaveProcessStart = false;
                            Snackbar.make(btnMerge, "Please try again.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                    Log.i(TAG,
                            "Time elapsed: " + (endTime - startTime) / 1000 + " seconds");
                }
            });
        } catch (Throwable t) {
            Log.i(TAG, "[startSavingMixAudio] ");
            t.printStackTrace();
            hideProgressBar();
        }
    }

    /**
     * Inflates a layout holding an indeterminate progress bar, its percent text and a native ad
     * slot. The dialog can only be closed by its Cancel button. It is stored in dialog so
     * dismissExportingDialog can close it, and only the export views are kept for
     * updateExportProgress. Nothing is shown when the context is no longer alive, and any
     * throwable is only logged.
     */
    private void showExportingDialog() {
        Log.i(TAG, "showExportingDialog: hiiiiiii");

        if (AppUtils.isContextAlive(baseActivity)) {

            AlertDialog.Builder builder;

            try {
                Log.i(TAG, "showExportingDialog: explorting dialog ===");
                View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
                LinearLayout nativeAdView = view.findViewById(R.id.layNativeView);
                exportProgressBar = view.findViewById(R.id.progressBar);
                exportProgressText = view.findViewById(R.id.txtProgress);
                Log.i(TAG, "showExportingDialog: Progress Text ====>>>");
                exportProgressBar.setIndeterminate(true);
                // From Lollipop on, the dialog uses the platform Material light alert theme. Older
                // versions use the default builder theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(baseActivity);
                }

                AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
                advertiseHandler.loadNativeAd(view.findViewById(R.id.fl_adplaceholder), nativeAdView,
                        R.string.native_ad1_video_export, 3);

                builder.setCancelable(false);
                builder.setView(view);
                // If the task is still running, it is cancelled and the partial output at
                // outPathMixAudioMp3 is deleted. If the task is null or already finished, only the
                // dialog closes.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isSaveProcessStart = false;
                        if (fFtask != null && !fFtask.isFinished()) {
                            Log.e(TAG, "on Cancel Click: FFmpeg is RUNNING!!");
                            fFtask.cancel();
                            MediaFileUtils2.deleteFile(outPathMixAudioMp3);
                        } else {
                            Log.i(TAG, "on Cancel Click Not fftask intilization Cancel Dislog not work");
                        }
                    }
                });
                //show dialog
                dialog = builder.show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Finds the value after "Duration: " and returns it in milliseconds. "Duration: 00:03:25.50"
     * gives 0*3600 + 3*60 + 25.5 = 205.5 s, which returns 205500. It returns 0 when there is no
     * match. A value with fewer than three parts throws before assignment, so the catch also
     * leaves 0.
     */
    private int parseDuration(String chunk) {
        Pattern DURATION_PATTERN = Pattern.compile("(?<=Duration: )[\\d:.]*");

        Scanner scanner = new Scanner(chunk);
        String match;
        float totalduration = 0;
        try {
            match = scanner.findWithinHorizon(DURATION_PATTERN, 0);
            if (match == null || match.isEmpty()) {
                return 0;
            }
            String[] matchSplit = match.split(":");
            totalduration = (Integer.parseInt(matchSplit[0]) * 3600) + (Integer.parseInt(matchSplit[1]) * 60) + Float.parseFloat(matchSplit[2]);
            totalduration = totalduration * 1000;
            Log.e(TAG, "======= DURATION ========" + totalduration);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return (int) totalduration;
    }

    /**
     * time is the total in seconds. A non-zero value overwrites totalDurationInSec, and 0 keeps
     * the previous total. "time=00:02:00.00" with a total of 480 gives 120 / 480 = 0.25, which
     * returns 25. It returns 0 when there is no match or the total is 0. Output time past the
     * total can yield more than 100, which onProgress caps.
     */
    private int calculateProgress(String chunk, long time) {
        Log.i(TAG, "[calculateProgress] String:" + chunk);
        if (time != 0) {
            totalDurationInSec = time;
            double timer = time;
            Log.i(TAG, "[calculateProgress] time:" + (timer * 100) / 1000);
        } else {
            Log.i(TAG, "[calculateProgress] Time IS 0000000000000");
        }
        float progressFigure = 0;
        Log.i(TAG, "[calculateProgress] ");
        Log.e(TAG, "Video Duration : " + totalDurationInSec);
        // The lookbehind keeps "time=" out of the match, leaving only the digits, colons and dots
        // after it.
        Pattern TIME_PATTERN = Pattern.compile("(?<=time=)[\\d:.]*");
        Log.i(TAG, "[calculateProgress] patten:" + TIME_PATTERN);
        Scanner scanner = new Scanner(chunk);
        String match;
        try {
            Log.i(TAG, "[calculateProgress] try");
            match = scanner.findWithinHorizon(TIME_PATTERN, 0);
            Log.i(TAG, "[calculateProgress] match:" + match);
            if (match != null) {
                // A value without two colons, including an empty match, throws at the index
                // logging below. The catch then returns 0 because progressFigure is still 0.
                String[] matchSplit = match.split(":");
                Log.e(TAG, "matchSplit 0: " + matchSplit[0]);
                Log.e(TAG, "matchSplit 1: " + matchSplit[1]);
                Log.e(TAG, "matchSplit 2: " + matchSplit[2]);
                if (totalDurationInSec != 0) {
                    float progress = (Integer.parseInt(matchSplit[0]) * 3600 + Integer.parseInt(matchSplit[1]) * 60 + Float.parseFloat(matchSplit[2])) / totalDurationInSec;
                    Log.i(TAG, "[calculateProgress] progress:" + progress);
                    progressFigure = progress * 100;
                    int progressPercent = (int) progressFigure;
                    Log.i(TAG, "=======PROGRESS========" + progressPercent);
                    return progressPercent;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.i(TAG, "[calculateProgress] " + t.getLocalizedMessage());
        }
        return (int) progressFigure;
    }


    /**
     * Does nothing until the export dialog's views exist. A value of 0 switches the bar to
     * indeterminate, and any other value shows determinate progress with its percent text.
     */
    private void updateExportProgress(int progress) {
        Log.i(TAG, "[updateExportProgress] " + progress);
        if (exportProgressBar == null || exportProgressText == null)
            return;
        exportProgressBar.setProgress(progress);
        if (progress == 0) {
            exportProgressBar.setIndeterminate(true);
        } else {
            exportProgressBar.setIndeterminate(false);
        }

        exportProgressText.setText(progress + "%");
    }

    private void dismissExportingDialog() {
        // Only a dialog that is still showing is closed. Closing it also calls cancel on any
        // existing task, and throwables go to AppUtils.logError.
        if (dialog == null || !dialog.isShowing())
            return;
        try {
            dialog.dismiss();
            Log.i(TAG, "completeExporting: ");
            if (fFtask != null)
                fFtask.cancel();
        } catch (Throwable e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Only checks and logs whether the command runner is supported. An unsupported result does not
     * disable the Merge button.
     */
    private void loadFfmpeg() {
        Log.i(TAG, "[loadFfmpeg] ");
        try {
            if (!FfmpegManager.getInstance(baseActivity).isSupported()) {
                Log.i(TAG, "[loadFfmpeg] unsupported");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Creates an AudioMerge folder under the storage helper's path and writes audio.txt with one
     * concat line per item in list order. It returns the list's absolute path, or null on any
     * throwable.
     */
    private String joinAudio() {
        Log.i(TAG, "joinAudio: ");
        String nameFile;
        try {
            storage = new StorageHelper(this.getActivity());
            String basepath = storage.getStoragePath() + "/AudioMerge";
            Log.i(TAG, "joinAudio: " + storage.createDirectory(basepath));
            Log.i(TAG, "joinAudio: " + basepath);
            File file = new File(basepath, "audio.txt");
            Log.i(TAG, "joinAudio: ..." + file);
            // The writer below opens in append mode, so the old list is deleted first. Otherwise
            // the previous save's lines would remain and their tracks would be joined again.
            if (file.exists()) {
                Log.i(TAG, "[joinAudio] exits file delete file");
                file.delete();
            }

            if (!file.exists()) {
                file.createNewFile();
                Log.i(TAG, "[joinAudio] create new file");
            }

            Log.i(TAG, "joinAudio: ===============================================");
            Log.i(TAG, "totalDurationInSec: " + totalDurationInSec);
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));

            for (int i = 0; i < musicArrayList.size(); i++) {
                // For example, "/m/it's.mp3" becomes file '/m/it'\''s.mp3': the quote is closed,
                // an escaped quote is added, and the quote is reopened.
                String url = musicArrayList.get(i).getUrl();
                // A single quote in a path would end the quoted name in the concat list
                nameFile = String.format("file '%s'", url != null ? url.replace("'", "'\\''") : url);
                Log.i(TAG, "appendLog: " + nameFile);
                // A failed append is only logged and the loop continues, so the written list can
                // be missing that track.
                try {
                    writer.append(nameFile);
                    writer.newLine();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Closing flushes the buffered lines to disk before the command reads the file.
            writer.close();
            Log.i(TAG, "No of times audio write: " + 0);

            Log.i(TAG, "===============================================");
            return file.getAbsolutePath();
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }

    }


    /**
     * Static helper that picks a folder, creating it when needed, and returns folder/pos.mp3.
     * "mixFileTemp" gives ".../MergeAudioTools/mixFileTemp.mp3". From API 19 on, it always uses
     * MergeAudioTools under primary external storage.
     */
    public static String getMergepath(String pos) {
        Log.i(TAG, "[serviceStart getMixedPath] pos : " + pos);
        File folder;
        String outputPath = "";
        if (Build.VERSION.SDK_INT >= 19) {
            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/MergeAudioTools");
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {

            folder = new File(
                    System.getenv("SECONDARY_STORAGE") + "/MergeAudioTools/Merge");

            if (Build.VERSION.SDK_INT >= 9) {
                File secondaryPathFile = new File(System.getenv("SECONDARY_STORAGE"));
                if (secondaryPathFile.getFreeSpace() < 150000000) {
                    folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/MergeAudioTools");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else if (!folder.exists() && !folder.mkdirs()) {
                    folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/MergeAudioTools");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                }
            }
        } else {
            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/MergeAudioTools");
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        Log.i(TAG, "[serviceStart getMixedPath] PATH: " + folder.getAbsolutePath() + File.separator + pos + ".mp3");
        outputPath = folder.getAbsolutePath() + File.separator + pos + ".mp3";

        return outputPath;
    }

    /**
     * Sets isMemoryAvailable rather than returning a value. The flag starts false and becomes true
     * only when a checked volume has more than 30 MB free.
     */
    private void checkMemoryAvailable() {
        isMemoryAvailable = false;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // The first operand is cast to long before multiplying, so large volumes do not
                // overflow int. For example, 10000 blocks × 4096 bytes = 40,960,000 bytes, which
                // divides by 1048576 to 39 MB and passes.
                long secAvail = (long) statFs.getAvailableBlocks() * statFs.getBlockSize() / (1048576);
                if (secAvail > 30) {

                    isMemoryAvailable = true;
                } else {
                    isMemoryAvailable = false;

                }
            } catch (Throwable t) {
                isMemoryAvailable = false;

            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {

            File secondaryPathFile = new File(System.getenv("SECONDARY_STORAGE"));
            // Below API 19, the secondary volume passes at more than 30,000,000 bytes free.
            // Otherwise primary external storage is checked against the 30 MB limit.
            if (secondaryPathFile.getFreeSpace() > 30000000L) {
                isMemoryAvailable = true;
            } else {
                try {
                    StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                    long secAvail = (long) statFs.getAvailableBlocks() * statFs.getBlockSize() / (1048576);
                    if (secAvail > 30) {

                        isMemoryAvailable = true;
                    } else {
                        isMemoryAvailable = false;

                    }
                } catch (Throwable t) {
                    isMemoryAvailable = false;

                }
            }
        }
    }


    /**
     * Builds a new adapter over the shared list with a vertical layout and the remove and drag
     * listeners. It then replaces the touch helper that carries out drags.
     */
    private void setupAdapter(final ArrayList<MusicItem2> list) {
        Log.i(TAG, "[adapterSetup] hiii ");
        mergeSelectedAdapter = new MergeSelectedAdapter(baseActivity, list);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recylerMergeList.setLayoutManager(layoutManager);
        mergeSelectedAdapter.setCancelListener(this);
        mergeSelectedAdapter.setDragListener(new MergeSelectedAdapter.MergeDragListener() {
            @Override
            public void onDragStarted(RecyclerView.ViewHolder holder) {
                // mItemTouchHelper is assigned further down, before any row can be dragged, so the
                // helper current for this adapter starts the drag.
                mItemTouchHelper.startDrag(holder);
                Log.i(TAG, "[onStartDrag] ");
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                Log.i(TAG, "[onItemMoved] fromPosition:" + fromPosition + "toPosition:" + toPosition);
            }

            @Override
            public void onDragFinished() {
                Log.i(TAG, "[onDragFinish] ");
            }
        });
        recylerMergeList.setAdapter(mergeSelectedAdapter);
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(mergeSelectedAdapter);
        // The previous helper is detached first so two helpers do not both handle gestures on the
        // same RecyclerView.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recylerMergeList);
        Log.i(TAG, "[adapterSetup] after");
    }

    /**
     * position must be a valid index, or remove throws. The empty view appears only when the list
     * was already empty at the call, so removing the last item leaves an empty list instead of the
     * empty view.
     */
    @Override
    public void cancelItem(int position) {
        if (musicArrayList != null && musicArrayList.size() > 0) {
            Log.i(TAG, "cancelItem: ..." + musicArrayList.size());
            // The row removal is signalled before the list changes, and a full rebind then
            // refreshes the positions of the remaining rows.
            mergeSelectedAdapter.notifyItemRemoved(position);
            musicArrayList.remove(position);
            mergeSelectedAdapter.notifyDataSetChanged();
        } else {
            Log.i(TAG, "cancelItem: ");
            showEmptyView();
        }
    }

    /**
     * Closing the export dialog here also cancels any running task, so no callback tries to update
     * a destroyed screen's dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissExportingDialog();
        hideProgressBar();
    }
}
