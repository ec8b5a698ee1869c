package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The device and app values sent as headers with each request.
 */
public class DeviceInfo {

    public static String getPlatform() {
        // Always the string "1".
        return "1";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context context) {
        // A null context gives "" and not an exception.
        return context != null ? context.getPackageName() : "";
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads the legacy versionCode field. A missing package, or a runtime error such as a
            // null context, gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return 0;
        }
    }
}
