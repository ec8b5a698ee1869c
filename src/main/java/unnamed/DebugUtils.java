package unnamed;

public class DebugUtils {

    /**
     * Debug reports go out under the same switch as the error logging.
     */
    public static boolean isDebugEnabled() {
        return AppConfig.isLoggingEnabled();
    }
}
