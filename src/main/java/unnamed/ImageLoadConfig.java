/*
 * Holds image-loading settings (loader, context, width, height, corner radius) that are fixed when
 * the fluent Builder's build copies them into a new ImageLoadConfig.
 */
package unnamed;

import android.content.Context;

public class ImageLoadConfig {


    public Context getContext() {
        return context;
    }

    private int radius;
    private int width;
    private int height;


    private ImageLoader imageLoader;
    private Context context;

    private ImageLoadConfig(Builder builder) {
        this.imageLoader = builder.imageLoader;
        this.context = builder.context;
        this.width = builder.width;
        this.height = builder.height;
        this.radius = builder.radius;
    }

    public static class Builder {

        /**
         * Ints that are never set stay 0 and references stay null; build does no checks, so those
         * defaults pass through.
         */
        private int radius, width, height;
        private ImageLoader imageLoader;
        private Context context;


        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            this.imageLoader=imageLoader;
            return this;
        }

        public Builder setWidth(int width) {
            this.width=width;
            return this;
        }
        public Builder setHeight(int height) {
            this.height=height;
            return this;
        }



        public Builder setRadius(int radius) {
            this.radius=radius;
            return this;
        }

        public ImageLoadConfig build() {
            // Each call makes a new config from the builder's values at that moment, so the
            // builder can be changed and reused.
            return new ImageLoadConfig(this);
        }

    }
}
