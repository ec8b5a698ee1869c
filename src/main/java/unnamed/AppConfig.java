package unnamed;

/**
 * App-wide settings read by the screens and the network code.
 */
public class AppConfig {
    /** Volley timeout of every request, in milliseconds. */
    public static final Integer REQUEST_TIMEOUT = 30000;

    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int MAX_SIZE = 1080;

    public static final int imageQuality = 100;
    public static final int minImageCount = 2;
    public static final int maxImageCount = 30;
    public static final int gallerySpanCount = 3;

    /** Transition themes are pro items. */
    public static final boolean proEnabled = true;
    public static final boolean isProVersion = false;
    public static final boolean isWatermarkDisabled = false;
    public static final boolean adsDisabled = false;
    public static final boolean isBillingEnabled = false;
    public static final boolean isConsentDebug = false;

    public static boolean isLoggingEnabled() {
        return true;
    }
}
