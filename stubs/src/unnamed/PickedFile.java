// Stand-in for the multipicker library's picked file (kbeanie-style ChosenFile/ChosenAudio): a picked
// source copied into app storage, with its name, extension, duration and size. Also holds the copying
// that the picker stand-ins share.
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickedFile {
    String displayName;
    String originalPath;
    String sourcePath;
    String extension;
    long duration;
    long size;

    public String getDisplayName() {
        return displayName;
    }

    /** The copy of the picked file in app storage. */
    public String getOriginalPath() {
        return originalPath;
    }

    public String getExtension() {
        return extension;
    }

    /** Duration in ms (0 for a file without one). */
    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    /** The Uris a pick result carries: a multiple selection's clip data, else its data Uri. */
    static List<Uri> urisOf(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** The folder in app storage that picked files are copied into. */
    static File pickedFolder(Context context) {
        File folder = new File(context.getFilesDir(), "picked");
        folder.mkdirs();
        return folder;
    }

    /**
     * Copies source (a content or file Uri, or a plain path) into folder under its display name and
     * fills this item from the copy. The copy is made even for files, so callers may delete it.
     */
    void copyFrom(Context context, Uri source, File folder) throws IOException {
        sourcePath = source.toString();
        displayName = displayNameOf(context, source);
        File copy = new File(folder, displayName);
        if ((source.getScheme() == null || "file".equals(source.getScheme()))
                && new File(source.getPath()).getCanonicalPath().equals(copy.getCanonicalPath())) {
            fillFrom(copy);
            return;
        }
        InputStream in = open(context, source);
        try {
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        fillFrom(copy);
    }

    /** Fills this item from a file that already lies in app storage. */
    void fillFrom(File file) {
        originalPath = file.getAbsolutePath();
        if (displayName == null) {
            displayName = file.getName();
        }
        int dot = displayName.lastIndexOf('.');
        extension = dot >= 0 ? displayName.substring(dot + 1) : null;
        size = file.length();
        duration = durationOf(file);
    }

    private static InputStream open(Context context, Uri source) throws IOException {
        if (source.getScheme() == null || "file".equals(source.getScheme())) {
            return new FileInputStream(source.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Can't read " + source);
        }
        return in;
    }

    private static String displayNameOf(Context context, Uri source) {
        String name = null;
        if ("content".equals(source.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(source, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (name == null) {
            name = source.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = "picked_" + System.currentTimeMillis();
        }
        return new File(name).getName();
    }

    private static long durationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
