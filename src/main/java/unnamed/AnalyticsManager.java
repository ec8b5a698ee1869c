/*
 * Wraps Firebase Analytics for one activity: the constructor turns on collection and sets session
 * timing, and the methods record the current screen and log named events with optional parameters.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {
    private String logTag = AnalyticsManager.class.getSimpleName();
    private FirebaseAnalytics firebaseAnalytics;
    private Activity activity;

    public AnalyticsManager(Activity activity) {
        this.activity = activity;
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Sessions shorter than 5 seconds are not counted, and a session ends after 30 minutes of
        // inactivity.
        firebaseAnalytics.setMinimumSessionDuration(5 * 1000);// milliseconds
        firebaseAnalytics.setSessionTimeoutDuration(30 * 60 * 1000);// milliseconds
    }

    public void setCurrentScreen(String screenName, String screenClass) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setCurrentScreen(activity, screenName, screenClass);
        }
    }

    public void logEvent(String eventName, Bundle params) {
        firebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * Same as logEvent but also writes the event name to the log at error level, so it stands out
     * when tracing.
     */
    public void logEventWithTrace(String eventName, Bundle params) {
        Log.e(logTag, "logEvent :> EventName : " + eventName);
        firebaseAnalytics.logEvent(eventName, params);
    }

}
