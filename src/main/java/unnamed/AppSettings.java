/*
 * Process-wide static lists of image paths and names, plus two integer size defaults.
 */
package unnamed;

import java.util.ArrayList;

public class AppSettings {
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static ArrayList<String> imageNames = new ArrayList<>();

    public static int maxImageSize = 200;
    public static int defaultStrokeSize = 25;

}
