// Stand-in for the FFmpeg binary wrapper's running task (bravobit-style FFtask): one run of the ffmpeg
// program, which the caller may cancel.
package unnamed;

public class FfmpegTask {
    private volatile Process process;
    private volatile boolean cancelled;
    private volatile boolean finished;

    void setProcess(Process process) {
        this.process = process;
        if (cancelled) {
            process.destroyForcibly();
        }
    }

    boolean isCancelled() {
        return cancelled;
    }

    void markFinished() {
        finished = true;
    }

    /** Kills the running ffmpeg process. No result callback follows a cancel. */
    public void cancel() {
        cancelled = true;
        finished = true;
        Process p = process;
        if (p != null) {
            p.destroyForcibly();
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
