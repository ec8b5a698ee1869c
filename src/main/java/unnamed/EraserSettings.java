package unnamed;

/**
 * The eraser screen's settings, kept between its sub-menus: cursor offset (0-400), auto-erase
 * threshold (0-50), manual brush size (0-100) and the canvas background.
 */
public class EraserSettings {
    public static int cursorOffset = 0;
    public static int threshold = 20;
    public static float manualSize = 40;
    public static boolean darkBackground = false;
}
