package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;

import com.ui.BusinessCardApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * The slideshow editor's state: the video size and timing defaults, the background choice, the
 * chosen theme and frames, and the editor's folders and files. The user's settings (delay,
 * transition, ratio, frame, zoom) are kept in shared preferences.
 */
public class SlideShowUtility {

    /** The default ratio, also used for "no ratio". */
    public static float aspectWidth = 1f;
    public static float aspectHeight = 1f;
    public static final float RATIO_NONE_X = 1f;
    public static final float RATIO_NONE_Y = 1f;

    /** Frames per transition; every totalFrames-th rendered frame is a still image. */
    public static int totalFrames = 20;
    /** Frame rate of a new project; the same count as totalFrames. */
    public static float defaultFrameRate = totalFrames;
    /** Transition time of a new project, in seconds. */
    public static float defaultTransitionTime = 1f;
    /** Time each image stays, in seconds, in a new project. */
    public static float defaultDelayTime = 2f;
    public static float minFrameDuration = 1f;
    public static float maxFrameDuration = 10f;
    public static float minTransitionDuration = 1f;
    public static float maxTransitionDuration = 3f;

    /** Size of the rendered frames and of the video. */
    public static int currentVideoWidth = 720;
    public static int currentVideoHeight = 720;
    /** 1: frames are JPEG and no background is drawn under them; 0: PNG frames over a background. */
    public static int currentVideoOrientation = 1;

    public static int blackColor = Color.BLACK;
    /** 0 blur, 1 pattern, 2 colour, 3 gradient. */
    public static int backgroundType = 0;
    public static int backgroundColor = 0;
    public static int gradientIndex = -1;
    public static int patternIndex = -1;
    public static int blurValue = 0;
    public static int maxBlur = 25;
    /** The pattern category last applied. */
    public static int lastPatternCategory = -1;
    public static int noneSelection = -1;

    private static final int VIDEO_SIZE = 720;
    private static final String PREFS = "slide_show_settings";
    private static final String KEY_DELAY = "delay_time";
    private static final String KEY_TRANSITION = "transition_time";
    private static final String KEY_RATIO_X = "ratio_x";
    private static final String KEY_RATIO_Y = "ratio_y";
    private static final String KEY_FRAME_INDEX = "frame_index";
    private static final String KEY_FRAME_PATH = "frame_path";
    private static final String KEY_ZOOM_ON = "zoom_on";
    private static final String KEY_ZOOM_VALUE = "zoom_value";
    private static final String KEY_ZOOM_TYPE = "zoom_type";
    private static final String KEY_PREV_ZOOM_VALUE = "prev_zoom_value";
    private static final String KEY_PREV_ZOOM_TYPE = "prev_zoom_type";

    private static SlideShowUtility instance;
    private static String videoOutputPath;

    private final Context context;
    private final SharedPreferences preferences;
    private ThemeType effectType;
    private int effectIndex;
    private ArrayList<String> imageList = new ArrayList<>();
    private ArrayList<String> videoImages = new ArrayList<>();

