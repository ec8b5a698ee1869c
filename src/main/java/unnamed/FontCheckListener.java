package unnamed;

/**
 * Result of AssetSource.downloadFonts.
 */
public interface FontCheckListener {

    /** Every font was downloaded. */
    void onFontsVerified();

    /** A download failed for another reason than a missing file. */
    void onFontsFailed();

    /** The server has no file at this URL. */
    void onFontMissing(String url);
}
