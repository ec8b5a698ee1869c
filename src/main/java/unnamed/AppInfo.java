/*
 * Reads the app's own package name and version through the package manager, and the device's API
 * level and release name from Build; both version getters fall back to an empty name or code 0
 * when the package lookup fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's package and version, and the device's Android version.
 */
public class AppInfo {

    private final Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * The API level, e.g. 34.
     */
    public String getPlatform() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * The release name, e.g. "14".
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private PackageInfo getPackageInfo() {
        try {
            // Looks up this app's own package with no extra flags; NameNotFoundException turns
            // into null, which the version getters map to their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
