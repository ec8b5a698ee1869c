/*
 * A RecyclerView that lays its items out in a grid, choosing the number of columns from the
 * measured width and a fixed column width given in XML. The constructor installs a one-span
 * GridLayoutManager, and each onMeasure resets its span count when a column width is known. It
 * also fills the row and column fields that a GridLayoutAnimationController needs, so grid layout
 * animations can stagger children by position.
 */
package com.talrono.obshapecrop.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ObCShapeAutofitRecyclerView extends RecyclerView {
    private GridLayoutManager gridLayoutManager;
    /**
     * -1 marks that no column width was given; onMeasure then leaves the span count at 1.
     */
    private int columnWidth = -1;

    public ObCShapeAutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }


    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.columnWidth
            });
            // Index 0 is the only attribute requested above; if it is absent the default -1 is
            // kept.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Integer division drops the remainder, e.g. width 1080 and column width 300 give 3
            // spans; a view narrower than one column is clamped to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            gridLayoutManager.setSpanCount(spanCount);
        }
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            // Existing parameters on the child are reused; new ones are created only when none are
            // attached.
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Ceiling division: 7 items in 3 columns give 3 rows.
            animationParams.rowsCount = (count + columns - 1) / columns;

            // Row and column are counted back from the last item
            final int invertedIndex = count - 1 - index;
            // With 7 items and 3 columns, index 6 gives inverted 0, column 2, row 2; index 0 gives
            // inverted 6, column 2, row 0.
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            // Without an adapter or a grid manager, the default ViewGroup parameters are used.
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
