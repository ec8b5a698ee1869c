// Stand-in for PRDownloader's DownloadRequest and its builder: one download of
// a URL to dir/name with HttpURLConnection, run on PRDownloader's threads, with every listener called
// on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.OnCancelListener;
import unnamed.OnDownloadListener;
import unnamed.OnPauseListener;
import unnamed.OnProgressListener;

public class DownloadRequest implements Runnable {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener startListener;
    /**
     * Stored but never called: this stub has no pause or resume, unlike PRDownloader, whose
     * downloads can be paused and resumed by id.
     */
    private OnPauseListener pauseListener;
    private OnCancelListener cancelListener;
    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;
    private volatile Status status = Status.QUEUED;
    private volatile boolean cancelled;

    private DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.startListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        this.pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /** Queues the download and returns its id, for PRDownloader.cancel and getStatus. */
    public int start(OnDownloadListener listener) {
        this.downloadListener = listener;
        return PRDownloader.enqueue(this);
    }

    public Status getStatus() {
        return status;
    }

    /** Stops the download; the partial file is deleted and onCancel follows on the main thread. */
    public void cancel() {
        if (status == Status.QUEUED || status == Status.RUNNING) {
            cancelled = true;
            status = Status.CANCELLED;
            post(new Runnable() {
                @Override
                public void run() {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        status = Status.RUNNING;
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && startListener != null) {
                    startListener.onStartOrResume();
                }
            }
        });
        File target = new File(dirPath, fileName);
        HttpURLConnection connection;
        InputStream in;
        long total;
        try {
            // resolveUrl may swap the scheme and host for the backend.url system property, which
            // PRDownloader itself does not do.
            connection = (HttpURLConnection) new URL(PRDownloader.resolveUrl(url)).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code >= 400) {
                connection.disconnect();
                fail(true, false, "HTTP " + code);
                return;
            }
            total = connection.getContentLength();
            in = connection.getInputStream();
        } catch (IOException e) {
            fail(false, true, e.toString());
            return;
        }
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        final Progress progress = new Progress(done, total);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled && progressListener != null) {
                                    progressListener.onProgress(progress);
                                }
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
        } catch (IOException e) {
            target.delete();
            fail(false, true, e.toString());
            return;
        }
        if (cancelled) {
            target.delete();
            return;
        }
        status = Status.COMPLETED;
        post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onDownloadComplete();
                }
            }
        });
    }

    private void fail(boolean serverError, boolean connectionError, String message) {
        if (cancelled) {
            return;
        }
        status = Status.FAILED;
        final Error error = new Error(serverError, connectionError, message);
        post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onError(error);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }
}
