/*
 * Extracts a zip archive into a folder inside the destination directory and reports progress to an
 * optional listener. Each entry's resolved path is checked to stay inside the target folder before
 * anything is written. Entries whose names end in ".zip" are collected during the pass. After the
 * archive is closed, unzip recurses into each of them, extracting it beside itself. Every call,
 * nested ones included, fires onStart and onComplete, and the nested calls complete before the
 * outer one does.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipManager {
    /**
     * 6144 bytes, used both as the read chunk size and as the output stream buffer size.
     */
    static int BUFFER_SIZE = 6 * 1024;

    // Extracts the zip into a folder named after it inside the destination, then extracts any nested zips
    public static void unzip(String inputZipFile, String destinationDirectory, UnzipListener listener) throws IOException {
        Log.e("ZipManager", "doUnzip:inputZipFile: " + inputZipFile);
        Log.e("ZipManager", "doUnzip:destinationDirectory: " + destinationDirectory);

        List<String> zipFiles = new ArrayList<>();
        File sourceZipFile = MediaFileUtils2.createValidFile(inputZipFile);
        File unzipDestinationDirectory = MediaFileUtils2.createValidFile(destinationDirectory);
        // Create target location folder if not exist
        unzipDestinationDirectory.mkdir();

        // Target folder: the destination path plus the zip's name as processed by
        // MediaFileUtils2.removeExtension. mkdir creates only this last level, and its result is
        // ignored.
        String path = unzipDestinationDirectory.getAbsolutePath() + File.separator + MediaFileUtils2.removeExtension(sourceZipFile.getName());
        File outDir = new File(path);
        outDir.mkdir();
        // Opened read-only, and closed in the finally block even when an entry fails or the path
        // check throws.
        ZipFile zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);
        try {
        int totalEntries = zipFile.size();
        Log.e("ZipManager", "doUnzip: entries Found !!" + totalEntries);

        Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
        if (listener != null) {
            // Fires once per call. Each nested zip's recursive call fires it again on the same
            // listener.
            listener.onStart();
        }
        int entriesProcessed = 0;
        while (zipFileEntries.hasMoreElements()) {
            ZipEntry entry = zipFileEntries.nextElement();
            String currentEntry = entry.getName();
            Log.i("ZipManager", "[doUnzip] " + currentEntry);
            File destDir = new File(path);
            File entryFile = new File(path, currentEntry);
            // getCanonicalPath collapses "..", so an entry named "../x.txt" resolves outside path
            // and throws RuntimeException. The appended separator also rejects a sibling folder
            // that merely shares the prefix, such as "pack2" beside "pack".
            String destinationParent = entryFile.getCanonicalPath();
            Log.i("ZipManager", "doUnzip getCanonicalPath : " + entryFile.getCanonicalPath());
            if (destinationParent.startsWith(destDir.getCanonicalPath() + File.separator)) {
            } else {
                throw new RuntimeException(entryFile.getCanonicalPath() + " is outside of " +
                        "targetDirectory: " + destinationDirectory);
            }

            // The path is recorded before the entry is written, and nested extraction waits until
            // this archive is fully processed and closed.
            if (currentEntry.endsWith(".zip")) {
                // nested zips are extracted after this one
                zipFiles.add(entryFile.getAbsolutePath());
            }

            File destinationParentDir = entryFile.getParentFile();

            // Creates any missing parent folders, so an entry like "a/b/c.png" can be written even
            // if no directory entries come before it.
            destinationParentDir.mkdirs();
            try {
                if (!entry.isDirectory()) {
                    BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                    BufferedOutputStream dest = null;
                    try {
                        int currentByte;
                        byte[] data = new byte[BUFFER_SIZE];
                        // write the current file to disk
                        FileOutputStream fos = new FileOutputStream(entryFile);
                        dest = new BufferedOutputStream(fos, BUFFER_SIZE);
                        // read and write until last byte is encountered
                        while ((currentByte = is.read(data, 0, BUFFER_SIZE)) != -1) {
                            dest.write(data, 0, currentByte);
                        }
                        Log.e("ZipManager", "unzip:outPath: =>" + entryFile.getAbsolutePath() + "\nFile size: " + entryFile.length() / 1024);
                        dest.flush();
                    } finally {
                        // The nested finally closes the input stream even if closing the output
                        // stream throws.
                        try {
                            if (dest != null) {
                                dest.close();
                            }
                        } finally {
                            is.close();
                        }
                    }
                }
                int currentProgress = 0;
                if (listener != null) {
                    // The value is computed before the increment, so it never reaches 100. With 4
                    // entries the listener sees 0, 25, 50 and 75. The counter only advances when a
                    // listener exists, and an empty archive never enters the loop, so there is no
                    // division by zero.
                    currentProgress = (entriesProcessed++ * 100) / totalEntries;
                    listener.onProgress(currentProgress);
                }
                Log.e("ZipManager", "unzip: PROGRESS::" + currentProgress);
            } catch (IOException ie) {
                ie.printStackTrace();
                // Deletes the partly written file and rethrows. The outer finally then closes the
                // archive, and no nested zips are extracted.
                entryFile.delete();
                throw ie;
            }
        }
        } finally {
            zipFile.close();
        }

        for (String nestedZipPath : zipFiles) {
            Log.i("ZipManager", "doUnzip: ");
            // Each nested zip is extracted into its own parent directory, so "inner.zip" gets a
            // folder beside it. Zips found inside that folder recurse in the same way.
            unzip(nestedZipPath, new File(nestedZipPath).getParent(), listener);
        }

        if (listener != null) {
            Log.i("ZipManager", "doUnzip: " + sourceZipFile.getName());
            // Reports destinationDirectory plus the name cut at its last ".zip". For example,
            // "pack.zip" extracted into "/out" reports "/out/pack".
            listener.onComplete(destinationDirectory + File.separatorChar + sourceZipFile.getName().substring(0, sourceZipFile.getName().lastIndexOf(".zip")));
        }
    }

    /**
     * Optional progress callbacks. Passing null to unzip skips them all, and progress counting is
     * skipped as well.
     */
    public interface UnzipListener {
        public void onStart();

        public void onProgress(int percent);

        public void onComplete(String folderPath);
    }

}
