/*
 * Implements ImageLoader on Glide: each overload builds a request with request(), which passes web
 * URLs through RequestQueueManager.resolveUrl, adds whatever listener, size, priority or cache
 * option it is given, and hands the result to into(). into() loads into the view when there is one
 * and otherwise into an empty target, so that only the listener receives the drawable. Several
 * overloads just forward to another one with the same effect.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The app's ImageLoader on Glide. Web addresses go through RequestQueueManager.resolveUrl first.
 */
public class GlideImageLoader implements ImageLoader {

    /**
     * Every request starts with Glide.with on this context, which ties the request's lifetime to
     * that context.
     */
    private final Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(ImageView imageView, String url, RequestListener<Drawable> listener) {
        into(request(url).listener(listener), imageView);
    }

    @Override
    public void load(String url, RequestListener<Drawable> listener) {
        into(request(url).listener(listener), null);
    }

    @Override
    public void load(String url, RequestListener<Drawable> listener, SimpleTarget<Drawable> target, boolean skipMemoryCache,
                     Priority priority) {
        // Forwards to the loadImage overload with the same arguments, which loads into the target
        // and involves no view.
        loadImage(url, listener, target, skipMemoryCache, priority);
    }

    @Override
    public void load(ImageView imageView, String url, RequestListener<Drawable> listener, int width, int height,
                     Priority priority) {
        // override fixes the decoded size in pixels instead of using the view's measured size.
        into(request(url).listener(listener).override(width, height).priority(priority), imageView);
    }

    @Override
    public void load(ImageView imageView, int resId) {
        // Resource ids skip resolveUrl, which applies only to strings.
        into(Glide.with(context).load(resId), imageView);
    }

    @Override
    public void load(ImageView imageView, int resId, RequestListener<Drawable> listener) {
        into(Glide.with(context).load(resId).listener(listener), imageView);
    }

    @Override
    public void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener) {
        load(imageView, url, listener);
    }

    @Override
    public void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener, boolean skipMemoryCache) {
        // With skipMemoryCache true, Glide does not use its memory cache for this load.
        into(request(url).listener(listener).skipMemoryCache(skipMemoryCache), imageView);
    }

    @Override
    public void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener, Priority priority) {
        into(request(url).listener(listener).priority(priority), imageView);
    }

    @Override
    public void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener, int width, int height,
                          Priority priority) {
        load(imageView, url, listener, width, height, priority);
    }

    @Override
    public void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener, SimpleTarget<Drawable> target,
                          Priority priority) {
        RequestBuilder<Drawable> builder = request(url).listener(listener).priority(priority);
        // A given view takes precedence; the target is used only when the view is null.
        if (imageView != null) {
            builder.into(imageView);
        } else {
            builder.into(target);
        }
    }

    @Override
    public void loadImage(String url, RequestListener<Drawable> listener, SimpleTarget<Drawable> target, boolean skipMemoryCache,
                          Priority priority) {
        request(url).listener(listener).skipMemoryCache(skipMemoryCache).priority(priority).into(target);
    }

    @Override
    public void loadImage(ImageView imageView, String url, RequestListener<Bitmap> listener, SimpleTarget<Bitmap> target) {
        // Decodes as a Bitmap rather than a Drawable and delivers it to the target, after the same
        // URL resolution.
        Glide.with(context).asBitmap().load(resolveUrl(url)).listener(listener).into(target);
    }

    @Override
    public void loadImage(ImageView imageView, Uri uri) {
        // A Uri goes to Glide as it is, without resolveUrl.
        into(Glide.with(context).load(uri), imageView);
    }

    @Override
    public void loadImage(ImageView imageView, int resId) {
        load(imageView, resId);
    }

    @Override
    public void clear(ImageView imageView) {
        // Cancels any pending load for the view and lets Glide free the resource it held.
        Glide.with(context).clear(imageView);
    }

    @Override
    public void clearImage(ImageView imageView) {
        clear(imageView);
    }

    private RequestBuilder<Drawable> request(String url) {
        return Glide.with(context).load(resolveUrl(url));
    }

    private static String resolveUrl(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return RequestQueueManager.resolveUrl(url);
        }
        return url;
    }

    /**
     * Into the view, or, with no view, into a target that only keeps the load going on the main
     * thread so that the listener gets the result.
     */
    private void into(RequestBuilder<Drawable> builder, ImageView imageView) {
        if (imageView != null) {
            builder.into(imageView);
        } else {
            // Neither callback keeps the drawable, so the listener is the only place where a
            // caller can get it.
            builder.into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }
}
