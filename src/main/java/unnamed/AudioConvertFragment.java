/*
 * Converts one audio file, passed in through the fragment arguments, to a chosen format and
 * quality with ffmpeg, while previewing it in an ExoPlayer view. onCreate reads the path, title
 * and duration, and onViewCreated reads the source bitrate, starts playback, resolves the output
 * folder and wires the listeners. The radio listeners keep convertType and useAs in step with the
 * UI, and the Convert button builds <folder>/<title>.<ext> and hands an ffmpeg command to
 * startFfmpegConversion. Its callbacks drive a modal export dialog whose percentage comes from
 * parsing ffmpeg's time= output against the song length. On completion the host activity gets the
 * output path as its result, or the share screen opens.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.ui.activity.ShareImgActivity;
import com.ui.view.SeekbarWithIntervals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

public class AudioConvertFragment extends BaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Host activity captured in onAttach. It is used for ffmpeg, the player, dialogs and ads, and
     * for setting the result and finishing.
     */
    private Activity baseActivity;
    private Button btnConvert;
    private AlertDialog dialog;
    private FrameLayout frameLayout;
    private ImageView imageview;
    private ImageView imgchmagemusic;
    private RadioGroup useAsAudio, selectConvertType;
    private RadioButton radioM4A, radioMP3, radioAAC, radioOGG, radioWAV, radioFLAC;
    private ProgressBar exportProgressBar;
    private TextView exportProgressText;
    private SimpleExoPlayer exoPlayer;
    private PlayerView playerView;
    private ProgressDialog progress, progressPer;
    /**
     * Highest percentage seen in the current run. onProgress ignores lower values so the bar never
     * moves backwards, and start, failure, success and finish reset it to 0.
     */
    private int tempProgress;
    private RadioButton typeMUSIC, typeRINGTONE, typeALARM, typeNOTI;
    private RelativeLayout re_m4a, re_mp3, re_aac, re_ogg, re_wav, re_flac;
    private RelativeLayout re_music, re_ringtone, re_notification, re_alarm;
    private SeekbarWithIntervals seekbarWithIntervals;
    private TextView txtDisplayPath,txtFileName;
    /**
     * convertType is both the output extension and the ffmpeg target, and useAs is one of music,
     * ringtone, notification or alarm. fileoutputpath is the folder set in onViewCreated, which
     * must run before any conversion.
     */
    private String convertType, useAs,fileoutputpath;
    /**
     * Values taken from the fragment arguments. songUrl serves both as a file path and as a Uri,
     * and songTime is a time string parsed into the duration used for progress.
     */
    private String songUrl, songTitle, songTime, songduraction;
    private TextView editBitrate;
    /**
     * Handle of the running ffmpeg job, read by the dialog's Cancel button and by
     * completeExporting to stop it.
     */
    private FfmpegTask ffmpegTask;
    private AdvertiseHandler bannerAdHandler;
    /**
     * Song length in seconds, kept between progress calls. calculateProgress overwrites it only
     * when given a non-zero duration.
     */
    private float totalDurationInSec = 0f;
    private int Min, Med, Max;
    private InterstitialAd mInterstitialAd;
    /**
     * Source bitrate in kbps, from getBitrate divided by 1000. The three quality levels in convert
     * are derived from it.
     */
    private int bitrate;
    /**
     * Option read from the arguments and passed on unchanged to the share screen.
     */
    private int selectedOpt;
    private TextView txtDuration, txtOriginalBitrate, txtTitle;
    String exportPath;
    /**
     * Set by onFailure and cleared by onSuccess. onFinish reads it to choose between only closing
     * the dialog and opening the share screen.
     */
    boolean isFail = false;
    long SystemTimeMillisecond;

    /**
     * The defaults make a conversion possible before any radio is touched: format mp3, used as
     * music. The empty strings keep the song fields non-null until onCreate reads the arguments.
     */
    public AudioConvertFragment() {
        // Required empty public constructor
        songTitle = "";
        songUrl = "";
        songTime = "";
        songduraction = "";
        tempProgress = 0;
        convertType = "mp3";
        useAs = "music";
        startTime=0;
        endTime=0;
    }


    /**
     * The Activity overload runs before onCreate and onViewCreated, so baseActivity and the banner
     * ad handler exist by the time those use them.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        baseActivity = context;


        bannerAdHandler=new AdvertiseHandler(baseActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the constructor defaults stay, including an empty songUrl and
        // songTime.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // As with any Bundle.getInt, a missing audio_opt reads as 0.
            selectedOpt = bundle.getInt("audio_opt");
            songTitle = bundle.getString("FILE_TITLE");
            songUrl = bundle.getString("FILE_URI");
            songTime = bundle.getString("FILE_TIME");
            songduraction = bundle.getString("END_DURATION");
            Log.i("AudioConvertFragment", "[onCreate] songTitle " + songTitle);
            Log.i("AudioConvertFragment", "[onCreate] songUrl " + songUrl);
            Log.i("AudioConvertFragment", "[onCreate] songTime " + songTime);

            // The formatted title is both the label shown and the base of the output file name.
            songTitle = formatSongTitle(songTitle,songUrl);
        }
    }

    /**
     * Replaces every space with an underscore so the title can serve as a file name: "My Song"
     * becomes "My_Song". An empty name gives an empty string, so the output would be named just
     * .<ext>.
     */
    private String formatSongTitle(String name,String path) {
        String songTitle = "";

        if (!name.isEmpty()) {
            songTitle = name.replaceAll(" ", "_");
        }


        return songTitle;
    }


    /**
     * Finds the views and registers this fragment on each format row and on every format and
     * use-as button. The group-level listeners, the Convert button and the change-music icon are
     * wired later, in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_audioconvert_main, container, false);
        btnConvert = view.findViewById(R.id.btnConvert);

        useAsAudio = view.findViewById(R.id.useAsAudio);
        selectConvertType = view.findViewById(R.id.selectConvertType);
        playerView = view.findViewById(R.id.audioconvert_player_view);
        txtTitle=view.findViewById(R.id.txtTitle);
        txtDuration=view.findViewById(R.id.txt_duration);
        imgchmagemusic=view.findViewById(R.id.img_chnagemusic);
        seekbarWithIntervals =view.findViewById(R.id.seekbarWithIntervals);


        radioM4A = selectConvertType.findViewById(R.id.m4a);
        radioMP3 = selectConvertType.findViewById(R.id.mp3);
        radioAAC = selectConvertType.findViewById(R.id.aac);
        radioOGG = selectConvertType.findViewById(R.id.ogg);
        radioWAV = selectConvertType.findViewById(R.id.wav);
        radioFLAC = selectConvertType.findViewById(R.id.flac);

        re_m4a = selectConvertType.findViewById(R.id.re_m4a);
        re_mp3 = selectConvertType.findViewById(R.id.re_mp3);
        re_wav = selectConvertType.findViewById(R.id.re_wav);
        re_aac = selectConvertType.findViewById(R.id.re_aac);
        re_flac = selectConvertType.findViewById(R.id.re_flac);
        re_ogg = selectConvertType.findViewById(R.id.re_ogg);

        frameLayout=view.findViewById(R.id.bannerAdView);

        typeMUSIC = useAsAudio.findViewById(R.id.music);
        typeRINGTONE = useAsAudio.findViewById(R.id.rington);
        typeALARM = useAsAudio.findViewById(R.id.alarm);
        typeNOTI = useAsAudio.findViewById(R.id.notification);

        re_m4a.setOnClickListener(this);
        re_mp3.setOnClickListener(this);
        re_wav.setOnClickListener(this);
        re_aac.setOnClickListener(this);
        re_flac.setOnClickListener(this);
        re_ogg.setOnClickListener(this);

        radioM4A.setOnCheckedChangeListener(this);
        radioMP3.setOnCheckedChangeListener(this);
        radioAAC.setOnCheckedChangeListener(this);
        radioOGG.setOnCheckedChangeListener(this);
        radioWAV.setOnCheckedChangeListener(this);
        radioFLAC.setOnCheckedChangeListener(this);

        typeMUSIC.setOnCheckedChangeListener(this);
        typeRINGTONE.setOnCheckedChangeListener(this);
        typeALARM.setOnCheckedChangeListener(this);
        typeNOTI.setOnCheckedChangeListener(this);
        txtTitle.setSelected(true);

        Log.i("AudioConvertFragment", "onCreateView: list --->> ");

        // Three labels give the slider three stops, progress 0, 1 and 2, which convert maps to the
        // Min, Med and Max bitrates.
        List<String> list = createIntervalLabels();
        getSeekbarWithIntervals().setIntervals(list);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtTitle.setText(songTitle);
        txtDuration.setText(songTime);

        int sourceBitrate;
        sourceBitrate = getBitrate(songUrl);
        // A source of 320000 bits per second gives a bitrate of 320. When the reported rate is 0,
        // bitrate keeps its previous value.
        if (sourceBitrate != 0) {
            bitrate = sourceBitrate / 1000;
            Log.i("AudioConvertFragment", "[onViewCreated]convert:" + bitrate);
        }

        setToolbarTitle(R.string.action_audio_converter);
        // Starts the quality slider at Med, progress 1.
        seekbarWithIntervals.setProgress(1);

        // Playback starts here with the player bound to playerView, so onCreateView must already
        // have found that view.
        prepareExoPlayerFromUrl(Uri.parse(songUrl));
        selectConvertType.setOnCheckedChangeListener(this);
        useAsAudio.setOnCheckedChangeListener(this);
        btnConvert.setOnClickListener(this);
        imgchmagemusic.setOnClickListener(this);
        // The output folder is resolved once per view, and convert builds every output path from
        // it.
        fileoutputpath = getAudioConverterPath();
        loadFfmpeg();

        // The banner loads only for users who have not purchased; otherwise its container is
        // hidden.
        if (frameLayout!= null &&!SessionManager.getInstance().isPurchased()) {

            loadBannerAd();

        } else {

            hideBannerAd();

        }
    }

    private void loadBannerAd() {
        if (bannerAdHandler != null) {

            Log.i("AudioConvertFragment", "onViewCreated: advertiseHandler ");


            bannerAdHandler.loadBannerAd(frameLayout, baseActivity, getString(R.string.banner_ad1),
                    true,false,null);

        }

    }

    private void hideBannerAd() {

        if (frameLayout!= null) {
            frameLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the container's bitrate in bits per second through MediaMetadataRetriever. The finally
     * block releases the retriever whether the read succeeds or throws. When opening the source or
     * parsing the value fails, the method falls through to return 32.
     */
    private int getBitrate(String fileUri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(fileUri);
            String mBitRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            return Integer.parseInt(mBitRate);

        } catch (NumberFormatException e) {
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            AppUtils.logError(new Throwable("AudioConvertFragment: getBitrate() " + t.toString()));
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
        return 32;
    }

    /**
     * Uses the same folder choice as getAudioConverterPath, but under AudioBitrateTools. On API 19
     * and up it uses primary external storage. Below that it uses secondary storage when that has
     * at least 150000000 bytes free and the folder exists or can be made, and falls back to
     * primary storage otherwise.
     */
    public String getAudioPath() {
        String localPath = "";

        File folder = null;
        if (Build.VERSION.SDK_INT >= 19) {

            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/AudioBitrateTools");
            if (!folder.exists()) {
                if (folder.mkdirs()) {

                }
            }

        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            folder = new File(System.getenv("SECONDARY_STORAGE")
                    + "/AudioBitrateTools");

            if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() < 150000000) {
                folder = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/AudioBitrateTools");

                if (!folder.exists()) {

                    if (folder.mkdirs()) {
                    }
                }
            } else if (!folder.exists() && !folder.mkdirs()) {

                folder = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/AudioBitrateTools");

                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }
        } else {

            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/AudioBitrateTools");
            if (!folder.exists()) {
                if (folder.mkdirs()) {

                }
            }

        }


        localPath = folder.getAbsolutePath();

        return localPath;
    }

    /**
     * Double-brace initialisation builds an anonymous ArrayList subclass holding the three stop
     * labels in slider order.
     */
    private List<String> createIntervalLabels() {
        return new ArrayList<String>() {{
            add("Min");
            add("Med");
            add("Max");
        }};
    }
    /**
     * Falls back to searching the host activity while the field is still null, so callers get the
     * slider even before onCreateView has assigned it.
     */
    private SeekbarWithIntervals getSeekbarWithIntervals() {
        if (seekbarWithIntervals == null) {
            Log.i("AudioConvertFragment", "getSeekbarWithIntervals: ");
            seekbarWithIntervals = baseActivity.findViewById(R.id.seekbarWithIntervals);
        }
        return seekbarWithIntervals;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pauses the preview but keeps the player; it is released only in onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * If the export dialog is showing, completeExporting dismisses it and cancels the ffmpeg task.
     * The player is released afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        completeExporting();

        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }
    /**
     * Repeats the Convert-button branch of onClick as a public entry point: pause the preview,
     * build the output path from useAs and convertType, then call convert.
     */
    public void convertAction(){
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }

        Log.i("AudioConvertFragment", "[onClick] btnconvert");
        Log.i("AudioConvertFragment", "[onClick] convert Type:" + convertType);
        Log.i("AudioConvertFragment", "[onClick] useAs Music:" + useAs);

        File file = new File(songUrl);
        String outputpath = "";
        // For any use but music the format is forced and written back into the convertType field,
        // so the override persists after this click. Output is <folder>/<formatted title>.<ext>,
        // so the same title and type always produce the same path.
        if (useAs.equalsIgnoreCase("music")) {

            outputpath = fileoutputpath + File.separator + songTitle + "." + convertType;

            convert(file, convertType, useAs, outputpath);

        } else if (useAs.equalsIgnoreCase("notification")) {
            convertType = "m4a";
            outputpath = fileoutputpath + File.separator + songTitle + "."+ convertType;
            Log.i("AudioConvertFragment", "[onClick] outputfilePath:"+ outputpath);

            convert(file, convertType, useAs, outputpath);
        } else if (useAs.equalsIgnoreCase("ringtone")) {
            convertType = "wav";
            outputpath = fileoutputpath + File.separator + songTitle + "."+ convertType;
            Log.i("AudioConvertFragment", "[onClick] outputfilePath:"+ outputpath);
            convert(file, convertType, useAs, outputpath);
        } else if (useAs.equalsIgnoreCase("alarm")) {
            convertType = "m4a";
            outputpath = fileoutputpath + File.separator + songTitle + "."+ convertType;
            Log.i("AudioConvertFragment", "[onClick] outputfilePath:"+ outputpath);
            convert(file, convertType, useAs, outputpath);
        }

    }

    /**
     * Routes view clicks. Convert starts a conversion, each format row clears all format buttons
     * and checks its own, and the change-music icon closes the host activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConvert:
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }

                Log.i("AudioConvertFragment", "[onClick] btnconvert");
                Log.i("AudioConvertFragment", "[onClick] convert Type:" + convertType);
                Log.i("AudioConvertFragment", "[onClick] useAs Music:" + useAs);

                // songUrl is treated as a local file path here, so convert's existence and
                // readability checks apply to it.
                File file = new File(songUrl);
                String outputpath = "";
                if (useAs.equalsIgnoreCase("music")) {

                    outputpath = fileoutputpath + File.separator + songTitle + "." + convertType;

                    convert(file, convertType, useAs, outputpath);

                } else if (useAs.equalsIgnoreCase("notification")) {
                    // Notification and alarm both force m4a and ringtone forces wav, whatever
                    // format is checked at the time.
                    convertType = "m4a";
                    outputpath = fileoutputpath + File.separator + songTitle + "."+ convertType;
                    Log.i("AudioConvertFragment", "[onClick] outputfilePath:"+ outputpath);

                    convert(file, convertType, useAs, outputpath);
                } else if (useAs.equalsIgnoreCase("ringtone")) {
                    convertType = "wav";
                    outputpath = fileoutputpath + File.separator + songTitle + "."+ convertType;
                    Log.i("AudioConvertFragment", "[onClick] outputfilePath:"+ outputpath);
                    convert(file, convertType, useAs, outputpath);
                } else if (useAs.equalsIgnoreCase("alarm")) {
                    convertType = "m4a";
                    outputpath = fileoutputpath + File.separator + songTitle + "."+ convertType;
                    Log.i("AudioConvertFragment", "[onClick] outputfilePath:"+ outputpath);
                    convert(file, convertType, useAs, outputpath);
                }
                break;
            case R.id.re_m4a:
                // Clearing first keeps a single format checked. Checking the button then fires
                // onCheckedChanged, which updates convertType.
                AllRadioUnChecked();
                radioM4A.setChecked(true);
                break;
            case R.id.re_mp3:
                AllRadioUnChecked();
                radioMP3.setChecked(true);
                break;
            case R.id.re_aac:
                AllRadioUnChecked();
                radioAAC.setChecked(true);
                break;
            case R.id.re_ogg:
                AllRadioUnChecked();
                radioOGG.setChecked(true);
                break;
            case R.id.re_wav:
                AllRadioUnChecked();
                radioWAV.setChecked(true);
                break;
            case R.id.re_flac:
                AllRadioUnChecked();
                radioFLAC.setChecked(true);
                break;
            case R.id.img_chnagemusic:
            // Closes the host activity without setting a result here.
            getActivity().finish();

                Log.i("AudioConvertFragment", "onClick: ");



        }


    }

    /**
     * Validates the source, picks the ffmpeg audio bitrate from the slider and starts the job. A
     * null, missing or unreadable file only logs and returns, so no dialog appears.
     */
    public void convert(final File audioFile, final String targetFormat, final String useAs, final String outputpath) {



        if (audioFile == null || !audioFile.exists()) {
            Log.e("AudioConvertFragment", "[convert] file not exists ");
            return;
        }

        if (!audioFile.canRead()) {
            Log.e("AudioConvertFragment", "[convert] Can't read the file. Missing permission? ");
            return;
        }

        File outFile = new File(outputpath);

        String bitrateselect = "";

        // TimeFormatUtils.parseTimeToMillis gives milliseconds. Dividing by 1000 hands whole seconds to the progress
        // math. A three-minute song gives 180000 / 1000 = 180.
        long durationInSeconds =(TimeFormatUtils.parseTimeToMillis(songTime) / 1000);

        int currentProgress = getSeekbarWithIntervals().getProgress();

        // The slider stops map to rates derived from the source rate in kbps. With a bitrate of
        // 320: Min gives 320 / 5 = 64, Med gives 320 / 2 = 160 and Max gives 320 + 128 = 448.
        // After the suffix below these become 64k, 160k or 448k.
        if (currentProgress == 0){

            Log.i("AudioConvertFragment", "convert: Min "+currentProgress);

            bitrateselect = String.valueOf(bitrate / 5);

            Log.i("AudioConvertFragment", "convert: min SeekbarWithIntervals "+bitrateselect);

        }
        else if (currentProgress == 1){

            bitrateselect = String.valueOf(bitrate / 2);
            Log.i("AudioConvertFragment", "convert: Med "+currentProgress);
            Log.i("AudioConvertFragment", "convert: med SeekbarWithIntervals "+bitrateselect);
        }
        else if (currentProgress == 2){
            bitrateselect = String.valueOf(bitrate + 128);
            Log.i("AudioConvertFragment", "convert: Max "+currentProgress);
            Log.i("AudioConvertFragment", "convert: max SeekbarWithIntervals "+bitrateselect);
        }


        // ffmpeg reads the k suffix as kilobits per second.
        bitrateselect = bitrateselect.concat("k");

        // "-y" makes ffmpeg overwrite an existing file at the output path without asking. ffmpeg
        // picks the output format from the output file's extension; "-b:a" sets the chosen quality.
        String commands[] = new String[]{"-y", "-i", audioFile.getPath(), "-b:a", bitrateselect, outFile.getPath()};
        startFfmpegConversion(commands,outputpath,durationInSeconds);

    }


    /**
     * Closes both the plain and the percentage progress dialogs. It is called when ffmpeg starts
     * and when starting it throws.
     */
    public void hideDefaultProgressBar() {
        Log.i("AudioConvertFragment", "[hideDefaultProgressBar] ");
        hideProgressBar_();
        dismissPerProgressDialog();
    }

    public void hideProgressBar_() {
        if (null != progress) {
            progress.dismiss();
        }
    }

    /**
     * Resets the percentage to 0 before dismissing the dialog.
     */
    private void dismissPerProgressDialog() {

        if (null != progressPer) {

            progressPer.setProgress(0);
            progressPer.dismiss();
        }
    }
    /**
     * Wall-clock times of ffmpeg onStart and onFinish; their difference is logged as the
     * conversion time.
     */
    long startTime=0;
    long endTime=0;
    /**
     * Set in onStart and onProgress, and cleared on failure, success, finish, Cancel and the share
     * step.
     */
    private boolean isSaveProcessStart = false;
    /**
     * Records the output path in convertedFilePath, for the Cancel button's delete and for the
     * share screen, then starts the command through FfmpegManager. onStart swaps in the export
     * dialog and onProgress raises its percentage. onFailure marks the run failed, and onSuccess
     * returns the path as the activity result. onFinish closes the dialog and, unless the run
     * failed, opens sharing.
     */
    private void startFfmpegConversion(String[] cmd, final String outputPath, final long totalDuration) {

        convertedFilePath =  outputPath;
        Log.i("AudioConvertFragment", "[startSavingMixAudio] totalDuration:" + totalDuration);
        Log.i("AudioConvertFragment", "[startSavingMixAudio] outputpath:" + outputPath);
        try {
            ffmpegTask = FfmpegManager.getInstance(baseActivity).execute(cmd, new FfmpegListener() {
                @Override
                public void onStart() {

                    Log.i("AudioConvertFragment", "[onStart] ");
                    isSaveProcessStart = true;
                    hideDefaultProgressBar();
                    // Reset before the dialog appears so the first progress value of this run is
                    // accepted.
                    tempProgress = 0;
                    showExportingDialog();
                    startTime =System.currentTimeMillis();

                }

                @Override
                public void onProgress(String message) {
                    Log.i("AudioConvertFragment", "[onProgress] ");
                    Log.d("ffmpegResponse", message);

                    isSaveProcessStart = true;

                    // For a 180-second song, a line containing time=00:01:30.00 gives 50.
                    final int currentProgress = calculateProgress(message, totalDuration);

                    Log.e("AudioConvertFragment", "[onProgress]  progress:" + currentProgress);
                    Log.e("AudioConvertFragment", "[onProgress]  temp Progress:" + tempProgress);

                    // Accepting equal values and ignoring lower ones keeps the bar from moving
                    // backwards. A line without a time value returns 0, so once any progress
                    // exists that line is ignored.
                    if (currentProgress >= tempProgress) {

                        tempProgress = currentProgress;
                        // Capped at 98 so that only onSuccess shows 100%.
                        updateExportProgress(currentProgress > 98 ? 98 : currentProgress);
                    }

                }

                @Override
                public void onFailure(String message) {

                    Log.i("AudioConvertFragment", "[onFailure] ");
                    tempProgress = 0;
                    Log.e("AudioConvertFragment", "transcodeVideo() - onFailure() " + message);
                    // Only marks the failure; onFinish reads the flag to skip the share screen.
                    isFail = true;
                    isSaveProcessStart = false;
                }

                @Override
                public void onSuccess(String message) {
                    Log.i("AudioConvertFragment", "[onSuccess] ");
                    isSaveProcessStart = false;
                    tempProgress = 0;

                    // Fills the bar, then finishes the host activity with RESULT_OK and the output
                    // path under AUDIO_CONVERT_FILE_OUTPUT_PATH.
                    updateExportProgress(100);

                    isFail = false;
                    Intent intent=new Intent();
                    intent.putExtra("AUDIO_CONVERT_FILE_OUTPUT_PATH", outputPath);
                    Log.i("AudioConvertFragment", "onSuccess: "+outputPath);
                    baseActivity.setResult(Activity.RESULT_OK,intent);
                    baseActivity.finish();

                }

                @SuppressLint("NewApi")
                @Override
                public void onFinish() {
                    Log.i("AudioConvertFragment", "[onFinish] ");
                    // Returns early once the host activity is destroyed, so neither the dialog nor
                    // navigation is touched on it.
                    if (baseActivity.isDestroyed()){
                        Log.i("AudioConvertFragment", "onFinish:isDestroyed: " );
                        return;
                    }

                    isSaveProcessStart = false;
                    tempProgress = 0;

                    endTime= System.currentTimeMillis();
                    // A failed run only closes the dialog, and completeExporting also cancels the
                    // task handle.
                    if (isFail) {
                       completeExporting();
                        isSaveProcessStart = false;
                        return;
                    }


                    // The dialog closes before navigation, and the share screen gets the path
                    // recorded when the run started.
                    completeExporting();
                    goToShareScreen(convertedFilePath);

                    try {

                        isSaveProcessStart = false;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        isSaveProcessStart = false;

                    }



                    // Elapsed time is truncated to whole seconds, so 4500 ms logs as 4.
                    long elapsedTime = endTime - startTime;
                    Log.i("AudioConvertFragment", "Time elapsed: " + (elapsedTime / 1000)+ " seconds");

                }
            });
        } catch (Throwable t
                ) {
            Log.i("AudioConvertFragment", "[startSavingMixAudio] ");
            t.printStackTrace();
            // A throw while starting the job is logged and the progress dialogs are closed; the
            // fragment stays open.
            hideDefaultProgressBar();
        }

    }

    /**
     * Output path of the latest run. Cancel deletes this file, and onFinish passes it to the share
     * screen.
     */
    String convertedFilePath = "";
    private boolean isFromShare = false;

    /**
     * Builds the ShareImgActivity intent with the output path, the screen orientation, audio_opt
     * and an is_from_video flag of 1. When isFromShare is set, the intent goes back as this
     * activity's result; otherwise the share activity starts. In both branches the host activity
     * finishes. Any throw shows a retry snackbar anchored on the title view.
     */
    private void goToShareScreen(String outputPath) {
        try {

            Intent objIntent = new Intent(baseActivity, ShareImgActivity.class);
            objIntent.putExtra("img_path", outputPath);
            objIntent.putExtra("orientation", getResources()
                    .getConfiguration().orientation);
            objIntent.putExtra("audio_opt", selectedOpt);
            objIntent.putExtra("is_from_video", 1);
            isSaveProcessStart = false;

            Log.i("AudioConvertFragment", "goToShareScreen: "+ isFromShare);

            // isFromShare chooses between returning the intent as the result and starting the
            // share activity directly.
            if (isFromShare) {

                baseActivity.setResult(Activity.RESULT_OK, objIntent);
                baseActivity.finish();

            } else {

                startActivity(objIntent);
                baseActivity.finish();
            }


        } catch (Throwable t) {
            t.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(txtTitle,"Please try again.",Snackbar.LENGTH_LONG).show();
        }

    }


    /**
     * Shows a dialog holding the progress bar, the percentage text and a native ad slot. Nothing
     * happens when the host context is no longer alive. Any throw while building the dialog is
     * printed and swallowed, and updateExportProgress skips updates while its bar or text is null.
     */
    private void showExportingDialog() {
        Log.i("AudioConvertFragment", "showExportingDialog: hiiiiiii");

        if (!AppUtils.isContextAlive(baseActivity)) {

            return;
        }
        try {
            Log.i("AudioConvertFragment", "showExportingDialog: explorting dialog ===");
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
            final LinearLayout layNativeView = (LinearLayout) dialogView.findViewById(R.id.layNativeView);

            exportProgressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
            exportProgressText = (TextView) dialogView.findViewById(R.id.txtProgress);

            Log.i("AudioConvertFragment", "showExportingDialog: Progress Text ====>>>");


            // Indeterminate until updateExportProgress receives the first non-zero percentage.
            exportProgressBar.setIndeterminate(true);


            AlertDialog.Builder alertDialogBuilder;

            // The Material light alert theme exists only from Lollipop; older devices use the
            // default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                alertDialogBuilder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);

            } else {

                alertDialogBuilder = new AlertDialog.Builder(baseActivity);
            }

            if (!SessionManager.getInstance().isPurchased()) {
                layNativeView.setVisibility(View.VISIBLE);
                AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
                advertiseHandler.loadNativeAd((FrameLayout) dialogView.findViewById(R.id.fl_adplaceholder), layNativeView, R.string.native_ad1_video_export, 3);
            } else {
                AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
                advertiseHandler.loadNativeAd((FrameLayout) dialogView.findViewById(R.id.fl_adplaceholder), layNativeView, R.string.native_ad1_video_export, 3);
            }
            // Not cancelable, so back presses and outside taps leave it open; it closes through
            // Cancel or completeExporting.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setView(dialogView);
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    dialog.dismiss();
                    isSaveProcessStart = false;

                    // Only an unfinished task is cancelled and its partially written output
                    // deleted; a finished file is left in place.
                    if (ffmpegTask != null && !ffmpegTask.isFinished()) {
                        Log.e("AudioConvertFragment", "on Cancel Click: FFmpeg is RUNNING!!");

                        ffmpegTask.cancel();

                        MediaFileUtils2.deleteFile(convertedFilePath);
                    } else {
                        Log.i("AudioConvertFragment", "on Cancel Click Not fftask intilization Cancel Dislog not work");

                    }


                }
            });
            // Kept in the dialog field so completeExporting can test and dismiss it.
            this.dialog = alertDialogBuilder.show();
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    // Reads the "time=hh:mm:ss.xx" value from an ffmpeg output line and turns it into a percentage of the total duration.
    private int calculateProgress(String st, long totalDuration) {

        Log.i("AudioConvertFragment", "[calculateProgress] String:" + st);

        // A zero totalDuration leaves totalDurationInSec as an earlier call set it, starting from
        // 0, and while it is 0 the method returns 0.
        if(totalDuration != 0) {
            totalDurationInSec = totalDuration;
            Log.i("AudioConvertFragment", "[calculateProgress] time:" + (double) totalDuration * 100.0 / 1000.0);
        }else{
            Log.i("AudioConvertFragment", "[calculateProgress] Time IS 0000000000000");
        }
        Log.i("AudioConvertFragment", "[calculateProgress] ");

        Log.e("AudioConvertFragment", "Video Duration : " + totalDurationInSec);

        // The look-behind matches the digits, colons and dots right after time=, so
        // time=00:01:30.50 yields 00:01:30.50 without the prefix.
        Pattern regex = Pattern.compile("(?<=time=)[\\d:.]*");
        Log.i("AudioConvertFragment", "[calculateProgress] patten:" + regex);
        float progress = 0.0F;
        String match;
        Scanner sc = new Scanner(st);

        try {
            Log.i("AudioConvertFragment", "[calculateProgress] try");

            // A horizon of 0 searches the whole message. A null match means the line carries no
            // time value, and progress stays 0.
            match = sc.findWithinHorizon(regex, 0);
            Log.i("AudioConvertFragment", "[calculateProgress] match:" + match);
            if (match != null) {
                // Three parts, hours:minutes:seconds, are expected. Fewer parts throw on the index
                // reads in the log lines below, and the catch turns that into 0.
                String[] matchSplit = match.split(":");

                Log.e("AudioConvertFragment", "matchSplit 0: " + matchSplit[0]);
                Log.e("AudioConvertFragment", "matchSplit 1: " + matchSplit[1]);
                Log.e("AudioConvertFragment", "matchSplit 2: " + matchSplit[2]);


                if (totalDurationInSec != 0) {
                    // Worked case: totalDuration 180 with time=00:01:30.50 gives (0*3600 + 1*60 +
                    // 30.5) / 180 = 0.5028.
                    progress = (((Integer.parseInt(matchSplit[0]) * 3600) + (Integer.parseInt(matchSplit[1]) * 60) + Float.parseFloat(matchSplit[2])) / totalDurationInSec);

                    Log.i("AudioConvertFragment", "[calculateProgress] progress:"+progress);
                    progress = (progress * 100);
                    // Multiplied by 100 and cast, 0.5028 becomes 50, because the cast truncates.
                    // Values above 100 are not clamped here; onProgress caps them at 98.
                    int convertProgress = (int) progress;

                    Log.i("AudioConvertFragment", "=======PROGRESS========" + convertProgress);

                    return convertProgress;
                } else {

                    return (int) progress;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.i("AudioConvertFragment", "[calculateProgress] " + t.getLocalizedMessage());
            return (int) progress;
        }

        return (int) progress;
    }


    /**
     * Sets the bar and the percent label, and 0 switches the bar back to indeterminate. Nothing
     * happens while the dialog's views are missing.
     */
    private void updateExportProgress(int progress) {
        Log.i("AudioConvertFragment", "[updateExportProgress] " + progress);
        if (exportProgressBar != null && exportProgressText != null) {

            exportProgressBar.setProgress(progress);

            if (progress == 0) {
                exportProgressBar.setIndeterminate(true);
            } else {
                exportProgressBar.setIndeterminate(false);
            }

            exportProgressText.setText(progress + "%");
        }
    }


    /**
     * Dismisses the export dialog and cancels the ffmpeg task, but only while the dialog is
     * showing. Errors are logged, not thrown.
     */
    private void completeExporting() {

        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                Log.i("AudioConvertFragment", "completeExporting: ");

                if (ffmpegTask != null) {

                    ffmpegTask.cancel();

                }

            } catch (Throwable t) {
                AppUtils.logError(t);
            }
        }
    }

    private void loadFfmpeg() {

        Log.i("AudioConvertFragment", "[loadFfmpeg] ");

        try {
            // The support check only logs; nothing here stops a later conversion from being
            // attempted.
            if (!FfmpegManager.getInstance(baseActivity).isSupported()) {

                Log.i("AudioConvertFragment", "[loadFfmpeg] unsupported");
            }
        } catch (Throwable t) {

            t.printStackTrace();
        }
    }

    /**
     * Chooses the AudioConvertTools output folder. On API 19 and up it uses primary external
     * storage. Below that it uses the SECONDARY_STORAGE volume when it has at least 150000000
     * bytes free and the folder exists or can be created, and otherwise primary storage. With no
     * secondary volume it uses primary storage.
     */
    public String getAudioConverterPath() {
        String localPath = "";

        File folder = null;
        if (Build.VERSION.SDK_INT >= 19) {

            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/AudioConvertTools");
            if (!folder.exists()) {
                if (folder.mkdirs()) {

                }
            }

        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            folder = new File(System.getenv("SECONDARY_STORAGE")
                    + "/AudioConvertTools");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

                // getFreeSpace counts bytes, so the secondary volume is kept only when 150000000
                // or more bytes are free.
                if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() < 150000000) {
                    folder = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/AudioConvertTools");

                    if (!folder.exists()) {

                        if (folder.mkdirs()) {
                        }
                    }
                } else if (!folder.exists() && !folder.mkdirs()) {

                    // The secondary folder neither existed nor could be created, so primary
                    // storage is used instead.
                    folder = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/AudioConvertTools");

                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                }
            }
        } else {

            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/AudioConvertTools");
            if (!folder.exists()) {
                if (folder.mkdirs()) {

                }
            }

        }

        Log.i("AudioConvertFragment", "[serviceStart getAudioConverterPath] PATH: " + folder.getAbsolutePath());

        localPath = folder.getAbsolutePath();

        return localPath;
    }

    /**
     * Builds a SimpleExoPlayer with default track selection, load control and renderers, binds it
     * to playerView with its controls, and starts playing at once. Without a host activity nothing
     * is built and exoPlayer stays null, which onPause and onDestroy check for.
     */
    private void prepareExoPlayerFromUrl(Uri uri) {
        Log.i("AudioConvertFragment", "[prepareExoPlayerFromURL] " + uri);

        if (null != baseActivity) {

            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(baseActivity);
            exoPlayer = ExoPlayerFactory.newSimpleInstance(baseActivity, renderersFactory, trackSelector, loadControl);

            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(exoPlayer);

            DefaultDataSourceFactory factory =
                    new DefaultDataSourceFactory(baseActivity, "Audiopicker");
            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(factory).createMediaSource(uri);
            exoPlayer.prepare(mediaSource);
            exoPlayer.setPlayWhenReady(true);

            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                    Log.i("AudioConvertFragment", "[onTimelineChanged] ");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                    Log.i("AudioConvertFragment", "[onTracksChanged] ");

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                    Log.i("AudioConvertFragment", "[onLoadingChanged] " + exoPlayer.getDuration());

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    Log.i("AudioConvertFragment", "[onPlayerStateChanged] ");

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                    Log.i("AudioConvertFragment", "[onRepeatModeChanged] ");

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                    Log.i("AudioConvertFragment", "[onShuffleModeEnabledChanged] ");
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                    Log.i("AudioConvertFragment", "[onPlayerError] ");

                    // Only FLAC sources get a dialog saying that the preview failed but conversion
                    // still works. Other playback errors are only logged.
                    if (MediaFileUtils2.getExtension(songUrl).equalsIgnoreCase("flac")) {

                        new AlertDialog.Builder(baseActivity)
                                .setTitle("Alert")
                                .setMessage("Application is Unable to play Flac File. But You can Convert Audio File !!")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })

                                .show();
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                    Log.i("AudioConvertFragment", "[onPositionDiscontinuity] ");

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    Log.i("AudioConvertFragment", "[onPlaybackParametersChanged] ");

                }

                @Override
                public void onSeekProcessed() {

                    Log.i("AudioConvertFragment", "[onSeekProcessed] ");

                }
            });
        }
    }

    /**
     * Group-level listener that maps the checked button id to convertType or useAs. The per-button
     * listener below sets the same convertType values; useAs is set only here.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.selectConvertType:
                Log.i("AudioConvertFragment", "[onCheckedChanged] selectConvertType");

                // checkedId is -1 when the group is cleared, so the lookup returns null and
                // nothing changes.
                RadioButton rb = selectConvertType.findViewById(checkedId);

                if (null != rb) {

                    switch (rb.getId()) {

                        case R.id.m4a:
                            convertType = "m4a";
                            Log.i("AudioConvertFragment", "[onCheckedChanged] " + rb.getText());
                            break;

                        case R.id.mp3:
                            convertType = "mp3";
                            Log.i("AudioConvertFragment", "[onCheckedChanged] " + rb.getText());
                            break;

                        case R.id.aac:
                            convertType = "aac";
                            Log.i("AudioConvertFragment", "[onCheckedChanged] " + rb.getText());
                            break;

                        case R.id.ogg:
                            convertType = "ogg";
                            Log.i("AudioConvertFragment", "[onCheckedChanged] " + rb.getText());
                            break;

                        case R.id.wav:
                            convertType = "wav";
                            Log.i("AudioConvertFragment", "[onCheckedChanged] " + rb.getText());
                            break;

                        case R.id.flac:
                            convertType = "flac";
                            Log.i("AudioConvertFragment", "[onCheckedChanged] " + rb.getText());
                            break;
                    }

                }

                break;


            // Only records the use. Format restrictions come from the per-button listener, and the
            // forced types from the convert paths.
            case R.id.useAsAudio:
                Log.i("AudioConvertFragment", "[onCheckedChanged] useAsAudio");
                RadioButton rrb = useAsAudio.findViewById(checkedId);

                if (null != rrb) {

                    switch (rrb.getId()) {

                        case R.id.music:
                            useAs = "music";
                            break;

                        case R.id.rington:
                            useAs = "ringtone";
                            break;

                        case R.id.notification:
                            useAs = "notification";
                            break;

                        case R.id.alarm:
                            useAs = "alarm";
                            break;
                    }

                }

                break;
        }
    }

    /**
     * Per-button listener; unchecking events are ignored. A format button, once checked, clears
     * all six and checks itself again, keeping one format checked by hand. A use-as button does
     * the same for the four use types and then restricts the formats. Ringtone leaves only WAV
     * enabled and checked, notification and alarm leave only M4A, and music re-enables all six.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){

            if (buttonView.getId() == R.id.m4a) {
                convertType = "m4a";
                AllRadioUnChecked();
                radioM4A.setChecked(true);

            }

            if (buttonView.getId() == R.id.mp3) {
                convertType = "mp3";
                AllRadioUnChecked();
                radioMP3.setChecked(true);
            }

            if (buttonView.getId() == R.id.aac) {
                convertType = "aac";
                AllRadioUnChecked();
                radioAAC.setChecked(true);
            }
            if (buttonView.getId() == R.id.ogg) {
                convertType = "ogg";
                AllRadioUnChecked();
                radioOGG.setChecked(true);
            }

            if (buttonView.getId() == R.id.wav) {
                convertType = "wav";
                AllRadioUnChecked();
                radioWAV.setChecked(true);
            }

            if (buttonView.getId() == R.id.flac) {


                convertType = "flac";
                AllRadioUnChecked();
                radioFLAC.setChecked(true);
            }

            // Music re-enables every format but keeps whichever format is checked, so after
            // ringtone it stays on WAV.
            if (buttonView.getId() == R.id.music) {

                TypeRadioUnChecked();
                AllRadioEnable();
                TypeRadioUnChecked();
                typeMUSIC.setChecked(true);
            }

            // All formats are cleared and disabled before WAV is enabled and checked. This matches
            // the wav that the convert paths force for ringtones.
            if (buttonView.getId() == R.id.rington) {

               TypeRadioUnChecked();
                AllRadioUnChecked();
                AllRadioDisable();
                typeRINGTONE.setChecked(true);
                radioWAV.setEnabled(true);
                radioWAV.setChecked(true);
            }

            if (buttonView.getId() == R.id.notification) {

                TypeRadioUnChecked();
                AllRadioUnChecked();
                AllRadioDisable();
                typeNOTI.setChecked(true);
                // M4A ends checked and enabled, matching the m4a that the convert paths force for
                // notifications and alarms.
                radioM4A.setChecked(true);
                radioM4A.setEnabled(true);
            }

            if (buttonView.getId() == R.id.alarm) {

                TypeRadioUnChecked();
                AllRadioUnChecked();
                AllRadioDisable();
                typeALARM.setChecked(true);
                radioM4A.setChecked(true);
                radioM4A.setEnabled(true);
            }
        }

    }

    /**
     * Makes all six format buttons accept input again without changing which one is checked.
     */
    public void AllRadioEnable() {
        radioM4A.setEnabled(true);
        radioMP3.setEnabled(true);
        radioAAC.setEnabled(true);
        radioOGG.setEnabled(true);
        radioWAV.setEnabled(true);
        radioFLAC.setEnabled(true);
    }

    /**
     * Stops all six format buttons from accepting input; their checked state is untouched.
     */
    public void AllRadioDisable() {
        radioM4A.setEnabled(false);
        radioMP3.setEnabled(false);
        radioAAC.setEnabled(false);
        radioOGG.setEnabled(false);
        radioWAV.setEnabled(false);
        radioFLAC.setEnabled(false);
    }
    /**
     * Unchecks all six format buttons. Each uncheck reaches the per-button listener with isChecked
     * false, which ignores it.
     */
    public void AllRadioUnChecked(){

        radioMP3.setChecked(false);
        radioOGG.setChecked(false);
        radioFLAC.setChecked(false);
        radioWAV.setChecked(false);
        radioAAC.setChecked(false);
        radioM4A.setChecked(false);
    }
    /**
     * Unchecks the four use-as buttons, which the per-button listener likewise ignores.
     */
    public void TypeRadioUnChecked(){

        typeMUSIC.setChecked(false);
        typeRINGTONE.setChecked(false);
        typeALARM.setChecked(false);
        typeNOTI.setChecked(false);
    }
}
