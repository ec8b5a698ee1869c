// Stand-in for the FFmpeg binary wrapper (bravobit-style FFmpeg): runs the machine's ffmpeg program
// (Debian's /usr/bin/ffmpeg) with the argument array as given, on a background thread. Each line of its
// output (stderr merged, lines split on \n and \r) goes to onProgress; then onSuccess or onFailure by exit
// code, then onFinish. onStart runs at once in execute; the other callbacks are posted to the main looper.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegManager {
    private static final String FFMPEG = "/usr/bin/ffmpeg";
    private static FfmpegManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FfmpegManager() {
    }

    public static synchronized FfmpegManager getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegManager();
        }
        return instance;
    }

    public boolean isSupported() {
        return new File(FFMPEG).canExecute();
    }

    public FfmpegTask execute(final String[] args, final FfmpegListener listener) {
        final FfmpegTask task = new FfmpegTask();
        // As with the library's task, onStart runs on the caller's thread before execute returns.
        listener.onStart();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    List<String> command = new ArrayList<>();
                    command.add(FFMPEG);
                    command.addAll(Arrays.asList(args));
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    task.setProcess(process);
                    // No answer to an overwrite prompt: ffmpeg reads end of input and declines.
                    process.getOutputStream().close();
                    Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
                    StringBuilder line = new StringBuilder();
                    int c;
                    while ((c = reader.read()) != -1) {
                        if (c == '\n' || c == '\r') {
                            deliverLine(task, listener, line, output);
                        } else {
                            line.append((char) c);
                        }
                    }
                    deliverLine(task, listener, line, output);
                    exitCode = process.waitFor();
                } catch (IOException e) {
                    output.append(e.toString());
                    exitCode = -1;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    output.append(e.toString());
                    exitCode = -1;
                }
                final boolean success = exitCode == 0;
                post(task, new Runnable() {
                    @Override
                    public void run() {
                        task.markFinished();
                        if (success) {
                            listener.onSuccess(output.toString());
                        } else {
                            listener.onFailure(output.toString());
                        }
                        listener.onFinish();
                    }
                });
            }
        }, "ffmpeg");
        thread.setDaemon(true);
        thread.start();
        return task;
    }

    private void deliverLine(FfmpegTask task, final FfmpegListener listener, StringBuilder line, StringBuilder output) {
        if (line.length() == 0) {
            return;
        }
        final String message = line.toString();
        line.setLength(0);
        output.append(message).append('\n');
        post(task, new Runnable() {
            @Override
            public void run() {
                listener.onProgress(message);
            }
        });
    }

    /** Nothing more reaches the listener once the task is cancelled. */
    private void post(final FfmpegTask task, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!task.isCancelled()) {
                    callback.run();
                }
            }
        });
    }
}
