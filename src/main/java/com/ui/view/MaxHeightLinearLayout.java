/*
 * Caps a LinearLayout's height: adjustHeight stores the screen width as the limit and requests a
 * layout, and each later measure lets the layout grow only up to that limit.
 */
package com.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A grid cell that grows with its card but never past the screen's width in height. */
public class MaxHeightLinearLayout extends LinearLayout {

    private int maxHeight;

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void adjustHeight(int screenWidth, Activity activity) {
        maxHeight = screenWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A limit of 0, the start value, leaves the parent's spec as it is. Otherwise the spec
        // becomes AT_MOST the limit even when the parent asked for an exact height; e.g. 1080 lets
        // the content take up to 1080 px.
        if (maxHeight > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
