// Stand-in for PRDownloader (com.downloader.PRDownloader): downloads over HTTP(S) to dir/name on a
// background thread and reports start, progress, completion, errors and cancels on the main thread.
// When the system property backend.url is set (e.g. "http://127.0.0.1:8765"), the scheme://host[:port]
// of every http/https URL is replaced by it before connecting.
package com.downloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PRDownloader {
    private static final Pattern ORIGIN = Pattern.compile("^https?://[^/?#]*", Pattern.CASE_INSENSITIVE);
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private PRDownloader() {
    }

    public static void initialize(Context context) {
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    public static void cancelAll() {
        for (DownloadRequest request : requests.values()) {
            request.cancel();
        }
    }

    /** Called by DownloadRequest.start: gives the request its id and runs it. */
    static int enqueue(DownloadRequest request) {
        int id = nextId.getAndIncrement();
        requests.put(id, request);
        executor.execute(request);
        return id;
    }

    /** The URL as it is fetched: the backend.url setting takes the place of its scheme and host. */
    static String resolveUrl(String url) {
        String backend = System.getProperty("backend.url");
        if (url == null || backend == null || backend.isEmpty()) {
            return url;
        }
        Matcher matcher = ORIGIN.matcher(url);
        if (!matcher.find()) {
            return url;
        }
        return backend.replaceAll("/+$", "") + url.substring(matcher.end());
    }
}
