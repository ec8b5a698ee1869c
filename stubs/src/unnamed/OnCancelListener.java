// Stand-in for PRDownloader's OnCancelListener (com.downloader), as the code names it in this package.
package unnamed;

public interface OnCancelListener {
    void onCancel();
}
