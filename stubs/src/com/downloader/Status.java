// Stand-in for PRDownloader (com.downloader): Status of a download id.
package com.downloader;

public enum Status {
    QUEUED, RUNNING, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
