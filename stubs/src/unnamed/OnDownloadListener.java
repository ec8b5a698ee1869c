// Stand-in for PRDownloader's OnDownloadListener (com.downloader), as the code names it in this package.
package unnamed;

import com.downloader.Error;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
