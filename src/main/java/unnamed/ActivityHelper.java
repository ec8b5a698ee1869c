package unnamed;

import android.app.Activity;
import android.graphics.Point;

/**
 * Keeps the screen size of the last activity that registered.
 */
public class ActivityHelper {

    public static Point screenSize = new Point();

    public static void register(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
    }
}
