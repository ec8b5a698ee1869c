/*
 * Edits a bitmap in place. The activity loads the image through Glide into an EraserView. It
 * forwards tool choices into the view's mode field and slider values into the static
 * EraserSettings, and on save it writes out the view's working bitmap. EraserView holds two copies
 * of the image: an untouched original, used by restore and reset, and a mutable working copy that
 * every tool writes to. Touch points are mapped into image pixels through the inverse of a
 * fit-and-zoom matrix that the view rebuilds before each draw and each touch.
 */
package com.ui.eraser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.digitalmarketing.slideshowmakes.R;
import com.ui.BusinessCardApplication;

import java.util.ArrayDeque;
import java.util.ArrayList;

import unnamed.EraserListener;
import unnamed.EraserMenuFragment;
import unnamed.EraserSettings;
import unnamed.MediaFileUtils2;
import unnamed.MenuToolListener;
import unnamed.RequestQueueManager;

/**
 * Erases parts of a logo image: by brush (eraser), by similar colour from a touched point (auto),
 * inside a drawn outline (lasso), or paints the original back (restore); zoom mode moves and
 * scales the view. Save writes the result as a PNG and returns its path as "img_path" (request
 * 1422 of the card editor). EraserSettings keeps the sizes between the tool menus.
 */
public class EraserActivity extends AppCompatActivity implements EraserListener, MenuToolListener, View.OnClickListener {