    private SlideShowUtility(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SlideShowUtility(context.getApplicationContext());
        }
    }

    public static synchronized SlideShowUtility getInstance() {
        if (instance == null) {
            init(BusinessCardApplication.appContext);
        }
        return instance;
    }

    /**
     * Back to a new project's settings: default timing, ratio and zoom, no theme and no images.
     * The frame choice stays.
     */
    public void reset() {
        preferences.edit()
                .putFloat(KEY_DELAY, defaultDelayTime)
                .putFloat(KEY_TRANSITION, defaultTransitionTime)
                .putFloat(KEY_RATIO_X, aspectWidth)
                .putFloat(KEY_RATIO_Y, aspectHeight)
                .putBoolean(KEY_ZOOM_ON, false)
                .putFloat(KEY_ZOOM_VALUE, 1f)
                .putInt(KEY_ZOOM_TYPE, 0)
                .putFloat(KEY_PREV_ZOOM_VALUE, 1f)
                .putInt(KEY_PREV_ZOOM_TYPE, 0)
                .apply();
        effectType = null;
        effectIndex = 0;
        imageList = new ArrayList<>();
        videoImages = new ArrayList<>();
        currentVideoOrientation = 1;
        setVideoDimensionsByScale(aspectWidth, aspectHeight);
    }

    public void setImageList(ArrayList<String> images) {
        imageList = images;
    }

    public ArrayList<String> getVideoImages() {
        return videoImages;
    }

    public void setVideoImages(ArrayList<String> images) {
        videoImages = images;
    }

    /** Delay of each image, in seconds. */
    public float getDelayTime() {
        return preferences.getFloat(KEY_DELAY, defaultDelayTime);
    }

    public void setDelayTime(float seconds) {
        preferences.edit().putFloat(KEY_DELAY, seconds).apply();
    }

    /** Transition time, in seconds. */
    public float getTransitionTime() {
        return preferences.getFloat(KEY_TRANSITION, defaultTransitionTime);
    }

    public void setTransitionTime(float seconds) {
        preferences.edit().putFloat(KEY_TRANSITION, seconds).apply();
    }

    public ThemeType getEffectType() {
        return effectType;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public void setEffectType(ThemeType themeType, int index) {
        effectType = themeType;
        effectIndex = index;
    }

    /** The chosen ratio, width in x and height in y. */
    public PointF getRatio() {
        return new PointF(preferences.getFloat(KEY_RATIO_X, aspectWidth), preferences.getFloat(KEY_RATIO_Y, aspectHeight));
    }

    public void setRatio(float x, float y) {
        preferences.edit().putFloat(KEY_RATIO_X, x).putFloat(KEY_RATIO_Y, y).apply();
    }

    /**
     * Sets the video size for the ratio x:y, with the shorter side 720 and both sides even: 16:9
     * gives 1280×720.
     */
    public void setVideoDimensionsByScale(float x, float y) {
        if (x >= y) {
            currentVideoHeight = VIDEO_SIZE;
            currentVideoWidth = Math.round(VIDEO_SIZE * x / y / 2f) * 2;
        } else {
            currentVideoWidth = VIDEO_SIZE;
            currentVideoHeight = Math.round(VIDEO_SIZE * y / x / 2f) * 2;
        }
    }

    public int getSelectedFrameIndex() {
        return preferences.getInt(KEY_FRAME_INDEX, 0);
    }

    public void setSelectedFrameIndex(int index) {
        preferences.edit().putInt(KEY_FRAME_INDEX, index).apply();
    }

    public String getSelectedFramePath() {
        return preferences.getString(KEY_FRAME_PATH, "");
    }

    public void setSelectedFramePath(String path) {
        preferences.edit().putString(KEY_FRAME_PATH, path).apply();
    }

    /** Whether zoom is on. */
    public boolean isZoomOn() {
        return preferences.getBoolean(KEY_ZOOM_ON, false);
    }

    public void setZoomOn(boolean zoomOn) {
        preferences.edit().putBoolean(KEY_ZOOM_ON, zoomOn).apply();
    }

    /** The zoom level. */
    public float getZoomValue() {
        return preferences.getFloat(KEY_ZOOM_VALUE, 1f);
    }

    public void setZoomValue(float zoomValue) {
        preferences.edit().putFloat(KEY_ZOOM_VALUE, zoomValue).apply();
    }

    /** The zoom type. */
    public int getZoomType() {
        return preferences.getInt(KEY_ZOOM_TYPE, 0);
    }

    public void setZoomType(int zoomType) {
        preferences.edit().putInt(KEY_ZOOM_TYPE, zoomType).apply();
    }

    /** The zoom level before the zoom sheet opened. */
    public float getPrevZoomValue() {
        return preferences.getFloat(KEY_PREV_ZOOM_VALUE, 1f);
    }

    public void setPrevZoomValue(float zoomValue) {
        preferences.edit().putFloat(KEY_PREV_ZOOM_VALUE, zoomValue).apply();
    }

    /** The zoom type before the zoom sheet opened. */
    public int getPrevZoomType() {
        return preferences.getInt(KEY_PREV_ZOOM_TYPE, 0);
    }

    public void setPrevZoomType(int zoomType) {
        preferences.edit().putInt(KEY_PREV_ZOOM_TYPE, zoomType).apply();
    }

    private static Context appContext() {
        return getInstance().context;
    }

    /** Copies of the chosen images. */
    public static String getImageCopyDirectory(Context context) {
        return MediaFileUtils2.createInternalFolder(BusinessCardApplication.appName + File.separator + "images", context);
    }

    /** The rendered frames. */
    public static String getImageDirectory(Context context) {
        return MediaFileUtils2.createInternalFolder(BusinessCardApplication.tempFolder + File.separator + "frames", context);
    }

    /** ffmpeg's concat list of the music. */
    public static File getAudioFile(Context context) {
        return new File(MediaFileUtils2.createInternalFolder(BusinessCardApplication.tempFolder, context), "audio.txt");
    }

    /** ffmpeg's concat list of the frames. */
    public static File getVideoInfoFile(Context context) {
        return new File(MediaFileUtils2.createInternalFolder(BusinessCardApplication.tempFolder, context), "video.txt");
    }

    public static File getAudioListFile(Context context) {
        return new File(MediaFileUtils2.createInternalFolder(BusinessCardApplication.tempFolder, context), "audio_list.txt");
    }

    /** The background drawn under the frames. */
    public static File getTempBackgroundFile(Context context) {
        return new File(MediaFileUtils2.createInternalFolder(BusinessCardApplication.tempBgFolder, context), "background.jpg");
    }

    /** The overlay (frame and watermark) drawn over the frames. */
    public static File getTempPngFile(Context context) {
        return new File(MediaFileUtils2.createInternalFolder(BusinessCardApplication.tempBgFolder, context), "overlay.png");
    }

    public static String getPaletteFilePath(Context context) {
        return new File(MediaFileUtils2.createInternalFolder(BusinessCardApplication.tempFolder, context), "palette.png").getAbsolutePath();
    }

    /** Where a clip is trimmed to before it becomes a GIF. */
    public static String getTempGifVideoPath(Context context) {
        return new File(MediaFileUtils2.createInternalFolder(BusinessCardApplication.tempFolder, context), "gif_input.mp4").getAbsolutePath();
    }

    /** Downloaded sample zips and what they unpack to. */
    public static String getDownloadDir(Context context) {
        return MediaFileUtils2.createInternalFolder(BusinessCardApplication.appName + File.separator + "download", context);
    }

    public static String getSampleVideoDir(Context context) {
        return MediaFileUtils2.createInternalFolder(BusinessCardApplication.previewVideoFolder, context);
    }

    /** The folder of saved videos, on the shared storage. */
    public static String getOutputFolder() {
        return AppConstants.getPrimaryPath();
    }

    public static String getProjectDirectory() {
        return MediaFileUtils2.createInternalFolder(BusinessCardApplication.jsonFolder, appContext());
    }

    /** Music of saved projects. */
    public static String getBaseDirectory() {
        return MediaFileUtils2.createInternalFolder(BusinessCardApplication.appName, appContext());
    }

    public static String createTrimOutputPath() {
        return getOutputFolder() + File.separator + "Trim_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * A new path for the exported video, kept for getVideoOutputPath. A saved project's id goes
     * into the name.
     */
    public static String createVideoOutputPath(int reEditId) {
        String name = BusinessCardApplication.fileNamePrefix + (reEditId != -1 ? reEditId + "_" : "")
                + System.currentTimeMillis() + ".mp4";
        videoOutputPath = getOutputFolder() + File.separator + name;
        return videoOutputPath;
    }

    public static String getVideoOutputPath() {
        return videoOutputPath;
    }
}
