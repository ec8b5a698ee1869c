package unnamed;

/**
 * Progress and status of an audio preview: position and total in milliseconds, and a message with
 * a finish flag for the named file.
 */
public interface PlaybackCallback {
    void onPlaybackProgress(long position, long total);

    void onPlaybackMessage(String message, int finish, String fileName);
}
