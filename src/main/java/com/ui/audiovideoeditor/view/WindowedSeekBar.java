/*
 * Draws a two-thumb range selector as an image view: a gradient band runs from the left icon to
 * the right icon, and touches or the setter methods move the pixel positions of the two thumbs.
 * Dragging a thumb moves only that thumb, while a horizontal drag between the thumbs slides both
 * together. Each move is clamped to the track and to a minimum gap set by setMinRange. After each
 * change the view redraws and, if a RangeChangeListener is set, converts the thumb positions to
 * track percentages and reports them with the touch state. Every bound and percentage is derived
 * from the width passed to setViewWidth rather than from measurement.
 */
package com.ui.audiovideoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.digitalmarketing.slideshowmakes.R;

/**
 * Thumb positions are pixels. leftThumbX is the right edge of the left icon and rightThumbX is the
 * left edge of the right icon, so the usable track runs from leftIcon width to getViewWidth() minus
 * rightIcon width.
 */
public class WindowedSeekBar extends androidx.appcompat.widget.AppCompatImageView {

    private String className = getClass().getSimpleName();
    /**
     * Optional; while it is null the percentages are not recomputed and no callbacks fire.
     */
    private RangeChangeListener listener;
    /**
     * Percent positions of the thumbs on the track, refreshed only by updatePercents, so they are
     * stale while no listener is set; the window drag reads them to stop at the ends.
     */
    private int leftPercent;
    private int rightPercent;
    private int leftThumbX;
    private int rightThumbX;
    // 0 = none, 1 = left thumb, 2 = right thumb
    private int dragMode;
    // 0 = down, 1 = moving, 2 = released/cancelled
    int touchState = 3;

    private Bitmap leftIcon;
    private Bitmap rightIcon;
    private Paint paint = new Paint();
    /**
     * Minimum pixel distance between the thumbs, set from a track percentage by setMinRange; zero
     * until then.
     */
    private int minGap = 0;
    /**
     * Distance between the finger and the grabbed thumb's edge at ACTION_DOWN, so the thumb keeps
     * that distance while dragged instead of jumping under the finger.
     */
    private int touchOffset;
    /**
     * Width used for all bounds and percentages; it comes from setViewWidth, not from layout.
     */
    public int viewWidth = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Grows the height to fit the icons, sets the layout width to viewWidth, and resets the
     * thumbs: left to the track start, right to half the view width. For viewWidth 1000 and 50 px
     * icons, leftThumbX becomes 50 and rightThumbX 500.
     */
    private void updateLayout() {
        if (leftIcon.getHeight() > getHeight()) {
            getLayoutParams().height = leftIcon.getHeight();
        }
        getLayoutParams().width = getViewWidth();
        leftThumbX = leftIcon.getWidth();
        rightThumbX = getViewWidth() / 2;
        invalidate();
    }

