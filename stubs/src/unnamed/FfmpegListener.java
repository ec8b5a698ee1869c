// Stand-in for the FFmpeg binary wrapper's execute response handler (bravobit-style). Every callback
// arrives on the main thread.
package unnamed;

public interface FfmpegListener {
    void onStart();

    /** One line of FFmpeg's output (stdout and stderr merged). */
    void onProgress(String message);

    void onFailure(String message);

    void onSuccess(String message);

    void onFinish();
}
