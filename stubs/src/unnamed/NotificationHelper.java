// Stand-in for the push-notification SDK (OneSignal-style init builder). Plain stand-in: there is no push
// service; it stores the enabled flag only.
package unnamed;

import android.content.Context;

public final class NotificationHelper {
    private static volatile boolean enabled;

    private NotificationHelper() {
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public enum DisplayType {
        Notification
    }

    public static final class Builder {
        private DisplayType mode;
        private boolean builderEnabled;

        public Builder setMode(DisplayType mode) {
            this.mode = mode;
            return this;
        }

        public Builder setEnabled(boolean isEnabled) {
            this.builderEnabled = isEnabled;
            return this;
        }

        public void start() {
            enabled = builderEnabled;
        }
    }
}
