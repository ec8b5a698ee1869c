package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** The template preview's card: a MyCardView, sized by the ratio it is given. */
public class AspectRatioCardView extends MyCardView {

    public AspectRatioCardView(Context context) {
        super(context);
    }

    public AspectRatioCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
