/*
 * Callback that reports a visibility change and a new index position.
 */
package unnamed;

public interface ValueCallback {

    void onVisibilityChanged(boolean isVisible);
    void onIndexChanged(int newPosition);
}
