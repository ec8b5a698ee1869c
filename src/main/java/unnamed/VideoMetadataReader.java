/*
 * Opens a MediaMetadataRetriever on an existing file path and exposes its representative frame and
 * its duration metadata; release frees the retriever.
 */
package unnamed;

import java.io.IOException;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public class VideoMetadataReader {

    private MediaMetadataRetriever retriever;
    private long durationMillis = 0;

    /**
     * A blank path or a missing file raises a RuntimeException that is caught and printed, so the
     * object is still constructed, with retriever left null.
     */
    public VideoMetadataReader(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                throw new RuntimeException("path must be not null !");
            }
            File file = new File(path);
            if (!file.exists()) {
                throw new RuntimeException("path file   not exists !");
            }
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getFrame() {
        return retriever.getFrameAtTime();
    }

    /**
     * Returns the raw duration text, in milliseconds, as the retriever gives it, and sets
     * durationMillis to its parsed value, or to 0 when the text is empty.
     */
    public String getDurationText() {
        String durationText = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        durationMillis = TextUtils.isEmpty(durationText) ? 0 : Long.valueOf(durationText);
        return durationText;
    }

    public void release() throws IOException {
        if (retriever != null) {
            retriever.release();
        }
    }
}
