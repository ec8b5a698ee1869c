/*
 * Runs two FFmpeg jobs per clip. At startup a probe of the input yields the clip duration from its
 * log lines. On Apply a re-encode uses the chosen effect's filter string, and its time= log lines
 * become a percentage of that duration. selectedEffect, set by taps on the effect row built from
 * EFFECTS, picks the filter. The preview MediaPlayer is created on the first play tap, paused
 * before a render and on pause, and released on destroy, where an unfinished render is also
 * cancelled and its partial file deleted.
 */
package com.ui.audiovideoeditor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.digitalmarketing.slideshowmakes.R;
import com.marvhong.videoeffect.GlVideoView;
import com.ui.activity.ShareImgActivity;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import unnamed.FfmpegListener;
import unnamed.FfmpegManager;
import unnamed.FfmpegTask;
import unnamed.MediaFileUtils2;
import unnamed.SlideShowUtility;
import unnamed.TimeFormatUtils;
import unnamed.VideoToolsFragment;

/**
 * The video filter screen for "videoPath": a row of effects to choose from, a play/pause button
 * for the clip, and Apply, which renders the clip with the chosen effect through FFmpeg into the
 * output folder and opens the share screen with it as video type 5.
 */
public class FilterVideoActivity extends AppCompatActivity {
    private static final String TAG = "FilterVideoActivity";
    /**
     * Matches the input length as FFmpeg logs it, e.g. "Duration: 00:01:02.50": integer hours and
     * minutes, seconds with an optional fraction.
     */
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    /**
     * Matches FFmpeg's progress field in the same form, e.g. "time=00:00:10.00".
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    /** Effect names and the FFmpeg video filters that render them; "null" passes frames unchanged. */
    private static final String[][] EFFECTS = {
            {"None", "null"},
            {"Gray", "hue=s=0"},
            {"Sepia", "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131"},
            {"Invert", "negate"},
            {"Vintage", "curves=preset=vintage"},
            {"Bright", "eq=brightness=0.12"},
            {"Blur", "boxblur=2:1"},
            {"Sharpen", "unsharp=5:5:1.2"},
            {"Mirror", "hflip"},
    };

    /**
     * These views are bound by ButterKnife in onCreate and become null again after unbind in
     * onDestroy.
     */
    GlVideoView mSurfaceView;
    RelativeLayout mRlVideo;
    LinearLayout mLlTrimContainer;
    HorizontalScrollView mHsvEffect;
    LinearLayout mLlEffectContainer;
    Button filter;
    ImageView filterPlayPause;
    TextView textTime;
    TextView textTimeSelection;
    TextView textSize;

