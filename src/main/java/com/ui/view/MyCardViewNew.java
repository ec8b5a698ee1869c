package com.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

/**
 * The card that holds the editor's or the video preview's layers, at the card's aspect ratio. If
 * drawing its layers fails (a recycled or too large bitmap, for example), it tells its listener
 * once, so the host can offer to restart the screen.
 */
public class MyCardViewNew extends MyCardView {

    /** Told when the card could not be drawn. */
    public interface CardViewListener {
        void onRestartActivity();
    }

    private CardViewListener listener;
    private boolean failed = false;

    public MyCardViewNew(Context context) {
        super(context);
    }

    public MyCardViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRestartActivity(CardViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable t) {
            Log.e("MyCardViewNew", "dispatchDraw failed", t);
            if (!failed && listener != null) {
                failed = true;
                listener.onRestartActivity();
            }
        }
    }
}
