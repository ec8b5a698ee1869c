package com.ui.obgallarylib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A photo cell of the picker grid, as tall as it is wide: the photo (set by the adapter), a badge
 * with the pick count and a remove button above it, both hidden until the photo is picked.
 */
public class SquareRelativeLayout extends RelativeLayout {
    public ImageView photoView;
    public TextView countView;
    public ImageView removeButton;

    public SquareRelativeLayout(Context context) {
        super(context);
        addBadges(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addBadges(context);
    }

    private void addBadges(Context context) {
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        countView = new TextView(context);
        countView.setGravity(Gravity.CENTER);
        countView.setTextColor(Color.WHITE);
        countView.setBackgroundColor(Color.parseColor("#1E88E5"));
        countView.setVisibility(GONE);
        LayoutParams countParams = new LayoutParams(size, size);
        countParams.addRule(CENTER_IN_PARENT);
        addView(countView, countParams);

        removeButton = new ImageView(context);
        removeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        removeButton.setVisibility(GONE);
        LayoutParams removeParams = new LayoutParams(size, size);
        removeParams.addRule(ALIGN_PARENT_TOP);
        removeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(removeButton, removeParams);
    }

    /** Puts the photo under the badges, filling the cell. */
    public void setPhotoView(ImageView photoView) {
        if (this.photoView != null) {
            removeView(this.photoView);
        }
        this.photoView = photoView;
        addView(photoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