    private Unbinder unbinder;
    private String videoPath;
    /**
     * Clip length in ms from the probe; it stays 0 until a Duration line is seen.
     */
    private long durationMs;
    /**
     * Index into EFFECTS; 0 ("None") once onCreate has run.
     */
    private int selectedEffect;
    private MediaPlayer player;
    /**
     * The running or last render; used to ignore a second Apply while one runs and to cancel it on
     * destroy.
     */
    private FfmpegTask task;
    /**
     * Kept so failure and destroy can delete the file and success can pass it on.
     */
    private String outPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_video);
        unbinder = ButterKnife.bind(this);

        videoPath = getIntent().getStringExtra("videoPath");
        // A missing extra or file ends the screen before any view is filled or any job is started.
        if (videoPath == null || !new File(videoPath).exists()) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        textSize.setText(MediaFileUtils2.formatFileSize(new File(videoPath).length()));
        for (int i = 0; i < EFFECTS.length; i++) {
            addEffectButton(i);
        }
        // Must follow the loop, since selectEffect colours the buttons it has just added.
        selectEffect(0);
        // The probe is asynchronous; while durationMs is 0, Apply's progress stays at "0%".
        readDuration();
    }

    private void addEffectButton(final int index) {
        TextView button = new TextView(this);
        button.setText(EFFECTS[index][0]);
        button.setTextColor(Color.WHITE);
        // 12 dp in pixels, e.g. 36 px at density 3; the side margins are a third of that (12 px).
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(pad / 3, 0, pad / 3, 0);
        // index is final and captured, so each button selects its own effect.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEffect(index);
            }
        });
        mLlEffectContainer.addView(button, params);
    }

    /** The chosen effect is shown in blue, the others in grey. */
    private void selectEffect(int index) {
        selectedEffect = index;
        for (int i = 0; i < mLlEffectContainer.getChildCount(); i++) {
            // Child i is coloured as effect i, which holds because the buttons were added in
            // EFFECTS order.
            mLlEffectContainer.getChildAt(i).setBackgroundColor(Color.parseColor(i == index ? "#1E88E5" : "#757575"));
        }
        textTimeSelection.setText(EFFECTS[index][0]);
    }

    private void readDuration() {
        // The command names no output, so it only makes FFmpeg print the input's details; the
        // duration comes from the log lines and is shown in onFinish whatever the outcome.
        FfmpegManager.getInstance(this).execute(new String[]{"-hide_banner", "-i", videoPath}, new FfmpegListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String message) {
                // Every log line is scanned, and the last Duration line seen wins.
                long ms = parseTime(DURATION, message);
                if (ms >= 0) {
                    durationMs = ms;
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
                // The screen can be destroyed and unbound before the probe ends, which leaves
                // textTime null.
                if (textTime != null) {
                    // Shows a formatted zero if no Duration line was found.
                    textTime.setText(TimeFormatUtils.formatHms(durationMs));
                }
            }
        });
    }

    /** Bound to btnfilter and filter_PlayPause by FilterVideoActivity_ViewBinding. */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnfilter) {
            applyFilter();
        } else if (id == R.id.filter_PlayPause) {
            togglePlayback();
        }
    }

    private void togglePlayback() {
        try {
            // Created and prepared only on first use; later taps reuse the same player.
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(videoPath);
                player.prepare();
            }
            if (player.isPlaying()) {
                player.pause();
                filterPlayPause.setImageResource(android.R.drawable.ic_media_play);
            } else {
                player.start();
                filterPlayPause.setImageResource(android.R.drawable.ic_media_pause);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "togglePlayback: " + videoPath, e);
            if (player != null) {
                player.release();
                player = null;
            }
            filterPlayPause.setImageResource(android.R.drawable.ic_media_play);
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
        }
    }

    private void applyFilter() {
        // A second Apply while a render is still running is ignored.
        if (task != null && !task.isFinished()) {
            return;
        }
        // Reuses the toggle to pause the preview, which also resets the icon.
        if (player != null && player.isPlaying()) {
            togglePlayback();
        }
        // Turned back on by onFinish below.
        filter.setEnabled(false);
        // Named Filter_<millis>.mp4, so each render gets a new file.
        outPath = SlideShowUtility.getOutputFolder() + File.separator + "Filter_" + System.currentTimeMillis() + ".mp4";
        // Only video passes through the effect and is re-encoded with libx264 ultrafast. Audio is
        // copied unchanged, and -y overwrites a file with the same name.
        String[] command = {"-y", "-i", videoPath, "-vf", EFFECTS[selectedEffect][1],
                "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "copy", outPath};
        task = FfmpegManager.getInstance(this).execute(command, new FfmpegListener() {
            @Override
            public void onStart() {
                textTimeSelection.setText("0%");
            }

            @Override
            public void onProgress(String message) {
                long done = parseTime(TIME, message);
                if (done >= 0 && durationMs > 0) {
                    // Example: time=00:00:15.00 with a duration of 60000 ms gives 15000*100/60000
                    // = 25%. min caps the value at 100 when the encoded time runs past the probed
                    // one.
                    textTimeSelection.setText(Math.min(100, done * 100 / durationMs) + "%");
                }
            }

            @Override
            public void onFailure(String message) {
                Log.e(TAG, "applyFilter failed: " + message);
                // Removes the partial output, so a failed render leaves no file.
                MediaFileUtils2.deleteFile(outPath);
                Toast.makeText(FilterVideoActivity.this, R.string.err_process_video, Toast.LENGTH_SHORT).show();
                // Puts the effect name back where the percentage was shown.
                textTimeSelection.setText(EFFECTS[selectedEffect][0]);
            }

            @Override
            public void onSuccess(String message) {
                Intent intent = new Intent(FilterVideoActivity.this, ShareImgActivity.class);
                intent.putExtra("img_path", outPath);
                intent.putExtra("from_convert_video_screen", true);
                intent.putExtra("orientation", getResources().getConfiguration().orientation);
                // The probed length, which is 0 if the probe found none.
                intent.putExtra("video_duration", durationMs);
                intent.putExtra("video_type", VideoToolsFragment.CONST_OPT_FILTER);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFinish() {
                filter.setEnabled(true);
            }
        });
    }

    private static long parseTime(Pattern pattern, String line) {
        Matcher m = pattern.matcher(line);
        if (!m.find()) {
            return -1;
        }
        // Example: 01:02:03.5 gives 3600000 + 120000 + 3500 = 3723500 ms. A line without a match
        // returns -1, which callers skip.
        return Long.parseLong(m.group(1)) * 3600000L + Long.parseLong(m.group(2)) * 60000L
                + Math.round(Double.parseDouble(m.group(3)) * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing through the toggle keeps the icon in step with the player.
        if (player != null && player.isPlaying()) {
            togglePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An unfinished render is cancelled and its partial output removed.
        if (task != null && !task.isFinished()) {
            task.cancel();
            MediaFileUtils2.deleteFile(outPath);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
