/*
 * Signals that a task has finished, either plainly or with a message.
 */
package unnamed;

public interface TaskCallback {
    void onFinished();
    void onFinishedWithMessage(String message);
}
