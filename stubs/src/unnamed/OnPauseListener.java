// Stand-in for PRDownloader's OnPauseListener (com.downloader), as the code names it in this package.
package unnamed;

public interface OnPauseListener {
    void onPause();
}
