// Stand-in for exomedia's VideoView (com.devbrackets.android.exomedia, a video renderer view). Plain
// stand-in: it draws nothing; it takes the source, reports it prepared (with the size the file gives, when
// it can be read) on the main thread, and keeps the play state the callers ask for.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnVideoSizeChangedListener;

public class VideoView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnVideoSizeChangedListener sizeListener;
    private Uri source;
    private boolean playing;
    private float volume = 1f;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored in this stub, as are the next two setters; exomedia's VideoView applies repeat mode,
     * scale type and aspect-ratio measuring to its player and view.
     */
    public void setRepeatMode(int repeatMode) {
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnVideoSizedChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /** Listeners set right after this call still hear the answer, which is posted. */
    public void setVideoURI(final Uri uri) {
        source = uri;
        playing = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uri != source) {
                    return;
                }
                // If the size can't be read, the error listener hears it and onPrepared still
                // follows in this stub, unlike exomedia, where a source that fails does not report
                // prepared.
                int[] size = readSize(uri);
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (size != null && sizeListener != null) {
                    // The pixel aspect ratio is fixed at 1 in this stub rather than taken from the
                    // stream.
                    sizeListener.onVideoSizeChanged(size[0], size[1], 1f);
                }
            }
        });
    }

    private int[] readSize(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(getContext(), uri);
            }
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (w != null && h != null) {
                return new int[]{Integer.parseInt(w), Integer.parseInt(h)};
            }
        } catch (RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Only a flag in this stub: nothing is decoded or drawn, so playback never advances or ends.
     */
    public void start() {
        playing = source != null;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Starts the current source again from its beginning; false when there is none. */
    public boolean restart() {
        playing = source != null;
        return playing;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void reset() {
        playing = false;
        source = null;
    }

    public void release() {
        reset();
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
