// Stand-in for the multipicker library's picked video (kbeanie-style ChosenVideo): a picked video copied
// into app storage, with its source.
package unnamed;

public class MediaItem extends PickedFile {

    /** Where the video was picked from (its Uri). */
    public String getSourcePath() {
        return sourcePath;
    }
}
