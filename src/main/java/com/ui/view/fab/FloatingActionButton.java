/*
 * An image button drawn on a filled oval, with padding between the oval's edge and its icon.
 */
package com.ui.view.fab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/** A round button with an icon, one entry of a FloatingActionMenu. */
public class FloatingActionButton extends AppCompatImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF1E88E5);
        setBackground(circle);
        // 12 dp of padding on each side, converted to whole pixels; e.g. density 2.625 gives 31.5,
        // rounded to 32.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }
}
