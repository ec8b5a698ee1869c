/*
 * Cuts one video to a range the user chooses. onCreate checks the input file and FFmpeg support,
 * then probeVideo runs FFmpeg on the input alone and parses its log lines for the length and frame
 * size; the two seek bars get the video's range only when that run finishes. RangeListener keeps
 * start before end and within the span limit. Save hands the range and frame size to a
 * VideoProcessThread, whose progress, success and failure messages arrive on the main-thread
 * handler; onDestroy drops those messages and cancels a running thread.
 */
package com.ui.videotrimmer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.digitalmarketing.slideshowmakes.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FfmpegListener;
import unnamed.FfmpegManager;
import unnamed.SlideShowUtility;
import unnamed.TimeFormatUtils;
import unnamed.VideoProcessThread;
import unnamed.VideoTrimmer;

/**
 * The trim screen. It trims "selected_video" to the range chosen with the start and end bars,
 * at most "max_trim_video_duration" seconds long (no limit when absent), into
 * "selected_trim_video" (a new trim path when absent). On success it returns RESULT_OK with
 * "selected_trim_video" and "selected_video". The video's length and size are read with FFmpeg.
 */
public class TrimmerActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "TrimmerActivity";
    /**
     * Matches a line such as "Duration: 00:01:23.45", capturing hours, minutes and seconds with an
     * optional fraction.
     */
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    /**
     * Takes the first comma-separated "WIDTHxHEIGHT" after "Video: ", each side 2 to 5 digits,
     * e.g. "1920x1080".
     */
    private static final Pattern SIZE = Pattern.compile("Video: .*?, (\\d{2,5})x(\\d{2,5})");
    /**
     * Passed unchanged as VideoProcessThread's last argument.
     */
    private static final int QUALITY = 23;

    private VideoView videoView;
    private SeekBar startBar, endBar;
    private TextView startText, endText, progressText;
    private Button saveButton;

    private String inputPath;
    private String outputPath;
    /**
     * 0 means no span limit.
     */
    private long maxSpanMs;
    /**
     * Stays 0 until the probe finds a duration.
     */
    private long durationMs;
    /**
     * Stay 0 if no line matches SIZE, and go to the trim that way.
     */
    private int videoWidth, videoHeight;
    /**
     * Set only while a trim runs; success, failure and onDestroy clear it.
     */
    private VideoProcessThread processThread;

    /**
     * Bound to the main looper so the worker's messages can update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VideoTrimmer.MSG_PROGRESS:
                    progressText.setText("Trimming " + msg.arg1 + "%");
                    break;
                case VideoTrimmer.MSG_SUCCESS:
                    processThread = null;
                    Intent result = new Intent();
                    // obj carries the written output path; the input path goes back beside it.
                    result.putExtra("selected_trim_video", (String) msg.obj);
                    result.putExtra("selected_video", inputPath);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                    break;
                case VideoTrimmer.MSG_FAILURE:
                    processThread = null;
                    Log.e(TAG, "trim failed: " + msg.obj);
                    // The controls come back so the user can change the range and try again.
                    progressText.setText(R.string.err_process_video);
                    setControlsEnabled(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        videoView = findViewById(R.id.videoView);
        startBar = findViewById(R.id.seekDuration);
        endBar = findViewById(R.id.seekTDuration);
        startText = findViewById(R.id.tvTime);
        endText = findViewById(R.id.tvEndTime);
        progressText = findViewById(R.id.txtProgress);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        videoView.setOnClickListener(this);

        Intent intent = getIntent();
        inputPath = intent.getStringExtra("selected_video");
        outputPath = intent.getStringExtra("selected_trim_video");
        if (outputPath == null || outputPath.isEmpty()) {
            outputPath = SlideShowUtility.createTrimOutputPath();
        }
        // Seconds become milliseconds in long arithmetic: 30 gives 30000, and an absent extra
        // gives 0, no limit.
        maxSpanMs = intent.getIntExtra("max_trim_video_duration", 0) * 1000L;

        if (inputPath == null || !new File(inputPath).exists()) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        FfmpegManager ffmpeg = FfmpegManager.getInstance(this);
        if (!ffmpeg.isSupported()) {
            Toast.makeText(this, R.string.err_process_video, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoView.setVideoPath(inputPath);
        probeVideo(ffmpeg);
    }

    /** Reads the length and frame size from FFmpeg's description of the input, then sets the bars. */
    private void probeVideo(FfmpegManager ffmpeg) {
        // With only "-i" and no output, FFmpeg describes the input and writes nothing, so the data
        // comes from the lines given to onProgress and the outcome is judged in onFinish.
        ffmpeg.execute(new String[]{"-hide_banner", "-i", inputPath}, new FfmpegListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String message) {
                Matcher d = DURATION.matcher(message);
                if (d.find()) {
                    // "Duration: 00:01:23.45" gives 0 + 60000 + 23450 = 83450 ms.
                    durationMs = Long.parseLong(d.group(1)) * 3600000L + Long.parseLong(d.group(2)) * 60000L
                            + Math.round(Double.parseDouble(d.group(3)) * 1000);
                }
                // Both patterns are tried on every line, so a later matching line overwrites an
                // earlier value.
                Matcher s = SIZE.matcher(message);
                if (s.find()) {
                    videoWidth = Integer.parseInt(s.group(1));
                    videoHeight = Integer.parseInt(s.group(2));
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onFinish() {
                // Nothing is set up if the screen is already closing.
                if (isFinishing()) {
                    return;
                }
                // Without a positive duration there is no range to offer.
                if (durationMs <= 0) {
                    Toast.makeText(TrimmerActivity.this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                setupRange();
            }
        });
    }

    /** Both bars run over the whole video in milliseconds; the range starts at the longest allowed. */
    private void setupRange() {
        startBar.setMax((int) durationMs);
        endBar.setMax((int) durationMs);
        startBar.setProgress(0);
        // An 83450 ms video with a 30 s limit starts with the end at 30000; without a limit the
        // end starts at 83450.
        endBar.setProgress((int) (maxSpanMs > 0 ? Math.min(maxSpanMs, durationMs) : durationMs));
        startBar.setOnSeekBarChangeListener(new RangeListener(true));
        endBar.setOnSeekBarChangeListener(new RangeListener(false));
        updateLabels();
        saveButton.setEnabled(true);
    }

    private class RangeListener implements SeekBar.OnSeekBarChangeListener {
        private final boolean isStart;

        RangeListener(boolean isStart) {
            this.isStart = isStart;
        }

        /** Keeps start before end and the span within the limit by moving the other bar. */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes made in code, including those one listener makes to the other bar, are
            // skipped, so the bars don't keep adjusting each other.
            if (!fromUser) {
                return;
            }
            if (isStart) {
                // With a 30000 ms limit and the end at 50000, dragging start to 10000 leaves a
                // 40000 span, so end moves to 40000; dragging start to 60000 pulls end along to
                // 60000.
                if (endBar.getProgress() < progress) {
                    endBar.setProgress(progress);
                } else if (maxSpanMs > 0 && endBar.getProgress() - progress > maxSpanMs) {
                    endBar.setProgress((int) (progress + maxSpanMs));
                }
                // Only the start bar moves the preview.
                videoView.seekTo(progress);
            } else {
                // Mirrors the start bar: dragging end below start pulls start down, and a span
                // over the limit pulls start up to end minus the limit.
                if (startBar.getProgress() > progress) {
                    startBar.setProgress(progress);
                } else if (maxSpanMs > 0 && progress - startBar.getProgress() > maxSpanMs) {
                    startBar.setProgress((int) (progress - maxSpanMs));
                }
            }
            updateLabels();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private void updateLabels() {
        startText.setText("Start: " + TimeFormatUtils.formatWithMillis(startBar.getProgress()));
        endText.setText("End: " + TimeFormatUtils.formatWithMillis(endBar.getProgress()));
    }

    private void setControlsEnabled(boolean enabled) {
        // Disabled during a trim, so the range can't change and Save can't start a second thread.
        saveButton.setEnabled(enabled);
        startBar.setEnabled(enabled);
        endBar.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            // Equal positions give an empty range and are refused.
            if (endBar.getProgress() <= startBar.getProgress()) {
                Toast.makeText(this, R.string.err_process_video, Toast.LENGTH_SHORT).show();
                return;
            }
            videoView.pause();
            setControlsEnabled(false);
            progressText.setText("Trimming 0%");
            // The probed frame size and the bar positions in milliseconds go to the worker, which
            // reports through handler.
            processThread = new VideoProcessThread(videoWidth, videoHeight, handler, inputPath, outputPath,
                    startBar.getProgress(), endBar.getProgress(), QUALITY);
            processThread.start();
        } else if (id == R.id.btnCancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.videoView) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the preview pauses here; a running trim keeps going.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped first, so a late result can't touch a destroyed screen, and
        // then the running thread is cancelled.
        handler.removeCallbacksAndMessages(null);
        if (processThread != null) {
            processThread.cancel();
            processThread = null;
        }
    }
}
