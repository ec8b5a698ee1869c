/*
 * Makes Robolectric's MediaMetadataRetriever report real values for local files during tests. Each
 * setDataSource override first probes the file with the machine's ffprobe, then hands the source
 * to the base shadow. The probe registers duration in milliseconds, audio and video presence, and
 * frame width and height in the shadow's static metadata table, keyed by the same DataSource. Only
 * a plain path or a file: URI naming an existing regular file is probed; anything else reaches the
 * base shadow with no metadata added here.
 */
package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Test helper: Robolectric's retriever knows no file, so this one reads a real file's length, tracks
 * and frame size with the machine's ffprobe, as a device's retriever would.
 */
@Implements(MediaMetadataRetriever.class)
public class FfprobeRetrieverShadow extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        probe(DataSource.toDataSource(path), path);
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        // Only file: URIs yield a path; content: and other schemes pass null, so probe returns at
        // once for them.
        probe(DataSource.toDataSource(context, uri), "file".equals(uri.getScheme()) ? uri.getPath() : null);
        super.setDataSource(context, uri);
    }

    private static void probe(DataSource source, String path) {
        if (path == null || !new File(path).isFile()) {
            return;
        }
        // The reset clears the shadow's static tables for every source, not only this one, so
        // values added earlier in the test for other files are dropped too.
        ShadowMediaMetadataRetriever.reset(); // a file may have been rewritten since it was last read
        try {
            // default=nw=1 prints bare key=value lines without section wrappers, and stderr is
            // merged into the same stream, so error text reaches the loop and is skipped when it
            // has no '='.
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=codec_type,width,height", "-of", "default=nw=1", path)
                    .redirectErrorStream(true).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = in.readLine()) != null; ) {
                // The limit of 2 keeps any later '=' inside the value.
                String[] kv = line.split("=", 2);
                // Unknown values come back as N/A and are skipped, so that key stays unset rather
                // than holding text.
                if (kv.length < 2 || kv[1].equals("N/A")) {
                    continue;
                }
                switch (kv[0]) {
                    case "duration":
                        // Seconds become whole milliseconds, e.g. 1.2345 becomes 1234.5 and rounds
                        // to 1235.
                        put(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                                String.valueOf(Math.round(Double.parseDouble(kv[1]) * 1000)));
                        break;
                    case "codec_type":
                        // Any codec_type other than audio sets the video key.
                        put(source, kv[1].equals("audio") ? MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO
                                : MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                        break;
                    case "width":
                        put(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, kv[1]);
                        break;
                    case "height":
                        put(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, kv[1]);
                        break;
                }
            }
            // The output is read to its end before waiting, so the child never blocks on a full
            // pipe; the exit code is not checked.
            p.waitFor();
        } catch (Exception e) {
            // Failures such as ffprobe missing from the PATH become unchecked and fail the test
            // that opened the retriever.
            throw new RuntimeException(e);
        }
    }

    private static void put(DataSource source, int key, String value) {
        ShadowMediaMetadataRetriever.addMetadata(source, key, value);
    }
}
