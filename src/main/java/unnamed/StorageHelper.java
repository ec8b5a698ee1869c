package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files under the app's storage folder, and the API auth token. The base folder is the app's
 * external files folder, or its files folder when there is no external storage; every base path
 * getter returns that same folder.
 */
public class StorageHelper {

    private final Context context;

    public StorageHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getStoragePath() {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getRootDir() {
        return getStoragePath();
    }

    public String getRootPath() {
        return getStoragePath();
    }

    public String getBasePath() {
        return getStoragePath();
    }

    public String getStorageDirectory() {
        return getStoragePath();
    }

    /**
     * The session token that the API calls send as their bearer token.
     */
    public String getAuthToken() {
        return SessionManager.getInstance().getSessionToken();
    }

    public File getFile(String path) {
        return MediaFileUtils2.createValidFile(path);
    }

    /**
     * Creates the folder and its parents; true when the folder exists afterwards.
     */
    public boolean createFolder(String path) {
        File dir = getFile(path);
        return dir.mkdirs() || dir.isDirectory();
    }

    public boolean createDirectory(String path) {
        return createFolder(path);
    }

    public boolean makeDirectories(String path) {
        return createFolder(path);
    }

    public boolean isFolderExists(String path) {
        return getFile(path).isDirectory();
    }

    public boolean folderExists(String path) {
        return isFolderExists(path);
    }

    public boolean exists(String path) {
        return getFile(path).exists();
    }

    public boolean isFileExists(String path) {
        return exists(path);
    }

    public boolean fileExists(String path) {
        return exists(path);
    }

    /**
     * Copies src to dst; false when src can't be read or dst can't be written.
     */
    public boolean copyFile(String src, String dst) {
        return src != null && MediaFileUtils2.copyFile2(src, dst) != null;
    }

    public boolean deleteDirectory(String path) {
        return MediaFileUtils2.deleteDirectory(path);
    }

    /**
     * The entries directly in the folder; empty when it is missing.
     */
    public List<File> listFiles(String path) {
        List<File> files = MediaFileUtils2.listFiles(path);
        return files != null ? files : new ArrayList<File>();
    }

    /**
     * Lets the media store index the file, so galleries show it.
     */
    public void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(context, new String[]{MediaFileUtils2.createValidFile(path).getPath()}, null, null);
    }
}
