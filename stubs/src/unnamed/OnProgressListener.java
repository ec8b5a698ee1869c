// Stand-in for PRDownloader's OnProgressListener (com.downloader), as the code names it in this package.
package unnamed;

import com.downloader.Progress;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
