/*
 * Plays a chosen audio file, lets the user pick a split point, then cuts the file into two parts
 * with two ffmpeg stream-copy runs. The split point is the progress of the second seek bar, in
 * milliseconds. The plus, minus, edit-time dialog and drag paths all move both that bar and the
 * player. Saving starts the first run, and the second run starts only from the first run's
 * onFinish when isFail is false. Both runs share one export dialog, tempProgress and isFail: the
 * first fills 0 to 50 percent, the second 50 to 100, and then the share screen opens.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.ui.activity.ShareImgActivity;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Pattern;

public class SplitFragment extends BaseFragment
        implements MediaPlayer.OnCompletionListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "SplitFragment";

    /**
     * Set by each run's onFailure and cleared by its onSuccess; the same run's onFinish reads it
     * to choose between just closing the dialog and going on.
     */
    boolean isFail = false;
    /**
     * High-water mark of the percentage shown in the export dialog, so an out-of-order ffmpeg line
     * never moves the bar back. It is reset to 0 for the first run and to 50 for the second.
     */
    private int tempProgress = 0;
    /**
     * Wall-clock millis taken at each run's onStart and onFinish, used only to log elapsed
     * seconds; the second run overwrites the first run's values.
     */
    long startTime = 0;
    long endTime = 0;
    private boolean isSaveProcessStart = false;

    private InterstitialAd mInterstitialAd;

    private Button btnSplit;
    private TextView Starttime;
    private TextView Endtime;
    private ImageView btnMinus;
    private ImageView btnPlus;
    private TextView editTime;
    private String audio_path;
    private ImageView playPause;
    private TextView songName;
    private SeekBar mainSeekbar;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private Handler handler;
    private Runnable run;
    private String outputpath;
    private String fileName1;
    private String filename2;
    private ProgressDialog progress;
    private ProgressDialog progressPer;
    private TextView txtFile1, txtFile2, txtExportPath;
    private Activity baseActivity;
    /**
     * The ffmpeg task started most recently; the second run replaces it, so Cancel in the export
     * dialog targets whichever run started last.
     */
    private FfmpegTask fFtask;
    private AlertDialog dialog;
    private ProgressBar exportProgressBar;
    private TextView exportProgressText;
    private String finalDuration;
    /**
     * Last non-zero reference length passed to calculateProgress, kept so a call with 0 still
     * divides by the earlier length.
     */
    private float totalDurationInSec;
    private ImageView img;
    private String songUrl;
    private long songUrl1;
    private String songTime;
    private String songTitle;
    private FrameLayout frameLayout;
    private LinearLayout BottomBannerAdLayout;
    private AdvertiseHandler advertiseHandler;
    /**
     * Chooses in goToShareScreen between handing the share intent back as the host's result and
     * starting the share screen.
     */
    private boolean isFromShare = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = activity;
        // Created before any view exists, so showBannerAd can use it once the layout is bound.
        advertiseHandler = new AdvertiseHandler(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments carry the title, the file path and the duration text. The Handler that drives
        // the 500 ms seek-bar loop is created only in this branch.
        Bundle bundle = getArguments();
        if (bundle != null) {
            songTitle = bundle.getString("SONG_TITLE");
            songUrl = bundle.getString("SONG_URL");
            // songTime is duration text, parsed later with parseTimeToMillis as the upper bound in
            // the edit dialog and as the base for the second part's length.
            songTime = bundle.getString("SONG_TIME");
            Log.e(TAG, "[onCreate] songTitle " + songTitle);
            Log.e(TAG, "[onCreate] songUrl " + songUrl);
            Log.e(TAG, "[onCreate] songTime " + songTime);
            handler = new Handler();
        } else {
            Log.i(TAG, "[onCreate] ");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_spit_audio, container, false);
        seekBar = root.findViewById(R.id.SplitPointProgressSeekbar);
        btnPlus = root.findViewById(R.id.btnPlus);
        editTime = root.findViewById(R.id.editTime);
        btnMinus = root.findViewById(R.id.btnMinus);
        playPause = root.findViewById(R.id.playpausefloating);
        Endtime = root.findViewById(R.id.totaltime);
        Starttime = root.findViewById(R.id.currentplaytime);
        mainSeekbar = root.findViewById(R.id.MainSeekBar);
        songName = root.findViewById(R.id.SongNameTextView);
        frameLayout = root.findViewById(R.id.bannerAdView);
        btnSplit = root.findViewById(R.id.btnSplit);
        img = root.findViewById(R.id.img_split_audio);

        // Draw the header image with rounded corners
        Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_converter)).getBitmap();
        Bitmap roundedBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bm, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The shader fills the rounded rectangle with the source bitmap's own pixels. The result
        // is the source image cut to corners of radius 60 px on both axes.
        canvas.drawRoundRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), 60, 60, paint);
        img.setImageBitmap(roundedBitmap);

        Uri mUri = Uri.fromFile(MediaFileUtils2.createValidFile(songUrl));
        MediaFileUtils2.getVideoDurationFromUri(baseActivity, mUri);

        songName.setText(songTitle);
        // Resolved once per view; both parts are written into this folder.
        outputpath = getAudioPath();
        Log.i(TAG, "[onCreateView] outputPath:" + outputpath);
        // Each name is the title, a part tag, the current millis and .mp3, so a later split of the
        // same song gets new names. The two lines read the clock separately, so their stamps can
        // differ.
        fileName1 = songTitle.concat("Split(1)").concat("" + System.currentTimeMillis()).concat(".mp3");
        filename2 = songTitle.concat("Split(2)").concat("" + System.currentTimeMillis()).concat(".mp3");
        Log.i(TAG, "[onCreateView] FileName1:" + fileName1 + "\t" + "filename2:" + filename2);
        mediaPlayer = new MediaPlayer();
        run = new Runnable() {
            @Override
            public void run() {
                seekUpdation();
            }
        };

        audio_path = songUrl;
        Log.e(TAG, "[onCreateView]audio_path: " + audio_path);
        // prepare() is synchronous, so the duration is known right after it. Playback starts at
        // once, and both bars get the full length in ms as max. The split point starts in the
        // middle: a 180000 ms file puts it at 90000.
        try {
            mediaPlayer.setDataSource(audio_path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mainSeekbar.setMax(mediaPlayer.getDuration());
            Endtime.setText(TimeFormatUtils.formatDuration(mediaPlayer.getDuration()));
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(mediaPlayer.getDuration() / 2);
            editTime.setText(TimeFormatUtils.formatDuration(seekBar.getProgress()));
            // Starts the refresh loop that moves the main bar along with playback.
            seekUpdation();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only checks ffmpeg support and logs; the view is returned either way.
        loadFfmpeg();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(R.string.action_audio_split);
        mediaPlayer.setOnCompletionListener(this);
        if (audio_path != null) {
            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
            metaRetriver.setDataSource(audio_path);
            MediaFileUtils2.releaseRetriever(metaRetriver);
        }
        editTime.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        mainSeekbar.setOnSeekBarChangeListener(this);
        btnSplit.setOnClickListener(this);
        btnMinus.setOnClickListener(this);
        btnPlus.setOnClickListener(this);
        playPause.setOnClickListener(this);
        // The banner shows only when the slot exists and nothing is purchased; onResume hides it
        // if a purchase is made later.
        if (frameLayout != null && !SessionManager.getInstance().isPurchased()) {
            showBannerAd();
        } else {
            hideBannerAd();
        }

    }

    private void showBannerAd() {
        if (advertiseHandler != null) {
            Log.i(TAG, "onViewCreated: advertiseHandler ");
            advertiseHandler.loadBannerAd(frameLayout, baseActivity, getString(R.string.banner_ad1),
                    true, false, null);
        }
    }

    private void hideBannerAd() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each control that moves the split point pauses playback first and shows the play icon,
        // so the player rests at the new point instead of running past it.
        switch (v.getId()) {
            case R.id.btnMinus:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPause.setBackgroundResource(R.drawable.ic_play_new);
                }
                minusSpliteTime();
                Log.i(TAG, "[onClick] btnMinus");
                break;
            case R.id.btnPlus:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPause.setBackgroundResource(R.drawable.ic_play_new);
                }
                plusSpliteTime();
                Log.i(TAG, "[onClick] btnplus");
                break;
            case R.id.btnSplit:
                // Split does its own pausing and also stops the refresh loop.
                saveSplitAudio();
                Log.i(TAG, "[onClick] btnSplit");

                break;
            case R.id.editTime:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPause.setBackgroundResource(R.drawable.ic_play_new);
                }
                showEditTimeDialog();
                break;

            case R.id.playpausefloating:
                playPauseSong();
                break;
        }

    }

    private void showEditTimeDialog() {
        final Dialog editTimeDialog = new Dialog(baseActivity, R.style.Theme_AppCompat_Light_Dialog);
        editTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editTimeDialog.setCancelable(false);
        editTimeDialog.setCanceledOnTouchOutside(false);
        editTimeDialog.setContentView(R.layout.split_dialog_edittime);
        Button btnOkDialog = editTimeDialog.findViewById(R.id.btnOkDialog);
        Button btnCancelDialog = editTimeDialog.findViewById(R.id.btnCancelDialog);

        final EditText editStartHours = editTimeDialog.findViewById(R.id.editStartHours);
        final EditText editStartMinute = editTimeDialog.findViewById(R.id.editStartMinute);
        final EditText editStartSecond = editTimeDialog.findViewById(R.id.editStartSecond);
        // The dialog is pre-filled from the current split label, parsed back to millis and broken
        // into fields: 3725000 ms is 3725 s, giving 01, 02 and 05.
        long currentTime = TimeFormatUtils.parseTimeToMillis(editTime.getText().toString());

        try {
            Log.i(TAG, "millissecondToString()" + currentTime);
            long seconds = currentTime / 1000;
            int H = (int) (seconds / 3600);
            int M = (int) ((seconds / 60) % 60);
            int S = (int) (seconds % 60);
            editStartHours.setText(String.format("%02d", H));
            editStartMinute.setText(String.format("%02d", M));
            editStartSecond.setText(String.format("%02d", S));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        btnOkDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strHours;
                String strMinute;
                String strSecond;

                // Blank fields count as 00, so entering only seconds works.
                if (editStartHours.getText().length() == 0) {
                    strHours = "00";
                } else {
                    strHours = editStartHours.getText().toString();
                }
                if (editStartMinute.getText().length() == 0) {
                    strMinute = "00";
                } else {
                    strMinute = editStartMinute.getText().toString();
                }
                if (editStartSecond.getText().length() == 0) {
                    strSecond = "00";
                } else {
                    strSecond = editStartSecond.getText().toString();
                }

                // The upper bound comes from the songTime text, not from the player's duration.
                long songDuration = TimeFormatUtils.parseTimeToMillis(songTime);
                long durationInMilli = 0;

                // A decimal point in any field shows an error and leaves durationInMilli at 0, so
                // the zero check below reports as well.
                if (strHours.contains(".") || strMinute.contains(".") || strSecond.contains(".")) {
                    Snackbar.make(btnPlus, "You enter wrong duration!", Snackbar.LENGTH_LONG).show();
                } else {
                    durationInMilli = TimeFormatUtils.parseTimeToMillis(strHours.concat(":").concat(strMinute).concat(":").concat(strSecond));
                }
                // Accepted values run from 1 ms up to and including songDuration. An accepted time
                // moves the player, the split bar and both labels, then closes the dialog; a
                // rejected one keeps the dialog open.
                if (durationInMilli == 0) {
                    Snackbar.make(btnPlus, "You can't enter 0 duration time", Snackbar.LENGTH_LONG).show();
                } else if (songDuration < durationInMilli) {
                    Snackbar.make(btnPlus, "You enter wrong duration\n", Snackbar.LENGTH_LONG).show();
                } else {
                    // Hours are dropped from the label only when typed as exactly 00, giving
                    // mm:ss; any other hours text gives hh:mm:ss.
                    if (strHours.equals("00")) {
                        String time = strMinute.concat(":").concat(strSecond);
                        mediaPlayer.seekTo((int) durationInMilli);
                        seekBar.setProgress((int) durationInMilli);
                        Starttime.setText(time);
                        editTime.setText(time);
                        editTimeDialog.dismiss();
                    } else {
                        String time = strHours.concat(":").concat(strMinute).concat(":").concat(strSecond);
                        mediaPlayer.seekTo((int) durationInMilli);
                        seekBar.setProgress((int) durationInMilli);
                        Starttime.setText(time);
                        editTime.setText(time);
                        editTimeDialog.dismiss();
                    }
                }
            }
        });
        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTimeDialog.dismiss();
            }
        });
        editTimeDialog.show();

    }

    public void saveSplitAudio() {
        Log.i(TAG, "[saveSplitAudio] extension: " + MediaFileUtils2.getExtension(audio_path));
        // Stops the 500 ms refresh loop so it no longer updates the views during export.
        if (handler != null) handler.removeCallbacks(run);

        if (mediaPlayer != null && (mediaPlayer.isPlaying())) {
            mediaPlayer.pause();
            playPause.setBackgroundResource(R.drawable.ic_play_new);

        }

        // The split point must lie more than 100 ms from both ends, so neither part is empty or
        // nearly so. With a 180000 ms file, 101 to 179899 are accepted.
        if (seekBar.getProgress() > 100 && seekBar.getProgress() < mediaPlayer.getDuration() - 100) {
            int startTime = seekBar.getProgress();
            int endTime = mediaPlayer.getDuration();
            Log.i(TAG, "[saveSplitAudio] startTime" + startTime);
            Log.i(TAG, "[saveSplitAudio] endTime" + endTime);

            long overallSongDuration = 0;

            // The second part's length is based on the songTime text, while the range check above
            // used the player's duration.
            overallSongDuration = TimeFormatUtils.parseTimeToMillis(songTime);

            // With a split at 90000 ms in a 180000 ms song, the first part lasts 90000 ms and the
            // second part also 90000 ms, each formatted by formatWithMillis as an ffmpeg time
            // string.
            String duration_of_first_part = TimeFormatUtils.formatWithMillis(startTime);
            String duration_of_second_part = TimeFormatUtils.formatWithMillis(overallSongDuration - startTime);

            Log.i(TAG, "[saveSplitAudio] duration_of_first_part:" + duration_of_first_part);
            Log.i(TAG, "[saveSplitAudio] duration_of_second_part:" + duration_of_second_part);


            String outputPath1 = outputpath.concat(File.separator).concat(fileName1);
            String outputPath2 = outputpath.concat(File.separator).concat(filename2);

            Log.i(TAG, "[saveSplitAudio] outputPath1:" + outputPath1);
            Log.i(TAG, "[saveSplitAudio] outputPath2:" + outputPath2);

            // -ss start -t duration -i input, copied without re-encoding
            String[] complexCommand = {"-y", "-ss", "00:00:00", "-t", duration_of_first_part, "-i", audio_path, "-c", "copy", outputPath1};
            // Starts at the first part's length, so the two parts meet at the split point. -y
            // overwrites an existing output file without asking.
            String[] complexCommand1 = {"-y", "-ss", duration_of_first_part, "-t", duration_of_second_part, "-i", audio_path, "-c", "copy", outputPath2};

            // Whole seconds, truncated: a 90500 ms split gives 90. It is the first run's reference
            // length for progress.
            long firstPartSeconds = seekBar.getProgress() / 1000;
            // The second part's length in whole seconds. It is the second run's reference length
            // for progress.
            long secondPartSeconds = (mediaPlayer.getDuration() - seekBar.getProgress()) / 1000;

            Log.i(TAG, "[saveSplitAudio] firstPartSeconds:" + firstPartSeconds);
            Log.i(TAG, "[saveSplitAudio] secondPartSeconds:" + secondPartSeconds);

            // Only the first run starts here; the second is chained from the first run's onFinish.
            runFirstSplit(complexCommand, outputPath1, outputPath2, firstPartSeconds, secondPartSeconds, complexCommand1);

        } else {
            Snackbar.make(btnPlus, "Split time should be Greater than zero and less than Audio duration.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The files the dialog's Cancel deletes. The first holds part one; the second stays empty
     * until the second run starts and then holds part two.
     */
    String outPathMixAudioMp3 = "";
    String outPathMixAudioMp3path = "";

    private void runFirstSplit(String[] command, String outputPath1, String outputPath2,
                               long totalDuration, long durationSeconds, String[] command1) {
        // Clearing the second path makes Cancel delete part one while this run is active.
        outPathMixAudioMp3 = outputPath1;
        outPathMixAudioMp3path = "";
        Log.i(TAG, "[saveSplit1] totalDuration:" + totalDuration);
        Log.i(TAG, "[saveSplit1] outputPath1:" + outputPath1);
        Log.i(TAG, "[saveSplit1] outputPath2:" + outputPath2);

        try {
            fFtask = FfmpegManager.getInstance(baseActivity).execute(command, new FfmpegListener() {
                        @Override
                        public void onStart() {
                            Log.i(TAG, "[onStart] ");
                            // The export dialog opens when the first run starts, and the second
                            // run keeps using it.
                            isSaveProcessStart = true;
                            hideDefaultProgressBar();
                            tempProgress = 0;
                            showExportDialog();
                            startTime = System.currentTimeMillis();

                        }

                        @Override
                        public void onProgress(String s) {
                            Log.i(TAG, "[onProgress] ");
                            Log.d("ffmpegResponse", s);
                            isSaveProcessStart = true;
                            // totalDuration here is firstPartSeconds. For a 90 s first part,
                            // time=00:00:45.00 gives 50, shown as 25.
                            int progrress = calculateProgress(s, totalDuration);
                            Log.e(TAG, "progress:\t" + progrress);
                            Log.e(TAG, "temp Progress:\t" + tempProgress);
                            // The first part fills the first half of the bar
                            int progrress1 = progrress / 2;
                            Log.i(TAG, "progrress1\t " + (progrress1));
                            // Greater or equal, so a repeated value still redraws. The cap at 50
                            // keeps this run out of the second run's half.
                            if (progrress1 >= tempProgress) {
                                tempProgress = progrress1;
                                updateExportProgress(progrress1 > 50 ? 50 : progrress1);
                            }

                        }

                        @Override
                        public void onFailure(String s) {
                            // Only flags the failure; the dialog is closed in onFinish.
                            Log.i(TAG, "[onFailure] ");
                            tempProgress = 0;
                            Log.e(TAG, "tranCodeAudio() - onFailure() " + s);
                            isFail = true;
                            isSaveProcessStart = false;

                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.i(TAG, "[onSuccess] ");
                            isSaveProcessStart = false;
                            tempProgress = 0;
                            // Marks the first half done even if the last progress line ended below
                            // 50.
                            updateExportProgress(50);
                            isFail = false;
                        }

                        @Override
                        public void onFinish() {
                            Log.i(TAG, "[onFinish] ");
                            isSaveProcessStart = false;
                            tempProgress = 0;
                            endTime = System.currentTimeMillis();
                            // Decides by isFail as set by this run's onFailure or onSuccess; on
                            // failure only the dialog closes and no second run starts.
                            if (isFail) {
                                dismissExportDialog();
                                isSaveProcessStart = false;
                            } else {
                                Log.i(TAG, "[onFinish] after else ");
                                // The second run gets its command, its output path, the second
                                // part's length in seconds, and part one's path for the result
                                // intent.
                                runSecondSplit(command1, outputPath2, durationSeconds, outputPath1);
                                try {
                                    isSaveProcessStart = false;
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    isSaveProcessStart = false;
                                }
                                long time = (endTime - startTime) / 1000;
                                Log.i(TAG, "Time elapsed: " + time + " seconds");
                            }
                        }
                    }
            );
        } catch (Throwable e) {
            // If starting the task throws, the progress dialogs are hidden and no export dialog
            // appears.
            Log.i(TAG, "[saveSplit1] ");
            e.printStackTrace();
            hideDefaultProgressBar();
        }
    }

    private void runSecondSplit(String[] command1, String outputPath2, long durationSeconds, String outputPath1) {
        Log.i(TAG, "[saveSplit2] totalDuration:" + durationSeconds);
        Log.i(TAG, "[saveSplit2] outputPath2:" + outputPath2);
        // From here on, Cancel deletes part two instead of part one.
        outPathMixAudioMp3path = outputPath2;
        try {
            fFtask = FfmpegManager.getInstance(baseActivity).execute(command1, new FfmpegListener() {
                        @Override
                        public void onStart() {
                            Log.i(TAG, "[onStart] ");
                            // No new dialog is shown; the first run's dialog stays up and its bar
                            // goes on from 50.
                            isSaveProcessStart = true;
                            hideDefaultProgressBar();
                            tempProgress = 50;
                            startTime = System.currentTimeMillis();

                        }

                        @Override
                        public void onProgress(String s) {
                            Log.i(TAG, "[onProgress] ");
                            Log.d("ffmpegResponse", s);
                            isSaveProcessStart = true;
                            int progrress = calculateProgress(s, durationSeconds);
                            Log.v(TAG, "[onProgress]  progress:\t" + progrress);
                            Log.v(TAG, "[onProgress]  tempProgress:\t" + tempProgress);
                            // The second run adds 50 to half its own percentage, which is measured
                            // against the second part's length in seconds. For a 90 s part,
                            // time=00:01:00 gives 66 and shows as 83. The bar is held at 98 until
                            // onSuccess sets 100.
                            int progrress1 = progrress / 2 + 50;
                            Log.i(TAG, "50************progrress1\t" + (progrress1));

                            Log.i(TAG, "\nprogrress1\t" + (progrress1));
                            // Strictly greater, unlike the first run, so an equal value is not
                            // redrawn.
                            if (progrress1 > tempProgress) {
                                tempProgress = progrress1;
                                Log.i(TAG, "**********tempProgress:\t" + tempProgress);
                                updateExportProgress(progrress1 > 98 ? 98 : progrress1);
                            }


                        }

                        @Override
                        public void onFailure(String s) {
                            Log.i(TAG, "[onFailure] ");
                            // A failed second run leaves part one in place; onFinish only closes
                            // the dialog.
                            tempProgress = 50;
                            Log.e(TAG, "tranAudio() - onFailure() " + s);
                            isFail = true;
                            isSaveProcessStart = false;

                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.i(TAG, "[onSuccess] ");
                            tempProgress = 50;
                            // Sets the host's result with both part paths and finishes the host;
                            // onFinish then closes the dialog and calls goToShareScreen.
                            updateExportProgress(100);
                            isFail = false;

                            Intent intent = new Intent();
                            intent.putExtra("SPLIT_OUTPUTPATH1", outputPath1);
                            intent.putExtra("SPLIT_OUTPUTPATH2", outputPath2);
                            baseActivity.setResult(Activity.RESULT_OK, intent);
                            baseActivity.finish();
                        }

                        @Override
                        public void onFinish() {
                            Log.i(TAG, "[onFinish] ");
                            isSaveProcessStart = false;
                            tempProgress = 50;
                            endTime = System.currentTimeMillis();
                            if (isFail) {
                                dismissExportDialog();
                                isSaveProcessStart = false;
                            } else {
                                // goToShareScreen can replace the result set in onSuccess when
                                // isFromShare is true.
                                dismissExportDialog();
                                goToShareScreen(outputPath1, outputPath2);
                                try {
                                    isSaveProcessStart = false;
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    isSaveProcessStart = false;
                                }
                                long time = (endTime - startTime) / 1000;
                                Log.i(TAG, "Time elapsed: " + time + " seconds");
                            }
                        }
                    }
            );
        } catch (Throwable e) {
            Log.i(TAG, "[saveSplit1] ");
            e.printStackTrace();
            hideDefaultProgressBar();
        }


    }

    /**
     * Sent to the share screen as audio_opt.
     */
    private int selectedOpt = 4;

    /**
     * Passes the first part under img_path and the second under vid_path, with orientation,
     * selectedOpt and is_from_video. When isFromShare is set, the intent becomes the host's
     * result; otherwise the share screen is started. Either way the host finishes, and any
     * exception shows a retry message instead.
     */
    private void goToShareScreen(String output1, String output2) {
        try {
            Intent intent = new Intent(baseActivity, ShareImgActivity.class);
            intent.putExtra("img_path", output1);
            intent.putExtra("vid_path", output2);
            intent.putExtra("orientation", getResources().getConfiguration().orientation);
            intent.putExtra("audio_opt", selectedOpt);
            intent.putExtra("is_from_video", 1);
            isSaveProcessStart = false;
            Log.i(TAG, "goToShareScreen: " + output1 + " output2 " + output2);
            Log.i(TAG, "goToShareScreen: " + isFromShare);
            if (isFromShare) {
                baseActivity.setResult(Activity.RESULT_OK, intent);
            } else {
                startActivity(intent);
            }
            baseActivity.finish();
        } catch (Throwable exception) {
            exception.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(btnPlus, "Please try again.", Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    private void showExportDialog() {
        Log.i(TAG, "showExportingDialog: hiiiiiii");
        // Skipped when the activity is no longer alive; then no bar is bound and
        // updateExportProgress does nothing.
        if (AppUtils.isContextAlive(baseActivity)) {
            try {
                Log.i(TAG, "showExportingDialog: explorting dialog ===");
                final View alertLayout = getLayoutInflater().inflate(R.layout.dialog_exit,
                        null);
                final LinearLayout llNativeView = alertLayout.findViewById(R.id.layNativeView);
                exportProgressBar = alertLayout.findViewById(R.id.progressBar);
                exportProgressText = alertLayout.findViewById(R.id.txtProgress);
                Log.i(TAG, "showExportingDialog: Progress Text ====>>>");
                // Stays indeterminate until updateExportProgress gets a non-zero percentage.
                exportProgressBar.setIndeterminate(true);

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(baseActivity);
                }

                FrameLayout fl_adplaceholder = alertLayout.findViewById(R.id.fl_adplaceholder);
                // A separate handler is made just for the native ad in this dialog.
                AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
                advertiseHandler.loadNativeAd(fl_adplaceholder, llNativeView,
                        R.string.native_ad1_video_export, 3);

                // Not closable by back or outside touch, so Cancel is the only way out during
                // export.
                builder.setCancelable(false);
                builder.setView(alertLayout);

                // Cancelling stops a task that is still running and deletes only the part that
                // task was writing. A task that has already finished is left alone.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isSaveProcessStart = false;
                        if (fFtask != null && !fFtask.isFinished()) {
                            Log.e(TAG, "on Cancel Click: FFmpeg is RUNNING!!");
                            fFtask.cancel();
                            // Deletes part two when its path is set, otherwise part one; a part
                            // already finished by the first run stays.
                            MediaFileUtils2.deleteFile(outPathMixAudioMp3path.isEmpty() ? outPathMixAudioMp3 : outPathMixAudioMp3path);
                        } else {
                            Log.i(TAG, "on Cancel Click Not fftask intilization Cancel Dislog not work");
                        }
                    }
                });
                // Kept in the field so dismissExportDialog can close it.
                dialog = builder.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the "time=" value from an ffmpeg output line and returns it as a
     * percentage of the given duration in seconds.
     */
    private int calculateProgress(String inputString, long time) {
        Log.i(TAG, "[calculateProgress] String:" + inputString);
        if (time != 0) {
            totalDurationInSec = time;
            Log.i(TAG, "[calculateProgress] time:" + ((double) time * 100 / 1000));
        } else {
            Log.i(TAG, "[calculateProgress] Time IS 0000000000000");
        }
        Log.i(TAG, "[calculateProgress] ");
        Log.e(TAG, "Video Duration : " + totalDurationInSec);
        // The lookbehind matches the digits, colons and dots right after time=, such as
        // 00:01:30.50 in an ffmpeg status line.
        Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
        Log.i(TAG, "[calculateProgress] patten:" + pattern);
        float progress = 0f;
        Scanner sc = new Scanner(inputString);
        String matchSplit[] = null;
        try {
            // Horizon 0 searches the whole line. For time=00:01:30.50 with a 180 s reference:
            // (0*3600 + 1*60 + 30.5) / 180 = 0.5027, times 100, truncated to 50.
            String match = sc.findWithinHorizon(pattern, 0);
            Log.i(TAG, "[calculateProgress] match:" + match);
            if (match != null) {
                // Expects hours, minutes and seconds. Fewer parts throw
                // ArrayIndexOutOfBoundsException in the logging below, which the catch handles.
                matchSplit = match.split(":");
                Log.e(TAG, "matchSplit 0: " + matchSplit[0]);
                Log.e(TAG, "matchSplit 1: " + matchSplit[1]);
                Log.e(TAG, "matchSplit 2: " + matchSplit[2]);
                // With no reference length ever given, the result is 0 rather than a division by
                // zero. A time past the reference gives more than 100, so callers cap the value.
                if (!(totalDurationInSec == 0)) {
                    progress = (Integer.parseInt(matchSplit[0]) * 3600 +
                            Integer.parseInt(matchSplit[1]) * 60 +
                            Float.parseFloat(matchSplit[2]))
                            / totalDurationInSec;
                    Log.i(TAG, "[calculateProgress] progress:" + progress);
                    progress = progress * 100;
                    int i = (int) progress;
                    Log.i(TAG, "=======PROGRESS========" + i);
                    return i;

                } else {
                    return 0;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.i(TAG, "[calculateProgress] " + e.getLocalizedMessage());
        }

        // Reached when there is no match or a parse error was caught; progress is still 0 then.
        return (int) progress;
    }

    /**
     * Does nothing before showExportDialog has bound the bar and text. 0 puts the bar back to
     * indeterminate; any other value shows as a percentage.
     */
    private void updateExportProgress(int i) {
        Log.i(TAG, "[updateExportProgress] " + i);
        if (exportProgressBar != null && exportProgressText != null) {
            exportProgressBar.setProgress(i);
            if (i == 0) {
                exportProgressBar.setIndeterminate(true);
            } else {
                exportProgressBar.setIndeterminate(false);
            }
            exportProgressText.setText(i + "%");
        }
    }

    private void dismissExportDialog() {
        Log.i(TAG, "[completeExporting] ");
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Only asks whether ffmpeg is supported and logs if not; nothing is loaded or awaited, and any
     * error is printed and ignored.
     */
    private void loadFfmpeg() {
        Log.i(TAG, "[loadFfmpeg] ");
        try {
            FfmpegManager ffmpegManager = FfmpegManager.getInstance(baseActivity);
            if (!ffmpegManager.isSupported()) {
                Log.i(TAG, "[loadFfmpeg] unsupported");
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * On KitKat and later, the folder AudioSplitTools under primary external storage is used.
     * Earlier versions prefer the SECONDARY_STORAGE location. They fall back to primary storage
     * when that location has less than 150,000,000 bytes free or the folder cannot be created
     * there. Missing folders are created.
     */
    public String getAudioPath() {
        File f = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioSplitTools");
            if (!f.exists()) {
                f.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                if (System.getenv("SECONDARY_STORAGE") != null) {
                    f = new File(System.getenv("SECONDARY_STORAGE") + "/AudioSplitTools");
                    File externalSdFile = new File(System.getenv("SECONDARY_STORAGE"));
                    // Fall back to primary storage when the secondary one is nearly full
                    if (externalSdFile.getFreeSpace() < 150 * 1000 * 1000) {
                        f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioSplitTools");
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                    } else if (!f.exists()) {
                        // An existing folder is used as it is; a new one that cannot be created
                        // sends output to primary storage.
                        if (!f.mkdirs()) {
                            f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioSplitTools");
                            if (!f.exists()) {
                                f.mkdirs();
                            }
                        }
                    }
                }
            } else {
                f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioSplitTools");
                if (!f.exists()) {
                    f.mkdirs();
                }
            }

        }
        return f.getAbsolutePath();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Both bars report here. The main bar seeks only on user drags, because seekUpdation also
        // sets its progress every 500 ms.
        switch (seekBar.getId()) {
            case R.id.MainSeekBar:
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
                break;
            case R.id.SplitPointProgressSeekbar:
                // Dragging the split bar pauses playback, moves the player to the split point and
                // updates both time labels, so the user hears where the cut falls.
                if (fromUser) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playPause.setBackgroundResource(R.drawable.ic_play_new);
                    }
                    mediaPlayer.seekTo(progress);
                    seekBar.setProgress(progress);
                    editTime.setText(TimeFormatUtils.formatDuration(progress));
                    Starttime.setText(TimeFormatUtils.formatDuration(progress));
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

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds to 0 and shows the play icon; the refresh loop keeps running, so the main bar
        // returns to 0 as well.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
        playPause.setBackgroundResource(R.drawable.ic_play_new);

    }

    public void seekUpdation() {

        // Reposts itself every 500 ms while the position does not pass the duration, whether or
        // not the player is playing. It stops only when the callbacks are removed in
        // saveSplitAudio or onDestroy.
        if (mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
            mainSeekbar.setProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(run, 500);
            Starttime.setText(TimeFormatUtils.formatDuration(mediaPlayer.getCurrentPosition()));

        }
    }

    public void playPauseSong() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPause.setBackgroundResource(R.drawable.ic_play_new);
        } else {
            mediaPlayer.start();
            playPause.setBackgroundResource(R.drawable.ic_pause_new);
            // Restarts the refresh loop, which saveSplitAudio may have removed.
            seekUpdation();
        }
    }

    public void plusSpliteTime() {
        // Moves the split point 1000 ms later, clamped to the duration: at 179500 in a 180000 ms
        // file it lands on 180000, which saveSplitAudio then rejects because of its 100 ms end
        // margin.
        int newPosition = seekBar.getProgress() + 1000;
        if (newPosition >= mediaPlayer.getDuration()) {
            newPosition = mediaPlayer.getDuration();
        }
        seekBar.setProgress(newPosition);
        mediaPlayer.seekTo(newPosition);
        editTime.setText(TimeFormatUtils.formatDuration(newPosition));

    }

    public void minusSpliteTime() {
        // Moves 1000 ms earlier, clamped at 0: from 500 it goes to 0.
        int newPosition = seekBar.getProgress() - 1000;
        if (newPosition < 0) {
            newPosition = 0;
        }
        seekBar.setProgress(newPosition);
        mediaPlayer.seekTo(newPosition);
        editTime.setText(TimeFormatUtils.formatDuration(newPosition));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses when leaving the screen; onResume does not start playback again.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPause.setBackgroundResource(R.drawable.ic_play_new);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Handles a purchase made while the fragment was in the background; nothing here shows
            // the banner again.
            if (SessionManager.getInstance().isPurchased()) {
                hideBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The player is stopped and released in both states. Exceptions from stop or release
            // are printed, and the refresh loop is still removed below.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.removeCallbacks(run);
        }
    }

    /**
     * Closes both the plain and the percentage progress dialogs. Called from each ffmpeg run's
     * onStart before the export dialog takes over, and when starting a run throws.
     */
    public void hideDefaultProgressBar() {
        Log.i(TAG, "[hideDefaultProgressBar] ");
        hideProgressBar_();
        dismissPercentDialog();
    }

    public void hideProgressBar_() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Creates the horizontal percentage dialog on first use with max 100, not cancelable. Later
     * calls reuse it, update its text and progress, and show it again if hidden. The plain
     * progress dialog is hidden afterwards.
     */
    public void showDefaultProgressDialogWithoutHide(String title, String textToDisplay, int progress) {
        if (progressPer == null) {
            progressPer = new ProgressDialog(baseActivity);
            progressPer.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            setProgressTitle(title);
            setProgressLabel(textToDisplay);
            progressPer.setMax(100);
            progressPer.setProgress(progress);
            progressPer.setCancelable(false);
            progressPer.show();
        } else {
            if (progressPer.isShowing()) {
                setProgressTitle(title);
                setProgressLabel(textToDisplay);
                progressPer.setProgress(progress);
            } else if (!progressPer.isShowing()) {
                setProgressTitle(title);
                setProgressLabel(textToDisplay);
                progressPer.setProgress(progress);
                progressPer.show();
            }
        }
        hideProgressBar_();
    }

    private void setProgressTitle(String title) {
        // Empty text leaves the current title as it is.
        if (progressPer != null && !title.isEmpty()) {
            progressPer.setTitle(title);
        }
    }

    private void setProgressLabel(String label) {
        if (progressPer != null && !label.isEmpty()) {
            progressPer.setTitle(label);
        }
    }

    private void dismissPercentDialog() {
        if (progressPer != null) {
            // Resets to 0 before dismissing, so the next show does not start at the old value.
            progressPer.setProgress(0);
            progressPer.dismiss();
        }
    }

}
