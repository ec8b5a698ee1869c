/*
 * Reads a whole asset file into memory and returns it as UTF-8 text, turning any read failure into
 * a printed stack trace and a null result. readAsset is just another name for the same call.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    /**
     * The asset's text as UTF-8, or null when it can't be read.
     */
    public static String readAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end of the stream, and each pass copies just the bytes
            // it read, so a short last chunk adds no leftover buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readAsset(Context context, String fileName) {
        return readAssetFile(context, fileName);
    }
}
