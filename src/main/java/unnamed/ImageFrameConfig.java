package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ui.videoeditor.preview_imageframe.ImageFrameCustomView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the rendered frames of a folder into a view, as the exported video shows them: the
 * transition frames at the frame rate, and each image's still (every
 * round(SlideShowUtility.defaultFrameRate)-th frame, and the last) for the delay time. The listener
 * hears the 1-based number of each frame shown, so 1 starts every pass. isRunning is true from the
 * start until stop() or the end of a playback that does not loop.
 */
public class ImageFrameConfig {

    private static final Pattern NUMBER = Pattern.compile("(\\d+)");

    public boolean isRunning;
    private final String directory;
    private final float frameRate;
    private final float delayTime;
    private final int width;
    private final int height;
    private final boolean loop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageFrameCustomView.IndexChangeListener listener;

    private ImageFrameConfig(Builder builder) {
        directory = builder.directory;
        frameRate = builder.frameRate;
        delayTime = builder.delayTime;
        width = builder.width;
        height = builder.height;
        loop = builder.loop;
    }

    /** Starts showing the frames in view from the first; nothing plays if the folder has none. */
    public void play(ImageView view, ImageFrameCustomView.IndexChangeListener listener) {
        this.listener = listener;
        File[] files = new File(directory).listFiles();
        ArrayList<File> frames = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) frames.add(file);
            }
        }
        if (frames.isEmpty()) return;
        // Frame files are numbered; the number, not the name, gives the order.
        Collections.sort(frames, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int order = Long.compare(number(a), number(b));
                return order != 0 ? order : a.getName().compareTo(b.getName());
            }
        });
        isRunning = true;
        showFrame(view, frames, 0);
    }

    /** Stops the playback where it is; the listener hears onPlayStop. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        boolean wasRunning = isRunning;
        isRunning = false;
        if (wasRunning && listener != null) {
            listener.onPlayStop();
        }
    }

    private void showFrame(final ImageView view, final ArrayList<File> frames, final int position) {
        if (!isRunning) return;
        Bitmap bitmap = decode(frames.get(position).getAbsolutePath());
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onIndexChange(position + 1);
        }
        if (!isRunning) return;
        int next = position + 1;
        if (next >= frames.size()) {
            if (!loop) {
                stop();
                return;
            }
            next = 0;
        }
        final int nextPosition = next;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFrame(view, frames, nextPosition);
            }
        }, durationMillis(position, frames.size()));
    }

    private long durationMillis(int position, int count) {
        int step = Math.round(SlideShowUtility.defaultFrameRate);
        boolean still = (step > 0 && position % step == 0) || position == count - 1;
        if (still) {
            return (long) (delayTime * 1000f);
        }
        return frameRate > 0 ? (long) (1000f / frameRate) : 0L;
    }

    /** Decodes a frame, scaled down by powers of two to fit width by height when both are set. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    private static long number(File file) {
        Matcher matcher = NUMBER.matcher(file.getName());
        long last = -1;
        while (matcher.find()) {
            try {
                last = Long.parseLong(matcher.group(1));
            } catch (NumberFormatException e) {
                last = Long.MAX_VALUE;
            }
        }
        return last;
    }

    public static class Builder {
        private final String directory;
        private float frameRate = SlideShowUtility.defaultFrameRate;
        private float delayTime = SlideShowUtility.defaultDelayTime;
        private int width;
        private int height;
        private boolean loop;

        public Builder(String directory) {
            this.directory = directory;
        }

        /** Transition frames per second. */
        public Builder setFrameRate(float frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        /** Seconds each image's still is shown. */
        public Builder setDelayTime(float delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public ImageFrameConfig build() {
            return new ImageFrameConfig(this);
        }
    }
}
