// Stand-in for the crash-reporting starter (Fabric.with) that takes the Crashlytics kit. Plain stand-in:
// nothing is reported.
package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class CrashReporting {
    private CrashReporting() {
    }

    public static void init(Context context, Crashlytics kit) {
    }
}
