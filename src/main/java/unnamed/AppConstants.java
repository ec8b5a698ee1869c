/*
 * Shared, mutable static settings for the video editor: timeline length, video and output size,
 * zoom and scale limits, drawing defaults and no-selection markers. Three helpers resolve the
 * audio text file and the external video and audio folders through MediaFileUtils2.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.ui.BusinessCardApplication;

import java.io.File;

public class AppConstants {

    public static float timelineSeconds = 11 * 2;
    /**
     * Computed once when the class loads: 22 minus 1 gives 21, and a later change to
     * timelineSeconds does not update it.
     */
    public static int timelineSecondsInt = (int) (timelineSeconds - 1);

    public static int videoWidth = 640;
    public static int videoHeight = 360;

    public static float minZoom = 0.1f;
    public static float maxZoom = 10.0f;

    public static float minScale = 2.0f;
    public static float stepScale = 0.1f;
    public static float maxScale = 3.0f;
    public static float defaultScale = 1.0f;

    public static float aspectWidth = 16.0f;
    public static float aspectHeight = 9.0f;


    public static int backgroundColor = Color.BLACK;

    public static int defaultStrokeWidth = 15;

    public static int defaultPadding = 25;

    public static int defaultTextSize = defaultStrokeWidth;

    public static int initialX = 0;
    public static int initialY = 0;

    public static int noSelection = -1;
    public static int noSelectionIndex = -1;

    /**
     * Copied from videoWidth and videoHeight when the class is initialised, so it is 640 by 360
     * unless reassigned.
     */
    public static int outputWidth = videoWidth;
    public static int outputHeight = videoHeight;

    public static int defaultMode = 1;

    public static boolean enabledFlag = false;


    /**
     * Returns a File named audio.txt inside the internal folder that MediaFileUtils2 creates for
     * the app name; the file itself is not created here.
     */
    public static File getAudioTextFile(Context context) {
        return new File(MediaFileUtils2.createInternalFolder(BusinessCardApplication.appName, context), "audio.txt");
    }

    public static String getPrimaryPath() {
        return MediaFileUtils2.createExternalFolder(BusinessCardApplication.videoFolder);
    }

    public static String getSecondaryPath() {
        return MediaFileUtils2.createExternalFolder(BusinessCardApplication.audioFolder);
    }


}
