package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The 3D transitions and the plain slide. Unlike the 2D masks, a ThemeFrame3D draws the whole
 * frame from both images: frame 0 shows the first image and the last frame of a transition
 * (SlideShowUtility.totalFrames - 1) the second. What the moving images leave uncovered stays
 * transparent, so the chosen background shows there.
 */
public class Themes3D {

    public enum ThemeFrame3D {
        /** The second image pushes the first out to the left. */
        Roll2D_RL {
            @Override
            void drawFrame(Canvas canvas, Bitmap first, Bitmap second, float p) {
                drawShifted(canvas, first, -p * width, 0);
                drawShifted(canvas, second, (1 - p) * width, 0);
            }
        },
        /** A cube turning to the left: the second image is the face coming in from the right. */
        Cube3D_RL {
            @Override
            void drawFrame(Canvas canvas, Bitmap first, Bitmap second, float p) {
                drawFace(canvas, first, -p * 90f, true, -p * width, 0);
                drawFace(canvas, second, (1 - p) * 90f, true, (1 - p) * width, 0);
            }
        },
        /** A cube turning upwards: the second image is the face coming in from below. */
        Cube3D_BT {
            @Override
            void drawFrame(Canvas canvas, Bitmap first, Bitmap second, float p) {
                drawFace(canvas, first, -p * 90f, false, 0, -p * height);
                drawFace(canvas, second, (1 - p) * 90f, false, 0, (1 - p) * height);
            }
        };

        /** The frame size, taken from the images of the transition. */
        int width, height;

        abstract void drawFrame(Canvas canvas, Bitmap first, Bitmap second, float p);

        /** Takes the frame size from the two images of the next transition. */
        public void initBitmaps(Bitmap first, Bitmap second) {
            Bitmap sized = first != null ? first : second;
            if (sized != null) {
                width = sized.getWidth();
                height = sized.getHeight();
            } else {
                width = SlideShowUtility.currentVideoWidth;
                height = SlideShowUtility.currentVideoHeight;
            }
        }

        /** One frame of the transition from first to second, of SlideShowUtility.totalFrames. */
        public Bitmap getMask(Bitmap first, Bitmap second, int frame) {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            int last = SlideShowUtility.totalFrames - 1;
            float progress = last <= 0 ? 1f : Math.max(0f, Math.min(1f, frame / (float) last));
            drawFrame(new Canvas(result), first, second, progress);
            return result;
        }

        void drawShifted(Canvas canvas, Bitmap bitmap, float dx, float dy) {
            if (bitmap == null || bitmap.isRecycled()) return;
            canvas.drawBitmap(bitmap, dx, dy, new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        /**
         * Draws one face of the cube, turned by angle degrees about the cube's centre (about the
         * vertical axis if horizontal, else the horizontal one), seen in perspective, then moved
         * by dx, dy.
         */
        void drawFace(Canvas canvas, Bitmap bitmap, float angle, boolean horizontal, float dx, float dy) {
            if (bitmap == null || bitmap.isRecycled() || Math.abs(angle) >= 90f) return;
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float[] src = {0, 0, w, 0, w, h, 0, h};
            float[] dst = new float[8];
            double rad = Math.toRadians(angle);
            // The face turns about its edge that touches the other face.
            float distance = 2f * Math.max(w, h);
            for (int i = 0; i < 8; i += 2) {
                float x = src[i], y = src[i + 1];
                float along = horizontal ? x : y;
                float size = horizontal ? w : h;
                float pivot = angle < 0 ? size : 0;
                float turned = pivot + (float) ((along - pivot) * Math.cos(rad));
                float depth = (float) (Math.abs(along - pivot) * Math.sin(Math.abs(rad)));
                float scale = distance / (distance + depth);
                if (horizontal) {
                    dst[i] = w / 2f + (turned + dx - w / 2f) * scale;
                    dst[i + 1] = h / 2f + (y - h / 2f) * scale;
                } else {
                    dst[i] = w / 2f + (x - w / 2f) * scale;
                    dst[i + 1] = h / 2f + (turned + dy - h / 2f) * scale;
                }
            }
            Matrix matrix = new Matrix();
            if (matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
                canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            }
        }
    }
}
