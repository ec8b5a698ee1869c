/*
 * A single shared instance, created on first getInstance and given the application context by
 * init, which must run before any folder or download work. Setters stage values in a pending
 * Settings object and return the instance for chaining, and apply swaps that object in as the live
 * one. getFontResponse turns the files already in the fonts folder into a FontResponse by building
 * the JSON shape Gson expects. downloadFonts fetches fonts one by one on a background thread and
 * reports a single outcome on the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fonts: bundled ones come from the assets, others are downloaded into the app's fonts
 * folder. Also holds the font screens' settings (API token and addresses, catalog id, colours,
 * premium state), which the setters stage and apply() puts in force.
 */
public class AssetSource {

    private static final String TAG = "AssetSource";
    private static AssetSource instance;

    /**
     * One worker thread, so downloads from several downloadFonts calls run one after another,
     * never in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so every listener callback runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Staged values; they take effect only when apply runs.
     */
    private Settings pending = new Settings();
    private Settings settings = new Settings();

    private static class Settings {
        String authToken;
        String loginUrl;
        String catalogUrl;
        String fontListUrl;
        String corruptedFontListUrl;
        Integer fontSubCategoryId;
        boolean debugMode;
        int tintColor;
        int backIcon;
        int status;
        int title;
        boolean adFree;
        boolean premium;
    }

    public static synchronized AssetSource getInstance() {
        if (instance == null) {
            instance = new AssetSource();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public AssetSource setAuthToken(String authToken) {
        pending.authToken = authToken;
        return this;
    }

    public AssetSource setLoginUrl(String loginUrl) {
        pending.loginUrl = loginUrl;
        return this;
    }

    public AssetSource setCatalogUrl(String catalogUrl) {
        pending.catalogUrl = catalogUrl;
        return this;
    }

    public AssetSource setFontListUrl(String fontListUrl) {
        pending.fontListUrl = fontListUrl;
        return this;
    }

    public AssetSource setCorruptedFontListUrl(String corruptedFontListUrl) {
        pending.corruptedFontListUrl = corruptedFontListUrl;
        return this;
    }

    public AssetSource setFontSubCategoryId(Integer fontSubCategoryId) {
        pending.fontSubCategoryId = fontSubCategoryId;
        return this;
    }

    public AssetSource setDebugMode(boolean debugMode) {
        pending.debugMode = debugMode;
        return this;
    }

    public AssetSource setTintColor(int tintColor) {
        pending.tintColor = tintColor;
        return this;
    }

    public AssetSource setBackIcon(int backIcon) {
        pending.backIcon = backIcon;
        return this;
    }

    public AssetSource setStatus(int status) {
        pending.status = status;
        return this;
    }

    public AssetSource setTitle(int title) {
        pending.title = title;
        return this;
    }

    /**
     * Puts the staged settings in force.
     */
    public void apply() {
        // The pending object itself becomes the live one, so nothing is copied.
        settings = pending;
        // The fresh pending object starts blank, so any value not staged again before the next
        // apply goes back to null, 0 or false: setLoginUrl("a").apply() then
        // setTintColor(5).apply() leaves loginUrl null in force.
        pending = new Settings();
        // adFree and premium are carried over so an apply never resets them.
        pending.adFree = settings.adFree;
        pending.premium = settings.premium;
    }

    public void setAdFree(boolean adFree) {
        // Written to both objects so the flag holds now and still holds after the next apply.
        settings.adFree = adFree;
        pending.adFree = adFree;
    }

    public void setPremium(boolean premium) {
        settings.premium = premium;
        pending.premium = premium;
    }

    public AssetManager getAssetManager(Context context) {
        // Uses the context passed in, not the stored one, so it works before init.
        return context.getAssets();
    }

    private File getFontsFolder() {
        // Lives under the app's private files folder; mkdirs returns false when the folder already
        // exists, and its result is not checked.
        File dir = new File(context.getFilesDir(), "fonts");
        dir.mkdirs();
        return dir;
    }

    /**
     * The downloaded fonts, as one family whose items have the file name as font_file and the
     * local path as font_url.
     */
    public FontResponse getFontResponse() {
        JsonArray fontList = new JsonArray();
        // listFiles gives null when the folder can't be listed, which leaves the family empty; the
        // order of the files is not fixed.
        File[] files = getFontsFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                JsonObject font = new JsonObject();
                font.addProperty("font_file", file.getName());
                font.addProperty("font_url", file.getAbsolutePath());
                font.addProperty("font_name", MediaFileUtils2.removeExtension(file.getName()));
                fontList.add(font);
            }
        }
        // Builds {"data":{"font_family":[{"font_list":[...]}]}} so Gson can fill FontResponse;
        // there is always exactly one family, even with no files.
        JsonObject family = new JsonObject();
        family.add("font_list", fontList);
        JsonArray families = new JsonArray();
        families.add(family);
        JsonObject data = new JsonObject();
        data.add("font_family", families);
        JsonObject response = new JsonObject();
        response.add("data", data);
        return new Gson().fromJson(response, FontResponse.class);
    }

    /**
     * Downloads each font's font_url into the fonts folder under its font_file name, then tells
     * the listener on the main thread: onFontsVerified when all are there, onFontMissing with the
     * URL of a font the server doesn't have, or onFontsFailed on another error.
     */
    public void downloadFonts(final ArrayList<FontItem> fonts, final FontCheckListener listener) {
        final File folder = getFontsFolder();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Every font is fetched again even when its file already exists; fonts written
                // before a failure stay in the folder.
                for (FontItem font : fonts) {
                    int code = download(font.getFontUrl(), new File(folder, font.getFontFile()));
                    // A 404 ends the loop and reports that font's URL; any other non-200 code,
                    // including -1 from download, reports a general failure.
                    if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                        post(listener, font.getFontUrl());
                        return;
                    } else if (code != HttpURLConnection.HTTP_OK) {
                        post(listener, null);
                        return;
                    }
                }
                // Reached only when every font returned 200, so an empty list goes straight to
                // onFontsVerified.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFontsVerified();
                    }
                });
            }
        });
    }

    private void post(final FontCheckListener listener, final String missingUrl) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null URL selects onFontsFailed.
                if (missingUrl != null) {
                    listener.onFontMissing(missingUrl);
                } else {
                    listener.onFontsFailed();
                }
            }
        });
    }

    /**
     * The HTTP status, or -1 when the connection or the write fails. The file is written only
     * on 200, through a temporary file.
     */
    private int download(String url, File target) {
        HttpURLConnection connection = null;
        // The temporary file sits beside the target, so the final rename stays inside the fonts
        // folder.
        File temp = new File(target.getPath() + ".part");
        try {
            connection = (HttpURLConnection) new URL(RequestQueueManager.resolveUrl(url)).openConnection();
            // Connects and reads the status; on anything but 200 it returns before the body is
            // read, so nothing is written.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return code;
            }
            // Both streams are closed before the rename, so the temporary file is complete when it
            // takes the target's name.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // A failed rename gives -1, which downloadFonts reports as a general failure.
            return temp.renameTo(target) ? code : -1;
        } catch (IOException e) {
            Log.e(TAG, "download: " + url, e);
            temp.delete();
            return -1;
        } finally {
            // Runs on every path, including the early non-200 return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
