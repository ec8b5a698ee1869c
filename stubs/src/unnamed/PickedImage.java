// Stand-in for the multipicker library's picked image (kbeanie-style ChosenImage). Its paths, in the
// order callers try them: the copy in app storage, the source file path, the source Uri.
package unnamed;

public class PickedImage extends PickedFile {

    public String getPrimaryPath() {
        return originalPath;
    }

    /** The source as a file path, or null when it is not a file. */
    public String getSecondaryPath() {
        if (sourcePath == null) {
            return null;
        }
        if (sourcePath.startsWith("file://")) {
            return sourcePath.substring("file://".length());
        }
        return sourcePath.startsWith("/") ? sourcePath : null;
    }

    public String getFallbackPath() {
        return sourcePath;
    }
}