    private static final String TAG = "EraserActivity";
    /**
     * Created in code rather than inflated, and added so it fills the container.
     */
    private EraserView eraserView;
    private FrameLayout eraserContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        eraserContainer = findViewById(R.id.eraserContainer);
        eraserView = new EraserView(this);
        eraserContainer.addView(eraserView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The background choice carries across screens through the static EraserSettings flag.
        eraserContainer.setBackgroundResource(EraserSettings.darkBackground ? R.drawable.er_canvas_background_dark : R.drawable.er_canvas_background);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        // The menu fragment is added only once; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layoutMenu, EraserMenuFragment.newInstance(this).setMenuListener(this))
                    .commit();
        }
        // A missing or empty path closes the screen at once.
        loadImage(getIntent().getStringExtra("img_path"));
    }

    private void loadImage(String path) {
        if (path == null || path.isEmpty()) {
            finish();
            return;
        }
        // The load is asynchronous; until onResourceReady the view has no image, so touches are
        // ignored and save does nothing.
        Glide.with(this).asBitmap().load(RequestQueueManager.resolveUrl(path)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // setImage makes its own copies rather than keeping Glide's bitmap.
                eraserView.setImage(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The screen stays open with nothing to edit.
                Toast.makeText(EraserActivity.this, R.string.err_process_img, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnSave) {
            save();
        }
    }

    private void save() {
        Bitmap result = eraserView.getResult();
        // Null until an image has loaded.
        if (result == null) {
            return;
        }
        // Marks the bitmap as carrying transparency, so erased pixels stay transparent in the PNG.
        result.setHasAlpha(true);
        String path = MediaFileUtils2.saveBitmapInternal(this, result, BusinessCardApplication.appName,
                "erased_" + System.currentTimeMillis() + ".png", Bitmap.CompressFormat.PNG);
        // A null path counts as a failed save, and the screen stays open.
        if (path == null) {
            Toast.makeText(this, R.string.err_process_img, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("img_path", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // EraserListener

    @Override
    public void onSizeChanged(int size) {
        // The same slider sets the colour threshold in auto mode and the brush diameter in every
        // other mode.
        if (eraserView.mode == EraserView.AUTO) {
            EraserSettings.threshold = size;
        } else {
            EraserSettings.manualSize = size;
        }
        // Redraws so the brush circle shows the new size.
        eraserView.invalidate();
    }

    @Override
    public void onOffsetChanged(int offset) {
        // The full offset is stored, but touch handling shifts by half of it.
        EraserSettings.cursorOffset = offset;
        eraserView.invalidate();
    }

    @Override
    public void onBackgroundChanged(int resource) {
        EraserSettings.darkBackground = resource == R.drawable.er_canvas_background_dark;
        eraserContainer.setBackgroundResource(resource);
    }

    // MenuToolListener

    @Override
    public void onEraserSelected() {
        // Changing tool only sets the mode read by later touches; the image is left as it is.
        eraserView.mode = EraserView.ERASE;
    }

    @Override
    public void onAutoSelected() {
        eraserView.mode = EraserView.AUTO;
    }

    @Override
    public void onLassoSelected() {
        eraserView.mode = EraserView.LASSO;
    }

    @Override
    public void onRestoreSelected() {
        eraserView.mode = EraserView.RESTORE;
    }

    @Override
    public void onZoomSelected() {
        eraserView.mode = EraserView.ZOOM;
    }

    @Override
    public void onResetSelected() {
        // Restores the original pixels but keeps the current zoom and pan.
        eraserView.reset();
    }

    /**
     * Shows the image fitted into the view; touches act on the image in its own pixels.
     */
    static class EraserView extends View {
        /**
         * Codes are only compared for equality.
         */
        static final int ZOOM = 0, ERASE = 1, RESTORE = 2, AUTO = 4, LASSO = 7;

        /**
         * Starts in zoom mode, so touches move the image until a tool is chosen.
         */
        int mode = ZOOM;
        /**
         * Immutable source for restore and reset.
         */
        private Bitmap original;
        /**
         * Mutable copy that all tools write to and that is saved.
         */
        private Bitmap working;
        /**
         * Image-to-view transform; inverse maps view touches back to image pixels.
         */
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();
        /**
         * Zoom and pan the user adds on top of the fit; kept across reset.
         */
        private float userScale = 1f, userDx = 0f, userDy = 0f;
        private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Outline points, already in image coordinates.
         */
        private final ArrayList<float[]> lasso = new ArrayList<>();
        /**
         * touchX of -1 means no finger is down, which hides the brush circle.
         */
        private float lastX, lastY, touchX = -1, touchY = -1;
        private final ScaleGestureDetector scaleDetector;

        EraserView(Context context) {
            super(context);
            cursorPaint.setStyle(Paint.Style.STROKE);
            cursorPaint.setColor(Color.RED);
            cursorPaint.setStrokeWidth(3f);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Pinch zoom is clamped to between half and eight times the fitted size; e.g.
                    // 7 × 1.5 = 10.5 becomes 8.
                    userScale = Math.max(0.5f, Math.min(8f, userScale * detector.getScaleFactor()));
                    invalidate();
                    return true;
                }
            });
        }

        void setImage(Bitmap bitmap) {
            // The working copy must be mutable because the tools write to it with setPixels.
            original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            working = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            invalidate();
        }

        Bitmap getResult() {
            return working;
        }

        void reset() {
            if (original != null) {
                working = original.copy(Bitmap.Config.ARGB_8888, true);
                invalidate();
            }
        }

        private void updateMatrix() {
            matrix.reset();
            if (working == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // Fit scale keeps the whole image in view: a 1000x500 image in a 500x500 view gives
            // min(0.5, 1.0) = 0.5.
            float fit = Math.min(getWidth() / (float) working.getWidth(), getHeight() / (float) working.getHeight());
            float scale = fit * userScale;
            matrix.postScale(scale, scale);
            // Centres the scaled image, then adds the pan. In the example at userScale 1 the image
            // is 500x250 and sits 125 px from the top.
            matrix.postTranslate((getWidth() - working.getWidth() * scale) / 2f + userDx,
                    (getHeight() - working.getHeight() * scale) / 2f + userDy);
            matrix.invert(inverse);
        }

        /** The image pixel under a view point. */
        private float[] toImage(float x, float y) {
            float[] point = {x, y};
            // Uses the inverse from the last updateMatrix call, so callers refresh the matrix
            // first.
            inverse.mapPoints(point);
            return point;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (working == null) {
                return;
            }
            // Rebuilt every frame so that a view resize, zoom or pan takes effect.
            updateMatrix();
            canvas.drawBitmap(working, matrix, null);
            // The circle is drawn in view pixels at the offset touch point, only for the two brush
            // tools, with a radius of half the brush size.
            if (touchX >= 0 && (mode == ERASE || mode == RESTORE)) {
                canvas.drawCircle(touchX, touchY, EraserSettings.manualSize / 2f, cursorPaint);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (working == null) {
                return false;
            }
            // Refreshed so the touch mapping matches the current size, zoom and pan.
            updateMatrix();
            float x = event.getX();
            // The brush works above the finger by the chosen offset, so the finger does not hide it.
            float y = event.getY() - EraserSettings.cursorOffset / 2f;
            if (mode == ZOOM) {
                // Pinches go to the scale detector; a single finger pans by its raw movement since
                // the last event.
                scaleDetector.onTouchEvent(event);
                // The single-pointer check keeps a pinch from also panning.
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                    userDx += event.getX() - lastX;
                    userDy += event.getY() - lastY;
                    invalidate();
                }
                // Zoom stores raw coordinates here, while the tools below store offset ones.
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
            float[] p = toImage(x, y);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = x;
                    touchY = y;
                    if (mode == AUTO) {
                        // Auto erase acts once per touch-down; moves do nothing in this mode.
                        autoErase((int) p[0], (int) p[1]);
                    } else if (mode == LASSO) {
                        lasso.clear();
                        lasso.add(p);
                    } else {
                        // A tap erases a dot, because the stroke has zero length.
                        brush(p[0], p[1], p[0], p[1]);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = x;
                    touchY = y;
                    if (mode == LASSO) {
                        lasso.add(p);
                    } else if (mode != AUTO) {
                        // The previous point is mapped again and joined to this one by a segment,
                        // so fast moves leave no gaps.
                        float[] last = toImage(lastX, lastY);
                        brush(last[0], last[1], p[0], p[1]);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Hides the brush circle.
                    touchX = -1;
                    if (mode == LASSO) {
                        lasso.add(p);
                        // The outline is closed and applied only on lift or cancel.
                        eraseInsideLasso();
                    }
                    break;
            }
            // Offset position that the next move starts from.
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }

        /**
         * Erases (or, in restore mode, paints back from the original) the pixels within half the
         * brush size of the stroke from one point to the other.
         */
        private void brush(float fromX, float fromY, float toX, float toY) {
            // The brush size is in view pixels; mapping it through the inverse gives image pixels.
            // E.g. size 60 at a view scale of 2 gives a 15-pixel radius. The radius is never below
            // half a pixel.
            float radius = Math.max(0.5f, inverse.mapRadius(EraserSettings.manualSize) / 2f);
            // Bounding box of the stroke, grown by the radius and clamped to the bitmap; the +1 on
            // the far edges keeps the last partly covered pixel.
            int left = Math.max(0, (int) Math.floor(Math.min(fromX, toX) - radius));
            int top = Math.max(0, (int) Math.floor(Math.min(fromY, toY) - radius));
            int right = Math.min(working.getWidth(), (int) Math.ceil(Math.max(fromX, toX) + radius) + 1);
            int bottom = Math.min(working.getHeight(), (int) Math.ceil(Math.max(fromY, toY) + radius) + 1);
            // The stroke lies wholly outside the image.
            if (left >= right || top >= bottom) {
                return;
            }
            int w = right - left, h = bottom - top;
            int[] pixels = new int[w * h];
            int[] source = null;
            working.getPixels(pixels, 0, w, left, top, w, h);
            // Restore reads the same rectangle from the original as its source.
            if (mode == RESTORE) {
                source = new int[w * h];
                original.getPixels(source, 0, w, left, top, w, h);
            }
            float dx = toX - fromX, dy = toY - fromY;
            float lengthSq = dx * dx + dy * dy;
            for (int py = 0; py < h; py++) {
                for (int px = 0; px < w; px++) {
                    float cx = left + px + 0.5f, cy = top + py + 0.5f;
                    // t projects the pixel centre onto the segment, clamped to its ends, so the
                    // distance below is to the nearest point of the stroke; a zero-length stroke
                    // measures to its single point.
                    float t = lengthSq == 0 ? 0 : Math.max(0, Math.min(1, ((cx - fromX) * dx + (cy - fromY) * dy) / lengthSq));
                    float ex = cx - (fromX + t * dx), ey = cy - (fromY + t * dy);
                    // Example: with radius 15, a centre 9 and 12 away from the nearest point gives
                    // 81 + 144 = 225, exactly on the edge and included.
                    if (ex * ex + ey * ey <= radius * radius) {
                        // Pixels inside become transparent, or take the original's pixel in
                        // restore mode; the rest keep their working value.
                        pixels[py * w + px] = source != null ? source[py * w + px] : Color.TRANSPARENT;
                    }
                }
            }
            working.setPixels(pixels, 0, w, left, top, w, h);
        }

        /**
         * Erases the pixels inside the outline drawn (even-odd rule).
         */
        private void eraseInsideLasso() {
            int w = working.getWidth(), h = working.getHeight();
            // Fewer than three points enclose no area; the list is still cleared for the next
            // outline.
            if (lasso.size() < 3) {
                lasso.clear();
                return;
            }
            int[] pixels = new int[w * h];
            working.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int py = 0; py < h; py++) {
                for (int px = 0; px < w; px++) {
                    float cx = px + 0.5f, cy = py + 0.5f;
                    boolean inside = false;
                    // Ray casting: each edge that crosses a rightward ray from the pixel centre
                    // flips inside. j trails i, so the last point joins the first.
                    for (int i = 0, j = lasso.size() - 1; i < lasso.size(); j = i++) {
                        float[] a = lasso.get(i), b = lasso.get(j);
                        // The first test means the edge straddles cy, so b[1] - a[1] is never zero
                        // in the division.
                        if ((a[1] > cy) != (b[1] > cy) && cx < (b[0] - a[0]) * (cy - a[1]) / (b[1] - a[1]) + a[0]) {
                            inside = !inside;
                        }
                    }
                    if (inside) {
                        pixels[py * w + px] = Color.TRANSPARENT;
                    }
                }
            }
            working.setPixels(pixels, 0, w, 0, 0, w, h);
            lasso.clear();
        }

        /**
         * Clears the touched pixel's area: the connected pixels whose colour differs from it by
         * at most the threshold (0-50, as a share of the colour range) in each channel.
         */
        private void autoErase(int startX, int startY) {
            int w = working.getWidth(), h = working.getHeight();
            // A touch outside the image does nothing.
            if (startX < 0 || startY < 0 || startX >= w || startY >= h) {
                return;
            }
            int[] pixels = new int[w * h];
            working.getPixels(pixels, 0, w, 0, 0, w, h);
            int target = pixels[startY * w + startX];
            // Starting on a transparent pixel does nothing, since isSimilar rejects transparent
            // pixels.
            if (Color.alpha(target) == 0) {
                return;
            }
            // Converts the threshold percentage to a channel difference: 20 gives 20*255/100 = 51
            // with integer division.
            int tolerance = EraserSettings.threshold * 255 / 100;
            // Marks queued pixels so that none is queued twice.
            boolean[] seen = new boolean[w * h];
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(startY * w + startX);
            seen[startY * w + startX] = true;
            while (!queue.isEmpty()) {
                int index = queue.poll();
                // Breadth-first fill over the four neighbours; every pixel taken from the queue is
                // cleared.
                pixels[index] = Color.TRANSPARENT;
                int px = index % w, py = index / w;
                // -1 marks a neighbour past the left, right, top or bottom edge, so the fill never
                // wraps to the next row.
                int[] next = {px > 0 ? index - 1 : -1, px < w - 1 ? index + 1 : -1, py > 0 ? index - w : -1, py < h - 1 ? index + w : -1};
                for (int n : next) {
                    // Neighbours are compared with the start colour rather than with each other,
                    // so the fill cannot creep along a gradient.
                    if (n >= 0 && !seen[n] && isSimilar(pixels[n], target, tolerance)) {
                        seen[n] = true;
                        queue.add(n);
                    }
                }
            }
            working.setPixels(pixels, 0, w, 0, 0, w, h);
            Log.i(TAG, "autoErase at " + startX + "," + startY);
        }

        /**
         * Fully transparent pixels, including ones already cleared, never match.
         */
        private static boolean isSimilar(int color, int target, int tolerance) {
            return Color.alpha(color) != 0
                    && Math.abs(Color.red(color) - Color.red(target)) <= tolerance
                    && Math.abs(Color.green(color) - Color.green(target)) <= tolerance
                    && Math.abs(Color.blue(color) - Color.blue(target)) <= tolerance;
        }
    }
}
