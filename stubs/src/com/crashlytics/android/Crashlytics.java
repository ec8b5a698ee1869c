// Stand-in for Crashlytics (Fabric kit com.crashlytics.android.Crashlytics). Plain stand-in: it records
// nothing.
package com.crashlytics.android;

public class Crashlytics {
    private static Crashlytics instance;

    public Crashlytics() {
        instance = this;
    }

    /** The kit created for CrashReporting.init, or null before it. */
    public static Crashlytics getInstance() {
        return instance;
    }

    public static void log(String message) {
    }

    public static void log(int priority, String tag, String message) {
    }

    public static void logException(Throwable throwable) {
    }
}
