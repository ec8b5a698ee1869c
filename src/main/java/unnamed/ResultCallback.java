/*
 * Receives a produced file's folder path, file name and duration text.
 */
package unnamed;

public interface ResultCallback {
    void onValuesReady(String folderPath, String fileName, String duration);
}
