/*
 * Declares the image loading operations the app uses, all in Glide's types: string, resource id or
 * Uri sources, with optional listener, size, priority, memory-cache and target choices.
 * GlideImageLoader implements it, and its overloads that take both a view and a target use the
 * view whenever it is non-null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images into views. A null view loads the image without showing it, and the listener
 * receives the drawable.
 */
public interface ImageLoader {

    void load(ImageView imageView, String url, RequestListener<Drawable> listener);

    void load(String url, RequestListener<Drawable> listener);

    /**
     * Loads only into the target; no view is involved.
     */
    void load(String url, RequestListener<Drawable> listener, SimpleTarget<Drawable> target, boolean skipMemoryCache,
              Priority priority);

    /**
     * width and height are pixels that replace the view's size when decoding.
     */
    void load(ImageView imageView, String url, RequestListener<Drawable> listener, int width, int height, Priority priority);

    void load(ImageView imageView, int resId);

    void load(ImageView imageView, int resId, RequestListener<Drawable> listener);

    void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener);

    /**
     * true skips Glide's memory cache for this load.
     */
    void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener, boolean skipMemoryCache);

    void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener, Priority priority);

    void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener, int width, int height,
                   Priority priority);

    /**
     * The target receives the drawable only when imageView is null.
     */
    void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener, SimpleTarget<Drawable> target,
                   Priority priority);

    void loadImage(String url, RequestListener<Drawable> listener, SimpleTarget<Drawable> target, boolean skipMemoryCache,
                   Priority priority);

    /**
     * Loads the image as a bitmap into the target.
     */
    void loadImage(ImageView imageView, String url, RequestListener<Bitmap> listener, SimpleTarget<Bitmap> target);

    void loadImage(ImageView imageView, Uri uri);

    void loadImage(ImageView imageView, int resId);

    void clear(ImageView imageView);

    /**
     * Has the same effect as clear in GlideImageLoader.
     */
    void clearImage(ImageView imageView);
}
