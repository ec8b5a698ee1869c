package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

/**
 * A seek bar that snaps to a fixed set of choices, with one label per choice above it. The
 * progress is the index of the chosen label.
 */
public class SeekbarWithIntervals extends LinearLayout {
    private final LinearLayout labelRow;
    private final SeekBar seekBar;

    public SeekbarWithIntervals(Context context) {
        this(context, null);
    }

    public SeekbarWithIntervals(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labelRow = new LinearLayout(context);
        labelRow.setOrientation(HORIZONTAL);
        addView(labelRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** One label per choice, evenly spread; the bar then runs from 0 to the last index. */
    public void setIntervals(List<String> intervals) {
        labelRow.removeAllViews();
        for (int i = 0; i < intervals.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(intervals.get(i));
            label.setGravity(i == 0 ? Gravity.START : i == intervals.size() - 1 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
            labelRow.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        seekBar.setMax(Math.max(intervals.size() - 1, 0));
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
