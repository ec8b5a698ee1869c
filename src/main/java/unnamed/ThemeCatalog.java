/*
 * Defines each 2D transition as an enum constant that draws a black mask shape for a progress
 * value from 0 to 1. getMask turns a frame number into that progress using
 * SlideShowUtility.totalFrames. It then creates a new transparent bitmap of the requested size and
 * lets the constant draw into it. Private helpers shared by the constants build circles, squares,
 * diamonds, crosses, slanted bands and triangles. Constants ending in _IN paint everything outside
 * a shape that shrinks as progress rises, using an inverse fill, while the _OUT and corner-circle
 * constants paint a shape that grows.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The masks of the 2D transitions. ImageSaver draws the mask of each frame over the first image
 * with DST_OUT, so the opaque part of a mask is where the second image shows: frame 0 is empty
 * (all first image) and the last frame of a transition (SlideShowUtility.totalFrames - 1) is
 * fully opaque (all second image).
 */
public class ThemeCatalog {

    public enum ThemeFrame2D {
        CIRCLE_IN {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // The radius starts at half the diagonal, so at p 0 the circle holds the whole
                // frame and the inverse fill paints nothing; on 300 by 400 it goes from 250 to 125
                // at p 0.5 and to 0 at p 1.
                drawOutside(canvas, paint, circle(w / 2f, h / 2f, (1 - p) * halfDiagonal(w, h)));
            }
        },
        DIAMOND_IN {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // At p 0 the radius is (w + h) / 2, and a corner lies w/2 + h/2 from the centre in
                // |dx| + |dy|, so the diamond's edges pass exactly through the corners before it
                // shrinks.
                drawOutside(canvas, paint, diamond(w, h, (1 - p) * (w + h) / 2f));
            }
        },
        CROSS_IN {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // At share 1 the two arms cover the frame; as they thin, the four corners show the
                // second image first.
                drawOutside(canvas, paint, cross(w, h, 1 - p));
            }
        },
        SQUARE_IN {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // A half side of max(w, h) / 2 covers the frame at p 0; on 300 by 400 the starting
                // square is 400 by 400 and reaches past the left and right edges.
                drawOutside(canvas, paint, square(w, h, (1 - p) * Math.max(w, h) / 2f));
            }
        },
        ECLIPSE_IN {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // At full size the ellipse passes through the corners.
                float rx = (1 - p) * w / (float) Math.sqrt(2);
                // With rx = w/√2 and ry = h/√2, a corner gives (w/2)²/rx² + (h/2)²/ry² = 1/2 + 1/2
                // = 1; on a frame 200 wide rx starts near 141.4, and both radii scale by 1 - p, so
                // the ellipse keeps the frame's shape.
                float ry = (1 - p) * h / (float) Math.sqrt(2);
                Path path = new Path();
                path.addOval(new RectF(w / 2f - rx, h / 2f - ry, w / 2f + rx, h / 2f + ry), Path.Direction.CW);
                drawOutside(canvas, paint, path);
            }
        },
        CIRCLE_OUT {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // Growing to half the diagonal at p 1 reaches all four corners.
                canvas.drawPath(circle(w / 2f, h / 2f, p * halfDiagonal(w, h)), paint);
            }
        },
        SQUARE_OUT {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // At p 1 the half side is max(w, h) / 2, which covers the frame whichever side is
                // longer.
                canvas.drawPath(square(w, h, p * Math.max(w, h) / 2f), paint);
            }
        },
        CROSS_OUT {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // The arms thicken from nothing at p 0 to the full frame at p 1.
                canvas.drawPath(cross(w, h, p), paint);
            }
        },
        DIAMOND_OUT {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // Full size at p 1 is the diamond whose edges touch the corners, as in DIAMOND_IN.
                canvas.drawPath(diamond(w, h, p * (w + h) / 2f), paint);
            }
        },
        CIRCLE_LEFT_TOP {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // From a corner the farthest point is the opposite corner, a full diagonal away,
                // hence twice halfDiagonal; on 300 by 400 the radius reaches 500 at p 1.
                canvas.drawPath(circle(0, 0, p * 2 * halfDiagonal(w, h)), paint);
            }
        },
        SKEW_LEFT_MEARGE {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // The band starts covering the frame, so the inverse fill paints nothing at p 0,
                // and it narrows to zero width, leaving everything painted at p 1.
                drawOutside(canvas, paint, skewBand(w, h, -h / 4f, 1 - p));
            }
        },
        CIRCLE_RIGHT_TOP {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // Grows from the top-right corner and reaches the bottom-left corner at p 1.
                canvas.drawPath(circle(w, 0, p * 2 * halfDiagonal(w, h)), paint);
            }
        },
        PIN_WHEEL {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // The square around the centre is one pixel larger than half the diagonal, so the
                // wedges reach past every corner. Canvas angles start at three o'clock and turn
                // clockwise, so the four wedges start at 0, 90, 180 and 270 degrees and each
                // sweeps p times 90, closing the full circle at p 1.
                RectF oval = squareAround(w / 2f, h / 2f, halfDiagonal(w, h) + 1);
                for (int blade = 0; blade < 4; blade++) {
                    canvas.drawArc(oval, blade * 90f, p * 90f, true, paint);
                }
            }
        },
        SKEW_LEFT_SPLIT {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // The band grows from zero width at p 0 to covering the frame at p 1.
                canvas.drawPath(skewBand(w, h, -h / 4f, p), paint);
            }
        },
        CIRCLE_LEFT_BOTTOM {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // Grows from the bottom-left corner and reaches the top-right corner at p 1.
                canvas.drawPath(circle(0, h, p * 2 * halfDiagonal(w, h)), paint);
            }
        },
        HORIZONTAL_RECT {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // The height is cut into STRIPES strips, and each painted bar grows about its
                // strip's centre; with h 800 a strip is 100, so at p 0.5 the first bar covers 25
                // to 75.
                float strip = h / (float) STRIPES;
                for (int i = 0; i < STRIPES; i++) {
                    float centre = (i + 0.5f) * strip;
                    canvas.drawRect(0, centre - p * strip / 2f, w, centre + p * strip / 2f, paint);
                }
            }
        },
        SKEW_RIGHT_SPLIT {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // The positive skew slants the band the other way from SKEW_LEFT_SPLIT.
                canvas.drawPath(skewBand(w, h, h / 4f, p), paint);
            }
        },
        CIRCLE_RIGHT_BOTTOM {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // Grows from the bottom-right corner and reaches the top-left corner at p 1.
                canvas.drawPath(circle(w, h, p * 2 * halfDiagonal(w, h)), paint);
            }
        },
        WIND_MILL {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // Four blades on the diagonals, each widening both ways.
                RectF oval = squareAround(w / 2f, h / 2f, halfDiagonal(w, h) + 1);
                for (int blade = 0; blade < 4; blade++) {
                    // Blade b is centred on 45 + 90b degrees: at p 0.5 blade 0 covers 22.5 to 67.5
                    // degrees, and at p 1 each blade starts at 90b and sweeps 90, so together they
                    // fill the circle.
                    canvas.drawArc(oval, 45f + blade * 90f - p * 45f, p * 90f, true, paint);
                }
            }
        },
        VERTICAL_RECT {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // The same as HORIZONTAL_RECT with the frame cut into vertical strips.
                float strip = w / (float) STRIPES;
                for (int i = 0; i < STRIPES; i++) {
                    float centre = (i + 0.5f) * strip;
                    canvas.drawRect(centre - p * strip / 2f, 0, centre + p * strip / 2f, h, paint);
                }
            }
        },
        HORIZONTAL_COLUMN_DOWNMASK {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // Columns fill from the top down, each starting a little after the one on its
                // left; the last one starts at a third of the transition.
                float column = w / (float) STRIPES;
                for (int i = 0; i < STRIPES; i++) {
                    // Column i is delayed by 0.5 · i / 7, so column 0 fills from p 0 and is full
                    // at p 2/3, while column 7 starts at p 1/3; at p 0.5 their fills are 0.75 and
                    // 0.25, and every column is full at p 1 because 1.5 - 0.5 = 1.
                    float start = 0.5f * i / (STRIPES - 1);
                    float fill = Math.max(0f, Math.min(1f, p * 1.5f - start));
                    canvas.drawRect(i * column, 0, (i + 1) * column, fill * h, paint);
                }
            }
        },
        SKEW_RIGHT_MEARGE {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // Shrinks the band painted by SKEW_RIGHT_SPLIT, filling in from the sides.
                drawOutside(canvas, paint, skewBand(w, h, h / 4f, 1 - p));
            }
        },
        LEAF {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // A leaf along the rising diagonal; at full size it holds the whole frame.
                float size = p * 2.5f * halfDiagonal(w, h);
                Path path = new Path();
                path.moveTo(-1, 0);
                path.quadTo(0, -1, 1, 0);
                path.quadTo(0, 1, -1, 0);
                path.close();
                Matrix matrix = new Matrix();
                matrix.setScale(size, size);
                matrix.postRotate(-45);
                matrix.postTranslate(w / 2f, h / 2f);
                path.transform(matrix);
                canvas.drawPath(path, paint);
            }
        },
        OPEN_DOOR {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // Two doors open from the middle to the sides.
                canvas.drawRect(w / 2f - p * w / 2f, 0, w / 2f + p * w / 2f, h, paint);
            }
        },
        FOUR_TRIANGLE {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float p) {
                // One triangle on each side, its tip moving to the centre.
                float cx = w / 2f, cy = h / 2f;
                // Each triangle has one frame edge as its base; at p 0 its tip lies on that edge
                // and the area is zero, and at p 1 all four tips meet at the centre and the
                // triangles tile the frame.
                canvas.drawPath(triangle(0, 0, w, 0, cx, p * cy), paint);
                canvas.drawPath(triangle(0, h, w, h, cx, h - p * cy), paint);
                canvas.drawPath(triangle(0, 0, 0, h, p * cx, cy), paint);
                canvas.drawPath(triangle(w, 0, w, h, w - p * cx, cy), paint);
            }
        };

        /**
         * Used by the three strip and column transitions; HORIZONTAL_COLUMN_DOWNMASK divides by
         * STRIPES - 1, so this must stay above 1.
         */
        private static final int STRIPES = 8;

        /** Draws the shape of the transition at progress p (0 to 1) in the mask's paint. */
        abstract void drawMask(Canvas canvas, Paint paint, int w, int h, float p);

        /**
         * The mask of one frame of a transition of SlideShowUtility.totalFrames frames, width by
         * height.
         */
        public Bitmap getMask(int width, int height, int frame) {
            // A new bitmap on every call whose pixels start transparent, so anything the constant
            // leaves unpainted keeps the first image.
            Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Under DST_OUT only the alpha of the mask counts, and opaque black removes the first
            // image completely.
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            int last = SlideShowUtility.totalFrames - 1;
            // With totalFrames 30 the last frame is 29, so frame 29 gives 1 and frame 14 about
            // 0.483; frames outside 0 to last are clamped, and zero or one total frame is treated
            // as finished rather than dividing by zero.
            float progress = last <= 0 ? 1f : Math.max(0f, Math.min(1f, frame / (float) last));
            drawMask(canvas, paint, width, height, progress);
            return mask;
        }

        private static float halfDiagonal(int w, int h) {
            // Squares are taken in double, so large sizes cannot overflow int; a side of 50000
            // squared would not fit in an int.
            return (float) Math.sqrt((double) w * w + (double) h * h) / 2f;
        }

        private static void drawOutside(Canvas canvas, Paint paint, Path shape) {
            // Inverse winding fills everything outside the shape, and because this changes the
            // path passed in, each caller here hands over a newly built path.
            shape.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(shape, paint);
        }

        private static Path circle(float cx, float cy, float radius) {
            Path path = new Path();
            path.addCircle(cx, cy, radius, Path.Direction.CW);
            return path;
        }

        private static RectF squareAround(float cx, float cy, float half) {
            return new RectF(cx - half, cy - half, cx + half, cy + half);
        }

        private static Path square(int w, int h, float half) {
            Path path = new Path();
            path.addRect(squareAround(w / 2f, h / 2f, half), Path.Direction.CW);
            return path;
        }

        private static Path diamond(int w, int h, float radius) {
            float cx = w / 2f, cy = h / 2f;
            Path path = new Path();
            // The corners lie radius away along the axes, so the inside is every point with |dx| +
            // |dy| ≤ radius.
            path.moveTo(cx, cy - radius);
            path.lineTo(cx + radius, cy);
            path.lineTo(cx, cy + radius);
            path.lineTo(cx - radius, cy);
            path.close();
            return path;
        }

        /** A plus sign whose arms are the given share of the frame thick. */
        private static Path cross(int w, int h, float share) {
            Path path = new Path();
            // Both bars are added clockwise, so where they overlap the winding count is 2 and the
            // centre stays inside under both the normal and the inverse winding fill; at share 0.5
            // each arm is half the frame thick.
            path.addRect(0, h / 2f - share * h / 2f, w, h / 2f + share * h / 2f, Path.Direction.CW);
            path.addRect(w / 2f - share * w / 2f, 0, w / 2f + share * w / 2f, h, Path.Direction.CW);
            return path;
        }

        /**
         * A slanted band through the centre: its top edge is shifted by skew, its bottom edge by
         * -skew, and at share 1 it covers the frame.
         */
        private static Path skewBand(int w, int h, float skew, float share) {
            // At share 1 the half width is w/2 + |skew|, which makes the slanted sides meet the
            // frame edges at x 0 and x w: on 400 by 400 with skew -100 the top runs from -200 to
            // 400 and the bottom from 0 to 600, so every row spans the full width.
            float half = share * (w / 2f + Math.abs(skew));
            float cx = w / 2f;
            Path path = new Path();
            path.moveTo(cx - half + skew, 0);
            path.lineTo(cx + half + skew, 0);
            path.lineTo(cx + half - skew, h);
            path.lineTo(cx - half - skew, h);
            path.close();
            return path;
        }

        private static Path triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
            Path path = new Path();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.close();
            return path;
        }
    }
}
