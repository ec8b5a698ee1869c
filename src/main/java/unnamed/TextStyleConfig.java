package unnamed;

import android.graphics.Color;

/**
 * The editor's current text and sticker style, shared with its option panels: the editor stores
 * each value the user picks or an undo step restores, and the panels show them.
 */
public class TextStyleConfig {

    public static String fontName = "";
    public static int textColor = Color.BLACK;
    /** Colour of the selected text or logo sticker. */
    public static int color = Color.WHITE;
    /** 0 to 100. */
    public static float opacity = 100f;
    public static float strokeWidth = 0f;
    public static float shadowRadius = 0f;
    public static float shadowDistance = 0f;
    public static float letterSpacing = 0f;
    public static float lineSpacing = 0f;
    public static float textScale = 1f;
    public static double angle = 360.0;
    public static float angleStep = 15f;
    public static boolean underline = false;
    /** 0 as typed, 1 upper case, 2 lower case, 3 capitalised. */
    public static int textStyle = 0;
    public static String stickerImage = "";
    /** Font list tab and row of the chosen font; -1 when none is chosen. */
    public static int selectedTabPosition = -1;
    public static int selectedFontPosition = -1;
    /** Middle of the zoom seek bar (0 to 100). */
    public static float defaultProgress = 50f;
}
