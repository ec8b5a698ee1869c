/*
 * Callback that reports an action's outcome, a result object, or download progress events.
 */
package unnamed;

public interface ActionCallback {
    void onActionResult(int action, Boolean isSuccess);
    void onActionObject(int action, Object data);
    void onDownloadEvent(int action, String category, String title, boolean isDownloading, String message);
}
