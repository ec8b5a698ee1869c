package com.ui.view.sticker;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * A picture sticker. Its box is the drawable's own size, or the size given to the constructor;
 * a tint colour is drawn over the picture's shape while colour change is enabled.
 */
public class DrawableSticker extends Sticker {

    private Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this(drawable, Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()));
    }

    public DrawableSticker(Drawable drawable, float width, float height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public DrawableSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(0, 0, Math.round(width), Math.round(height));
        drawable.setAlpha(getAlpha255());
        drawable.setColorFilter(canChangeColor() ? new PorterDuffColorFilter(getColor(), PorterDuff.Mode.SRC_IN) : null);
        drawable.draw(canvas);
        canvas.restore();
    }
}
