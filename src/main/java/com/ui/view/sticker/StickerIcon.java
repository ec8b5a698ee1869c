package com.ui.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A control drawn at one corner of the selected sticker (gravity 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom). Touches that start on it go to its event instead of moving the
 * sticker. Positions and radius are in view pixels.
 */
public class StickerIcon {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    /** What an icon does with the touches that start on it. */
    public interface IconEvent {
        void onActionDown(StickerView stickerView, MotionEvent event);

        void onActionMove(StickerView stickerView, MotionEvent event);

        void onActionUp(StickerView stickerView, MotionEvent event);
    }

    private final Drawable drawable;
    private final int gravity;
    private IconEvent iconEvent;
    private float x;
    private float y;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(IconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public IconEvent getIconEvent() {
        return iconEvent;
    }

    public int getGravity() {
        return gravity;
    }

    void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    boolean contains(float px, float py, float radius) {
        float dx = px - x;
        float dy = py - y;
        return dx * dx + dy * dy <= radius * radius;
    }

    void draw(Canvas canvas, float radius) {
        if (drawable != null) {
            drawable.setBounds(Math.round(x - radius), Math.round(y - radius), Math.round(x + radius), Math.round(y + radius));
            drawable.draw(canvas);
        }
    }
}
