package unnamed;

/**
 * Receives a merge result: format data plus output and video paths.
 */
public interface MergeResultListener {
    public void setResultMerge(String formatData, String outputPath, String videoPath);
}
