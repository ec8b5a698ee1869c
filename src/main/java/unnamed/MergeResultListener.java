package unnamed;

/**
 * Receives a merge result: the song title, its time and its uri.
 */
public interface MergeResultListener {
    public void setResultMerge(String title, String time, String uri);
}
