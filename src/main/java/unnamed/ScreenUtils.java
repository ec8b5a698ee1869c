/*
 * Screen measurements: the display's width in pixels for an activity, and sp text sizes turned
 * into pixels.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenUtils {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * The text size in pixels for a size in sp.
     */
    public static float calculateTextSize(Context context, float size) {
        // Scales by the display's scaled density, so 14sp at density 2 with the default font scale
        // gives 28px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }
}