    /**
     * The two icons decoded here set the track insets and the drawing height.
     */
    public WindowedSeekBar(Context context, AttributeSet att) {
        super(context, att);
        leftIcon = BitmapFactory.decodeResource(getResources(), R.drawable.iconleft);
        rightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.iconright);
    }

    public void setSeekBarChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The band runs from the left icon's left edge to the right icon's right edge, so it lies
     * under both icons, which are drawn over it afterwards.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint midPaint = new Paint();
        midPaint.setShader(new LinearGradient(90, 0, 0, leftIcon.getHeight(), Color.parseColor("#22f1c6"), Color.parseColor("#ffffff"), Shader.TileMode.MIRROR));
        midPaint.setAntiAlias(true);
        canvas.drawRect(new Rect(leftThumbX - leftIcon.getWidth(), 0, rightThumbX + rightIcon.getWidth(), leftIcon.getHeight()), midPaint);
        canvas.drawBitmap(leftIcon, leftThumbX - leftIcon.getWidth(), 0, paint);
        canvas.drawBitmap(rightIcon, rightThumbX, 0, paint);
        invalidate();

    }

    /**
     * Point where the last window drag step was applied; deltaX and deltaY are measured from it.
     */
    float touchStartX;
    float touchStartY;
    float deltaX;
    float deltaY;

    /**
     * Returns true for every event so the view keeps receiving the move and up events of a
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press on the left icon, from its left edge to leftThumbX, grabs the left
                // thumb, and a press starting at rightThumbX grabs the right one; elsewhere
                // dragMode keeps its current value.
                if (x >= (leftThumbX - leftIcon.getWidth()) && x <= leftThumbX) {
                    dragMode = 1;
                    // The offset is zero or negative here: with leftThumbX 100 and a press at 80
                    // it is -20, so a move to 130 puts leftThumbX at 150.
                    touchOffset = x - leftThumbX;
                } else if (x >= rightThumbX && x <= rightThumbX + leftIcon.getWidth()) {
                    dragMode = 2;
                    touchOffset = rightThumbX - x;
                }
                // Recorded on every press so a later window drag measures from here.
                touchStartX = event.getX();
                touchStartY = event.getY();
                touchState = 0;
                break;
            // Ends any thumb drag and reports the release before the range callback at the end of
            // the method.
            case MotionEvent.ACTION_UP:
                dragMode = 0;
                touchState = 2;
                if (listener != null) {
                    listener.onStateChanged(touchState);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                touchState = 2;
                if (listener != null) {
                    listener.onStateChanged(touchState);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 1) {
                    leftThumbX = x - touchOffset;
                    if (leftThumbX < leftIcon.getWidth()) {
                        leftThumbX = leftIcon.getWidth();
                    }
                } else if (dragMode == 2) {
                    rightThumbX = x + touchOffset;
                } else {
                    // Window drag, only while the finger lies between the thumbs.
                    if (x > leftThumbX && x < rightThumbX) {
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();

                        // Calculate the distance moved
                        this.deltaX = moveX - this.touchStartX;
                        this.deltaY = moveY - this.touchStartY;

                        // Horizontal drag between the thumbs moves the whole window
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            // Moving right stops once rightPercent reaches 100, and moving left
                            // once leftPercent reaches 0; the start point advances only when a
                            // step is applied, so the next delta is measured from the applied
                            // point.
                            if (deltaX > 0) {
                                if (rightPercent < 100) {
                                    leftThumbX = (int) (leftThumbX + deltaX);
                                    rightThumbX = (int) (rightThumbX + deltaX);
                                    this.touchStartX = moveX;
                                    this.touchStartY = moveY;
                                    // Same clamps as a right-thumb drag: right thumb within the
                                    // track, then the left thumb pushed back to keep minGap.
                                    if (rightThumbX > getViewWidth() - rightIcon.getWidth()) {
                                        rightThumbX = getViewWidth() - rightIcon.getWidth();
                                    }
                                    if (rightThumbX <= leftIcon.getWidth() + 1 + minGap) {
                                        rightThumbX = leftIcon.getWidth() + 1 + minGap;
                                    }
                                    if (rightThumbX <= leftThumbX + minGap) {
                                        leftThumbX = rightThumbX - 1 - minGap;
                                    }

                                }
                            } else {
                                if (leftPercent > 0) {
                                    leftThumbX = (int) (leftThumbX + deltaX);
                                    rightThumbX = (int) (rightThumbX + deltaX);
                                    this.touchStartX = moveX;
                                    this.touchStartY = moveY;
                                    // Same clamps as a left-thumb drag: left thumb within the
                                    // track, then the right thumb pushed forward to keep minGap.
                                    if (leftThumbX < leftIcon.getWidth()) {
                                        leftThumbX = leftIcon.getWidth();
                                    }
                                    if (leftThumbX >= getViewWidth() - (rightIcon.getWidth() + minGap)) {
                                        leftThumbX = getViewWidth() - (rightIcon.getWidth() + minGap);
                                    }
                                    if (leftThumbX > rightThumbX - minGap) {
                                        rightThumbX = leftThumbX + 1 + minGap;
                                    }

                                }
                            }
                        }
                    }
                }

                touchState = 1;

                break;
        }
        // Repeats the bounds after each event of a thumb drag: the dragged thumb stays on the
        // track and the other one is pushed to stay minGap + 1 pixels away.
        if (dragMode == 2) {
            if (rightThumbX > getViewWidth() - rightIcon.getWidth()) {
                rightThumbX = getViewWidth() - rightIcon.getWidth();
            }
            if (rightThumbX <= leftIcon.getWidth() + 1 + minGap) {
                rightThumbX = leftIcon.getWidth() + 1 + minGap;
            }
            // Example: minGap 90, rightThumbX 300 and leftThumbX 250 give 300 <= 340, so
            // leftThumbX becomes 300 - 1 - 90 = 209.
            if (rightThumbX <= leftThumbX + minGap) {
                leftThumbX = rightThumbX - 1 - minGap;
            }
        } else if (dragMode == 1) {
            if (leftThumbX < leftIcon.getWidth()) {
                leftThumbX = leftIcon.getWidth();
            }
            if (leftThumbX >= getViewWidth() - (rightIcon.getWidth() + minGap)) {
                leftThumbX = getViewWidth() - (rightIcon.getWidth() + minGap);
            }
            if (leftThumbX > rightThumbX - minGap) {
                rightThumbX = leftThumbX + 1 + minGap;
            }
        }
        invalidate();
        // Percentages are recomputed only when a listener exists, and onRangeChanged fires for
        // every event, including down and up.
        if (listener != null) {
            updatePercents();
            listener.onRangeChanged(leftPercent, leftThumbX, rightPercent, rightThumbX, getViewWidth(), touchState);
        }
        return true;
    }

    int rangeWidth;

    /**
     * Converts thumb pixels to whole percentages of the track between the icons, and integer
     * division truncates. For viewWidth 1000 and 50 px icons, rangeWidth is 900; leftThumbX 275
     * gives 25 and rightThumbX 950 gives 100. If viewWidth equals the two icon widths together,
     * rangeWidth is zero and the division throws ArithmeticException.
     */
    private void updatePercents() {
        int rangeWidth = getViewWidth() - (leftIcon.getWidth() + rightIcon.getWidth());
        leftPercent = ((leftThumbX - leftIcon.getWidth()) * 100) / (rangeWidth);
        rightPercent = ((rightThumbX - leftIcon.getWidth()) * 100) / (rangeWidth);

    }

    /**
     * progress is a percent of the track: 10 on a 900 px track gives minGap 90. Both thumbs are
     * then re-clamped, the right one first and then the left, and the listener is told.
     */
    public void setMinRange(double progress) {
        rangeWidth = getViewWidth() - (leftIcon.getWidth() + rightIcon.getWidth());
        minGap = (int) (rangeWidth * progress / 100);
        if (rightThumbX > getViewWidth() - rightIcon.getWidth()) {
            rightThumbX = getViewWidth() - rightIcon.getWidth();
        }
        if (rightThumbX <= leftIcon.getWidth() + 1 + minGap) {
            rightThumbX = leftIcon.getWidth() + 1 + minGap;
        }
        if (rightThumbX <= leftThumbX + minGap) {
            leftThumbX = rightThumbX - 1 - minGap;
        }
        if (leftThumbX < leftIcon.getWidth()) {
            leftThumbX = leftIcon.getWidth();
        }
        if (leftThumbX >= getViewWidth() - (rightIcon.getWidth() + minGap)) {
            leftThumbX = getViewWidth() - (rightIcon.getWidth() + minGap);
        }
        if (leftThumbX > rightThumbX - minGap) {
            rightThumbX = leftThumbX + 1 + minGap;
        }

        invalidate();
        if (listener != null) {
            updatePercents();
            listener.onRangeChanged(leftPercent, leftThumbX, rightPercent, rightThumbX, getViewWidth(), touchState);
        }
    }

    /**
     * Maps a percent to a pixel position offset by the left icon width. A value below 100 is first
     * raised by one: 49 on a 900 px track with 50 px icons becomes 50, giving 450 + 50 = 500. A
     * value of 100 is left unchanged and gives 950, the track end.
     */
    public void setRightThumb(double progress) {
        if (progress < 100d) {
            progress = progress + 1d;
        }

        rangeWidth = getViewWidth() - (leftIcon.getWidth() + rightIcon.getWidth());

        rightThumbX = (int) (rangeWidth * progress / 100);
        rightThumbX = rightThumbX + leftIcon.getWidth();


        if (rightThumbX > getViewWidth() - rightIcon.getWidth()) {
            rightThumbX = getViewWidth() - rightIcon.getWidth();
        }
        if (rightThumbX <= leftIcon.getWidth() + 1 + minGap) {
            rightThumbX = leftIcon.getWidth() + 1 + minGap;
        }
        if (rightThumbX <= leftThumbX + minGap) {
            leftThumbX = rightThumbX - 1 - minGap;
        }

        invalidate();
        if (listener != null) {
            updatePercents();
            listener.onRangeChanged(leftPercent, leftThumbX, rightPercent, rightThumbX, getViewWidth(), touchState);
        }
    }

    /**
     * Also raises a percent below 100 by one, but adds no left icon offset: 49 becomes 50 and
     * gives pixel 450. Small results are lifted to the icon width by the lower clamp.
     */
    public void setLeftThumb(double progress) {
        if (progress < 100d) {
            progress = progress + 1d;
        }
        rangeWidth = getViewWidth() - (leftIcon.getWidth() + rightIcon.getWidth());
        leftThumbX = (int) (rangeWidth * progress / 100);

        if (leftThumbX < leftIcon.getWidth()) {
            leftThumbX = leftIcon.getWidth();
        }
        if (leftThumbX >= getViewWidth() - (rightIcon.getWidth() + minGap)) {
            leftThumbX = getViewWidth() - (rightIcon.getWidth() + minGap);
        }
        if (leftThumbX > rightThumbX - minGap) {
            rightThumbX = leftThumbX + 1 + minGap;
        }
        invalidate();
        if (listener != null) {
            updatePercents();
            listener.onRangeChanged(leftPercent, leftThumbX, rightPercent, rightThumbX, getViewWidth(), touchState);
        }
    }

    /**
     * onRangeChanged carries both percentages, both pixel positions, the width they relate to and
     * touchState; onStateChanged fires only on up and cancel, with state 2.
     */
    public interface RangeChangeListener {
        void onRangeChanged(int percentLeft, int leftThumb, int percentRight, int rightThumb, int width, int touchState);

        void onStateChanged(int state);
    }

    /**
     * Every later bound and percentage uses this value, so it needs setting before refresh, the
     * thumb setters or any touch.
     */
    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Applies viewWidth to the layout and resets both thumbs through updateLayout.
     */
    public void refresh() {
        updateLayout();
    }
}
