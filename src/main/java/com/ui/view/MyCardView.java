/*
 * Keeps a card at a width-to-height ratio, as large as the parent's space allows.
 * setCollageViewRatio stores a valid ratio and requests a layout, and onMeasure fits the largest
 * box of that ratio into the offered size.
 */
package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * A card that keeps the aspect ratio it is given (width / height), as large as its space allows.
 */
public class MyCardView extends CardView {

    private float ratio = 1f;

    public MyCardView(Context context) {
        super(context);
    }

    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float ratio, float width, float height) {
        setCollageViewRatio(ratio);
    }

    public void setCollageViewRatio(float ratio) {
        // Zero, negative, infinite and NaN ratios are ignored, so the divisions in onMeasure stay
        // finite.
        if (ratio > 0 && !Float.isInfinite(ratio)) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // With an UNSPECIFIED height, or when width / ratio fits, the height follows the width;
        // otherwise the width follows the height. E.g. ratio 2 in 1000 × 800 gives 1000 × 500, and
        // ratio 0.5 gives 400 × 800.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED || width / ratio <= height) {
            height = Math.round(width / ratio);
        } else {
            width = Math.round(height * ratio);
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
