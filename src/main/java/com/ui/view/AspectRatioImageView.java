/*
 * Sizes an image so its height follows its width. Measuring takes the width the parent offers and
 * forces the height from it, and setAspectRatio stores a new ratio and asks for a new layout.
 */
package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/** An image whose height is its width times the given ratio (height / width). */
public class AspectRatioImageView extends AppCompatImageView {

    private float ratio = 1f;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec becomes EXACTLY round(width × ratio), whatever the parent asked; e.g.
        // width 600 and ratio 1.5 give height 900.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Math.round(width * ratio), View.MeasureSpec.EXACTLY));
    }
}
