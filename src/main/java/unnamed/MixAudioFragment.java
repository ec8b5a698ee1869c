/*
 * Previews two audio tracks together and mixes them into one MP3. Two MediaPlayers play the chosen
 * files side by side. Each track has its own windowed range bar for trimming and its own volume
 * slider. A shared position bar is kept in step by a Handler loop that reruns every 300 ms and
 * follows a "shortest" or "longest" duration mode. On save, the trim points, volumes and mode
 * become an ffmpeg filter command run through FfmpegManager, whose text output is parsed into a
 * percentage for an export dialog. Arguments are read in onCreate, players are created in
 * onCreateView, durations, ranges and listeners are set in onViewCreated, and the loop and players
 * are torn down in onDestroy.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.snackbar.Snackbar;
import com.ui.activity.ShareImgActivity;
import com.ui.audiovideoeditor.view.WindowedSeekBar;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for its own buttons and as the change listener for all three
 * SeekBars. onClick and onProgressChanged tell the sources apart by view id.
 */
public class MixAudioFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Input file paths, filled from the arguments in onCreate. They are used both for
     * MediaPlayer.create and as the two ffmpeg -i inputs. Being static, they are shared by every
     * instance and keep their last values.
     */
    public static String mixSongPath1, mixSongPath2;
    /**
     * Trim bounds in whole seconds, computed from the millisecond range values when save is
     * pressed. Integer division drops the fraction, so 12,750 ms becomes 12.
     */
    private static int trimEnd1, trimEnd2;
    private static int trimStart1, trimStart2;
    /**
     * Length of the mix in seconds as last computed by computeTotalSeconds. It is the denominator
     * for export progress.
     */
    static long TotalTime;
    /**
     * Preview players, one per track. Creation can fail and leave them null, so most code checks
     * them before use; they are released in onDestroy.
     */
    public static MediaPlayer mixMedia1, mixMedia2;
    /**
     * Posts run on the thread that built the view, which keeps seekUpdation repeating every 300
     * ms.
     */
    private Handler manage_mix_preview;
    private LinearLayout addnewsound1, addnewsound2;
    private WindowedSeekBar wsb2;
    /**
     * ceiling1 and ceiling2 are the full track lengths in ms and floor1 and floor2 their lower
     * bounds, set to 0. Range bar percentages are mapped onto floor..ceiling.
     */
    private double ceiling1, floor2, ceiling2, floor1;
    private String songTitle1, songduraction, songTitle;
    /**
     * Holds a single method reference to seekUpdation, so removeCallbacks(run) matches every post
     * made with it.
     */
    private Runnable run;
    private ProgressDialog progress;
    /**
     * Export gain of each track, from 0 to 1, taken from the slider percent divided by 100 and
     * rounded to two decimals.
     */
    float firstsongvolume, secondsongvolume;
    private boolean isMemoryAvailable;
    /**
     * selectedOpt is sent to the share screen as the audio_opt extra.
     */
    private int selectedOpt = 1, selectOPt = 1;
    private TextView exportProgressText, saveFileName, merge_filepath;
    private ImageView chnage_music, chnage_music1;
    private SeekBar mix_song1_seek, mix_song2_seek, mixplayer_seekbar;
    private Button mix;
    private AlertDialog dialog;
    /**
     * Last slider percent of the first track, kept as text and parsed again at save time. It
     * starts at 50 to match the "50%" labels.
     */
    private String firstvalume = "50";
    private WindowedSeekBar wsb;
    private TextView txtTitle, txtTitle1, txtDuration, txtDuration1,
            text_volume1, text_volume2, mixPlayerEndTime, mixPlayerStartTime, endTime1, start_time1, start_time2, endTime2;
    private ImageButton mixPlayPause;
    private ProgressBar exportProgressBar;
    private LinearLayout video_rannge_linerlayout1, video_rannge_linerlayout2;
    boolean isFail = false;
    /**
     * Holds "shortest" or "longest", compared ignoring case. It decides the position bar length,
     * how seekUpdation ends playback and the amix duration option.
     */
    private String mix_according_duration = "shortest", songUrl1, songname, songTime, songTime1;
    String Title1 = "", Title2 = "";
    /**
     * tempProgress is the highest export percent shown so far. width is the screen width in
     * pixels, measured in onViewCreated.
     */
    private int tempProgress = 0, width;
    /**
     * Wall-clock times around the export, used only for the elapsed-time log.
     */
    long startTime = 0L, endTime = 0L;
    private ProgressDialog progressPer;
    private FrameLayout frameLayout;
    /**
     * isSaveProcessStart marks an export in progress. check_selected_mix_duration is true once
     * "longest" is picked and decides which radio is marked when the view is built. isFromShare
     * chooses between returning a result and starting the share screen.
     */
    private boolean isSaveProcessStart = false, check_selected_mix_duration = false, isFromShare = false;
    private Activity baseActivity;
    /**
     * Handle to the running ffmpeg job. The Cancel button and dismissExportDialog use it to stop
     * the job.
     */
    private FfmpegTask fFtask;
    private static final String TAG = "MixAudioFragment";
    /**
     * Upper end of both volume sliders and base of the logarithmic volume curve.
     */
    private int MAX_VOLUME = 100;
    /**
     * Trim range of each track in ms of that track's own timeline. They are set to the whole track
     * in onViewCreated and then moved by the range bars. The position bar's progress is measured
     * from the start value.
     */
    private Double start_time_value1, end_time_value1, start_time_value2, end_time_value2;
    private String secondvalume = "50";
    /**
     * Total seconds kept between calls of calculateProgress; a call with a zero total reuses the
     * previous value.
     */
    private float totalDurationInSec;
    private int selectmsc;
    private AdvertiseHandler advertiseHandler;
    /**
     * Path of the current export. It is deleted if the export is cancelled and handed to the share
     * screen on success.
     */
    String outPathMixAudioMp3 = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.baseActivity = activity;
        advertiseHandler = new AdvertiseHandler(baseActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            Log.i(TAG, "[onViewCreated] bundle");
            mixSongPath1 = data.getString("SONG_FIRST_PATH");
            mixSongPath2 = data.getString("SONG_SECOND_PATH");
            Title1 = data.getString("SONG_FIRST_TITLE");
            Title2 = data.getString("SONG_SECOND_TITLE");
            songTime = data.getString("SONG_FIRST_TIME");
            songTime1 = data.getString("SONG_SECOND_TIME");
        }
        checkFfmpegSupport();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_mix_audio_activity, container, false);

        txtTitle = (TextView) rootView.findViewById(R.id.txt_mix_Title);
        txtTitle1 = (TextView) rootView.findViewById(R.id.txtTitle1);
        txtDuration = (TextView) rootView.findViewById(R.id.txt_mix_duration);
        txtDuration1 = (TextView) rootView.findViewById(R.id.txt_duration1);
        addnewsound2 = (LinearLayout) rootView.findViewById(R.id.music_add2);
        text_volume1 = (TextView) rootView.findViewById(R.id.mix_song1_volume);
        mixplayer_seekbar = (SeekBar) rootView.findViewById(R.id.mix_player_seekbar);
        text_volume2 = (TextView) rootView.findViewById(R.id.mix_song2_volume);
        text_volume1.setText(getString(R.string.volume_text) + " : 50%");
        text_volume2.setText(getString(R.string.volume_text) + " : 50%");

        start_time1 = (TextView) rootView.findViewById(R.id.videorage_leftthumb_time);
        endTime2 = (TextView) rootView.findViewById(R.id.videorage_rightthumb_time2);

        mixPlayerEndTime = (TextView) rootView.findViewById(R.id.mix_player_seek_end_txt);
        mixPlayerStartTime = (TextView) rootView.findViewById(R.id.mix_player_seek_start_txt);

        wsb = (WindowedSeekBar) rootView.findViewById(R.id.windowedseekbar);
        wsb2 = (WindowedSeekBar) rootView.findViewById(R.id.windowedseekbar2);
        endTime1 = (TextView) rootView.findViewById(R.id.videorage_rightthumb_time);
        start_time2 = (TextView) rootView.findViewById(R.id.videorage_leftthumb_time2);
        mix = (Button) rootView.findViewById(R.id.mix_ok);
        mix_song1_seek = (SeekBar) rootView.findViewById(R.id.mix_seekbar_song1);
        mix_song2_seek = (SeekBar) rootView.findViewById(R.id.mix_seekbar_song2);
        mixPlayPause = (ImageButton) rootView.findViewById(R.id.mix_play_pause);
        frameLayout = rootView.findViewById(R.id.bannerAdView);

        chnage_music = (ImageView) rootView.findViewById(R.id.img_chnage_music);
        chnage_music1 = (ImageView) rootView.findViewById(R.id.img_chnage_music1);

        chnage_music.setOnClickListener(view -> {
            onBackClick(view);
        });
        chnage_music1.setOnClickListener(view -> {
            onCloseClick(view);
        });

        video_rannge_linerlayout1 = (LinearLayout) rootView.findViewById(R.id.videorange_linerlayout1);
        video_rannge_linerlayout2 = (LinearLayout) rootView.findViewById(R.id.videorange_linerlayout2);

        LinearLayout mix_longest_layout = (LinearLayout) rootView.findViewById(R.id.mix_longest_layout);
        LinearLayout mix_shortest_layout = (LinearLayout) rootView.findViewById(R.id.mix_shortest_layout);

        ImageView shortest_mix = (ImageView) rootView.findViewById(R.id.shortest_mix);
        ImageView longest_mix = (ImageView) rootView.findViewById(R.id.longest_mix);

        // check_selected_mix_duration is false on a new instance, so "shortest" is marked first.
        try {
            //mark the currently selected mix duration mode
            if (check_selected_mix_duration) {
                longest_mix.setBackgroundResource(R.drawable.select_redio);
            } else {
                shortest_mix.setBackgroundResource(R.drawable.select_redio);
            }
        } catch (Throwable e) {
            AppUtils.logError(new Throwable("MizAudioFragment: onCreate: setBackgroundResource " + e));
        }
        // Both mode handlers pause the players, rewind them to their trim starts and resize the
        // position bar. "shortest" uses the smaller trimmed length and "longest" the larger one;
        // for example, trims of 30,000 and 20,000 ms give 20,000 and 30,000 ms.
        mix_longest_layout.setOnClickListener(v -> selectLongestMode(longest_mix, shortest_mix, v));
        mix_shortest_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mix_according_duration = "shortest";
                shortest_mix.setBackgroundResource(R.drawable.select_redio);
                longest_mix.setBackgroundResource(R.drawable.unselect_redio);
                check_selected_mix_duration = false;

                //reset FIRST mediaplayer to start_time_value_1 position
                if (mixMedia1 != null) {
                    if (mixMedia1.isPlaying())
                        mixMedia1.pause();

                    // Rewinds to the trim start, so the next play begins at the start of the
                    // selected range, not at the start of the file.
                    mixMedia1.seekTo((int) (start_time_value1 - 0));
                }
                //reset SECOND mediaplayer to start_time_value_2  position
                if (mixMedia2 != null) {
                    if (mixMedia2.isPlaying())
                        mixMedia2.pause();
                    mixMedia2.seekTo((int) (start_time_value2 - 0));
                }
                mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);

                // The mode was set to "shortest" just above, so this picks the shorter trimmed
                // length. On a tie the >= test picks the second track's length, which is equal
                // anyway.
                if (mix_according_duration.equalsIgnoreCase("shortest")) {
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                        mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value2 - start_time_value2)));

                    } else {
                        mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
                    }
                } else {
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                        mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
                    } else {
                        mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                        mixplayer_seekbar.setProgress(0);
                        mixPlayerStartTime.setText("00:00");
                        mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value2 - start_time_value2)));
                    }
                }
            }
        });


        // Shows the duration text exactly as passed in the arguments; it is not measured from the
        // file.
        txtTitle.setText(Title1);
        txtTitle1.setText(Title2);
        txtDuration.setText(songTime);
        txtDuration1.setText(songTime1);
        txtTitle.setSelected(true);
        txtTitle1.setSelected(true);
        // Both previews start as soon as the view is built, at volume 50: 1 - ln(50)/ln(100) ≈ 1 -
        // 3.912/4.605 ≈ 0.15, the same curve the sliders use. MediaPlayer.create returns null when
        // it fails, so the next call throws and the catch logs it. A failure on the first track
        // also skips creating the second.
        try {
            mixMedia1 = MediaPlayer.create(baseActivity, Uri.parse(mixSongPath1));
            mixMedia1.start();
            float log1 = (float) (1 - (Math.log(MAX_VOLUME - 50) / Math.log(MAX_VOLUME)));
            mixMedia1.setVolume(log1, log1);

            mixMedia2 = MediaPlayer.create(baseActivity, Uri.parse(mixSongPath2));
            mixMedia2.start();
            float log2 = (float) (1 - (Math.log(MAX_VOLUME - 50) / Math.log(MAX_VOLUME)));
            mixMedia2.setVolume(log2, log2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A Handler built with no arguments binds to the current thread's looper, here the UI
        // thread, so seekUpdation can touch views.
        manage_mix_preview = new Handler();
        run = this::seekUpdation;

        // Loads the banner unless the user has purchased, in which case its frame is hidden.
        if (frameLayout != null) {
            if (!SessionManager.getInstance().isPurchased()) {
                loadBannerAd();
            } else {
                hideBannerAd();
            }
        }

        return rootView;
    }

    /**
     * Both the back and close icons end the hosting activity.
     */
    private void onBackClick(View v) {
        baseActivity.finish();
    }

    private void onCloseClick(View v) {
        baseActivity.finish();
    }

    /**
     * Switches to "longest" mode, mirroring the "shortest" handler: it marks the radio, pauses and
     * rewinds both players, and sizes the position bar to the longer trimmed length.
     */
    private void selectLongestMode(ImageView longest_mix, ImageView shortest_mix, View v) {

        Log.i(TAG, "[onClick]mix_according_duration: " + mix_according_duration);
        mix_according_duration = "longest";
        longest_mix.setBackgroundResource(R.drawable.select_redio);
        shortest_mix.setBackgroundResource(R.drawable.unselect_redio);
        check_selected_mix_duration = true;

        //reset FIRST mediaplayer to start_time_value_1 position
        if (mixMedia1 != null) {
            if (mixMedia1.isPlaying())
                mixMedia1.pause();
            mixMedia1.seekTo((int) (start_time_value1 - 0));
        }
        //reset SECOND mediaplayer to start_time_value_2  position
        if (mixMedia2 != null) {
            if (mixMedia2.isPlaying())
                mixMedia2.pause();
            mixMedia2.seekTo((int) (start_time_value2 - 0));
        }

        mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);

        // The mode was just set to "longest", so the else branch picks the larger trimmed length.
        // On a tie the first track's length is used.
        if (mix_according_duration.equalsIgnoreCase("shortest")) {
            if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                mixplayer_seekbar.setProgress(0);
                mixPlayerStartTime.setText("00:00");
                mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value2 - start_time_value2)));

            } else {
                mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                mixplayer_seekbar.setProgress(0);
                mixPlayerStartTime.setText("00:00");
                mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
            }
        } else {
            if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                mixplayer_seekbar.setProgress(0);
                mixPlayerStartTime.setText("00:00");
                mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
            } else {
                mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                mixplayer_seekbar.setProgress(0);
                mixPlayerStartTime.setText("00:00");
                mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value2 - start_time_value2)));
            }
        }

    }

    /**
     * Only logs whether ffmpeg is supported; nothing else depends on the result.
     */
    private void checkFfmpegSupport() {
        if (FfmpegManager.getInstance(baseActivity).isSupported()) {
            Log.i(TAG, "ffmpeg is supported");
        } else {
            Log.i(TAG, "ffmpeg is not supported");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (SessionManager.getInstance().isPurchased()) {
                hideBannerAd();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(R.string.action_audio_mix);

        // 20,000 ms is the fallback length when a player is missing or getDuration throws.
        floor1 = 0;
        floor2 = 0;
        ceiling1 = 20000;
        ceiling2 = 20000;
        if (mixMedia1 != null) {
            try {
                ceiling1 = mixMedia1.getDuration();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (mixMedia2 != null) {
            try {
                ceiling2 = mixMedia2.getDuration();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Same shortest/longest rule as the mode handlers, applied to whole track lengths because
        // no trim exists yet. For example, 180,000 and 240,000 ms give a 180,000 ms bar in
        // shortest mode.
        if (mix_according_duration.equalsIgnoreCase("shortest")) {
            if (ceiling1 >= ceiling2) {
                mixplayer_seekbar.setMax((int) ceiling2);
                mixPlayerStartTime.setText(TimeFormatUtils.formatDuration(0));
                mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) ceiling2));
            } else {
                mixplayer_seekbar.setMax((int) ceiling1);
                mixPlayerStartTime.setText(TimeFormatUtils.formatDuration(0));
                mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) ceiling1));
            }
        } else {
            if (ceiling1 >= ceiling2) {
                mixplayer_seekbar.setMax((int) ceiling1);
                mixPlayerStartTime.setText(TimeFormatUtils.formatDuration(0));
                mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) ceiling1));
            } else {
                mixplayer_seekbar.setMax((int) ceiling2);
                mixPlayerStartTime.setText(TimeFormatUtils.formatDuration(0));
                mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) ceiling2));
            }
        }

        // The width must be measured before the setupSong*Window calls, which size the range bars
        // from it.
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;


        ThumbRange thumbRange = new ThumbRange("name-", 0, 100, 0, ceiling1);
        ThumbRange thumbRange2 = new ThumbRange("name-", 0, 100, 0, ceiling2);

        // Resets each trim to the whole track. The range listeners and every length check later
        // read these values.
        start_time_value1 = 0.00;
        end_time_value1 = ceiling1;
        start_time_value2 = 0.00;
        end_time_value2 = ceiling2;


        // The thumbs are placed from the ThumbRange start and end. The last argument is not read
        // by either setup method.
        setupSongOneWindow(thumbRange.getStart(), thumbRange.getEnd(), 0);
        setupSongTwoWindow(thumbRange2.getStart(), thumbRange2.getEnd(), 0);


        start_time1.setText(TimeFormatUtils.formatDuration(0));
        endTime1.setText(TimeFormatUtils.formatDuration((int) ceiling1));


        start_time2.setText(TimeFormatUtils.formatDuration(0));
        endTime2.setText(TimeFormatUtils.formatDuration((int) ceiling2));

        // Sliders run from 0 to 100 and the labels show 50%, matching the 0.15 gain set in
        // onCreateView.
        mix_song1_seek.setMax(MAX_VOLUME);
        mix_song2_seek.setMax(MAX_VOLUME);
        text_volume1.setText(getString(R.string.volume_text) + " : 50%");
        text_volume2.setText(getString(R.string.volume_text) + " : 50%");
        mix.setOnClickListener(this);
        mixPlayPause.setOnClickListener(this);


        // The completion listeners only log; seekUpdation is what stops and rewinds the preview at
        // the end of the range.
        if (mixMedia1 != null) {
            mixMedia1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    Log.i(TAG, "[onCompletion] mediaplayer First");

                }
            });
        }
        if (mixMedia2 != null) {
            mixMedia2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.i(TAG, "[onCompletion] mediaplayer second");

                }
            });
        }

        // The fragment receives changes from all three bars and tells them apart by id in
        // onProgressChanged.
        mixplayer_seekbar.setOnSeekBarChangeListener(this);
        mix_song1_seek.setOnSeekBarChangeListener(this);
        mix_song2_seek.setOnSeekBarChangeListener(this);
        // Starts the update loop. It reposts itself every 300 ms until onDestroy removes it.
        seekUpdation();
    }

    /**
     * Loads a banner into the frame when the ad helper exists; the ad id comes from resources.
     */
    private void loadBannerAd() {

        if (advertiseHandler != null) {
            Log.i(TAG, "onViewCreated: advertiseHandler ");
            advertiseHandler.loadBannerAd(frameLayout, baseActivity, getString(R.string.banner_ad1), true, false, null);
        }
    }

    /**
     * GONE removes the banner's space from the layout as well as hiding it.
     */
    private void hideBannerAd() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mix_ok:
                Log.i(TAG, "[onClick] mix_ok");
                mixAudio();
                break;
            case R.id.mix_play_pause:
                Log.i(TAG, "[onClick] mix_play_pause");
                handlePlayPause();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (seekBar.getId()) {
            case R.id.mix_player_seekbar:
                // Reacts only to user drags, because seekUpdation calls setProgress every 300 ms
                // and would otherwise seek the players on each tick.
                if (b) {
                    try {
                        // While the preview runs, a stopped player is restarted if its trimmed
                        // range still covers the new position. This covers the case where longest
                        // mode paused the shorter track and the user drags back.
                        if (mixMedia1 != null && mixMedia2 != null && (mixMedia1.isPlaying() || mixMedia2.isPlaying())) {
                            if ((!mixMedia1.isPlaying()) && (mixplayer_seekbar.getProgress() < (end_time_value1 - start_time_value1))) {
                                mixMedia1.start();
                            }
                            if ((!mixMedia2.isPlaying()) && mixplayer_seekbar.getProgress() < (end_time_value2 - start_time_value2)) {
                                mixMedia2.start();
                            }
                        }
                        // Progress is an offset from the trim start: with a start of 5,000 ms,
                        // dragging to 2,000 seeks to 7,000 ms.
                        if (mixMedia1 != null) {
                            mixMedia1.seekTo((int) (i + start_time_value1));
                        }
                        if (mixMedia2 != null) {
                            mixMedia2.seekTo((int) (i + start_time_value2));
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.mix_seekbar_song1:
                try {
                    // Kept as text so mixAudio can read the last value when saving.
                    firstvalume = i + "";
                    // Logarithmic gain: 0 gives 0, 50 gives about 0.15, and 90 gives 1 -
                    // ln(10)/ln(100) = 0.5. At 100, ln(0) is negative infinity, the expression
                    // becomes positive infinity, and Math.min clamps it to 1.0.
                    float log1 = (float) Math.min(1.0, 1 - (Math.log(MAX_VOLUME - i) / Math.log(MAX_VOLUME)));
                    text_volume1.setText(getString(R.string.volume_text) + " : " + i + "%");
                    try {

                        if (mixMedia1 != null) {
                            mixMedia1.setVolume(log1, log1);
                        }
                    } catch (Throwable e) {

                        Log.i(TAG, "[onProgressChanged] " + e.getLocalizedMessage());
                    }
                } catch (Throwable e) {

                    Log.i(TAG, "[onProgressChanged] " + e.getLocalizedMessage());
                }

                break;
            case R.id.mix_seekbar_song2:
                try {
                    secondvalume = i + "";

                    float log2 = (float) Math.min(1.0, 1 - (Math.log(MAX_VOLUME - i) / Math.log(MAX_VOLUME)));

                    // Same label text as the first slider, built with String.format.
                    text_volume2.setText(String.format("%s : %d%%", getString(R.string.volume_text), i));
                    try {

                        if (mixMedia2 != null)
                            mixMedia2.setVolume(log2, log2);
                    } catch (Throwable e) {
                        Log.i(TAG, "[onProgressChanged] " + e.getLocalizedMessage());
                    }
                } catch (Throwable e) {
                    Log.i(TAG, "[onProgressChanged] " + e.getLocalizedMessage());
                }
                break;
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Refuses when either trimmed range is shorter than 1,000 ms. Otherwise it flips each player
     * by its own playing state, shows pause if either is playing, and refreshes the bar at once.
     */
    private void handlePlayPause() {
        try {
            Log.i(TAG, "[handlePlayPause] end_time_value1 - start_time_value1:" + (end_time_value1 - start_time_value1));
            Log.i(TAG, "[handlePlayPause] end_time_value2 - start_time_value2" + (end_time_value2 - start_time_value2));

            if ((end_time_value1 - start_time_value1) < 1000) {
                Snackbar.make(txtTitle, " song 1 duration very less", Snackbar.LENGTH_LONG).show();
            } else if ((end_time_value2 - start_time_value2) < 1000) {
                Snackbar.make(txtTitle, "song 2 duration very less", Snackbar.LENGTH_LONG).show();
            } else {
                if (mixMedia1 != null) {
                    if (mixMedia1.isPlaying()) {
                        Log.i(TAG, "[handlePlayPause] mixMedia1 pause:");
                        mixMedia1.pause();
                    } else {
                        mixMedia1.start();
                        Log.i(TAG, "[handlePlayPause] mixMedia1 start:");
                    }
                }
                if (mixMedia2 != null) {
                    if (mixMedia2.isPlaying()) {
                        Log.i(TAG, "[handlePlayPause] mixMedia2 pause:");
                        mixMedia2.pause();
                    } else {
                        Log.i(TAG, "[handlePlayPause] mixMedia2 start:");
                        mixMedia2.start();
                    }
                }

                if (mixMedia1 != null && mixMedia2 != null) {
                    if (mixMedia1.isPlaying() || mixMedia2.isPlaying()) {
                        Log.i(TAG, "[handlePlayPause] mixMedia1");
                        mixPlayPause.setBackgroundResource(R.drawable.ic_pause_new);

                    } else {
                        Log.i(TAG, "[handlePlayPause] mixMedia1");
                        mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);
                    }
                }
                seekUpdation();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    @Override
    public void onDetach() {
        baseActivity = null;
        super.onDetach();
    }

    /**
     * Moves the position bar to follow playback and ends the preview near the end of the range,
     * then reschedules itself.
     */
    public void seekUpdation() {

        // In shortest mode the bar's max is the shorter trimmed length. Once progress is within
        // 500 ms of it, both players are paused and rewound: with a max of 20,000, a progress of
        // 19,600 stops playback.
        if (mix_according_duration.equalsIgnoreCase("shortest")) {
            try {
                if (mixMedia1 != null && mixMedia2 != null) {

                    if (mixplayer_seekbar.getProgress() >= (mixplayer_seekbar.getMax() - 500)) {
                        if (mixMedia1 != null)
                            if (mixMedia1.isPlaying()) {
                                mixMedia1.pause();
                                mixMedia1.seekTo((int) (start_time_value1 - 0));

                            }

                        if (mixMedia2 != null) {
                            if (mixMedia2.isPlaying()) {
                                mixMedia2.pause();
                                mixMedia2.seekTo((int) (start_time_value2 - 0));
                            }
                        }
                        mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);
                    }
                    // In shortest mode the bar follows the first track's position minus its trim
                    // start.
                    if (mixMedia1 != null) {
                        mixplayer_seekbar.setProgress((int) (mixMedia1.getCurrentPosition() - start_time_value1));
                        mixPlayerStartTime.setText(TimeFormatUtils.formatDuration((long) (mixMedia1.getCurrentPosition() - start_time_value1)));
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else {
            try {
                if (mixMedia1 != null && mixMedia2 != null) {
                    // In longest mode the longer trimmed track drives the bar. The shorter one is
                    // paused when progress reaches its own length: with trims of 30,000 and 20,000
                    // ms, track 2 pauses at 20,000 and both rewind at 29,500.
                    if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {

                        if (mixMedia2 != null) {
                            if (mixMedia2.isPlaying()) {
                                if (mixplayer_seekbar.getProgress() >= (end_time_value2 - start_time_value2)) {
                                    mixMedia2.pause();
                                }

                            }
                        }

                        // Near the end of the longer range, whichever player is still running is
                        // paused and both are rewound to their trim starts.
                        if (mixplayer_seekbar.getProgress() >= (mixplayer_seekbar.getMax() - 500)) {
                            if (mixMedia1 != null) {
                                if (mixMedia1.isPlaying()) {
                                    mixMedia1.pause();
                                    mixMedia1.seekTo((int) (start_time_value1 - 0));
                                    mixMedia2.seekTo((int) (start_time_value2 - 0));
                                }
                            }
                            if (mixMedia2 != null) {
                                if (mixMedia2.isPlaying()) {
                                    mixMedia2.pause();
                                    mixMedia2.seekTo((int) (start_time_value2 - 0));
                                    mixMedia1.seekTo((int) (start_time_value1 - 0));
                                }
                            }
                            mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);

                        }

                        // Here the first track is the longer one, so its position drives the bar.
                        if (mixMedia1 != null) {
                            mixplayer_seekbar.setProgress((int) (mixMedia1.getCurrentPosition() - start_time_value1));
                            mixPlayerStartTime.setText(TimeFormatUtils.formatDuration((long) (mixMedia1.getCurrentPosition() - start_time_value1)));
                        }

                    } else {
                        if (mixMedia1 != null) {
                            if (mixMedia1.isPlaying()) {
                                if (mixplayer_seekbar.getProgress() >= (end_time_value1 - start_time_value1)) {
                                    mixMedia1.pause();
                                }

                            }
                        }
                        if (mixplayer_seekbar.getProgress() >= (mixplayer_seekbar.getMax() - 500)) {
                            if (mixMedia1 != null)
                                if (mixMedia1.isPlaying()) {
                                    mixMedia1.pause();
                                    mixMedia1.seekTo((int) (start_time_value1 - 0));
                                    mixMedia2.seekTo((int) (start_time_value2 - 0));
                                }
                            if (mixMedia2 != null) {
                                if (mixMedia2.isPlaying()) {
                                    mixMedia2.pause();
                                    mixMedia2.seekTo((int) (start_time_value2 - 0));
                                }
                            }
                            mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);
                        }

                        // Here the second track is the longer one, so its position drives the bar.
                        if (mixMedia2 != null) {
                            mixplayer_seekbar.setProgress((int) (mixMedia2.getCurrentPosition() - start_time_value2));
                            mixPlayerStartTime.setText(TimeFormatUtils.formatDuration((long) (mixMedia2.getCurrentPosition() - start_time_value2)));
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Reposts on every tick, whether or not anything is playing, which keeps the loop alive
        // after a pause.
        manage_mix_preview.postDelayed(run, 300);
    }


    // for first song

    private void setupSongOneWindow(double s, double e, int selectdatabase) {
        // Sizes the first range bar to the screen width less 35 dp and places its thumbs at s and
        // e as percentages of the track length, so 0 and ceiling1 give 0 and 100. It then installs
        // the listener that turns thumb percentages back into milliseconds.
        Log.i(TAG, "[createView1] " + mix_according_duration);

        if (baseActivity != null) {
            // With a 1080 px screen at 480 dpi, 35 dp is 105 px, giving 975 px. When the activity
            // is gone this step is skipped and the bar keeps its previous width.
            int rightPadding = (width - (int) dpToPx(baseActivity, 35));
            wsb.setViewWidth(rightPadding);
        }
        // Copies the width the bar reports into its layout params so the measured view matches it.
        wsb.getLayoutParams().width = wsb.getViewWidth();


        wsb.invalidate();
        wsb.refresh();
        wsb.setLeftThumb(100 * s / ceiling1);
        wsb.setRightThumb(100 * e / ceiling1);

        // The listener keeps its last computed start, end and span in its own fields.
        wsb.setSeekBarChangeListener(new WindowedSeekBar.RangeChangeListener() {
            double newStart, newEnd, span;

            @Override
            public void onRangeChanged(int ls, int lp, int rs, int rp, int w, int s) {
                // ls and rs are used as percentages of the span: with a 200,000 ms track, ls 10
                // and rs 60 give 20,000 and 120,000 ms.
                span = ceiling1 - floor1;
                newStart = floor1 + span / 100 * ls;
                newEnd = floor1 + span / 100 * rs;

                start_time_value1 = newStart;
                end_time_value1 = newEnd;
                start_time1.setText(TimeFormatUtils.formatDuration((int) newStart));
                endTime1.setText(TimeFormatUtils.formatDuration((int) newEnd));
                // Any thumb movement pauses the preview, since the old positions no longer match
                // the new range.
                if (mixMedia1 != null && mixMedia1.isPlaying()) {
                    mixMedia1.pause();
                }
                if (mixMedia2 != null && mixMedia2.isPlaying()) {
                    mixMedia2.pause();
                }
                mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);

                // Only when s is 2 is the position bar resized and the preview restarted. Other
                // calls just update the labels and trim values.
                if (s == 2) {

                    if (mix_according_duration.equalsIgnoreCase("shortest")) {
                        Log.i(TAG, "[onClick] end_time_value1:" + String.valueOf(end_time_value1));
                        Log.i(TAG, "[onClick] start_time_value1:" + String.valueOf(start_time_value1));
                        Log.i(TAG, "[onClick] end_time_value2:" + String.valueOf(end_time_value2));
                        Log.i(TAG, "[onClick] start_time_value2:" + String.valueOf(start_time_value2));
                        if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                            Log.i(TAG, "[onClick] DIFF1:" + (end_time_value1 - start_time_value1));
                            Log.i(TAG, "[onClick] DIFF2:" + (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setProgress(0);
                            mixPlayerStartTime.setText("00:00");
                            mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value2 - start_time_value2)));
                            Log.i(TAG, "[onClick]IF:(end_time_value2 - start_time_value2): " + (long) (end_time_value2 - start_time_value2));

                        } else {
                            mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                            mixplayer_seekbar.setProgress(0);
                            mixPlayerStartTime.setText("00:00");
                            mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
                            Log.i(TAG, "[onClick]ELSE:(end_time_value1 - start_time_value1): " + (long) (end_time_value1 - start_time_value1));
                        }
                    } else {
                        if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                            Log.i(TAG, "[onClick] /****/*/*/*/*/*/*//*longest");
                            Log.i(TAG, "[onClick] end_time_value1:" + String.valueOf(end_time_value1));
                            Log.i(TAG, "[onClick] start_time_value1:" + String.valueOf(start_time_value1));
                            Log.i(TAG, "[onClick] end_time_value2:" + String.valueOf(end_time_value2));
                            Log.i(TAG, "[onClick] start_time_value2:" + String.valueOf(start_time_value2));
                            Log.i(TAG, "[onClick] DIFF1:" + (end_time_value1 - start_time_value1));
                            Log.i(TAG, "[onClick] DIFF2:" + (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                            mixplayer_seekbar.setProgress(0);
                            mixPlayerStartTime.setText("00:00");
                            mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value1 - start_time_value1)));
                            Log.i(TAG, "[onClick]ELSE:(end_time_value1 - start_time_value1): " + (long) (end_time_value1 - start_time_value1));

                        } else {
                            mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setProgress(0);
                            mixPlayerStartTime.setText("00:00");
                            mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value2 - start_time_value2)));
                            Log.i(TAG, "[onClick]ELSE:(end_time_value2 - start_time_value2): " + (long) (end_time_value2 - start_time_value2));
                        }
                    }

                    // Pending updates are removed before seekUpdation runs below, so this path
                    // restarts the loop with one post.
                    manage_mix_preview.removeCallbacks(run);

                    // Both tracks rewind to their new trim starts so the bars restart in step.
                    if (mixMedia1 != null) {
                        mixMedia1.seekTo((int) (start_time_value1 - 0));
                    }
                    if (mixMedia2 != null) {
                        mixMedia2.seekTo((int) (start_time_value2 - 0));
                    }

                    // A range under 1,000 ms shows a message and leaves the preview paused.
                    if ((end_time_value1 - start_time_value1) < 1000) {
                        Snackbar.make(txtTitle, R.string.selected_duration_very_less, Snackbar.LENGTH_LONG).show();
                    } else if ((end_time_value2 - start_time_value2) < 1000) {
                        Snackbar.make(txtTitle, R.string.selected_duration_very_less, Snackbar.LENGTH_LONG).show();
                    } else {

                        // Both players were paused above, so this branch starts them.
                        if (mixMedia1 != null) {
                            if (mixMedia1.isPlaying()) {
                                mixMedia1.pause();
                            } else
                                mixMedia1.start();
                        }
                        if (mixMedia2 != null) {
                            if (mixMedia2.isPlaying()) {
                                mixMedia2.pause();
                            } else
                                mixMedia2.start();
                        }

                        if (mixMedia1 != null && mixMedia2 != null) {
                            if (mixMedia1.isPlaying() || mixMedia2.isPlaying()) {
                                mixPlayPause.setBackgroundResource(R.drawable.ic_pause_new);

                            } else {
                                mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);
                            }
                        }
                        seekUpdation();

                    }
                }
            }

            @Override
            public void onStateChanged(int state) {
                if (state != 2) {
                    Log.i(TAG, "[SeekBarStop] ");
                }
            }
        });
    }

    // for second song

    private void setupSongTwoWindow(double s, double e, int selectdatabase) {
        // Mirror of the first-track setup for the second track: it uses ceiling2 and floor2 and
        // writes start_time_value2 and end_time_value2.
        Log.i(TAG, "[createView2] " + mix_according_duration);

        if (baseActivity != null) {

            // Same 35 dp inset as the first bar, so both bars share one width.
            int rightPadding = (width - (int) dpToPx(baseActivity, 35));
            wsb2.setViewWidth(rightPadding);
        }
        wsb2.getLayoutParams().width = wsb2.getViewWidth();


        wsb2.invalidate();
        wsb2.refresh();
        // Converts milliseconds to thumb percentages of the second track's length.
        wsb2.setLeftThumb(100 * s / ceiling2);
        wsb2.setRightThumb(100 * e / ceiling2);

        wsb2.setSeekBarChangeListener(new WindowedSeekBar.RangeChangeListener() {
            double newStart, newEnd, span;

            @Override
            public void onRangeChanged(int ls, int lp, int rs, int rp, int w, int s) {
                Log.i(TAG, "[SeekBarValueChanged] createView2");
                // Same percentage mapping as the first track: a 90,000 ms track with ls 20 and rs
                // 80 gives 18,000 and 72,000 ms.
                span = ceiling2 - floor2;
                newStart = floor2 + span / 100 * ls;
                newEnd = floor2 + span / 100 * rs;

                start_time_value2 = newStart;
                end_time_value2 = newEnd;
                start_time2.setText(TimeFormatUtils.formatDuration((int) newStart));
                endTime2.setText(TimeFormatUtils.formatDuration((int) newEnd));

                if (mixMedia1 != null && mixMedia1.isPlaying()) {
                    mixMedia1.pause();
                }
                if (mixMedia2 != null && mixMedia2.isPlaying()) {
                    mixMedia2.pause();
                }

                mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);
                // Only s equal to 2 resizes the position bar, rewinds and restarts the preview.
                if (s == 2) {
                    Log.i(TAG, "[SeekBarValueChanged] mix_according_duration:" + mix_according_duration);
                    if (mix_according_duration.equalsIgnoreCase("shortest")) {
                        if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                            Log.i(TAG, "[onClick] end_time_value1:" + String.valueOf(end_time_value1));
                            Log.i(TAG, "[onClick] start_time_value1:" + String.valueOf(start_time_value1));
                            Log.i(TAG, "[onClick] DIFF1:" + (end_time_value1 - start_time_value1));
                            Log.i(TAG, "[onClick] DIFF2:" + (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setProgress(0);
                            mixPlayerStartTime.setText("00:00");
                            mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) ((end_time_value2 - start_time_value2))));

                        } else {
                            mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                            mixplayer_seekbar.setProgress(0);
                            mixPlayerStartTime.setText("00:00");
                            mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value1 - start_time_value1)));

                        }
                    } else {
                        if ((end_time_value1 - start_time_value1) >= (end_time_value2 - start_time_value2)) {
                            mixplayer_seekbar.setMax((int) (end_time_value1 - start_time_value1));
                            mixplayer_seekbar.setProgress(0);
                            mixPlayerStartTime.setText("00:00");
                            mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) (end_time_value1 - start_time_value1)));

                        } else {
                            mixplayer_seekbar.setMax((int) (end_time_value2 - start_time_value2));
                            mixplayer_seekbar.setProgress(0);
                            mixPlayerStartTime.setText("00:00");
                            mixPlayerEndTime.setText(TimeFormatUtils.formatDuration((int) ((end_time_value2 - start_time_value2))));
                        }
                    }

                    // Pending updates are removed so seekUpdation below restarts the loop with one
                    // post from this path.
                    manage_mix_preview.removeCallbacks(run);
                    if (mixMedia2 != null) {
                        Log.i(TAG, "[SeekBarValueChanged] start_time_value2" + String.valueOf(start_time_value2));

                        mixMedia2.seekTo((int) (start_time_value2 - 0));
                    }
                    if (mixMedia1 != null) {
                        Log.i(TAG, "[SeekBarValueChanged]start_time_value1: " + String.valueOf(start_time_value1));
                        mixMedia1.seekTo((int) (start_time_value1 - 0));

                    }


                    // A selection under 1,000 ms on either track leaves the preview paused with a
                    // message.
                    if ((end_time_value1 - start_time_value1) < 1000) {
                        Snackbar.make(txtTitle, "selected duration very less", Snackbar.LENGTH_LONG).show();

                    } else if ((end_time_value2 - start_time_value2) < 1000) {
                        Snackbar.make(txtTitle, "selected duration very less", Snackbar.LENGTH_LONG).show();
                    } else {
                        // The players were paused when the thumb moved, so both start here.
                        if (mixMedia1 != null) {
                            if (mixMedia1.isPlaying()) {
                                mixMedia1.pause();
                            } else
                                mixMedia1.start();
                        }
                        if (mixMedia2 != null) {
                            if (mixMedia2.isPlaying()) {
                                mixMedia2.pause();
                            } else
                                mixMedia2.start();
                        }
                        seekUpdation();
                        if (mixMedia1 != null && mixMedia2 != null) {
                            if (mixMedia1.isPlaying() || mixMedia2.isPlaying()) {
                                Log.i(TAG, "[SeekBarValueChanged]  is playing play");
                                mixPlayPause.setBackgroundResource(R.drawable.ic_pause_new);

                            } else {
                                Log.i(TAG, "[SeekBarValueChanged] is playing not  pause");
                                mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);
                            }
                        }
                    }
                }
            }

            @Override
            public void onStateChanged(int state) {
                if (state != 2) {
                    Log.i(TAG, "[SeekBarStop] ");
                }
            }
        });
    }

    /**
     * Scales by densityDpi / 160; for example, 35 dp at 420 dpi gives 91.875 px.
     */
    public float dpToPx(Context context, int valueInDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return valueInDp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }


    /**
     * Builds the path "<folder>/<pos>.mp3" and creates the folder if needed; "abc" ends in
     * "/IntroMakerMixAudio/abc.mp3".
     */
    public static String getMixedPath(String pos) {
        File resDir;
        Log.i("MixAudioFragment", "[serviceStart getMixedPath] pos : " + pos);
        // On KitKat and later the folder sits on primary external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            resDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IntroMakerMixAudio");
            if (!resDir.exists()) {
                resDir.mkdirs();
            }
        } else {
            // On older systems the folder goes on SECONDARY_STORAGE. It falls back to primary
            // storage when less than 150,000,000 bytes are free there or the folder cannot be
            // created.
            if (System.getenv("SECONDARY_STORAGE") != null) {
                resDir = new File(System.getenv("SECONDARY_STORAGE") + "/IntroMakerMixAudio/Mixed");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() < 150000000L) {
                        resDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IntroMakerMixAudio");
                        if (!resDir.exists()) {
                            resDir.mkdirs();
                        }
                    } else if (!resDir.exists() && !resDir.mkdirs()) {
                        resDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IntroMakerMixAudio");
                        if (!resDir.exists()) {
                            resDir.mkdirs();
                        }
                    }
                }
            } else {
                resDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IntroMakerMixAudio");
                if (!resDir.exists()) {
                    resDir.mkdirs();
                }
            }
        }
        return resDir.getAbsolutePath() + File.separator + pos + ".mp3";
    }


    /**
     * Pauses the preview, checks both trimmed ranges and opens the save-as dialog. The dialog's
     * save button builds and starts the ffmpeg mix.
     */
    public void mixAudio() {

        try {
            // Pauses only when both players exist; the icon is reset in every case.
            if (mixMedia1 != null && mixMedia2 != null) {
                mixMedia1.pause();
                mixMedia2.pause();
            }
            mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);

            Log.i(TAG, "[onClick] MiX button");

            // Each track must contribute at least one second, the same limit as the preview.
            if ((end_time_value1 - start_time_value1) < 1000) {
                Snackbar.make(txtTitle, "Selected duration very less!", Snackbar.LENGTH_SHORT).show();

            } else if ((end_time_value2 - start_time_value2) < 1000) {
                Snackbar.make(txtTitle, "Selected duration very less!", Snackbar.LENGTH_SHORT).show();
            } else {


                // Custom dialog with no title bar, holding the name field, the path field and the
                // save and cancel buttons.
                final Dialog dialogsave = new Dialog(baseActivity, R.style.Theme_AppCompat_Light_Dialog);
                dialogsave.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogsave.setContentView(R.layout.mix_trim_saveas_dialog);
                LinearLayout saveas = (LinearLayout) dialogsave.findViewById(R.id.merge_ok);
                LinearLayout saveas_cancel = (LinearLayout) dialogsave.findViewById(R.id.merge_cancel);
                saveFileName = (TextView) dialogsave.findViewById(R.id.merge_filename);
                merge_filepath = (TextView) dialogsave.findViewById(R.id.merge_filepath);


                // Turns the titles into short filename pieces: "My Song" becomes "My_So".
                Title1 = shortenTitle(Title1, mixSongPath1);
                Title2 = shortenTitle(Title2, mixSongPath2);

                // Proposes a name from both short titles plus the current time in milliseconds, so
                // repeated saves get different names.
                saveFileName.setText(Title1 + Title2 + System.currentTimeMillis());

                // The path shown when the dialog opens is built from the proposed name. The path
                // written to is built again from the name field when save is pressed.
                String filename = new File(AppConstants.getSecondaryPath() + File.separator).getAbsolutePath() + File.separator
                        + saveFileName.getText().toString() + ".mp3";

                merge_filepath.setText(filename);
                Log.i(TAG, "[onClick]  FILE NAME: " + saveFileName.getText());
                saveas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed name must be non-empty and must not start with '.'.
                        songname = saveFileName.getText().toString().trim();

                        if (songname.length() <= 0) {
                            Snackbar.make(txtTitle, "please select songs.", Snackbar.LENGTH_SHORT).show();

                        } else {
                            if (songname.charAt(0) != '.') {
                                Log.i(TAG, "[dialogSave] ");
                                String command[] = {};
                                // The output goes into the secondary path folder. -y below lets
                                // ffmpeg overwrite a file with the same name.
                                final String output = new File(AppConstants.getSecondaryPath() + File.separator).getAbsolutePath() + File.separator
                                        + songname + ".mp3";
                                // Refreshes isMemoryAvailable before the command is built.
                                checkMemoryAvailable();
                                // Milliseconds become whole seconds for atrim, so a 12,750 to
                                // 40,200 ms range trims to seconds 12 to 40.
                                trimEnd1 = (int) (end_time_value1 / 1000);
                                trimEnd2 = (int) (end_time_value2 / 1000);
                                trimStart1 = (int) (start_time_value1 / 1000);
                                trimStart2 = (int) (start_time_value2 / 1000);
                                // Slider percents become linear gains: 73 becomes 0.73 and 50
                                // becomes 0.5. If parsing fails, both gains fall back to 0.5.
                                try {
                                    firstsongvolume = Float.parseFloat(firstvalume);
                                    secondsongvolume = Float.parseFloat(secondvalume);
                                    firstsongvolume = roundFormate(firstsongvolume / 100f);
                                    secondsongvolume = roundFormate(secondsongvolume / 100f);
                                } catch (Throwable e) {
                                    firstsongvolume = 0.5f;
                                    secondsongvolume = 0.5f;
                                }
                                String firstAudio = mixSongPath1;
                                String secondAudio = mixSongPath2;
                                float frstVal = firstsongvolume;
                                float scndVal = secondsongvolume;


                                Log.i(TAG, "[onClick]  output:" + output);
                                Log.i(TAG, "[onClick]mix_according_duration:: " + mix_according_duration);

                                // Each input is cut with atrim=start:end in seconds and scaled
                                // with volume. amix then joins the two, running to the end of the
                                // longer input ("longest") or stopping with the shorter
                                // ("shortest"). The result is encoded as stereo MP3 with
                                // libmp3lame.
                                if (mix_according_duration.equalsIgnoreCase("longest")) {
                                    command = new String[]{
                                            "-i",
                                            firstAudio,
                                            "-i",
                                            secondAudio,
                                            "-filter_complex",
                                            "[0:a]atrim=" + trimStart1 + ":" + trimEnd1 + "[aud1];[1:a]atrim=" + trimStart2 + ":" + trimEnd2 + "[aud2];[aud1]volume=" + frstVal + "[a0];[aud2]volume=" + scndVal + "[a1];[a0][a1]amix=inputs=2:duration=longest[out]",
                                            "-map",
                                            "[out]",
                                            "-acodec",
                                            "libmp3lame",
                                            "-ac",
                                            "2",
                                            "-y",
                                            output
                                    };
                                } else if (mix_according_duration.equalsIgnoreCase("shortest")) {
                                    command = new String[]{
                                            "-i",
                                            firstAudio,
                                            "-i",
                                            secondAudio,
                                            "-filter_complex",
                                            "[0:a]atrim=" + trimStart1 + ":" + trimEnd1 + "[aud1];[1:a]atrim=" + trimStart2 + ":" + trimEnd2 + "[aud2];[aud1]volume=" + frstVal + "[a0];[aud2]volume=" + scndVal + "[a1];[a0][a1]amix=inputs=2:duration=shortest[out]",
                                            "-map",
                                            "[out]",
                                            "-acodec",
                                            "libmp3lame",
                                            "-ac",
                                            "2",
                                            "-y",
                                            output
                                    };
                                }
                                Log.i(TAG, "cmd:" + Arrays.toString(command));

                                // The total comes from the end-time label, which already matches
                                // the chosen mode. The dialog closes once the job has been handed
                                // to ffmpeg.
                                long totalTime = computeTotalSeconds();
                                Log.i(TAG, "[onClick] totalTime:" + totalTime);
                                startSavingMix(command, output, totalTime);
                                dialogsave.dismiss();

                            } else {
                                Snackbar.make(txtTitle, R.string.filename_special_char_alert, Snackbar.LENGTH_SHORT).show();
                            }
                        }

                    }
                });


                // Closing the dialog leaves the preview paused and nothing saved.
                saveas_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogsave.dismiss();
                    }
                });
                dialogsave.show();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Replaces spaces with underscores and keeps the first five characters: "My Song" gives
     * "My_So", and "Ab" stays "Ab". An empty title gives an empty string.
     */
    private String shortenTitle(String title, String songPath) {
        String renameTitle = "";
        if (!title.isEmpty()) {
            title = title.replaceAll(" ", "_");
            title = title.isEmpty() || title.length() <= 5 ? title : title.substring(0, 5);
            renameTitle = (renameTitle.isEmpty() || title.length() <= 5) ? title : title.substring(0, 5);
        }
        return renameTitle;

    }


    /**
     * Rounds to two decimals, so 0.456 becomes 0.46 and 0.5 stays 0.5.
     */
    static float roundFormate(float f) {
        // format with '.' as decimal separator so that parseFloat can read it back
        return Float.parseFloat(String.format(Locale.US, "%.2f", f));
    }


    /**
     * Parses the end-time label into milliseconds and divides by 1000, dropping the remainder so
     * 180,999 ms gives 180. It also stores the result in TotalTime.
     */
    private long computeTotalSeconds() {
        Log.i(TAG, "[countTotalTime] Progress Display song 1:" + mixPlayerEndTime.getText().toString());
        long millis = TimeFormatUtils.parseTimeToMillis(mixPlayerEndTime.getText().toString());
        Log.i(TAG, "[countTotalTime]   String to Millisecond:" + millis);
        long seconds = millis / 1000;

        Log.i(TAG, "[countTotalTime] millisecond to second:" + seconds);
        TotalTime = seconds;
        return TotalTime;
    }

    /**
     * Sets isMemoryAvailable by free space. On API 19 and later, available blocks times block size
     * divided by 1,048,576 gives MiB, and more than 30 passes.
     */
    private void checkMemoryAvailable() {
        isMemoryAvailable = false;
        StatFs stat;
        long fsAvailable = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                stat = new StatFs(new File(Environment.getExternalStorageDirectory().getPath()).getPath());
                fsAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize() / 1048576;
                if (fsAvailable > 30) {
                    isMemoryAvailable = true;
                } else {
                    isMemoryAvailable = false;
                }
            } catch (Throwable e) {
                isMemoryAvailable = false;
            }
        } else {
            // Below API 19, more than 30,000,000 free bytes on SECONDARY_STORAGE passes; otherwise
            // the primary storage MiB check is used. Without SECONDARY_STORAGE the flag stays
            // false.
            if (System.getenv("SECONDARY_STORAGE") != null) {
                new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditorCutter");
                fsAvailable = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace();
                if (fsAvailable > 30000000) {
                    isMemoryAvailable = true;
                } else {
                    try {
                        stat = new StatFs(new File(Environment.getExternalStorageDirectory().getPath()).getPath());
                        fsAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize() / 1048576;
                        if (fsAvailable > 30) {
                            isMemoryAvailable = true;
                        } else {
                            isMemoryAvailable = false;
                        }
                    } catch (Throwable e) {
                        isMemoryAvailable = false;
                    }
                }
            }
        }
    }

    /**
     * Records the output path and submits the command. The listener shows the export dialog on
     * start, feeds it parsed progress, and on success returns the path to the calling activity;
     * onFinish then opens the share screen.
     */
    private void startSavingMix(String[] command, final String outputPath, final long totalSeconds) {
        Log.i(TAG, "[startSavingMixAudio] outputpath:" + outputPath);
        outPathMixAudioMp3 = outputPath;

        try {
            fFtask = FfmpegManager.getInstance(baseActivity).execute(command, new FfmpegListener() {
                @Override
                public void onStart() {
                    Log.i(TAG, "[onStart] ");
                    // Resets progress and opens the export dialog, which starts indeterminate, and
                    // records the start time.
                    isSaveProcessStart = true;
                    dismissProgressDialog();
                    tempProgress = 0;
                    showExportingDialog();
                    startTime = System.currentTimeMillis();
                }

                @Override
                public void onProgress(String message) {
                    Log.i(TAG, "[onProgress] ");
                    Log.d("ffmpegResponse", message);
                    isSaveProcessStart = true;
                    // Shown progress never goes down and is capped at 98 until onSuccess sets 100.
                    // For example, 45 after 50 is ignored and 99 shows as 98.
                    int progress = calculateProgress(message, totalSeconds);
                    Log.e(TAG, "[onProgress]  progress:" + progress);
                    Log.e(TAG, "[onProgress]  temp Progress:" + tempProgress);
                    if (progress >= tempProgress) {
                        tempProgress = progress;
                        progress = progress > 98 ? 98 : progress;
                        updateExportProgress(progress);
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.i(TAG, "[onFailure] ");
                    tempProgress = 0;
                    Log.e(TAG, "transcodeVideo() - onFailure() " + message);
                    Snackbar.make(txtTitle, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
                    isFail = true;
                    isSaveProcessStart = false;
                }

                @Override
                public void onSuccess(String message) {
                    Log.i(TAG, "[onSuccess] ");
                    isSaveProcessStart = false;
                    tempProgress = 0;
                    updateExportProgress(100);

                    isFail = false;
                    Intent intent = new Intent();
                    intent.putExtra("MIX_FILE_OUTPUT_PATH", outputPath);
                    baseActivity.setResult(Activity.RESULT_OK, intent);
                    baseActivity.finish();
                }

                @Override
                @SuppressLint("NewApi")
                public void onFinish() {
                    Log.i(TAG, "[onFinish] ");
                    //This function need the API upper 17
                    if (baseActivity.isDestroyed()) {
                        Log.i(TAG, "onFinish:isDestroyed: ");
                        return;
                    }
                    isSaveProcessStart = false;
                    tempProgress = 0;
                    endTime = System.currentTimeMillis();
                    if (isFail) {
                        dismissExportDialog();
                        isSaveProcessStart = false;
                    } else {
                        dismissExportDialog();
                        goToShareScreen(outPathMixAudioMp3);

                        // Elapsed export time in whole seconds, used only for logging.
                        long totalTime = (endTime - startTime) / 1000;
                        Log.i(TAG, "Time elapsed: " + totalTime + " seconds");
                    }
                }
            });
        } catch (Throwable e) {
            Log.i(TAG, "[startSavingMixAudio] ");
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * Passes the mixed file path, the screen orientation, the audio option and a video flag. With
     * isFromShare the intent becomes the activity result; otherwise the share screen is started.
     * The activity finishes either way.
     */
    private void goToShareScreen(String imagePath) {
        try {
            Intent intent = new Intent(baseActivity, ShareImgActivity.class);
            intent.putExtra("img_path", imagePath);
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
            baseActivity.finish();
        } catch (Throwable e) {
            e.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(txtTitle, "Please try again.", Snackbar.LENGTH_SHORT).show();
        }
    }


    /**
     * Resets and closes the percentage dialog if one exists.
     */
    private void dismissProgressDialog() {
        if (progressPer != null) {
            progressPer.setProgress(0);
            progressPer.dismiss();
        }
    }


    /**
     * Builds the non-cancellable export dialog with a progress bar, percentage text and a native
     * ad slot. It does nothing if the activity is no longer alive.
     */
    private void showExportingDialog() {

        if (AppUtils.isContextAlive(baseActivity))

        {
            AlertDialog.Builder builder;
            try {

                Log.i(TAG, "showExportingDialog: explorting dialog ===");
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_exit, null);

                LinearLayout nativeLayout = dialogLayout.findViewById(R.id.layNativeView);
                exportProgressBar = (ProgressBar) dialogLayout.findViewById(R.id.progressBar);
                exportProgressText = (TextView) dialogLayout.findViewById(R.id.txtProgress);
                Log.i(TAG, "showExportingDialog: Progress Text ====>>>");
                // The bar stays indeterminate until the first non-zero percentage arrives.
                exportProgressBar.setIndeterminate(true);
                // Lollipop and later use the Material light alert theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(baseActivity);
                }

                AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
                FrameLayout frameLayout = dialogLayout.findViewById(R.id.fl_adplaceholder);
                advertiseHandler.loadNativeAd(frameLayout, nativeLayout, R.string.native_ad1_video_export, 3);
                // Not cancellable, so the Cancel button is the only way to close it by hand.
                builder.setCancelable(false);
                builder.setView(dialogLayout);

                // Cancel stops a running job and deletes its partial output. If the job already
                // finished, it only closes the dialog.
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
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
                // Stored so dismissExportDialog can close it later.
                dialog = builder.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Does nothing before the export dialog exists. A value of 0 switches the bar back to
     * indeterminate.
     */
    private void updateExportProgress(int tempProgress) {
        if (exportProgressBar != null && exportProgressText != null) {
            exportProgressBar.setProgress(tempProgress);
            if (tempProgress == 0)
                exportProgressBar.setIndeterminate(true);
            else
                exportProgressBar.setIndeterminate(false);

            exportProgressText.setText(tempProgress + "%");
        }
    }

    /**
     * Turns one ffmpeg output line into a percent of totalSeconds. A line without "time=" returns
     * 0.
     */
    private int calculateProgress(String message, long totalSeconds) {
        Log.i(TAG, "[calculateProgress] String:" + message);

        if (totalSeconds != 0) {
            totalDurationInSec = totalSeconds;
            double time = (totalSeconds * 100.0) / 1000;
            Log.i(TAG, "[calculateProgress] time:" + time);
        } else {
            Log.i(TAG, "[calculateProgress] Time IS 0000000000000");
        }
        Log.i(TAG, "[calculateProgress] ");
        Log.e(TAG, "Video Duration : " + totalDurationInSec);

        // The lookbehind picks the digits, colons and dots after "time="; a horizon of 0 searches
        // the whole message.
        Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner sc = new Scanner(message);
        String match;
        try {
            match = sc.findWithinHorizon(pattern, 0);
            if (match != null) {
                String[] matchSplit = match.split(":");
                // "time=00:01:30.50" is 0*3600 + 1*60 + 30.5 = 90.5 s; with a total of 180 that is
                // 50.27%, returned as 50. A value with fewer than three parts throws and returns
                // 0.
                if (totalDurationInSec != 0)
                    return (int) ((Integer.parseInt(matchSplit[0]) * 3600 + Integer.parseInt(matchSplit[1]) * 60 + Float.parseFloat(matchSplit[2])) / totalDurationInSec * 100.0F);
                else
                    return 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    /**
     * Closes the export dialog and cancels the task, but only when the dialog is showing. It is
     * called from onFinish and onDestroy.
     */
    private void dismissExportDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                if (fFtask != null) {
                    fFtask.cancel();
                }

            } catch (Throwable e) {
                AppUtils.logError(e);
            }

        }


    }

    /**
     * False for null or for an activity that is finishing. From API 17, a destroyed activity is
     * also false. Any other context counts as valid.
     */
    public static boolean isValidContext(Context context) {
        if (context == null)
            return false;

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        try {
            if (mixMedia1 != null && mixMedia2 != null) {
                mixMedia1.pause();
                mixMedia2.pause();
            }
        } catch (IllegalStateException e) {
            AppUtils.logError(new Throwable(TAG + ": onPause()" + e));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        mixPlayPause.setBackgroundResource(R.drawable.ic_play_new);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            manage_mix_preview.removeCallbacks(run);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (mixMedia1 != null)
                mixMedia1.release();
            if (mixMedia2 != null)
                mixMedia2.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
        dismissExportDialog();
    }


}
