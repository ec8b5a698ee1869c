package com.ui.videoeditor.preview_imageframe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.ImageFrameConfig;

/**
 * The editor's preview: shows the rendered frames that an ImageFrameConfig plays.
 */
public class ImageFrameCustomView extends AppCompatImageView {

    /** Hears the 1-based number of each frame shown, and the end of the playback. */
    public interface IndexChangeListener {
        void onIndexChange(int index);

        void onPlayStop();
    }

    private ImageFrameConfig config;

    public ImageFrameCustomView(Context context) {
        super(context);
    }

    public ImageFrameCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays config's frames from the first, stopping the playback started before. */
    public void start(ImageFrameConfig config, IndexChangeListener listener) {
        if (this.config != null && this.config != config) {
            this.config.stop();
        }
        this.config = config;
        config.play(this, listener);
    }
}
