package unnamed;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cuts the range startTime..endTime (milliseconds) out of a video with FFmpeg, re-encoding it so
 * the cut is frame-exact. The output is scaled to width x height when both are given (rounded down
 * to even numbers, as H.264 needs), and quality is the encoder's CRF (lower is better). The
 * Handler gets MSG_PROGRESS (arg1 = percent), then MSG_SUCCESS (obj = output path) or MSG_FAILURE
 * (obj = FFmpeg's output). After cancel nothing more is sent and the partial output is deleted.
 */
public class VideoTrimmer {
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_SUCCESS = 2;
    public static final int MSG_FAILURE = 3;

    private static final String TAG = "VideoTrimmer";
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final int width;
    private final int height;
    private final Handler handler;
    private volatile FfmpegTask task;
    private volatile boolean cancelled;
    private String outputPath;

    public VideoTrimmer(int width, int height, Handler handler) {
        this.width = width;
        this.height = height;
        this.handler = handler;
    }

    public void trim(String inputPath, final String outputPath, long startTime, long endTime, int quality) {
        this.outputPath = outputPath;
        final long span = endTime - startTime;
        List<String> args = new ArrayList<>();
        args.add("-y");
        args.add("-ss");
        args.add(TimeFormatUtils.formatWithMillis(startTime));
        args.add("-i");
        args.add(inputPath);
        args.add("-t");
        args.add(TimeFormatUtils.formatWithMillis(span));
        if (width > 1 && height > 1) {
            args.add("-vf");
            args.add("scale=" + (width - width % 2) + ":" + (height - height % 2));
        }
        args.add("-c:v");
        args.add("libx264");
        args.add("-preset");
        args.add("ultrafast");
        args.add("-crf");
        args.add(String.valueOf(quality));
        args.add("-c:a");
        args.add("aac");
        args.add(outputPath);
        Log.i(TAG, "trim: " + args);
        if (cancelled) {
            return;
        }
        task = FfmpegManager.getInstance(ContextHolder.getContext()).execute(args.toArray(new String[0]), new FfmpegListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String message) {
                long done = parseTime(message, TIME);
                if (done >= 0 && span > 0) {
                    int percent = (int) Math.min(100, done * 100 / span);
                    handler.obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(String message) {
                new File(outputPath).delete();
                handler.obtainMessage(MSG_FAILURE, message).sendToTarget();
            }

            @Override
            public void onSuccess(String message) {
                handler.obtainMessage(MSG_SUCCESS, outputPath).sendToTarget();
            }

            @Override
            public void onFinish() {
            }
        });
        if (cancelled) {
            cancel();
        }
    }

    public void cancel() {
        cancelled = true;
        FfmpegTask running = task;
        if (running != null && !running.isFinished()) {
            running.cancel();
            if (outputPath != null) {
                new File(outputPath).delete();
            }
        }
    }

    /** The milliseconds of the first "time=HH:MM:SS.xx" in an FFmpeg progress line, or -1. */
    private static long parseTime(String line, Pattern pattern) {
        Matcher m = pattern.matcher(line);
        if (!m.find()) {
            return -1;
        }
        return Long.parseLong(m.group(1)) * 3600000L + Long.parseLong(m.group(2)) * 60000L
                + Math.round(Double.parseDouble(m.group(3)) * 1000);
    }
}
