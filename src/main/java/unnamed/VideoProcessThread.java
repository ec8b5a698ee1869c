/*
 * Background thread that trims inputPath into outputPath between the start and end times at the
 * given quality. It uses a VideoTrimmer built from the video size and the Handler, and cancel
 * forwards to that trimmer.
 */
package unnamed;

import android.os.Handler;

public class VideoProcessThread extends Thread {
    private long startTime;
    private long endTime;
    private String inputPath;
    private String outputPath;
    private int quality;
    private VideoTrimmer trimmer;

    public VideoProcessThread(int videoWidth, int videoHeight, Handler handler, String mInputPath, String mOutputPath, long mStartTime, long mEndTime, int mQuality) {
        this.inputPath = mInputPath;
        this.outputPath = mOutputPath;
        this.startTime = mStartTime;
        this.endTime = mEndTime;
        this.quality = mQuality;

        trimmer = new VideoTrimmer(videoWidth, videoHeight, handler);
    }

    @Override
    public void run() {
        super.run();
        // The trim runs on this thread only when start() is used; calling run() directly would
        // block the caller.
        trimmer.trim(inputPath, outputPath, startTime, endTime, quality);
    }

    public void cancel() {
        if (trimmer != null) {
            trimmer.cancel();
        }
    }
}
